package app.baidu.cloud;

import java.io.IOException;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class TokenFailureRunnable implements Runnable {
    final TokenCallback parent;
    final IOException e;

    TokenFailureRunnable(TokenCallback parent, IOException e) {
        this.parent = parent;
        this.e = e;
    }

    @Override
    public void run() {
        ToastHelper.showToast(StringCipher.decrypt("") + e.getMessage());
        if (parent.parent.callback != null) {
            parent.parent.callback.onStart();
        }
    }
}
