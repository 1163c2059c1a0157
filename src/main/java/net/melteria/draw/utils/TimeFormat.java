package net.melteria.draw.utils;

import java.text.SimpleDateFormat;

import app.crypto.StringCipher;

public class TimeFormat {

    public static String formatDuration(int currentPos) {
        if (currentPos < 0) {
            return StringCipher.decrypt("");
        }
        String hrsText = StringCipher.decrypt("");
        if (currentPos >= 60) {
            int minute = currentPos / 60;
            if (minute < 10) {
                hrsText = StringCipher.decrypt("") + minute;
            } else {
                hrsText = minute + "";
            }
        }

        int rest = currentPos % 60;
        String secText;
        if (rest < 10) {
            secText = StringCipher.decrypt("") + rest;
        } else {
            secText = rest + "";
        }

        return hrsText + StringCipher.decrypt("") + secText;
    }

    public static String formatDate(long timestamp) {
        String format = StringCipher.decrypt("");
        SimpleDateFormat datetimeFormat = new SimpleDateFormat(format);
        return datetimeFormat.format(timestamp);
    }
}
