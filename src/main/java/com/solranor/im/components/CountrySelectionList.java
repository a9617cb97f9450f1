/*
 * Focusable popup listing countries from the country_code string array: entries are sorted, split
 * into name and code, and shown in a horizontal list. Picking one passes its code to the
 * CountrySelectedListener, if set, and dismisses the popup. The popup's height ends up as the
 * widest "name code" text, measured with the candidate item's paint.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import java.util.Arrays;

public class CountrySelectionList extends PopupWindow implements ItemClickListener{
	HorizontalListView listView;
	CountryAdapter adapter;
	View contentView;
	private CountrySelectedListener listener;
	
	public CountrySelectionList(Context context) {
		this(context, null);
	}
	
	public CountrySelectionList(Context context, AttributeSet attribute) {
		this(context, attribute, 0);
	}
	
	public CountrySelectionList(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		contentView = LayoutInflater.from(context).inflate(R.layout.country_code_list_layout, null);
		listView = contentView.findViewById(R.id.country_list);
		listView.setOnItemClickListener(this);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        
        adapter = new CountryAdapter(this);
        listView.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Provisional height; adjustHeight replaces it at the end of the constructor.
        setHeight(300);
        String [] list = context.getResources().getStringArray(R.array.country_code);
        // Sorts the raw strings, so the order follows each entry's full text in String order, name
        // first.
        Arrays.sort(list);
        for (String entry : list) {
	        CountryItem item = new CountryItem(this);
	        // Each entry needs a comma: the part before it is the name and the next part the code;
	        // fields past a second comma are dropped, and an entry with no comma throws at
	        // element[1].
	        String [] element = entry.split(",");
	        item.name = element[0];
	        item.code = element[1];
	        adapter.add(item);
        }
        adapter.notifyDataChanged();
        setContentView(contentView);
        // Gives the popup a background so that, with outside touch enabled, touches outside it can
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        adjustHeight(context);;
	}
	
	private void adjustHeight(Context context) {
		VerticalTextView sampleTextView = (VerticalTextView) LayoutInflater.from(context).
				inflate(R.layout.candidate_item, null).
				findViewById(R.id.candidate_text);
		TextPaint textPaint = sampleTextView.getTextPaint();
		int size = adapter.getItemCount();
		int max = 0;
		for (int i = 0; i < size; i++) {
			int candidateWidth = (int) textPaint.measureText(adapter.getItemAt(i).name+" "+adapter.getItemAt(i).code);
			if (candidateWidth > max) max = candidateWidth;
		}
		
		// The largest measured width becomes the height; with no entries it is 0.
		setHeight(max);
	}
	
	@Override
	public void onItemClick(View view, int pos, long id) {
		CountryItem item = adapter.getItemAt(pos);
		if (listener != null) {
			listener.onCountrySelected(item.code);
		}
		dismiss();
	}

	@Override
	public void onItemLongClick(View view, int pos, long id) {

	}
	
	public void setCountrySelectedListener(CountrySelectedListener listener) {
		this.listener = listener;
	}
}
