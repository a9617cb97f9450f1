/*
 * Shows an untitled dialog with a transparent background, whose image runs the loading animation
 * while work is going on. Callers add it to an Activity with showLoading and remove it with
 * hideLoading.
 */
package com.solranor.video.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.solranor.video.R;
import com.solranor.video.record.RecordConfig;

public class LoadingDialog extends DialogFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when the view is created, so getDialog is used here without a
        // null check.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The title feature is requested before the inflated view becomes the dialog's content,
        // which is the order the window requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.loding_dialog, container);

        ImageView spaceshipImage = v.findViewById(R.id.img);

        // Uses the application context from RecordConfig instead of the dialog's own context to
        // load the animation.
        Animation hyperspaceJump = AnimationUtils.loadAnimation(RecordConfig.getAppContext(), R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJump);

        return v;
    }

    public final void showLoading(Activity act) {
        // A missing or finishing activity skips the transaction, so a fragment is never added to a
        // dying activity.
        if (null == act || act.isFinishing()){
            return;
        }
        // Back presses and outside touches do not dismiss the dialog; only hideLoading does.
        setCancelable(false);
        FragmentTransaction transaction = act.getFragmentManager().beginTransaction();
        transaction.add(this, "progress bar");
        // Committing with state loss avoids an exception when showLoading runs after the activity
        // has saved its state; the dialog is then not restored.
        transaction.commitAllowingStateLoss();
    }

    public final void hideLoading() {
        // Dismissing with state loss likewise works after the state has been saved.
        dismissAllowingStateLoss();
    }
}
