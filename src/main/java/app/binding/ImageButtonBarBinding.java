/*
 * Binds a bar of three ImageButtons, three LinearLayouts and three VerticalTextView labels whose
 * views are inflated directly into a caller-supplied parent. Unlike the other bindings here it has
 * no stand-alone inflate. inflateInto adds the layout's content to parent and then runs bind on
 * parent, so the binding's root is the caller's container rather than a view the layout created.
 * bind checks the nine children in a fixed order and builds the object only when all nine exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a bar with three image buttons with vertical text labels.
 */
public final class ImageButtonBarBinding implements ViewBinding {

    /**
     * Typed as plain View because it is whatever container bind received, and no cast is applied
     * to it.
     */
    @NonNull
    private final View root;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final ImageButton secondButton;

    @NonNull
    public final ImageButton thirdButton;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final VerticalTextView firstLabel;

    @NonNull
    public final VerticalTextView secondLabel;

    @NonNull
    public final VerticalTextView thirdLabel;

    private ImageButtonBarBinding(
            @NonNull View root,
            @NonNull ImageButton firstButton,
            @NonNull ImageButton secondButton,
            @NonNull ImageButton thirdButton,
            @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout,
            @NonNull LinearLayout thirdLayout,
            @NonNull VerticalTextView firstLabel,
            @NonNull VerticalTextView secondLabel,
            @NonNull VerticalTextView thirdLabel
    ) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Resolves the buttons first, then the layouts, then the labels. The first id not found among
     * root's descendants aborts with a NullPointerException naming that resource, and later ids
     * are not checked. Because inflateInto passes the parent, a lookup can also match a view with
     * the same id that the parent held before inflation.
     */
    @NonNull
    public static ImageButtonBarBinding bind(@NonNull View root) {
        int id;

        id = R.id.f4;
        ImageButton firstButton = ViewBindings.findChildViewById(root, id);
        if (firstButton == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.n4;
        ImageButton secondButton = ViewBindings.findChildViewById(root, id);
        if (secondButton == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.t4;
        ImageButton thirdButton = ViewBindings.findChildViewById(root, id);
        if (thirdButton == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.l5;
        LinearLayout firstLayout = ViewBindings.findChildViewById(root, id);
        if (firstLayout == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.n5;
        LinearLayout secondLayout = ViewBindings.findChildViewById(root, id);
        if (secondLayout == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.p5;
        LinearLayout thirdLayout = ViewBindings.findChildViewById(root, id);
        if (thirdLayout == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.oc;
        VerticalTextView firstLabel = ViewBindings.findChildViewById(root, id);
        if (firstLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.yc;
        VerticalTextView secondLabel = ViewBindings.findChildViewById(root, id);
        if (secondLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.Dc;
        VerticalTextView thirdLabel = ViewBindings.findChildViewById(root, id);
        if (thirdLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // root is stored uncast, so any View is accepted here. However, findChildViewById returns
        // null for a root that is not a ViewGroup, which makes the first lookup throw before this
        // point.
        return new ImageButtonBarBinding(
                root,
                firstButton,
                secondButton,
                thirdButton,
                firstLayout,
                secondLayout,
                thirdLayout,
                firstLabel,
                secondLabel,
                thirdLabel);
    }

    /**
     * Inflates with parent as the attach root, so the inflater adds the layout's content to parent
     * at once, and bind then searches parent. Calling this twice on one parent adds a second copy,
     * and bind resolves each id to the first matching child in order.
     */
    @NonNull
    public static ImageButtonBarBinding inflateInto(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Checks the annotated parameter at runtime. Otherwise inflating with a null root would
        // return a detached view and bind would receive null; the check fails before any view is
        // created.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.M0, parent);
        return bind(parent);
    }
}
