/*
 * Holds the list of topic types. Each DataBean row has an id, a name, an orderSeq, a status,
 * adminId, app, factionCount and a create-time string. Neither class carries
 * @JsonIgnoreProperties, so unknown keys are handled by the mapper's own setting.
 */
package net.melteria.draw.model.result;

import java.util.List;

public class TopicTypeListResult extends ResultBase {
    /**
     * Declared as List rather than ArrayList; stays null when the response omits data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Accessor names map one to one onto JSON keys; renaming a getter or setter changes the key
     * Jackson expects.
     */
    public static class DataBean {

        private int adminId;
        private int app;
        private String createTime;
        private int factionCount;
        private int id;
        private String name;
        /**
         * Kept as delivered; nothing shown here sorts rows by it.
         */
        private int orderSeq;
        private int status;

        public int getAdminId() {
            return adminId;
        }

        public int getApp() {
            return app;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFactionCount() {
            return factionCount;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrderSeq() {
            return orderSeq;
        }

        public int getStatus() {
            return status;
        }

        public void setAdminId(int adminId) {
            this.adminId = adminId;
        }

        public void setApp(int app) {
            this.app = app;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFactionCount(int factionCount) {
            this.factionCount = factionCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
