/*
 * Holds one inflated layout with a LinearLayout root and a single required
 * TimeLineImageViewerLayout child. inflate creates the tree and hands it to bind, which finds the
 * child by id and throws if it is absent, so a returned binding always has it set.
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
import com.solranor.im.components.TimeLineImageViewerLayout;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#c0}
 */
public final class TimeLineImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TimeLineImageViewerLayout imageViewer;

    private TimeLineImageBinding(@NonNull LinearLayout rootView,
            @NonNull TimeLineImageViewerLayout imageViewer) {
        this.rootView = rootView;
        this.imageViewer = imageViewer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLineImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLineImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params here. Attaching happens on the next lines so the
        // result stays the inflated root.
        View root = inflater.inflate(R.layout.c0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeLineImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With only one lookup, the id reported on failure is always this one.
            id = R.id.O9;
            TimeLineImageViewerLayout imageViewer = ViewBindings.findChildViewById(rootView, id);
            if (imageViewer == null) {
                break missingId;
            }

            // The root is cast only after the child is found, so a missing child is reported even
            // when the root type is also wrong.
            return new TimeLineImageBinding((LinearLayout) rootView, imageViewer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
