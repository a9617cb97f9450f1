/*
 * Binds a layout that has no looked-up children, so the binding holds only its LinearLayout root.
 * inflate builds the layout resource and passes it to bind, which rejects a null view and casts
 * any other view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

public final class LinearRootBinding4 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LinearRootBinding4(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static LinearRootBinding4 bind(@NonNull View view) {
        // The explicit null check turns a null view into a NullPointerException with the message
        // rootView. A non-null view that is not a LinearLayout fails on the cast instead.
        if (view != null)
            return new LinearRootBinding4((LinearLayout) view);
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static LinearRootBinding4 inflate(@NonNull LayoutInflater inflater) {
        return LinearRootBinding4.inflate(inflater, null, false);
    }

    @NonNull
    public static LinearRootBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.K3, parent, false);
        if (attachToParent)
            parent.addView(view);
        return LinearRootBinding4.bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
