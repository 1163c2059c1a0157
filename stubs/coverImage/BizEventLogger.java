// Stand-in for the Alipay SDK's business event logger (not served by Maven Central), as
// app.result.PayResultParser calls it: an exception of a payment step goes to the device log.
package coverImage;

import android.util.Log;

import payment.PayContext;

public class BizEventLogger {
    public static void logException(PayContext payCtx, String category, String event, Throwable t) {
        Log.w("AlipaySDK", category + "/" + event, t);
    }
}
