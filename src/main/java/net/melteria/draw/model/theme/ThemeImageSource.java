package net.melteria.draw.model.theme;

import app.crypto.StringCipher;

public class ThemeImageSource {

    public static final String tab_paint = StringCipher.decrypt("");

    public static final String tab_home = StringCipher.decrypt("");

    public static final String tab_home_sel = StringCipher.decrypt("");

    public static final String tab_search = StringCipher.decrypt("");

    public static final String tab_search_sel = StringCipher.decrypt("");

    public static final String tab_message = StringCipher.decrypt("");

    public static final String tab_message_sel = StringCipher.decrypt("");

    public static final String tab_more = StringCipher.decrypt("");

    public static final String tab_more_sel = StringCipher.decrypt("");
}
