/*
 * Turns one layout resource into an object holding typed references to ten child views and the
 * FrameLayout root. inflate creates the tree and passes its root to bind, which looks up the
 * children one id at a time. It builds the binding only when all ten exist, so a caller can read
 * every public field without null checks. The binding only stores references; it does not copy or
 * own the views, and it stays valid as long as that view tree is in use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.StickyNavLayout;

public final class ChatPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final StickyNavLayout navLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout listFrame;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  private ChatPageBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout contentFrame, @NonNull final ImageButton actionButton,
      @NonNull final StickyNavLayout navLayout, @NonNull final ProgressBar progressBar,
      @NonNull final FrameLayout listFrame, @NonNull final RecyclerView firstList,
      @NonNull final RecyclerView secondList, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText, @NonNull final TextView footerText) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.actionButton = actionButton;
    this.navLayout = navLayout;
    this.progressBar = progressBar;
    this.listFrame = listFrame;
    this.firstList = firstList;
    this.secondList = secondList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatPageBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatPageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against the parent while passing false makes the inflater return the new root with
    // layout params taken from the parent. It would return the parent itself if attachToRoot were
    // true. The manual addView below then attaches it, and it fails if parent is null while
    // attachToParent is true.
    final View root = inflater.inflate(R.layout.K1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatPageBinding bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.d2;
      // The lookups run in this fixed order. For example, if the first two views exist but the
      // third does not, the exception names that third id and the seven ids after it are never
      // searched. A found view of a different type throws ClassCastException here instead.
      final FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.R2;
      final ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.O6;
      final StickyNavLayout navLayout = ViewBindings.findChildViewById(rootView, id);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.X6;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.r8;
      final FrameLayout listFrame = ViewBindings.findChildViewById(rootView, id);
      if (listFrame == null) {
        break missingId;
      }

      id = R.id.z8;
      final RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.A8;
      final RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.qa;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Aa;
      final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Ia;
      final TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type fails with
      // ClassCastException rather than with the missing-view message.
      return new ChatPageBinding((FrameLayout) rootView, contentFrame, actionButton, navLayout,
          progressBar, listFrame, firstList, secondList, titleText, subtitleText, footerText);
    }
    // getResourceName gives the full package:type/entry name of the id, which makes the message
    // readable. For an id the resources do not define, it throws Resources.NotFoundException
    // instead.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
