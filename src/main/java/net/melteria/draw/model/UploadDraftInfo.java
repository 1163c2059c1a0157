/*
 * Mutable upload state for a batch of DrawInfo drafts: name, cover and file URLs, progress
 * counters, byte lengths, cover size, a uuid and uploading or cancel flags. Callers drive it
 * entirely through setters. Every instance accessor is synchronized on the object, so a value
 * written on one thread is seen by another. A check followed by a set, such as reading a counter
 * and writing it back plus one, spans two lock holds and is not atomic as a whole.
 */
package net.melteria.draw.model;

import java.util.List;

import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.SignatureHelper;

public class UploadDraftInfo {
    private List<DrawInfo> mUploadDrafts;
    private String mName;
    private String mCoverUrl;
    private String mFileUrl;
    private int mUploadIndex = 0; // 上传成功的图片索引
    private boolean isUploadingDraft = false; // 是否有草稿在上传
    private boolean isCancelUpload = false; // 是否取消上传
    private String mUuid;
    /**
     * Both counters start at zero and change only through their setters. No increment method
     * exists, so a caller updating either one does a get followed by a set.
     */
    private int uploadObjCount = 0;
    private int uploadObjSuccessCount = 0;

    /**
     * These are long so that byte totals above the int range do not overflow.
     */
    private long totalLength;
    private long uploadCoverLength;
    private long uploadDraftLength;

    private int coverWidth;
    private int coverHeight;

    /**
     * Static and unsynchronized. It reads no instance state and returns whatever
     * SignatureHelper.getAppSignatureHash returns.
     */
    public static String getRetStr() {
        return SignatureHelper.getAppSignatureHash();
    }

    public synchronized int getCoverHeight() {
        return coverHeight;
    }

    public synchronized int getCoverWidth() {
        return coverWidth;
    }

    public synchronized long getTotalLength() {
        return totalLength;
    }

    public synchronized long getUploadCoverLength() {
        return uploadCoverLength;
    }

    public synchronized long getUploadDraftLength() {
        return uploadDraftLength;
    }

    public synchronized int getUploadObjCount() {
        return uploadObjCount;
    }

    public synchronized int getUploadObjSuccessCount() {
        return uploadObjSuccessCount;
    }

    public synchronized String getmCoverUrl() {
        return mCoverUrl;
    }

    public synchronized String getmFileUrl() {
        return mFileUrl;
    }

    public synchronized String getmName() {
        return mName;
    }

    /**
     * Returns the stored list reference itself, not a copy. Changes the caller makes to the list
     * happen outside this object's lock.
     */
    public synchronized List<DrawInfo> getmUploadDrafts() {
        return mUploadDrafts;
    }

    public synchronized int getmUploadIndex() {
        return mUploadIndex;
    }

    public synchronized String getmUuid() {
        return mUuid;
    }

    public synchronized boolean isCancelUpload() {
        return isCancelUpload;
    }

    public synchronized boolean isUploadingDraft() {
        return isUploadingDraft;
    }

    public synchronized void setCancelUpload(boolean cancelUpload) {
        isCancelUpload = cancelUpload;
    }

    public synchronized void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public synchronized void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public synchronized void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public synchronized void setUploadCoverLength(long uploadCoverLength) {
        this.uploadCoverLength = uploadCoverLength;
    }

    public synchronized void setUploadDraftLength(long uploadDraftLength) {
        this.uploadDraftLength = uploadDraftLength;
    }

    public synchronized void setUploadObjCount(int uploadObjCount) {
        this.uploadObjCount = uploadObjCount;
    }

    public synchronized void setUploadObjSuccessCount(int uploadObjSuccessCount) {
        this.uploadObjSuccessCount = uploadObjSuccessCount;
    }

    public synchronized void setUploadingDraft(boolean uploadingDraft) {
        isUploadingDraft = uploadingDraft;
    }

    public synchronized void setmCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public synchronized void setmFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
    }

    public synchronized void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list show through
     * getmUploadDrafts.
     */
    public synchronized void setmUploadDrafts(List<DrawInfo> mUploadDrafts) {
        this.mUploadDrafts = mUploadDrafts;
    }

    public synchronized void setmUploadIndex(int mUploadIndex) {
        this.mUploadIndex = mUploadIndex;
    }

    public synchronized void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
