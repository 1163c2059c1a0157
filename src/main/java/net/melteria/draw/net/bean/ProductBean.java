/*
 * Holds one product as Jackson binds it from JSON, with a nested BookBean of booking settings and
 * a list of HowUseBean purchase options. Jackson fills every field through the setters and skips
 * JSON keys these classes do not declare, so a response with extra keys still binds. Missing keys
 * leave numbers at zero and objects or strings at null. Nothing here validates values, for example
 * that minPrice is not above maxPrice.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.user.BaseUser;

/**
 * With ignoreUnknown set, an unrecognised key is dropped instead of failing the whole
 * deserialization, so new server fields do not break binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductBean {

    /**
     * Nested booking record; it stays null when the response carries no book object, so callers
     * check it before reading its settings.
     */
    private BookBean book;
    /**
     * coverHeight and coverWidth both default to 0 when absent, so a caller deriving an aspect
     * ratio must guard the zero case, e.g. width 300 with height 0.
     */
    private int coverHeight;
    private String coverUrl;
    private int coverWidth;
    private int currencyUnit;
    private int id;
    private int mainTagId;
    /**
     * maxPrice and minPrice are stored as sent and are never derived from the per-option prices in
     * howUse.
     */
    private float maxPrice;
    private float minPrice;
    private String publishTime;
    private int sellCount;
    private int status;
    /**
     * tagIds arrives as one string rather than a list and is kept unparsed here.
     */
    private String tagIds;
    private String title;
    /**
     * userId is set independently of the nested user object; setting one never updates the other.
     */
    private int userId;

    private BaseUser user;

    /**
     * Purchase options; null when the key is missing, since getHowUse hands back the field
     * unchanged.
     */
    private List<HowUseBean> howUse;

    public BookBean getBook() {
        return book;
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

    public int getCurrencyUnit() {
        return currencyUnit;
    }

    /**
     * Returns the stored list instance itself, so a caller that edits it changes this bean's
     * contents too.
     */
    public List<HowUseBean> getHowUse() {
        return howUse;
    }

    public int getId() {
        return id;
    }

    public int getMainTagId() {
        return mainTagId;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getSellCount() {
        return sellCount;
    }

    public int getStatus() {
        return status;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getTitle() {
        return title;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setBook(BookBean book) {
        this.book = book;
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

    public void setCurrencyUnit(int currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public void setHowUse(List<HowUseBean> howUse) {
        this.howUse = howUse;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainTagId(int mainTagId) {
        this.mainTagId = mainTagId;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Booking configuration for the product; its two settings fields and createTime are kept as
     * raw strings and are not parsed in this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BookBean {

        private String bookTimeSettings;
        private String createTime;
        private String customCostSettings;
        private int id;
        /**
         * openSwitch is an int, not a boolean, so the meaning of each value is decided by the code
         * that reads it.
         */
        private int openSwitch;
        /**
         * productId is taken from the JSON as sent; it is not copied from the enclosing
         * ProductBean's id.
         */
        private int productId;

        public String getBookTimeSettings() {
            return bookTimeSettings;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCustomCostSettings() {
            return customCostSettings;
        }

        public int getId() {
            return id;
        }

        public int getOpenSwitch() {
            return openSwitch;
        }

        public int getProductId() {
            return productId;
        }

        public void setBookTimeSettings(String bookTimeSettings) {
            this.bookTimeSettings = bookTimeSettings;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCustomCostSettings(String customCostSettings) {
            this.customCostSettings = customCostSettings;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOpenSwitch(int openSwitch) {
            this.openSwitch = openSwitch;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }
    }

    /**
     * One purchase option with its own price and its own stock counters, bound from an element of
     * the howUse array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HowUseBean {

        /**
         * Constant 3 kept beside type; this class stores type as received and never compares it
         * with this value itself.
         */
        public static final int COPYRIGHT = 3;

        private int id;
        /**
         * orgStock and stock are independent fields; nothing here decrements stock or keeps it at
         * or below orgStock.
         */
        private int orgStock;
        private float price;
        private int productId;
        private int stock;
        private int type;

        public int getId() {
            return id;
        }

        public int getOrgStock() {
            return orgStock;
        }

        public float getPrice() {
            return price;
        }

        public int getProductId() {
            return productId;
        }

        public int getStock() {
            return stock;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrgStock(int orgStock) {
            this.orgStock = orgStock;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
