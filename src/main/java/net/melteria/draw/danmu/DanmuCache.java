/*
 * Keeps one danmaku list per work ID in memory, so loaded pages outlive any single display. A
 * lookup creates an empty list the first time a work ID is used, and removal deletes one item by
 * its ID.
 */
package net.melteria.draw.danmu;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.net.bean.DanmuList;

public class DanmuCache {

    private static DanmuCache instance;
    /**
     * The field is static but created in the constructor, so it exists only after getInstance has
     * been called once.
     */
    private static LongSparseArray<DanmuList> danmuLists; // key作品ID。

    private DanmuCache() {
        danmuLists = new LongSparseArray<>();
    }

    public static DanmuCache getInstance() {
        if (instance == null) {
            instance = new DanmuCache();
        }
        return instance;
    }

    /**
     * Never returns null. On a miss it stores a new list with empty data, so later calls for the
     * same ID return that same object, and anything a caller adds to it changes the cache.
     */
    public DanmuList getDanmuList(long workId) {
        DanmuList danmuList;
        if (danmuLists.get(workId) != null) {
            danmuList = danmuLists.get(workId);
        } else {
            danmuList = new DanmuList();
            danmuList.setData(new ArrayList<>());
            danmuLists.put(workId, danmuList);
        }
        return danmuList;
    }

    public void removeDanmu(long workId, int danmuId) {
        DanmuList danmuList = danmuLists.get(workId);
        if (danmuList == null || danmuList.getData() == null)
            return;

        List<DanmuBean> danmuBeans = danmuList.getData();
        Iterator<DanmuBean> iterator = danmuBeans.iterator();
        while (iterator.hasNext()) {
            DanmuBean danmuBean = iterator.next();
            // Only the first item with a matching ID is removed. Returning right after the removal
            // stops the iterator from advancing over the changed list, which would throw
            // ConcurrentModificationException.
            if (danmuBean.getId() == danmuId) {
                danmuBeans.remove(danmuBean);
                return;
            }
        }
    }
}
