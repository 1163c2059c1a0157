// Stand-in for the QQ wallet SDK's payment response (com.tencent.mobileqq.openpay, not served by Maven Central).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String payChanelType = "";

    public boolean isPayByWeChat() {
        return "wechat".equals(payChanelType);
    }
}
