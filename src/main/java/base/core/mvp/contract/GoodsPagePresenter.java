/*
 * Goods list presenter whose setType picks which of keyword, category id, warehouse id or bandName
 * filters the list.
 */
package base.core.mvp.contract;

/** The goods list by keyword (type 1), category (2), warehouse (3) or brand (4). */
public interface GoodsPagePresenter extends GoodsListPresenter {

    void setKeyword(String keyword);

    String getKeyword();

    /** -1 for none. */
    void setCategoryId(int categoryId);

    void setWarehouseId(String warehouseId);

    void setType(int type);

    void setBandName(String bandName);
}
