/*
 * Wraps a LinearLayout-rooted layout with two image buttons, an icon, a label, a content
 * LinearLayout, a bottom RelativeLayout and one sub-layout that is itself wrapped by
 * BorderTextBinding3. bind finds each child in order and throws on the first one missing. The
 * sub-layout's top view is found by id like the others and then handed to BorderTextBinding3.bind,
 * so inputBar reaches the nested views through that second binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding helper for R.layout.T4.
 */
public final class ChatToolbarBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final LinearLayout root;

	@NonNull
	public final ImageButton leftButton;

	@NonNull
	public final ImageButton rightButton;

	/**
	 * Nested binding built from the view found under R.id.q7; that view sits inside this root, so
	 * both bindings share one view tree.
	 */
	@NonNull
	public final BorderTextBinding3 inputBar;

	@NonNull
	public final ImageView iconView;

	@NonNull
	public final VerticalTextView labelText;

	@NonNull
	public final LinearLayout contentLayout;

	@NonNull
	public final RelativeLayout bottomLayout;

	private ChatToolbarBinding(@NonNull LinearLayout root, @NonNull ImageButton leftButton, @NonNull ImageButton rightButton, @NonNull BorderTextBinding3 inputBar, @NonNull ImageView iconView, @NonNull VerticalTextView labelText, @NonNull LinearLayout contentLayout, @NonNull RelativeLayout bottomLayout) {
		this.root = root;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.inputBar = inputBar;
		this.iconView = iconView;
		this.labelText = labelText;
		this.contentLayout = contentLayout;
		this.bottomLayout = bottomLayout;
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return root;
	}

	@NonNull
	public static ChatToolbarBinding bind(@NonNull View rootView) {
		int id;
		missingId:
		{
			id = R.id.F0;
			ImageButton leftButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(leftButton == null) {
				break missingId;
			}

			id = R.id.G0;
			ImageButton rightButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(rightButton == null) {
				break missingId;
			}

			id = R.id.q7;
			// Looked up as a plain View because only BorderTextBinding3.bind needs its concrete
			// type.
			View inputBarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(inputBarView == null) {
				break missingId;
			}

			// Reached only after the null check, so it never gets null from here; an exception
			// thrown inside it propagates directly and bypasses the missingId block.
			BorderTextBinding3 inputBar = BorderTextBinding3.bind(inputBarView);
			// id moves on only after the nested bind, so a failed icon lookup reports R.id.z7
			// rather than the sub-layout's id.
			id = R.id.z7;
			ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(iconView == null) {
				break missingId;
			}

			id = R.id.Y7;
			VerticalTextView labelText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(labelText == null) {
				break missingId;
			}

			id = R.id.s8;
			LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(contentLayout == null) {
				break missingId;
			}

			id = R.id.X8;
			RelativeLayout bottomLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(bottomLayout == null) {
				break missingId;
			}

			// Throws ClassCastException if the inflated root is not a LinearLayout.
			return new ChatToolbarBinding((LinearLayout) rootView, leftButton, rightButton, inputBar, iconView, labelText, contentLayout, bottomLayout);
		}
		// Reached only through a break, with id holding the lookup that returned null.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attachToRoot false returns the toolbar's own root; a true attachToParent
		// then needs a non-null parent for addView.
		View root = inflater.inflate(R.layout.T4, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
