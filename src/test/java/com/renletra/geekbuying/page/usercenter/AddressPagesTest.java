/*
 * Drives the address book and the address form through their real activities under Robolectric,
 * seeding and reading the signed-in account's addresses in Store while the screens load and save
 * them over HTTP. Each test signs in its own account, seeds addresses with address(), opens a
 * screen, clicks, and calls settle() before asserting on both the views and the stored JSON.
 * Screens hand values back through started-for-result intents. The shadow activity records those
 * intents, and receiveResult or returnTo delivers the result to the screen that asked. choose()
 * goes through the real country picker, pickCountry() fakes its result, and fill() supplies valid
 * values for every other field.
 */
package com.renletra.geekbuying.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/** The address book and the address form through the real screens, against the stand-in server. */
public class AddressPagesTest extends PageTest {

    /**
     * Content type of the body sent by address(), so the fields arrive as form parameters.
     */
    private static final String FORM = "application/x-www-form-urlencoded";

    /** Saves an address on the server as the signed-in user; its id. */
    private static int address(Store.Account account, String firstName, String city) throws Exception {
        // Values are joined unencoded, with spaces already written as "+". A firstName or city
        // holding '&', '=' or a space would split or change the parameters.
        call("POST", "/api/address/save", FORM, "firstName=" + firstName + "&lastName=Lee&streetAddr1=1+Main+St&city=" + city
                + "&telPhone=5551234&zip=73301&countryId=43&countryCode=US&countryName=United+States&province=Texas", null);
        // The new address is taken as the last entry of the account's list, so this relies on a
        // save appending. Calling it with no address saved at all would fail on index -1.
        List<JsonObject> list = account.list("addresses");
        return list.get(list.size() - 1).get("id").getAsInt();
    }

    @Test
    public void addressBookListsEditsDeletesAndPicksForAnOrder() throws Exception {
        // Each test signs in a distinct account, so the address lists of different tests never
        // mix.
        Store.Account account = signIn("book@mail.example");
        // The first address saved is the one the row assertions below expect to carry the default
        // badge.
        int ann = address(account, "Ann", "Austin");
        int bob = address(account, "Bob", "Houston");

        AddressBookActivity book = open(AddressBookActivity.class, null);
        RecyclerView list = book.findViewById(R.id.rv_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View annRow = rowShowing(list, "Ann Lee");
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.tv_is_default).getVisibility());
        // The row joins street, city, state, postcode and country with bare commas, then ", " and
        // the phone. The message of the assertion shows the full row text when it fails.
        assertTrue(texts(annRow).toString(), texts(annRow).toString().contains("1 Main St,Austin,Texas,73301,United States, 5551234"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.btn_add_address).getVisibility());

        // add and edit open the form for a result
        book.findViewById(R.id.btn_add_address).performClick();
        // getNextStartedActivityForResult consumes the recorded start. The add start must be read
        // before the edit click, or the edit intent would be returned first.
        ShadowActivity.IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(8, add.requestCode);
        rowShowing(list, "Bob Lee").findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(book).getNextStartedActivityForResult();
        // The address id travels as the long extra "aid". getLongExtra falls back to 0 here, which
        // no saved id equals.
        assertEquals(bob, edit.intent.getLongExtra("aid", 0));

        // a result from the form reloads the list
        address(account, "Cid", "Austin");
        shadowOf(book).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        rowShowing(list, "Cid Lee");

        // delete asks first, then the server forgets the address and the row goes
        rowShowing(list, "Bob Lee").findViewById(R.id.iv_delete).performClick();
        // Clicking delete only opens a confirmation. The server is asked only once its positive
        // button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        settle();
        // The server list and the shown rows both drop from three to two, so the row is removed
        // after the server answers, not before.
        assertEquals(2, account.list("addresses").size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(texts(list).toString().contains("Bob Lee"));

        // picking for an order (as the checkout starts it): the chosen id goes back
        Intent pick = new Intent().putExtra("action_type", 1).putExtra("oreder_address_id", (long) ann);
        AddressBookActivity picker = open(AddressBookActivity.class, pick.setClass(book, AddressBookActivity.class));
        RecyclerView rows = picker.findViewById(R.id.rv_recycler);
        assertEquals(View.VISIBLE, rowShowing(rows, "Ann Lee").findViewById(R.id.iv_select).getVisibility());
        // In pick mode a row tap ends the screen with RESULT_OK instead of opening the form.
        rowShowing(rows, "Cid Lee").findViewById(R.id.rl_address).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // With Bob deleted the stored order is Ann, Cid, so index 1 is the picked address. The id
        // comes back as the int extra "oreder_address", unlike the long extra that went in.
        assertEquals(account.list("addresses").get(1).get("id").getAsInt(),
                shadowOf(picker).getResultIntent().getIntExtra("oreder_address", 0));
    }

    @Test
    public void newAddressPicksCountryAndStateAndIsSavedAsTheDefault() throws Exception {
        Store.Account account = signIn("form@mail.example");
        // Kept to check that saving a new default does not move or replace the older address.
        int old = address(account, "Ann", "Austin");
        AddressBookActivity book = open(AddressBookActivity.class, null);
        book.findViewById(R.id.btn_add_address).performClick();
        ShadowActivity.IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
        // The form opens with the exact intent the book started, so returnTo below can match the
        // result to the book's request.
        EditAddressActivity form = open(EditAddressActivity.class, add.intent);

        // the country picker hands back the country; its regions lock the state field to the list
        choose(form, "United States");
        // Picking this country sets its area code with a leading "+". Because the country has
        // regions, the state field becomes a non-focusable picker with the iv_more arrow, and the
        // ID row stays hidden.
        assertEquals("+1", text(form, R.id.et_areacode));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_more).getVisibility());
        assertFalse(form.findViewById(R.id.et_state).isFocusable());
        assertEquals(View.GONE, form.findViewById(R.id.ll_cpf).getVisibility());

        // Since the state field cannot be typed into, a click on it opens a dialog list of the
        // country's regions.
        form.findViewById(R.id.et_state).performClick();
        settle();
        RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list);
        rowShowing(regions, "Texas").performClick();
        settle();
        assertEquals("Texas", text(form, R.id.et_state));

        ((EditText) form.findViewById(R.id.et_first_name)).setText("Dora");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Diaz");
        ((EditText) form.findViewById(R.id.et_street1)).setText("5 Oak Road");
        // city and postcode come from the state's suggestions
        ((EditText) form.findViewById(R.id.et_address_line2)).setText("Au");
        // Typing into the city field after a state is chosen opens a suggestion popup filtered by
        // the typed prefix; suggestion() expects one match for "Austin".
        settle();
        suggestion("Austin");
        assertEquals("Austin", text(form, R.id.et_address_line2));
        // Focusing the postcode field opens its own suggestions, two of them per suggestion().
        form.findViewById(R.id.et_postcode).requestFocus();
        settle();
        suggestion("78701");
        assertEquals("78701", text(form, R.id.et_postcode));
        ((EditText) form.findViewById(R.id.et_telephone)).setText("5550100");
        ((CheckBox) form.findViewById(R.id.cb_set_address_default)).setChecked(true);
        settle();
        form.findViewById(R.id.tv_save).performClick();
        settle();

        assertTrue(form.isFinishing());
        // The new address is index 1, after the seeded one.
        JsonObject saved = account.list("addresses").get(1);
        assertEquals(saved.get("id").getAsInt(), shadowOf(form).getResultIntent().getIntExtra("oreder_address", 0));
        assertEquals(form.getString(R.string.add_address_success), ShadowToast.getTextOfLatestToast());
        // The stored area code is "1" without the "+" the field shows, and countryCode and
        // countryId are those of the picked country.
        assertEquals("Dora|Diaz|5 Oak Road|Austin|78701|5550100|Texas|US|43|1", String.join("|", saved.get("firstName").getAsString(),
                saved.get("lastName").getAsString(), saved.get("streetAddr1").getAsString(), saved.get("city").getAsString(),
                saved.get("zip").getAsString(), saved.get("telPhone").getAsString(), saved.get("province").getAsString(),
                saved.get("countryCode").getAsString(), saved.get("countryId").getAsString(), saved.get("areaCode").getAsString()));
        assertTrue(saved.get("isDefault").getAsBoolean());
        // Saving with the default box checked takes the flag off the address that held it.
        assertFalse(account.list("addresses").get(0).get("isDefault").getAsBoolean());

        // The book gets the form's result through its original request and reloads, so the new row
        // shows the default badge.
        returnTo(book, add.intent, form);
        View dora = rowShowing((RecyclerView) book.findViewById(R.id.rv_recycler), "Dora Diaz");
        assertEquals(View.VISIBLE, dora.findViewById(R.id.tv_is_default).getVisibility());
        // The old address keeps index 0: changing the default does not reorder the stored list.
        assertEquals(old, account.list("addresses").get(0).get("id").getAsInt());
    }

    @Test
    public void aNewAddressOnAFreshDeviceHasTheShownCountrysAreaCode() throws Exception {
        Store.Account account = signIn("fresh@mail.example");
        // Opened with no intent and no earlier choice, the form already shows a country and that
        // country's area code.
        EditAddressActivity form = open(EditAddressActivity.class, null);
        assertEquals("United States", text(form, R.id.tv_country));
        assertEquals("+1", text(form, R.id.et_areacode));
        // "Texas" is among the preselected country's regions, so the state check passes and the
        // save goes through.
        fill(form, "Texas");
        form.findViewById(R.id.tv_save).performClick();
        settle();
        // The area code shown as "+1" is stored as "1".
        assertEquals("1", account.list("addresses").get(0).get("areaCode").getAsString());
    }

    @Test
    public void editingFillsTheFormAndSavesTheChange() throws Exception {
        Store.Account account = signIn("edit@mail.example");
        int id = address(account, "Ann", "Austin");
        EditAddressActivity form = open(EditAddressActivity.class,
                new Intent().putExtra("aid", (long) id).setClassName("com.renletra.geekbuying", EditAddressActivity.class.getName()));
        assertEquals("Ann", text(form, R.id.et_first_name));
        assertEquals("Austin", text(form, R.id.et_address_line2));
        assertEquals("Texas", text(form, R.id.et_state));
        assertTrue(((CheckBox) form.findViewById(R.id.cb_set_address_default)).isChecked());

        ((EditText) form.findViewById(R.id.et_street1)).setText("9 Elm Street");
        form.getSearchImage().performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.edit_address_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, account.list("addresses").size());
        assertEquals("9 Elm Street", account.list("addresses").get(0).get("streetAddr1").getAsString());

        // quick pay hands its address over as JSON: no saved copy is asked for
        EditAddressActivity quick = open(EditAddressActivity.class, new Intent().putExtra("is_quick_pay", true)
                .putExtra("quick_pay_address", "{\"firstName\":\"Bea\",\"email\":\"bea@mail.example\"}")
                .setClassName("com.renletra.geekbuying", EditAddressActivity.class.getName()));
        assertEquals("Bea", text(quick, R.id.et_first_name));
        assertEquals("bea@mail.example", text(quick, R.id.et_email));
    }

    /** The form's checks: messages per field, a state that is not one of the country's regions, the ID field by country. */
    @Test
    public void theFormChecksItsFieldsAndAsksForTheIdWhereTheCountryNeedsIt() throws Exception {
        Store.Account account = signIn("checks@mail.example");
        EditAddressActivity form = open(EditAddressActivity.class, null);
        ((EditText) form.findViewById(R.id.et_first_name)).setText(" a ");
        ((EditText) form.findViewById(R.id.et_telephone)).setText("123");
        // " a " is not empty, so the first name gets the length message rather than an empty one.
        // "123" is too short to pass as a phone number, and every empty field gets its own message
        // in one pass.
        form.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(form.getString(R.string.name_length), text(form, R.id.tv_first_error));
        assertEquals(form.getString(R.string.last_name_notice), text(form, R.id.tv_last_error));
        assertEquals(form.getString(R.string.state_notice), text(form, R.id.tv_state_error));
        assertEquals(form.getString(R.string.city_empty), text(form, R.id.tv_address_line2_error));
        assertEquals(form.getString(R.string.postcode_enter), text(form, R.id.tv_postcode_error));
        assertEquals(form.getString(R.string.address_notice), text(form, R.id.tv_street_error));
        assertEquals(form.getString(R.string.phone_notice), text(form, R.id.tv_phone_error));
        // Any field error keeps the form open and sends nothing.
        assertFalse(form.isFinishing());
        // a postcode keeps its letters and spaces
        ((EditText) form.findViewById(R.id.et_postcode)).setText("SW1A 1AA");
        // The postcode field accepts letters and spaces as typed.
        assertEquals("SW1A 1AA", text(form, R.id.et_postcode));

        // a country without regions: the state is typed; a country with regions refuses a state not among them
        pickCountry(form, 45L, "Germany", "DE", "49");
        assertTrue(form.findViewById(R.id.et_state).isFocusable());
        assertEquals(View.GONE, form.findViewById(R.id.iv_more).getVisibility());
        // The state is typed while Germany is chosen. Switching to a country with regions keeps
        // the form's other fields, which is why only the state needs replacing.
        fill(form, "Hessen");
        pickCountry(form, 43L, "United States", "US", "1");
        ((EditText) form.findViewById(R.id.et_state)).setText("Bavaria");
        // "Bavaria" is not one of the chosen country's regions, so the save stops with a toast
        // instead of a field message.
        form.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(form.getString(R.string.select_br_state), ShadowToast.getTextOfLatestToast());
        assertTrue(account.list("addresses").isEmpty());

        // CPF (Brazil): formatted while typed, its shape checked; ID number (231); EORI (38)
        choose(form, "Brazil");
        assertEquals("+55", text(form, R.id.et_areacode));
        EditText id = form.findViewById(R.id.et_cpf);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_cpf).getVisibility());
        assertEquals(form.getString(R.string.cpf), id.getHint().toString());
        // Ten digits is one short of the eleven a CPF needs, so saving reports the length message
        // under the ID field.
        id.setText("1234567890");
        fill(form, "Sao Paulo");
        form.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(form.getString(R.string.please_input_length), text(form, R.id.tv_cpf_error));
        // The field is cleared first so the formatter runs on the fresh eleven digits.
        // "12345678901" becomes 123.456.789-01, with dots after each group of three and a dash
        // before the last two.
        id.setText("");
        id.setText("12345678901");
        assertEquals("123.456.789-01", id.getText().toString());
        // Country id 231 switches the same field to the id_num hint. Five characters fail with
        // please_input_card_id.
        pickCountry(form, 231L, "Taiwan", "TW", "886");
        assertEquals(form.getString(R.string.id_num), id.getHint().toString());
        id.setText("12345");
        form.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(form.getString(R.string.please_input_card_id), text(form, R.id.tv_cpf_error));
        // Country id 38 uses the eori hint in the same field.
        pickCountry(form, 38L, "Switzerland", "CH", "41");
        assertEquals(form.getString(R.string.eori), id.getHint().toString());
        // A country needing no ID hides the row and empties it, so an earlier ID is not sent with
        // the address.
        pickCountry(form, 45L, "Germany", "DE", "49");
        assertEquals(View.GONE, form.findViewById(R.id.ll_cpf).getVisibility());
        assertEquals("", id.getText().toString());
        // No save in this test reached the server, because every attempt failed a check.
        assertTrue(account.list("addresses").isEmpty());
    }

    /** Taps the row of the suggestion pop-up shown last; it shows only the suggestions that fit. */
    private static void suggestion(String text) throws Exception {
        // The popup is read from the application's shadow, so it is whichever popup was shown last
        // anywhere, not one tied to a field.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_list);
        // Only two texts are used: "Austin" must be the single city suggestion, and any other text
        // (the postcode) expects two.
        assertEquals(text.equals("Austin") ? 1 : 2, list.getAdapter().getItemCount());
        rowShowing(list, text).performClick();
        settle();
        // Tapping a suggestion both fills the field and closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void sixAddressesAreTheLimitAndAFailedDeleteIsTold() throws Exception {
        Store.Account account = signIn("six@mail.example");
        // Five addresses are under the limit, so the add button shows and the tip stays hidden.
        for (int i = 0; i < 5; i++) {
            address(account, "Ann", "Austin");
        }
        AddressBookActivity book = open(AddressBookActivity.class, null);
        assertEquals(View.VISIBLE, book.findViewById(R.id.btn_add_address).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.ll_tip).getVisibility());
        // The sixth address is put on the server behind the screen. Only the reload that follows a
        // form result brings it in.
        address(account, "Fay", "Austin");
        book.findViewById(R.id.btn_add_address).performClick();
        // The form is never opened: its start intent is answered at once with RESULT_OK, which is
        // enough to make the book reload.
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(6, ((RecyclerView) book.findViewById(R.id.rv_recycler)).getAdapter().getItemCount());
        // At six addresses the add button and the note hide and the tip shows instead.
        assertEquals(View.GONE, book.findViewById(R.id.btn_add_address).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.tv_note).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_tip).getVisibility());

        // an address already gone from the server: the answer is told and the row stays
        RecyclerView list = book.findViewById(R.id.rv_recycler);
        // Removing the last stored address makes the server refuse the delete of a row that is
        // still shown.
        account.list("addresses").remove(account.list("addresses").size() - 1);
        rowShowing(list, "Fay Lee").findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        settle();
        // The server's answer text is shown as the toast, and the row stays because the delete
        // failed.
        assertEquals("The address does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /** Picks the country in the form's country picker. */
    private static void choose(EditAddressActivity form, String country) throws Exception {
        // The form starts the picker for a result. The picker is opened with that same intent, so
        // the form can receive what the picker returns.
        form.findViewById(R.id.ll_country).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddressCountrySelectActivity.class.getName(), started.intent.getComponent().getClassName());
        AddressCountrySelectActivity countries = open(AddressCountrySelectActivity.class, started.intent);
        rowShowing((RecyclerView) countries.findViewById(R.id.rv), country).performClick();
        // A row tap ends the picker at once. returnTo then delivers its result to the form.
        assertTrue(countries.isFinishing());
        returnTo(form, started.intent, countries);
        assertEquals(country, text(form, R.id.tv_country));
    }

    /** What the country picker hands back, given to the form. */
    private static void pickCountry(EditAddressActivity form, long id, String name, String code, String areaCode) throws Exception {
        // These are the extras the picker returns; countryFlag is left empty. The ll_country click
        // still runs so the form has a pending request to receive the result against.
        Intent result = new Intent().putExtra("countryId", id).putExtra("countryName", name).putExtra("countryCode", code)
                .putExtra("countryFlag", "").putExtra("areaCode", areaCode);
        form.findViewById(R.id.ll_country).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        settle();
        // The form shows the area code with a "+" in front.
        assertEquals("+" + areaCode, text(form, R.id.et_areacode));
    }

    /** Fills every field but the country and the ID with valid values. */
    private static void fill(EditAddressActivity form, String state) {
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Eve");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Engel");
        ((EditText) form.findViewById(R.id.et_street1)).setText("Hauptstrasse 1");
        ((EditText) form.findViewById(R.id.et_address_line2)).setText("Kassel");
        ((EditText) form.findViewById(R.id.et_postcode)).setText("34117");
        ((EditText) form.findViewById(R.id.et_telephone)).setText("5550100");
        ((EditText) form.findViewById(R.id.et_state)).setText(state);
    }
}
