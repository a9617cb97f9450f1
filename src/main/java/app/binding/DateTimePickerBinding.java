/*
 * Exposes the date and time picker widgets of a LinearLayout-rooted layout. inflate builds the
 * tree and defers to bind. bind resolves the DatePicker, then the TimePicker, and returns a
 * holder, or throws naming whichever lookup failed first. Combining the two pickers' values into
 * one moment is not done here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class DateTimePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final DatePicker datePicker;

    @NonNull
    public final TimePicker timePicker;

    private DateTimePickerBinding(@NonNull LinearLayout root, @NonNull DatePicker datePicker,
            @NonNull TimePicker timePicker) {
        this.root = root;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates detached, with no parent to derive layout params from.
     */
    @NonNull
    public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must not be null, since addView is invoked on it
        // directly.
        View root = inflater.inflate(R.layout.o1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DateTimePickerBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // If the DatePicker is missing, the TimePicker is never searched, and the error names
            // only the DatePicker's id.
            id = R.id.z1;
            DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.N9;
            TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
            if (timePicker == null) {
                break missingId;
            }

            // Casting the root fails if the layout's top-level view is not a LinearLayout.
            return new DateTimePickerBinding((LinearLayout) rootView, datePicker, timePicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
