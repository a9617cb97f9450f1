/*
 * Binds a LinearLayout-rooted layout with five panels found by ID, plus the root itself exposed as
 * first. Both inflate overloads end in bind, which resolves ec, fc, Hc, Vc and Wc in order, mixing
 * FrameLayout and LinearLayout children. It builds the binding only when all five are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MultiPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Same instance as root: bind assigns the cast root view to first rather than looking up a
   * child.
   */
  @NonNull
  public final LinearLayout first;

  @NonNull
  public final FrameLayout second;

  @NonNull
  public final LinearLayout third;

  @NonNull
  public final FrameLayout fourth;

  @NonNull
  public final FrameLayout fifth;

  @NonNull
  public final LinearLayout sixth;

  private MultiPanelBinding(@NonNull LinearLayout root, @NonNull LinearLayout first,
      @NonNull FrameLayout second, @NonNull LinearLayout third, @NonNull FrameLayout fourth,
      @NonNull FrameLayout fifth, @NonNull LinearLayout sixth) {
    this.root = root;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MultiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.y1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      final LinearLayout first = (LinearLayout) rootView;

      // findChildViewById is generic, so the declared type decides the cast; a child with this ID
      // that is not a FrameLayout fails with ClassCastException at this assignment.
      id = R.id.ec;
      FrameLayout second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.fc;
      LinearLayout third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      id = R.id.Hc;
      FrameLayout fourth = ViewBindings.findChildViewById(rootView, id);
      if (fourth == null) {
        break missingId;
      }

      // Lookups continue only while earlier ones succeed; e.g. with Hc missing, Vc and Wc are
      // never searched and the error names Hc.
      id = R.id.Vc;
      FrameLayout fifth = ViewBindings.findChildViewById(rootView, id);
      if (fifth == null) {
        break missingId;
      }

      id = R.id.Wc;
      LinearLayout sixth = ViewBindings.findChildViewById(rootView, id);
      if (sixth == null) {
        break missingId;
      }

      // Reached only when all five IDs resolved; the root is passed twice, as root and as first.
      return new MultiPanelBinding((LinearLayout) rootView, first, second, third, fourth, fifth, sixth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
