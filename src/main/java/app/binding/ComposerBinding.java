/*
 * Gives typed access to a view tree from one layout: a LinearLayout root, one ImageButton, two
 * EditTexts and one TextView. inflate builds the tree and bind fills the fields, so every public
 * field is non-null once an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * Built only by bind through the private constructor; all fields are final and set once.
 */
public final class ComposerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final TextView disabledText;

  private ComposerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton sendButton,
      @NonNull EditText inputField, @NonNull EditText secondInput,
      @NonNull TextView disabledText) {
    this.rootView = rootView;
    this.sendButton = sendButton;
    this.inputField = inputField;
    this.secondInput = secondInput;
    this.disabledText = disabledText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.l, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposerBinding bind(@NonNull View rootView) {
    // Holds the ID being searched, so the error path after the labeled block can name the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.a3;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sa;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.ta;
      EditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return means all four children were found, while any
      // null jumps to the throw with id still set to the failing ID, for example ua.
      id = R.id.ua;
      TextView disabledText = ViewBindings.findChildViewById(rootView, id);
      if (disabledText == null) {
        break missingId;
      }

      return new ComposerBinding((LinearLayout) rootView, sendButton, inputField, secondInput,
          disabledText);
    }
    // getResourceName turns the numeric ID into its resource name for the message, and throwing
    // instead of returning means callers never get a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
