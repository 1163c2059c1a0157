/*
 * Contract for a danmu host: attach a position listener, add items, report the current work, seek,
 * set speed and pause.
 */
package app.danmu;

import net.melteria.draw.net.bean.DanmuBean;

public interface DanmuControl {

  void setPositionListener(PositionListener listener);

  void addDanmu(DanmuBean bean);

  WorkInfo getWorkInfo();

  int getPosition();

  void seekTo(int pos);

  void setSpeed(int speed);

  void setPaused(boolean pos);
}
