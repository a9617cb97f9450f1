/*
 * Wraps a FrameLayout-rooted layout with one ImageView and two nested FrameLayouts, exposed as
 * firstFrame and secondFrame. bind checks the three children in the order image, first frame,
 * second frame, and stops at the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

/**
 * ViewBinding helper for R.layout.T2.
 */
public final class ImageFrameBinding2 implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final FrameLayout root;

	@NonNull
	public final ImageView imageView;

	/**
	 * Told apart from secondFrame only by the id it is looked up with, R.id.k1 versus R.id.G1, not
	 * by their position in the layout.
	 */
	@NonNull
	public final FrameLayout firstFrame;

	@NonNull
	public final FrameLayout secondFrame;

	private ImageFrameBinding2(@NonNull FrameLayout root, @NonNull ImageView imageView, @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame) {
		this.root = root;
		this.imageView = imageView;
		this.firstFrame = firstFrame;
		this.secondFrame = secondFrame;
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		return root;
	}

	@NonNull
	public static ImageFrameBinding2 bind(@NonNull View rootView) {
		int id;
		// The break skips every lookup after the failing one, so only one missing id is reported
		// even when several are absent.
		missingId:
		{
			id = R.id.j;
			ImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(imageView == null) {
				break missingId;
			}

			id = R.id.k1;
			FrameLayout firstFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(firstFrame == null) {
				break missingId;
			}

			id = R.id.G1;
			FrameLayout secondFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(secondFrame == null) {
				break missingId;
			}

			// The three children come from rootView's descendants, while rootView itself becomes
			// root and must be a FrameLayout for the cast to succeed.
			return new ImageFrameBinding2((FrameLayout) rootView, imageView, firstFrame, secondFrame);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ImageFrameBinding2 inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ImageFrameBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot false keeps the returned view as the inflated FrameLayout, which bind
		// expects.
		View root = inflater.inflate(R.layout.T2, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
