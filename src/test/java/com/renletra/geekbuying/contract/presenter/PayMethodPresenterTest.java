/*
 * Prices a guest cart with a coupon through PayMethodPresenter, places the order, and then fetches
 * the pay result page over HTTP. The view is a dynamic proxy that keeps the presenter, the priced
 * order data and the created order id. guest() and row() come from CartPresenterImplTest and give
 * the guest account and a cart row.
 */
package com.renletra.geekbuying.contract.presenter;

import static com.renletra.geekbuying.contract.presenter.CartPresenterImplTest.guest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.data.PlaceOrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.core.mvp.contract.PlaceOrderPresenter;
import lib.core.mvp.contract.PlaceOrderView;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class PayMethodPresenterTest extends PageTest {

    @Test
    public void theCouponPricesTheOrderAndThePlacedOrderStaysUnpaid() throws Exception {
        guest().list("cart").add(CartPresenterImplTest.row(1012, 2, true, "CN")); // 2 x 39.90 (its running flash deal): standard shipping is free
        JsonObject address = new JsonObject();
        address.addProperty("id", 7);
        address.addProperty("firstName", "Ann");
        address.addProperty("countryCode", "US");
        guest().list("addresses").add(address);
        List<PlaceOrderData> priced = new ArrayList<>();
        List<Integer> created = new ArrayList<>();
        PlaceOrderPresenter[] presenter = new PlaceOrderPresenter[1];
        // The proxy returns null for every call, which fits the void callbacks it records; any
        // other PlaceOrderView method is ignored.
        PlaceOrderView view = (PlaceOrderView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PlaceOrderView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setPresenter": presenter[0] = (PlaceOrderPresenter) args[0]; break;
                        case "showOrderData": priced.add((PlaceOrderData) args[0]); break;
                        case "onOrderCreated": created.add((Integer) args[0]); break;
                        default: break;
                    }
                    return null;
                });
        // The constructor is expected to call setPresenter on the view, which fills presenter[0];
        // the instance itself is not kept.
        new PayMethodPresenter(view);
        presenter[0].setCouponCode("SAVE3"); // US$3 off from US$25
        presenter[0].setPayType(1);
        // Re-pricing for pay type 1 leads to showOrderData; the first priced result is the one
        // checked.
        presenter[0].refreshPayType(1);
        settle();
        assertEquals("US$3.00", priced.get(0).getCouponAmount());
        assertEquals("US$0.00", priced.get(0).getFreightAmount());
        // 2 × 39.90 = 79.80, minus the 3.00 coupon, plus 0.00 freight, gives 76.80.
        assertEquals("US$76.80", priced.get(0).getAmount());

        presenter[0].placeOrder();
        settle();
        // The placed order is the guest's first order, keeps status 1 (unpaid), and its items
        // leave the cart.
        JsonObject order = guest().list("orders").get(0);
        assertEquals((int) created.get(0), order.get("id").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        assertTrue(guest().list("cart").isEmpty());

        // The path is formatted with the new order id, and the SessionId header lets the server
        // find the guest account; an unpaid order's page links to the failed-payment address.
        HttpURLConnection page = (HttpURLConnection) new URL(server.url() + String.format(ApiUrls.PAY_RESULT_PATH, created.get(0))).openConnection();
        page.setRequestProperty("SessionId", GlobalControlHelper.getInstance().getBaseData().getSessionid());
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("/payment/failed?orderId=" + created.get(0)));
        }
    }
}
