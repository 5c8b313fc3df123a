/*
 * Drives the cart screen: it loads the cart list, turns it into adapter rows, and posts the user's
 * changes to the shop server. Most actions take two steps. First a setter stores its input in the
 * shared CartData (cart id, quantity, product ids, ids to delete). Then a later call builds its
 * form from that data and posts it. Every change that returns new totals goes through
 * TotalsCallback, which stores the totals, updates the cart badge and then calls the view. The
 * constructor starts the first load, and releaseResources() detaches the view so late answers are
 * ignored.
 */
package com.renletra.geekbuying.contract.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.data.CartData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.CartEntity;
import com.renletra.geekbuying.entities.response.CartChangeEntity;
import com.renletra.geekbuying.entities.response.CartListRes;
import com.renletra.geekbuying.entities.response.WarehouseEntityRes;
import com.renletra.geekbuying.page.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.core.mvp.contract.CartPresenter;
import lib.core.mvp.contract.CartView;
import lib.shop.app.net.callback.JsonCallback;
import com.renletra.geekbuying.net.API;

/**
 * The cart's presenter: loads the cart (rows grouped by warehouse, then the invalid goods) and sends
 * the checks, quantities, deletions and wish-list moves to the shop server. The constructor loads
 * the cart the first time.
 */
public class CartPresenterImpl implements CartPresenter {

    private CartView view;
    /**
     * Holds what the setters stored plus the totals of the last answer; the request methods build
     * their forms from it.
     */
    private final CartData data = new CartData();
    /**
     * Set by deleteItems and read by deleteSelected. The list is kept as it was passed in.
     */
    private List<String> deleteIds = new ArrayList<>();

    public CartPresenterImpl(CartView view) {
        this.view = view;
        view.setPresenter(this);
        start();
    }

    private void post(String path, Map<String, String> params, JsonCallback<?> callback) {
        // Every post goes to the base URL plus the given path, with the common headers.
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    private static String join(List<?> values) {
        // Joins the values with commas and no spaces: [3, 7, 9] gives "3,7,9", and an empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(sb.length() == 0 ? "" : ",").append(value);
        }
        return sb.toString();
    }

    /** Keeps the totals of an answer and the cart count of the badge. */
    private void keepTotals(String totalAmount, int totalQty) {
        data.setTotalAmount(totalAmount);
        data.setCartQty(totalQty);
        // Without the global base data only the presenter's own totals change: the badge count is
        // not saved and no event is posted.
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            baseData.setCartNum(totalQty);
            // Saved before the event is posted, so listeners that read the base data see the new
            // count.
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    /**
     * The rows as the adapter shows them: per warehouse its header and goods (each main goods
     * followed by its accessories), then the invalid header and the invalid goods.
     */
    static List<CartEntity> rows(CartListRes res) {
        Gson gson = new Gson();
        // Example: warehouse A has valid X (with accessory C) and invalid Y, and warehouse B has
        // only invalid Z. The result is header(1, A), X, C, header(2, empty), Y, Z.
        List<CartEntity> rows = new ArrayList<>();
        List<CartEntity> invalid = new ArrayList<>();
        if (res.getWarehouses() != null) {
            for (WarehouseEntityRes warehouse : res.getWarehouses()) {
                List<CartEntity> goods = new ArrayList<>();
                for (CartEntity item : warehouse.getItems()) {
                    // The list is chosen by the main goods, so its accessories follow it into the
                    // same list, right after it, whatever their own state.
                    List<CartEntity> target = item.isInvalid() ? invalid : goods;
                    target.add(item);
                    if (item.getChild() != null) {
                        for (CartEntity child : item.getChild()) {
                            // Links each accessory back to its main goods.
                            child.setParent(item);
                            target.add(child);
                        }
                    }
                }
                // A warehouse whose goods are all invalid gets no header.
                if (!goods.isEmpty()) {
                    JsonObject header = new JsonObject();
                    header.addProperty("goodsState", 1);
                    header.addProperty("wareHouseCode", warehouse.getCode());
                    // Header rows are CartEntity objects built from JSON with only goodsState and
                    // wareHouseCode set. State 1 marks a warehouse header and state 2 the
                    // invalid-goods header.
                    rows.add(gson.fromJson(header, CartEntity.class));
                    rows.addAll(goods);
                }
            }
        }
        // Invalid goods from every warehouse are gathered under one header at the end.
        if (!invalid.isEmpty()) {
            JsonObject header = new JsonObject();
            header.addProperty("goodsState", 2);
            header.addProperty("wareHouseCode", "");
            rows.add(gson.fromJson(header, CartEntity.class));
            rows.addAll(invalid);
        }
        return rows;
    }

    @Override
    public void start() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.CART_LIST_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<CartListRes>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<CartListRes> answer) {
                        // After release the whole answer is ignored, totals included.
                        if (view == null) {
                            return;
                        }
                        CartListRes res = answer.getData();
                        if (res == null) {
                            view.showEmptyState();
                            return;
                        }
                        // Totals are kept before the rows are built, so the badge updates even
                        // when the list turns out empty.
                        keepTotals(res.getTotalAmount(), res.getTotalQty());
                        List<CartEntity> rows = rows(res);
                        if (rows.isEmpty()) {
                            view.showEmptyState();
                        } else {
                            view.showCartItems(rows);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            // A failed load calls showEmptyCart, not the showEmptyState used for
                            // an empty answer.
                            view.showEmptyCart();
                        }
                    }
                });
    }

    @Override
    public void refreshCart() {
        start();
    }

    @Override
    public void releaseResources() {
        view = null;
    }

    @Override
    public int getPosition() {
        return data.getPosition();
    }

    @Override
    public void setPosition(int position) {
        data.setPosition(position);
    }

    @Override
    public void setCartId(String cartId) {
        data.setCartId(cartId);
    }

    @Override
    public void setBundle(boolean bundle) {
        data.setBundle(bundle);
    }

    @Override
    public void setParentId(String parentId) {
        data.setParentId(parentId);
    }

    @Override
    public void setProductId(String warehouse) {
        data.setWarehouse(warehouse);
    }

    /** The totals answer of a check, a quantity change or a deletion; a refusal is toasted. */
    private class TotalsCallback extends JsonCallback<InfoBaseJson<CartChangeEntity>> {

        /**
         * Runs after the new totals are stored, so the view can read getTotalPrice() inside it.
         */
        private final Consumer<CartChangeEntity> onTotals;
        private final Runnable onRefused;

        TotalsCallback(Consumer<CartChangeEntity> onTotals, Runnable onRefused) {
            this.onTotals = onTotals;
            this.onRefused = onRefused;
        }

        @Override
        protected void onSuccess(InfoBaseJson<CartChangeEntity> answer) {
            if (view != null) {
                // Totals and badge are updated before the caller's view callback runs.
                keepTotals(answer.getData().getTotalAmount(), answer.getData().getTotalQty());
                onTotals.accept(answer.getData());
            }
        }

        @Override
        protected void onFailure(String message) {
            if (view != null) {
                ToastUtils.show(message);
                // Runs after the toast and lets each caller choose how the view reacts to the
                // refusal.
                onRefused.run();
            }
        }
    }

    private void checkWarehouse(final boolean checked) {
        // The warehouse form comes from CartData, whose warehouse field is filled by setProductId.
        // "checked" is added as "true" or "false".
        Map<String, String> params = data.getWarehouseParams();
        params.put("checked", String.valueOf(checked));
        post(ApiUrls.CART_WAREHOUSE_CHECK_URL, params, new TotalsCallback(totals -> view.onQuantityChanged(checked), () -> view.onItemDeleted()));
    }

    @Override
    public void checkItem() {
        checkWarehouse(true);
    }

    @Override
    public void uncheckItem() {
        checkWarehouse(false);
    }

    private void checkRow(final boolean checked) {
        // The row form comes from CartData as its setters left it. "checked" is added as "true" or
        // "false".
        Map<String, String> params = data.getItemParams();
        params.put("checked", String.valueOf(checked));
        // On refusal the view gets the opposite of the requested state: a failed check reports
        // onAllSelectChanged(false).
        post(ApiUrls.CART_CHECK_URL, params, new TotalsCallback(totals -> view.onItemSelectChanged(checked), () -> view.onAllSelectChanged(!checked)));
    }

    @Override
    public void checkSelected() {
        checkRow(true);
    }

    @Override
    public void uncheckSelected() {
        checkRow(false);
    }

    @Override
    public void updateQuantity(int quantity) {
        // Only stores the quantity; nothing is sent until refreshTotals().
        data.setQty(quantity);
    }

    @Override
    public void refreshTotals() {
        // Posts the quantity stored by updateQuantity, using CartData's quantity form.
        post(ApiUrls.CART_QTY_URL, data.getQtyParams(), new TotalsCallback(totals -> view.onCartChanged(totals), () -> view.onQuantityAdded()));
    }

    @Override
    public void deleteCartItem() {
        Map<String, String> params = new HashMap<>();
        // Deletes the single row whose id setCartId stored.
        params.put("ids", data.getCartId());
        post(ApiUrls.CART_DELETE_URL, params, new TotalsCallback(totals -> view.onQuantitySubtracted(), () -> view.onPriceUpdated()));
    }

    @Override
    public void deleteItems(List<String> ids) {
        // Only stores the ids; deleteSelected sends them.
        deleteIds = ids;
    }

    @Override
    public void deleteSelected() {
        Map<String, String> params = new HashMap<>();
        params.put("ids", join(deleteIds));
        post(ApiUrls.CART_DELETE_URL, params, new TotalsCallback(totals -> view.onItemsRemoved(), () -> view.onPriceUpdated()));
    }

    @Override
    public void addToWishlist(int productId) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        post(ApiUrls.ADD_WISH_URL, params, new JsonCallback<InfoBaseJson<Object>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Object> answer) {
                ToastUtils.show(com.renletra.geekbuying.R.string.cart_added_to_wish);
            }

            @Override
            protected void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void moveToWishlist(List<Integer> productIds) {
        // Only stores the ids; refreshWishlist moves them.
        data.setProductId(productIds);
    }

    @Override
    public void refreshWishlist() {
        // With nothing selected no request is made: loading is ended and the user is asked to pick
        // goods. The view is used here without a null check, so it must still be attached.
        if (CollectionUtils.isEmpty(data.getProductId())) {
            view.hideLoading();
            ToastUtils.show(com.renletra.geekbuying.R.string.select_product);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("productIds", join(data.getProductId()));
        // Moved goods leave the cart, so the answer's totals are handled the same way as a
        // deletion.
        post(ApiUrls.CART_TO_WISH_URL, params, new TotalsCallback(totals -> view.onItemsRemoved(), () -> view.onPriceUpdated()));
    }

    @Override
    public void payWithPaypal() {
        // Sends an empty form; the answer's data string goes to the view unchanged.
        post(ApiUrls.CART_PAYPAL_URL, new HashMap<>(), new JsonCallback<InfoBaseJson<String>>() {
            @Override
            protected void onSuccess(InfoBaseJson<String> answer) {
                if (view != null) {
                    view.onPaypalCheckout(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    ToastUtils.show(message);
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public String getTotalPrice() {
        // Returns the totals of the last load or change, as keepTotals stored them.
        return data.getTotalAmount();
    }

    @Override
    public int getTotalQuantity() {
        return data.getCartQty();
    }
}
