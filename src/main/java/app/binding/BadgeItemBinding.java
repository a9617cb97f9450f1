/*
 * Wraps the badge_item layout, a LinearLayoutCompat root holding a VerticalTextView and a
 * BadgeView, in a holder of typed references. The inflate methods build the view tree and pass it
 * to bind, which looks up each child by id and throws, naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BadgeView;
import com.solranor.widgets.VerticalTextView;

public final class BadgeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * Same object as rootView, because bind passes the cast root into both constructor slots.
     */
    @NonNull
    public final LinearLayoutCompat content;

    @NonNull
    public final VerticalTextView titleText;

    @NonNull
    public final BadgeView badge;

    private BadgeItemBinding(@NonNull LinearLayoutCompat rootView,
        @NonNull LinearLayoutCompat content, @NonNull VerticalTextView titleText,
        @NonNull BadgeView badge) {
      this.rootView = rootView;
      this.content = content;
      this.titleText = titleText;
      this.badge = badge;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
      return rootView;
    }

    @NonNull
    public static BadgeItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static BadgeItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent with false gives the root layout parameters from parent while attaching is
      // left to the step below, so parent must be non-null whenever attachToParent is true.
      View root = inflater.inflate(R.layout.badge_item, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static BadgeItemBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // The cast runs before any child lookup, so a root of another type fails with
        // ClassCastException first.
        LinearLayoutCompat content = (LinearLayoutCompat) rootView;

        id = R.id.badge_title;
        VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
          break missingId;
        }

        id = R.id.badge;
        BadgeView badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
          break missingId;
        }

        return new BadgeItemBinding(content, content, titleText, badge);
      }
      // After a break, id still holds the id whose lookup returned null, and getResourceName turns
      // it into a readable name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
