package net.melteria.draw.im.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A custom message under its own key: read and shown as a CustomMessage.
 */
public class CustomTypeMessage extends CustomMessage {

    public CustomTypeMessage(V2TIMMessage message) {
        super(message);
    }
}
