/*
 * Stores pendant records by integer id, along with a last-update time string, and returns single
 * pendants by id.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;

import net.melteria.draw.model.PendantItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendantTable {
    private String lastUpdateTime;

    //按id索引的pendant信息
    private LinkedHashMap<Integer, PendantItem> map;

    /**
     * Returns null when the map was never set or the id is absent. The int id is boxed to Integer
     * for the lookup; for example, id 7 in a map with keys 3 and 7 returns the entry for 7.
     */
    public PendantItem getItemById(int id){
        if (map != null && map.containsKey(id))
            return map.get(id);
        return null;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A LinkedHashMap keeps entries in the order the JSON object lists them, so iteration follows
     * that order.
     */
    public LinkedHashMap<Integer, PendantItem> getMap() {
        return map;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMap(LinkedHashMap<Integer, PendantItem> map) {

        this.map = map;
    }
}
