// Stand-in for the one-tap carrier sign-in SDK's error (cn.fly.verify, not served by Maven Central).
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
