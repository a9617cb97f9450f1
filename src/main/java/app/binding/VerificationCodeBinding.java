/*
 * Wraps the RelativeLayout root of R.layout.d2 with its VerificationCodeView and a
 * VerticalTextView. The inflate overloads create the tree, attach it only on request, and pass it
 * to bind. bind finds cb first and ld second, throws on the first one missing, and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.im.components.VerificationCodeView;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/d2.xml — root is a RelativeLayout.
 */
public final class VerificationCodeBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final VerificationCodeView codeView;

  @NonNull
  public final VerticalTextView verticalText;

  private VerificationCodeBinding(@NonNull RelativeLayout root,
      @NonNull VerificationCodeView codeView, @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.codeView = codeView;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent-derived layout params exist until a caller adds the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment follows below only when requested, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.d2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationCodeBinding bind(@NonNull View rootView) {

    // The search covers the root's descendants only. If both IDs are missing, the exception names
    // cb because it is checked first.
    @Nullable VerificationCodeView codeView = ViewBindings.findChildViewById(rootView, R.id.cb);
    if (codeView == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cb));
    }

    @Nullable VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, R.id.ld);
    if (verticalText == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ld));
    }

    // The cast throws ClassCastException if the root is not a RelativeLayout.
    return new VerificationCodeBinding((RelativeLayout) rootView, codeView, verticalText);
  }
}
