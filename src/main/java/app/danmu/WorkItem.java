/*
 * A WorkInfo that holds a given work id and always reports type 3.
 */
package app.danmu;

public class WorkItem implements WorkInfo{

  private int workId;

  public WorkItem(int workId) {
    this.workId = workId;
  }

  @Override
  public int getWorkId() {
    return workId;
  }

  @Override
  public int getType() {
    return 3;
  }
}
