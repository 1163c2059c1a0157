/*
 * Plain mutable holder for one notice: message type, title, content, description and URL. Each is
 * set and read through its own setter and getter with no checks, so unset fields stay null or
 * zero.
 */
package app.push.core;

public class PushNotice {
    /**
     * Stays 0 until setMessageType is called.
     */
    private int messageType;
    private String title;
    private String content;
    private String description;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
