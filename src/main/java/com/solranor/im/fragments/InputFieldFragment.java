/*
 * Keeps the content area above an on-screen keyboard by animating the bottom padding of the
 * content container. When input starts, the padding grows from 0 to the reported keyboard height
 * over 300 ms. When input finishes, it shrinks from the stored height back to 0. Starting either
 * animation cancels one that is still running, so only one runs at a time. onViewCreated must run
 * first: it finds the container and registers a pre-draw listener that records the container's
 * height once layout gives it one. onDestroyView unregisters that listener.
 */
package com.solranor.im.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.mvp.base.SimpleAnimatorListener;
import com.solranor.ime.keyboard.activities.KeyboardFocusHelper;
import com.solranor.widgets.VerticalEditText;

public class InputFieldFragment extends BaseToolbarFragment implements ViewTreeObserver.OnPreDrawListener, KeyboardFocusHelper.EditTextListener {
   /**
    * Container whose bottom padding is animated. It is set in onViewCreated, so every method that
    * touches it needs the view to have been created.
    */
   private ViewGroup contentContainer;
   private int measuredHeight;
   private ValueAnimator paddingAnimator;
   /**
    * Height passed to the last onInputStarted call. onInputFinished animates down from it, and it
    * stays 0 if input never started.
    */
   private int keyboardHeight;
   private VerticalEditText inputEditText;

   /**
    * Keeps the current top, left and right padding and replaces only the bottom with the
    * animator's current integer value.
    */
   private void animatePaddingIn(ValueAnimator animation) {
      int progress = this.contentContainer.getPaddingTop();
      int left = this.contentContainer.getPaddingLeft();
      int right = this.contentContainer.getPaddingRight();
      this.contentContainer.setPadding(left, progress, right, (Integer)animation.getAnimatedValue());
   }

   private void animatePaddingOut(ValueAnimator animation) {
      int progress = this.contentContainer.getPaddingTop();
      int left = this.contentContainer.getPaddingLeft();
      int right = this.contentContainer.getPaddingRight();
      this.contentContainer.setPadding(left, progress, right, (Integer)animation.getAnimatedValue());
   }

   private void onDebugClick(View v) {
      Toast.makeText(this.getContext(), "clicked........", Toast.LENGTH_SHORT).show();
   }

   @Override
   protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.e2, container, false);
      return view;
   }

   @Override
   public void onInputFinished(VerticalEditText editText) {
      // The new animation starts from the full keyboard height, not from the padding a cancelled
      // animation had reached, so the bottom padding jumps to that height on the first frame.
      if (this.paddingAnimator != null && this.paddingAnimator.isRunning()) {
         this.paddingAnimator.cancel();
         this.paddingAnimator = null;
      }

      this.paddingAnimator = new ValueAnimator();
      this.paddingAnimator.setDuration(300L);
      this.paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      this.paddingAnimator.setIntValues(this.keyboardHeight, 0);
      this.paddingAnimator.addUpdateListener((value) -> this.animatePaddingIn(value));
      this.paddingAnimator.addListener(new SimpleAnimatorListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }
      });
      this.paddingAnimator.start();
   }

   @Override
   public void onInputStarted(int keyboardHeight, VerticalEditText editText) {
      this.keyboardHeight = keyboardHeight;
      if (this.paddingAnimator != null && this.paddingAnimator.isRunning()) {
         this.paddingAnimator.cancel();
         this.paddingAnimator = null;
      }

      this.paddingAnimator = new ValueAnimator();
      this.paddingAnimator.setDuration(300L);
      this.paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      this.paddingAnimator.setIntValues(0, keyboardHeight);
      this.paddingAnimator.addUpdateListener((value) -> this.animatePaddingOut(value));
      this.paddingAnimator.start();
   }

   @Override
   protected void onRightButtonClick() {
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
   }

   /**
    * Called before each frame until the container has a positive size. getHeight is 0 before
    * layout, so the measured height is tried next, and the listener removes itself only once one
    * of them is positive. Returning true lets the frame draw.
    */
   @Override
   public boolean onPreDraw() {
      this.measuredHeight = this.contentContainer.getHeight();
      if (this.measuredHeight == 0) {
         this.measuredHeight = this.contentContainer.getMeasuredHeight();
      }

      if (this.measuredHeight > 0) {
         this.contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
      }

      return true;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.contentContainer = (ViewGroup)view.findViewById(R.id.g2);
      this.inputEditText = (VerticalEditText)view.findViewById(R.id.J1);
      this.contentContainer.getViewTreeObserver().addOnPreDrawListener(this);
      view.findViewById(R.id.L0).setOnClickListener((v) -> this.onDebugClick(v));
   }

}
