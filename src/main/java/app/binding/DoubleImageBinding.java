/*
 * Binds the RelativeLayout from R.layout.h1 and its two ImageView children, exposing them as final
 * fields. Both inflate overloads create the tree and pass it to bind, which does the lookups and
 * builds the instance, so one bind call fixes which views an instance refers to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DoubleImageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    private DoubleImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView firstImage,
            @NonNull ImageView secondImage) {
        this.root = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DoubleImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoubleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching is done separately
        // below, and attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.h1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoubleImageBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run m1 and then e7, with id updated before each, so a missing view leaves
        // its own id behind for the error message.
        missingId: {
            id = R.id.m1;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage != null) {
                id = R.id.e7;
                ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
                if (secondImage != null) {
                    // The cast assumes the root is a RelativeLayout; any other type raises
                    // ClassCastException.
                    return new DoubleImageBinding((RelativeLayout) rootView, firstImage, secondImage);
                }
            }
            break missingId;
        }
        // If m1 is missing, e7 is never searched and the message names only m1; if m1 is found but
        // e7 is not, the message names e7.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
