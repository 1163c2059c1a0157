/*
 * Holds one inbox message decoded from JSON. It has the sender and receiver ids, a numeric
 * messageType, text fields, and several optional attached objects (a work, a comment, a product, a
 * product comment and a course) together with a list of action buttons. Any attached object or the
 * button list stays null when the JSON omits it, so a reader has to check before using one. The
 * only logic here is isCourse, which decides from messageType alone whether the message counts as
 * a course message.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HHMessage {

    /**
     * An action button shown with a message. Its text, target link and two colour strings are kept
     * as raw strings without any parsing or checking.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Button {
        private String text;//显示的内容
        private String link;//点击跳转的链接
        private String color;//文本的颜色
        private String colorInDark;//暗黑模式下的文本颜色

        public String getColor() {
            return color;
        }

        public String getColorInDark() {
            return colorInDark;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setColorInDark(String colorInDark) {
            this.colorInDark = colorInDark;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }


    }

    //消息id
    private int id;

    //接收消息人
    private int receiveId;

    //发送人
    private int sendId;

    //发送人信息
    private BaseUser sendUser;

    //消息类型
    private int messageType;

    //消息内容
    private String content;

    //作品信息
    private Work work;

    // 评论信息 对我的评论评论消息
    private CommentMessage comment;

    //标题
    private String title;

    //商品信息
    private ProductMessage product;

    //评论信息 对我的商品评论消息
    private ProductCommentMessage productComment;

    //消息创建时间
    private String createTime;

    //点击跳转链接
    private String clickUrl;

    //按钮信息
    private ArrayList<Button> buttons;

    /**
     * Course payload. It is set only by Jackson or by setCourse, and isCourse does not look at
     * whether it is null.
     */
    private CourseModel course;

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public CommentMessage getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public CourseModel getCourse() {
        return course;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public ProductMessage getProduct() {
        return product;
    }

    public ProductCommentMessage getProductComment() {
        return productComment;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public int getSendId() {
        return sendId;
    }

    public BaseUser getSendUser() {
        return sendUser;
    }

    public String getTitle() {
        return title;
    }

    public Work getWork() {
        return work;
    }

    public void setButtons(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setComment(CommentMessage comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse(CourseModel course) {
        this.course = course;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setProduct(ProductMessage product) {
        this.product = product;
    }

    public void setProductComment(ProductCommentMessage productComment) {
        this.productComment = productComment;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public void setSendUser(BaseUser sendUser) {
        this.sendUser = sendUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWork(Work work) {
        this.work = work;
    }


    //类型12、13为课程消息
    public boolean isCourse() {
        // Only the type is checked. A message of type 12 with no course object still returns true,
        // and a message of any other type returns false even when the course field is set.
        return messageType == 12 || messageType == 13;
    }
}
