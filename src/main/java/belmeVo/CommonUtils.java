/*
 * Static Android helpers for hiding the keyboard, checking permissions and the network, reading
 * package metadata, encoding Base64, hashing signatures, and parsing and building query strings.
 * Several lookups catch failures, log some of them through OauthLog and fall back to a default
 * value, so callers must handle "0", null or an empty string.
 */
package belmeVo;

import digest.DigestUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Iterator;

public class CommonUtils {
    @TargetApi(value=Build.VERSION_CODES.CUPCAKE)
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService("input_method");
        // Returns quietly when the input method is inactive or no focused view with a window token
        // exists, so calling it with nothing focused does nothing.
        if(!inputManager.isActive() || activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isSapiAvailable() {
        try {
            // Availability depends only on whether the named class can be loaded.
            Class.forName("com.baidu.sapi2.SapiAccountManager");
            return true;
        }
        catch(ClassNotFoundException e) {
            return false;
        }
    }

    @TargetApi(value=Build.VERSION_CODES.M) public static boolean hasPermission(String permission, Context context) {
        boolean granted = false;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 23 and later use checkSelfPermission, and earlier releases use
            // checkCallingOrSelfPermission. Any exception leaves the result false.
            if(sdkInt >= Build.VERSION_CODES.M) {
                if(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            else if(context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        catch(Exception ignored) {
        }

        return granted;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if(context == null) {
            return available;
        }

        try {
            // Any active network counts as available, and whether it is connected is not checked.
            // A null context or any thrown error gives false.
            if(((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo() != null) {
                available = true;
            }

            return available;
        }
        catch(Throwable t) {
            OauthLog.logThrowable(t);
        }

        return false;
    }

    public static String getVersionName(Context context) {
        // Returned only when the package lookup throws.
        String versionName = "0";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(Throwable t) {
            OauthLog.logThrowable(t);
        }

        return versionName;
    }

    public static String getAppName(Context context) {
        // Null is returned when the package or its label cannot be read, and the error is not
        // logged.
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        }
        catch(Throwable ignored) {
        }

        return appName;
    }

    public static void checkNotNull(Object value, String message) {
        if(value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    // Hand-written Base64 encoder that walks the input six bits at a time.
    public static String base64Encode(byte[] data) {
        StringBuilder builder = new StringBuilder();
        // The do-while reads data[0] before testing the length, so the array needs at least one
        // byte.
        int bitCount = data.length * 8;
        int padCount = 0;
        int carryBits = 0;
        int shift = 6;
        int byteIndex = 0;
        int bitPosition = 0;
        byte charIndex = 0;
        int remainingBits;
        // Four states repeat every three bytes: the top six bits of a byte, two carried bits plus
        // four new ones, four carried plus two new, then the low six bits. For 0x4D 0x61 this
        // emits 19 ('T') and 22 ('W') and leaves 4 bits.
        do {
            if(carryBits > 0 && shift > 0) {
                int high = (data[byteIndex] & 0xff) << shift;
                byteIndex++;
                int low = data[byteIndex] & 0xff;
                carryBits = 8 - shift;
                // The byte cast and the 0x3f mask drop the bits of the earlier byte that were
                // already emitted, keeping only the six for this character.
                charIndex = (byte)(((byte)(high | (low >> carryBits))) & 0x3f);
                shift = 6 - carryBits;
            }
            else if(carryBits == 0) {
                charIndex = (byte)((data[byteIndex] & 0xff) >> (8 - shift));
                carryBits = 2;
                shift = 4;
            }
            else if(shift == 0) {
                charIndex = (byte)(data[byteIndex] & 0x3f);
                carryBits = 0;
                shift = 6;
            }

            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(charIndex));
            bitPosition += 6;
            byteIndex = bitPosition / 8;
            remainingBits = bitCount - bitPosition;
        } while(remainingBits >= 6);

        if(remainingBits > 0) {
            // The leftover 2 or 4 bits are shifted into the high end of a six-bit value and the
            // rest is zero-filled, so 0x61 with 4 bits left gives 4 ('E').
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((byte)((data[data.length - 1] << (6 - remainingBits)) & 0x3f)));
        }

        // 8n mod 3 equals the number of '=' needed: one byte gives 2, two bytes give 1 and three
        // give 0, so "Ma" ends as TWE=.
        int paddingLength = bitCount % 3;
        for(; padCount < paddingLength; ++padCount) {
            builder.append("=");
        }

        return builder.toString();
    }

    public static String base64Decode(String encoded) {
        // Bytes become text in the platform default charset.
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    public static String getSignatureHash(Context context, String packageName) {
        // An empty string is returned for a null context, an empty package name, no signatures or
        // any lookup failure.
        String hash = "";
        if(context != null) {
            if(!TextUtils.isEmpty(packageName)) {
                try {
                    // Only the first signature is hashed.
                    Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                    if(signatures.length > 0) {
                        hash = DigestUtil.hash(signatures[0].toByteArray(), false);
                    }
                }
                catch(Throwable t) {
                    OauthLog.logThrowable(t);
                }
            }
        }

        return hash;
    }

    public static HashMap<String, String> parseQueryString(String url) {
        HashMap<String, String> result = new HashMap<String, String>();
        if(TextUtils.isEmpty(url)) {
            return result;
        }

        if(url.contains("?")) {
            try {
                // Everything up to and including the first '?' is dropped, and a string without
                // '?' is parsed whole.
                url = url.substring(url.indexOf("?") + 1, url.length());
            }
            catch(Exception e) {
                OauthLog.logThrowable(e);
            }
        }

        String[] pairs = url.split("&");
        int count = pairs.length;
        int index = 0;
        while(index < count) {
            String[] keyValue = pairs[index].split("=");
            // Pieces without exactly one '=' are skipped, so in a=1&b&c=2=3&d= only a=1 survives.
            // Values are not URL-decoded, and a repeated key keeps its last value.
            if(keyValue.length == 2) {
                result.put(keyValue[0], keyValue[1]);
            }

            ++index;
        }

        return result;
    }

    public static String buildQueryString(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = params.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            // Null or empty keys and values are skipped, the order follows HashMap iteration and
            // nothing is URL-encoded, so {a=1, b=""} yields a=1.
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if(builder.length() != 0) {
                    builder.append("&");
                }

                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }

        return builder.toString();
    }
}
