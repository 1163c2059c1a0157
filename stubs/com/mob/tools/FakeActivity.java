// Stand-in for the SMS SDK vendor's page class (com.mob.tools, not served by Maven Central).
// Also the base of the share panel page (OnekeySharePage): a page runs in the activity set on it; show() starts
// the SDK's host activity (MobUIShell) for it.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/** A page shown for a result: finish(result) hands the result to the page that asked for it. */
public class FakeActivity {
    static final HashMap<String, FakeActivity> PAGES = new HashMap<String, FakeActivity>();
    private FakeActivity resultReceiver;
    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Shows the page in a host activity of its own: the host sets itself on the page and calls its onCreate. */
    public void show(Context context, Intent i) {
        Intent intent = i == null ? new Intent() : new Intent(i);
        String key = String.valueOf(System.identityHashCode(this));
        PAGES.put(key, this);
        intent.setClass(context, MobUIShell.class);
        intent.putExtra(MobUIShell.PAGE, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showForResult(Context context, Intent intent, FakeActivity receiver) {
        this.resultReceiver = receiver;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The page runs in the caller's activity with no host; the vendor's class shows it through
        // show() instead.
        onCreate();
    }

    protected void onCreate() {
    }

    /** Return true when the page finishes later by itself (after an animation, say). */
    public boolean onFinish() {
        return false;
    }

    /** Closes the page unless onFinish() keeps it open; the hosting activity finishes too. */
    public void finish() {
        if (onFinish()) {
            return;
        }
        if (activity != null) {
            activity.finish();
        }
    }

    protected void finish(HashMap<String, Object> result) {
        if (resultReceiver != null) {
            resultReceiver.onResult(result);
        }
    }

    public void onResult(HashMap<String, Object> data) {
    }
}
