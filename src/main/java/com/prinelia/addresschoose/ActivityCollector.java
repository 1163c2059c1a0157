/*
 * Keeps a process-wide list of open activities so a multi-screen flow can close all of them at
 * once. Callers add each activity as it starts and remove it when destroyed. finishAll ends those
 * not already finishing.
 */
package com.prinelia.addresschoose;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class ActivityCollector {

    private static ActivityCollector instance;
    private List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    void finishAll() {
        for (Activity activity : activities) {
            if(!activity.isFinishing()){
              activity.finish();
            }
        }
        // Clearing here means later removeActivity calls from onDestroy find nothing left to
        // remove.
        activities.clear();
    }

    void addActivity(Activity activity) {
        if (activities != null) {
           try{
              activities.add(activity);
           } catch (NullPointerException e) {
              Log.d("Utils", "ACTIVITY NULL");
           }
        }
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

}
