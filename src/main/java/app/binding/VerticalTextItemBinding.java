/*
 * Binds a RelativeLayout item that holds a title text, an icon and a subtitle text. bind looks up
 * the three children in the order X4, Y4, Z4 and throws a NullPointerException naming the first
 * absent id. inflate builds layout U4 and passes the root to bind, attaching it to parent only
 * when asked. The fields are final and set only by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class VerticalTextItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    /**
     * Looked up first in bind, under R.id.X4.
     */
    @NonNull
    public final VerticalTextView titleText;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final VerticalTextView subtitleText;

    private VerticalTextItemBinding(@NonNull RelativeLayout root, @NonNull VerticalTextView titleText , @NonNull ImageView icon , @NonNull VerticalTextView subtitleText ) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static VerticalTextItemBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                // Order matters only for the message: with several children absent, the earliest
                // in this sequence is named.
                id = R.id.X4;
                VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }

                id = R.id.Y4;
                ImageView icon = ViewBindings.findChildViewById(rootView, id);
                if (icon == null) {
                    break missingId;
                }

                id = R.id.Z4;
                VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) {
                    break missingId;
                }

                // All three children were found; the cast requires rootView to be a
                // RelativeLayout.
                return new VerticalTextItemBinding((RelativeLayout) rootView, titleText, icon, subtitleText);
            }
            // getResourceName turns the failing id into its resource name for the message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VerticalTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view as the layout root for bind; a true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.U4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
