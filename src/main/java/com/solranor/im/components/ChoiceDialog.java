/*
 * Shows a modal confirm dialog with an icon, a message and a negative and a positive button, and
 * reports which button was pressed. The constructor inflates the layout, routes both button clicks
 * to this object, and makes the window wrap its content with a transparent background and a 0.5
 * dim behind it. The setters return this so calls can be chained before show.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

	private VerticalTextView messageView;
	private VerticalButton negativeButton;
	private VerticalButton positiveButton; 
	private ChoiceListener listener;
	private ImageView iconView;
	private Context context;
	
	public static final int RESULT_NEGATIVE = 0;
	public static final int RESULT_POSITIVE = 1;  
     
    public ChoiceDialog(Context context) {
        super(context);  
        this.context = context;
        // The no-title feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.D4); 
        messageView = findViewById(R.id.J9); 
        positiveButton = findViewById(R.id.H9);
        negativeButton = findViewById(R.id.K9);
        iconView = findViewById(R.id.h3);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        Window window = this.getWindow();  
        if (window != null) {   
            WindowManager.LayoutParams lp = window.getAttributes();  
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;   
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  
            lp.dimAmount = 0.5f; 
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches do not close it; only the two buttons do.
        setCancelable(false);
	}  
	
	/**
	 * The positive button text comes from string A3 formatted with buttonString as its argument;
	 * the negative button keeps its layout text.
	 */
	public ChoiceDialog setContent(int icon, int message, String buttonString){
		iconView.setImageResource(icon);
		messageView.setText(getContext().getString(message));
		positiveButton.setText(getContext().getString(R.string.A3, buttonString));
		return this;
	}
	
	public ChoiceDialog setMessage(int message){
		messageView.setText(context.getString(message));
		return this;
	}
	
	public ChoiceDialog setListener(ChoiceListener listener){
		this.listener = listener;
		return this;
	}
     
    public interface ChoiceListener{
    	void onChoiceSelected(int result);
    }
     
    @Override
	public void onClick(View v) {
    	dismiss();
		if (listener == null) return;
    	if(v.getId() == R.id.K9){
    		listener.onChoiceSelected(RESULT_NEGATIVE);
    	}
		if(v.getId() == R.id.H9){
			listener.onChoiceSelected(RESULT_POSITIVE);
		}
	} 
     
}
