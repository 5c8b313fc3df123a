/*
 * Holds list request parameters on top of BaseReq: email, cpath, depot name, keyword, price,
 * brand, sort and release time, all Strings. Only getEmail maps null to an empty string; the other
 * getters return null when unset. clone returns a copy made by super.clone(), so a caller can
 * derive a new request and change its fields without touching the original.
 */
package com.renletra.geekbuying.entities.request;

import com.renletra.geekbuying.entities.base.BaseReq;

/**
 * 列表请求参数实体类
 */

public class GoodsListReqEntity extends BaseReq implements Cloneable {

    private String email;
    private String cpath;
    private String depotName;

    private String keyword;
    private String yjPrice;
    private String brand;
    private String sort;
    private String releaseTime;


    public String getBrand() {
        return brand;
    }

    public String getCpath() {
        return cpath;
    }

    public String getDepotName() {
        return depotName;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSort() {
        return sort;
    }

    public String getYjPrice() {
        return yjPrice;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpath(String cpath) {
        this.cpath = cpath;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setYjPrice(String yjPrice) {
        this.yjPrice = yjPrice;
    }

    /**
     * Casts the result of super.clone() to this type. If CloneNotSupportedException is thrown, the
     * stack trace is printed and null is returned, so callers get null rather than an exception.
     * The fields declared here are immutable Strings, so setting them on the copy leaves the
     * original unchanged.
     */
    @Override
    public GoodsListReqEntity clone() {
        GoodsListReqEntity cloneObj = null;
        try {
            cloneObj = (GoodsListReqEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneObj;
    }
}
