// Stand-in for the QQ wallet SDK's response (com.tencent.mobileqq.openpay, not served by Maven Central).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    /** 0 done, -1 cancelled by the payer, other values failed. */
    public int retCode = -1;
    public String retMsg = "";

    public boolean isSuccess() {
        return retCode == 0;
    }
}
