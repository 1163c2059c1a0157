package app.chat.message;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import net.melteria.draw.model.result.user.BaseUser;

public class GroupMemberHolder {
    private boolean selected;

    private V2TIMGroupMemberFullInfo memberInfo;
    private BaseUser user;

    public V2TIMGroupMemberFullInfo getMemberInfo() {
        return memberInfo;
    }

    public BaseUser getUser() {
        return user;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setMemberInfo(V2TIMGroupMemberFullInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
