/*
 * Binds a RelativeLayout-rooted layout with a title, a countdown button, a code input view and a
 * label. inflate creates the view detached, attaches it when attachToParent is set, and calls
 * bind, which resolves ya, bb, cb and ld in that order. Construction happens only after all four
 * are found; otherwise bind throws, naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.components.VerificationCodeCountDownButton;
import com.solranor.im.components.VerificationCodeView;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerificationBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final VerificationCodeCountDownButton countDownButton;

  @NonNull
  public final VerificationCodeView codeInput;

  @NonNull
  public final VerticalTextView label;

  private VerificationBinding2(@NonNull RelativeLayout root, @NonNull TextView title,
      @NonNull VerificationCodeCountDownButton countDownButton,
      @NonNull VerificationCodeView codeInput, @NonNull VerticalTextView label) {
    this.root = root;
    this.title = title;
    this.countDownButton = countDownButton;
    this.codeInput = codeInput;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerificationBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so layout params resolve, but attaching is left to addView below; a null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.Y1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ya;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bb;
      // The declared type picks the cast: a view under bb that is not a
      // VerificationCodeCountDownButton throws ClassCastException here rather than the
      // missing-view error.
      VerificationCodeCountDownButton countDownButton = ViewBindings.findChildViewById(rootView, id);
      if (countDownButton == null) {
        break missingId;
      }

      id = R.id.cb;
      VerificationCodeView codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.ld;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new VerificationBinding2((RelativeLayout) rootView, title, countDownButton, codeInput, label);
    }
    // id names the step that failed; e.g. with title and button found and cb missing, the message
    // gives cb's resource name and ld is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
