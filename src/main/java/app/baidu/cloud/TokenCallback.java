package app.baidu.cloud;

import android.text.TextUtils;

import java.io.IOException;

import net.melteria.draw.model.baidu.BaiduTokenModel;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.JsonUtils;

import app.log.Logger;

import app.crypto.StringCipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class TokenCallback implements Callback {
    final TokenRequestRunnable parent;

    TokenCallback(TokenRequestRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (parent.manager.isActivityAlive(parent.activity)) {
            parent.activity.runOnUiThread(new TokenFailureRunnable(this, e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return;
        String data = body.string();
        if (TextUtils.isEmpty(data)) return;
        BaiduTokenModel model = JsonUtils.parseObject(BaiduTokenModel.class, data);
        if (model == null) return;
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + model.toString());
        if (!TextUtils.isEmpty(model.getAccess_token())) {
            AppPreferences.setStringByKey(StringCipher.decrypt(""), data);
        }
        parent.manager.handleTokenSuccess(parent.activity, model, parent.callback);
    }
}
