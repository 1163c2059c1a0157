/*
 * Holds a link URL and its nick with an inherited start and end range; BaseEntity's compareTo
 * sorts these by start.
 */
package net.melteria.draw.model.atEntity;

/**
 * this is LinkUrlEntity for save url link
 */
public class LinkUrlEntity extends BaseEntity {

    public LinkUrlEntity(String linkUrl, String nick, int start, int end) {
        this.linkUrl = linkUrl;
        this.nick = nick;
        this.start = start;
        this.end = end;
    }

    public String linkUrl;
    public String nick;

}
