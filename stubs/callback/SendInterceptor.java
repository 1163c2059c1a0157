// Stand-in for the SMS verification SDK's send interceptor (not served by Maven Central).
package callback;

/** Returns true to cancel sending a code to country/phone. */
public interface SendInterceptor {
    boolean intercept(String country, String phone);
}
