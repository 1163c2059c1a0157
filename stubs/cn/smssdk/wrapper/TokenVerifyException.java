// Stand-in for the SMS verification SDK's error with a server status (not served by Maven Central).
package cn.smssdk.wrapper;

public class TokenVerifyException extends Exception {
    private final int status;

    public TokenVerifyException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
