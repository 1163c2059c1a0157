/*
 * Callbacks for start, success and error, each given a Context and string parameters.
 */
package app.push.core;

import android.content.Context;

import java.util.HashMap;

public interface StatsListener {

    void onStart(Context context, HashMap<String, String> params);
    void onSuccess(Context context, HashMap<String, String> params);
    void onError(Context context, HashMap<String, String> params);
}
