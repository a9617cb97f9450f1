/*
 * Binds image_item: a RelativeLayout root with two ImageViews, an inner RelativeLayout, a
 * RecyclerView and a TextView. inflate creates the tree and calls bind, which looks up the five
 * children in order, stops at the first missing one and throws with its resource name; otherwise
 * it returns a holder whose fields are all non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ImageItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    /**
     * A separate child found by the container id, not the root, so it differs from getRoot.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView text;

    private ImageItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView leftImage,
        @NonNull ImageView rightImage, @NonNull RelativeLayout container,
        @NonNull RecyclerView recyclerView, @NonNull TextView text) {
      this.rootView = rootView;
      this.leftImage = leftImage;
      this.rightImage = rightImage;
      this.container = container;
      this.recyclerView = recyclerView;
      this.text = text;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Uses false so parent supplies layout parameters only; attaching happens below and needs a
      // non-null parent.
      View root = inflater.inflate(R.layout.image_item, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull View rootView) {
      int id;
      // Lookups run left_image, right_image, container, image_recycler_view, text; if both
      // right_image and text are missing, only right_image is reported because the block breaks at
      // the first null.
      missingId: {
        id = R.id.left_image;
        ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
        if (leftImage == null) {
          break missingId;
        }

        id = R.id.right_image;
        ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
        if (rightImage == null) {
          break missingId;
        }

        id = R.id.container;
        RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
          break missingId;
        }

        id = R.id.image_recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.text;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
          break missingId;
        }

        // The root is cast only after all five lookups succeed, so a wrong root type surfaces as
        // ClassCastException only for an otherwise complete layout.
        return new ImageItemBinding((RelativeLayout) rootView, leftImage, rightImage, container,
            recyclerView, text);
      }
      // id holds the failed lookup's id here, turned into a resource name for the exception text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
