/*
 * Groups a revoked message's id, the Tencent IM user info of whoever revoked it, and a reason
 * string; the constructor fills all three public fields.
 */
package net.melteria.draw.model;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class RevokeMsgModel {
    public String msgID;
    public V2TIMUserFullInfo operateUser;
    public String reason;

    public RevokeMsgModel(String msgID, V2TIMUserFullInfo operateUser, String reason) {
        this.msgID = msgID;
        this.operateUser = operateUser;
        this.reason = reason;
    }
}
