package com.tencent.imsdk.v2;

/** A sent video message from another user; the app sends none, so the chat stand-in makes none itself. */
public class SentVideo {
    public static V2TIMMessage of(String videoPath, String snapshotPath) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoPath, snapshotPath));
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        return m;
    }
}
