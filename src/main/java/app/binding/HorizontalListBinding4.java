/*
 * Wraps a FrameLayout-rooted layout holding a HorizontalListView and an ImageView. bind resolves
 * both children by id and returns the binding; if either is absent it throws a
 * NullPointerException whose message carries that id's resource name. Both inflate overloads route
 * through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;

/**
 * ViewBinding helper for R.layout.T1.
 */
public final class HorizontalListBinding4 implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final FrameLayout root;

	@NonNull
	public final HorizontalListView listView;

	@NonNull
	public final ImageView imageView;

	private HorizontalListBinding4(@NonNull FrameLayout root, @NonNull HorizontalListView listView, @NonNull ImageView imageView) {
		this.root = root;
		this.listView = listView;
		this.imageView = imageView;
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		return root;
	}

	@NonNull
	public static HorizontalListBinding4 bind(@NonNull View rootView) {
		int id;
		// Example: if the list view is found but R.id.I4 is not, id holds R.id.I4 when the break
		// lands and the message names that resource.
		missingId:
		{
			id = R.id.J2;
			HorizontalListView listView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(listView == null) {
				break missingId;
			}

			id = R.id.I4;
			ImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(imageView == null) {
				break missingId;
			}

			// rootView becomes root and must be a FrameLayout, otherwise the cast throws
			// ClassCastException.
			return new HorizontalListBinding4((FrameLayout) rootView, listView, imageView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static HorizontalListBinding4 inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HorizontalListBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Returns the FrameLayout itself because attachToRoot is false; parent, when given, only
		// shapes its layout params until the optional addView.
		View root = inflater.inflate(R.layout.T1, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
