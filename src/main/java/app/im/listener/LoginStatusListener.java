package app.im.listener;

import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMSDKListener;

import net.melteria.draw.DrawApplication;

import app.crypto.StringCipher;

public class LoginStatusListener extends V2TIMSDKListener {
    @Override
    public void onKickedOffline() {
        //被踢下线
        Intent intent = new Intent(StringCipher.decrypt(""));
        intent.putExtra(StringCipher.decrypt(""), 1);
        DrawApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onUserSigExpired() {
        //签名过期
        Intent intent = new Intent(StringCipher.decrypt(""));
        intent.putExtra(StringCipher.decrypt(""), 2);
        DrawApplication.getInstance().sendBroadcast(intent);
    }
}
