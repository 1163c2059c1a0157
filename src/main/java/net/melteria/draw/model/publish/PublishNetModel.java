/*
 * Groups one work, its image list, its video list and a map of string keys to integer values into
 * a single object for Jackson. The fields use the concrete ArrayList and HashMap types, so the
 * setters accept only those classes and not any List or Map.
 */
package net.melteria.draw.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

/*后台请求参数，作品上传信息，转为JSON*/
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishNetModel {
    private PublishWorkNetModel work;
    private ArrayList<PublishWorkImageNetModel> images;
    private ArrayList<PublishWorkVideoNetModel> videos;
    /**
     * Keys are free strings, and nothing here limits which keys or values are allowed.
     */
    private HashMap<String, Integer> paintRate;

    public ArrayList<PublishWorkImageNetModel> getImages() {
        return images;
    }

    public HashMap<String, Integer> getPaintRate() {
        return paintRate;
    }

    public ArrayList<PublishWorkVideoNetModel> getVideos() {
        return videos;
    }

    public PublishWorkNetModel getWork() {
        return work;
    }

    public void setImages(ArrayList<PublishWorkImageNetModel> images) {
        this.images = images;
    }

    public void setPaintRate(HashMap<String, Integer> paintRate) {
        this.paintRate = paintRate;
    }

    public void setVideos(ArrayList<PublishWorkVideoNetModel> videos) {
        this.videos = videos;
    }

    public void setWork(PublishWorkNetModel work) {
        this.work = work;
    }
}
