/*
 * Wraps a layout whose root is a RelativeLayout holding a list view and a second RelativeLayout,
 * exposed as emptyContainer. The inflate overloads build the view tree and pass it to bind, which
 * requires both children and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;

/**
 * ViewBinding helper for R.layout.T3.
 */
public final class BaseListBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final BaseListView listView;

	@NonNull
	public final RelativeLayout emptyContainer;

	private BaseListBinding(@NonNull RelativeLayout root, @NonNull BaseListView listView, @NonNull RelativeLayout emptyContainer) {
		this.root = root;
		this.listView = listView;
		this.emptyContainer = emptyContainer;
	}

	@NonNull
	@Override
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static BaseListBinding bind(@NonNull View rootView) {
		int id;
		// Lookups run in field order; if the list view is missing, the container lookup is skipped
		// and the message names R.id.y6.
		missingId:
		{
			id = R.id.y6;
			BaseListView listView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(listView == null) {
				break missingId;
			}

			id = R.id.Nd;
			RelativeLayout emptyContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(emptyContainer == null) {
				break missingId;
			}

			// Casting rootView here requires the layout's top view to be a RelativeLayout.
			return new BaseListBinding((RelativeLayout) rootView, listView, emptyContainer);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static BaseListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// parent only provides layout params at this point; the view is attached below, after
		// inflation, and only when attachToParent is true.
		View root = inflater.inflate(R.layout.T3, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
