// Stand-in for the one-tap carrier sign-in SDK's callback (cn.fly.verify, not served by Maven Central).
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

public abstract class VerifyCallback {
    public abstract void onComplete(VerifyResult result);

    public abstract void onFailure(VerifyException e);

    public void onOtherLogin() {
    }

    public void onUserCanceled() {
    }
}
