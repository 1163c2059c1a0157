/*
 * Builds result Intents that carry a JSON string under extra_oauth_result_json, and converts dp to
 * pixels.
 */
package belmeVo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtils {
    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 10 dp at density 1.5 gives 15, and 3 dp at density 1.5 gives 4 from
        // 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Intent createResultIntent(int code) {
        return ResultUtils.createResultIntentWithMessage(code, "");
    }

    public static Intent createResultIntentWithMessage(int code, String message) {
        Intent intent = new Intent();
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // msg is left out for null or empty text, so createResultIntent(0) carries {"code":0}.
            if(!TextUtils.isEmpty(message)) {
                result.put("msg", message);
            }
        }
        catch(JSONException e) {
            OauthLog.logThrowable(e);
        }

        intent.putExtra("extra_oauth_result_json", result.toString());
        return intent;
    }
}
