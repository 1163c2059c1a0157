/*
 * Single no-argument callback for a triggered action.
 */
package app.callback;

public interface SimpleActionListener {
    void onAction();
}
