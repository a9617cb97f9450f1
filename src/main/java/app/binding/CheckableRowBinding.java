/*
 * Wraps a row layout whose RelativeLayout root holds six required children. These are a check box,
 * an image button, a linear container, a text view and two VerticalTextView labels. Inflate
 * produces the view tree and calls bind, and bind can also wrap a tree that was inflated
 * elsewhere. Bind resolves each child in a set order and fails fast with the missing id's resource
 * name. The constructor runs only when every child was found, so no field is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final VerticalTextView leftLabel;

  @NonNull
  public final VerticalTextView rightLabel;

  private CheckableRowBinding(@NonNull RelativeLayout root, @NonNull CheckBox checkBox,
      @NonNull ImageButton actionButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView labelText, @NonNull VerticalTextView leftLabel,
      @NonNull VerticalTextView rightLabel) {
    this.root = root;
    this.checkBox = checkBox;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater size the root for that parent
    // without adding it. The manual addView that follows requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.X1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableRowBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block in one of two ways: an early break when a lookup returns null, or
    // the return at its end. The id variable records the last id tried, so the code after the
    // block knows which view failed.
    missingId: {
      id = R.id.a1;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.i5;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.na;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.dd;
      VerticalTextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.ld;
      VerticalTextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      // All six lookups succeeded at this point. The cast assumes the layout's root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new CheckableRowBinding((RelativeLayout) rootView, checkBox, actionButton,
          contentLayout, labelText, leftLabel, rightLabel);
    }
    // Example: if the check box and the button are found but R.id.i5 is not, id equals R.id.i5
    // here, and the exception text ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
