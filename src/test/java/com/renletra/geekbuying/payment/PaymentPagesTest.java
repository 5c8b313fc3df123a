/*
 * Drives the payment activities (failure, success and pending pages, card, Brazil and Mexico card,
 * boleto, Google Pay, PayPal) through Robolectric, opening each with the extras its start method
 * would give. Most tests first call placeOrder, which signs in a fresh user, saves an address and
 * places an order, then records the request log's length so requests() counts only what the page
 * sent afterwards. Spinner rows are picked through reflection on NiceSpinner's popup. Dialogs are
 * tapped through ShadowDialog's latest dialog. Because currency() changes a process-wide helper,
 * keepCurrency and restoreCurrency bracket every test.
 */
package com.renletra.geekbuying.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.Currency;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.ticket.CreateTicketActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.widget.nicespinner.NiceSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shared.core.mall.recommend.ItemSelectListener;
import shopserver.Call;
import shopserver.Store;

/** The payment screens' jobs through the real activities, against the stand-in server: every payment ends unpaid. */
public class PaymentPagesTest extends PageTest {

    /**
     * The account of the user placeOrder signed in; tests read and edit its "orders" and "cards"
     * lists directly on the server side.
     */
    Store.Account account;
    /**
     * Id of the order placed last; placeOrder2 overwrites it, so failed, card, gateway and orders
     * build their extras for the newer order afterwards.
     */
    int order;
    /** The methods the pay-again dialog offered last. */
    List<String> offered;
    /** The server's request log's length when the test's order was placed. */
    int logged;

    static int users;

    /** A new signed-in user with an address and one unpaid order of one goods (1002: over US$100, so 3-D Secure). */
    void placeOrder() throws Exception {
        // Goods 1002 is over US$100, which the card tests rely on for 3-D Secure.
        placeOrder(1002);
    }

    void placeOrder(int goods) throws Exception {
        account = signIn("pay" + (++users) + "@mail.example");
        addToCart(account, goods);
        // The address is saved before the order is placed, so the order carries the "Ann Lee"
        // address that the card pages later show.
        call("POST", "/api/address/save", "application/x-www-form-urlencoded",
                "firstName=Ann&lastName=Lee&streetAddr1=1+Main+St&city=Austin&telPhone=5551234&zip=73301"
                        + "&countryId=43&countryCode=US&countryName=United+States&province=Texas", null);
        // The reply's "data" field is the new order's id.
        order = call("POST", "/api/order/place", "application/x-www-form-urlencoded", "paymentMethod=1", null)
                .get("data").getAsInt();
        // Taken after sign-in, cart, address and placing, so requests() ignores those calls.
        logged = server.store.requests.size();
    }

    JsonObject serverOrder() {
        // Reads the server's copy of the first order, so status checks see what the server
        // recorded rather than what a page displays.
        return account.list("orders").get(0);
    }

    /** The extras PayFailedActivity.start gives the failure page after a method failed. */
    Intent failed(int status, String message) {
        // The amount, method name and lists are fixed texts that don't follow the real goods'
        // price; tests assert the page shows these same values.
        return intent(PayFailedActivity.class, "payment_order", order, "payment_amount", "US$19.99",
                "payment_model", "PayPal", "payment_order_amount", "19.99", "payment_currency", "USD",
                "payment_status", status, "payment_error_message", message,
                "payment_order_list", orders(), "payment_name_list", "Goods", "payment_price_list", "19.99");
    }

    /** The extras of BRCCActivity.start / MXCCActivity.launch / BoletoActivity.start. */
    Intent card(Class<? extends Activity> type) {
        return intent(type, "payment_amount_display", "US$19.99", "payment_order", order, "payment_order_list", orders(),
                "payment_order_amount", "19.99", "payment_currency", "USD", "payment_name_list", "Goods", "payment_price_list", "19.99");
    }

    /** The extras of CreditCardActivity.start / GooglePayActivity.start, with the server's client token. */
    Intent gateway(Class<? extends Activity> type) throws Exception {
        // Fetches a fresh client token from the server for the current order, so it must run after
        // placeOrder has set order.
        return intent(type, "payment_amount_display", "US$19.99", "payment_order", order,
                "payment_token", call("GET", "/api/payment/token?orderId=" + order, null, null, null).get("data").getAsString(),
                "payment_amount", "19.99", "payment_currency", "USD", "payment_order_list", orders(),
                "payment_name_list", "Goods", "payment_price_list", "19.99");
    }

    ArrayList<String> orders() {
        // One-element list holding the order id as text.
        return new ArrayList<>(Arrays.asList(String.valueOf(order)));
    }

    static Intent intent(Class<? extends Activity> type, Object... extras) {
        // Built on the Robolectric application so open() can start the given activity class from
        // it.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        i.putExtras(extras(extras));
        return i;
    }

    /** Runs the main thread until the condition holds (the Braintree library answers on its own threads). */
    static void until(java.util.function.BooleanSupplier done) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds plus settling. Settling between sleeps
        // lets callbacks posted back from other threads run on the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        // The check after the loop turns a condition that never held into a "timed out" failure
        // instead of a silent pass.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The server requests to paths starting so since the order was placed. */
    int requests(String path) {
        int n = 0;
        // A copy is sliced rather than the live log, since a request logged on another thread
        // during a subList walk would throw ConcurrentModificationException.
        List<Call> log = new ArrayList<>(server.store.requests);
        // Only entries from logged on count: with logged at 7 and 10 entries, the last 3 are
        // checked.
        for (Call c : log.subList(logged, log.size())) {
            n += c.uri.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    /** Opens the spinner and taps its row at position. */
    static void pick(NiceSpinner spinner, int position) throws Exception {
        // The popup is private in NiceSpinner, so reflection reaches it by the field name "popup",
        // which must match the widget.
        Field f = NiceSpinner.class.getDeclaredField("popup");
        f.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) f.get(spinner);
        // ListPopupWindow has no list view until it is shown, so a closed spinner is clicked open
        // first; an open one is left as it is.
        if (!popup.isShowing()) {
            spinner.performClick();
        }
        ListView list = popup.getListView();
        // The row's view is built from the adapter, and the position serves as both position and
        // id for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Taps the latest dialog's view (e.g. the positive button of a CommonDialog). */
    static void tapInDialog(int id) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already closed, instead of clicking a view in a stale
        // dialog.
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        settle();
    }

    /** The app's currency before the test (the currency lives in a process-wide helper). */
    Currency before;

    @Before
    public void keepCurrency() {
        // Saved before each test because currency() and pay-again flows change the helper for the
        // whole process.
        before = GlobalControlHelper.getInstance().getCurrency();
    }

    @After
    public void restoreCurrency() throws Exception {
        // Writes the private "currency" field directly, so the saved value, null included, comes
        // back exactly as it was.
        Field f = GlobalControlHelper.class.getDeclaredField("currency");
        f.setAccessible(true);
        f.set(GlobalControlHelper.getInstance(), before);
    }

    /**
     * Replaces the app's currency, for example ("MXN", "MX$"), until restoreCurrency runs after
     * the test.
     */
    public static void currency(String code, String symbol) {
        Currency c = new Currency();
        c.setCode(code);
        c.setSymbol(symbol);
        GlobalControlHelper.getInstance().setCurrency(c);
    }

    @Test
    public void payingAgainWithPayPalFailsAtTheGatewayAndComesBackToTheFailurePage() throws Exception {
        placeOrder();
        PayFailedActivity failed = open(PayFailedActivity.class, failed(1, "The payment was declined"));
        List<String> shown = texts(failed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("The payment was declined", String.valueOf(order), "US$19.99", "PayPal")));

        // Also fills offered with the methods the pay-again dialog listed.
        Intent started = payPalAgain(failed);
        // the methods that take dollars; Google Pay only when the wallet is ready (it never is here)
        assertEquals(Arrays.asList("PayPal", "Credit / debit card", "iPaylinks", "ApacPay"), offered);
        assertEquals(order, started.getIntExtra("payment_order", 0));
        assertFalse(started.getStringExtra("payment_token").isEmpty());

        PayPalActivity paypal = open(PayPalActivity.class, started);
        until(paypal::isFinishing);
        // the gateway answers no configuration: a failure handed back to the caller, the order unpaid
        Intent result = shadowOf(paypal).getResultIntent();
        // The result handed back carries status 0, while the server's order keeps status 1.
        assertEquals(0, result.getIntExtra("payment_status", -1));
        assertEquals(1, serverOrder().get("status").getAsInt());

        // Delivers PayPal's result to the failure page as the answer to its
        // startActivityForResult, which makes that page open a new failure page.
        shadowOf(failed).receiveResult(started, Activity.RESULT_OK, result);
        settle();
        PayFailedActivity again = openNext(failed, PayFailedActivity.class);
        shown = texts(again);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(failed.getString(R.string.pay_faild_paypal), "US$19.99")));
    }

    /** A declined PayPal checkout's reason reaches the failure page; a cancelled one goes to the order list. */
    @Test
    public void payPalResultsOnTheFailurePage() throws Exception {
        placeOrder();
        PayFailedActivity failed = open(PayFailedActivity.class, failed(1, ""));
        // as PayPalActivity.onOrderPlaced answers a declined checkout
        shadowOf(failed).receiveResult(payPalAgain(failed), Activity.RESULT_OK, new Intent().putExtra("payment_status", 0)
                .putExtra("payment_error_message", "The payment was declined").putExtra("payment_error_code", "2046"));
        // Peeked, not taken, so openNext still finds the restart; the same intent is then fed to
        // onNewIntent.
        Intent restart = shadowOf(failed).peekNextStartedActivity();
        assertTrue(texts(openNext(failed, PayFailedActivity.class)).contains("The payment was declined"));
        // singleTop: the page on top takes its own restart as a new intent
        failed.onNewIntent(restart);
        settle();
        assertTrue(texts(failed).contains("The payment was declined"));
        assertFalse(failed.isFinishing());

        // A result with status 100 sends the user to the order list and finishes the failure page.
        shadowOf(failed).receiveResult(payPalAgain(failed), Activity.RESULT_OK, new Intent().putExtra("payment_status", 100));
        Intent next = shadowOf(failed).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(failed.isFinishing());
    }

    /** Pay again with PayPal: the PayPal screen started for a result. */
    Intent payPalAgain(PayFailedActivity failed) throws Exception {
        tap(failed, R.id.btn_pay_again);
        RecyclerView methods = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list);
        offered = texts(methods);
        // Only rows visible in the dialog's list can be tapped.
        rowShowing(methods, "PayPal").performClick();
        settle();
        // Taking the started-for-result intent also clears it, so the next payPalAgain sees only
        // its own start.
        Intent started = shadowOf(failed).getNextStartedActivityForResult().intent;
        assertEquals(PayPalActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aSavedCardIsListedDeletedAndTheOtherDeclined() throws Exception {
        placeOrder(1003);
        // Cards are added on the server before the page opens, so the page's first load lists
        // both.
        account.list("cards").add(savedCard("tok-1", "1111", "Visa", "Bea"));
        account.list("cards").add(savedCard("tok-2", "4444", "MasterCard", "Cy"));
        CreditCardActivity cc = open(CreditCardActivity.class, gateway(CreditCardActivity.class));
        RecyclerView cards = cc.findViewById(R.id.rv_card_list);
        // Each card shows as its masked number followed by its expiry, in the order they were
        // saved.
        assertEquals(Arrays.asList("**** **** **** 1111", "12/2030", "**** **** **** 4444", "12/2030"), texts(cards));
        // the first card is chosen and its billing address shown
        assertTrue(((TextView) cc.findViewById(R.id.tv_shipping_address)).getText().toString().startsWith("Bea Lee"));

        // Deleting the second card asks for confirmation; only the positive button removes it on
        // the server and from the list.
        row(cards, 1).findViewById(R.id.iv_card_delete).performClick();
        tapInDialog(R.id.btn_dialog_positive);
        assertEquals(1, account.list("cards").size());
        assertEquals(Arrays.asList("**** **** **** 1111", "12/2030"), texts(cards));

        // Confirming with the card that remains ends on the failure page; the server records a
        // payment with method 9 while the order keeps status 1.
        tap(cc, R.id.btn_confirm);
        PayFailedActivity failed = openNext(cc, PayFailedActivity.class);
        assertTrue(texts(failed).contains("The payment was declined"));
        assertTrue(cc.isFinishing());
        JsonObject payment = serverOrder().getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(9, payment.get("method").getAsInt());
        assertEquals(1, serverOrder().get("status").getAsInt());
    }

    JsonObject savedCard(String token, String lastFour, String type, String firstName) {
        // The JSON is joined from the arguments without escaping, so none may contain a quote.
        // savedCard("tok-1", "1111", "Visa", "Bea") gives a billing name starting "Bea Lee".
        return JsonParser.parseString("{\"token\":\"" + token + "\",\"lastFour\":\"" + lastFour + "\",\"cardType\":\"" + type
                + "\",\"expirationMonth\":\"12\",\"expirationYear\":\"2030\",\"address\":{\"firstName\":\"" + firstName
                + "\",\"lastName\":\"Lee\",\"streetAddr1\":\"2 Oak St\",\"city\":\"Austin\",\"province\":\"Texas\",\"zip\":\"73301\","
                + "\"countryName\":\"United States\",\"countryCode\":\"US\",\"countryId\":43,\"areaCode\":\"1\",\"telPhone\":\"5559876\"}}")
                .getAsJsonObject();
    }

    @Test
    public void theNewCardFormChecksTheAddressAndTheCardAndTheGatewayErrorKeepsIt() throws Exception {
        placeOrder();
        CreditCardActivity cc = open(CreditCardActivity.class, gateway(CreditCardActivity.class));
        // no saved card: the new card's form straight away, with the order's address
        assertEquals(View.VISIBLE, cc.findViewById(R.id.ll_card).getVisibility());
        assertEquals(View.GONE, cc.findViewById(R.id.rv_card_list).getVisibility());
        assertTrue(((TextView) cc.findViewById(R.id.tv_shipping_address)).getText().toString().startsWith("Ann Lee"));

        // Opens the billing form, whose fields are checked one at a time, each failure shown as a
        // toast.
        tap(cc, R.id.ll_same_shipping_address);
        assertEquals(View.VISIBLE, cc.findViewById(R.id.ll_billing).getVisibility());
        type(cc, R.id.et_first_name, "");
        tap(cc, R.id.btn_confirm);
        assertEquals(cc.getString(R.string.first_name_notice), ShadowToast.getTextOfLatestToast());
        type(cc, R.id.et_first_name, "Bo");
        type(cc, R.id.et_telephone, "123");
        tap(cc, R.id.btn_confirm);
        assertEquals(cc.getString(R.string.phone_notice), ShadowToast.getTextOfLatestToast());
        type(cc, R.id.et_telephone, "5550000");
        tap(cc, R.id.btn_confirm);
        assertEquals(View.GONE, cc.findViewById(R.id.ll_billing).getVisibility());
        assertTrue(((TextView) cc.findViewById(R.id.tv_shipping_address)).getText().toString().startsWith("Bo Lee"));

        // Twelve digits are grouped in fours as typed, giving "4111 1111 1111", and rejected as
        // too short.
        type(cc, R.id.et_card_num, "411111111111");
        assertEquals("4111 1111 1111", ((TextView) cc.findViewById(R.id.et_card_num)).getText().toString());
        tap(cc, R.id.btn_confirm);
        assertEquals(cc.getString(R.string.credit_input_card), ShadowToast.getTextOfLatestToast());
        type(cc, R.id.et_card_num, "4111111111111111");
        // Month row 11 and year row 2 are picked from the spinners.
        pick(cc.findViewById(R.id.sp_moth), 11);
        pick(cc.findViewById(R.id.sp_year), 2);
        // A two-digit security code is refused with the CVV notice.
        type(cc, R.id.et_cvn, "12");
        tap(cc, R.id.btn_confirm);
        assertEquals(cc.getString(R.string.credit_input_cvs), ShadowToast.getTextOfLatestToast());
        type(cc, R.id.et_cvn, "123");
        tap(cc, R.id.btn_confirm);
        // the gateway is not available: its error is shown and the form stays for another try
        until(() -> !cc.getString(R.string.credit_input_cvs).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cc.isFinishing());
        assertEquals(0, requests("/api/payment/checkout"));
    }

    /** An order the server doesn't have: the card page shows the failed state and a tap asks again; no methods to pay again with. */
    @Test
    public void anOrderTheServerDoesNotHaveFailsToLoad() throws Exception {
        placeOrder();
        // 999999 replaces the order id with one the server doesn't have.
        Intent unknown = gateway(CreditCardActivity.class).putExtra("payment_order", 999999);
        CreditCardActivity cc = open(CreditCardActivity.class, unknown);
        // Layout state 3 is the failed state; tapping its view must send exactly one more address
        // request and end failed again.
        assertEquals(3, cc.getLoadLayout().getLayoutState());
        int asked = requests("/api/payment/address");
        cc.getLoadLayout().getFailedView().performClick();
        settle();
        assertEquals(asked + 1, requests("/api/payment/address"));
        assertEquals(3, cc.getLoadLayout().getLayoutState());

        PayFailedActivity failed = open(PayFailedActivity.class, failed(1, "").putExtra("payment_order", 999999));
        // The failure page for the unknown order toasts the server's message, and its pay-again
        // dialog offers no methods.
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
        tap(failed, R.id.btn_pay_again);
        assertEquals(0, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list)).getAdapter().getItemCount());
    }

    @Test
    public void googlePayNotReadyEndsOnTheFailurePage() throws Exception {
        placeOrder();
        GooglePayActivity gpay = open(GooglePayActivity.class, gateway(GooglePayActivity.class));
        // The wallet is never ready in this environment, so the page finishes on its own and opens
        // the failure page.
        until(gpay::isFinishing);
        PayFailedActivity failed = openNext(gpay, PayFailedActivity.class);
        List<String> shown = texts(failed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(failed.getString(R.string.google_pay),
                failed.getString(R.string.payment_failed_wrong), "US$19.99")));
        assertEquals(0, requests("/api/payment/checkout"));
    }

    @Test
    public void theBrazilCardFormKeepsExpiryInTheFutureAndAnUntokenizedCardIsNotCheckedOut() throws Exception {
        placeOrder();
        BRCCActivity brcc = open(BRCCActivity.class, card(BRCCActivity.class));
        assertTrue(((TextView) brcc.findViewById(R.id.tv_shipping_address)).getText().toString().startsWith("Ann Lee"));
        NiceSpinner month = brcc.findViewById(R.id.sp_moth);
        NiceSpinner year = brcc.findViewById(R.id.sp_year);
        // Calendar.MONTH counts from zero, hence the +1: in March thisMonth is 3.
        String thisYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        int thisMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
        // this year: the months gone by can't be picked
        pick(year, 0);
        assertEquals(thisYear, year.getText().toString());
        // In January no month of this year has gone by, so the check is skipped. Otherwise row
        // thisMonth-2 is last month and picking it leaves the month empty.
        if (thisMonth > 1) {
            pick(month, thisMonth - 2);
            assertEquals("", month.getText().toString());
        }
        // Row thisMonth-1 is this month: in March, row 2 shows "3".
        pick(month, thisMonth - 1);
        assertEquals(thisMonth - 1, Integer.parseInt(month.getText().toString()) - 1);
        // a month gone by this year: only next year and later
        pick(year, 3);
        if (thisMonth > 1) {
            pick(month, 0);
            pick(year, 0);
            assertEquals(String.valueOf(Integer.parseInt(thisYear) + 3), year.getText().toString());
        }

        type(brcc, R.id.et_card_num, "4111111111111111");
        type(brcc, R.id.et_card_name, "Ann Lee");
        type(brcc, R.id.et_cvn, "123");
        // Ten digits fail the CPF length check; eleven are formatted as typed into
        // "123.456.789-01".
        type(brcc, R.id.et_cpf, "1234567890");
        tap(brcc, R.id.btn_confirm);
        assertEquals(brcc.getString(R.string.br_cpf_length), ShadowToast.getTextOfLatestToast());
        type(brcc, R.id.et_cpf, "12345678901");
        assertEquals("123.456.789-01", ((TextView) brcc.findViewById(R.id.et_cpf)).getText().toString());
        tap(brcc, R.id.btn_confirm);
        assertEquals(brcc.getString(R.string.br_house_number_empty), ShadowToast.getTextOfLatestToast());
        type(brcc, R.id.et_address_off_stree_number, "12");
        tap(brcc, R.id.btn_confirm);
        // the card service never gives a token: its message, and no checkout
        assertEquals("The card could not be tokenized", ShadowToast.getTextOfLatestToast());
        assertFalse(brcc.isFinishing());
        assertEquals(0, requests("/api/payment/ebanx/checkout"));
    }

    @Test
    public void theMexicoCardTypeSetsThePlansAndAnUntokenizedCardIsNotCheckedOut() throws Exception {
        placeOrder();
        MXCCActivity mxcc = open(MXCCActivity.class, card(MXCCActivity.class));
        NiceSpinner plans = mxcc.findViewById(R.id.sp_instalment);
        // The card type comes from a dialog; the debit choice leaves a single instalment plan.
        tap(mxcc, R.id.ll_select_card_type);
        tapInDialog(R.id.tv_visa_debit);
        // a debit card pays at once
        plans.performClick();
        assertEquals(1, instalments(plans));

        type(mxcc, R.id.et_card_num, "4111111111111111");
        // A one-letter name gets the same toast as an empty one.
        type(mxcc, R.id.et_card_name, "A");
        tap(mxcc, R.id.btn_confirm);
        assertEquals(mxcc.getString(R.string.mx_card_name_empty), ShadowToast.getTextOfLatestToast());
        type(mxcc, R.id.et_card_name, "Ann Lee");
        pick(mxcc.findViewById(R.id.sp_moth), 11);
        pick(mxcc.findViewById(R.id.sp_year), 2);
        type(mxcc, R.id.et_cvn, "123");
        type(mxcc, R.id.et_address_off_stree_number, "12");
        tap(mxcc, R.id.btn_confirm);
        assertEquals("The card could not be tokenized", ShadowToast.getTextOfLatestToast());
        assertFalse(mxcc.isFinishing());
        assertEquals(0, requests("/api/payment/ebanx/checkout"));
    }

    static int instalments(NiceSpinner spinner) throws Exception {
        Field f = NiceSpinner.class.getDeclaredField("popup");
        f.setAccessible(true);
        // Reads the row count of the popup's adapter; the popup must be showing, since its list
        // view exists only then.
        return ((ListPopupWindow) f.get(spinner)).getListView().getAdapter().getCount();
    }

    @Test
    public void aBoletoLeavesTheOrderPendingAndItsVoucherOpens() throws Exception {
        placeOrder();
        BoletoActivity boleto = open(BoletoActivity.class, card(BoletoActivity.class));
        type(boleto, R.id.et_cpf, "12345678901");
        // Without a house number the boleto is refused with a toast; with one, the server sets the
        // order's status to 2.
        tap(boleto, R.id.btn_confirm);
        assertEquals(boleto.getString(R.string.br_house_number_empty), ShadowToast.getTextOfLatestToast());
        type(boleto, R.id.et_address_off_stree_number, "12");
        tap(boleto, R.id.btn_confirm);
        assertEquals(2, serverOrder().get("status").getAsInt());
        PaySuccessActivity voucher = openNext(boleto, PaySuccessActivity.class);
        assertTrue(texts(voucher).contains(voucher.getString(R.string.payment_wait)));
        tap(voucher, R.id.btn_native_view);
        Intent browse = shadowOf(voucher).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The voucher opens in BrowseActivity at the server's voucher path for this order, with
        // method 14 in the query.
        assertEquals(server.url() + "/payment/voucher/" + order + "?method=14", browse.getStringExtra("url"));
    }

    @Test
    public void theFailurePageGoesToTheOrderTheTicketAnOxxoVoucherAndAWebMethod() throws Exception {
        placeOrder();
        PayFailedActivity failed = open(PayFailedActivity.class, failed(9, "The payment was declined"));
        tap(failed, R.id.tv_geek_state);
        Intent ticket = shadowOf(failed).getNextStartedActivity();
        assertEquals(CreateTicketActivity.class.getName(), ticket.getComponent().getClassName());
        // The ticket page gets the order id as text, while the order details page gets it as an
        // int.
        assertEquals(String.valueOf(order), ticket.getStringExtra("order"));
        tap(failed, R.id.btn_go_to_order);
        Intent details = shadowOf(failed).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order, details.getIntExtra("order", 0));
        assertTrue(failed.isFinishing());

        // PayPal's own refusal (2074): its advice, and no ticket
        Intent paypal = failed(1, "Refused");
        // With error code 2074 the page shows the PayPal advice, and tapping the state starts
        // nothing.
        paypal.putExtra("payment_error_code", "2074");
        failed = open(PayFailedActivity.class, paypal);
        assertTrue(texts(failed).contains(failed.getString(R.string.paypal_error)));
        tap(failed, R.id.tv_geek_state);
        assertNull(shadowOf(failed).getNextStartedActivity());

        // in pesos: OXXO gives a voucher and the order waits for it
        currency("MXN", "MX$");
        failed = open(PayFailedActivity.class, failed(17, ""));
        tap(failed, R.id.btn_pay_again);
        rowShowing(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list), "OXXO").performClick();
        settle();
        PaySuccessActivity oxxo = openNext(failed, PaySuccessActivity.class);
        assertEquals(2, serverOrder().get("status").getAsInt());
        tap(oxxo, R.id.btn_native_view);
        assertEquals(server.url() + "/payment/voucher/" + order + "?method=15",
                shadowOf(oxxo).getNextStartedActivity().getStringExtra("url"));

        // in euros: Dotpay's page opens in the browser
        placeOrder2();
        currency("EUR", "€");
        failed = open(PayFailedActivity.class, failed(9, ""));
        tap(failed, R.id.btn_pay_again);
        rowShowing(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list), "Dotpay").performClick();
        settle();
        Intent web = shadowOf(failed).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(failed.getString(R.string.payment_dotpay), web.getStringExtra("payment_name"));
        assertTrue(failed.isFinishing());
        BrowseActivity browse = open(BrowseActivity.class, web);
        String page = shadowOf((android.webkit.WebView) browse.findViewById(R.id.webview)).getLastLoadData().data;
        // The page loads a form posting to the server's local payment path for this order,
        // carrying the value 22.
        assertTrue(page, page.contains("action=\"" + server.url() + "/payment/local/" + order + "\"") && page.contains("value=\"22\""));
    }

    /** A second unpaid order of the same user. */
    void placeOrder2() throws Exception {
        // Same account, and logged isn't updated, so requests() still counts from the first
        // order's placement; order now holds the new id.
        addToCart(account, 1012);
        order = call("POST", "/api/order/place", "application/x-www-form-urlencoded", "paymentMethod=1", null)
                .get("data").getAsInt();
    }

    @Test
    public void theSuccessAndPendingPagesShowRecommendedGoods() throws Exception {
        placeOrder();
        PaySuccessActivity success = open(PaySuccessActivity.class, intent(PaySuccessActivity.class,
                "payment_order", order, "payment_amount", "US$19.99", "payment_model", "PayPal", "payment_amount_usd", 19.99,
                "payment_status", 1, "payment_order_list", orders()));
        // the recommendation service answers none: no section
        assertEquals(View.GONE, success.findViewById(R.id.rv_recommend).getVisibility());
        // The page starts with the recommendations section hidden; injecting two ids shows a grid
        // of two.
        recommend(success, 1001, 1003);
        RecyclerView grid = success.findViewById(R.id.rv_recommend);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Matching on the first ten characters of the name is enough to find the row even if the
        // grid shortens long names.
        rowShowing(grid, goodsName(1003).substring(0, 10));
        tap(success, R.id.tv_geek_state);
        assertEquals(BrowseActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        PayPendingActivity pending = open(PayPendingActivity.class, intent(PayPendingActivity.class,
                "payment_order", order, "payment_amount", "US$19.99", "payment_model", "PayPal", "payment_amount_usd", 19.99,
                "payment_status", 1, "payment_order_list", orders()));
        assertTrue(texts(pending).contains("US$19.99"));
        recommend(pending, 1001);
        assertEquals(1, ((RecyclerView) pending.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());
        tap(pending, R.id.btn_view);
        // The pending page's view button opens the order by its id.
        assertEquals(order, shadowOf(pending).getNextStartedActivity().getIntExtra("order", 0));
    }

    String goodsName(long id) {
        // Linear search of the goods table; an id that isn't there fails the test with an
        // AssertionError naming it.
        for (com.google.gson.JsonElement g : server.store.table("goods")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) {
                return g.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new AssertionError(id);
    }

    /** What the recommendation service would answer (it answers none here): the page's listener hears the ids. */
    static void recommend(Activity page, Integer... ids) throws Exception {
        // getDeclaredField only looks in the page's own class, so the "paymentCallback" field must
        // be declared on the concrete activity, not a superclass.
        Field f = page.getClass().getDeclaredField("paymentCallback");
        f.setAccessible(true);
        ((ItemSelectListener) f.get(page)).onLoaded(Arrays.asList(ids));
        settle();
    }
}
