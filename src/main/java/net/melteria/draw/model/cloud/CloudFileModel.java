package net.melteria.draw.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileModel implements Parcelable {

    private int id;
    private String productId;
    private int folderId;
    private String fileName;
    private int fileId;
    private long fileSize;
    private int cate;
    private int userId;
    private int status;
    private String extParam;
    private String createTime;
    private int orderSeq;
    private int source;
    private int refCount;
    private String fileUrl;
    private String md5;
    private String coverUrl;
    private int coverHeight;
    private int coverWidth;
    private String importId;
    private CloudFileProductModel product;
    private String thumbImageUrl;
    private String previewImageUrl;
    private boolean downloadNextFile;
    private String oriIp;
    private boolean needReplacToRecallIp;
    private ArrayList<String> domains;

    public CloudFileModel() {
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }


    @Override
    public String toString() {
        return StringCipher.decrypt("") + id +
                StringCipher.decrypt("") + productId + '\'' +
                StringCipher.decrypt("") + folderId +
                StringCipher.decrypt("") + fileName + '\'' +
                StringCipher.decrypt("") + fileId +
                StringCipher.decrypt("") + fileSize +
                StringCipher.decrypt("") + cate +
                StringCipher.decrypt("") + userId +
                StringCipher.decrypt("") + status +
                StringCipher.decrypt("") + extParam + '\'' +
                StringCipher.decrypt("") + createTime + '\'' +
                StringCipher.decrypt("") + orderSeq +
                StringCipher.decrypt("") + source +
                StringCipher.decrypt("") + refCount +
                StringCipher.decrypt("") + fileUrl + '\'' +
                StringCipher.decrypt("") + md5 + '\'' +
                StringCipher.decrypt("") + coverUrl + '\'' +
                StringCipher.decrypt("") + coverHeight +
                StringCipher.decrypt("") + coverWidth +
                StringCipher.decrypt("") + importId + "'}";
    }

    public int getCate() {
        return cate;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<String> getDomains() {
        return domains;
    }

    public String getExtParam() {
        return extParam;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getId() {
        return id;
    }

    public String getImportId() {
        return importId;
    }

    public String getMd5() {
        return md5;
    }

    public int getOrderSeq() {
        return orderSeq;
    }

    public String getOriIp() {
        return oriIp;
    }

    public CloudFileProductModel getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public int getRefCount() {
        return refCount;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDownloadNextFile() {
        return downloadNextFile;
    }

    public boolean isNeedReplacToRecallIp() {
        return needReplacToRecallIp;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDomains(ArrayList<String> domains) {
        this.domains = domains;
    }

    public void setDownloadNextFile(boolean downloadNextFile) {
        this.downloadNextFile = downloadNextFile;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNeedReplacToRecallIp(boolean needReplacToRecallIp) {
        this.needReplacToRecallIp = needReplacToRecallIp;
    }

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setOriIp(String oriIp) {
        this.oriIp = oriIp;
    }

    public void setProduct(CloudFileProductModel product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.productId);
        dest.writeInt(this.folderId);
        dest.writeString(this.fileName);
        dest.writeInt(this.fileId);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.cate);
        dest.writeInt(this.userId);
        dest.writeInt(this.status);
        dest.writeString(this.extParam);
        dest.writeString(this.createTime);
        dest.writeInt(this.orderSeq);
        dest.writeInt(this.source);
        dest.writeInt(this.refCount);
        dest.writeString(this.fileUrl);
        dest.writeString(this.md5);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.coverHeight);
        dest.writeInt(this.coverWidth);
        dest.writeString(this.importId);
        dest.writeParcelable(this.product, flags);
        dest.writeString(this.thumbImageUrl);
        dest.writeString(this.previewImageUrl);
    }

    protected CloudFileModel(Parcel in) {
        this.id = in.readInt();
        this.productId = in.readString();
        this.folderId = in.readInt();
        this.fileName = in.readString();
        this.fileId = in.readInt();
        this.fileSize = in.readLong();
        this.cate = in.readInt();
        this.userId = in.readInt();
        this.status = in.readInt();
        this.extParam = in.readString();
        this.createTime = in.readString();
        this.orderSeq = in.readInt();
        this.source = in.readInt();
        this.refCount = in.readInt();
        this.fileUrl = in.readString();
        this.md5 = in.readString();
        this.coverUrl = in.readString();
        this.coverHeight = in.readInt();
        this.coverWidth = in.readInt();
        this.importId = in.readString();
        this.product = in.readParcelable(CloudFileProductModel.class.getClassLoader());
        this.thumbImageUrl = in.readString();
        this.previewImageUrl = in.readString();
    }

    public static final Creator<CloudFileModel> CREATOR = new Creator<CloudFileModel>() {
        @Override
        public CloudFileModel createFromParcel(Parcel source) {
            return new CloudFileModel(source);
        }

        @Override
        public CloudFileModel[] newArray(int size) {
            return new CloudFileModel[size];
        }
    };
}
