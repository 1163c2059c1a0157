package app.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.net.bean.BuyVipResultBean;

import app.event.Counter;

import app.pay2.VipPayBase;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class AlipayHandler extends VipPayBase  {
    public AlipayHandler(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void startPay(String qrUrl, BuyVipResultBean.QQSignData qqSignData, String orderNo) {
        qrUrl = qrUrl.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
        startAlipay(qrUrl);
    }

    @Override
    public boolean canPay() {
        Uri uri = Uri.parse(StringCipher.decrypt(""));
        Intent intent = new Intent(StringCipher.decrypt(""), uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    public void startAlipay(String ... args) {
        this.orderNo = args[0];
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderNo, true);
                Log.i(StringCipher.decrypt(""), result.toString());
                PayResultParser payResult = new PayResultParser(result);
                String resultInfo = payResult.getResultStatus();
                if (TextUtils.equals(resultInfo, StringCipher.decrypt(""))) {
                    EventBus.getDefault().post(new Counter(Counter.total));
                } else {
                    EventBus.getDefault().post(new Counter(Counter.step));
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
