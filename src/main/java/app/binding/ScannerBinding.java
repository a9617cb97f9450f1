/*
 * Binds a FrameLayout-rooted layout, exposing three image buttons, a LinearLayout panel and a
 * ZGScannerView. inflate builds the view from the layout resource and delegates to bind. bind
 * resolves the five children in a nested chain where each lookup runs only if the previous one
 * succeeded. When any child is absent, id still holds that child's id, and the resulting
 * NullPointerException names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.ZGScannerView;

public final class ScannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton flashButton;

    @NonNull
    public final ImageButton galleryButton;

    @NonNull
    public final LinearLayout panel;

    @NonNull
    public final ZGScannerView scannerView;

    private ScannerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton, @NonNull ImageButton flashButton, @NonNull ImageButton galleryButton, @NonNull LinearLayout panel, @NonNull ZGScannerView scannerView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.flashButton = flashButton;
        this.galleryButton = galleryButton;
        this.panel = panel;
        this.scannerView = scannerView;
    }

    @NonNull
    public static ScannerBinding bind(@NonNull View root) {
        // id is reassigned before every lookup and read only on failure, so the error always names
        // the lookup that returned null. For example, if the panel is missing, the three buttons
        // were found and id is R.id.f5.
        int id = R.id.i3;
        ImageButton backButton = ViewBindings.findChildViewById(root, id);
        if(backButton != null) {
            id = R.id.j3;
            ImageButton flashButton = ViewBindings.findChildViewById(root, id);
            if(flashButton != null) {
                id = R.id.k3;
                ImageButton galleryButton = ViewBindings.findChildViewById(root, id);
                if(galleryButton != null) {
                    id = R.id.f5;
                    LinearLayout panel = ViewBindings.findChildViewById(root, id);
                    if(panel != null) {
                        id = R.id.G8;
                        ZGScannerView scannerView = ViewBindings.findChildViewById(root, id);
                        if(scannerView != null) {
                            // The root is cast to FrameLayout only after all five children are
                            // found, so a wrong root type with complete children gives
                            // ClassCastException.
                            return new ScannerBinding((FrameLayout)root, backButton, flashButton, galleryButton, panel, scannerView);
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return ScannerBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false and attaching happens through addView below, so
        // attachToParent true with a null parent fails there.
        View view = inflater.inflate(R.layout.K4, parent, false);
        if (attachToParent)
            parent.addView(view);
        return ScannerBinding.bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
