/*
 * Binds the frag_chat_list layout: a RelativeLayout root with an action button, an avatar, header
 * and footer rows, a RecyclerView and an empty-state TextView. inflate builds the tree and hands
 * it to bind, which checks six child ids in a fixed order and throws on the first one absent, so
 * on success every field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ChatListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Not a child view: bind fills this with the root itself, so it is the same object getRoot
     * returns.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    private ChatListBinding(@NonNull RelativeLayout rootView,
        @NonNull AppCompatButton actionButton, @NonNull ImageView avatar,
        @NonNull LinearLayout headerLayout, @NonNull LinearLayout footerLayout,
        @NonNull RelativeLayout contentLayout, @NonNull RecyclerView recyclerView,
        @NonNull TextView emptyText) {
      this.rootView = rootView;
      this.actionButton = actionButton;
      this.avatar = avatar;
      this.headerLayout = headerLayout;
      this.footerLayout = footerLayout;
      this.contentLayout = contentLayout;
      this.recyclerView = recyclerView;
      this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ChatListBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates with false so the layout parameters come from parent without attaching, then
      // attaches by hand; attachToParent true needs a non-null parent.
      View root = inflater.inflate(R.layout.frag_chat_list, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ChatListBinding bind(@NonNull View rootView) {
      int id;
      // Each step stores its id before searching, so a break leaves id naming the view not found;
      // for example, a layout lacking header_layout passes actionButton and avatar, then breaks
      // with id set to header_layout.
      missingId: {
        id = R.id.chat_action_button;
        AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
          break missingId;
        }

        id = R.id.avatar;
        ImageView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar == null) {
          break missingId;
        }

        id = R.id.header_layout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
          break missingId;
        }

        id = R.id.footer_layout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
          break missingId;
        }

        // The root cast sits between lookups, so a missing header or footer is reported before a
        // wrong root type raises ClassCastException.
        RelativeLayout contentLayout = (RelativeLayout) rootView;

        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.empty_text;
        TextView emptyText = ViewBindings.findChildViewById(rootView, id);
        if (emptyText == null) {
          break missingId;
        }

        // contentLayout fills both the rootView and contentLayout parameters.
        return new ChatListBinding(contentLayout, actionButton, avatar, headerLayout,
            footerLayout, contentLayout, recyclerView, emptyText);
      }
      // Reached only by a break, when id names the missing view; the resource name makes the
      // NullPointerException message readable.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
