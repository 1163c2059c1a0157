/*
 * Keeps one in-memory danmu list per work id, shared across the app through a lazily created
 * singleton whose map is a static field. Lookups create and store an empty list the first time an
 * id is asked for, so callers get a non-null list they can append to. Removal edits that shared
 * list in place.
 */
package app.danmu;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.net.bean.DanmuList;

public class DanmuCache {

  private static DanmuCache instance;
  private static LongSparseArray<DanmuList> danmuMap;

  private DanmuCache() {
    danmuMap = new LongSparseArray();
  }

  public static DanmuCache getInstance() {
    if (instance == null) {
      instance = new DanmuCache();
    }
    return instance;
  }

  /**
   * An unknown work id gets a new list with an empty data list, and later calls for the same id
   * return that same object.
   */
  public DanmuList getDanmuList(long workId) {
    DanmuList danmuList;
    if (danmuMap.get(workId) != null) {
      danmuList = danmuMap.get(workId);
    } else {
      danmuList = new DanmuList();
      danmuList.setData(new ArrayList<DanmuBean>());
      danmuMap.put(workId, danmuList);
    }
    return danmuList;
  }

  /**
   * Removes only the first item whose id matches; the break right after the removal ends the
   * for-each loop before its iterator sees the changed list. A missing work id or null data does
   * nothing.
   */
  public void removeDanmu(long workId, int danmuId) {
    DanmuList list = danmuMap.get(workId);
    if (list != null && list.getData() != null) {
      List<DanmuBean> data = list.getData();
      for (DanmuBean danmuBean : data) {
        if (danmuBean.getId() == danmuId) {
          data.remove(danmuBean);
          break;
        }
      }
    }
  }
}
