package net.melteria.draw.net.bean;

public class WorkShareExtra {
    public int senderId;
    public String senderName;

    public String receiverId;
    public String receiverName;

    public int workId;
    public String imgPath;
    public String msg;

    private WorkShareExtra(Builder builder) {
        senderId = builder.senderId;
        senderName = builder.senderName;
        receiverId = builder.receiverId;
        receiverName = builder.receiverName;
        workId = builder.workId;
        imgPath = builder.imgPath;
        msg = builder.msg;
    }

    public static class Builder{
        private int senderId;
        private String senderName;

        private String receiverId;
        private String receiverName;

        private int workId;
        private String imgPath;
        private String msg;

        public WorkShareExtra build() {
            return new WorkShareExtra(this);
        }

        public Builder imgPath(String imgPath) {
            this.imgPath = imgPath;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder receiverId(String receiverId) {
            this.receiverId = receiverId;
            return this;
        }

        public Builder receiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public Builder senderId(int senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder senderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder workId(int workId) {
            this.workId = workId;
            return this;
        }
    }
}
