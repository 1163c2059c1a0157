/*
 * Collects analytics records for upload as JSON. It builds on ResultBase and holds a userId and a
 * list of LogItem events. Records are added one at a time with add, or merged in from another
 * LogModel with addAll. Merging folds each incoming record into an existing record with the same
 * work, type and faction by adding the watch times together and keeping the newer occurTime.
 * Records that match nothing are appended afterwards. clear empties the list in place, so the same
 * instance can collect the next batch.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

/**
 * 埋点数据上传json实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogModel extends ResultBase {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LogItem {
        //所属界面
        private int factionId;
        //发生时间
        private String occurTime;
        //下笔数量（绘画批次）
        private int paintCount;
        //数据类型
        private int typeId;
        //用户id
        private int userId;
        //浏览时间
        private int watchTime;
        //作品id
        private int workId;

        /**
         * Two records count as the same event when workId, typeId and factionId are equal. userId,
         * paintCount, watchTime and occurTime are ignored, and a null argument returns false.
         */
        private boolean isSame(LogItem item) {
            if (item == null) {
                return false;
            }
            return item.getWorkId() == workId
                    && item.getTypeId() == typeId
                    && item.getFactionId() == factionId;
        }


        public int getFactionId() {
            return factionId;
        }

        public String getOccurTime() {
            return occurTime;
        }

        public int getPaintCount() {
            return paintCount;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getUserId() {
            return userId;
        }

        public int getWatchTime() {
            return watchTime;
        }

        public int getWorkId() {
            return workId;
        }

        public void setFactionId(int factionId) {
            this.factionId = factionId;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setPaintCount(int paintCount) {
            this.paintCount = paintCount;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWatchTime(int watchTime) {
            this.watchTime = watchTime;
        }

        public void setWorkId(int workId) {
            this.workId = workId;
        }
    }

    //用户id
    private int userId;

    /**
     * Starts as an empty list, so add and addAll work on a new instance. setData replaces the list
     * reference directly, and the object then uses the list the caller passed in.
     */
    private ArrayList<LogItem> data = new ArrayList<>();

    public void add(LogItem data) {
        this.data.add(data);
    }

    //合并记录
    public void addAll(LogModel items) {
        // The size of the existing list is captured before the loop, so only records that were
        // already here are matched. New records are gathered in addNew and appended only after
        // every incoming record has been checked.
        int newCount = items.data.size();
        int oldCount = this.data.size();

        ArrayList<LogItem> addNew = new ArrayList<>();
        for (int i = 0; i < newCount; i++) {
            LogItem newItem = items.data.get(i);
            boolean matched = false;

            for (int j = 0; j < oldCount; j++) {
                LogItem oldItem = this.data.get(j);

                // Only the first matching old record is updated. For example, old watch=10 plus
                // incoming watch=5 gives 15, with occurTime taken from the incoming record.
                // paintCount is not merged.
                if (oldItem.isSame(newItem)) {
                    oldItem.setOccurTime(newItem.occurTime);
                    int wt = oldItem.getWatchTime() + newItem.getWatchTime();
                    oldItem.setWatchTime(wt);
                    matched = true;
                    break;
                }
            }

            // Two unmatched incoming records with the same key are both appended, because addNew
            // is never checked for duplicates.
            if (!matched) {
                addNew.add(newItem);
            }
        }

        this.data.addAll(addNew);
    }

    /**
     * Empties the current list in place. A list that was handed in through setData is emptied as
     * well.
     */
    public void clear() {
        data.clear();
    }

    public ArrayList<LogItem> getData() {
        return data;
    }

    public int getUserId() {
        return userId;
    }


    public void setData(ArrayList<LogItem> data) {
        this.data = data;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
