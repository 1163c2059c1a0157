package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUsedTimeModel {

    private ArrayList<AppUsedTimeItem> items;

    public ArrayList<AppUsedTimeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AppUsedTimeItem> items) {
        this.items = items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppUsedTimeItem {

        private int userId;
        private long begin_time;
        private long exceed_time;
        private String used_date;
        private long used_time;

        public long getBegin_time() {
            return begin_time;
        }

        public long getExceed_time() {
            return exceed_time;
        }

        public String getUsed_date() {
            return used_date;
        }

        public long getUsed_time() {
            return used_time;
        }

        public int getUserId() {
            return userId;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public void setExceed_time(long exceed_time) {
            this.exceed_time = exceed_time;
        }

        public void setUsed_date(String used_date) {
            this.used_date = used_date;
        }

        public void setUsed_time(long used_time) {
            if(used_time > 2*24*60*60*1000)
            {
                used_time = 0;
            }
            this.used_time = used_time;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
