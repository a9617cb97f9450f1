/*
 * Exposes six views under a RelativeLayout root: an edit text, an image button, a TextView and
 * three vertical text views. inflate builds the tree and hands it to bind, which looks up the six
 * children in declared order. The binding is constructed only once all six are found, and the
 * first absent view ends the search with an exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.DrawableClickableEditText;
import com.solranor.widgets.VerticalTextView;

/** View binding for the {@code R.layout.U1} layout file. */
public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final DrawableClickableEditText searchInput;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final VerticalTextView thirdText;

  private SearchBarBinding(@NonNull RelativeLayout root,
      @NonNull DrawableClickableEditText searchInput, @NonNull ImageButton searchButton,
      @NonNull TextView label, @NonNull VerticalTextView firstText,
      @NonNull VerticalTextView secondText, @NonNull VerticalTextView thirdText) {
    this.root = root;
    this.searchInput = searchInput;
    this.searchButton = searchButton;
    this.label = label;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching happens in addView, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.U1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the message below can name it. With six lookups in
    // sequence, a missing label means searchInput and searchButton were found, and the three text
    // views after it are never checked.
    int id;
    missingId: {
      id = R.id.Q1;
      DrawableClickableEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.ya;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.ld;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.pd;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.Hd;
      VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new SearchBarBinding((RelativeLayout) rootView, searchInput, searchButton, label,
          firstText, secondText, thirdText);
    }
    // getResourceName throws Resources.NotFoundException if the ID is not a known resource;
    // otherwise the name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
