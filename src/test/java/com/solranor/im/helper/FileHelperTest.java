package com.solranor.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which scanned texts are the app's own QR codes (read by key on the server) and which are opened
 * as links.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Test
    public void onlyTheAppsCodeUrlsCarryAKey() {
        assertEquals("k1", FileHelper.getKey(" https://www.app.example/qrcode?key=k1\n"));
        // a code URL without its key, another page, a non-hierarchical text: opened as links
        assertNull(FileHelper.getKey("https://www.app.example/qrcode"));
        assertNull(FileHelper.getKey("https://www.app.example/web/share/group_invite/id/x"));
        assertNull(FileHelper.getKey("mailto:someone@app.example"));
    }
}
