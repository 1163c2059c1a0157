package net.melteria.draw.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 统计数据存储model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataStatisticSaveModel implements Parcelable {

    private ArrayList<DataStatisticModel> saveModel;
    private LinkedHashMap<String, DataStatisticModel> tempCreateDraftMap;
    private ArrayList<DataStatisticModel> tempDrawDraftList;

    public DataStatisticSaveModel() {
    }

    public ArrayList<DataStatisticModel> getSaveModel() {
        return this.saveModel;
    }

    public LinkedHashMap<String, DataStatisticModel> getTempCreateDraftMap() {
        return this.tempCreateDraftMap;
    }

    public ArrayList<DataStatisticModel> getTempDrawDraftList() {
        return this.tempDrawDraftList;
    }

    public void setSaveModel(ArrayList<DataStatisticModel> saveModel) {
        this.saveModel = saveModel;
    }

    public void setTempCreateDraftMap(LinkedHashMap<String, DataStatisticModel> tempCreateDraftMap) {
        this.tempCreateDraftMap = tempCreateDraftMap;
    }

    public void setTempDrawDraftList(ArrayList<DataStatisticModel> tempDrawDraftList) {
        this.tempDrawDraftList = tempDrawDraftList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(saveModel);
    }

    protected DataStatisticSaveModel(Parcel in) {
        this.saveModel = in.createTypedArrayList(DataStatisticModel.CREATOR);
    }

    public static final Parcelable.Creator<DataStatisticSaveModel> CREATOR = new Parcelable.Creator<DataStatisticSaveModel>() {
        @Override
        public DataStatisticSaveModel createFromParcel(Parcel source) {
            return new DataStatisticSaveModel(source);
        }

        @Override
        public DataStatisticSaveModel[] newArray(int size) {
            return new DataStatisticSaveModel[size];
        }
    };
}
