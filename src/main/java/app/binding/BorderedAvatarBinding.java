/*
 * Holds typed references to a LinearLayout-rooted layout with an avatar BorderImageView and four
 * VerticalTextViews. Both inflate overloads end in bind, which finds each child by id under the
 * given root and builds the binding only when all five are found. Otherwise it throws a
 * NullPointerException naming the first id that was absent. The root and children are fixed at
 * construction, so a binding always reflects one inflated view tree.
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
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class BorderedAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BorderImageView avatar;

  @NonNull
  public final VerticalTextView nameText;

  @NonNull
  public final VerticalTextView subtitleText;

  @NonNull
  public final VerticalTextView detailText;

  @NonNull
  public final VerticalTextView statusText;

  private BorderedAvatarBinding(@NonNull LinearLayout root, @NonNull BorderImageView avatar,
      @NonNull VerticalTextView nameText, @NonNull VerticalTextView subtitleText,
      @NonNull VerticalTextView detailText, @NonNull VerticalTextView statusText) {
    this.root = root;
    this.avatar = avatar;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BorderedAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderedAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because a true attach makes LayoutInflater return
    // the parent instead of the layout's root. The parent here only supplies layout params, and
    // the view is added explicitly below so bind always receives the layout root.
    View root = inflater.inflate(R.layout.I, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderedAvatarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id that failed.
    // Example: if the avatar and R.id.vc are found but R.id.Ac is absent, the break fires with id
    // equal to R.id.Ac, and the later lookups never run.
    missingId: {
      id = R.id.F;
      BorderImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.vc;
      VerticalTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.Ac;
      VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Ic;
      VerticalTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.Sc;
      VerticalTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new BorderedAvatarBinding((LinearLayout) rootView, avatar, nameText, subtitleText,
          detailText, statusText);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
