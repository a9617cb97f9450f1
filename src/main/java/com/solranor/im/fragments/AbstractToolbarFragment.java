package com.solranor.im.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BainuTabView;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar fragment with its own left, right and center buttons plus a tab view. Visibility and
 * icons requested before the views exist are recorded in fields and applied in onViewCreated.
 */
public abstract class AbstractToolbarFragment<B extends Lifecycle> extends BaseToolbarFragment<B> implements View.OnClickListener {
   private static final Logger LOG = new Logger(AbstractToolbarFragment.class);
   private ImageButton leftButton2;
   private ImageButton rightButton2;
   private ImageButton centerButton;
   private BainuTabView tabView;
   private View dividerView;
   private int rightIconRes2;
   private int leftIconRes2;
   private int centerIconRes;
   private ObjectAnimator iconAnimator;
   private boolean rightVisible = false;
   private boolean leftVisible = false;
   private boolean centerVisible = false;
   /**
    * Neither field is read.
    */
   private final List<Integer> pendingIds = new ArrayList<>();
   private int counter = 0;

   private void onLeftClick(View v) {
      this.onDefaultLeftClick(v);
   }

   private void onRightClick(View v) {
      this.onRightButtonClick();
   }

   private void onCenterClick(View v) {
      this.onCenterAction();
   }

   protected void onCenterAction() {
   }

   /**
    * Sets the button INVISIBLE, so it keeps its layout space.
    */
   public void hideCenterButton() {
      this.centerVisible = false;
      if (this.centerButton != null) {
         this.centerButton.setVisibility(View.INVISIBLE);
      }

   }

   public void setCenterIcon(int iconResId) {
      this.centerIconRes = iconResId;
      if (this.centerButton != null) {
         this.centerButton.setImageResource(iconResId);
      }

      this.showCenterButton();
   }

   public void showCenterButton() {
      this.centerVisible = true;
      if (this.centerButton != null) {
         this.centerButton.setVisibility(View.VISIBLE);
      }

   }

   @androidx.annotation.MainThread
   protected void onPageSelected(int position) {
   }

   @Override
   protected boolean createCustomBody(LayoutInflater inflater, ViewGroup container) {
      // Inflated with attachToRoot true, so the returned view is the container itself and the
      // lookups search inside it.
      View layout = inflater.inflate(R.layout.W0, container, true);
      this.leftButton2 = (ImageButton)layout.findViewById(R.id.Q2);
      this.leftButton2.setOnClickListener((v) -> this.onLeftClick(v));
      this.rightButton2 = (ImageButton)layout.findViewById(R.id.a3);
      this.rightButton2.setOnClickListener((v) -> this.onRightClick(v));
      this.centerButton = (ImageButton)layout.findViewById(R.id.b3);
      this.centerButton.setOnClickListener((v) -> this.onCenterClick(v));
      this.tabView = (BainuTabView)layout.findViewById(R.id.a2);
      this.dividerView = layout.findViewById(R.id.Va);
      return true;
   }

   @Override
   protected void hideLeftButton() {
      this.leftVisible = false;
      if (this.leftButton2 != null) {
         this.leftButton2.setVisibility(View.INVISIBLE);
      }

   }

   @Override
   public void hideRightButton() {
      this.rightVisible = false;
      if (this.rightButton2 != null) {
         this.rightButton2.setVisibility(View.INVISIBLE);
      }

   }

   @Override
   public void setLeftIcon(int iconResId) {
      this.leftIconRes2 = iconResId;
      if (this.leftButton2 != null) {
         this.leftButton2.setImageResource(iconResId);
      }

      this.showLeftButton();
   }

   @Override
   public void setRightIcon(int iconResId) {
      this.rightIconRes2 = iconResId;
      if (this.rightButton2 != null) {
         this.rightButton2.setImageResource(iconResId);
      }

      this.showRightButton();
   }

   @Override
   protected void showLeftButton() {
      this.leftVisible = true;
      if (this.leftButton2 != null) {
         this.leftButton2.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void showRightButton() {
      this.rightVisible = true;
      if (this.rightButton2 != null) {
         this.rightButton2.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Reapplies the recorded state once the views exist. Icon fields that were never set stay 0,
      // which passes resource id 0 to setImageResource.
      ViewUtils2.setVisibility(this.leftButton2, this.leftVisible ? View.INVISIBLE : View.VISIBLE);
      ViewUtils2.setVisibility(this.rightButton2, this.rightVisible ? View.INVISIBLE : View.VISIBLE);
      ViewUtils2.setVisibility(this.centerButton, this.centerVisible ? View.INVISIBLE : View.VISIBLE);
      // This dereferences the buttons directly, so createCustomBody must have run first.
      this.rightButton2.setImageResource(this.rightIconRes2);
      this.centerButton.setImageResource(this.centerIconRes);
      this.leftButton2.setImageResource(this.leftIconRes2);
   }

   public void showTabBadge(int index) {
      NotificationValue badge = new NotificationValue();
      badge.setExtra(true);
      this.tabView.setTabUnread(index, badge);
   }

   public void hideTabBadge(int index) {
      this.tabView.setTabUnread(index, new NotificationValue());
   }
}
