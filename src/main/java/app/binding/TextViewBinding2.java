/*
 * Wraps a layout made of one TextView; bind casts rootView to TextView, so root and textView are
 * the same object and no id lookup takes place.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

/**
 * ViewBinding helper for R.layout.t5.
 */
public final class TextViewBinding2 implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final TextView root;

	@NonNull
	public final TextView textView;

	private TextViewBinding2(@NonNull TextView root, @NonNull TextView textView) {
		this.root = root;
		this.textView = textView;
	}

	@NonNull
	@Override
	public TextView getRoot() {
		return root;
	}

	@NonNull
	public static TextViewBinding2 bind(@NonNull View rootView) {
		// Needed because casting null would pass and leave both @NonNull fields null.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		TextView textView = (TextView) rootView;

		return new TextViewBinding2((TextView) rootView, textView);
	}

	@NonNull
	public static TextViewBinding2 inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TextViewBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot false makes the inflater return the TextView itself, which bind then casts.
		View root = inflater.inflate(R.layout.t5, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
