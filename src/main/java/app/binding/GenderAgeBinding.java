/*
 * Binds the S3 layout, a LinearLayout root, to seven required descendants: a nested layout, three
 * vertical text views, a bordered image, an icon and a gender/age view. The inflate overloads
 * create the tree and then run bind. bind resolves the ids strictly in order and builds the
 * binding only when all seven are found. Otherwise it throws a NullPointerException naming the
 * first absent id, so a missing view late in the chain is reported only after every earlier one
 * was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.GenderAgeView;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding for {@code R.layout.S3} — a LinearLayout holding a nested LinearLayout,
 * text views, a BorderImageView, an ImageView and a GenderAgeView.
 */
public final class GenderAgeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final VerticalTextView titleView;

    @NonNull
    public final BorderImageView borderImage;

    @NonNull
    public final VerticalTextView textView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final VerticalTextView subtitleView;

    @NonNull
    public final GenderAgeView genderAge;

    private GenderAgeBinding(@NonNull LinearLayout root,
                             @NonNull LinearLayout contentLayout,
                             @NonNull VerticalTextView titleView,
                             @NonNull BorderImageView borderImage,
                             @NonNull VerticalTextView textView,
                             @NonNull ImageView iconView,
                             @NonNull VerticalTextView subtitleView,
                             @NonNull GenderAgeView genderAge) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.borderImage = borderImage;
        this.textView = textView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.genderAge = genderAge;
    }

    /** Finds all views in the already-inflated {@code view} hierarchy. */
    @NonNull
    public static GenderAgeBinding bind(@NonNull View view) {
        // Lookup order is N3, v6, w6, x6, z6, A6, B6. Each found view guards the next lookup, and
        // id is advanced before each search so that it always names the view currently being
        // sought.
        int id = R.id.N3;
        // Each id is assumed to resolve to the named widget type; a different type throws
        // ClassCastException.
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = R.id.v6;
            VerticalTextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = R.id.w6;
                BorderImageView borderImage = ViewBindings.findChildViewById(view, id);
                if (borderImage != null) {
                    id = R.id.x6;
                    VerticalTextView textView = ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        id = R.id.z6;
                        ImageView iconView = ViewBindings.findChildViewById(view, id);
                        if (iconView != null) {
                            id = R.id.A6;
                            VerticalTextView subtitleView = ViewBindings.findChildViewById(view, id);
                            if (subtitleView != null) {
                                id = R.id.B6;
                                GenderAgeView genderAge = ViewBindings.findChildViewById(view, id);
                                if (genderAge != null) {
                                    // The root cast comes last, so a non-LinearLayout root throws
                                    // only after all seven children were located.
                                    return new GenderAgeBinding((LinearLayout) view, contentLayout, titleView,
                                            borderImage, textView, iconView, subtitleView, genderAge);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If, for example, N3 through x6 resolve but z6 does not, id is still z6 and the message
        // names that icon view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** Inflates the {@code S3} layout without attaching to a parent. */
    @NonNull
    public static GenderAgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the {@code S3} layout and optionally attaches it to {@code parent}. */
    @NonNull
    public static GenderAgeBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent supplies layout params without adding the view.
        // addView below requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.S3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
