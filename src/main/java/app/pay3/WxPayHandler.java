/*
 * Builds a WeChat Pay request from a server-issued prepay id and signature data, then hands it to
 * the WeChat SDK. startPay fills the reused PayReq first, then registers the app and sends the
 * request. canPay checks that WeChat is installed and that its supported API level reaches a fixed
 * threshold. The IWXAPI instance comes from init, and sending stops with an error toast if it is
 * missing.
 */
package app.pay3;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.net.bean.BuyVipResultBean;
import net.melteria.draw.utils.ToastHelper;

import app.pay2.VipPayBase;

import app.crypto.StringCipher;

public class WxPayHandler extends VipPayBase
{
    /**
     * Created in init with a null app id; the app id is supplied later through registerApp.
     */
    IWXAPI wxApi;
    /**
     * Created on the first fill and then reused, with its fields overwritten on each startPay.
     */
    PayReq payReq;

    public WxPayHandler(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    protected void init()
    {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
    }

    @Override
    public boolean canPay()
    {
        // 支持支付的最低微信 SDK 版本
        boolean isSupportWxZfb = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
        return isSupportWxZfb;
    }

    private void fillPayRequest(String prepayid, BuyVipResultBean.QQSignData h5Data, String extData)
    {
        //不可为空字段
        if (h5Data == null)
        {
            ToastHelper.showToast(StringCipher.decrypt("le7sgvTAiP33nM7fn8zg"));
            return;
        }

        if(payReq == null)
        {
            payReq = new PayReq();
        }
        // appId and the registerApp call below decode the same cipher string, so the two must be
        // changed together.
        payReq.appId = StringCipher.decrypt("BxlXAlURVV4NEVdBRhRQWFUA");
        payReq.partnerId = StringCipher.decrypt("QVdeUFlDUFlYRA==");//商户号
        payReq.prepayId = prepayid;//预支付订单号
        payReq.packageValue = StringCipher.decrypt("IwgJClwnOTkPDQ==");
        payReq.nonceStr = h5Data.getNonceStr();//随机字符串
        payReq.timeStamp = h5Data.getTimeStamp();//时间戳
        payReq.extData = extData;
        payReq.sign = h5Data.getSign();
    }

    private void sendPayRequest()
    {
        if(wxApi == null)
        {
            ToastHelper.showToastWithType(StringCipher.decrypt("lvXBgNrohM3fnNXV"), ToastHelper.ToastType.ERROR);
            return;
        }
        // Registration runs on every send, right before sendReq.
        wxApi.registerApp(StringCipher.decrypt("BxlXAlURVV4NEVdBRhRQWFUA"));
        wxApi.sendReq(payReq);
    }

    @Override
    public void startPay(String prepayid, BuyVipResultBean.QQSignData h5Data, String extData)
    {
        fillPayRequest(prepayid, h5Data, extData);
        sendPayRequest();
    }
}
