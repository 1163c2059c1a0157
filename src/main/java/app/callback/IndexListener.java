/*
 * Reports an index that was selected, or the index it changed to.
 */
package app.callback;

public interface IndexListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);
}
