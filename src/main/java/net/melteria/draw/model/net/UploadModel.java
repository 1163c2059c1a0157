package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 检查网络诊断数据上传model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadModel {

    private ArrayList<UploadModelItem> uploadModelItems;

    public ArrayList<UploadModelItem> getUploadModelItems() {
        return uploadModelItems;
    }

    public void setUploadModelItems(ArrayList<UploadModelItem> uploadModelItems) {
        this.uploadModelItems = uploadModelItems;
    }
}
