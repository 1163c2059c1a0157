/*
 * Carries what a reply shows about the message it quotes: plain fields that are written to and
 * read from the reply's custom data as JSON, plus two SDK message objects attached afterward on
 * the device. Code that parses the JSON gets the seven plain fields back. It then has to find the
 * quoted message and set it before the getter below returns it.
 */
package net.melteria.draw.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * The quoted message of a reply. Its fields travel as JSON in the reply's cloud custom data;
 * the two messages are only kept on this side.
 */
public class ReplyPreviewBean {

    private String messageID;
    private String messageAbstract;
    private String messageSender;
    private long messageTime;
    private long messageSequence;
    private int messageType;
    private String customType;

    /**
     * The transient keyword keeps both messages out of Java serialization and out of Gson's
     * output, so a bean rebuilt from JSON starts with them null.
     */
    private transient V2TIMMessage originalMessageBean;
    private transient V2TIMMessage contentMessageBean;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageAbstract() {
        return messageAbstract;
    }

    public void setMessageAbstract(String messageAbstract) {
        this.messageAbstract = messageAbstract;
    }

    public String getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(String messageSender) {
        this.messageSender = messageSender;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public long getMessageSequence() {
        return messageSequence;
    }

    public void setMessageSequence(long messageSequence) {
        this.messageSequence = messageSequence;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    /** The message quoted, once found among the loaded ones. */
    public V2TIMMessage getOriginalMessageBean() {
        return originalMessageBean;
    }

    /**
     * Call after locating the quoted message; until then getOriginalMessageBean returns null.
     */
    public void setOriginalMessageBean(V2TIMMessage originalMessageBean) {
        this.originalMessageBean = originalMessageBean;
    }


    public void setContentMessageBean(V2TIMMessage contentMessageBean) {
        this.contentMessageBean = contentMessageBean;
    }
}
