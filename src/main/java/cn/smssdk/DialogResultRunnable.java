/*
 * Runs the dialog's answer off the caller's thread. On acceptance it records authorization, so
 * later showAuthorizeDialog calls skip the dialog, and then runs every queued okActions runnable;
 * otherwise it runs the cancelActions ones. Any throwable raised here is reported as a failure
 * (result 0) for the dialog's event through onEventResult.
 */
package cn.smssdk;

import common.ErrorLogger;
import common.ImageLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

class DialogResultRunnable implements Runnable {
    final DialogResultActivity activity;
    final HashMap resultMap;

    DialogResultRunnable(DialogResultActivity activity, HashMap resultMap) {
        this.activity = activity;
        this.resultMap = resultMap;
    }
    @Override
    public void run() {
        try {
            // "res" is compared as text, so both Boolean true and the string "true" count as
            // acceptance; a missing value becomes "null" and takes the cancel path.
            if("true".equals(String.valueOf(resultMap.get("res")))) {
                ErrorLogger.getInstance()
                        .d("[SMSSDK][%s][%s] %s", "SMSSDKCore", "showDialog", "AlertPage: TRUE clicked");
                ImageLoadListener.getInstance().setAuthorized(true);
                ArrayList<Runnable> actions = (ArrayList<Runnable>) resultMap.get("okActions");
                for(Runnable action: actions) {
                    if(action != null) {
                        action.run();
                    }
                }
            } else {
                ErrorLogger.getInstance()
                        .d("[SMSSDK][%s][%s] %s", "SMSSDKCore", "showDialog", "AlertPage: FALSE clicked");
                ArrayList<Runnable> actions = (ArrayList<Runnable>) resultMap.get("cancelActions");
                for(Runnable action: actions) {
                    if(action != null) {
                        action.run();
                    }
                }
            }
        } catch(Throwable t) {
            ErrorLogger.getInstance().d(t);
            activity.manager.onEventResult(activity.eventId, 0, t);
        }
    }
}
