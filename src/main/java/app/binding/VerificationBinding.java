/*
 * Binds a RelativeLayout root holding a VerificationAssistEditText and six TextViews, each found
 * by its own ID. bind checks them in a fixed order and stops at the first one that is absent. Only
 * when all seven are found does it build the binding. Both inflate overloads create the tree and
 * then call bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VerificationAssistEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VerificationAssistEditText input;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  private VerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull VerificationAssistEditText input, @NonNull TextView textOne,
      @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull TextView textFour,
      @NonNull TextView textFive, @NonNull TextView textSix) {
    this.rootView = rootView;
    this.input = input;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.A5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // The lookup order is L1, ca, da, ea, fa, ga, ha. For example, if L1, ca and da are found but
    // ea is absent, id holds ea at the break, the message names ea, and fa, ga and ha are never
    // looked up.
    missingId: {
      id = R.id.L1;
      // The edit text is checked first, so if it is absent none of the TextViews are searched.
      VerificationAssistEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.ca;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.da;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.ea;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.fa;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.ga;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      // This is the last lookup; the constructor runs only after it succeeds.
      id = R.id.ha;
      TextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all seven
      // children were found.
      return new VerificationBinding((RelativeLayout) rootView, input, textOne, textTwo,
          textThree, textFour, textFive, textSix);
    }
    // getResourceName turns the integer ID left in id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
