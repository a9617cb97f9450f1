/*
 * Binds a layout whose root is a FragmentTabHost, with two VoteListTab children, a LinearLayout
 * and the framework tab-content frame. inflate builds the view and calls bind, which looks up four
 * children by id in order. bind then reuses the root itself as the tabHost field. The root
 * therefore appears twice in a binding, through getRoot and as tabHost, and both refer to the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTabHost;

import com.solranor.im.R;
import com.solranor.im.components.VoteListTab;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabHostBinding implements ViewBinding {
  @NonNull
  private final FragmentTabHost rootView;

  @NonNull
  public final VoteListTab firstTab;

  @NonNull
  public final VoteListTab secondTab;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final FrameLayout tabContent;

  /**
   * Same object that getRoot returns; bind assigns it from the root rather than from a lookup.
   */
  @NonNull
  public final FragmentTabHost tabHost;

  private TabHostBinding(@NonNull FragmentTabHost rootView, @NonNull VoteListTab firstTab,
      @NonNull VoteListTab secondTab, @NonNull LinearLayout tabLayout,
      @NonNull FrameLayout tabContent, @NonNull FragmentTabHost tabHost) {
    this.rootView = rootView;
    this.firstTab = firstTab;
    this.secondTab = secondTab;
    this.tabLayout = tabLayout;
    this.tabContent = tabContent;
    this.tabHost = tabHost;
  }

  @Override
  @NonNull
  public FragmentTabHost getRoot() {
    return rootView;
  }

  @NonNull
  public static TabHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params during inflation; attachToParent decides separately
    // whether the view is added to it.
    View root = inflater.inflate(R.layout.F5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabHostBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.u9;
      VoteListTab firstTab = ViewBindings.findChildViewById(rootView, id);
      if (firstTab == null) {
        break missingId;
      }

      id = R.id.w9;
      VoteListTab secondTab = ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      id = R.id.x9;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // This is a framework id from android.R rather than the app's R, so a failure here reports a
      // name in the android package.
      id = android.R.id.tabcontent;
      FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      // The root view is itself the tab host.
      FragmentTabHost tabHost = (FragmentTabHost) rootView;

      // Both casts of rootView throw ClassCastException if the layout root is not a
      // FragmentTabHost; by this point all four lookups have succeeded.
      return new TabHostBinding((FragmentTabHost) rootView, firstTab, secondTab, tabLayout,
          tabContent, tabHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
