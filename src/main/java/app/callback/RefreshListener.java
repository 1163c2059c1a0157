/*
 * Single callback fired once a refresh has completed.
 */
package app.callback;

public interface RefreshListener {
    void onRefreshed();
}
