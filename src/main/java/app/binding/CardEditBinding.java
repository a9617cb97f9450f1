/*
 * Exposes a card, a text input and a frame container found under a LinearLayout root, and exposes
 * the root a second time as innerLayout. inflate builds the tree from the layout resource and
 * hands it to bind. bind checks the three children in order and stops at the first one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solranor.im.R;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

/** View binding for the {@code R.layout.u2} layout file. */
public final class CardEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final VerticalTextAppearanceEditText input;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout innerLayout;

  private CardEditBinding(@NonNull LinearLayout root, @NonNull MaterialCardView card,
      @NonNull VerticalTextAppearanceEditText input, @NonNull FrameLayout container,
      @NonNull LinearLayout innerLayout) {
    this.root = root;
    this.card = card;
    this.input = input;
    this.container = container;
    this.innerLayout = innerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attaching off gives the root layout params from the
    // parent; the later addView attaches it and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.u2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception below reports the ID that failed; if the card is
    // missing, it still holds the card's ID and the later lookups are skipped.
    int id;
    missingId: {
      id = R.id.X0;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.O3;
      VerticalTextAppearanceEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.P3;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root view itself is also exposed as the inner layout
      LinearLayout innerLayout = (LinearLayout) rootView;

      // root and innerLayout are the same object, so changes made through either reach the one
      // view; a root that is not a LinearLayout fails here with ClassCastException.
      return new CardEditBinding((LinearLayout) rootView, card, input, container, innerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
