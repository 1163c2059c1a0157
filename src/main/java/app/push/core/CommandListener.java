/*
 * Callbacks for a received Intent with its app id, and for a PushCommand.
 */
package app.push.core;

import android.content.Context;
import android.content.Intent;

public interface CommandListener {

    void onIntent(Context context, Intent intent, String appId);
    void onCommand(Context context, PushCommand command);
}
