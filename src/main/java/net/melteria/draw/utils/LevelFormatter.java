package net.melteria.draw.utils;

import app.crypto.StringCipher;

public class LevelFormatter {
    public static String levelToText(int lever) {
        return levelToText((float) lever);
    }

    public static String levelToText(float lever) {

        String levelText = null;
        if (lever == 0) levelText = StringCipher.decrypt("");
        else if (lever == 1) levelText = StringCipher.decrypt("");
        else if (lever == 2) levelText = "";
        else if (lever == 3) return StringCipher.decrypt("");
        else if (lever == 4) return StringCipher.decrypt("");
        else if (lever == 5) return StringCipher.decrypt("");
        return levelText == null ? "" : levelText;
    }
}
