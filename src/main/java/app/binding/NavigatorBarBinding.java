/*
 * Binds a merge layout inflated straight into a required parent, which then serves as the root.
 * bind resolves five NavigatorButtons and a FrameLayout among the parent's descendants in the
 * order n6, o6, p6, q6, r6, s6. It stops with a NullPointerException at the first one that is
 * missing. The fields follow that same order, with the container between the third and fourth
 * buttons. The object only keeps these references for callers to wire up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.im.components.NavigatorButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for the merge layout layout/d5.xml — the parent it is inflated into is the root.
 * Holds five NavigatorButtons and a FrameLayout.
 */
public final class NavigatorBarBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, not a view that comes from the layout itself.
   */
  @NonNull
  private final View root;

  @NonNull
  public final NavigatorButton navButton1;

  @NonNull
  public final NavigatorButton navButton2;

  @NonNull
  public final NavigatorButton navButton3;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final NavigatorButton navButton4;

  @NonNull
  public final NavigatorButton navButton5;

  private NavigatorBarBinding(@NonNull View root, @NonNull NavigatorButton navButton1,
      @NonNull NavigatorButton navButton2, @NonNull NavigatorButton navButton3,
      @NonNull FrameLayout navContainer, @NonNull NavigatorButton navButton4,
      @NonNull NavigatorButton navButton5) {
    this.root = root;
    this.navButton1 = navButton1;
    this.navButton2 = navButton2;
    this.navButton3 = navButton3;
    this.navContainer = navContainer;
    this.navButton4 = navButton4;
    this.navButton5 = navButton5;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static NavigatorBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException naming "parent" before inflating, since a merge layout cannot
    // be inflated without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children to the non-null parent.
    inflater.inflate(R.layout.d5, parent);
    return bind(parent);
  }

  @NonNull
  public static NavigatorBarBinding bind(@NonNull View rootView) {
    // Each lookup searches the root's descendants and skips the root. For example, if p6 and r6
    // are both missing, the exception names p6.
    @Nullable
    NavigatorButton navButton1 = ViewBindings.findChildViewById(rootView, R.id.n6);
    if (navButton1 == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.n6));
    }

    @Nullable
    NavigatorButton navButton2 = ViewBindings.findChildViewById(rootView, R.id.o6);
    if (navButton2 == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.o6));
    }

    @Nullable
    NavigatorButton navButton3 = ViewBindings.findChildViewById(rootView, R.id.p6);
    if (navButton3 == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.p6));
    }

    // findChildViewById is generic, so a view of another type under q6 throws ClassCastException
    // at this assignment rather than returning null.
    @Nullable
    FrameLayout navContainer = ViewBindings.findChildViewById(rootView, R.id.q6);
    if (navContainer == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.q6));
    }

    @Nullable
    NavigatorButton navButton4 = ViewBindings.findChildViewById(rootView, R.id.r6);
    if (navButton4 == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.r6));
    }

    @Nullable
    NavigatorButton navButton5 = ViewBindings.findChildViewById(rootView, R.id.s6);
    if (navButton5 == null) {
      throw new NullPointerException("Missing required view with ID: " +
          rootView.getResources().getResourceName(R.id.s6));
    }

    // The root stays an uncast View because the parent may be any ViewGroup.
    return new NavigatorBarBinding(rootView, navButton1, navButton2, navButton3, navContainer,
        navButton4, navButton5);
  }
}
