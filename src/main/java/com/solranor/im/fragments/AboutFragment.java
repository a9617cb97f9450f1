/*
 * Shows a name, an info text and a link button, filled from the fragment arguments when they
 * exist, or else from the app version and a fixed string with the button hidden. Tapping the
 * button sends the url that createContentView stored to a view intent, so onClick depends on the
 * arguments having been read first.
 */
package com.solranor.im.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class AboutFragment
        extends BaseToolbarFragment<Lifecycle> implements View.OnClickListener {

    private VerticalButton linkButton;
    /**
     * Set only from the "url" argument, and null when there are no arguments or that key is
     * absent; onClick falls back in that case.
     */
    String url;
    
    @Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.U3, 
                container, false);
        
        VerticalTextView vName = (VerticalTextView)contentView.findViewById(R.id.eb);
        VerticalTextView vInfo = (VerticalTextView)contentView.findViewById(R.id.db);
        linkButton = (VerticalButton)contentView.findViewById(R.id.fb);
     
        Bundle extras = getArguments();
        if (extras != null) {
        	String name = extras.getString("vn");
        	String info = extras.getString("vi");
        	url = extras.getString("url");
        	// The name is appended after a localized prefix and a space; a missing "vn" key makes
        	// Java string concatenation print "null" here.
        	vName.setText(getString(R.string.sd) + " " + name);
        	vInfo.setText(info);
        	linkButton.setOnClickListener(this);
        } else {
            vName.setText(DeviceInfoUtils.getAppVersion());
            vInfo.setText(getString(R.string.x3));    
            linkButton.setVisibility(View.GONE);
        }
         
        hideRightButton();
        
        return contentView;
    }

	@Override
	protected void onRightButtonClick() {
		
	}
	/**
	 * The intent opens the url read from the arguments with the view action, or a fixed address
	 * when no url was given.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse(url != null ? url : "https://www.company.example");   
		intent.setData(content_url);  
		startActivity(intent);
	}

}
