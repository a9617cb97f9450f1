/*
 * Wraps a LinearLayout-rooted layout containing one TimeLineImageViewerLayout. bind needs that
 * single child; when it is absent the labeled block is left and the thrown message names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.TimeLineImageViewerLayout;

/**
 * ViewBinding helper for R.layout.t.
 */
public final class TimeLineImageViewerBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final LinearLayout root;

	/**
	 * Found among rootView's descendants, so it is a different view from root.
	 */
	@NonNull
	public final TimeLineImageViewerLayout imageViewer;

	private TimeLineImageViewerBinding(@NonNull LinearLayout root, @NonNull TimeLineImageViewerLayout imageViewer) {
		this.root = root;
		this.imageViewer = imageViewer;
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return root;
	}

	@NonNull
	public static TimeLineImageViewerBinding bind(@NonNull View rootView) {
		int id;
		// With a single lookup the label still gives one exit path for the failure case, ahead of
		// the resource-name lookup.
		missingId:
		{
			id = R.id.O9;
			TimeLineImageViewerLayout imageViewer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(imageViewer == null) {
				break missingId;
			}

			return new TimeLineImageViewerBinding((LinearLayout) rootView, imageViewer);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static TimeLineImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TimeLineImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating without attaching returns the LinearLayout itself; attachToParent true then
		// adds it to parent, which must be non-null.
		View root = inflater.inflate(R.layout.t, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
