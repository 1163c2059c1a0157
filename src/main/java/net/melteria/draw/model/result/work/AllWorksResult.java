package net.melteria.draw.model.result.work;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllWorksResult extends ResultBase {
    private ArrayList<Picture> data ;
    private boolean hasMore ;

    public ArrayList<Picture> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<Picture> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
