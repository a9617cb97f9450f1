package com.solranor.im.mvp.meidaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.FragmentContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The media viewer as the screens open it (a pager over the window, the screen's MediaOptionsPresenter on a long
 * press): a long-pressed photo is saved to the phone's gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo(String name) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The icon an icon toast shows (ToastHelper.makeIconToast). */
    private static int iconOf(android.widget.Toast toast) {
        android.widget.ImageView icon = find(toast.getView(), android.widget.ImageView.class);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void longPressedPhotoIsSavedToTheGallery() throws Exception {
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        List<MediaContent> photos = new ArrayList<>();
        photos.add(new MediaContent(Uri.fromFile(photo("a.png"))));
        photos.add(new MediaContent(Uri.fromFile(photo("b.png"))));
        MediaViewer viewer = new MediaViewer.Builder().setMediaList(photos).setStartPosition(1).build();
        viewer.setLongClickListener(new MediaOptionsPresenter<>(screen, false, false, true));
        viewer.showFromActivity(screen, null, null);
        idle();
        assertTrue(viewer.isShowing());

        MediaViewerPager pager = find(screen.getWindow().getDecorView(), MediaViewerPager.class);
        assertNotNull(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(viewer.onLongClick(pager));

        Dialog options = ShadowDialog.getLatestDialog();
        RecyclerView items = find(options.getWindow().getDecorView(), RecyclerView.class);
        items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 800, 400);
        // only saving is on for this screen's presenter
        assertEquals(1, items.getAdapter().getItemCount());
        // the row's click as the list hands it to the dialog
        ((com.solranor.im.components.ListSelectDialog) options).onItemClick(items.getChildAt(0), 0, 0);
        // the copy runs on the app's worker thread, its toast on the main thread
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            idle();
        }

        assertFalse(options.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.zf, iconOf(ShadowToast.getLatestToast()));
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().stream().anyMatch(insert ->
                insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        && insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("zuga_")));
    }
}
