/*
 * Binds layout N2, a FrameLayout root holding a BorderImageView, an ImageView, a RateStarView and
 * eight VerticalTextViews, to one public field per view. The inflate overloads inflate the layout
 * and hand its root to bind. bind fetches all eleven children by ID in a fixed order and builds
 * the binding only when every one is found. The first lookup that returns null stops the chain,
 * and its ID is the one named in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.RateStarView;
import com.solranor.widgets.VerticalTextView;

public final class ItemRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RateStarView rateStar;

  /**
   * The eight text fields are named by number words, but bind fetches them in alphabetical name
   * order (eight, five, four, one, seven, six, three, two), and that order also sets the order of
   * the constructor's arguments.
   */
  @NonNull
  public final VerticalTextView textEight;

  @NonNull
  public final VerticalTextView textFive;

  @NonNull
  public final VerticalTextView textFour;

  @NonNull
  public final VerticalTextView textOne;

  @NonNull
  public final VerticalTextView textSeven;

  @NonNull
  public final VerticalTextView textSix;

  @NonNull
  public final VerticalTextView textThree;

  @NonNull
  public final VerticalTextView textTwo;

  /**
   * Argument order must match the call at the end of bind exactly, since eight of the parameters
   * share one type and a swap would still compile.
   */
  private ItemRatingBinding(@NonNull FrameLayout rootView, @NonNull BorderImageView borderImage,
      @NonNull ImageView image, @NonNull RateStarView rateStar,
      @NonNull VerticalTextView textEight, @NonNull VerticalTextView textFive,
      @NonNull VerticalTextView textFour, @NonNull VerticalTextView textOne,
      @NonNull VerticalTextView textSeven, @NonNull VerticalTextView textSix,
      @NonNull VerticalTextView textThree, @NonNull VerticalTextView textTwo) {
    this.rootView = rootView;
    this.borderImage = borderImage;
    this.image = image;
    this.rateStar = rateStar;
    this.textEight = textEight;
    this.textFive = textFive;
    this.textFour = textFour;
    this.textOne = textOne;
    this.textSeven = textSeven;
    this.textSix = textSix;
    this.textThree = textThree;
    this.textTwo = textTwo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params without attaching it; the attach,
    // when asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.N2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, on a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.w4;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.D4;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Example: if w4 and D4 resolve but B8 does not, the break leaves id equal to R.id.B8 and
      // the message ends with the resource name for B8; none of the eight text lookups run.
      id = R.id.B8;
      RateStarView rateStar = ViewBindings.findChildViewById(rootView, id);
      if (rateStar == null) {
        break missingId;
      }

      id = R.id.jc;
      VerticalTextView textEight = ViewBindings.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      id = R.id.kc;
      VerticalTextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.lc;
      VerticalTextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.tc;
      VerticalTextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.uc;
      VerticalTextView textSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.Ic;
      VerticalTextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.Mc;
      VerticalTextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.Nc;
      VerticalTextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      return new ItemRatingBinding((FrameLayout) rootView, borderImage, image, rateStar, textEight,
          textFive, textFour, textOne, textSeven, textSix, textThree, textTwo);
    }
    // Reached only through a break, because every successful path returns inside the labeled block
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
