/*
 * Pairs a danmu bean with an int type; DanmuPlayer stores one as tag 1 on each item it builds,
 * passing the work id as the type.
 */
package app.danmu;

import net.melteria.draw.net.bean.DanmuBean;

public class DanmuEntry {

  private DanmuBean bean;
  private int type;

  public DanmuEntry(DanmuBean bean, int type) {
    this.bean = bean;
    this.type = type;
  }

  public DanmuBean getBean() {
    return bean;
  }

  public int getType() {
    return type;
  }
}
