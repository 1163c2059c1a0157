package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchMemberBean extends ResultBase{

    private List<DataBean> data;
    private String dataType;

    public List<DataBean> getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private String avatar;
        private String nick;
        private int id;
        private String realName;
        private int sex;
        private int certificationSig;
        private String certificationDes;
        private int isFollow;
        private int isFrost;
        private int vipLevel;
        private int vipId;
        private String title = "";

        public String getAvatar() {
            return avatar;
        }

        public String getCertificationDes() {
            return certificationDes;
        }

        public int getCertificationSig() {
            return certificationSig;
        }

        public int getId() {
            return id;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsFrost() {
            return isFrost;
        }

        public String getNick() {
            return nick;
        }

        public String getRealName() {
            return realName;
        }

        public int getSex() {
            return sex;
        }

        public String getTitle() {
            return title;
        }

        public int getVipId() {
            return vipId;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCertificationDes(String certificationDes) {
            this.certificationDes = certificationDes;
        }

        public void setCertificationSig(int certificationSig) {
            this.certificationSig = certificationSig;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsFrost(int isFrost) {
            this.isFrost = isFrost;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}
