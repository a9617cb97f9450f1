/*
 * Wraps a layout rooted in a HorizontalScrollView that holds three VerticalTextView views, two
 * SingleSelectGroup views and a TwoSeekBar. bind checks the six children in a fixed order and
 * builds the binding only when every one is present. Otherwise it throws a NullPointerException
 * carrying the resource name of the first absent id. Both inflate overloads end in bind, so any
 * inflated layout goes through the same checks.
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
import com.solranor.im.components.SingleSelectGroup;
import com.solranor.im.components.TwoSeekBar;
import com.solranor.widgets.VerticalTextView;

public final class FilterBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final VerticalTextView title;

  @NonNull
  public final SingleSelectGroup firstGroup;

  @NonNull
  public final SingleSelectGroup secondGroup;

  @NonNull
  public final TwoSeekBar seekBar;

  @NonNull
  public final VerticalTextView firstLabel;

  @NonNull
  public final VerticalTextView secondLabel;

  private FilterBarBinding(@NonNull HorizontalScrollView rootView, @NonNull VerticalTextView title,
      @NonNull SingleSelectGroup firstGroup, @NonNull SingleSelectGroup secondGroup,
      @NonNull TwoSeekBar seekBar, @NonNull VerticalTextView firstLabel,
      @NonNull VerticalTextView secondLabel) {
    this.rootView = rootView;
    this.title = title;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
    this.seekBar = seekBar;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent may be null and the returned root is left detached; with
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FilterBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.P1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in the order l1, U8, V8, ba, cc, dc; a layout missing both U8 and dc reports U8,
    // since the break happens at the first failure.
    missingId: {
      id = R.id.l1;
      VerticalTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.U8;
      SingleSelectGroup firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = R.id.V8;
      SingleSelectGroup secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = R.id.ba;
      TwoSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.cc;
      VerticalTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.dc;
      VerticalTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // Only the root cast remains after all lookups succeed; a root that is not a
      // HorizontalScrollView causes a ClassCastException here, not the missing-view exception.
      return new FilterBarBinding((HorizontalScrollView) rootView, title, firstGroup, secondGroup,
          seekBar, firstLabel, secondLabel);
    }
    // The thrown type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
