/*
 * Binds a RelativeLayout root with three required children: a BorderImageView with the ID s0, a
 * VoiceBar with the ID N0 and a BorderImageView with the ID k7. innerLayout is the root itself, so
 * it is cast rather than looked up. Both inflate overloads delegate to bind. bind returns the
 * binding or throws a NullPointerException naming the first absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.VoiceBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout innerLayout;

  @NonNull
  public final BorderImageView firstBorderImage;

  @NonNull
  public final VoiceBar voiceBar;

  @NonNull
  public final BorderImageView secondBorderImage;

  private VoiceBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout innerLayout,
      @NonNull BorderImageView firstBorderImage, @NonNull VoiceBar voiceBar,
      @NonNull BorderImageView secondBorderImage) {
    this.rootView = rootView;
    this.innerLayout = innerLayout;
    this.firstBorderImage = firstBorderImage;
    this.voiceBar = voiceBar;
    this.secondBorderImage = secondBorderImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.b1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBarBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any child is checked. innerLayout and getRoot() are the same
      // object.
      RelativeLayout innerLayout = (RelativeLayout) rootView;

      // id is first assigned here, before any break, so it is set whenever the exception code
      // reads it.
      id = R.id.s0;
      BorderImageView firstBorderImage = ViewBindings.findChildViewById(rootView, id);
      if (firstBorderImage == null) {
        break missingId;
      }

      id = R.id.N0;
      // The checks run s0, then N0, then k7. For example, a missing N0 is reported by name and k7
      // is never searched.
      VoiceBar voiceBar = ViewBindings.findChildViewById(rootView, id);
      if (voiceBar == null) {
        break missingId;
      }

      id = R.id.k7;
      BorderImageView secondBorderImage = ViewBindings.findChildViewById(rootView, id);
      if (secondBorderImage == null) {
        break missingId;
      }

      // The same root is passed as both rootView and innerLayout.
      return new VoiceBarBinding((RelativeLayout) rootView, innerLayout, firstBorderImage,
          voiceBar, secondBorderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
