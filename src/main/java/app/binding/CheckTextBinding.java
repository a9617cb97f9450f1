/*
 * Binds a LinearLayout-rooted layout that pairs a CheckBox with a VerticalTextView. bind looks up
 * the check box first and the text second, so when both are missing the error names the check box.
 * inflate is the usual entry point, and bind serves views that were inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class CheckTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final VerticalTextView MainText;

  private CheckTextBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull VerticalTextView MainText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.MainText = MainText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.m5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.Ma;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.Na;
      VerticalTextView MainText = ViewBindings.findChildViewById(rootView, id);
      if (MainText == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a root of the wrong type throws a
      // ClassCastException here rather than the missing-view error.
      return new CheckTextBinding((LinearLayout) rootView, checkBox, MainText);
    }
    // getResourceName maps the failed id to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
