/*
 * Holds the filter, paging and selection state of a goods list screen, and turns it into request
 * parameters. The setters store the server's filter options (categories, brands, tags, warehouses)
 * and the user's choices, and getFliterParams reads them back into one string map. setTags and
 * getPs work as a pair: setTags prefixes each tag value with its group code, and getPs packs the
 * chosen prefixed values in psMap into a single "Ps" string. getAddCartParams builds a one-item
 * cart request from cartId.
 */
package com.renletra.geekbuying.contract.data;

import lib.base.common.util.CollectionUtils;

import android.text.TextUtils;

import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.entities.common.GoodsListTags;
import com.renletra.geekbuying.entities.common.SortEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.GoodsListWarehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsListBaseData {

    private String priceStar;
    private String priceEnd;
    private List<GoodsListWarehouse> warehouses;
    private List<GoodsListTags> warehouseTags;
    private String shipFromCountryCode;
    private List<SortEntity> tags;
    private List<CategoryEntity> category;
    private List<CategoryEntity> brand;
    /**
     * Chosen filter values keyed by group; getPs expects each list to hold codes prefixed as
     * "group_value" by setTags.
     */
    private Map<String, List<String>> psMap;
    private boolean hasData;
    private int cid;
    private int cartId;
    /**
     * Starts true, so the first page may load before any response has set it.
     */
    private boolean isLoadMore = true;//是否页面可以加载下一页

    //分页参数请求
    private int sort = 0;
    /**
     * Default page size of 18; page starts at 0 unless set.
     */
    private int size = 18;
    private int page;
    private String oldCid;

    /**
     * 加入购物车 传递参数
     */
    public AddCartItem getAddCartParams() {
        // Quantity is fixed at 1, and the item id comes from the last setCartId call.
        AddCartItem addCartItem = new AddCartItem();
        addCartItem.setId(getCartId());
        addCartItem.setQty(1);
        return addCartItem;
    }

    public List<CategoryEntity> getBrand() {
        return brand;
    }

    public int getCartId() {
        return cartId;
    }

    public List<CategoryEntity> getCategory() {
        return category;
    }

    public int getCid() {
        return cid;
    }

    /**
     * 筛选查询参数
     */
    public Map<String, String> getFliterParams() {
        // Ps, Page, Size and Sort are always sent, with Ps as "" when nothing is chosen; CId,
        // Brands, shipFrom, priceStart and priceEnd are sent only when non-empty. For example,
        // page 2 with no category, brand or price chosen gives just those four keys.
        Map<String, String> params = new HashMap<>();
        params.put("Ps", getPs());
        params.put("Page", String.valueOf(page));
        params.put("Size", String.valueOf(size));
        params.put("Sort", String.valueOf(sort));
        String cid = getSelectCid();
        if (!TextUtils.isEmpty(cid))
            params.put("CId", cid);

        String brand = getSelectBrand();
        if (!TextUtils.isEmpty(brand))
            params.put("Brands", brand);
        String ship = getShipFromCountryCode();
        if (!TextUtils.isEmpty(ship)) params.put("shipFrom", ship);
        if (!TextUtils.isEmpty(getPriceStar()))
            params.put("priceStart", getPriceStar());
        if (!TextUtils.isEmpty(getPriceEnd()))
            params.put("priceEnd", getPriceEnd());
        return params;
    }

    public String getOldCid() {
        return oldCid == null ? "" : oldCid;
    }

    public int getPage() {
        return page;
    }

    public String getPriceEnd() {
        return priceEnd == null ? "" : priceEnd;
    }

    public String getPriceStar() {
        return priceStar == null ? "" : priceStar;
    }

    public String getPs() {
        // Example: {"color": ["color_red", "color_blue"], "size": ["size_L"]} gives
        // "color_red|blue^size_L". Groups are joined by "^" and values by "|", in the HashMap's
        // iteration order.
        if (CollectionUtils.isEmpty(psMap)) return "";
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, List<String>>> entries = psMap.entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {
            List<String> value = entry.getValue();
            if (CollectionUtils.isEmpty(value))
                continue;
            // The first value of a group is written in full, with its prefix. Each later value
            // keeps only the text after its first "_", so every later value must contain "_".
            String temp = "";
            for (String t : value) {
                if (TextUtils.isEmpty(temp)) {
                    temp = t;
                    sb.append(t);
                    sb.append("|");
                } else {
                    sb.append(t.split("_")[1]);
                    sb.append("|");
                }
            }
            // Drops the "|" after the group's last value. The group is known to have at least one
            // value, so the trailing character is always that "|".
            sb.deleteCharAt(sb.length() - 1);
            sb.append("^");
        }
        // Drops the last "^". The guard is needed because every group may be skipped as empty,
        // leaving the builder empty.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public Map<String, List<String>> getPsMap() {
        return psMap;
    }

    public String getSelectBrand() {
        // Only one brand is sent: the first entity marked selected, by name. It is "" when none is
        // selected or the list is null or empty.
        if (!CollectionUtils.isEmpty(brand)) {
            for (CategoryEntity entity : brand) {
                if (entity.isSelect())
                    return entity.getName();
            }
        }
        return "";
    }

    public String getSelectCid() {
        // Same as getSelectBrand, but returns the id of the first selected category.
        if (!CollectionUtils.isEmpty(category)) {
            for (CategoryEntity entity : category) {
                if (entity.isSelect())
                    return entity.getId();
            }
        }
        return "";
    }

    public String getShipFromCountryCode() {
        return shipFromCountryCode == null ? "" : shipFromCountryCode;
    }

    public int getSize() {
        return size;
    }

    public List<SortEntity> getTags() {
        return tags;
    }

    public List<GoodsListTags> getWarehouseTags() {
        // When no tags are stored, a fresh empty list is returned and is not kept, so items added
        // to it are lost.
        return warehouseTags == null ? new ArrayList<>() : warehouseTags;
    }

    public List<GoodsListWarehouse> getWarehouses() {
        return warehouses;
    }

    public boolean isHasData() {
        return hasData;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setBrand(List<CategoryEntity> brand) {
        this.brand = brand;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setCategory(List<CategoryEntity> category) {
        this.category = category;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setOldCid(String oldCid) {
        this.oldCid = oldCid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPriceEnd(String priceEnd) {
        this.priceEnd = priceEnd;
    }


    public void setPriceStar(String priceStar) {
        this.priceStar = priceStar;
    }

    public void setPsMap(Map<String, List<String>> psMap) {
        this.psMap = psMap;
    }

    public void setShipFromCountryCode(String shipFromCountryCode) {
        this.shipFromCountryCode = shipFromCountryCode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTags(List<SortEntity> tags) {
        // A null or empty list clears the chosen values and still replaces the stored tags.
        if (CollectionUtils.isEmpty(tags)) {
            if (psMap != null)
                psMap.clear();
        } else if (tags.equals(this.tags)) {
            if (psMap != null)
                psMap.clear();
            // the same entities were prefixed when they first came
            return;
        }
        if (!CollectionUtils.isEmpty(tags)) {
            // 给每个筛选值加上所属分类的code前缀
            for (SortEntity entity : tags) {
                String code = entity.getCode();
                List<GoodsListTags> values = entity.getValues();
                // Example: group code "color" and value code "red" become "color_red", the form
                // getPs later splits on "_".
                for (GoodsListTags goodsListTags : values) {
                    // Prefixing happens in place on the caller's entities.
                    goodsListTags.setCode(code + "_" + goodsListTags.getCode());
                }
            }
        }

        this.tags = tags;
    }

    public void setWarehouseTags(List<GoodsListTags> warehouseTags) {
        this.warehouseTags = warehouseTags;
    }

    public void setWarehouses(List<GoodsListWarehouse> warehouses) {
        this.warehouses = warehouses;
    }
}
