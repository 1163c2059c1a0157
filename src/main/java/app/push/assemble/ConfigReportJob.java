/*
 * A scheduled job whose run collects the MISC_CONFIG and PLUGIN_CONFIG values from ConfigManager
 * and wraps them into an hu. It then attaches the result of o00O0O_2.OooO0OO for that hu to an ib
 * tagged with hm.DailyCheckClientConfig, and hands the ib to o0OoOo0_2 with hc.Notification.
 */
package app.push.assemble;

import android.content.Context;

import com.xiaomi.mipush.sdk.o0OoOo0_2;
import com.xiaomi.push.hc;
import com.xiaomi.push.hi;
import com.xiaomi.push.hm;
import com.xiaomi.push.hu;
import com.xiaomi.push.ib;
import com.xiaomi.push.o00O0O_2;

import app.push.core.JobScheduler;
import app.config4.ConfigManager;
import app.config4.ConfigUtils;

public class ConfigReportJob extends JobScheduler.Job {

    private Context context;

    public ConfigReportJob(Context context) {
        this.context = context;
    }

    @Override
    public String getKey() {
        // A constant key, so every instance of this job reports the same key to JobScheduler.
        return "2";
    }

    @Override
    public void run() {
        ConfigManager instance = ConfigManager.getInstance(this.context);
        hu configInfo = new hu();
        configInfo.OooO0oo(ConfigUtils.getConfig(instance, hi.MISC_CONFIG));
        configInfo.OooOOO0(ConfigUtils.getConfig(instance, hi.PLUGIN_CONFIG));
        ib notification = new ib("-1", false);
        notification.OooOoO(hm.DailyCheckClientConfig.OooO00o);
        notification.OooOOO0(o00O0O_2.OooO0OO(configInfo));
        o0OoOo0_2.OooO0oO(this.context).OooOo00(notification, hc.Notification, null);
    }
}
