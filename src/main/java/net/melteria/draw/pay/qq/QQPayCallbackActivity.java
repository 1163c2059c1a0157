/*
 * Receives the payment SDK's result. onCreate builds an IOpenApi and registers this activity as
 * its listener, and onNewIntent passes later intents to the same api. onOpenResponse shows an
 * error toast for a null or non-pay response. For a failed payment it shows a fixed message when
 * retCode is -1 and the SDK's retMsg for any other code, then opens WalletActivity with the
 * success flag as an extra. Every path through onOpenResponse ends in finish().
 */
package net.melteria.draw.pay.qq;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import app.crypto.StringCipher;
import net.melteria.draw.activities.WalletActivity;
import net.melteria.draw.utils.ToastHelper;

public class QQPayCallbackActivity extends AppCompatActivity implements IOpenApiListener {
    IOpenApi api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = OpenApiFactory.getInstance(this, StringCipher.decrypt("QVFfXVBEUlxc"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent being handled, so later reads do not
        // see the first launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    // ——请求回调
    @Override
    public void onOpenResponse(BaseResponse response) {
        StringCipher.decrypt("MwACCAMRAgJOEhMfHVAMHxU=");
        if (response ==null) {
            ToastHelper.show(StringCipher.decrypt("lvXBgNrohM3fnNXV"), ToastHelper.ToastType.ERROR);
            return;
        }
        if (response instanceof PayResponse ){
            PayResponse payResponse = (PayResponse)response;
            if (payResponse.isSuccess()){
                payResponse.isPayByWeChat();
            }else{
                if (payResponse.retCode==-1){
                    ToastHelper.show(StringCipher.decrypt("lvXBgNrohOb4ktf4"), ToastHelper.ToastType.ERROR);
                }else {
                    ToastHelper.show(payResponse.retMsg, ToastHelper.ToastType.INFO);
                }
            }
            Intent intent=new Intent(this, WalletActivity.class);
            intent.putExtra(StringCipher.decrypt("ARAxBwkREw4LKxMVAwUNGg=="),payResponse.isSuccess());
            // CLEAR_TOP together with SINGLE_TOP reuses a WalletActivity already on the stack and
            // hands it this intent through onNewIntent, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else{
            ToastHelper.show(StringCipher.decrypt("lvXBgNrohM3fnNXV"), ToastHelper.ToastType.ERROR);
        }
        finish();
    }
}
