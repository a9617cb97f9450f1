/*
 * Binds a FrameLayout-rooted layout that holds a VoiceMessageSend view and an ImageView. inflate
 * builds the view and delegates to bind, which looks up the voice view first and then the image.
 * If either is absent, bind throws with that id's resource name; otherwise it returns a binding
 * holding the root and both children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VoiceMessageSend;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceSendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VoiceMessageSend voiceSend;

  @NonNull
  public final ImageView imageView;

  private VoiceSendBinding(@NonNull FrameLayout rootView, @NonNull VoiceMessageSend voiceSend,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.voiceSend = voiceSend;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the view is added to it below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.F3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceSendBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    // The order matters for the error. If V5 is found but wb is not, id equals R.id.wb when the
    // block is left.
    missingId: {
      id = R.id.V5;
      VoiceMessageSend voiceSend = ViewBindings.findChildViewById(rootView, id);
      if (voiceSend == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new VoiceSendBinding((FrameLayout) rootView, voiceSend, imageView);
    }
    // The failure surfaces as a NullPointerException whose message carries the resolved resource
    // name rather than the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
