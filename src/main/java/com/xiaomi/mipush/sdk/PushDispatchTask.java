/*
 * Captures a context and an intent so that PushMessageHandler.OooOOOo can be called with them
 * later, on whatever thread runs this Runnable.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

final class PushDispatchTask implements Runnable {
    final Context context;
    final Intent intent;

    PushDispatchTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        PushMessageHandler.OooOOOo(this.context, this.intent);
    }
}
