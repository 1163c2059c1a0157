// Stand-in for the payment SDK's log listener (not served by Maven Central): where its logger
// hands each formatted line.
package riskWarnView;

public interface LogListener {
    void onLog(String line);
}
