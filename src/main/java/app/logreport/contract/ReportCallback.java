/*
 * Upload outcome; LogReporter's waiting upload thread resumes after either method is called.
 */
package app.logreport.contract;

public interface ReportCallback {
    void onSuccess();

    void onError(String error);
}
