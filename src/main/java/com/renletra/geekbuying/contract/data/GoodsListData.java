/*
 * Extends the goods list filter state with keyword search, ship-from warehouse and an ad category
 * fallback. Its two builders start from getFliterParams and add keys for a search request or a
 * warehouse request.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import java.util.Map;

public class GoodsListData extends GoodsListBaseData {

    private String keyWord;                  // 查询字段
    private String warehouse;                // 发货地
    private String bandName;                 // 品牌名
    private int    searchStatus;             // 查询状态
    /**
     * -1 means no ad category; getSearchParams uses it only when no category is selected.
     */
    private int    adCid = -1;

    public int getAdCid() {
        return adCid;
    }

    public String getBandName() {
        return bandName == null ? "" : bandName;
    }

    public String getKeyWord() {
        return keyWord == null ? "" : keyWord;
    }

    public Map<String, String> getSearchParams() {
        Map<String, String> params = getFliterParams();
        // Keyword is always sent, as "" when unset.
        params.put("Keyword", getKeyWord());
        String cid = getSelectCid();
        // The selected category wins. Otherwise adCid fills CId; for example, with no selection
        // and adCid 35, CId is "35".
        if (!TextUtils.isEmpty(cid)) {
            params.put("CId", cid);    // 给筛选参数内的CId重新赋值
        } else if (adCid != -1) {
            params.put("CId", String.valueOf(adCid));
        }
        return params;
    }

    public int getSearchStatus() {
        return searchStatus;
    }


    public Map<String, String> getSearchWarehouseParams() {
        Map<String, String> params = getFliterParams();
        // Wcc is always added, as "" when no warehouse is set.
        params.put("Wcc", getWarehouse());
        return params;
    }

    public String getWarehouse() {
        return warehouse == null ? "" : warehouse;
    }


    public void setAdCid(int adCid) {
        this.adCid = adCid;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSearchStatus(int searchStatus) {
        this.searchStatus = searchStatus;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }
}
