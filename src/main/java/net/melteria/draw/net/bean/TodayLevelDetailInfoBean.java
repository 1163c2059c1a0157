/*
 * Payload of a daily level response: an exp count, a nested LevelInfoBean and a loosely typed
 * todayAction value.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayLevelDetailInfoBean {

    private int exp;
    private LevelInfoBean levelInfo;
    /**
     * Typed Object, so Jackson stores whatever shape the JSON has, such as a map for an object or
     * a list for an array, and callers must check its type.
     */
    private Object todayAction;

    public int getExp() {
        return exp;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public Object getTodayAction() {
        return todayAction;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setTodayAction(Object todayAction) {
        this.todayAction = todayAction;
    }

}
