// Stand-in for the cloud drive's sign-in SDK (Baidu OAuth SDK, not served by Maven Central), written from its
// callers under the names they use: the answer of a sign-in request (code 0 = granted, with the auth code).
package auth;

public class ApiError {
    private final int code;
    private final String message;
    private final String authCode;

    public ApiError(int code, String message, String authCode) {
        this.code = code;
        this.message = message;
        this.authCode = authCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthCode() {
        return authCode;
    }
}
