/*
 * Turns one layout resource into an object holding typed references to its views, with a
 * LinearLayout at the root. inflate builds the tree and hands the root to bind. bind finds a
 * nested LinearLayout and five VerticalTextView children by id, and builds the binding only when
 * all six are present. The object just holds these references, and because it throws on any gap,
 * callers may use every field without null checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class LinearVerticalTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through ViewBindings.findChildViewById, which never returns the root itself. This
   * LinearLayout is therefore a descendant of rootView and a different object.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final VerticalTextView thirdText;

  @NonNull
  public final VerticalTextView fourthText;

  @NonNull
  public final VerticalTextView fifthText;

  private LinearVerticalTextBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout containerLayout, @NonNull final VerticalTextView firstText,
      @NonNull final VerticalTextView secondText, @NonNull final VerticalTextView thirdText,
      @NonNull final VerticalTextView fourthText, @NonNull final VerticalTextView fifthText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearVerticalTextBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearVerticalTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent gives the root its layout params during inflation, and false keeps the returned
    // view as the new root rather than the parent. The manual addView attaches it and needs parent
    // to be non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.k0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearVerticalTextBinding bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.v5;
      // The six lookups run in this order. If, say, the container and the first text view are
      // found but the next one is not, the exception names that third id and the remaining three
      // are never searched.
      final LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.Xc;
      final VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Yc;
      final VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.Zc;
      final VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.ad;
      final VerticalTextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.bd;
      final VerticalTextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // The root is cast only after every child exists, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new LinearVerticalTextBinding((LinearLayout) rootView, containerLayout, firstText,
          secondText, thirdText, fourthText, fifthText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
