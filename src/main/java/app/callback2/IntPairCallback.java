/*
 * Callback that receives a new width and height as two ints.
 */
package app.callback2;

public interface IntPairCallback {
    void onSizeChanged(int newWidth, int newHeight);
}
