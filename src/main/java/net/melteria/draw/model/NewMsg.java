/*
 * Jackson model pairing a message type code with its count, with unknown JSON fields ignored and
 * both values defaulting to 0 when absent.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewMsg {
    private int count;
    private int msgType;

    public int getCount() {
        return count;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
