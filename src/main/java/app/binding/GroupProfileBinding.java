/*
 * Binds a BorderViewGroup root from one layout to five required children: a RelativeLayout, two
 * VerticalTextViews, a GroupProfileView and another BorderViewGroup. inflate builds the tree and
 * calls bind, which looks up c5, f7, g7, h7 and i7 in that order and stops at the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.GroupProfileView;
import com.solranor.widgets.VerticalTextView;

/**
 * The root and the border field share a type but come from different sources: root is the view
 * passed to bind, border is a child found under the ID i7.
 */
public final class GroupProfileBinding implements ViewBinding {
  @NonNull
  private final BorderViewGroup rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final VerticalTextView nameText;

  @NonNull
  public final VerticalTextView infoText;

  @NonNull
  public final GroupProfileView profile;

  @NonNull
  public final BorderViewGroup border;

  private GroupProfileBinding(@NonNull BorderViewGroup rootView, @NonNull RelativeLayout container,
      @NonNull VerticalTextView nameText, @NonNull VerticalTextView infoText,
      @NonNull GroupProfileView profile, @NonNull BorderViewGroup border) {
    this.rootView = rootView;
    this.container = container;
    this.nameText = nameText;
    this.infoText = infoText;
    this.profile = profile;
    this.border = border;
  }

  @Override
  @NonNull
  public BorderViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout parameters suited
    // to that parent before addView runs.
    View root = inflater.inflate(R.layout.l2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for the error: with f7 and h7 both absent, the lookup stops at f7 and
      // h7 is never searched.
      id = R.id.c5;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.f7;
      VerticalTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.g7;
      VerticalTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.h7;
      GroupProfileView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.i7;
      BorderViewGroup border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      // The cast to BorderViewGroup fails with ClassCastException if bind is called on a root of
      // another type, even when all five children exist.
      return new GroupProfileBinding((BorderViewGroup) rootView, container, nameText, infoText,
          profile, border);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
