/*
 * Turns one layout resource into an object holding typed references to its views, with a
 * LinearLayout at the root. inflate builds the tree and calls bind. bind finds a VoiceBar, three
 * ImageButtons and a nested LinearLayout by id, and also stores the root under the firstLayout
 * field. The binding is built only when all five lookups succeed; otherwise bind throws naming the
 * first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.VoiceBar;

public final class VoiceBarBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VoiceBar voiceBar;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  private VoiceBarBinding2(@NonNull final LinearLayout rootView,
      @NonNull final VoiceBar voiceBar, @NonNull final ImageButton firstButton,
      @NonNull final ImageButton secondButton, @NonNull final ImageButton thirdButton,
      @NonNull final LinearLayout firstLayout, @NonNull final LinearLayout secondLayout) {
    this.rootView = rootView;
    this.voiceBar = voiceBar;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBarBinding2 inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBarBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent provides layout params for the returned root, and passing false keeps it from
    // being attached during inflation. addView attaches it afterwards and needs a non-null parent
    // when attachToParent is true.
    final View root = inflater.inflate(R.layout.K0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBarBinding2 bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.N0;
      // Lookups stop at the first id that finds nothing. For example, if the VoiceBar and first
      // button exist but the second button does not, the message names that id and the last two
      // are never searched.
      final VoiceBar voiceBar = ViewBindings.findChildViewById(rootView, id);
      if (voiceBar == null) {
        break missingId;
      }

      id = R.id.S2;
      final ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.c3;
      final ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.e3;
      final ImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // Not looked up, because ViewBindings.findChildViewById searches only below the root.
      // firstLayout is the root itself and the same object as rootView, while secondLayout below
      // is a distinct descendant.
      final LinearLayout firstLayout = (LinearLayout) rootView;

      id = R.id.w8;
      final LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // Reached only after all five children are found, and the root was already cast to
      // LinearLayout above.
      return new VoiceBarBinding2((LinearLayout) rootView, voiceBar, firstButton, secondButton,
          thirdButton, firstLayout, secondLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
