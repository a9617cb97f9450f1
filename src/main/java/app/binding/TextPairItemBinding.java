/*
 * Binds a layout rooted in a RelativeLayout that contains two VerticalTextViews and a
 * BorderImageView. Every construction path runs through bind, which finds the three children by
 * id, text views first and image last, and only then calls the private constructor. getRoot hands
 * back the RelativeLayout itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextPairItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final BorderImageView borderImage;

  private TextPairItemBinding(@NonNull RelativeLayout rootView, @NonNull VerticalTextView firstText,
      @NonNull VerticalTextView secondText, @NonNull BorderImageView borderImage) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.borderImage = borderImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextPairItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextPairItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own root rather than the parent, and bind
    // depends on that root being the RelativeLayout.
    View root = inflater.inflate(R.layout.e4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextPairItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // With both text views present but the border image absent, the break leaves id at R.id.h7 and
    // the message names that entry.
    missingId: {
      id = R.id.f7;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.g7;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.h7;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout passes the lookups but throws ClassCastException at
      // this cast.
      return new TextPairItemBinding((RelativeLayout) rootView, firstText, secondText, borderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
