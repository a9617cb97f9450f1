/*
 * Wraps a layout whose root view is itself a RecyclerView. No child lookup is done. bind checks
 * the root for null, casts it, and stores it in both the private root field and the public
 * recyclerView field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

public final class RecyclerViewBinding2 implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerViewBinding2(@NonNull final RecyclerView rootView,
      @NonNull final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding2 inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.k1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBinding2 bind(@NonNull final View rootView) {
    // In Java, casting null succeeds, so without this check a null root would produce a binding
    // whose non-null fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to the same RecyclerView object, and a root of any other class throws
    // ClassCastException here.
    final RecyclerView recyclerView = (RecyclerView) rootView;

    return new RecyclerViewBinding2((RecyclerView) rootView, recyclerView);
  }
}
