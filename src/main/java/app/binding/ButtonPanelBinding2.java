/*
 * Gives typed access to the views of one LinearLayout-rooted layout: several
 * VerticalMaterialButton and VerticalTextView views, two container layouts, and nested bindings
 * for three TwoVerticalTextBinding3 rows and one ShadowTextViewBinding row. Callers either inflate
 * the layout through an inflate overload, which always ends by calling bind, or call bind on a
 * view they already have. bind finds every required child by id in a fixed order and builds the
 * object only when all of them are present. As a result, a constructed binding never has a null
 * field, and each field is set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.verticalwidget.VerticalMaterialButton;
import com.solranor.widgets.VerticalTextView;

public final class ButtonPanelBinding2 implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; it is the same object given to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalMaterialButton buttonOne;

  @NonNull
  public final VerticalMaterialButton buttonTwo;

  @NonNull
  public final VerticalMaterialButton buttonThree;

  @NonNull
  public final VerticalMaterialButton buttonFour;

  @NonNull
  public final VerticalMaterialButton buttonFive;

  @NonNull
  public final VerticalMaterialButton buttonSix;

  @NonNull
  public final LinearLayoutCompat panel;

  /**
   * Holds the binding for an included row, not the row's raw view, so that row's own children are
   * reached through this object.
   */
  @NonNull
  public final TwoVerticalTextBinding3 rowOne;

  @NonNull
  public final TwoVerticalTextBinding3 rowTwo;

  @NonNull
  public final TwoVerticalTextBinding3 rowThree;

  /**
   * Built like the rows from a view found by id, but wrapped by ShadowTextViewBinding.bind
   * instead.
   */
  @NonNull
  public final ShadowTextViewBinding switchRow;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final VerticalTextView subtitleView;

  @NonNull
  public final VerticalTextView valueView;

  @NonNull
  public final VerticalTextView captionView;

  @NonNull
  public final VerticalTextView hintView;

  @NonNull
  public final VerticalTextView footerView;

  @NonNull
  public final VerticalTextView badgeView;

  @NonNull
  public final VerticalTextView iconLabel;

  @NonNull
  public final VerticalTextView statusView;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * nothing is checked again here.
   */
  private ButtonPanelBinding2(@NonNull LinearLayout rootView,
      @NonNull VerticalMaterialButton buttonOne, @NonNull VerticalMaterialButton buttonTwo,
      @NonNull VerticalMaterialButton buttonThree, @NonNull VerticalMaterialButton buttonFour,
      @NonNull VerticalMaterialButton buttonFive, @NonNull VerticalMaterialButton buttonSix,
      @NonNull LinearLayoutCompat panel, @NonNull TwoVerticalTextBinding3 rowOne,
      @NonNull TwoVerticalTextBinding3 rowTwo, @NonNull TwoVerticalTextBinding3 rowThree,
      @NonNull ShadowTextViewBinding switchRow, @NonNull LinearLayout container,
      @NonNull VerticalTextView titleView, @NonNull VerticalTextView subtitleView,
      @NonNull VerticalTextView valueView, @NonNull VerticalTextView captionView,
      @NonNull VerticalTextView hintView, @NonNull VerticalTextView footerView,
      @NonNull VerticalTextView badgeView, @NonNull VerticalTextView iconLabel,
      @NonNull VerticalTextView statusView) {
    this.rootView = rootView;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.panel = panel;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.switchRow = switchRow;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.captionView = captionView;
    this.hintView = hintView;
    this.footerView = footerView;
    this.badgeView = badgeView;
    this.iconLabel = iconLabel;
    this.statusView = statusView;
  }

  /**
   * Returns the top view of the layout, which a caller adds to a hierarchy itself when it inflated
   * without attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root gets no layout params from a parent and stays
   * detached.
   */
  @NonNull
  public static ButtonPanelBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPanelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root instead of
    // parent; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.n, parent, false);
    // Attaching is done by hand after inflation; attachToParent true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding starts from the inflated root whether or not it was attached, so the same lookups
    // work in both cases.
    return bind(root);
  }

  /**
   * Lookups search beneath rootView; any failed check breaks out of the labeled block with id
   * still holding the id that failed. Checking stops at the first missing view, so only that one
   * is reported even when several are absent.
   */
  @NonNull
  public static ButtonPanelBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.d0;
      VerticalMaterialButton buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.i0;
      VerticalMaterialButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.j0;
      VerticalMaterialButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.m0;
      VerticalMaterialButton buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.o0;
      VerticalMaterialButton buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = R.id.p0;
      VerticalMaterialButton buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      id = R.id.f2;
      LinearLayoutCompat panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.y3;
      // An included row is found as a plain View and wrapped only after its null check, so the
      // nested bind never receives null.
      View rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method unchanged, and the ids
      // after it are not looked up.
      TwoVerticalTextBinding3 binding_rowOne = TwoVerticalTextBinding3.bind(rowOne);

      id = R.id.z3;
      View rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }
      TwoVerticalTextBinding3 binding_rowTwo = TwoVerticalTextBinding3.bind(rowTwo);

      id = R.id.D3;
      View rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }
      TwoVerticalTextBinding3 binding_rowThree = TwoVerticalTextBinding3.bind(rowThree);

      id = R.id.I3;
      View switchRow = ViewBindings.findChildViewById(rootView, id);
      if (switchRow == null) {
        break missingId;
      }
      ShadowTextViewBinding binding_switchRow = ShadowTextViewBinding.bind(switchRow);

      id = R.id.Oa;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.hc;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.id;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.jd;
      VerticalTextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.ld;
      VerticalTextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.td;
      VerticalTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.zd;
      VerticalTextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.Ad;
      VerticalTextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.Dd;
      VerticalTextView iconLabel = ViewBindings.findChildViewById(rootView, id);
      if (iconLabel == null) {
        break missingId;
      }

      id = R.id.Ed;
      VerticalTextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ButtonPanelBinding2((LinearLayout) rootView, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, panel, binding_rowOne, binding_rowTwo, binding_rowThree, binding_switchRow, container, titleView, subtitleView, valueView, captionView, hintView, footerView, badgeView, iconLabel, statusView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block, and a layout that lacks a required
    // view fails here rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
