/*
 * Binds a checkable item layout whose root is a FrameLayout, holding typed references to its check
 * box, texts, image, containers, scrolling views and two nested ConstraintTextBinding rows. Both
 * inflate overloads end in bind, and bind can also be called on a view inflated elsewhere. bind
 * looks up each child by id in a fixed order and stops at the first one absent, so a returned
 * binding has every reference set. All fields are assigned once in the private constructor and
 * never change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

public final class CheckableItemBinding3 implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; typed as FrameLayout because bind casts the
     * given view to that class.
     */
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView titleText;
    /**
     * Holds a nested binding rather than a raw view: bind wraps the child found under R.id.x3 with
     * ConstraintTextBinding.bind.
     */
    @NonNull
    public final ConstraintTextBinding leftItem;
    @NonNull
    public final ConstraintTextBinding rightItem;
    @NonNull
    public final BorderImageView borderImage;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final LinearLayoutCompat tagsLayout;
    @NonNull
    public final HorizontalScrollView scrollView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView footerText;

    /**
     * Private so that only bind creates instances, and only after every lookup has succeeded.
     */
    private CheckableItemBinding3(@NonNull FrameLayout root, @NonNull CheckBox checkBox , @NonNull TextView titleText , @NonNull ConstraintTextBinding leftItem , @NonNull ConstraintTextBinding rightItem , @NonNull BorderImageView borderImage , @NonNull LinearLayout content , @NonNull LinearLayoutCompat tagsLayout , @NonNull HorizontalScrollView scrollView , @NonNull RecyclerView recyclerView , @NonNull TextView footerText ) {
        this.root = root;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.borderImage = borderImage;
        this.content = content;
        this.tagsLayout = tagsLayout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckableItemBinding3 bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            // Each break leaves this block with id still holding the id that failed. For example,
            // if R.id.E4 is absent, the earlier lookups pass, id is R.id.E4, and that name goes
            // into the exception message.
            missingId: {
                id = R.id.a1;
                CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                if (checkBox == null) {
                    break missingId;
                }

                id = R.id.R2;
                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }

                id = R.id.x3;
                // Looked up as a plain View because it is handed to ConstraintTextBinding.bind on
                // the next line, which supplies the typed references for that included row.
                View leftItem = ViewBindings.findChildViewById(rootView, id);
                if (leftItem == null) {
                    break missingId;
                }
                ConstraintTextBinding binding_leftItem = ConstraintTextBinding.bind(leftItem);

                id = R.id.J3;
                View rightItem = ViewBindings.findChildViewById(rootView, id);
                if (rightItem == null) {
                    break missingId;
                }
                ConstraintTextBinding binding_rightItem = ConstraintTextBinding.bind(rightItem);

                id = R.id.E4;
                BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
                if (borderImage == null) {
                    break missingId;
                }

                id = R.id.t5;
                LinearLayout content = ViewBindings.findChildViewById(rootView, id);
                if (content == null) {
                    break missingId;
                }

                id = R.id.I7;
                LinearLayoutCompat tagsLayout = ViewBindings.findChildViewById(rootView, id);
                if (tagsLayout == null) {
                    break missingId;
                }

                id = R.id.L7;
                HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                if (scrollView == null) {
                    break missingId;
                }

                id = R.id.M7;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView == null) {
                    break missingId;
                }

                id = R.id.ia;
                TextView footerText = ViewBindings.findChildViewById(rootView, id);
                if (footerText == null) {
                    break missingId;
                }

                // Reached only when all ten lookups succeeded; the cast requires rootView to be a
                // FrameLayout and throws ClassCastException otherwise.
                return new CheckableItemBinding3((FrameLayout) rootView, checkBox, titleText, binding_leftItem, binding_rightItem, borderImage, content, tagsLayout, scrollView, recyclerView, footerText);
            }
            // Reached only through a break; getResourceName turns the numeric id into its resource
            // name so the message names the missing view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CheckableItemBinding3 inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent only so the inflater can build layout params for the root. Inflating with
        // attach set to true would return parent instead of the layout root, and bind would then
        // search and cast the wrong view.
        View root = inflater.inflate(R.layout.V0, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
