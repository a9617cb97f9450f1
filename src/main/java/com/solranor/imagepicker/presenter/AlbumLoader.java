/*
 * init hooks up the folder popup, reads the media store on a thread of its own, and posts the
 * result to the main thread. There the popup is filled and the first album selected. The list
 * starts with the all-media album even when nothing could be read, so that first selection always
 * has an album. A videos album follows only when a video was seen, then one album per bucket in
 * the order first met. Popup clicks go straight to the listener.
 */
package com.solranor.imagepicker.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.solranor.imagepicker.model.Album;
import com.solranor.imagepicker.widget.FolderPopup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's albums from the media store (all photos and videos, all videos, then one
 * album a folder, newest first), lists them in the folder popup and selects the first; picking an
 * album in the popup selects that one.
 */
public class AlbumLoader {

    public interface AlbumListener {
        void onAlbumSelected(Album album);

        void onAlbumUpdated(Album album);
    }

    /**
     * Two placeholders filled from MEDIA_TYPES, so only images and videos are read.
     */
    static final String MEDIA_SELECTION = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
    static final String[] MEDIA_TYPES = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    /**
     * Posts to the main looper, so the album list and the popup are touched on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Album> albums = new ArrayList<>();
    private FolderPopup folderPopup;
    private AlbumListener listener;

    public void init(final Activity activity, FolderPopup folderPopup, AlbumListener listener) {
        this.folderPopup = folderPopup;
        this.listener = listener;
        folderPopup.setOnAlbumClickListener(new FolderPopup.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // Reads the listener field at click time.
                AlbumLoader.this.listener.onAlbumSelected(album);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Album> loaded = query(activity);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is closing when the query ends, the result is dropped and
                        // no album is selected.
                        if (activity.isFinishing()) {
                            return;
                        }
                        albums.clear();
                        albums.addAll(loaded);
                        AlbumLoader.this.folderPopup.setAlbums(albums);
                        // Index 0 is the all-media album, which query always puts first.
                        AlbumLoader.this.listener.onAlbumSelected(albums.get(0));
                    }
                });
            }
        }, "picker-albums").start();
    }

    private static List<Album> query(Activity activity) {
        Map<String, Album> folders = new LinkedHashMap<>();
        Album all = null;
        Album videos = null;
        Cursor cursor = null;
        try {
            // Columns are read by index below: 0 id, 1 path, 2 type, 3 bucket id, 4 bucket name.
            // Newest-modified first, so each album's id and path come from its newest item.
            cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.MEDIA_TYPE, "bucket_id", "bucket_display_name"},
                    MEDIA_SELECTION, MEDIA_TYPES, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                boolean video = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String bucketId = cursor.getString(3);
                // The album is made at count 0 on its first row, and every row then adds one.
                if (all == null) {
                    all = new Album(Album.ALL_ALBUM_ID, id, activity.getString(Album.ALL_ALBUM_NAME_RES), 0, path);
                }
                all.setCount(all.getCount() + 1);
                if (video) {
                    if (videos == null) {
                        videos = new Album(Album.ALL_VIDEOS_ID, id, activity.getString(Album.ALL_VIDEOS_NAME_RES), 0, path);
                    }
                    videos.setCount(videos.getCount() + 1);
                }
                // LinkedHashMap keeps buckets in the order first met, which is by each bucket's
                // newest item.
                Album folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new Album(bucketId, id, cursor.getString(4), 0, path);
                    folders.put(bucketId, folder);
                }
                folder.setCount(folder.getCount() + 1);
            }
        } catch (RuntimeException e) {
            // no media store to read (or no permission): only the empty all-photos album
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<Album> result = new ArrayList<>();
        // With no rows read, the all-media album has id 0, no path and a count of 0.
        result.add(all != null ? all : new Album(Album.ALL_ALBUM_ID, 0, activity.getString(Album.ALL_ALBUM_NAME_RES), 0, null));
        if (videos != null) {
            result.add(videos);
        }
        result.addAll(folders.values());
        return result;
    }
}
