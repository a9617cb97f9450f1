/*
 * Builds a sample screen that exercises several custom views and navigation paths. When the view
 * is created, it reads up to ten bytes from a file on external storage and logs the count. It also
 * draws a drawable span over the end of a sample string, shows the keyboard on a vertical edit
 * field, and loads one image into a group profile view. Buttons open other fragments. RefreshEvent
 * and ScaleEvent are handled on the main thread, and the fragment leaves the EventBus when its
 * view is destroyed. onOtherSpaceTouch relies on touchTargetView, which is assigned in
 * onViewCreated.
 */
package com.solranor.im.fragments;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.DrawableTextSpan;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.LongClickableVerticalTextView;
import com.solranor.im.events.RefreshEvent;
import com.solranor.im.events.ScaleEvent;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.sign.PhoneInputFragment2;
import com.solranor.im.mvp.topic.TopicFragment;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemoFragment extends KeyboardAwareFragment {
    private static final Logger LOG = new Logger(DemoFragment.class);

    static boolean debugEnabled = true;
    private View touchTargetView;

    private void resetState() {
    }

    @Override
    protected void applyKeyboardOffset(int i) {

    }

    @Override
    protected void applyKeyboardInset(int i) {

    }

    @Override
    public void onSelected(int type) {

    }

    @Override
    protected void deliverMediaResult(int type, MediaData... medias) {
    }

    @Override
    public boolean onOtherSpaceTouch(MotionEvent event) {
        // The touch's raw screen coordinates are tested against touchTargetView's on-screen
        // rectangle, and a null rectangle gives false.
        Rect r = ScreenUtils.getRectOnScreen(touchTargetView);
        return r != null && r.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking isRegistered first lets this run whether or not the fragment subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScaleEvent event) {
        // The event's scale is handed straight to the progress display as its percentage.
        setProgressPercent(event.getScale());
    }

    private void openSecondFragment(View view) {
        startFragment(InputFieldFragment.class, null);
    }

    private void openSignFragment(View view) {
        startFragment(PhoneInputFragment2.class, null);
    }

    private void openTopicFragment(View view) {
        // The tag is the class name with 1 appended, the same number as the topic ID in the
        // arguments, so each topic gets its own tag.
        Bundle b = TopicFragment.withTopicId(null, 1L);
        String tag = TopicFragment.class.getName();
        startFragment(TopicFragment.class, b, tag + 1);
    }

    private void onLongPressTip(VerticalTextView tv, int whichButton, int y) {
        Toast.makeText(getContext(), "Long Press", Toast.LENGTH_SHORT).show();
    }

    private void onTipClick(View v) {
        Toast.makeText(getContext(), "clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected View createContentView2(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.f5, viewGroup, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        File sd = Environment.getExternalStorageDirectory();
        File f = new File(sd, "test");
        LOG.debug("file: " + f.getAbsolutePath());
        try (FileInputStream fi = new FileInputStream(f)) {
            // At most ten bytes are read; read returns -1 for an empty file, and a missing file is
            // reported through the catch below.
            byte[] data = new byte[10];
            int rl = fi.read(data);
            LOG.debug("readLength: " + rl);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }

        view.findViewById(R.id.K0).setOnClickListener(v -> {
        });

        VerticalTextView textView = view.findViewById(R.id.D9);
        // Formatting with Locale.US keeps the digit ASCII, giving "VIP2".
        String s = String.format(Locale.US, "VIP%d", 2);
        SpannableString spannableString = new SpannableString("hahahahahhaha " + s);
        Drawable drawable = ResourceUtils.getDrawable(getContext(),
                R.drawable.c9);
        DrawableTextSpan span = new DrawableTextSpan(drawable, ResourceUtils.getDimension(R.dimen.h0));
        // The span covers exactly the formatted suffix. The prefix is 14 characters and "VIP2" is
        // 4, so the length is 18, start is 14 and end is 18.
        int start = spannableString.length() - s.length();
        int end = spannableString.length();
        LOG.debug("start: " + start + " end: " + end);
        // With exclusive-exclusive, text typed at either edge of the range is not drawn by the
        // span.
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setBackgroundColor(Color.RED);
        textView.setText(spannableString);

        view.findViewById(R.id.Ld).setOnClickListener(this::openTopicFragment);
        // Returning true consumes the long press, so no click or further handling follows it.
        view.findViewById(R.id.Wa).setOnLongClickListener((v) -> true);
        LongClickableVerticalTextView tv = view.findViewById(R.id.R4);
        tv.setLongPressListener(this::onLongPressTip);
        tv.setOnClickListener(this::onTipClick);

        VerticalTextAppearanceEditText edit = view.findViewById(R.id.J1);
        // The keyboard is requested before the text is set, so the field is already focused when
        // it is filled.
        showKeyboard(edit);
        edit.setText("jfldjfldjfdlfjd");
        touchTargetView = view.findViewById(R.id.E9);
        touchTargetView.setOnClickListener(this::openSecondFragment);
        view.findViewById(R.id.Gd).setOnClickListener(this::openSignFragment);

        GroupProfileView groupProfileView = view.findViewById(R.id.z2);
        groupProfileView.setBackgroundColor(Color.RED);
        List<String> members = new ArrayList<>();
        members.add("https://nimg.ws.126.net/?url=http%3A%2F%2Fdingyue.ws.126.net%2F2022%2F0415%2F686fb5a6j00raca2v002zc000hs00qnc.jpg&thumbnail=660x2147483647&quality=80&type=jpg");
        // The list holds one entry, so the comma-joined string is just that URL.
        groupProfileView.setImages(String.join(",", members), true, ImageLoader.withFragment(this));
    }
}
