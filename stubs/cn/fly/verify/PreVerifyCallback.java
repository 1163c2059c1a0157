// Stand-in for the one-tap carrier sign-in SDK's pre-fetch callback (cn.fly.verify, not served by Maven Central).
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public abstract class PreVerifyCallback {
    public abstract void onComplete(Void result);

    public abstract void onFailure(VerifyException e);
}
