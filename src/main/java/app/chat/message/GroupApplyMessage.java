package app.chat.message;

import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

import net.melteria.draw.model.GroupMsgBase;

public class GroupApplyMessage extends GroupMsgBase {


    private V2TIMGroupInfoResult groupInfoResult;
    private V2TIMGroupApplication application;


    public V2TIMGroupInfoResult getGroupInfoResult() {
        return groupInfoResult;
    }

    public V2TIMGroupApplication getApplication() {
        return application;
    }


    public void setGroupInfoResult(V2TIMGroupInfoResult groupInfoResult) {
        this.groupInfoResult = groupInfoResult;
    }

    public void setApplication(V2TIMGroupApplication application) {
        this.application = application;
    }
}
