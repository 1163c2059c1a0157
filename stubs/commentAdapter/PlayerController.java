// Stand-in for the OAuth SDK's HTTP response base class (not served by Maven Central); the SDK's
// JsonResponse and StringResponse add their bodies to it.
package commentAdapter;

public class PlayerController {
}
