/*
 * Holds a user id and nick plus an inherited start and end range; sorting orders these by start.
 */
package net.melteria.draw.model.atEntity;

/**
 * this is AtUserInfo!
 */
public class AtUserEntity extends BaseEntity {

    public AtUserEntity(int id, String nick, int start, int end) {
        this.id = id;
        this.nick = nick;
        this.start = start;
        this.end = end;
    }

    public int id;
    public String nick;

}
