/*
 * Wraps a LinearLayout-rooted item layout with seven children: a container LinearLayout, two
 * BorderImageViews, three VerticalTextViews and a VideoThumbView. bind looks them up in field
 * order and sets each id before its lookup so that a failure reports the right one, and it builds
 * the binding only when all seven resolve. Both inflate overloads finish by calling bind on the
 * freshly inflated root.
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
import com.solranor.im.components.VideoThumbView;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding helper for R.layout.t1.
 */
public final class VideoMessageItemBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final LinearLayout root;

	/**
	 * A LinearLayout nested inside root and distinct from it; root is the layout's top view.
	 */
	@NonNull
	public final LinearLayout container;

	@NonNull
	public final BorderImageView imageView;

	@NonNull
	public final VerticalTextView titleText;

	@NonNull
	public final BorderImageView avatarView;

	@NonNull
	public final VerticalTextView nameText;

	@NonNull
	public final VerticalTextView timeText;

	@NonNull
	public final VideoThumbView videoThumb;

	private VideoMessageItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout container, @NonNull BorderImageView imageView, @NonNull VerticalTextView titleText, @NonNull BorderImageView avatarView, @NonNull VerticalTextView nameText, @NonNull VerticalTextView timeText, @NonNull VideoThumbView videoThumb) {
		this.root = root;
		this.container = container;
		this.imageView = imageView;
		this.titleText = titleText;
		this.avatarView = avatarView;
		this.nameText = nameText;
		this.timeText = timeText;
		this.videoThumb = videoThumb;
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return root;
	}

	@NonNull
	public static VideoMessageItemBinding bind(@NonNull View rootView) {
		int id;
		// Seven checks and seven exits: any null jumps past the constructor to the throw.
		missingId:
		{
			id = R.id.S1;
			LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(container == null) {
				break missingId;
			}

			id = R.id.T1;
			BorderImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(imageView == null) {
				break missingId;
			}

			id = R.id.U1;
			VerticalTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(titleText == null) {
				break missingId;
			}

			id = R.id.V1;
			// Example: if the first three children exist but R.id.V1 does not, id equals R.id.V1
			// at the break, nameText, timeText and videoThumb are never searched, and the message
			// names R.id.V1's resource.
			BorderImageView avatarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(avatarView == null) {
				break missingId;
			}

			id = R.id.W1;
			VerticalTextView nameText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(nameText == null) {
				break missingId;
			}

			id = R.id.X1;
			VerticalTextView timeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(timeText == null) {
				break missingId;
			}

			id = R.id.Y1;
			VideoThumbView videoThumb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(videoThumb == null) {
				break missingId;
			}

			// Argument order must match the constructor's parameter order; the two
			// BorderImageViews and the three VerticalTextViews share types, so a swap would still
			// compile.
			return new VideoMessageItemBinding((LinearLayout) rootView, container, imageView, titleText, avatarView, nameText, timeText, videoThumb);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static VideoMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static VideoMessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The inflated root is returned because attachToRoot is false; addView below runs only on
		// request and needs a non-null parent.
		View root = inflater.inflate(R.layout.t1, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
