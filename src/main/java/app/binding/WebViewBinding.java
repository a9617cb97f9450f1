/*
 * Binds a RelativeLayout-rooted layout containing two ImageViews, a FrameLayout, a ProgressBar and
 * a ZGWebView. inflate builds the layout resource and delegates to bind. bind casts the root
 * first, then resolves the five children in a nested chain and builds the binding only when all
 * are present. On the first miss, the current id names the missing view in a NullPointerException.
 * The same RelativeLayout instance ends up in both rootView and rootLayout, so getRoot and
 * rootLayout return one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.ZGWebView;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ZGWebView webView;

    private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout, @NonNull ImageView firstImageView, @NonNull FrameLayout frameLayout, @NonNull ImageView secondImageView, @NonNull ProgressBar progressBar, @NonNull ZGWebView webView) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.firstImageView = firstImageView;
        this.frameLayout = frameLayout;
        this.secondImageView = secondImageView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    /**
     * The root is cast before any child lookup, so a root that is not a RelativeLayout throws
     * ClassCastException before any missing child is reported.
     */
    @NonNull
    public static WebViewBinding bind(@NonNull View view) {
        // The root layout is exposed both as the root and as rootLayout.
        RelativeLayout rootLayout = (RelativeLayout) view;
        // Children are looked up in this fixed order; id tracks the current one so the failure names
        // the first absent view.
        int id = R.id.u2;
        ImageView firstImageView = ViewBindings.findChildViewById(view, id);
        if (firstImageView != null) {
            id = R.id.v2;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
            if (frameLayout != null) {
                id = R.id.w2;
                ImageView secondImageView = ViewBindings.findChildViewById(view, id);
                if (secondImageView != null) {
                    id = R.id.U7;
                    ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.Pd;
                        // The web view lookup comes last, so it runs only when the four earlier
                        // children all exist. If it alone is missing, id is R.id.Pd in the
                        // message.
                        ZGWebView webView = ViewBindings.findChildViewById(view, id);
                        if (webView != null)
                            return new WebViewBinding(rootLayout, rootLayout, firstImageView, frameLayout, secondImageView, progressBar, webView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return WebViewBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated root is returned. addView attaches it when
        // attachToParent is true and then needs a non-null parent.
        View view = inflater.inflate(R.layout.K5, parent, false);
        if (attachToParent)
            parent.addView(view);
        return WebViewBinding.bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
