// Stand-in for the cloud drive's sign-in SDK (Baidu OAuth SDK, not served by Maven Central), written from its
// callers under the names they use: one sign-in request.
package request;

public class RequestParams {
    /** 1 = test environment, 2 = release. */
    public char type;
    public String requestId;
}
