/*
 * Holds one danmu entry as bound by Jackson: its text content, its id, the posting user's id and
 * an embedded BaseUser object. Unknown JSON keys are ignored.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DanmuBean {
    private String content;
    /**
     * DanmuList.addDanmu compares this id to drop repeated entries.
     */
    private int id;
    private BaseUser user;
    private int userId;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
