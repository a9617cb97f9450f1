package com.solranor.keyboard;

import com.solranor.im.ZugaIM;

/**
 * The older keyboard's style by the name the settings keep (a style of the app, as
 * "KeyboardDefault"); -1 when the app has no style of that name.
 */
public class StyleResolver {

    public static int getStyleId(String name) {
        ZugaIM app = ZugaIM.getInstance();
        int id = app.getResources().getIdentifier(name, "style", app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
