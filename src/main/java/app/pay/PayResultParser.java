package app.pay;

import android.text.TextUtils;

import java.util.Map;

import app.crypto.StringCipher;

public class PayResultParser {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResultParser(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, StringCipher.decrypt(""))) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, StringCipher.decrypt(""))) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, StringCipher.decrypt(""))) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringCipher.decrypt("")).append(resultStatus).append(StringCipher.decrypt("")).append(memo)
                .append(StringCipher.decrypt("")).append(result).append(StringCipher.decrypt(""));
        return sb.toString();
    }

}
