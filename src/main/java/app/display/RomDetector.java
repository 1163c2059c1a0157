package app.display;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.crypto.StringCipher;

public class RomDetector {
    public static final String ROM_FROM_FIRST_KEY = StringCipher.decrypt("");
    public static final String ROM_FROM_SECOND_KEY = StringCipher.decrypt("");
    public static final String ROM_IN_DISPLAY = StringCipher.decrypt("");
    public static final String ROM_FROM_THIRD_KEY = StringCipher.decrypt("");
    public static final String ROM_FROM_FIFTH_KEY = StringCipher.decrypt("");
    public static final String ROM_FROM_FOURTH_KEY = StringCipher.decrypt("");
    public static final String ROM_UNCHECKED = StringCipher.decrypt("");

    public static final String MANUFACTURER_NAME = StringCipher.decrypt("");

    private static String romName;
    private static String romValue;

    private static final String FIRST_KEY = StringCipher.decrypt("");
    private static final String SECOND_KEY = StringCipher.decrypt("");
    private static final String THIRD_KEY = StringCipher.decrypt("");
    private static final String FIFTH_KEY = StringCipher.decrypt("");
    private static final String FOURTH_KEY = StringCipher.decrypt("");


    private static final int AM_FIRST_KEY_CODE = 3632;
    private static final int AM_SECOND_KEY_CODE = 20600;
    private static final int AM_FOURTH_KEY_CODE = 20602;
    private static final int AM_THIRD_KEY_CODE = 20601;
    private static final int AM_DISPLAY_CODE = 20603;
    private static final int AM_MANUFACTURER_CODE = 30445;

    public static final int PROBED_VALUE_TYPE = 1;
    public static final int DISPLAY_TOKEN_TYPE = 2;
    public static final int ANDROID_M_TYPE = 3;
    public static final int OTHER_TYPE = 4;


    private static boolean isManufacturerMatch() {
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_NAME);
    }

    // 首次调用时按顺序探测 ROM 名称并缓存
    private static boolean isRomNamed(String name) {
        if (romName != null) {
            return romName.equals(name);
        }

        romValue = readCommandLine(FIRST_KEY);
        if (!TextUtils.isEmpty(romValue)) {
            romName = ROM_FROM_FIRST_KEY;
        } else if (!TextUtils.isEmpty(romValue = readCommandLine(SECOND_KEY))) {
            romName = ROM_FROM_SECOND_KEY;
        } else if (!TextUtils.isEmpty(romValue = readCommandLine(THIRD_KEY))) {
            romName = ROM_FROM_THIRD_KEY;
        } else if (!TextUtils.isEmpty(romValue = readCommandLine(FOURTH_KEY))) {
            romName = ROM_FROM_FOURTH_KEY;
        } else if (!TextUtils.isEmpty(romValue = readCommandLine(FIFTH_KEY))) {
            romName = ROM_FROM_FIFTH_KEY;
        } else if ((romValue = Build.DISPLAY).toUpperCase().contains(ROM_IN_DISPLAY)) {
            romName = ROM_IN_DISPLAY;
        } else {
            romValue = StringCipher.decrypt("");
            romName = Build.MANUFACTURER.toUpperCase();
        }

        return romName.equals(name);
    }

    public static int getRomCode() {
        if (isRomFromSecondKey()) {
            return AM_SECOND_KEY_CODE;
        } else if (isRomFromFirstKey()) {
            return AM_FIRST_KEY_CODE;
        } else if (isRomFromFourthKey()) {
            return AM_FOURTH_KEY_CODE;
        } else if (isRomFromThirdKey()) {
            return AM_THIRD_KEY_CODE;
        } else if (isRomInDisplay()) {
            return AM_DISPLAY_CODE;
        } else if (isManufacturerMatch()) {
            return AM_MANUFACTURER_CODE;
        } else {
            return -1;
        }
    }


    public static int getRomType() {
        if (isProbedValueInRange()) {
            return PROBED_VALUE_TYPE;
        } else if (isDisplayTokenMatch()) {
            return DISPLAY_TOKEN_TYPE;
        } else if (isAndroidMOrLater()) {
            return ANDROID_M_TYPE;
        } else {
            return OTHER_TYPE;
        }
    }

    // 执行命令并读取输出的第一行
    private static String readCommandLine(String argument) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec(StringCipher.decrypt("") + argument);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    private static boolean isRomFromSecondKey() {
        return isRomNamed(ROM_FROM_SECOND_KEY);
    }


    private static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    private static boolean isRomInDisplay() {
        return isRomNamed(ROM_IN_DISPLAY);
    }


    private static boolean isDisplayTokenMatch() {
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.contains(StringCipher.decrypt(""))) {
            String[] tokens = display.split(" ");
            for (String token : tokens) {
                if (token.matches(StringCipher.decrypt(""))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isProbedValueInRange() {
        String value = readCommandLine(StringCipher.decrypt(""));
        if (!TextUtils.isEmpty(value)) {
            try {
                int number = Integer.parseInt(value);
                if (number < 7 && number >= 4) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    private static boolean isRomFromFirstKey() {
        return isRomNamed(ROM_FROM_FIRST_KEY);
    }

    private static boolean isRomFromThirdKey() {
        return isRomNamed(ROM_FROM_THIRD_KEY);
    }

    private static boolean isRomFromFourthKey() {
        return isRomNamed(ROM_FROM_FOURTH_KEY);
    }
}
