/*
 * Binds a layout whose root is itself a RecyclerView, and exposes that same view both through
 * getRoot and through the rvChatroom2 field. Bind does no id lookups.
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

public final class RecyclerBinding2 implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvChatroom2;

  private RecyclerBinding2(@NonNull RecyclerView rootView, @NonNull RecyclerView rvChatroom2) {
    this.rootView = rootView;
    this.rvChatroom2 = rvChatroom2;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.r5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding2 bind(@NonNull View rootView) {
    // This check is needed because casting null succeeds, and both fields would otherwise end up
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvChatroom2 is the root, not a child, so a RecyclerView root is the only requirement. Any
    // other type throws ClassCastException here.
    RecyclerView rvChatroom2 = (RecyclerView) rootView;

    return new RecyclerBinding2((RecyclerView) rootView, rvChatroom2);
  }
}
