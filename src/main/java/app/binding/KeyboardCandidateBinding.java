/*
 * Binds a keyboard container layout that holds one candidate view. Either inflate overload builds
 * the view and passes it to bind, which requires the candidate child to be present and the root to
 * be a KeyboardContainerLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.KeyboardContainerLayout;
import com.solranor.ime.keyboard.CandidateView;

public final class KeyboardCandidateBinding implements ViewBinding {
  @NonNull
  private final KeyboardContainerLayout root;

  @NonNull
  public final CandidateView candidateView;

  private KeyboardCandidateBinding(@NonNull KeyboardContainerLayout root,
      @NonNull CandidateView candidateView) {
    this.root = root;
    this.candidateView = candidateView;
  }

  @Override
  @NonNull
  public KeyboardContainerLayout getRoot() {
    return root;
  }

  @NonNull
  public static KeyboardCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.J0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardCandidateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.W0;
      CandidateView candidateView = ViewBindings.findChildViewById(rootView, id);
      if (candidateView == null) {
        break missingId;
      }

      // The root is cast to the container type returned by getRoot, so a layout whose root is
      // another class fails here with ClassCastException.
      return new KeyboardCandidateBinding((KeyboardContainerLayout) rootView, candidateView);
    }
    // Only the candidate lookup can fail, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
