/*
 * Binds the children of the T0 layout after they have been inflated straight into a
 * caller-supplied parent, so the binding has no root of its own. include inflates into parent and
 * then calls bind on that same parent. bind finds seven required views in a fixed order and throws
 * a NullPointerException naming the first absent id. The stored root is the parent passed in,
 * which is why root is typed as a plain View and is never cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.LongClickableVerticalTextView;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding for {@code R.layout.T0} — a layout inflated directly into its parent.
 * Contains an ImageView, a BorderImageView, several text views and a
 * long-clickable text view.
 */
public final class LongClickItemBinding2 implements ViewBinding {

    @NonNull
    private final View root;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final BorderImageView borderImage;

    @NonNull
    public final VerticalTextView nameView;

    @NonNull
    public final VerticalTextView phoneView;

    @NonNull
    public final VerticalTextView addressView;

    @NonNull
    public final VerticalTextView remarkView;

    @NonNull
    public final LongClickableVerticalTextView longClickText;

    private LongClickItemBinding2(@NonNull View root,
                                  @NonNull ImageView imageView,
                                  @NonNull BorderImageView borderImage,
                                  @NonNull VerticalTextView nameView,
                                  @NonNull VerticalTextView phoneView,
                                  @NonNull VerticalTextView addressView,
                                  @NonNull VerticalTextView remarkView,
                                  @NonNull LongClickableVerticalTextView longClickText) {
        this.root = root;
        this.imageView = imageView;
        this.borderImage = borderImage;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.addressView = addressView;
        this.remarkView = remarkView;
        this.longClickText = longClickText;
    }

    /** Finds views in an already-inflated hierarchy. */
    @NonNull
    public static LongClickItemBinding2 bind(@NonNull View view) {
        // The chain runs B4, F4, nc, vc, Lc, Oc, Rc. id is updated before each search so that the
        // failure message names the view that was not found.
        int id = R.id.B4;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.F4;
            BorderImageView borderImage = ViewBindings.findChildViewById(view, id);
            if (borderImage != null) {
                id = R.id.nc;
                VerticalTextView nameView = ViewBindings.findChildViewById(view, id);
                if (nameView != null) {
                    id = R.id.vc;
                    VerticalTextView phoneView = ViewBindings.findChildViewById(view, id);
                    if (phoneView != null) {
                        id = R.id.Lc;
                        VerticalTextView addressView = ViewBindings.findChildViewById(view, id);
                        if (addressView != null) {
                            id = R.id.Oc;
                            VerticalTextView remarkView = ViewBindings.findChildViewById(view, id);
                            if (remarkView != null) {
                                id = R.id.Rc;
                                LongClickableVerticalTextView longClickText = ViewBindings.findChildViewById(view, id);
                                if (longClickText != null) {
                                    // view is stored uncast as root. After include, this is the
                                    // parent ViewGroup, so getRoot() returns the container rather
                                    // than a view created by this layout.
                                    return new LongClickItemBinding2(view, imageView, borderImage,
                                            nameView, phoneView, addressView, remarkView, longClickText);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** Inflates the {@code T0} layout directly into the given parent. */
    @NonNull
    public static LongClickItemBinding2 include(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        // The annotation does not stop a null argument at runtime. This explicit check fails fast
        // with the name "parent" before inflate runs.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null root attaches the inflated content to parent.
        inflater.inflate(R.layout.T0, parent);
        // bind searches all of parent's children, so a view with one of these ids inside an
        // earlier child of parent is returned instead of the newly inflated one.
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
