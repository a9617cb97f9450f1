/*
 * Shows two image slots, front and back, and lets the user fill either one from the camera or the
 * media picker. A tap on a slot opens the options dialog and records the side in frontSelected.
 * onSelected starts the capture, and deliverMediaResult then hands the single resulting Uri to the
 * presenter: setAvatar for the front, uploadAvatar for the back. showAvatar and uploadAvatar draw
 * an image into the front and back slot. The submit button stays inert until showNickname enables
 * it and is disabled again by onSaveSuccess. onBack shows a toast and pops the back stack to the
 * EditableListFragment entry.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.fragments.EditableListFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.Media;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class DualPhotoFragment extends BaseMediaFragment<AvatarView> implements ProfileEditView, View.OnClickListener, VerticalTextView.SpanClickListener {

    private VerticalButton submitButton;
    private AvatarView certificationPresenter;
    private ImageView frontImage;
    private ImageView backImage;
    private ViewGroup frontPlaceholder;
    private ViewGroup backPlaceholder;
    // Whether the next picked image belongs to the front side
    private boolean frontSelected = true;

    @Override
    public void showAvatar(@NonNull Uri uri) {
        // Visibility is only written when it differs. INVISIBLE, unlike GONE, keeps the
        // placeholder's space, so the layout does not shift when the image appears.
        if (frontPlaceholder.getVisibility() != View.INVISIBLE) frontPlaceholder.setVisibility(View.INVISIBLE);
        if (frontImage.getVisibility() != View.VISIBLE) frontImage.setVisibility(View.VISIBLE);
        ImageLoader.withFragment(this).load(uri).into(frontImage);
    }


    @Override
    public void showNickname() {
        // This is the only place the submit button gets its click listener, because onViewCreated
        // never attaches one. Until this is called, submit taps do nothing.
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... datas) {
        // Only a result with exactly one item is used; longer arrays, a null item or a null Uri
        // are ignored. The picker is opened with a limit of 1, so a normal pick passes this check.
        if (datas != null && datas.length == 1) {
            Media media = datas[0];
            if (media != null && media.getUri() != null) {
                // frontSelected was set by onClick before the dialog; the result arrives later, so
                // the flag decides which presenter method receives the Uri.
                if (frontSelected) {
                    certificationPresenter.setAvatar(media.getUri());
                } else {
                    certificationPresenter.uploadAvatar(media.getUri());
                }
            }
        }

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h2, container, false);
    }

    @Override
    public void onSpanClick(VerticalTextView view, ClickableSpan span, boolean isMonitored) {
        if (span != null && getContext() != null) {
            // The span is only checked for null; any span click opens ImagePickerFragment.
            openFragment(ImagePickerFragment.class, null, true, false);
        }
    }

    @Override
    public void onSaveSuccess() {
        // Removing the listener as well as disabling the button keeps a saved form from being
        // submitted again.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(null);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void showLoading4() {
        showLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onSelected(int position) {
        switch (position) {
            case -101: {
                // Camera and picker get the same 86 and 54 crop arguments, so both sources yield
                // images cropped the same way. The picker allows one item, to match
                // deliverMediaResult.
                openCameraWithCrop(true, 86, 54);
                break;
            }
            case -102:
                openMediaPicker(1, false, true, 86, 54);
                break;
        }
    }



    @Override
    public void onClick(View v) {
        // The dialog opens first and the flag is set right after. It is read only when a media
        // result comes back, which happens after a dialog choice.
        if (v == frontImage || v == frontPlaceholder) {
            showOptionsDialog();
            frontSelected = true;
        } else if (v == backImage || v == backPlaceholder) {
            showOptionsDialog();
            frontSelected = false;
        } else if (v == submitButton) {
            // Submit does not read the images here; it only calls onAvatarCleared on the
            // presenter.
            certificationPresenter.onAvatarCleared();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frontImage = view.findViewById(R.id.p4);
        backImage = view.findViewById(R.id.e4);
        frontPlaceholder = view.findViewById(R.id.m3);
        backPlaceholder = view.findViewById(R.id.l3);
        submitButton = view.findViewById(R.id.q3);

        // Both placeholder containers hold a child with the same id zc, so searching within each
        // container gives two distinct text views.
        VerticalTextView placeholderFront = frontPlaceholder.findViewById(R.id.zc);
        VerticalTextView placeholderBack = backPlaceholder.findViewById(R.id.zc);
        VerticalTextView hint = view.findViewById(R.id.r3);

        placeholderFront.setText(getString(R.string.F7));
        placeholderBack.setText(getString(R.string.z3));
        hint.setText(getString(R.string.nd));
        submitButton.setText(getString(R.string.md));

        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        frontPlaceholder.setOnClickListener(this);
        backPlaceholder.setOnClickListener(this);

        // The presenter is created after every view is bound, because its callbacks write into
        // these views.
        certificationPresenter = new UploadCertificationPresenter(this);
    }

    @Override
    public void uploadAvatar(@NonNull Uri uri) {
        if (backPlaceholder.getVisibility() != View.INVISIBLE) backPlaceholder.setVisibility(View.INVISIBLE);
        if (backImage.getVisibility() != View.VISIBLE) backImage.setVisibility(View.VISIBLE);
        ImageLoader.withFragment(this).load(uri).into(backImage);
    }

    @Override
    public void onBack() {
        showSuccessToast();
        // Flag 1 is POP_BACK_STACK_INCLUSIVE: entries are popped down to and including the one
        // named after EditableListFragment, if such a named entry exists.
        requireActivity().getSupportFragmentManager().popBackStackImmediate(EditableListFragment.class.getName(), 1);
    }

}
