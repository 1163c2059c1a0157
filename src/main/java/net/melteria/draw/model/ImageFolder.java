package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * A folder of local pictures: its id, name, path, first picture and the pictures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageFolder {

    private String id;
    private String name;
    private String dir;
    private String firstImagePath;
    private int count;
    private java.util.ArrayList<ImageInfo> datas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public java.util.ArrayList<ImageInfo> getDatas() {
        return datas;
    }

    public void setDatas(java.util.ArrayList<ImageInfo> datas) {
        this.datas = datas;
    }
}
