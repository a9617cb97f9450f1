/*
 * Wraps a layout made of a single HumuusKeyboardToolbar with no child lookups. bind performs no id
 * search: it checks rootView for null and casts it, so root and toolbar refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.keyboard.HumuusKeyboardToolbar;

/**
 * ViewBinding helper for R.layout.t2.
 */
public final class KeyboardToolbarBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final HumuusKeyboardToolbar root;

	@NonNull
	public final HumuusKeyboardToolbar toolbar;

	private KeyboardToolbarBinding(@NonNull HumuusKeyboardToolbar root, @NonNull HumuusKeyboardToolbar toolbar) {
		this.root = root;
		this.toolbar = toolbar;
	}

	@NonNull
	@Override
	public HumuusKeyboardToolbar getRoot() {
		return root;
	}

	@NonNull
	public static KeyboardToolbarBinding bind(@NonNull View rootView) {
		// Casting null succeeds in Java, so without this check both @NonNull fields could end up
		// null.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// Throws ClassCastException when the inflated root is some other view type.
		HumuusKeyboardToolbar toolbar = (HumuusKeyboardToolbar) rootView;

		return new KeyboardToolbarBinding((HumuusKeyboardToolbar) rootView, toolbar);
	}

	@NonNull
	public static KeyboardToolbarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static KeyboardToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The toolbar is the layout's top view, so attachToRoot false makes inflate return it
		// directly for bind to cast.
		View root = inflater.inflate(R.layout.t2, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
