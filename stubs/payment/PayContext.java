// Stand-in for the Alipay SDK's per-payment context (not served by Maven Central): the SDK hands it to its
// event logger; app.result.PayResultParser passes it along and reads nothing from it.
package payment;

public class PayContext {
}
