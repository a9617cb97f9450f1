/*
 * Binds a StickyNavLayout root from one layout to nine child views looked up by ID plus two more,
 * under Cb and Db, that are wrapped in ShadowTextBinding. inflate builds the tree and calls bind,
 * which searches the IDs in a fixed order, stops at the first missing one and throws with its
 * name, and otherwise builds one instance holding every reference.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.StickyNavLayout;

public final class StickyNavBinding implements ViewBinding {
  @NonNull
  private final StickyNavLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final StickyNavLayout stickyNavLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Unlike the other fields, cancel and save are bindings rather than views, each built by
   * ShadowTextBinding.bind from the child found under Cb or Db.
   */
  @NonNull
  public final ShadowTextBinding cancel;

  @NonNull
  public final ShadowTextBinding save;

  private StickyNavBinding(@NonNull StickyNavLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView avatar, @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull ProgressBar progress, @NonNull RelativeLayout header, @NonNull RecyclerView list,
      @NonNull StickyNavLayout stickyNavLayout, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull ShadowTextBinding cancel,
      @NonNull ShadowTextBinding save) {
    this.rootView = rootView;
    this.container = container;
    this.avatar = avatar;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.progress = progress;
    this.header = header;
    this.list = list;
    this.stickyNavLayout = stickyNavLayout;
    this.title = title;
    this.subtitle = subtitle;
    this.cancel = cancel;
    this.save = save;
  }

  @Override
  @NonNull
  public StickyNavLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickyNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout parameters from that
    // parent; addView below does the attaching, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.L1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.Z1;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.N4;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.k5;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.q5;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.X6;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.r8;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.z8;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // stickyNavLayout is not looked up but is the root itself; this cast runs mid-sequence, so a
      // root of another type throws ClassCastException here, after the first seven children are
      // found and before Aa is searched.
      StickyNavLayout stickyNavLayout = (StickyNavLayout) rootView;

      id = R.id.Aa;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.Ja;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.Cb;
      // Fetched as a plain View because it is only handed on to ShadowTextBinding.bind; anything
      // that bind throws passes through uncaught, so a failure inside the nested layout also
      // aborts this call.
      View cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      ShadowTextBinding binding_cancel = ShadowTextBinding.bind(cancel);

      id = R.id.Db;
      View save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }
      ShadowTextBinding binding_save = ShadowTextBinding.bind(save);

      // The root is cast again here although stickyNavLayout already holds the same reference, so
      // the private root and the public field end up pointing at one object.
      return new StickyNavBinding((StickyNavLayout) rootView, container, avatar, leftPanel,
          rightPanel, progress, header, list, stickyNavLayout, title, subtitle, binding_cancel,
          binding_save);
    }
    // Only the nine direct lookups and the two for Cb and Db can break to here; failures inside
    // ShadowTextBinding.bind are not caught and never reach this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
