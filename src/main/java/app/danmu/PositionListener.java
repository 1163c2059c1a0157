/*
 * Callback for a position change given as an int; DanmuControl.setPositionListener registers it.
 */
package app.danmu;

public interface PositionListener {
  void onPositionChanged(int position);
}
