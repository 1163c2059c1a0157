/*
 * Bundles an id, name, avatar, level and remark as public fields that a single constructor assigns
 * in parameter order.
 */
package app.event;

public class RoomInfo {

    public int id;
    public String name;
    public String avatar;
    public int level;
    public String remark;

    public RoomInfo(int id, String name, String avatar, int level, String remark){
        this.id      = id;
        this.name    = name;
        this.avatar  = avatar;
        this.level   = level;
        this.remark  = remark;
    }
}
