/*
 * Keeps direct references to the ten required views of one inflated profile layout, so callers can
 * reach them without repeated lookups. Both inflate overloads create the layout and pass its root
 * to bind. Bind looks up each child by id, checks it and builds the instance only when every
 * lookup succeeded. Bind can also be called on a view tree that was inflated elsewhere. The fields
 * are final and set once in the private constructor, so an instance keeps the views found at bind
 * time.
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

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;
import com.solranor.im.components.AccountProfileViewer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AccountProfileViewer profileViewer;

  @NonNull
  public final HorizontalListView listView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View bottomView;

  private AccountProfileBinding(@NonNull RelativeLayout root,
      @NonNull AccountProfileViewer profileViewer, @NonNull HorizontalListView listView,
      @NonNull ImageButton backButton, @NonNull ImageButton menuButton,
      @NonNull View separatorView, @NonNull TextView nameText, @NonNull TextView titleText,
      @NonNull TextView statusText, @NonNull View bottomView) {
    this.root = root;
    this.profileViewer = profileViewer;
    this.listView = listView;
    this.backButton = backButton;
    this.menuButton = menuButton;
    this.separatorView = separatorView;
    this.nameText = nameText;
    this.titleText = titleText;
    this.statusText = statusText;
    this.bottomView = bottomView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params derived from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, and
    // attaching is left to the next step. A true attachToParent needs a non-null parent, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. The id is
    // reassigned before each lookup, so after a break it still holds the id that came back null.
    missingId: {
      id = R.id.b;
      AccountProfileViewer profileViewer = ViewBindings.findChildViewById(rootView, id);
      if (profileViewer == null) {
        break missingId;
      }

      id = R.id.I2;
      HorizontalListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.Q2;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.C5;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.ia;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.wa;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Ha;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tb;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views. The root is cast to RelativeLayout, so
      // a layout with a different root type throws ClassCastException here.
      return new AccountProfileBinding((RelativeLayout) rootView, profileViewer, listView,
          backButton, menuButton, separatorView, nameText, titleText, statusText, bottomView);
    }
    // Example: if the lookup for R.id.I2 returns null, id still holds that value, and the message
    // names its resource instead of letting a null reach a caller later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
