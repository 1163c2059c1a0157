/*
 * A callback pair; StatManager.notifyListener chooses between the two methods using its isRemove
 * flag.
 */
package app.push.core;

import android.content.Context;

public interface PushStatListener {

    void onAdd(Context context, String pkg, String event);

    void onRemove(Context context, String pkg, String event);

}
