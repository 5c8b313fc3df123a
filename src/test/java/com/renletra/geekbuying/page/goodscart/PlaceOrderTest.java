/*
 * Drives the order-placing screen against the test server. Each test seeds a signed-in account's
 * addresses, cart rows and coupons, then opens PlaceOrderActivity. It clicks views and reads back
 * both the shown prices and what the server stored. The assertions after each choice and settle
 * show the totals repriced for freight, insurance, local service, coupon and address. Pay is
 * checked through the account's orders list and the intent the activity starts next. Refusals are
 * checked through the latest toast. The static address and applyCoupon helpers are shared, and
 * name and put come from CartPagesTest.
 */
package com.renletra.geekbuying.page.goodscart;

import static com.renletra.geekbuying.page.goodscart.CartPagesTest.name;
import static com.renletra.geekbuying.page.goodscart.CartPagesTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.CheckoutActivity;
import com.renletra.geekbuying.page.PayBrowseActivity;
import com.renletra.geekbuying.page.usercenter.EditAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/** Place order (PlaceOrderActivity with PayMethodPresenter) against the stand-in server. */
public class PlaceOrderTest extends PageTest {

    /**
     * Builds one address row in the JSON shape the account's addresses list holds. Only the id,
     * first name, country, area code and province vary; the rest is fixed. Every row is marked
     * default, so a caller adding a second row must clear isDefault itself, as the Brazil test
     * does. The country code is written into both countryName and countryCode, which is why the
     * first test's shipping line ends in the code rather than a country name.
     */
    public static JsonObject address(int id, String first, String countryCode, int countryId, String areaCode, String province) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("firstName", first);
        a.addProperty("lastName", "Lee");
        a.addProperty("streetAddr1", "Main St 1");
        a.addProperty("city", "Springfield");
        a.addProperty("province", province);
        a.addProperty("zip", "62701");
        a.addProperty("countryName", countryCode);
        a.addProperty("countryId", countryId);
        a.addProperty("countryCode", countryCode);
        a.addProperty("areaCode", areaCode);
        a.addProperty("telPhone", "5550100");
        a.addProperty("isDefault", true);
        return a;
    }

    /**
     * Types the code into the coupon field and taps apply. An empty string is passed through
     * unchanged, so the empty-code toast can be checked.
     */
    static void applyCoupon(Activity activity, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_coupon_code)).setText(code);
        tap(activity, R.id.btn_coupon_apply);
    }

    @Test
    public void choicesRepriceTheOrderAndPayCreatesItAndStartsThePayPage() throws Exception {
        // Address 7 has area code 1 and is the default, so it fills the address card with no
        // prompt. Goods 1012 is ticked and 1004 is not, so only 1012 reaches the subtotal and the
        // order.
        Store.Account account = signIn("order-pay@shop.example");
        account.list("addresses").add(address(7, "Ann", "US", 226, "1", "IL"));
        put(account, 1012, 1, true);
        put(account, 1004, 2, false);
        // A coupon the account has already received. It is counted as one available and appears as
        // the first row of the coupon list dialog.
        JsonObject received = new JsonObject();
        received.addProperty("couponId", 303);
        received.addProperty("code", "WELCOMESHIP");
        account.list("coupons").add(received);
        // The badge is set to the two cart rows before opening. The later check that it equals the
        // server's count therefore shows that Pay changed it.
        GlobalControlHelper.getInstance().getBaseData().setCartNum(2);
        PlaceOrderActivity order = open(PlaceOrderActivity.class, null);

        assertEquals("Ann Lee", text(order, R.id.tv_full_name));
        // Street, city, province, zip and country are joined by commas, then a comma and a space
        // precede the area code and phone joined by a dash.
        assertEquals("Main St 1,Springfield,IL,62701,US, 1-5550100", text(order, R.id.tv_shipping_street));
        assertTrue(texts(order.findViewById(R.id.rv_goods_list)).contains(name(1012)));
        // the keyboard at its running flash deal's price
        assertEquals("US$39.90", text(order, R.id.tv_subtotal));
        assertEquals("US$4.99", text(order, R.id.tv_shipping_fee));
        // Default freight: 39.90 subtotal + 4.99 shipping = 44.89.
        assertEquals("US$44.89", text(order, R.id.tv_total_price));
        assertEquals("1 available", text(order, R.id.tv_coupon_save));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_card).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ll_google_pay).getVisibility());

        // Choosing the express row reprices shipping to 24.99 once pending work is settled; the
        // insurance switch then adds 0.99.
        rowShowing(order.findViewById(R.id.rv_freight), "Express Shipping").performClick();
        settle();
        assertEquals("US$24.99", text(order, R.id.tv_shipping_fee));
        order.findViewById(R.id.sc_insurance).performClick();
        settle();
        assertEquals("US$0.99", text(order, R.id.tv_insurance));
        applyCoupon(order, "WELCOME5");
        assertEquals("-US$5.00", text(order, R.id.tv_coupon));
        // 39.90 + 24.99 + 0.99 − 5.00 for the typed code = 60.88 on the bottom bar.
        assertEquals("US$60.88", text(order, R.id.tv_total_bottom));

        // the coupon list replaces the typed code: free shipping
        tap(order, R.id.ll_coupons);
        // The dialog opened by the coupon row is taken as the latest shown one. Applying its first
        // row must also close it.
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView list = coupons.findViewById(R.id.rv_dialog_list);
        row(list, 0).findViewById(R.id.btn_apply).performClick();
        settle();
        assertFalse(coupons.isShowing());
        // The received coupon's discount equals the express shipping fee and takes the place of
        // the typed 5.00. The total becomes 39.90 + 24.99 + 0.99 − 24.99 = 40.89.
        assertEquals("-US$24.99", text(order, R.id.tv_coupon));
        assertEquals("US$40.89", text(order, R.id.tv_total_price));

        // Tapping the card row checks the card radio and unchecks PayPal; the placed order is
        // expected to record payment method 9 for it.
        tap(order, R.id.rl_card);
        assertTrue(((CompoundButton) order.findViewById(R.id.rb_credit_card)).isChecked());
        assertFalse(((CompoundButton) order.findViewById(R.id.rb_paypal)).isChecked());
        tap(order, R.id.btn_pay);

        // Pay creates exactly one order on the server. It carries freight id 3 for the express
        // choice, the list coupon's code rather than the typed one, the repriced total and the
        // default address id.
        List<JsonObject> orders = account.list("orders");
        assertEquals(1, orders.size());
        JsonObject placed = orders.get(0);
        assertEquals(1, placed.get("status").getAsInt());
        assertEquals(9, placed.get("paymentMethod").getAsInt());
        assertEquals(3, placed.get("freightId").getAsInt());
        assertEquals("WELCOMESHIP", placed.get("couponCode").getAsString());
        assertEquals(40.89, placed.getAsJsonObject("amounts").get("total").getAsDouble(), 0.001);
        assertEquals(7, placed.getAsJsonObject("address").get("id").getAsInt());
        // the unticked goods stay: the badge counts its row, as the server does
        assertEquals(1, account.list("cart").size());
        assertEquals(call("GET", "/api/cart/count", null, null, null).get("data").getAsInt(),
                GlobalControlHelper.getInstance().getBaseData().getCartNum());
        // The pay page gets the new order's id and the is_pay flag, and the order screen finishes.
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayBrowseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(placed.get("id").getAsInt(), pay.getIntExtra("payment_order", 0));
        assertTrue(pay.getBooleanExtra("is_pay", false));
        assertTrue(order.isFinishing());
    }

    /** What stops Pay: the terms, the area code, the id number; a picked address re-prices (Brazil: state, 70 % declared). */
    @Test
    public void payChecksTheTermsAndTheAddressAndAPickedAddressReprices() throws Exception {
        // The default US address has an empty area code, which raises the area-code prompt. The
        // Brazil address has an empty province and is made non-default at index 1.
        Store.Account account = signIn("order-checks@shop.example");
        account.list("addresses").add(address(7, "Ann", "US", 226, "", "IL"));
        account.list("addresses").add(address(8, "Bia", "BR", 54, "55", ""));
        account.list("addresses").get(1).addProperty("isDefault", false);
        put(account, 1012, 1, true);
        PlaceOrderActivity order = open(PlaceOrderActivity.class, null);

        // One click unticks the terms radio so Pay shows the terms toast; the second click ticks
        // it back.
        order.findViewById(R.id.rb_terms).performClick();
        tap(order, R.id.btn_pay);
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.rb_terms).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_address_areaphonecode).getVisibility());
        // With the terms agreed, the area-code check refuses next. Neither refusal placed an
        // order.
        tap(order, R.id.btn_pay);
        assertEquals("Please add the phone area code to the address", ShadowToast.getTextOfLatestToast());
        assertTrue(account.list("orders").isEmpty());

        // With saved addresses, the address card opens the address book for a result, with
        // action_type 1 and request code 100. The picked id 8 comes back under the extra
        // oreder_address.
        tap(order, R.id.ll_address);
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals("com.renletra.geekbuying.page.usercenter.AddressBookActivity", pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("action_type", 0));
        assertEquals(100, pick.requestCode);
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("oreder_address", 8));
        settle();
        // After the pick the page shows the Brazil address. The CPF note and the state field
        // appear, the area-code prompt goes, and the 70 % declared choice is checked. Pay is still
        // refused because the address has no CPF.
        assertEquals("Bia Lee", text(order, R.id.tv_full_name));
        assertEquals("Please add your CPF to the address", text(order, R.id.tv_address_note));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_address_br_state).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.tv_address_areaphonecode).getVisibility());
        assertTrue(((CompoundButton) order.findViewById(R.id.rb_suggest_70)).isChecked());
        tap(order, R.id.btn_pay);
        assertEquals("Please add your CPF to the address", ShadowToast.getTextOfLatestToast());
        assertTrue(account.list("orders").isEmpty());
    }

    /** No address: told and the address form opens; bad coupon codes are told; a refused pricing shows the failed state. */
    @Test
    public void noAddressBadCouponsAndARefusedPricing() throws Exception {
        // The account has a ticked cart row but no address, so the empty-address view shows and
        // Pay is refused.
        Store.Account account = signIn("order-errors@shop.example");
        put(account, 1012, 1, true);
        PlaceOrderActivity order = open(PlaceOrderActivity.class, null);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_address_empty).getVisibility());
        tap(order, R.id.btn_pay);
        assertEquals("Please add a shipping address", ShadowToast.getTextOfLatestToast());
        // With no address, the same card opens the edit form instead of the address book, under
        // the same request code 100.
        tap(order, R.id.ll_address);
        ShadowActivity.IntentForResult form = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(100, form.requestCode);

        // The empty code and the unknown code are each told by a toast. The unknown one leaves the
        // coupon row hidden and the total at the default 39.90 + 4.99 = 44.89.
        applyCoupon(order, "");
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());
        applyCoupon(order, "NOPE");
        assertEquals("The coupon code is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, order.findViewById(R.id.rl_coupon).getVisibility());
        assertEquals("US$44.89", text(order, R.id.tv_total_price));

        // Emptying the server-side cart and then changing freight makes the repricing fail. The
        // refusal shows as a toast, and the load layout is expected in state 3.
        account.list("cart").clear();
        rowShowing(order.findViewById(R.id.rv_freight), "Expedited Shipping").performClick();
        settle();
        assertEquals("Please select the goods to check out", ShadowToast.getTextOfLatestToast());
        assertEquals(3, order.getLoadLayout().getLayoutState());
    }

    /** Quick pay (from the address form after PayPal express): the given address; Pay opens PayPal with the new order's page. Local return service (ES goods). */
    @Test
    public void quickPayUsesTheGivenAddressAndOpensPaypalWithTheOrdersPage() throws Exception {
        // Quick pay passes a full address entity in the extras with no saved address, so the page
        // shows that address directly. Goods 1014 brings the other-services row into view.
        Store.Account account = signIn("order-quick@shop.example");
        put(account, 1014, 1, true);
        AddressEntity address = new AddressEntity();
        address.setFirstName("Cy");
        address.setLastName("Ho");
        address.setStreetAddr1("Elm St 2");
        address.setCity("Austin");
        address.setProvince("TX");
        address.setZip("73301");
        address.setCountryName("United States");
        address.setCountryCode("US");
        address.setAreaCode("1");
        address.setTelPhone("5550111");
        PlaceOrderActivity order = open(PlaceOrderActivity.class,
                new Intent().putExtras(extras("is_quick_pay", true, "entity", address)));
        assertEquals("Cy Ho", text(order, R.id.tv_full_name));
        // the vacuum at its running flash deal's price
        assertEquals("US$239.00", text(order, R.id.tv_subtotal));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_other).getVisibility());
        // Switching on local return service adds 1.99: 239.00 + 1.99 = 240.99.
        order.findViewById(R.id.sc_local).performClick();
        settle();
        assertEquals("US$1.99", text(order, R.id.tv_local));
        assertEquals("US$240.99", text(order, R.id.tv_total_price));

        // In quick pay the address card reopens the edit form, not the address book. It passes the
        // quick-pay flag and the current address as a string that holds its street.
        tap(order, R.id.ll_address);
        ShadowActivity.IntentForResult edit = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("is_quick_pay", false));
        assertTrue(edit.intent.getStringExtra("quick_pay_address"), edit.intent.getStringExtra("quick_pay_address").contains("Elm St 2"));

        // Pay stores the order with the given street. It then starts the PayPal checkout page,
        // whose URL is built on the server's base URL and carries the new order id and the 240.99
        // total.
        tap(order, R.id.btn_pay);
        JsonObject placed = account.list("orders").get(0);
        assertEquals("Elm St 2", placed.getAsJsonObject("address").get("streetAddr1").getAsString());
        Intent paypal = shadowOf(order).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), paypal.getComponent().getClassName());
        assertEquals(server.url() + "/paypal/express?orderId=" + placed.get("id").getAsInt() + "&amount=240.99",
                paypal.getStringExtra("URL"));
        assertTrue(order.isFinishing());
    }
}
