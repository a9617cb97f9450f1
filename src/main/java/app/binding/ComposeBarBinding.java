/*
 * Holds typed references into a LinearLayout-rooted layout containing two text inputs, an image
 * and two text views. Both inflate overloads create the tree and delegate to bind. bind checks the
 * five children one after another and either builds the holder or throws. The holder only exposes
 * the views; it neither listens to nor changes them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ComposeBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final EditText secondaryInput;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    private ComposeBarBinding(@NonNull LinearLayout root, @NonNull EditText inputField,
            @NonNull EditText secondaryInput, @NonNull ImageView avatar,
            @NonNull TextView titleView, @NonNull TextView subtitleView) {
        this.root = root;
        this.inputField = inputField;
        this.secondaryInput = secondaryInput;
        this.avatar = avatar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Produces a detached tree; the caller must add getRoot() to a container to show it.
     */
    @NonNull
    public static ComposeBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the new root, not parent, while parent still
        // resolves the root's layout_ size attributes. The flag-controlled addView does the
        // attaching.
        View root = inflater.inflate(R.layout.o0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeBarBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // The labeled block sends every failed lookup to the single throw below, and a full pass
        // returns from inside the block. So code after the block runs only on failure.
        missingId: {
            id = R.id.P1;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.R1;
            EditText secondaryInput = ViewBindings.findChildViewById(rootView, id);
            if (secondaryInput == null) {
                break missingId;
            }

            id = R.id.i4;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.za;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.Ea;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout, so a tree with another root type throws
            // ClassCastException before any holder exists.
            return new ComposeBarBinding((LinearLayout) rootView, inputField, secondaryInput,
                    avatar, titleView, subtitleView);
        }
        // For example, if only the image lookup fails, id equals R.id.i4 and getResourceName
        // returns its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
