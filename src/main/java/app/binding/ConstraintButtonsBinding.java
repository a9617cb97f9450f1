/*
 * Inflates R.layout.G1, or wraps an existing view of that layout, and keeps typed references to
 * its ConstraintLayout root and five children. Both inflate overloads end in bind. bind looks up
 * the children in a fixed order and builds the instance only when all five exist; otherwise it
 * throws, naming the first id it could not find. Every field is final and set once by the private
 * constructor, so an instance keeps pointing at the views found when it was bound.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solranor.im.R;
import com.solranor.im.components.BainuVerticalButton;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding whose root is a ConstraintLayout with three buttons and two text views.
 */
public final class ConstraintButtonsBinding implements ViewBinding {
    /**
     * This is the same object bind received, cast to ConstraintLayout and returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final BainuVerticalButton firstButton;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final VerticalTextView text;

    @NonNull
    public final BainuVerticalButton secondButton;

    @NonNull
    public final TextView label;

    private ConstraintButtonsBinding(@NonNull ConstraintLayout root,
            @NonNull BainuVerticalButton firstButton, @NonNull ImageButton imageButton,
            @NonNull VerticalTextView text, @NonNull BainuVerticalButton secondButton,
            @NonNull TextView label) {
        this.root = root;
        this.firstButton = firstButton;
        this.imageButton = imageButton;
        this.text = text;
        this.secondButton = secondButton;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintButtonsBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // id always holds the id of the lookup in progress, so after a break it names exactly the
        // child that was absent. For example, if R.id.h1 and R.id.a3 are found but R.id.P4 is not,
        // id is left at R.id.P4 and its resource name goes into the message, while R.id.b6 and
        // R.id.Q9 are never looked up.
        missingId: {
            id = R.id.h1;
            BainuVerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.a3;
            ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.P4;
            VerticalTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.b6;
            BainuVerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.Q9;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // All five children are known to be non-null here. The cast throws ClassCastException
            // if the layout's root is not a ConstraintLayout.
            return new ConstraintButtonsBinding((ConstraintLayout) rootView, firstButton,
                    imageButton, text, secondButton, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ConstraintButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot as false makes inflate return the layout's own root rather than
        // parent, which is what bind must receive, while parent can still supply layout params.
        // When attachToParent is true, parent must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.G1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
