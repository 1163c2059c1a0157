package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;

public class JSModel {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserModel {
        private User user;
        public User getUser() {
            return user;
        }

        public void setUser(User user){
            this.user = user;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class User{
            private String avatar;
            private int id;
            private int level;
            private String nick;

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getNick() {
                return nick;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReportModel implements Parcelable{
        private int targetValue;
        private int targetType;
        private String reportUserNick;
        private String reportTypeStr;

        public ReportModel(){
        }

        public String getReportTypeStr() {
            return reportTypeStr;
        }

        public String getReportUserNick() {
            return reportUserNick;
        }

        public int getTargetType() {
            return targetType;
        }

        public int getTargetValue() {
            return targetValue;
        }

        public void setReportTypeStr(String reportTypeStr) {
            this.reportTypeStr = reportTypeStr;
        }

        public void setReportUserNick(String reportUserNick) {
            this.reportUserNick = reportUserNick;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public void setTargetValue(int targetValue) {
            this.targetValue = targetValue;
        }

        @Override
        public String toString() {
            return StringCipher.decrypt("") + targetValue +
                    StringCipher.decrypt("") + targetType +
                    StringCipher.decrypt("") + reportUserNick + '\'' +
                    StringCipher.decrypt("") + reportTypeStr + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.targetValue);
            dest.writeInt(this.targetType);
            dest.writeString(this.reportUserNick);
            dest.writeString(this.reportTypeStr);
        }

        protected ReportModel(Parcel in) {
            this.targetValue = in.readInt();
            this.targetType = in.readInt();
            this.reportUserNick = in.readString();
            this.reportTypeStr = in.readString();
        }

        public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
            @Override
            public ReportModel createFromParcel(Parcel source) {
                return new ReportModel(source);
            }

            @Override
            public ReportModel[] newArray(int size) {
                return new ReportModel[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FeedbackSubmittedModel implements Parcelable{
        private String messageId;

        public FeedbackSubmittedModel(){
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.messageId);
        }

        protected FeedbackSubmittedModel(Parcel in) {
            this.messageId = in.readString();
        }

        public static final Creator<FeedbackSubmittedModel> CREATOR = new Creator<FeedbackSubmittedModel>() {
            @Override
            public FeedbackSubmittedModel createFromParcel(Parcel source) {
                return new FeedbackSubmittedModel(source);
            }

            @Override
            public FeedbackSubmittedModel[] newArray(int size) {
                return new FeedbackSubmittedModel[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DownloadPsdSuccessModel implements Parcelable{
        private ArrayList<String> showUrls;

        public DownloadPsdSuccessModel(){


        }

        public ArrayList<String> getShowUrls() {
            return showUrls;
        }

        public void setShowUrls(ArrayList<String> showUrls) {
            this.showUrls = showUrls;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.showUrls);
        }

        protected DownloadPsdSuccessModel(Parcel in) {
            this.showUrls = in.createStringArrayList();
        }

        public static final Creator<DownloadPsdSuccessModel> CREATOR = new Creator<DownloadPsdSuccessModel>() {
            @Override
            public DownloadPsdSuccessModel createFromParcel(Parcel source) {
                return new DownloadPsdSuccessModel(source);
            }

            @Override
            public DownloadPsdSuccessModel[] newArray(int size) {
                return new DownloadPsdSuccessModel[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DownloadPsdModel implements Parcelable{
        private String orderId;
        private ArrayList<String> fileUrls;


        public DownloadPsdModel(){

        }

        public ArrayList<String> getFileUrls() {
            return fileUrls;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setFileUrls(ArrayList<String> fileUrls) {
            this.fileUrls = fileUrls;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeStringList(this.fileUrls);
        }

        protected DownloadPsdModel(Parcel in) {
            this.orderId = in.readString();
            this.fileUrls = in.createStringArrayList();
        }

        public static final Creator<DownloadPsdModel> CREATOR = new Creator<DownloadPsdModel>() {
            @Override
            public DownloadPsdModel createFromParcel(Parcel source) {
                return new DownloadPsdModel(source);
            }

            @Override
            public DownloadPsdModel[] newArray(int size) {
                return new DownloadPsdModel[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadPsdItem implements Parcelable{
        private String fileName;
        private String fileUrl;
        private String thumbImageUrl;
        private String previewImageUrl;


        public UploadPsdItem(){
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }

        public String getThumbImageUrl() {
            return thumbImageUrl;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fileName);
            dest.writeString(this.fileUrl);
            dest.writeString(this.thumbImageUrl);
            dest.writeString(this.previewImageUrl);
        }

        protected UploadPsdItem(Parcel in) {
            this.fileName = in.readString();
            this.fileUrl = in.readString();
            this.thumbImageUrl = in.readString();
            this.previewImageUrl = in.readString();
        }

        public static final Creator<UploadPsdItem> CREATOR = new Creator<UploadPsdItem>() {
            @Override
            public UploadPsdItem createFromParcel(Parcel source) {
                return new UploadPsdItem(source);
            }

            @Override
            public UploadPsdItem[] newArray(int size) {
                return new UploadPsdItem[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadV2Model implements Parcelable{
        private String folderName;      //指定上传的目录
        private int ossBucket  = 0;         //指定OSSbucket编号
        private int ossScene   = 0;         //指定业务场景
        private int ossType  = 0;           //指定OSS类型
        private int space     = 0;          //指定Oss主机空间
        private String suffix   = "";       //指定OSS的文件后缀
        private int rateW;                  //指定图片压缩的宽
        private int rateH;                  //指定图片压缩的高
        private float maxSize;              //指定最大的压缩目标大小
        private float compressSize;         //指定压缩目标大小
        private UploadV2Model coverModel;       //指定云作品封面的参数
        private UploadV2Model previewModel;     //指定预压图的生成参数
        private UploadV2Model thumbModel;       //指定缩略图的生成参数

        private int maxCount;
        private boolean showLoading;


        private boolean mergeToOneFile;
        private boolean protectCopyright;
        private int selectCopyrightType;

        private int width;
        private int height;

        private String  productUserNick;
        private boolean showProgress = true;
        private boolean originPic;
        private boolean limitScale = false;


        public UploadV2Model(){

        }

        public float getCompressSize() {
            return compressSize;
        }

        public UploadV2Model getCoverModel() {
            return coverModel;
        }

        public String getFolderName() {
            return folderName;
        }

        public int getHeight() {
            return height;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public float getMaxSize() {
            return maxSize;
        }

        public int getOssBucket() {
            return ossBucket;
        }

        public int getOssScene() {
            return ossScene;
        }

        public int getOssType() {
            return ossType;
        }

        public UploadV2Model getPreviewModel() {
            return previewModel;
        }

        public String getProductUserNick() {
            return productUserNick;
        }

        public int getRateH() {
            return rateH;
        }

        public int getRateW() {
            return rateW;
        }

        public int getSelectCopyrightType() {
            return selectCopyrightType;
        }

        public int getSpace() {
            return space;
        }

        public String getSuffix() {
            return suffix;
        }

        public UploadV2Model getThumbModel() {
            return thumbModel;
        }

        public int getWidth() {
            return width;
        }

        public boolean isLimitScale() {
            return limitScale;
        }

        public boolean isMergeToOneFile() {
            return mergeToOneFile;
        }

        public boolean isOriginPic() {
            return originPic;
        }

        public boolean isProtectCopyright() {
            return protectCopyright;
        }

        public boolean isShowLoading() {
            return showLoading;
        }

        public boolean isShowProgress() {
            return showProgress;
        }

        public void setCompressSize(float compressSize) {
            this.compressSize = compressSize;
        }

        public void setCoverModel(UploadV2Model coverModel) {
            this.coverModel = coverModel;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLimitScale(boolean limitScale) {
            this.limitScale = limitScale;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setMaxSize(float maxSize) {
            this.maxSize = maxSize;
        }

        public void setMergeToOneFile(boolean mergeToOneFile) {
            this.mergeToOneFile = mergeToOneFile;
        }

        public void setOriginPic(boolean originPic) {
            this.originPic = originPic;
        }

        public void setOssBucket(int ossBucket) {
            this.ossBucket = ossBucket;
        }

        public void setOssScene(int ossScene) {
            this.ossScene = ossScene;
        }

        public void setOssType(int ossType) {
            this.ossType = ossType;
        }

        public void setPreviewModel(UploadV2Model previewModel) {
            this.previewModel = previewModel;
        }

        public void setProductUserNick(String productUserNick) {
            this.productUserNick = productUserNick;
        }

        public void setProtectCopyright(boolean protectCopyright) {
            this.protectCopyright = protectCopyright;
        }

        public void setRateH(int rateH) {
            this.rateH = rateH;
        }

        public void setRateW(int rateW) {
            this.rateW = rateW;
        }

        public void setSelectCopyrightType(int selectCopyrightType) {
            this.selectCopyrightType = selectCopyrightType;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public void setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
        }

        public void setSpace(int space) {
            this.space = space;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setThumbModel(UploadV2Model thumbModel) {
            this.thumbModel = thumbModel;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return StringCipher.decrypt("") + folderName + '\'' +
                    StringCipher.decrypt("") + ossBucket +
                    StringCipher.decrypt("") + ossScene +
                    StringCipher.decrypt("") + ossType +
                    StringCipher.decrypt("") + space +
                    StringCipher.decrypt("") + suffix + '\'' +
                    StringCipher.decrypt("") + rateW +
                    StringCipher.decrypt("") + rateH +
                    StringCipher.decrypt("") + maxSize +
                    StringCipher.decrypt("") + compressSize +
                    StringCipher.decrypt("") + maxCount +
                    StringCipher.decrypt("") + coverModel +
                    StringCipher.decrypt("") + maxCount +
                    StringCipher.decrypt("") + limitScale +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.folderName);
            dest.writeInt(this.ossBucket);
            dest.writeInt(this.ossScene);
            dest.writeInt(this.ossType);
            dest.writeInt(this.space);
            dest.writeString(this.suffix);
            dest.writeInt(this.rateW);
            dest.writeInt(this.rateH);
            dest.writeFloat(this.maxSize);
            dest.writeFloat(this.compressSize);
            dest.writeParcelable(this.coverModel, flags);
            dest.writeInt(this.maxCount);
            dest.writeByte((byte)(showLoading?1:0));
            dest.writeByte((byte)(mergeToOneFile?1:0));
            dest.writeInt(this.selectCopyrightType);
            dest.writeByte((byte)(protectCopyright?1:0));
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeParcelable(this.thumbModel, flags);
            dest.writeParcelable(this.previewModel, flags);
            dest.writeString(this.productUserNick);
            dest.writeByte((byte)(showProgress?1:0));
            dest.writeByte((byte)(originPic?1:0));
            dest.writeByte((byte)(limitScale?1:0));
        }

        protected UploadV2Model(Parcel in) {
            this.folderName = in.readString();
            this.ossBucket = in.readInt();
            this.ossScene = in.readInt();
            this.ossType = in.readInt();
            this.space = in.readInt();
            this.suffix = in.readString();
            this.rateW = in.readInt();
            this.rateH = in.readInt();
            this.maxSize = in.readFloat();
            this.compressSize = in.readFloat();
            this.coverModel = in.readParcelable(UploadV2Model.class.getClassLoader());
            this.maxCount = in.readInt();
            this.showLoading = in.readByte()!=0;
            this.mergeToOneFile = in.readByte()!=0;
            this.selectCopyrightType = in.readInt();
            this.protectCopyright = in.readByte()!=0;
            this.width = in.readInt();
            this.height = in.readInt();
            this.thumbModel = in.readParcelable(UploadV2Model.class.getClassLoader());
            this.previewModel = in.readParcelable(UploadV2Model.class.getClassLoader());
            this.productUserNick = in.readString();
            this.showProgress = in.readByte()!=0;
            this.originPic = in.readByte()!=0;
            this.limitScale = in.readByte()!=0;
        }

        public static final Creator<UploadV2Model> CREATOR = new Creator<UploadV2Model>() {
            @Override
            public UploadV2Model createFromParcel(Parcel source) {
                return new UploadV2Model(source);
            }

            @Override
            public UploadV2Model[] newArray(int size) {
                return new UploadV2Model[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectWorkModel implements Parcelable{
        private int workId = 0;
        private String url;

        public SelectWorkModel(){
        }

        public String getUrl() {
            return url;
        }

        public int getWorkId() {
            return workId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWorkId(int workId) {
            this.workId = workId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.workId);
            dest.writeString(this.url);
        }

        protected SelectWorkModel(Parcel in) {
            this.workId = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<SelectWorkModel> CREATOR = new Creator<SelectWorkModel>() {
            @Override
            public SelectWorkModel createFromParcel(Parcel source) {
                return new SelectWorkModel(source);
            }

            @Override
            public SelectWorkModel[] newArray(int size) {
                return new SelectWorkModel[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyProductToCloudModel {
        private int hasBrush = 0;
        private int hasPic = 0;
        private int hasDraft = 0;

        public int getHasBrush() {
            return hasBrush;
        }

        public int getHasDraft() {
            return hasDraft;
        }

        public int getHasPic() {
            return hasPic;
        }

        public void setHasBrush(int hasBrush) {
            this.hasBrush = hasBrush;
        }

        public void setHasDraft(int hasDraft) {
            this.hasDraft = hasDraft;
        }

        public void setHasPic(int hasPic) {
            this.hasPic = hasPic;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductInfoModel {
        private String coverUrl;
        private String maxPrice;
        private String minPrice;
        private int productId;
        private String title;
        private int userId;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public int getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public int getUserId() {
            return userId;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LeaveMessageModel {
        private boolean checkPhoneBind;
        private boolean showMessage = true;
        private boolean ignoreUserLevel = true;
        private int toUserId;
        private long leaveTime = 0;
        private ProductInfoModel product;

        public long getLeaveTime() {
            return leaveTime;
        }

        public ProductInfoModel getProduct() {
            return product;
        }

        public String getRiskTip() {
            return riskTip;
        }

        public int getToUserId() {
            return toUserId;
        }

        public boolean isCheckPhoneBind() {
            return checkPhoneBind;
        }

        public boolean isIgnoreUserLevel() {
            return ignoreUserLevel;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public void setCheckPhoneBind(boolean checkPhoneBind) {
            this.checkPhoneBind = checkPhoneBind;
        }

        public void setIgnoreUserLevel(boolean ignoreUserLevel) {
            this.ignoreUserLevel = ignoreUserLevel;
        }

        public void setLeaveTime(long leaveTime) {
            this.leaveTime = leaveTime;
        }

        public void setProduct(ProductInfoModel product) {
            this.product = product;
        }

        public void setRiskTip(String riskTip) {
            this.riskTip = riskTip;
        }

        public void setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        private String riskTip;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadImgRequest{
        private float compressSize;
        private float maxSize;
        private int rateH;
        private int rateW;

        public float getCompressSize() {
            return compressSize;
        }

        public float getMaxSize() {
            return maxSize;
        }

        public int getRateH() {
            return rateH;
        }

        public int getRateW() {
            return rateW;
        }

        public void setCompressSize(float compressSize) {
            this.compressSize = compressSize;
        }

        public void setMaxSize(float maxSize) {
            this.maxSize = maxSize;
        }

        public void setRateH(int rateH) {
            this.rateH = rateH;
        }

        public void setRateW(int rateW) {
            this.rateW = rateW;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadImgModel{
        private int imgHeight;
        private int imgWidth;
        private String previewImageUrl;
        private String thumbImageUrl;
        private String url;


        public int getImgHeight() {
            return imgHeight;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }

        public String getThumbImageUrl() {
            return thumbImageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckTemplateSizeRetItem {
        private String id;
        private int minRam;
        private String name;

        public String getId() {
            return id;
        }

        public int getMinRam() {
            return minRam;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMinRam(int minRam) {
            this.minRam = minRam;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckTemplateSizeItem
    {
        private String id;
        private String name;
        private long templateSize;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getTemplateSize() {
            return templateSize;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTemplateSize(long templateSize) {
            this.templateSize = templateSize;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QueryTemplates {
        private int orderId;
        private ArrayList<String> templateIds;

        public int getOrderId() {
            return orderId;
        }

        public ArrayList<String> getTemplateIds() {
            return templateIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setTemplateIds(ArrayList<String> templateIds) {
            this.templateIds = templateIds;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QueryBrushes {
        private int orderId;
        private ArrayList<String> brushIds;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallBrushOrTemplates{
        private int orderId;
        private ArrayList<String> fileUrls;
        private boolean protectCopyright;
        private int marketSellerId;
        private String marketSellerNick;

        public ArrayList<String> getFileUrls() {
            return fileUrls;
        }

        public int getMarketSellerId() {
            return marketSellerId;
        }

        public String getMarketSellerNick() {
            return marketSellerNick;
        }

        public int getOrderId() {
            return orderId;
        }

        public boolean isProtectCopyright() {
            return protectCopyright;
        }

        public void setFileUrls(ArrayList<String> fileUrls) {
            this.fileUrls = fileUrls;
        }

        public void setMarketSellerId(int marketSellerId) {
            this.marketSellerId = marketSellerId;
        }

        public void setMarketSellerNick(String marketSellerNick) {
            this.marketSellerNick = marketSellerNick;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setProtectCopyright(boolean protectCopyright) {
            this.protectCopyright = protectCopyright;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallBrushOrTemplate{
        private int orderId;
        private String fileUrl;
        private boolean protectCopyright;
        private int marketSellerId;
        private String marketSellerNick;

        public String getFileUrl() {
            return fileUrl;
        }

        public int getMarketSellerId() {
            return marketSellerId;
        }

        public String getMarketSellerNick() {
            return marketSellerNick;
        }

        public int getOrderId() {
            return orderId;
        }

        public boolean isProtectCopyright() {
            return protectCopyright;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setMarketSellerId(int marketSellerId) {
            this.marketSellerId = marketSellerId;
        }

        public void setMarketSellerNick(String marketSellerNick) {
            this.marketSellerNick = marketSellerNick;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setProtectCopyright(boolean protectCopyright) {
            this.protectCopyright = protectCopyright;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallSuccessTemplates {
        private int orderId;
        private List<String> templateIds;

        public int getOrderId() {
            return orderId;
        }

        public List<String> getTemplateIds() {
            return templateIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setTemplateIds(List<String> templateIds) {
            this.templateIds = templateIds;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallSuccessBrushes {
        private int orderId;
        private ArrayList<String> brushIds;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiveVipUser {
        private String avatar;
        private int id;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EarnMoney {
        private int cashableMoney;
        private int earnMoney;
        private boolean isPayPwdSeted;
        private boolean isPhoneSeted;
        private boolean isWxBinded;
        private String realName;
        private float rmbRate;
        private int worldCoinRate;

        public int getCashableMoney() {
            return cashableMoney;
        }

        public int getEarnMoney() {
            return earnMoney;
        }

        public String getRealName() {
            return realName;
        }

        public float getRmbRate() {
            return rmbRate;
        }

        public int getWorldCoinRate() {
            return worldCoinRate;
        }

        public boolean isIsPayPwdSeted() {
            return isPayPwdSeted;
        }

        public boolean isIsPhoneSeted() {
            return isPhoneSeted;
        }

        public boolean isIsWxBinded() {
            return isWxBinded;
        }

        public void setCashableMoney(int cashableMoney) {
            this.cashableMoney = cashableMoney;
        }

        public void setEarnMoney(int earnMoney) {
            this.earnMoney = earnMoney;
        }

        public void setIsPayPwdSeted(boolean isPayPwdSeted) {
            this.isPayPwdSeted = isPayPwdSeted;
        }

        public void setIsPhoneSeted(boolean isPhoneSeted) {
            this.isPhoneSeted = isPhoneSeted;
        }

        public void setIsWxBinded(boolean isWxBinded) {
            this.isWxBinded = isWxBinded;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRmbRate(float rmbRate) {
            this.rmbRate = rmbRate;
        }

        public void setWorldCoinRate(int worldCoinRate) {
            this.worldCoinRate = worldCoinRate;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommodityOrder {
        private String orderId;
        private int payType;
        private String prepareId;
        private int price;

        public String getOrderId() {
            return orderId;
        }

        public int getPayType() {
            return payType;
        }

        public String getPrepareId() {
            return prepareId;
        }

        public int getPrice() {
            return price;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPrepareId(String prepareId) {
            this.prepareId = prepareId;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommodityShare {
        private int contentType;
        private EditOrDelModel del;
        private String desc;
        private EditOrDelModel edit;
        private String image;
        private Mood mood;
        private int productId;
        private int productMainTagId;
        private String realName;
        private Report report;
        private String title;
        private String typeDesc;
        private String url;
        private int userId;

        public int getContentType() {
            return contentType;
        }

        public EditOrDelModel getDel() {
            return del;
        }

        public String getDesc() {
            return desc;
        }

        public EditOrDelModel getEdit() {
            return edit;
        }

        public String getImage() {
            return image;
        }

        public Mood getMood() {
            return mood;
        }

        public int getProductId() {
            return productId;
        }

        public String getRealName() {
            return realName;
        }

        public Report getReport() {
            return report;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getUrl() {
            return url;
        }

        public int getUserId() {
            return userId;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setDel(EditOrDelModel del) {
            this.del = del;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEdit(EditOrDelModel edit) {
            this.edit = edit;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMood(Mood mood) {
            this.mood = mood;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setReport(Report report) {
            this.report = report;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getProductMainTagId() {
            return productMainTagId;
        }

        public void setProductMainTagId(int productMainTagId) {
            this.productMainTagId = productMainTagId;
        }

        private boolean canEdit = true;

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        private boolean checkPhoneBind;
        private String localImagePath;

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }

        public boolean isCheckPhoneBind() {
            return checkPhoneBind;
        }

        public void setCheckPhoneBind(boolean checkPhoneBind) {
            this.checkPhoneBind = checkPhoneBind;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class EditOrDelModel{
            private String targetValue;

            public String getTargetValue() {
                return targetValue;
            }

            public void setTargetValue(String targetValue) {
                this.targetValue = targetValue;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Mood implements Parcelable{
            private String targetValue;
            private String desc;

            public String getDesc() {
                return desc;
            }

            public String getTargetValue() {
                return targetValue;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTargetValue(String targetValue) {
                this.targetValue = targetValue;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.targetValue);
                dest.writeString(this.desc);
            }

            public Mood() {
            }

            protected Mood(Parcel in) {
                this.targetValue = in.readString();
                this.desc = in.readString();
            }

            public static final Creator<Mood> CREATOR = new Creator<Mood>() {
                @Override
                public Mood createFromParcel(Parcel source) {
                    return new Mood(source);
                }

                @Override
                public Mood[] newArray(int size) {
                    return new Mood[size];
                }
            };
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Report{
            private String targetValue;

            private int type;

            public String getTargetValue() {
                return targetValue;
            }

            public int getType() {
                return type;
            }

            public void setTargetValue(String targetValue) {
                this.targetValue = targetValue;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadTemplateInfo {
        private String draftPath;
        private ArrayList<String> names;
        private ArrayList<String> templateIds;
        private ArrayList<Long> templateSize;

        public String getDraftPath() {
            return draftPath;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        public ArrayList<String> getTemplateIds() {
            return templateIds;
        }

        public ArrayList<Long> getTemplateSize() {
            return templateSize;
        }

        public void setDraftPath(String draftPath) {
            this.draftPath = draftPath;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }

        public void setTemplateIds(ArrayList<String> templateIds) {
            this.templateIds = templateIds;
        }

        public void setTemplateSize(ArrayList<Long> templateSize) {
            this.templateSize = templateSize;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadBrushInfo {
        private ArrayList<String> brushIds;
        private String brushPath;
        private ArrayList<String> names;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public String getBrushPath() {
            return brushPath;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setBrushPath(String brushPath) {
            this.brushPath = brushPath;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JSUserInfo {
        String avatar;
        String channel;
        int cur_user_id;
        String device;
        String deviceId;
        String device_brand;
        String device_model;
        String nick;
        String os_version;
        String platform;
        String token;
        int userId;
        String version_code;

        public String getAvatar() {
            return avatar;
        }

        public String getChannel() {
            return channel;
        }

        public int getCur_user_id() {
            return cur_user_id;
        }

        public String getDevice() {
            return device;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDevice_brand() {
            return device_brand;
        }

        public String getDevice_model() {
            return device_model;
        }

        public String getNick() {
            return nick;
        }

        public String getOs_version() {
            return os_version;
        }

        public String getPlatform() {
            return platform;
        }

        public String getToken() {
            return token;
        }

        public int getUserId() {
            return userId;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCur_user_id(int cur_user_id) {
            this.cur_user_id = cur_user_id;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDevice_brand(String device_brand) {
            this.device_brand = device_brand;
        }

        public void setDevice_model(String device_model) {
            this.device_model = device_model;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JSVerInfo {
        int verCode;
        String verName;

        public int getVerCode() {
            return verCode;
        }

        public String getVerName() {
            return verName;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        public void setVerName(String verName) {
            this.verName = verName;
        }
    }
}
