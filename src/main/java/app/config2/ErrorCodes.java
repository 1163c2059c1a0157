package app.config2;

import android.util.SparseArray;

import java.io.File;

import app.crypto.StringCipher;

public class ErrorCodes {
    public static boolean enabled = false;

    public static SparseArray<String> errorMessages = new SparseArray<>();
    public static String[] storageDirs = new String[]{
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    static {
        errorMessages.put(1001, StringCipher.decrypt(""));
        errorMessages.put(1002, StringCipher.decrypt(""));
        errorMessages.put(1003, StringCipher.decrypt(""));
        errorMessages.put(1004, StringCipher.decrypt(""));
        errorMessages.put(1005, StringCipher.decrypt(""));
        errorMessages.put(1006, StringCipher.decrypt(""));
        errorMessages.put(1007, StringCipher.decrypt(""));
        errorMessages.put(1008, StringCipher.decrypt(""));
        errorMessages.put(1009, StringCipher.decrypt(""));
        errorMessages.put(1010, StringCipher.decrypt(""));
        errorMessages.put(1011, StringCipher.decrypt(""));
        errorMessages.put(1012, StringCipher.decrypt(""));
        errorMessages.put(1013, StringCipher.decrypt(""));
        errorMessages.put(1014, StringCipher.decrypt(""));
        errorMessages.put(1015, StringCipher.decrypt(""));
        errorMessages.put(1016, StringCipher.decrypt(""));
        errorMessages.put(1017, StringCipher.decrypt(""));
        errorMessages.put(1018, StringCipher.decrypt(""));
        errorMessages.put(1019, StringCipher.decrypt(""));
        errorMessages.put(1020, StringCipher.decrypt(""));
        errorMessages.put(1021, StringCipher.decrypt(""));
        errorMessages.put(1022, StringCipher.decrypt(""));
        errorMessages.put(1023, StringCipher.decrypt(""));
        errorMessages.put(1024, StringCipher.decrypt(""));
    }

    static {
        errorMessages.put(2001, StringCipher.decrypt(""));
        errorMessages.put(2002, StringCipher.decrypt(""));
        errorMessages.put(2003, StringCipher.decrypt(""));
        errorMessages.put(2004, StringCipher.decrypt(""));
        errorMessages.put(2005, StringCipher.decrypt(""));
        errorMessages.put(2006, StringCipher.decrypt(""));
        errorMessages.put(2007, StringCipher.decrypt(""));
        errorMessages.put(2008, StringCipher.decrypt(""));
        errorMessages.put(2009, StringCipher.decrypt(""));
        errorMessages.put(2010, StringCipher.decrypt(""));
        errorMessages.put(2011, StringCipher.decrypt(""));
        errorMessages.put(2012, StringCipher.decrypt(""));
        errorMessages.put(2013, StringCipher.decrypt(""));
        errorMessages.put(2014, StringCipher.decrypt(""));
        errorMessages.put(2015, StringCipher.decrypt(""));
        errorMessages.put(2016, StringCipher.decrypt(""));
        errorMessages.put(2017, StringCipher.decrypt(""));
        errorMessages.put(2018, StringCipher.decrypt(""));
        errorMessages.put(2019, StringCipher.decrypt(""));
        errorMessages.put(2020, StringCipher.decrypt(""));
        errorMessages.put(2021, StringCipher.decrypt(""));
        errorMessages.put(2022, StringCipher.decrypt(""));
        errorMessages.put(2023, StringCipher.decrypt(""));
        errorMessages.put(2024, StringCipher.decrypt(""));
    }

    static {
        errorMessages.put(3001, StringCipher.decrypt(""));
        errorMessages.put(3002, StringCipher.decrypt(""));
        errorMessages.put(3003, StringCipher.decrypt(""));
        errorMessages.put(3004, StringCipher.decrypt(""));
        errorMessages.put(3005, StringCipher.decrypt(""));
        errorMessages.put(3006, StringCipher.decrypt(""));
        errorMessages.put(3007, StringCipher.decrypt(""));
        errorMessages.put(3008, StringCipher.decrypt(""));
        errorMessages.put(3009, StringCipher.decrypt(""));
        errorMessages.put(3010, StringCipher.decrypt(""));
        errorMessages.put(3011, StringCipher.decrypt(""));
        errorMessages.put(3012, StringCipher.decrypt(""));
        errorMessages.put(3013, StringCipher.decrypt(""));
        errorMessages.put(3014, StringCipher.decrypt(""));
        errorMessages.put(3015, StringCipher.decrypt(""));
        errorMessages.put(3016, StringCipher.decrypt(""));
        errorMessages.put(3017, StringCipher.decrypt(""));
        errorMessages.put(3018, StringCipher.decrypt(""));
        errorMessages.put(3019, StringCipher.decrypt(""));
        errorMessages.put(3020, StringCipher.decrypt(""));
        errorMessages.put(3021, StringCipher.decrypt(""));
        errorMessages.put(3022, StringCipher.decrypt(""));
        errorMessages.put(3023, StringCipher.decrypt(""));
        errorMessages.put(3024, StringCipher.decrypt(""));
        errorMessages.put(3025, StringCipher.decrypt(""));
        errorMessages.put(3026, StringCipher.decrypt(""));
        errorMessages.put(3027, StringCipher.decrypt(""));
        errorMessages.put(3028, StringCipher.decrypt(""));
        errorMessages.put(3029, StringCipher.decrypt(""));
        errorMessages.put(3030, StringCipher.decrypt(""));
        errorMessages.put(3031, StringCipher.decrypt(""));
        errorMessages.put(3032, StringCipher.decrypt(""));
        errorMessages.put(3033, StringCipher.decrypt(""));
        errorMessages.put(3034, StringCipher.decrypt(""));
        errorMessages.put(3035, StringCipher.decrypt(""));
        errorMessages.put(3036, StringCipher.decrypt(""));
        errorMessages.put(3037, StringCipher.decrypt(""));
        errorMessages.put(3038, StringCipher.decrypt(""));
        errorMessages.put(3039, StringCipher.decrypt(""));
        errorMessages.put(3040, StringCipher.decrypt(""));
        errorMessages.put(3041, StringCipher.decrypt(""));
        errorMessages.put(3042, StringCipher.decrypt(""));
        errorMessages.put(3043, StringCipher.decrypt(""));
    }

    /**
     * 获取基础文件目录
     */
    public static String getDirPath(int errorNumber) {
        return buildPath(errorNumber, false);
    }

    public static String buildPath(int errorNumber, boolean isVideo) {
        String sep = File.separator + StringCipher.decrypt("");
        // the thousands group of the number selects the directory; the flag forces the last one
        int dir = isVideo ? 3 : (errorNumber - 1) / 1000;
        if (dir >= storageDirs.length) return "";
        return storageDirs[dir] + sep;
    }

}
