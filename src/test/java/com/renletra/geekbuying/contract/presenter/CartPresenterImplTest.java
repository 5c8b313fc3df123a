/*
 * Drives CartPresenterImpl against the test server's store. A guest's cart is seeded with three
 * rows, and the view is a dynamic proxy that records every call. The test then checks the grouping
 * of the rows, the totals of the checked rows and the stock limit. Each step that sends requests
 * is followed by settle() before the store or the totals are read.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.CartEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.core.mvp.contract.CartPresenter;
import lib.core.mvp.contract.CartView;
import com.renletra.geekbuying.host.PageTest;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CartPresenterImplTest extends PageTest {

    static Store.Account guest() {
        // The account is looked up by the session id the app holds, so rows added to its cart are
        // the ones the presenter's requests load.
        return server.store.account(null, GlobalControlHelper.getInstance().getBaseData().getSessionid());
    }

    /**
     * The rows are built unchecked here, so that checkSelected is what selects them.
     */
    static JsonObject row(int goodsId, int qty, boolean checked, String warehouse) {
        JsonObject row = new JsonObject();
        row.addProperty("goodsId", goodsId);
        row.addProperty("sku", "");
        row.addProperty("qty", qty);
        row.addProperty("checked", checked);
        row.addProperty("warehouse", warehouse);
        return row;
    }

    @Test
    public void checkedGoodsStayInOneWarehouseAndTooManyIsRefused() throws Exception {
        ApiUrls.host = server.url();
        settle();
        guest().list("cart").add(row(1004, 2, false, "CN"));
        guest().list("cart").add(row(1005, 1, false, "US"));
        guest().list("cart").add(row(1007, 1, false, "CN")); // sold out: an invalid goods
        List<String> calls = new ArrayList<>();
        List<List<CartEntity>> shown = new ArrayList<>();
        CartPresenter[] presenter = new CartPresenter[1];
        // A dynamic proxy stands in for CartView. It logs every method name, keeps the presenter
        // passed to setPresenter and every list passed to showCartItems, and returns null from
        // every call.
        CartView view = (CartView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CartView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setPresenter")) {
                        presenter[0] = (CartPresenter) args[0];
                    } else if (method.getName().equals("showCartItems")) {
                        shown.add((List<CartEntity>) args[0]);
                    }
                    return null;
                });
        // The presenter hands itself to the view through setPresenter, which fills presenter[0].
        new CartPresenterImpl(view);
        settle();
        List<CartEntity> rows = shown.get(0);
        int[] states = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            states[i] = rows.get(i).getGoodsState();
        }
        // CN header, its goods, US header, its goods, the invalid header, the sold-out goods
        assertEquals("[1, 0, 1, 0, 2, 0]", java.util.Arrays.toString(states));

        // Given the states above, row 1 is the CN goods under its header and row 3 the US goods.
        presenter[0].setCartId(rows.get(1).getId());
        presenter[0].checkSelected();
        settle();
        assertEquals("US$9.98", presenter[0].getTotalPrice());

        presenter[0].setCartId(rows.get(3).getId());
        presenter[0].checkSelected();
        settle();
        // checking the US goods unchecked the CN goods
        assertEquals("US$12.50", presenter[0].getTotalPrice());

        // The stored row keeps quantity 1 and the total stays as it was, while the view is told
        // through onQuantityAdded.
        presenter[0].updateQuantity(200); // 157 in stock
        presenter[0].refreshTotals();
        settle();
        assertTrue(calls.contains("onQuantityAdded"));
        assertEquals(1, guest().list("cart").get(1).get("qty").getAsInt());
        assertEquals("US$12.50", presenter[0].getTotalPrice());
    }
}
