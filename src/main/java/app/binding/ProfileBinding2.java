/*
 * Binds a LinearLayout-rooted profile layout with labels, a gender-age view, a bordered avatar and
 * a nested block. bind looks up seven child IDs in a fixed order. The block under I3 is wrapped in
 * its own ShadowTextViewBinding rather than exposed as a raw view. The first missing ID ends the
 * lookup with a NullPointerException naming it. The inflate overloads only create the view,
 * optionally attach it, and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.GenderAgeView;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalTextView nameLabel;

  @NonNull
  public final GenderAgeView genderAge;

  /**
   * A nested binding, not a View, built by ShadowTextViewBinding.bind from the child found under
   * I3.
   */
  @NonNull
  public final ShadowTextViewBinding infoBlock;

  @NonNull
  public final BorderImageView avatar;

  @NonNull
  public final VerticalTextView ageLabel;

  @NonNull
  public final VerticalTextView cityLabel;

  @NonNull
  public final VerticalTextView phoneLabel;

  private ProfileBinding2(@NonNull LinearLayout root, @NonNull VerticalTextView nameLabel,
      @NonNull GenderAgeView genderAge, @NonNull ShadowTextViewBinding infoBlock,
      @NonNull BorderImageView avatar, @NonNull VerticalTextView ageLabel,
      @NonNull VerticalTextView cityLabel, @NonNull VerticalTextView phoneLabel) {
    this.root = root;
    this.nameLabel = nameLabel;
    this.genderAge = genderAge;
    this.infoBlock = infoBlock;
    this.avatar = avatar;
    this.ageLabel = ageLabel;
    this.cityLabel = cityLabel;
    this.phoneLabel = phoneLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the addView below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.H1;
      VerticalTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.x2;
      GenderAgeView genderAge = ViewBindings.findChildViewById(rootView, id);
      if (genderAge == null) {
        break missingId;
      }

      id = R.id.I3;
      // Looked up as a plain View because only its presence is checked here; its typed contents
      // are resolved by the nested bind call below.
      View infoBlock = ViewBindings.findChildViewById(rootView, id);
      if (infoBlock == null) {
        break missingId;
      }
      // Any exception from this call propagates as is, outside the missingId path. It happens
      // before w6 and the later IDs are searched.
      ShadowTextViewBinding binding_infoBlock = ShadowTextViewBinding.bind(infoBlock);

      id = R.id.w6;
      BorderImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.x6;
      VerticalTextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.A6;
      VerticalTextView cityLabel = ViewBindings.findChildViewById(rootView, id);
      if (cityLabel == null) {
        break missingId;
      }

      // Last lookup; e.g. if only L9 is absent, the six earlier views are found and discarded and
      // the message names L9.
      id = R.id.L9;
      VerticalTextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      return new ProfileBinding2((LinearLayout) rootView, nameLabel, genderAge, binding_infoBlock, avatar, ageLabel, cityLabel, phoneLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
