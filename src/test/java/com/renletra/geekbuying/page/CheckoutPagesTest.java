/*
 * Drives the checkout web pages, whose shadowed web views render nothing. links fetches the last
 * loaded URL again with the same extra headers and pulls out its hrefs. follow passes a link to
 * Host.navigate, the way a tap in the page would. The tests then check which activity each app
 * link starts, and with which extras, and whether the page finishes.
 */
package com.renletra.geekbuying.page;

import static com.renletra.geekbuying.page.goodscart.CartPagesTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.Host;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderTest;
import com.renletra.geekbuying.page.usercenter.EditAddressActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.Store;

/** The checkout web pages: PayPal express (CheckoutActivity) and the order's pay page (PayBrowseActivity). */
public class CheckoutPagesTest extends PageTest {

    /** The links of the page the web view loaded last, fetched from the server with the headers it sent. */
    static List<String> links(WebView web) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // Sending the headers the web view sent lets pages that depend on the signed-in user
        // answer as they did for the app.
        String html = Host.fetch(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders());
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            // Only double-quoted hrefs are found; relative ones get the server prefix, so "/pay/5"
            // becomes server.url() + "/pay/5".
            links.add(m.group(1).startsWith("/") ? server.url() + m.group(1) : m.group(1));
        }
        return links;
    }

    /** Follows a link of the page as the web view would: the page's handler first, else the web view loads it. */
    static boolean follow(WebView web, String url) throws Exception {
        // true when the page's handler took the URL; false means the web view loaded it as a page.
        boolean handled = Host.navigate(web, url);
        settle();
        return handled;
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void paypalExpressLoadsTheServersPageAndItsCallbacksLeadOn() throws Exception {
        Store.Account account = signIn("checkout@shop.example");
        put(account, 1012, 1, true);
        GoodsCartActivity cart = open(GoodsCartActivity.class, null);
        cart.findViewById(R.id.btn_paypal_ec).performClick();
        settle();
        CheckoutActivity checkout = openNext(cart, CheckoutActivity.class);
        assertEquals(server.url() + "/paypal/express?amount=39.9", shadowOf(web(checkout)).getLastLoadedUrl());
        List<String> links = links(web(checkout));
        // The express page offers only the cancel link, and following it finishes the checkout
        // screen.
        assertEquals("[shopapp://app/express-checkout-cancel]", links.toString());
        assertTrue(follow(web(checkout), links.get(0)));
        assertTrue(checkout.isFinishing());

        // This intent reopens the page directly, without the cart, so each app link can be tried
        // on a fresh screen.
        Intent again = new Intent(checkout, CheckoutActivity.class).putExtra("URL", server.url() + "/paypal/express").putExtra("title", "PayPal");
        checkout = open(CheckoutActivity.class, again);
        // The callback link with a token opens the address editor marked is_quick_pay and finishes
        // the page.
        assertTrue(follow(web(checkout), "shopapp://app/express-checkout-callback?token=T1"));
        Intent address = shadowOf(checkout).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), address.getComponent().getClassName());
        assertTrue(address.getBooleanExtra("is_quick_pay", false));
        assertTrue(checkout.isFinishing());

        // the order links open the order screens (while online)
        checkout = open(CheckoutActivity.class, again);
        assertTrue(follow(web(checkout), "shopapp://app/orders?status=0"));
        Intent orders = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // orders?status=0 opens the order list on tab 1.
        assertEquals(1, orders.getIntExtra("tab", 0));
        checkout = open(CheckoutActivity.class, again);
        assertTrue(follow(web(checkout), "shopapp://app/order?id=42"));
        Intent details = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id in the link becomes the order extra: 42 here.
        assertEquals(42, details.getIntExtra("order", 0));
    }

    @Test
    public void thePayPageLoadsSignedInKeepsTheUserAndEndsUnpaid() throws Exception {
        Store.Account account = signIn("paypage@shop.example");
        // Address id 7 is the shippingAddressId the order is placed with below.
        account.list("addresses").add(PlaceOrderTest.address(7, "Ann", "US", 226, "1", "IL"));
        put(account, 1012, 1, true);
        int id = call("POST", "/api/order/place", "application/x-www-form-urlencoded",
                "shippingAddressId=7&freightId=1&paymentMethod=9", null).get("data").getAsInt();
        // A bare activity acts as caller, so the intent that launch starts can be read from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayBrowseActivity.launch(host, id);
        PayBrowseActivity pay = openNext(host, PayBrowseActivity.class);
        ShadowWebView shadow = shadowOf(web(pay));
        assertEquals(server.url() + "/pay/" + id, shadow.getLastLoadedUrl());
        // The pay page is loaded with the signed-in token as a Bearer header.
        assertEquals("Bearer " + token, shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        // Back is disabled; the back key asks before leaving an unpaid page
        pay.onBackPressed();
        assertFalse(pay.isFinishing());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        // Choosing the dialog's negative button keeps the page open.
        assertFalse(pay.isFinishing());

        List<String> links = links(web(pay));
        assertEquals(1, links.size());
        // The unpaid page's only link is a plain page the web view loads itself; after it the page
        // counts the payment as done.
        assertFalse(follow(web(pay), links.get(0)));
        assertTrue(pay.isPaymentDone());
        links = links(web(pay));
        // The result page now links to the order's details.
        assertTrue(links.toString(), links.contains("shopapp://app/order?id=" + id));
        assertTrue(follow(web(pay), "shopapp://app/order?id=" + id));
        Intent details = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getIntExtra("order", 0));
        assertTrue(pay.isFinishing());
        // once the result page was seen, the back key leads to the order list without asking
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the result page, the back key opens the order list on tab 1, without a dialog.
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("tab", 0));
        JsonObject order = account.list("orders").get(0);
        assertEquals(1, order.get("status").getAsInt());
    }
}
