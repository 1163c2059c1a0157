/*
 * Receives the authorization dialog's answer and passes it, with the manager and event id kept
 * here, to a new thread running DialogResultRunnable.
 */
package cn.smssdk;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

class DialogResultActivity extends FakeActivity {
    final SmsCoreManager manager;
    final int eventId;

    DialogResultActivity(SmsCoreManager manager, int eventId) {
        this.manager = manager;
        this.eventId = eventId;
    }
    @Override
    public void onResult(HashMap<String, Object> data) {
        Runnable result = new DialogResultRunnable(this, data);
        new Thread(result).start();
    }
}
