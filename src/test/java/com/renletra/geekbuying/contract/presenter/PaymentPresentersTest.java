/*
 * Checks the PayPal checkout and card instalment presenters against orders seeded into the
 * session's account. Views are dynamic proxies that append each call's name and first argument to
 * calls. last() reads back the newest argument a given method received, and order() writes an
 * unpaid order with a US dollar total straight into the account's orders list.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.common.mvp.contract.PayPalView;
import lib.base.mvp.contract.MXCCView;
import lib.core.app.constant.ApiUrls;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class PaymentPresentersTest extends PageTest {

    /** What the fake view was told: each call's method name and arguments. */
    final List<Object[]> calls = new ArrayList<>();

    @Before
    public void pointAtServer() {
        ApiUrls.host = server.url();
    }

    @SuppressWarnings("unchecked")
    <V> V fakeView(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            // Methods returning String get an empty string, so a presenter reading text from the
            // view never sees null; everything else gets null, so a primitive-returning method
            // would throw on unboxing.
            return method.getReturnType() == String.class ? "" : null;
        });
    }

    /**
     * Scans every call and keeps the latest match; it returns null if the method was never called
     * or took no arguments.
     */
    Object last(String method) {
        Object found = null;
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                found = call[1];
            }
        }
        return found;
    }

    /** An order of that many US dollars in the account of the app's session. */
    JsonObject order(int id, double usd) {
        // Status 1 marks the order unpaid; the total is the double as Java prints it, e.g.
        // order(7001, 40) writes "total":40.0.
        JsonObject order = JsonParser.parseString("{\"id\":" + id + ",\"status\":1,\"items\":[],"
                + "\"address\":{\"firstName\":\"Ana\",\"countryCode\":\"MX\"},\"amounts\":{\"total\":" + usd + "}}").getAsJsonObject();
        server.store.account(null, GlobalControlHelper.getInstance().getBaseData().getSessionid()).list("orders").add(order);
        return order;
    }

    @Test
    public void theGatewayDeclinesACheckoutAndTheOrderKeepsTheAttempt() throws Exception {
        JsonObject order = order(7001, 40);
        PayPalPresenterImpl presenter = new PayPalPresenterImpl(fakeView(PayPalView.class));
        presenter.setOrderId(7001);
        // Without a nonce the checkout is refused before it reaches the gateway, and the reason
        // goes to onValidationFailed.
        presenter.checkout();
        settle();
        assertEquals("No payment method was given", last("onValidationFailed"));

        presenter.setNonce("fake-paypal-nonce");
        presenter.checkout();
        settle();
        // The nonce lets the request through, but the result reports no success and pay status 0.
        // The order stays at status 1 with one payment attempt recorded as declined.
        PlaceOrderCheckoutEntity result = (PlaceOrderCheckoutEntity) last("onOrderPlaced");
        assertFalse(result.isSuccess());
        assertEquals(0, result.getPayStatus());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(1, order.getAsJsonArray("payments").size());
        assertEquals("declined", order.getAsJsonArray("payments").get(0).getAsJsonObject().get("status").getAsString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void instalmentsStopAtTheMinimumCarryInterestAfterThreeAndADebitCardPaysOnce() throws Exception {
        // Two orders: 60 dollars, which allows every plan, and 12 dollars, which hits the minimum
        // instalment amount.
        order(7002, 60);
        order(7003, 12);
        CheckoutPresenter presenter = new CheckoutPresenter(fakeView(MXCCView.class));
        presenter.setOrderId(7002);
        presenter.start();
        settle();
        List<InstallmentResponseEntity> plans = (List<InstallmentResponseEntity>) last("showInstallments");
        assertEquals(6, plans.size());
        // The third plan costs exactly the order total and the fourth costs 61.19, so interest
        // starts after three instalments.
        assertEquals(60.0, plans.get(2).getTotalAmount(), 0.001);
        assertEquals(61.19, plans.get(3).getTotalAmount(), 0.001);

        // No settle() follows, so the debit card plans are published at once: a single plan with
        // one instalment.
        presenter.setDebitCard();
        plans = (List<InstallmentResponseEntity>) last("showInstallments");
        assertEquals(1, plans.size());
        assertEquals(1, plans.get(0).getInstalments());

        // Switches to the 12-dollar order and back to credit, then start loads the plans again.
        presenter.setOrderId(7003);
        presenter.setCreditCard();
        presenter.start();
        settle();
        // 12 in three instalments would be 4 each, under the least instalment of 5
        assertEquals(2, ((List<InstallmentResponseEntity>) last("showInstallments")).size());
    }
}
