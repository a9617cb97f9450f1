/*
 * Binds a LinearLayout-rooted layout that combines a BorderImageView, an ImageView, an
 * ImageButton, two inner LinearLayouts and a series of VerticalTextView fields. Inflation through
 * either overload always ends in bind, and bind can also be called on an existing view. bind
 * performs all lookups in declaration order and fills the private constructor only after every one
 * has succeeded. A missing view therefore never yields a partly filled binding; it yields an
 * exception naming the first id that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class ImageButtonPanelBinding implements ViewBinding {
  /**
   * The same object that bind received, narrowed to LinearLayout and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BorderImageView, so the view under this id must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final BorderImageView mainImage;

  @NonNull
  public final ImageView badgeImage;

  /**
   * Found by id like the others; if the view under this id is not an ImageButton, the lookup's
   * assignment fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final VerticalTextView textOne;

  @NonNull
  public final VerticalTextView textTwo;

  @NonNull
  public final VerticalTextView textThree;

  @NonNull
  public final VerticalTextView textFour;

  @NonNull
  public final VerticalTextView textFive;

  @NonNull
  public final VerticalTextView textSix;

  @NonNull
  public final VerticalTextView textSeven;

  @NonNull
  public final VerticalTextView textEight;

  /**
   * Private; the arguments arrive already null-checked by bind.
   */
  private ImageButtonPanelBinding(@NonNull LinearLayout rootView,
      @NonNull BorderImageView mainImage, @NonNull ImageView badgeImage,
      @NonNull ImageButton actionButton, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull VerticalTextView textOne,
      @NonNull VerticalTextView textTwo, @NonNull VerticalTextView textThree,
      @NonNull VerticalTextView textFour, @NonNull VerticalTextView textFive,
      @NonNull VerticalTextView textSix, @NonNull VerticalTextView textSeven,
      @NonNull VerticalTextView textEight) {
    this.rootView = rootView;
    this.mainImage = mainImage;
    this.badgeImage = badgeImage;
    this.actionButton = actionButton;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root; when parent is non-null, it
    // still supplies layout params sized for that parent.
    View root = inflater.inflate(R.layout.O, parent, false);
    if (attachToParent) {
      // Manual attachment; requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView and is followed by a null check that breaks to the error
   * path. The order of the lookups decides which id is reported when more than one view is
   * missing.
   */
  @NonNull
  public static ImageButtonPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.F;
      // If the view under this id exists but is a different class, the assignment throws
      // ClassCastException, not the NullPointerException built below.
      BorderImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.g4;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.h4;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.m5;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.w5;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.mc;
      VerticalTextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.pc;
      VerticalTextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.qc;
      VerticalTextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.Bc;
      VerticalTextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.Ic;
      VerticalTextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.Pc;
      VerticalTextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.Sc;
      VerticalTextView textSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.Uc;
      VerticalTextView textEight = ViewBindings.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      // Executes only once all lookups are non-null; the cast to LinearLayout is the last step
      // that can fail.
      return new ImageButtonPanelBinding((LinearLayout) rootView, mainImage, badgeImage,
          actionButton, leftPanel, rightPanel, textOne, textTwo, textThree, textFour, textFive,
          textSix, textSeven, textEight);
    }
    // Only reachable through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix and the resource name, so the failing view can be
    // identified from the log without a debugger.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
