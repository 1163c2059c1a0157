// Stand-in for the QQ wallet SDK's API (com.tencent.mobileqq.openpay, not served by Maven Central).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {
    /** Reads the payment response the QQ app sent back in intent and hands it to listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
