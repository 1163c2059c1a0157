package app.report;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.evretro.logreport.model.BaseLogModel;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.JsonUtils;

import app.logreport.contract.LogStore;
import app.crypto.StringCipher;

/**
 * 本地SP日志存储和读取实现
 */
public class LogLocalStore implements LogStore {
    public static final String LOG_KEY = StringCipher.decrypt( "");

    @Override
    public boolean save(BaseLogModel log) {
        AppPreferences.setStringByKey(LOG_KEY, JsonUtils.toJson(log));
        return true;
    }

    @Override
    public List<BaseLogModel> load(int limit) {
        String json = AppPreferences.getStringByKey(LOG_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        BaseLogModel log = JsonUtils.parseObject(BaseLogModel.class, json);
        return log != null ? Arrays.asList(log) : Collections.emptyList();
    }

    @Override
    public void remove(List<BaseLogModel> logs) {
        AppPreferences.setStringByKey(LOG_KEY, "");
    }
}
