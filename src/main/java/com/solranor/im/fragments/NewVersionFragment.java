/*
 * Shows a newer version's number and description passed in as arguments. When its button is
 * tapped, it opens a fixed web address in whatever app handles viewing it.
 */
package com.solranor.im.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import com.solranor.ui.widget.VerticalButton;

public class NewVersionFragment extends Fragment implements android.view.View.OnClickListener{
	private VerticalTextView versionNumberView;
	private VerticalTextView versionDescriptionView;
	private VerticalButton updateButton;
	public NewVersionFragment() {
	}
	@Override
	public void onClick(View v) {
		// An implicit ACTION_VIEW intent lets the system pick a browser or other viewer for the
		// address; the click ignores which view was tapped.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.appvendor.example"));
		startActivity(i);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_version_layout,container,false);
		versionNumberView = (VerticalTextView)v.findViewById(R.id.version_number);
		versionDescriptionView = (VerticalTextView)v.findViewById(R.id.version_description);
		updateButton = (VerticalButton)v.findViewById(R.id.version_update);
		// The arguments must carry the version under "vn" and its text under "vi"; the number is
		// shown right after the version-check label string, so a label plus "2.1" becomes one
		// line.
		Bundle args = getArguments();
		String versionNumber = args.getString("vn");
		String version_intro = args.getString("vi");
		versionNumberView.setText(getString(R.string.setting_version_check)+versionNumber);
		versionDescriptionView.setText(version_intro);
		updateButton.setOnClickListener(this);
		return v;
	}

}
