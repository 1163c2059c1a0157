/*
 * Identifies the work whose danmu are shown by an id and an int type.
 */
package app.danmu;

public interface WorkInfo {

  int getWorkId();

  /**
   * 获取作品类型
   */
  int getType();

}
