package app.chat.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageHolder {

    private V2TIMMessage message;

    public V2TIMMessage getMessage() {
        return message;
    }
}
