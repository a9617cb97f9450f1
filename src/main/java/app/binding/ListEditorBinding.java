/*
 * Binds layout n4, whose LinearLayout root holds a BaseListView, an ImageButton, four ImageViews,
 * two inner LinearLayouts, a FrameLayout, a RecyclerView, a LevelSeekBar, an ImageAlignmentView
 * and a TextAlignmentView. The inflate overloads inflate the layout and pass the root to bind.
 * bind resolves thirteen children by ID one after another and builds the binding only if none is
 * missing. The container field is not looked up: it is the root view itself, so container and
 * getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ImageAlignmentView;
import com.solranor.im.components.LevelSeekBar;
import com.solranor.im.components.TextAlignmentView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  /**
   * Same object as rootView, so code that changes container changes the root of the whole layout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconFourth;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final BaseListView listView;

  @NonNull
  public final LevelSeekBar levelBar;

  @NonNull
  public final ImageAlignmentView imageAlignment;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final LinearLayout panelTwo;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextAlignmentView textAlignment;

  /**
   * The parameter order differs from the lookup order in bind, so the final call there must pass
   * each local in this parameter order. The four ImageViews share one type, as do the
   * LinearLayouts, so a swap among them would still compile.
   */
  private ListEditorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionButton,
      @NonNull LinearLayout container, @NonNull FrameLayout frame, @NonNull ImageView iconFirst,
      @NonNull ImageView iconFourth, @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
      @NonNull BaseListView listView, @NonNull LevelSeekBar levelBar,
      @NonNull ImageAlignmentView imageAlignment, @NonNull LinearLayout panel,
      @NonNull LinearLayout panelTwo, @NonNull RecyclerView recycler,
      @NonNull TextAlignmentView textAlignment) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.frame = frame;
    this.iconFirst = iconFirst;
    this.iconFourth = iconFourth;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.listView = listView;
    this.levelBar = levelBar;
    this.imageAlignment = imageAlignment;
    this.panel = panel;
    this.panelTwo = panelTwo;
    this.recycler = recycler;
    this.textAlignment = textAlignment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so that bind always receives the layout's own root;
    // the requested attach happens next and throws if parent is null.
    View root = inflater.inflate(R.layout.n4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListEditorBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that a break leaves it at the ID that came back
    // null.
    int id;
    missingId: {
      id = R.id.I;
      BaseListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.J;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.K;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = R.id.L;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.M;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.n1;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.k2;
      LevelSeekBar levelBar = ViewBindings.findChildViewById(rootView, id);
      if (levelBar == null) {
        break missingId;
      }

      id = R.id.u3;
      ImageAlignmentView imageAlignment = ViewBindings.findChildViewById(rootView, id);
      if (imageAlignment == null) {
        break missingId;
      }

      id = R.id.K5;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The root layout itself serves as the container.
      LinearLayout container = (LinearLayout) rootView;

      // Lookups resume after the container step, which cannot fail, so a failure from here on
      // names whichever of m8, n8, o8 or G9 is missing first.
      id = R.id.m8;
      ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = R.id.n8;
      LinearLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = R.id.o8;
      ImageView iconFourth = ViewBindings.findChildViewById(rootView, id);
      if (iconFourth == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all thirteen IDs resolved. For example, a
      // layout lacking only G9 gets through twelve lookups and then throws naming G9.
      id = R.id.G9;
      TextAlignmentView textAlignment = ViewBindings.findChildViewById(rootView, id);
      if (textAlignment == null) {
        break missingId;
      }

      return new ListEditorBinding((LinearLayout) rootView, actionButton, container, frame,
          iconFirst, iconFourth, iconSecond, iconThird, listView, levelBar, imageAlignment, panel,
          panelTwo, recycler, textAlignment);
    }
    // getResourceName yields the package, type and entry of the missing ID, so the message
    // identifies the view by its resource name rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
