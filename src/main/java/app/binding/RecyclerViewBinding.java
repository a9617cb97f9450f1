/*
 * Binds a layout whose root is itself a RecyclerView, so bind does no child lookup. recyclerView
 * and getRoot() return the same object. inflate builds the tree and delegates to bind, which only
 * checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.a4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    // With no child IDs to report, a null root is the only case this method names in its own
    // exception. A non-null root of another type fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerViewView = (RecyclerView) rootView;

    // Both fields receive the same RecyclerView instance.
    return new RecyclerViewBinding((RecyclerView) rootView, recyclerViewView);
  }
}
