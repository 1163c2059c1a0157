// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served by Maven Central). Payments answer unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * The QQ app is not on this machine, so no payment is ever made: every response read from an
 * intent says the payer cancelled (retCode -1), unless a test has set the next payment paid.
 */
public class OpenApiFactory {
    private static volatile boolean nextPaid;

    /** For tests only: the next response handled answers paid. */
    public static void setNextPaymentPaidForTest(boolean paid) {
        nextPaid = paid;
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null) {
                    listener.onOpenResponse(null);
                    return false;
                }
                PayResponse response = new PayResponse();
                boolean paid = nextPaid;
                nextPaid = false;
                response.retCode = paid ? 0 : -1;
                response.retMsg = paid ? "" : "payment cancelled";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
