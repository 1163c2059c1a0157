// Stand-in for the OAuth SDK's request parameters (not served by Maven Central).
package http;

import java.util.LinkedHashMap;

public class RequestParams extends LinkedHashMap<String, String> {
}
