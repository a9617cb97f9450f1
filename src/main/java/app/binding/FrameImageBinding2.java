/*
 * Turns one layout resource into an object holding typed references to its views, with a
 * FrameLayout at the root. inflate builds the tree and passes its root to bind. bind finds two
 * ImageView children and then two VerticalTextView children by id, and calls the private
 * constructor only when all four exist. If any is missing, bind throws, so a built binding never
 * holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class FrameImageBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final VerticalTextView textFirst;

  @NonNull
  public final VerticalTextView textSecond;

  private FrameImageBinding2(@NonNull final FrameLayout rootView,
      @NonNull final ImageView imageFirst, @NonNull final ImageView imageSecond,
      @NonNull final VerticalTextView textFirst, @NonNull final VerticalTextView textSecond) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameImageBinding2 inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameImageBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params for the inflated root, while false keeps the inflater
    // returning that root. The addView call attaches it afterwards and needs a non-null parent
    // when attachToParent is true.
    final View root = inflater.inflate(R.layout.K, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameImageBinding2 bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.C4;
      // The ids are searched among the root's descendants in this order, and the first absent one
      // is the only one named in the exception. A found view of the wrong class throws
      // ClassCastException here.
      final ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.D4;
      final ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.xd;
      final VerticalTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.yd;
      final VerticalTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. It is evaluated only after all
      // four children are found.
      return new FrameImageBinding2((FrameLayout) rootView, imageFirst, imageSecond, textFirst,
          textSecond);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
