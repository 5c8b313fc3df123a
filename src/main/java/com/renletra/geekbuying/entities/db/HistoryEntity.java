/*
 * Holds one product history record: the product's ids, name, image, two price strings, a numeric
 * time plus a separate display-time string, and a selection flag. Most String getters turn null
 * into an empty string, so callers can render them without null checks. getStrId is the exception
 * and can return null. The nine-argument constructor sets every field except isSelect, which
 * starts false and changes only through setSelect.
 */
package com.renletra.geekbuying.entities.db;

// 商品历史记录
public class HistoryEntity {
    /**
     * id is a Long, so it can be null, and getId returns it unchanged, unlike the mapped String
     * getters.
     */
    private Long id; // 主键
    private int productId; // 商品id
    private String name; // 商品名称
    private String imgUrl; // 展示图
    private String price; // 商品价格
    private String virtualPrice; // 商品划线价格
    private long time; // 添加时间

    /**
     * showTime is stored apart from time; nothing here derives one from the other, so setting time
     * leaves showTime as it was.
     */
    private String showTime; // 展示时间

    private String strId; // 临时id


    /**
     * Neither constructor takes this flag, so a freshly built record is always unselected.
     */
    private boolean isSelect = false; // 是否选中


    public HistoryEntity(Long id, int productId, String name, String imgUrl, String price, String virtualPrice, long time, String showTime, String strId) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.price = price;
        this.virtualPrice = virtualPrice;
        this.time = time;
        this.showTime = showTime;
        this.strId = strId;
    }

    public HistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getShowTime() {
        return showTime == null ? "" : showTime;
    }

    public String getStrId() {
        return strId;
    }

    public long getTime() {
        return this.time;
    }

    public String getVirtualPrice() {
        return virtualPrice == null ? "" : virtualPrice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVirtualPrice(String virtualPrice) {
        this.virtualPrice = virtualPrice;
    }
}
