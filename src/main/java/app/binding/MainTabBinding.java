/*
 * Gives typed access to a layout rooted in a FrameLayout that holds a custom MainTab view and the
 * platform's tab content and tab host views. inflate builds the tree from R.layout.c5 and calls
 * bind. bind finds the app-defined tab first and then the two framework IDs, stops at the first
 * missing one, and builds the binding only when all three are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.components.MainTab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MainTab tab;

  @NonNull
  public final FrameLayout tabContent;

  @NonNull
  public final LinearLayout tabHost;

  private MainTabBinding(@NonNull FrameLayout rootView, @NonNull MainTab tab,
      @NonNull FrameLayout tabContent, @NonNull LinearLayout tabHost) {
    this.rootView = rootView;
    this.tab = tab;
    this.tabContent = tabContent;
    this.tabHost = tabHost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the parent's layout parameters still apply; the addView below
    // attaches the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.c5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.t9;
      MainTab tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      // These two IDs come from the Android framework, not from the app's R class, so the layout
      // must declare its views with those exact system IDs.
      id = android.R.id.tabcontent;
      FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      // The tab host is typed as a LinearLayout, so a view with this ID that is not a LinearLayout
      // fails on the cast, not on the null check.
      LinearLayout tabHost = ViewBindings.findChildViewById(rootView, id);
      if (tabHost == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; the three children are passed in lookup
      // order.
      return new MainTabBinding((FrameLayout) rootView, tab, tabContent, tabHost);
    }
    // For the framework IDs, getResourceName returns a name in the android package, so the message
    // shows which system ID was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
