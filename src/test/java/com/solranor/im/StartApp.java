package com.solranor.im;

import com.solranor.im.testing.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The start command (README "Start"): starts the stub server (stubs/server; the app's server setting points at it),
 * launches the manifest's launcher activity, prints the texts of the screen it reaches and writes a PNG of it
 * (target/start.png, or -Dstart.png=FILE). -Dstart.click="text 1,text 2" clicks the views showing those texts in
 * turn before the screen is printed. Not a test (its name doesn't end in Test): run it with
 * mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + StubServer.start());
        Screen screen = Screen.launch();
        String clicks = System.getProperty("start.click", "");
        for (String text : clicks.split(",")) {
            if (!text.trim().isEmpty()) {
                screen.click(text.trim());
            }
        }
        System.out.println("Screen: " + screen.activity().getClass().getName());
        for (String text : Screen.texts()) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Screen.png(png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
