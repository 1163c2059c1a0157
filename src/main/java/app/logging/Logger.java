/*
 * Sink interface that LogUtil forwards filtered messages to, with and without a throwable.
 */
package app.logging;

public interface Logger {
    public void log(String content);

    public void log(String content, Throwable t);
}
