/*
 * Jackson model of one product comment. It holds the comment's id, its author, product, merchant
 * and order ids, a status and type, the text and time, the merchant's reply and reply time, an
 * anonymity flag, a root id, a praise count, image data and a star score. Flags and counts arrive
 * as ints and stay ints, and times stay as strings.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCommentMessage {
    private int id;
    private int userId;
    private int productId;
    private int merchantId;
    /**
     * A separate int from productId; the two are read and written independently, and nothing here
     * links them.
     */
    private int oldProductId;
    private int typeId;
    private int orderId;
    private int status;
    private String content;
    private String createTime;
    /**
     * The reply text and reply time come in apart from content and createTime, and both stay null
     * when the JSON omits them.
     */
    private String replyContent;
    private String replyTime;
    /**
     * An int flag exactly as received; this class does no conversion to boolean.
     */
    private int isAnonymous;
    private int rootId;
    private int praiseCount;
    /**
     * Paired with imgUrl, but the class does not require imgUrl to be set when this flag is set.
     */
    private int hasImage;
    private String imgUrl;
    /**
     * 打分
     */
    private int star;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHasImage() {
        return hasImage;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getOldProductId() {
        return oldProductId;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getProductId() {
        return productId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public int getRootId() {
        return rootId;
    }

    public int getStar() {
        return star;
    }

    public int getStatus() {
        return status;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHasImage(int hasImage) {
        this.hasImage = hasImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setOldProductId(int oldProductId) {
        this.oldProductId = oldProductId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
