/*
 * Holds a product listing result: the products for one page together with filter facets (brands,
 * categories, tags, warehouses), suggestion strings and the numbers page, size, total and
 * tookTime. Every accessor passes values straight through with no null handling, so any list
 * getter can return null and each int reads 0 when unset.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.SortEntity;

import java.util.List;

public class GoodsListResEntity {

    /**
     * Brands and categories share CategoryEntity, so the same item handling serves both filter
     * lists.
     */
    private List<CategoryEntity> brands;
    private List<CategoryEntity> categories;
    private int page;
    private List<GoodsEntity2> products;
    private int size;
    /**
     * Plain strings rather than entity objects, unlike the other lists here.
     */
    private List<String> suggests;
    private List<SortEntity> tags;
    private int tookTime;
    private int total;
    /**
     * These warehouse entries are GoodsListWarehouse objects, whose string getters, unlike the
     * accessors here, map null to an empty string.
     */
    private List<GoodsListWarehouse> warehouses;

    public List<CategoryEntity> getBrands() {
        return brands;
    }

    public List<CategoryEntity> getCategories() {
        return categories;
    }

    public int getPage() {
        return page;
    }

    public List<GoodsEntity2> getProducts() {
        return products;
    }

    public int getSize() {
        return size;
    }

    public List<String> getSuggests() {
        return suggests;
    }

    public List<SortEntity> getTags() {
        return tags;
    }

    public int getTookTime() {
        return tookTime;
    }

    public int getTotal() {
        return total;
    }

    public List<GoodsListWarehouse> getWarehouses() {
        return warehouses;
    }

    public void setBrands(List<CategoryEntity> brands) {
        this.brands = brands;
    }

    public void setCategories(List<CategoryEntity> categories) {
        this.categories = categories;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProducts(List<GoodsEntity2> products) {
        this.products = products;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSuggests(List<String> suggests) {
        this.suggests = suggests;
    }

    public void setTags(List<SortEntity> tags) {
        this.tags = tags;
    }

    public void setTookTime(int tookTime) {
        this.tookTime = tookTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWarehouses(List<GoodsListWarehouse> warehouses) {
        this.warehouses = warehouses;
    }
}
