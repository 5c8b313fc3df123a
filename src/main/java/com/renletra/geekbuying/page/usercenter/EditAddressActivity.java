/*
 * Edits or creates a shipping address. initViews binds the form fields and length limits,
 * initListeners wires the save, country, state and search-as-you-type handlers, and initData
 * chooses between a new address prefilled from the cached country and an existing one that
 * onAddressLoaded fills. Data goes out through the AddressPresenter, whose callbacks drive the
 * suggestion popups, the region dialog, the error states and the closing of the screen. The fields
 * countryId, countryCode, areaCode, regionId and province are shared state: a country pick clears
 * the region pair, the region dialog sets it, and city and postcode searches read it. Submission
 * validates every field at once, builds both a request map and an AddressEntity, and hands them to
 * the presenter.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import core.module.app.contract.AddressPresenter;
import core.module.app.contract.AddressView;
import lib.common.app.manager.ActivityStackManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.AddressDataPresenter;
import com.renletra.geekbuying.db.CountryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CityAdapter;
import com.renletra.geekbuying.util.CharUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.widget.ListPopup;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.dialog.RegionDialog;
import com.renletra.geekbuying.widget.edittext.MaterialEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EditAddressActivity extends WhiteBaseActivity implements AddressView {

    private static final String TAG = EditAddressActivity.class.getSimpleName();
    /**
     * Read by the city and postcode watchers. While it is true, a text change starts a search.
     * Code sets it false just before a programmatic setText so that one change skips the search,
     * and the watcher then sets it back to true.
     */
    private boolean skipTextChange = true;
    private EditText firstNameInput;
    private TextView address1Hint;
    private TextView address2Hint;
    private EditText zipInput;
    private EditText cityInput;
    private EditText areaCodeInput;
    private EditText lastNameInput;
    private EditText stateInput;
    private EditText phoneInput;
    private EditText countryInput;
    private AddressPresenter presenter;
    private EditText street1Input;
    private EditText street2Input;
    private MaterialEditText emailInput;
    private CheckBox defaultCheckBox;
    private ImageView moreButton;
    private TextView emailError;
    private TextView countryError;
    private TextView firstNameError;
    private TextView lastNameError;
    private TextView streetError;
    private TextView stateError;
    private TextView cityError;
    private TextView zipError;
    private TextView phoneError;
    private TextView saveButton;
    private NestedScrollView scrollView;

    /**
     * Name of the chosen region. It is passed to RegionDialog as the preselection and cleared when
     * another country is picked.
     */
    private String province = "";
    /**
     * Code of the selected country, sent with region, city and postcode lookups and in the submit
     * map. On a new address it stays null until a cached or picked country sets it.
     */
    private String countryCode;
    /**
     * Dialling prefix without the "+". The area code field shows it with "+" in front, and
     * updateAreaCodeMargin sizes the phone field from its length.
     */
    private String areaCode = "";
    private RegionDialog regionDialog;
    /**
     * Selected country id, -1 until a country is known. The ids 54, 231 and 38 switch the
     * id-number layout, and 54 and 231 also switch its validation.
     */
    private long countryId = -1;
    /**
     * Id of the region picked in the dialog. It is empty when the state was typed freely or the
     * country changed, and it narrows city and postcode searches.
     */
    private String regionId = "";

    private ListPopup addressPopup;
    private RecyclerView addressRecycler;
    private CityAdapter addressAdapter;
    private ListPopup postcodePopup;
    private RecyclerView postcodeRecycler;
    private CityAdapter postcodeAdapter;
    /**
     * Snapshot of the default checkbox taken at submit time and sent as isDefault.
     */
    private boolean defaultChecked;
    /**
     * Flag image address for the current country, taken from the cached Country, the local country
     * table or the country picker result.
     */
    private String flagUrl;
    private ImageView countryFlagView;
    private LinearLayout flagFrame;
    private EditText idNumberInput;
    private LinearLayout cpfLayout;
    private TextView cpfNoteText;
    private TextView idNumberError;
    /**
     * True only in the layout for country id 54, where it enables the CPF formatting watcher.
     */
    private boolean idNumberRequired;
    /**
     * Set just before the CPF watcher rewrites the field, so the change caused by its own setText
     * is ignored once.
     */
    private boolean ignoreNextChange;
    /**
     * Address passed in as JSON for quick pay. When present, it replaces the loaded address in
     * fillForm, and onSubmitResult returns to the caller instead of opening the order page.
     */
    private AddressEntity quickPayAddress;

    // Shows the PO box hint only for US addresses that mention a PO box
    private void toggleBoxHint(String text, View address1Hint) {
        // Matching is by substring on the upper-cased text, so a street such as "Portland Ave"
        // also counts because it contains "PO". Every text without a match hides the hint,
        // whatever the country.
        String lower = text.toUpperCase();
        if (lower.contains("PO")
                || lower.contains("BOX")
                || lower.contains("APO")
                || lower.contains("FPO")) {
            if ("US".equals(countryCode)) {
                address1Hint.setVisibility(View.VISIBLE);
            } else {
                address1Hint.setVisibility(View.GONE);
            }
        } else {
            address1Hint.setVisibility(View.GONE);
        }
    }

    // True when the text consists only of symbols and digits
    private boolean isSymbolsOnly(String text) {
        String lower = text.toUpperCase();
        if (lower.contains("PO")
                || lower.contains("BOX")
                || lower.contains("APO")
                || lower.contains("FPO")) {
            "US".equals(countryCode);
        }
        // Each character must be in the allowed symbol-and-digit set. For example, "12-34" returns
        // true, while "12 Main" returns false at the space. An empty string returns true because
        // the loop has nothing to reject.
        char[] input = text.toCharArray();
        for (char c : input) {
            if (!"!@#$%^&*()_+-=;:'\"/?0123456789".contains(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks every field before returning, so all errors show and shake together and valid only
     * records the outcome. Names need at least 2 characters, state and city 2 to 30, postcode 2 to
     * 10 and phone 6 to 20; email is checked only in quick pay. On success, the values go to the
     * presenter and submission continues from presenter.loadRegions with 3.
     */
    private void validateAndSubmit() {
        boolean valid = true;
        String first = firstNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(first) || first.length() < 2) {
            if (TextUtils.isEmpty(first)) {
                showError(firstNameError, R.string.first_name_notice);
            } else {
                showError(firstNameError, R.string.name_length);
            }
            NetworkUtils.shakeView(firstNameInput);
            valid = false;
        } else {
            hideError(firstNameError);
        }

        String email = emailInput.getText().toString().trim();
        // Only quick pay needs an email: at least 2 characters, containing both "@" and ".". Only
        // the empty case sets the email_empty message.
        if (presenter.isQuickPay() && (TextUtils.isEmpty(email) || email.length() < 2 || !email.contains("@") || !email.contains("."))) {
            if (TextUtils.isEmpty(email)) {
                showError(emailError, R.string.email_empty);
            }
            NetworkUtils.shakeView(emailInput);
            valid = false;
        } else {
            hideError(emailError);
        }

        String last = lastNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(last) || last.length() < 2) {
            if (TextUtils.isEmpty(last)) {
                showError(lastNameError, R.string.last_name_notice);
            } else {
                showError(lastNameError, R.string.name_length);
            }
            NetworkUtils.shakeView(lastNameInput);
            valid = false;
        } else {
            hideError(lastNameError);
        }

        // The country comes from a picker rather than typing, so this check shows an error but
        // does not shake the field.
        String countryName = countryInput.getText().toString().trim();
        if (TextUtils.isEmpty(countryName)) {
            showError(countryError, R.string.country_notice);
            valid = false;
        } else {
            hideError(countryError);
        }

        String provinceName = stateInput.getText().toString().trim();
        // The upper bounds for state, city, postcode and phone equal the LengthFilters set in
        // initViews, so for typed input mostly emptiness and the lower bounds fail.
        if (TextUtils.isEmpty(provinceName) || provinceName.length() < 2 || provinceName.length() > 30) {
            if (TextUtils.isEmpty(provinceName)) {
                showError(stateError, R.string.state_notice);
            } else {
                showError(stateError, R.string.state_length);
            }
            NetworkUtils.shakeView(stateInput);
            valid = false;
        } else {
            hideError(stateError);
        }

        String city = cityInput.getText().toString().trim();
        if (TextUtils.isEmpty(city) || city.length() < 2 || city.length() > 30) {
            if (TextUtils.isEmpty(city)) {
                showError(cityError, R.string.city_empty);
            } else {
                showError(cityError, R.string.city_notice);
            }
            NetworkUtils.shakeView(cityInput);
            valid = false;
        } else {
            hideError(cityError);
        }

        String zip = zipInput.getText().toString().trim();
        if (TextUtils.isEmpty(zip) || zip.length() < 2 || zip.length() > 10) {
            if (TextUtils.isEmpty(zip)) {
                showError(zipError, R.string.postcode_enter);
            } else {
                showError(zipError, R.string.postcode_notice);
            }
            NetworkUtils.shakeView(zipInput);
            valid = false;
        } else {
            hideError(zipError);
        }

        // An empty street counts as symbols-only here. The length check that follows then sets the
        // address_notice message for empty or one-character input.
        String street1 = street1Input.getText().toString().trim();
        if (isSymbolsOnly(street1)) {
            showError(streetError, R.string.line_address_char);
            NetworkUtils.shakeView(street1Input);
            valid = false;
        }

        if (TextUtils.isEmpty(street1) || street1.length() < 2) {
            showError(streetError, R.string.address_notice);
            NetworkUtils.shakeView(street1Input);
            valid = false;
        } else {
            hideError(streetError);
        }

        String street2 = street2Input.getText().toString().trim();
        // The optional second line is checked only when filled, and a failure only shakes it,
        // since streetError belongs to the first line.
        if (!TextUtils.isEmpty(street2) && isSymbolsOnly(street2)) {
            NetworkUtils.shakeView(street2Input);
            valid = false;
        }

        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 20) {
            if (TextUtils.isEmpty(phone)) {
                showError(phoneError, R.string.phone_enter);
            } else {
                showError(phoneError, R.string.phone_notice);
            }
            NetworkUtils.shakeView(phoneInput);
            valid = false;
        } else {
            hideError(phoneError);
        }

        // The id-number rules follow the same country ids that updateIdNumberField uses for the
        // CPF and ID Number layouts. Other ids, including 38, accept the field as typed or empty.
        String idNumber = idNumberInput.getText().toString().trim();
        if (countryId == 54L) {
            if (TextUtils.isEmpty(idNumber)) {
                showError(idNumberError, R.string.please_input_cpf);
                NetworkUtils.shakeView(idNumberInput);
                valid = false;
            } else {
                // matches() needs the whole input to fit. The watcher in initListeners produces
                // this shape; for example, digits 12345678901 become 123.456.789-01, which passes.
                if (!Pattern.compile("[0-9]{3}.[0-9]{3}.[0-9]{3}-[0-9]{2}$").matcher(idNumber).matches()) {
                    showError(idNumberError, R.string.please_input_length);
                    NetworkUtils.shakeView(idNumberInput);
                    valid = false;
                }
            }
        } else if (countryId == 231L) {
            if (TextUtils.isEmpty(idNumber)) {
                showError(idNumberError, R.string.please_input_card_id);
                NetworkUtils.shakeView(idNumberInput);
                valid = false;
            } else {
                // Needs one letter followed by nine digits, for example A123456789. Input shorter
                // than 10 characters fails before the pattern, and longer input fails the pattern.
                if (idNumber.length() >= 10) {
                    if (!Pattern.compile("^[a-zA-Z][0-9]{9}$").matcher(idNumber).matches()) {
                        showError(idNumberError, R.string.please_input_card_id);
                        NetworkUtils.shakeView(idNumberInput);
                        valid = false;
                    }
                } else {
                    showError(idNumberError, R.string.please_input_card_id);
                    NetworkUtils.shakeView(idNumberInput);
                    valid = false;
                }
            }
        }

        if (!valid) {
            return;
        }

        // Reached only when every check passed, so an earlier id-number error is cleared here. The
        // loading shown next is hidden by onError, onDataError, onRegionsEmptyState, the failure
        // branch of onSubmitResult or onAddressSaved.
        hideError(idNumberError);
        showLoading();

        defaultChecked = defaultCheckBox.isChecked();

        // The map holds the request parameters as strings, and the entity holds the same values
        // for quick pay. countryCode and isDefault go only into the map, email only into the
        // entity, and countryId is narrowed to int for the entity.
        Map<String, String> map = new HashMap<>();
        AddressEntity addressEntity = new AddressEntity();

        addressEntity.setFirstName(first);
        addressEntity.setLastName(last);
        addressEntity.setStreetAddr1(street1);
        addressEntity.setStreetAddr2(street2);
        addressEntity.setCountryId((int) countryId);
        addressEntity.setProvince(provinceName);
        addressEntity.setCountryName(countryName);
        addressEntity.setCity(city);
        addressEntity.setEmail(email);
        addressEntity.setTelPhone(phone);
        addressEntity.setZip(zip);
        addressEntity.setAreaCode(areaCode);

        map.put("firstName", first);
        map.put("lastName", last);
        map.put("streetAddr1", street1);
        map.put("streetAddr2", street2);
        map.put("countryId", "" + countryId);
        map.put("province", provinceName);
        map.put("countryCode", countryCode);
        map.put("countryName", countryName);
        map.put("city", city);
        map.put("areaCode", areaCode);
        map.put("telPhone", phone);
        map.put("zip", zip);
        map.put("isDefault", "" + defaultChecked);

        // The id number is sent only when typed. Layouts without an id field send none, because
        // updateIdNumberField clears that field.
        if (!TextUtils.isEmpty(idNumber)) {
            map.put("idNumber", idNumber);
            addressEntity.setIdNumber(idNumber);
        }
        presenter.setProvince(provinceName);
        presenter.setParams(map);
        presenter.setEmail(email);
        presenter.setAddressEntity(addressEntity);
        // Hands control to the presenter. The 3 here differs from the 1 used after a country pick
        // and the 2 used when the state field or more icon is tapped.
        presenter.loadRegions(countryCode, 3);
    }

    private void hideError(TextView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Copies an AddressEntity into the form. In quick pay with an address passed in, that address
     * wins over the argument.
     */
    private void fillForm(AddressEntity data) {
        if (presenter.isQuickPay() && quickPayAddress != null) {
            data = quickPayAddress;
        }

        // onAddressSaved reads this id back to choose between the add and edit toasts.
        presenter.setAddressId(data.getId());
        firstNameInput.setText(data.getFirstName());
        lastNameInput.setText(data.getLastName());
        street1Input.setText(data.getStreetAddr1());
        street2Input.setText(data.getStreetAddr2());
        countryInput.setText(data.getCountryName());
        countryId = data.getCountryId();
        countryCode = data.getCountryCode();
        province = data.getProvince();
        // A loaded address carries no region id, so city and postcode searches run without one
        // until a region is picked.
        regionId = "";
        // The cityInput setText two lines down reaches the city watcher with this flag false, so
        // no city search runs and the watcher resets the flag to true. The postcode fill after it
        // therefore still starts a postcode search. If the city is empty, the watcher leaves the
        // flag false and the postcode fill skips its search instead.
        skipTextChange = false;
        stateInput.setText(data.getProvince());
        cityInput.setText(data.getCity());
        phoneInput.setText(data.getTelPhone());
        zipInput.setText(data.getZip());

        defaultCheckBox.setChecked(data.isDefault());
        if (presenter.isQuickPay()) {
            emailInput.setVisibility(View.VISIBLE);
            emailInput.setText(data.getEmail());
        } else {
            emailInput.setVisibility(View.GONE);
        }

        // The area code comes from the address, or else from the local country table by code. If
        // neither has one, areaCode keeps its earlier value, which starts empty and shows just
        // "+".
        if (!TextUtils.isEmpty(data.getAreaCode())) {
            areaCode = data.getAreaCode();
            areaCodeInput.setText("+" + areaCode);
            updateAreaCodeMargin(areaCode);
        } else {
            CountryEntity entity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                    .where(CountryEntityDao.Properties.Code.eq(data.getCountryCode())).unique();
            if (entity != null) {
                areaCode = entity.getAreaCode();
            }
            areaCodeInput.setText("+" + areaCode);
            updateAreaCodeMargin(areaCode);
        }

        // With the id field shown, the phone keyboard moves on to it and the id field ends input.
        // updateIdNumberField switches the phone back to Done when it hides the id layout.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        idNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The layout is shown first, and updateIdNumberField then hides and clears it for
        // countries without an id field.
        cpfLayout.setVisibility(View.VISIBLE);
        idNumberInput.setText(data.getIdNumber());
        updateIdNumberField();

        // Looks the country up again for its flag. flagUrl is assigned inside the condition, so
        // whenever the row exists it takes the table value, even an empty one.
        CountryEntity entity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                .where(CountryEntityDao.Properties.Code.eq(data.getCountryCode())).unique();
        if (entity != null && !TextUtils.isEmpty(flagUrl = entity.getFlag())) {
            loadCountryFlag();
        }
        // Recomputes both PO box hints, since they depend on the filled street text and on the new
        // countryCode.
        toggleBoxHint(street1Input.getText().toString(), address1Hint);
        toggleBoxHint(street2Input.getText().toString(), address2Hint);
    }

    /**
     * Prefers the area code carried by the cached Country and falls back to the local country
     * table. If both are empty, areaCode keeps its earlier value.
     */
    private void applyCountryAreaCode(Country country) {
        if (!TextUtils.isEmpty(country.getAreaCode())) {
            areaCode = country.getAreaCode();
        } else {
            CountryEntity entity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                    .where(CountryEntityDao.Properties.Code.eq(country.getCode())).unique();
            if (entity != null) {
                areaCode = entity.getAreaCode();
            }
        }
        areaCodeInput.setText("+" + areaCode);
        updateAreaCodeMargin(areaCode);
    }

    /**
     * Attaches the city field's focus handler and its watcher, which filters typed characters and
     * asks the presenter for city suggestions.
     */
    private void bindCityInput() {
        cityInput.setOnFocusChangeListener((v, hasFocus) -> {
            onCityFocusChanged(v, hasFocus);
        });
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text closes the popup instead of searching and leaves the flag unchanged.
                if (s != null && !s.toString().trim().isEmpty()) {
                    // A search runs only for user edits, because programmatic fills set the flag
                    // false first. The adapter is also given the current text as its keyword.
                    if (skipTextChange) {
                        presenter.searchCities(countryCode, regionId, s.toString());
                        if (null != addressAdapter) {
                            addressAdapter.setKeyword(s.toString());
                        }
                    }
                    skipTextChange = true;
                } else {
                    if (addressPopup != null) {
                        addressPopup.dismiss();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drop the last typed character when it is not allowed in a city name
                StringBuilder editable = new StringBuilder(s.toString());
                // Only the last character is checked. For example, if "Paris" gains a final
                // character that fails isValidCityChar, the text is reset to "Paris" and the
                // cursor is placed at the end.
                if (editable.length() > 0) {
                    String key = editable.substring(editable.length() - 1, editable.length());
                    boolean isEn = CharUtil.isValidCityChar(key);
                    if (isEn) {
                        return;
                    }
                    editable.deleteCharAt(editable.length() - 1);
                    // This setText re-enters the watcher with the shortened text, whose last
                    // character already passed.
                    cityInput.setText(editable.toString());
                    cityInput.setSelection(cityInput.length());
                }
            }
        });
    }

    /**
     * Shows city suggestions under the given field. The popup, its RecyclerView and the adapter
     * are built once and reused.
     */
    private void showCitySuggestions(List<String> list, EditText view) {
        // Scrolls so the field sits one field height plus 20 pixels below the top of the scroll
        // view, leaving room for the drop-down beneath it.
        scrollView.scrollTo(0, view.getTop() - view.getHeight() - 20);
        if (list == null) {
            list = new ArrayList<>();
        }

        if (addressPopup == null) {
            // The popup width is the screen width from GlobalControlHelper minus 24dp.
            addressPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .build();
            addressRecycler = (RecyclerView) addressPopup.findView(R.id.pop_list);
            addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        }

        if (null == addressAdapter) {
            // The adapter starts with the first list and the current text; later calls replace its
            // data through setData.
            addressAdapter = new CityAdapter(this, list);
            addressAdapter.setKeyword(view.getText().toString());
            addressRecycler.setAdapter(addressAdapter);

            // The listener captures the view from the first call, which is always cityInput,
            // through onCitySuggestions.
            addressAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if (addressAdapter.getData().get(position) != null) {
                        String position1 = addressAdapter.getData().get(position);
                        // Clears the flag so writing the chosen name into the field does not start
                        // a new search.
                        skipTextChange = false;
                        view.setText(position1);
                        view.setSelection(view.length());
                        addressPopup.dismiss();
                    }
                }
            });
        } else {
            addressAdapter.setData(list);
        }

        // An empty result closes any open popup rather than showing an empty list.
        if (CollectionUtils.isEmpty(list)) {
            addressPopup.dismiss();
        } else {
            // On API 24 and later the drop-down is shifted 12dp to the right; older versions use
            // no offset.
            if (Build.VERSION.SDK_INT >= 24) {
                addressPopup.showAsDropDown(view, DensityUtil.dp2px(this, 12), 0);
            } else {
                addressPopup.showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * Sets up the id-number layout for the current country. Id 54 gets the CPF label, a numeric
     * keyboard and the formatter, 231 an ID Number text field, 38 an EORI text field, and any
     * other id hides and clears the layout. idNumberRequired is reset first, so only 54 leaves it
     * true.
     */
    private void updateIdNumberField() {
        cpfLayout.setVisibility(View.VISIBLE);
        idNumberRequired = false;
        if (countryId == 54L) {
            idNumberRequired = true;
            idNumberInput.setHint(R.string.cpf);
            ((MaterialEditText) idNumberInput).setFloatingLabelText(getString(R.string.cpf));
            idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            cpfNoteText.setText(String.format(getString(R.string.enter_cpf), "CPF"));
        } else if (countryId == 231L) {
            idNumberInput.setHint(R.string.id_num);
            ((MaterialEditText) idNumberInput).setFloatingLabelText(getString(R.string.id_num));
            idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            cpfNoteText.setText(String.format(getString(R.string.enter_cpf), "ID Number"));
        } else if (countryId == 38L) {
            idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            idNumberInput.setHint(R.string.eori);
            ((MaterialEditText) idNumberInput).setFloatingLabelText(getString(R.string.eori));
            cpfNoteText.setText(String.format(getString(R.string.enter_cpf), "EORI"));
        } else {
            // With the id field gone, the phone field is the last input, so its keyboard action
            // becomes Done.
            phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            cpfLayout.setVisibility(View.GONE);
            idNumberInput.setText("");
        }
    }

    /**
     * Same flow as showCitySuggestions, with a separate popup and adapter for the postcode field.
     * A chosen postcode is written back with the flag cleared, so no new search starts.
     */
    private void showPostcodeSuggestions(List<String> list, EditText view) {
        scrollView.scrollTo(0, view.getTop() - view.getHeight() - 20);
        if (list == null) {
            list = new ArrayList<>();
        }

        if (postcodePopup == null) {
            postcodePopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .build();
            postcodeRecycler = (RecyclerView) postcodePopup.findView(R.id.pop_list);
            postcodeRecycler.setLayoutManager(new LinearLayoutManager(this));
        }

        if (null == postcodeAdapter) {
            postcodeAdapter = new CityAdapter(this, list);
            postcodeAdapter.setKeyword(view.getText().toString());
            postcodeRecycler.setAdapter(postcodeAdapter);

            postcodeAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if (postcodeAdapter.getData().get(position) != null) {
                        String position1 = postcodeAdapter.getData().get(position);
                        skipTextChange = false;
                        view.setText(position1);
                        view.setSelection(position1.length());
                        postcodePopup.dismiss();
                    }
                }
            });
        } else {
            postcodeAdapter.setData(list);
        }

        if (CollectionUtils.isEmpty(list)) {
            postcodePopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                postcodePopup.showAsDropDown(view, DensityUtil.dp2px(this, 12), 0);
            } else {
                postcodePopup.showAsDropDown(view, 0, 0);
            }
        }
    }

    // Shifts the phone field so it starts right after the area code prefix
    private void updateAreaCodeMargin(String code) {
        // Margins by code length: 1 digit gives 20dp, 2 digits 28dp, 3 digits or an empty code
        // 38dp, and 4 or more 48dp; for example, "44" gives 28dp. A null code leaves the margin as
        // it was. The cast needs phoneInput to sit in a RelativeLayout.
        if (code == null) {
            return;
        }
        int margin = DensityUtil.dp2px(this, 38);
        int len = code.length();
        if (len == 1) {
            margin = DensityUtil.dp2px(this, 20);
        } else if (len == 2) {
            margin = DensityUtil.dp2px(this, 28);
        } else if (len >= 4) {
            margin = DensityUtil.dp2px(this, 48);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneInput.getLayoutParams();
        params.setMarginStart(margin);
        phoneInput.setLayoutParams(params);
    }

    /**
     * Scrolls the city field into view when it gains focus and closes its popup when focus leaves.
     */
    private void onCityFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.scrollTo(0, cityInput.getTop() - cityInput.getHeight() - 20);
        } else if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }

    /**
     * Focusing the postcode field sends the current city to the presenter and searches with
     * whatever postcode text is present, even none, so suggestions can appear before typing.
     * Leaving the field closes the popup.
     */
    private void onPostcodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.scrollTo(0, zipInput.getTop() - zipInput.getHeight() - 20);
            presenter.setCity(cityInput.getText().toString());
            presenter.searchPostcodes(countryCode, regionId, zipInput.getText().toString());
        } else if (postcodePopup != null) {
            postcodePopup.dismiss();
        }
    }

    private void loadCountryFlag() {
        // For NP, the frame background is removed and the image is scaled to fit inside; other
        // codes keep the frame as it is. countryCode must already be set when this runs.
        if (countryCode.equalsIgnoreCase("NP")) {
            flagFrame.setBackground(null);
            countryFlagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(flagUrl), countryFlagView);
    }

    private void showError(TextView view, int resId) {
        view.setVisibility(View.VISIBLE);
        view.setText(resId);
    }

    /**
     * Builds the dialog once with the presenter's regions and the current province; later calls
     * only swap in the new region list. Picking a region writes its name to the state field and
     * province and its id to regionId, which later city and postcode searches use.
     */
    private void showRegionDialog() {
        if (regionDialog == null) {
            regionDialog = new RegionDialog(this, new RegionDialog.RegionSelectListener() {
                @Override
                public void onRegionSelected(int position) {
                    if (presenter.getRegions().get(position) != null) {
                        String region = presenter.getRegions().get(position).getName();
                        stateInput.setText(region);
                        province = region;
                        regionId = presenter.getRegions().get(position).getId();
                    }
                }
            }, presenter.getRegions(), province);
        } else {
            regionDialog.setData(presenter.getRegions());
        }
        regionDialog.show();
    }

    @Override
    public void hideLoading() {
        // Only delegates to the base class.
        super.hideLoading();
    }

    @Override
    public void onAddressSaved(int id) {
        hideLoading();
        // addressId 0 marks a new address and gets the add toast; any other id gets the edit
        // toast. The saved id is then returned to the caller before the screen closes.
        if (presenter.getAddressId() == 0) {
            ToastUtils.show(getString(R.string.add_address_success));
        } else {
            ToastUtils.show(getString(R.string.edit_address_success));
        }
        Intent intent = new Intent();
        intent.putExtra("oreder_address", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListeners() {
        // The save text and the finish icon set in initViews both run the same validation.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // The country row and the country field both open the picker with the current id. Its
        // result arrives in onActivityResult, which does not check the request code 88.
        findViewById(R.id.ll_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAddressActivity.this, AddressCountrySelectActivity.class);
                intent.putExtra("id", countryId);
                startActivityForResult(intent, 88);
            }
        });
        countryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAddressActivity.this, AddressCountrySelectActivity.class);
                intent.putExtra("id", countryId);
                startActivityForResult(intent, 88);
            }
        });
        // Tapping the locked state field or the more icon requests regions with 2. onRegionsLoaded
        // and onRegionsEmptyState then show the dialog or unlock typing.
        stateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode, 2);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode, 2);
            }
        });
        // Formats the CPF number as 000.000.000-00 while typing
        idNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only in the CPF layout. The ignoreNextChange pair skips the nested call
                // caused by the setText at the end, which would otherwise run the formatter again
                // on its own output.
                if (!idNumberRequired) {
                    return;
                }
                if (ignoreNextChange) {
                    ignoreNextChange = false;
                    return;
                }
                ignoreNextChange = true;
                // Strips existing separators, then regroups: a dot after each of the first two
                // 3-digit groups and a dash after the third, each only when more digits follow.
                // For example, 12345678901 gives 123.456.789-01, 1234 gives 123.4, and 123 stays
                // 123.
                String clean = s.toString().replace("-", "").replace(".", "");
                StringBuilder builder = new StringBuilder(clean);
                int originalLen = builder.length();
                StringBuilder result = new StringBuilder();
                int index = 0;
                for (int i = 0; i < 2; i++) {
                    if (builder.length() > index + 3) {
                        result.append(builder.substring(index, index + 3)).append(".");
                        index += 3;
                    }
                }
                if (builder.length() > index + 3) {
                    result.append(builder.substring(index, index + 3)).append("-");
                    index += 3;
                }
                result.append(builder.substring(index, builder.length()));
                // More than 11 digits drops the last one, so 123456789012 becomes 123.456.789-01.
                // This caps the field at the shape checked in validateAndSubmit.
                if (originalLen > 11) {
                    result.deleteCharAt(result.length() - 1);
                }
                // Rewriting the whole text resets the cursor, so it is moved to the end.
                idNumberInput.setText(result.toString());
                idNumberInput.setSelection(result.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both street lines refresh their PO box hint on every change.
        street1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleBoxHint(s.toString(), address1Hint);
            }
        });

        street2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleBoxHint(s.toString(), address2Hint);
            }
        });

        // Postcode focus starts a search at once, as handled in onPostcodeFocusChanged.
        zipInput.setOnFocusChangeListener((v, hasFocus) -> {
            onPostcodeFocusChanged(v, hasFocus);
        });

        zipInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drop the last typed character unless it is allowed in a postcode or is "-"
                StringBuilder editable = new StringBuilder(s.toString());
                // Same last-character filter as the city field, using CharUtil.isValidZipChar.
                if (editable.length() > 0) {
                    String key = editable.substring(editable.length() - 1, editable.length());
                    if (CharUtil.isValidZipChar(key)) {
                        return;
                    }
                    editable.deleteCharAt(editable.length() - 1);
                    zipInput.setText(editable.toString());
                    zipInput.setSelection(zipInput.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the city watcher, this one searches even when the text is empty, and it
                // always resets the flag.
                if (skipTextChange) {
                    presenter.searchPostcodes(countryCode, regionId, s.toString());
                    if (null != postcodeAdapter) {
                        postcodeAdapter.setKeyword(s.toString());
                    }
                }
                skipTextChange = true;
            }
        });

        // The city listeners are attached last, through bindCityInput.
        bindCityInput();
    }

    @Override
    public void onPostcodeSuggestions(List<String> list) {
        // Presenter callback; the results are anchored under the postcode field.
        showPostcodeSuggestions(list, zipInput);
    }

    @Override
    protected void initViews() {
        initRightView();
        hideSearchEdit();
        firstNameInput = findViewById(R.id.et_first_name);
        emailInput = findViewById(R.id.et_email);
        lastNameInput = findViewById(R.id.et_last_name);
        street1Input = findViewById(R.id.et_street1);
        street2Input = findViewById(R.id.et_street2);
        countryInput = findViewById(R.id.tv_country);
        moreButton = findViewById(R.id.iv_more);
        stateInput = findViewById(R.id.et_state);
        cityInput = findViewById(R.id.et_address_line2);
        areaCodeInput = findViewById(R.id.et_areacode);
        phoneInput = findViewById(R.id.et_telephone);
        zipInput = findViewById(R.id.et_postcode);
        defaultCheckBox = findViewById(R.id.cb_set_address_default);
        saveButton = findViewById(R.id.tv_save);
        address1Hint = findViewById(R.id.tv_address1);
        address2Hint = findViewById(R.id.tv_address2);
        cpfLayout = findViewById(R.id.ll_cpf);
        cpfNoteText = findViewById(R.id.tv_cpf_note);
        idNumberInput = findViewById(R.id.et_cpf);
        countryFlagView = findViewById(R.id.iv_country_flag);
        flagFrame = findViewById(R.id.ll_flag_fram);
        countryError = findViewById(R.id.tv_country_error);
        emailError = findViewById(R.id.tv_email_error);
        firstNameError = findViewById(R.id.tv_first_error);
        lastNameError = findViewById(R.id.tv_last_error);
        stateError = findViewById(R.id.tv_state_error);
        cityError = findViewById(R.id.tv_address_line2_error);
        zipError = findViewById(R.id.tv_postcode_error);
        streetError = findViewById(R.id.tv_street_error);
        phoneError = findViewById(R.id.tv_phone_error);
        idNumberError = findViewById(R.id.tv_cpf_error);

        firstNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        stateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        street1Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        cityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        zipInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        emailInput.setHint("*" + getString(R.string.email));
        emailInput.setFloatingLabelText("*" + getString(R.string.email));
        // The area code field is display only and is filled from the country. The state field is
        // locked the same way, so a tap goes to its click listener and the region flow;
        // onRegionsLoaded and onRegionsEmptyState may unlock it for free typing.
        areaCodeInput.setCursorVisible(false);
        areaCodeInput.setFocusable(false);
        areaCodeInput.setFocusableInTouchMode(false);
        stateInput.setCursorVisible(false);
        stateInput.setFocusable(false);
        stateInput.setFocusableInTouchMode(false);

        // The toolbar search icon becomes a finish icon that submits the form.
        getSearchImage().setImageResource(R.mipmap.ic_cart_finish);
        getSearchImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        scrollView = findViewById(R.id.nestedView);
    }

    @Override
    public void setPresenter(AddressPresenter presenter) {
        // initData reads this field right after constructing AddressDataPresenter, so it must be
        // set by then.
        this.presenter = presenter;
    }

    @Override
    public void onError(int code, String msg) {
        // Any presenter error ends loading and shows msg as a toast.
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void onCitySuggestions(List<String> list) {
        // Presenter callback for city search results, shown under the city field.
        showCitySuggestions(list, cityInput);
    }

    @Override
    public void onPresenterDetached() {
    }

    @Override
    protected void initData() {
        ActivityStackManager.getInstance().refresh();
        // The new object is not kept here; the presenter field used on the next lines must already
        // be set through setPresenter.
        new AddressDataPresenter(this);
        Bundle bundle = getIntent().getExtras();
        // Quick pay is reset to false first, so a missing bundle means a plain address screen.
        presenter.setQuickPay(false);
        if (bundle != null) {
            long aid = bundle.getLong("aid", 0);
            String quickAddress = bundle.getString("quick_pay_address");
            if (!TextUtils.isEmpty(quickAddress)) {
                quickPayAddress = new Gson().fromJson(quickAddress, AddressEntity.class);
            }
            presenter.setAddressId((int) aid);
            presenter.setQuickPay(bundle.getBoolean("is_quick_pay", false));
        }

        // A plain new address shows the form at once and prefills the country from the cached
        // Country, its flag from the Country or the local table, then the area code and the id
        // layout. Every other case sets the edit title and a retry callback that calls
        // presenter.start.
        if (!presenter.isQuickPay() && presenter.getAddressId() == 0) {
            setTitle(getResString(R.string.address_add));
            getLoadLayout().setLayoutState(2);
            Country cachedCountry = GlobalControlHelper.getInstance().getCountry();
            if (cachedCountry != null && !TextUtils.isEmpty(cachedCountry.getCode())) {
                countryInput.setText(cachedCountry.getName());
                countryId = cachedCountry.getId();
                countryCode = cachedCountry.getCode();
                if (!TextUtils.isEmpty(cachedCountry.getFlag())) {
                    flagUrl = cachedCountry.getFlag();
                    loadCountryFlag();
                } else {
                    CountryEntity entity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                            .where(CountryEntityDao.Properties.Code.eq(cachedCountry.getCode())).unique();
                    if (entity != null && !TextUtils.isEmpty(flagUrl = entity.getFlag())) {
                        loadCountryFlag();
                    }
                }
                applyCountryAreaCode(cachedCountry);
                updateIdNumberField();
            }
        } else {
            setTitle(getResString(R.string.address_edit));
            getLoadLayout().setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    if (presenter != null) {
                        presenter.start();
                    }
                }
            });
        }

        // Quick pay hides the default checkbox.
        defaultCheckBox.setVisibility(presenter.isQuickPay() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initContentView() {
        // Pan mode moves the window instead of resizing it when the keyboard opens; the window
        // background is cleared after the layout is set.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_address);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDataError() {
        // Shows the form even on a data error and ends loading.
        getLoadLayout().setLayoutState(2);
        hideLoading();
    }

    @Override
    public void onRegionsLoaded(List<CountryRegionsEntity> regions) {
        // A non-empty list shows the more icon and the region dialog and keeps the state field
        // locked. An empty list clears regionId and unlocks the field for typing, with focus on
        // it.
        if (!CollectionUtils.isEmpty(regions)) {
            moreButton.setVisibility(View.VISIBLE);
            showRegionDialog();
            stateInput.setCursorVisible(false);
            stateInput.setFocusable(false);
            stateInput.setFocusableInTouchMode(false);
        } else {
            regionId = "";
            stateInput.setFocusableInTouchMode(true);
            stateInput.setCursorVisible(true);
            stateInput.setFocusable(true);
            stateInput.requestFocus();
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRegionsEmptyState(boolean isEmpty) {
        // Ends loading. true locks the state field behind the picker, like a loaded list; false
        // unlocks it for typing, clears regionId and hides the more icon.
        getLoadLayout().setLayoutState(2);
        hideLoading();
        if (isEmpty) {
            moreButton.setVisibility(View.VISIBLE);
            stateInput.setCursorVisible(false);
            stateInput.setFocusable(false);
            stateInput.setFocusableInTouchMode(false);
        } else {
            regionId = "";
            stateInput.setFocusableInTouchMode(true);
            stateInput.setCursorVisible(true);
            stateInput.setFocusable(true);
            stateInput.requestFocus();
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        // Only sets the layout state; loading is not hidden here.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with extras is treated as a country pick. The new country replaces id,
        // code, flag and area code, and state, regionId and province are cleared because they
        // belonged to the previous country. An empty area code leaves the old "+code" text, and a
        // null one leaves the phone margin unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryName = bundle.getString("countryName");
                countryId = bundle.getLong("countryId");
                countryCode = bundle.getString("countryCode");
                flagUrl = bundle.getString("countryFlag");
                areaCode = bundle.getString("areaCode");
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCodeInput.setText("+" + areaCode);
                }
                countryInput.setText(countryName);
                if (!TextUtils.isEmpty(flagUrl)) {
                    loadCountryFlag();
                }
                stateInput.setText("");
                regionId = "";
                province = "";
                stateInput.requestFocus();
                phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                toggleBoxHint(street1Input.getText().toString(), address1Hint);
                toggleBoxHint(street2Input.getText().toString(), address2Hint);
                updateIdNumberField();
                updateAreaCodeMargin(areaCode);
                // Loading stays up until a region callback; after a country change, regions are
                // requested with 1.
                showLoading();
                presenter.loadRegions(countryCode, 1);
            }
        }
    }

    @Override
    protected boolean shouldShowRightView() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The popups are dismissed so none stays attached to the destroyed window, and then the
        // presenter drops its view.
        super.onDestroy();
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
        if (postcodePopup != null) {
            postcodePopup.dismiss();
        }
        presenter.detachView();
    }

    @Override
    public void onAddressLoaded(AddressEntity addressEntity) {
        // A null entity leaves the form blank but still shows it.
        if (addressEntity != null) {
            fillForm(addressEntity);
        }
        getLoadLayout().setLayoutState(2);
    }

    @Override
    public void onSubmitResult(boolean success) {
        // On success in quick pay, the presenter's entity goes back to the caller when an address
        // was passed in; otherwise PlaceOrderActivity is opened with it. A normal address
        // continues with presenter.saveAddress.
        if (success) {
            if (presenter.isQuickPay()) {
                if (quickPayAddress != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_quick_pay", true);
                    bundle.putSerializable("entity", presenter.getAddressEntity());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_quick_pay", true);
                    bundle.putSerializable("entity", presenter.getAddressEntity());
                    openActivity(PlaceOrderActivity.class, bundle);
                    finish();
                }
            } else {
                presenter.saveAddress();
            }
        } else {
            // Failure ends loading and shows the select_br_state message.
            hideLoading();
            ToastUtils.show(R.string.select_br_state);
        }
    }
}
