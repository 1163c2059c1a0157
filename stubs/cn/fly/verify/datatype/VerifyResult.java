// Stand-in for the one-tap carrier sign-in SDK's result (cn.fly.verify, not served by Maven Central).
package cn.fly.verify.datatype;

/** The tokens the carrier hands out for the phone number, to be checked by the app's server. */
public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }
}
