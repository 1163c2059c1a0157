/*
 * Stores a raw string and, if it parses as a JSON array, its first three entries as strings.
 */
package app.upgrade;

import android.text.TextUtils;

import app.result.SdkLogger;

import org.json.JSONArray;

public class LiquidListener {
    public String raw = null;
    public String first = null;
    public String third = null;
    public String second = null;

    public String getRaw() {
        return this.raw;
    }

    public void setData(String string) {
        SdkLogger.logInfo("mspl", "DebugUpgradeWarnData setData:" + string);
        this.raw = string;
        // Clearing first means empty, short or unparsable input leaves these null instead of
        // keeping earlier values.
        this.first = null;
        this.third = null;
        this.second = null;
        if (TextUtils.isEmpty(string)) {
            return;
        }
        // Expects a JSON array holding at least three entries
        try {
            JSONArray array = new JSONArray(string);
            // A two-entry array leaves all three fields null, though raw still holds it.
            if (array.length() < 3) return;
            this.first = array.getString(0);
            this.second = array.getString(1);
            this.third = array.getString(2);
            return;
        } catch (Throwable throwable) {
            SdkLogger.logException(throwable);
            return;
        }
    }
}
