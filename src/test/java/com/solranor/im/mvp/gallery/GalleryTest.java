package com.solranor.im.mvp.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.FragmentContainerActivity;
import com.solranor.im.events.PhotosEvent;
import com.solranor.im.mvp.bean.MediaData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The composer's gallery (MomentComposeFragment.openGallery starts GalleryFragment with the picked photos; from the
 * start in CaptureJobsTest): it shows them in a grid, and its submit button hands the arrangement back as a
 * PhotosEvent and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The subscriber sits in its own class: JUnit reads the test class's annotations outside Robolectric's sandbox. */
    public static class Subscriber {
        PhotosEvent received;

        @Subscribe
        public void onPhotos(PhotosEvent event) {
            received = event;
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(subscriber);
    }

    private MediaData photo(String name) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return MediaData.fromUriAndMimeType(RuntimeEnvironment.getApplication(), Uri.fromFile(file), "image/png");
    }

    @Test
    public void galleryShowsThePickedPhotosAndHandsThemBack() throws Exception {
        EventBus.getDefault().register(subscriber);
        ArrayList<MediaData> picked = new ArrayList<>();
        picked.add(photo("a.png"));
        picked.add(photo("b.png"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.KEY_FRAGMENT_CLASS, GalleryFragment.class.getName())
                .putParcelableArrayListExtra(GalleryFragment.PHOTOS_KEY, picked);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = screen.findViewById(R.id.j8);
        assertEquals(2, grid.getAdapter().getItemCount());
        View submit = screen.findViewById(R.id.A0);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, subscriber.received.getPhotos().size());
        assertEquals(picked.get(0).getUri(), subscriber.received.getPhotos().get(0).getUri());
        assertEquals(picked.get(1).getUri(), subscriber.received.getPhotos().get(1).getUri());
        assertTrue(screen.isFinishing());
    }
}
