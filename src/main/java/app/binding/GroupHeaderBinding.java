/*
 * Binds a horizontally scrolling header holding three vertical text views and a group profile
 * view. A binding comes from one of the inflate overloads or from bind on an existing view; on
 * every path bind resolves the four children in order and builds the binding only once all are
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.GroupProfileView;
import com.solranor.widgets.VerticalTextView;

public final class GroupHeaderBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final VerticalTextView thirdText;

  @NonNull
  public final GroupProfileView profileView;

  private GroupHeaderBinding(@NonNull HorizontalScrollView root, @NonNull VerticalTextView firstText,
      @NonNull VerticalTextView secondText, @NonNull VerticalTextView thirdText,
      @NonNull GroupProfileView profileView) {
    this.root = root;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.profileView = profileView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always detaches first; attaching happens through addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.I4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are missing the error names only the
      // first, e.g. if both secondText and profileView are absent the exception reports
      // secondText's id.
      id = R.id.r0;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.B2;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.C2;
      VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.D2;
      GroupProfileView profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a HorizontalScrollView; another root type throws
      // ClassCastException here.
      return new GroupHeaderBinding((HorizontalScrollView) rootView, firstText, secondText,
          thirdText, profileView);
    }
    // id still holds the id whose lookup returned null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
