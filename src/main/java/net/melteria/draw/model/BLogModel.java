package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BLogModel {

    private int userId;
    private long createTime;
    private ArrayList<BLogItem> data = new ArrayList<>();

    public void add(BLogItem item)
    {
        data.add(item);
    }

    public void addAll(BLogModel model)
    {
        int toAddDataCount = model.data.size();
        int myDataCount = data.size();
        ArrayList<BLogItem> addItemList = new ArrayList<>();
        for(int i=0; i<toAddDataCount; i++)
        {
            BLogItem toAddItem = model.data.get(i);
            boolean exist = false;
            for(int j=0; j<myDataCount; j++)
            {
                BLogItem myItem = data.get(j);
                if(myItem.isSame(toAddItem))
                {
                    exist = true;
                    myItem.setCount(toAddItem.getCount()); //更新
                    break;
                }
            }
            if(!exist)
            {
                addItemList.add(toAddItem);
            }
        }
        data.addAll(addItemList);
    }

    public void clear()
    {
        data.clear();
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<BLogItem> getData() {
        return data;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(ArrayList<BLogItem> data) {
        this.data = data;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BLogItem {

        private String workId;
        private int count; //访问次数
        private long time; //最近一次阅读时间
        private int userId;

        private boolean isSame(BLogItem other)
        {
            return (other != null && other.getWorkId().equals(workId) && other.getUserId() == userId);
        }

        public int getCount() {
            return count;
        }

        public long getTime() {
            return time;
        }

        public String getWorkId() {
            return workId;
        }

        public int getUserId() {
            return userId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}
