/*
 * Wraps a layout whose root is a LinearLayout and gives typed access to seven of its descendants:
 * one button, two border images, one overlay text and three vertical texts. Both inflate overloads
 * end in bind, which looks up each child by id in field order and stops at the first one missing
 * by throwing a NullPointerException that carries that id's resource name. The constructor is
 * private and only bind calls it, so every instance holds all seven views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.IgnoreOverTextView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding helper for R.layout.t4.
 */
public final class ActionItemBinding implements androidx.viewbinding.ViewBinding {
	/**
	 * Same object as the rootView passed to bind, cast to LinearLayout; the child fields are views
	 * found beneath it.
	 */
	@NonNull
	private final LinearLayout root;

	@NonNull
	public final VerticalButton actionButton;

	@NonNull
	public final VerticalTextView titleText;

	@NonNull
	public final BorderImageView imageLeft;

	@NonNull
	public final BorderImageView imageRight;

	@NonNull
	public final IgnoreOverTextView overlayText;

	@NonNull
	public final VerticalTextView subtitleText;

	@NonNull
	public final VerticalTextView footerText;

	private ActionItemBinding(@NonNull LinearLayout root, @NonNull VerticalButton actionButton, @NonNull VerticalTextView titleText, @NonNull BorderImageView imageLeft, @NonNull BorderImageView imageRight, @NonNull IgnoreOverTextView overlayText, @NonNull VerticalTextView subtitleText, @NonNull VerticalTextView footerText) {
		this.root = root;
		this.actionButton = actionButton;
		this.titleText = titleText;
		this.imageLeft = imageLeft;
		this.imageRight = imageRight;
		this.overlayText = overlayText;
		this.subtitleText = subtitleText;
		this.footerText = footerText;
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return root;
	}

	@NonNull
	public static ActionItemBinding bind(@NonNull View rootView) {
		// Set to each id just before its lookup, so after a break it still names the first child
		// that was not found.
		int id;
		// Breaking out of this labeled block skips the remaining lookups and the constructor and
		// falls through to the throw below.
		missingId:
		{
			id = R.id.I0;
			// findChildViewById searches the children of rootView, not rootView itself; null means
			// no descendant carries this id with a matching view.
			VerticalButton actionButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(actionButton == null) {
				break missingId;
			}

			id = R.id.g7;
			VerticalTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(titleText == null) {
				break missingId;
			}

			id = R.id.h7;
			BorderImageView imageLeft = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			// Example: if this third lookup fails, id still equals R.id.h7, the four later lookups
			// never run, and the message is "Missing required view with ID: " followed by
			// R.id.h7's resource name.
			if(imageLeft == null) {
				break missingId;
			}

			id = R.id.r7;
			BorderImageView imageRight = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(imageRight == null) {
				break missingId;
			}

			id = R.id.y7;
			IgnoreOverTextView overlayText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(overlayText == null) {
				break missingId;
			}

			id = R.id.E7;
			VerticalTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(subtitleText == null) {
				break missingId;
			}

			id = R.id.W7;
			VerticalTextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(footerText == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the inflated root is not a LinearLayout.
			return new ActionItemBinding((LinearLayout) rootView, actionButton, titleText, imageLeft, imageRight, overlayText, subtitleText, footerText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ActionItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent and leaves the new view detached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false so the inflater returns the inflated root rather than parent, and
		// parent only supplies layout params; attaching is done by hand below and needs a non-null
		// parent whenever attachToParent is true.
		View root = inflater.inflate(R.layout.t4, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
