/*
 * Binds a LinearLayout-rooted layout holding two TextViews and three plain Views, all required.
 * Both inflate overloads end in bind, which looks the five children up in order and throws on the
 * first miss. The three plain views are kept as View, so callers get no narrower type for them.
 * getRoot returns the root that bind cast once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class TextRowBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final View firstView;

    @NonNull
    public final View secondView;

    @NonNull
    public final View thirdView;

    private TextRowBinding2(@NonNull LinearLayout rootView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull View firstView, @NonNull View secondView, @NonNull View thirdView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @NonNull
    public static TextRowBinding2 bind(@NonNull View view) {
        // id is updated before each lookup so the exception names the first child not found.
        int id = R.id.pa;
        TextView firstTextView = ViewBindings.findChildViewById(view, id);
        if (firstTextView != null) {
            id = R.id.Ca;
            TextView secondTextView = ViewBindings.findChildViewById(view, id);
            if (secondTextView != null) {
                id = R.id.ld;
                // The last three lookups target View, so a view of any class with those ids
                // satisfies them. The two earlier results are assigned to TextView, so a view of
                // another class with those ids throws ClassCastException there instead.
                View firstView = ViewBindings.findChildViewById(view, id);
                if (firstView != null) {
                    id = R.id.od;
                    View secondView = ViewBindings.findChildViewById(view, id);
                    if (secondView != null) {
                        id = R.id.Id;
                        View thirdView = ViewBindings.findChildViewById(view, id);
                        if (thirdView != null)
                            return new TextRowBinding2((LinearLayout) view, firstTextView, secondTextView, firstView, secondView, thirdView);
                    }
                }
            }
        }
        // Reached only after a lookup returned null. For example, if R.id.od is absent, id is
        // R.id.od here and the lookup for R.id.Id is never tried.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TextRowBinding2 inflate(@NonNull LayoutInflater inflater) {
        return TextRowBinding2.inflate(inflater, null, false);
    }

    @NonNull
    public static TextRowBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated view itself is returned rather than parent;
        // addView attaches it afterwards when requested.
        View view = inflater.inflate(R.layout.L, parent, false);
        if (attachToParent)
            parent.addView(view);
        return TextRowBinding2.bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
