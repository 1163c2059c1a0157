/*
 * Parses a semicolon-separated result string of key={value} entries into single values or a map.
 * parseResultSafe wraps parseResultMap and falls back to the map from canceledResult when parsing
 * throws. extractBlock and findParamValue catch their own failures and return "?" or null, while
 * extractValue and parseResultMap let exceptions escape to the caller.
 */
package app.result;

import android.text.TextUtils;

import com.alipay.sdk.m.l.c;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import payment.PayContext;

public class PayResultParser {
    
    public static String extractValue(String source, String key) {
        // The value runs from just after "key={" to the last '}' in the whole source, e.g.
        // resultStatus={9000} gives 9000.
        String prefix = key + "={";
        return source.substring(
            source.indexOf(prefix) + prefix.length(), 
            source.lastIndexOf("}")
        );
    }

    public static String extractBlock(String text, String tag) {
        try {
            // The tag must open the text or follow a ';', and the capture stops at the first '}',
            // so memo={a}b} yields a.
            Matcher m = Pattern.compile("(^|;)" + tag + "=\\{([^}]*?)\\}").matcher(text);
            if (m.find()) {
                return m.group(2);
            }
            return "?";
        } catch (Throwable e) {
            AlipayLogger.logException(e);
            return "?";
        }
    }

    public static Map<String, String> parseResultMap(String raw) {
        String[] parts = raw.split(";");
        Map<String, String> valueMap = new HashMap<>();

        for (String part : parts) {
            int eq = part.indexOf("={");
            // A part without "={" makes eq -1 and substring throw; the exception leaves this
            // method and is caught in parseResultSafe. A repeated key overwrites the earlier
            // entry.
            String key = part.substring(0, eq);
            valueMap.put(key, extractValue(part, key));
        }

        return valueMap;
    }

    public static Map<String, String> canceledResult() {
        c canceled = c.fromCode(c.CANCELED.getCode());
        Map<String, String> canceledInfo = new HashMap<>();
        canceledInfo.put("resultStatus", Integer.toString(canceled.getCode()));
        canceledInfo.put("memo", canceled.getMemo());
        canceledInfo.put("result", "");
        return canceledInfo;
    }

    public static Map<String, String> parseResultSafe(PayContext payCtx, String raw) {
        // Preset to the canceled map, so a parse that throws returns it instead of nothing.
        Map<String, String> result = canceledResult();
        try {
            result = parseResultMap(raw);
        } catch (Throwable t) {
            coverImage.BizEventLogger.logException(payCtx, "biz", "FormatResultEx", t);
        }
        return result;
    }

    public static String findParamValue(String raw, String targetName) {
        String result = null;

        try {
            String[] parts = raw.split(";");
            for (String pair : parts) {
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) {
                    continue;
                }

                String key = kv[0].trim();
                String val = kv[1].trim();

                if (TextUtils.equals(key, targetName)) {
                    // Drops the first and last character of the value, the braces. When the key
                    // repeats, the last match wins.
                    result = val.substring(1, val.length() - 1);
                }
            }
        } catch (Throwable e) {
            AlipayLogger.logException(e);
        }

        return result;
    }
}
