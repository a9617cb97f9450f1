/*
 * Binds a LinearLayout that holds a LevelSeekBar above a BaseListView. bind looks up both by id,
 * seek bar first, and stops at the first one missing. inflate builds layout v1 and passes the root
 * to bind, attaching it to parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.LevelSeekBar;

public final class LevelSeekListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final LevelSeekBar levelSeekBar;
    @NonNull
    public final BaseListView listView;

    private LevelSeekListBinding(@NonNull LinearLayout root, @NonNull LevelSeekBar levelSeekBar , @NonNull BaseListView listView ) {
        this.root = root;
        this.levelSeekBar = levelSeekBar;
        this.listView = listView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LevelSeekListBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                // Looked up first, so when both children are absent only R.id.j2 is reported.
                id = R.id.j2;
                LevelSeekBar levelSeekBar = ViewBindings.findChildViewById(rootView, id);
                if (levelSeekBar == null) {
                    break missingId;
                }

                // Reached only if the seek bar was found; a null here reports R.id.La.
                id = R.id.La;
                BaseListView listView = ViewBindings.findChildViewById(rootView, id);
                if (listView == null) {
                    break missingId;
                }

                // rootView must be a LinearLayout; any other type throws ClassCastException here.
                return new LevelSeekListBinding((LinearLayout) rootView, levelSeekBar, listView);
            }
            // getResourceName converts the failing id into its resource name for the message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LevelSeekListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LevelSeekListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation stays detached so bind gets the layout root; a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.v1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
