/*
 * Shows a modal, non-cancelable spinner: a dialog fragment with a transparent, title-less window
 * and a rotating progress icon. showProgress attaches this instance to the activity's fragment
 * manager under a fixed tag and returns silently when the activity is null or finishing;
 * dismissProgress removes it again. onCreateView prepares the dialog window before inflating the
 * layout and starting the rotation.
 */
package com.solranor.video.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.video.R;
import com.solranor.video.record.RecordConfig;

public class ProgressFragment extends DialogFragment {

    public final void showProgress(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        setCancelable(false);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding with a tag shows the dialog once the transaction runs; commit() executes later on
        // the main thread and throws if the activity has already saved its state.
        transaction.add(this, "progress bar");
        transaction.commit();
    }

    public final void dismissProgress() {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_progress, container);
        ImageView imageView = view.findViewById(R.id.progress_icon);
        Animation animation = AnimationUtils.loadAnimation(RecordConfig.getAppContext(), R.anim.progress_rotate);
        imageView.startAnimation(animation);
        return view;
    }

}
