/*
 * Gives typed access to the nine child views of a RelativeLayout-rooted layout: a VoiceBar, an
 * ImageView, an InterceptScrollUpListView, four ImageButtons, a LinearLayout and a
 * VerticalTextView. inflate inflates the layout, attaches it when asked and passes the root to
 * bind. bind looks the nine children up by id in a fixed sequence and stops at the first one not
 * found. Only when all nine resolve does it call the private constructor, so each public field
 * refers to a view under the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.InterceptScrollUpListView;
import com.solranor.im.components.VoiceBar;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceBarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VoiceBar voiceBar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final InterceptScrollUpListView listView;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final ImageButton fourthButton;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final VerticalTextView text;

  private VoiceBarLayoutBinding(@NonNull RelativeLayout rootView, @NonNull VoiceBar voiceBar,
      @NonNull ImageView image, @NonNull InterceptScrollUpListView listView,
      @NonNull ImageButton firstButton, @NonNull ImageButton secondButton,
      @NonNull ImageButton thirdButton, @NonNull ImageButton fourthButton,
      @NonNull LinearLayout layout, @NonNull VerticalTextView text) {
    this.rootView = rootView;
    this.voiceBar = voiceBar;
    this.image = image;
    this.listView = listView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Returning the inflated RelativeLayout rather than the
    // parent is what lets bind cast it, and addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.f1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBarLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // The four ImageButtons are resolved in the order P2, S2, T2, c3. If S2 and c3 are both
    // absent, id holds R.id.S2 at the break, only that one is reported, and later lookups never
    // run.
    missingId: {
      id = R.id.N0;
      VoiceBar voiceBar = ViewBindings.findChildViewById(rootView, id);
      if (voiceBar == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.u1;
      InterceptScrollUpListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.P2;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.S2;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.T2;
      ImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.c3;
      ImageButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.o5;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.cd;
      VerticalTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All nine lookups have succeeded, so the cast of the root is the last point of failure,
      // throwing ClassCastException if the root is not a RelativeLayout.
      return new VoiceBarLayoutBinding((RelativeLayout) rootView, voiceBar, image, listView,
          firstButton, secondButton, thirdButton, fourthButton, layout, text);
    }
    // Reached only via a break; getResourceName turns the int id into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
