// Stand-in for the Alipay SDK's payment result codes (com.alipay.sdk.m.l.c, not served by Maven Central).
package com.alipay.sdk.m.l;

/** Result status of a payment: getCode(), its getMemo(), fromCode(code) the status of a code. */
public enum c {
    SUCCEEDED(9000, "payment succeeded"),
    PROCESSING(8000, "payment is being processed"),
    FAILED(4000, "payment failed"),
    DOUBLE_REQUEST(5000, "repeated request"),
    CANCELED(6001, "payment cancelled by the payer"),
    NETWORK_ERROR(6002, "network error"),
    PAY_WAITTING(6004, "payment result unknown");

    private final int code;
    private final String memo;

    c(int code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    public int getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    public static c fromCode(int code) {
        for (c s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return FAILED;
    }
}
