/*
 * Collects a billing address and card details to pay one order by card, then hands them to an
 * MXCCPresenter that requests a card token and runs checkout. initData reads the order extras,
 * starts the presenter and builds the expiry spinners. The presenter answers through the view
 * callbacks, which fill the billing summary, the installment choices, the city suggestions and the
 * region list. Pressing Pay checks the billing address first and the card fields second, passes
 * the card values to the presenter and calls requestToken. onTokenError, onCheckoutFailed or
 * onOrderPlaced then ends the attempt.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import lib.base.mvp.contract.MXCCPresenter;
import lib.base.mvp.contract.MXCCView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebanx.sdk.entities.EBANXCreditCardType;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.ListSpacingDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.CheckoutPresenter;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.db.CountryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CityAdapter;
import com.renletra.geekbuying.payment.adapter.PaymentSpinnerAdapter;
import com.renletra.geekbuying.util.CharUtil;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.ParseUtils;
import com.renletra.geekbuying.widget.ListPopup;
import com.renletra.geekbuying.widget.dialog.CardTypeDialog;
import com.renletra.geekbuying.widget.dialog.CvvNoteDialog;
import com.renletra.geekbuying.widget.dialog.RegionDialog;
import com.renletra.geekbuying.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Credit card payments in Mexico
 */

public class MXCCActivity extends WhiteBaseActivity implements MXCCView, View.OnClickListener {

    /**
     * Assigned through setPresenter. Card number, CVV, expiry, name, card type and the installment
     * choice are handed to it, and the installment is read back from it.
     */
    private MXCCPresenter presenter;
    /**
     * Country id copied into each AddressEntity built by readBillingAddress. It is set from the
     * shown billing address or from a country picker result.
     */
    private int countryId;
    /**
     * The last address passed to showBillingAddress or returned by readBillingAddress. It becomes
     * null when a confirm or toggle click fails validation.
     */
    private AddressEntity billingAddress;
    /**
     * True while the editable billing form is open. The toggle row and the confirm button both
     * choose which layout to show from it.
     */
    private boolean sameAsShippingChecked;
    private EditText firstNameField, lastNameField, addressLine1Field, addressLine2Field, telephoneField, areaCodeField, streetNumberField, houseNumberField;
    private EditText countryField, cityField, countyField, zipField, cardNumberField, cvvField, cardNameField;
    private NiceSpinner yearSpinner, monthSpinner, instalmentSpinner;
    private PaymentSpinnerAdapter yearAdapter, monthAdapter;
    /**
     * Re-entry guard for the card number watcher. It is set before the watcher calls setText on
     * its own field, so the nested onTextChanged call only clears it and returns.
     */
    private boolean skipCardFormat;
    /**
     * Dialing prefix without the leading plus. It is shown as "+" + areaCode and stored into the
     * address.
     */
    private String areaCode;
    /**
     * Country code used for the address, the region lookup and the city lookup.
     */
    private String countryCode;
    private TextView editBillingLink, confirmButton;
    private TextView shippingAddressText, orderNumText, priceText, payAmountText, grandTotalText, plotsText;
    private LinearLayout billingLayout;
    private String amountDisplay;
    private String orderAmount;
    private String currency;
    private int orderId;
    private ArrayList<String> orderIdList;
    private ImageView countyMoreIcon;
    /**
     * Regions from the last non-empty onRegionsLoaded call. The region dialog's listener reads
     * this field at the moment an item is picked.
     */
    private List<CountryRegionsEntity> regions;
    private RegionDialog regionDialog;
    private ListPopup cityPopup;
    private CityAdapter cityAdapter;
    private RecyclerView cityRecycler;
    //desired state of whether the city input box content is entered by the user
    private boolean cityTextFromUser = true;
    private ImageView cardTypeIcon;
    /**
     * Name and id of the region picked in the dialog. The id narrows the city lookup and is reset
     * to empty when no regions come back.
     */
    private String selectedRegionName;
    private String selectedRegionId;
    private ScrollView scrollView;
    private LinearLayout billingAddressLayout;
    /**
     * Price and name strings from the launch extras, passed on unchanged to analytics and to the
     * failure page.
     */
    private String priceList;
    private String nameList;

    private AddressEntity readBillingAddress() {

        AddressEntity addressEntity = new AddressEntity();

        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String country = countryField.getText().toString().trim();
        String city = cityField.getText().toString().trim();
        String county = countyField.getText().toString().trim();
        String zip = zipField.getText().toString().trim();
        String address1 = addressLine1Field.getText().toString().trim();
        String address2 = addressLine2Field.getText().toString().trim();
        String telephone = telephoneField.getText().toString().trim();
        String streetNumber = streetNumberField.getText().toString().trim();

        // Names need at least two characters after trimming. "" gets the empty message and "A"
        // gets the length message.
        if (TextUtils.isEmpty(firstName) || firstName.length() < 2) {
            if (TextUtils.isEmpty(firstName)) {
                ToastUtils.show(R.string.mx_first_name_empty);
                trackValidationError(R.string.mx_first_name_empty);
            } else {
                ToastUtils.show(R.string.mx_first_name_length);
                trackValidationError(R.string.mx_first_name_length);
            }
            NetworkUtils.requestFocus(firstNameField);
            return null;
        }

        if (TextUtils.isEmpty(lastName) || lastName.length() < 2) {
            if (TextUtils.isEmpty(lastName)) {
                ToastUtils.show(R.string.mx_last_name_empty);
                trackValidationError(R.string.mx_last_name_empty);
            } else {
                ToastUtils.show(R.string.mx_last_name_length);
                trackValidationError(R.string.mx_last_name_length);
            }
            NetworkUtils.requestFocus(lastNameField);
            return null;
        }

        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(R.string.country_notice);
            trackValidationError(R.string.country_notice);
            NetworkUtils.requestFocus(countryField);
            return null;
        }

        // City and state must be 2 to 30 characters, which matches the 30-character input filters
        // set in initViews.
        if (TextUtils.isEmpty(city) || city.length() < 2 || city.length() > 30) {
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show(R.string.mx_city_empty);
                trackValidationError(R.string.mx_city_empty);
            } else {
                ToastUtils.show(R.string.mx_city_length);
                trackValidationError(R.string.mx_city_length);
            }
            NetworkUtils.requestFocus(cityField);
            return null;
        }

        if (TextUtils.isEmpty(county) || county.length() < 2 || county.length() > 30) {
            if (TextUtils.isEmpty(county)) {
                ToastUtils.show(R.string.mx_state_empty);
                trackValidationError(R.string.mx_state_empty);
            } else {
                ToastUtils.show(R.string.mx_state_length);
                trackValidationError(R.string.mx_state_length);
            }
            NetworkUtils.requestFocus(countyField);
            return null;
        }

        // Zip takes 2 to 10 characters, and the zip watcher limits it to digits and hyphens.
        if (TextUtils.isEmpty(zip) || zip.length() < 2 || zip.length() > 10) {
            if (TextUtils.isEmpty(zip)) {
                ToastUtils.show(R.string.mx_zip_empty);
                trackValidationError(R.string.mx_zip_empty);
            } else {
                ToastUtils.show(R.string.mx_zip_length);
                trackValidationError(R.string.mx_zip_length);
            }
            NetworkUtils.requestFocus(zipField);
            return null;
        }

        if (TextUtils.isEmpty(address1)) {
            ToastUtils.show(R.string.mx_line_1_empty);
            trackValidationError(R.string.mx_line_1_empty);
            NetworkUtils.requestFocus(addressLine1Field);
            return null;
        }

        // Phone must be 6 to 20 characters; the upper limit matches its input filter.
        if (TextUtils.isEmpty(telephone) || telephone.length() < 6 || telephone.length() > 20) {
            if (TextUtils.isEmpty(telephone)) {
                ToastUtils.show(R.string.mx_phone_empty);
                trackValidationError(R.string.mx_phone_empty);
            } else {
                ToastUtils.show(R.string.mx_phone_length);
                trackValidationError(R.string.mx_phone_length);
            }
            NetworkUtils.requestFocus(telephoneField);
            return null;
        }

        addressEntity.setFirstName(firstName);
        addressEntity.setLastName(lastName);
        addressEntity.setStreetAddr1(address1);
        addressEntity.setStreetAddr2(address2);
        addressEntity.setCountryName(country);
        addressEntity.setProvince(county);
        addressEntity.setCity(city);
        addressEntity.setZip(zip);
        addressEntity.setCountryId(countryId);
        addressEntity.setCountryCode(countryCode);
        addressEntity.setAreaCode(areaCode);
        addressEntity.setTelPhone(telephone);

        // The street number typed in the billing form is copied back into the house number field
        // that validateCardFields reads. This reverses the copy made when the form is opened.
        if (!TextUtils.isEmpty(streetNumber)) {
            houseNumberField.setText(streetNumber);
        }

        presenter.saveAddress(addressEntity);
        return addressEntity;
    }

    /**
     * Uses the address's own area code if it has one. Otherwise it uses the area code of the
     * locally stored country with the address's country code. If neither exists, the prefix field
     * keeps its old text.
     */
    private void updateAreaCode(AddressEntity addressEntity) {
        if (addressEntity != null) {
            if (!TextUtils.isEmpty(addressEntity.getAreaCode())) {
                areaCode = addressEntity.getAreaCode();
                areaCodeField.setText("+" + areaCode);
                adjustAreaCodeMargin(areaCode);
            } else {
                CountryEntity countryEntity = DaoManager.getInstance().getDaoSession().getCountryEntityDao()
                        .queryBuilder().where(CountryEntityDao.Properties.Code.eq(addressEntity.getCountryCode())).unique();
                if (countryEntity != null) {
                    areaCode = countryEntity.getAreaCode();
                    areaCodeField.setText("+" + areaCode);
                    adjustAreaCodeMargin(areaCode);
                }
            }
        }
    }

    /**
     * Links the city field to live suggestions. Gaining focus scrolls the form. Each non-empty
     * user edit asks the presenter for matching cities in the current country and region, and the
     * answer comes back through showCities.
     */
    private void bindCityWatcher() {
        cityField.setOnFocusChangeListener((v, hasFocus) -> onCityFocusChanged(v, hasFocus));
        cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field, or leaving only spaces, closes the suggestion list instead
                // of sending a query.
                if (editable != null && !editable.toString().trim().isEmpty()) {
                    if (cityTextFromUser) {
                        presenter.fetchCities(countryCode, selectedRegionId, editable.toString());
                        // The keyword is only updated once an adapter exists, which is after the
                        // first suggestion list has been shown.
                        if (cityAdapter != null) {
                            cityAdapter.setKeyword(editable.toString());
                        }
                    }
                    cityTextFromUser = true;
                } else {
                    if (cityPopup != null)
                        cityPopup.dismiss();
                }
            }
        });
    }

    /**
     * Builds the popup, its recycler and the adapter on the first call and reuses them after that,
     * only swapping the data. The popup is the screen width minus 24dp. An empty or null list
     * closes it instead of showing it.
     */
    private void showCityPopup(List<String> data) {
        if (cityPopup == null) {
            cityPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .build();
            cityRecycler = (RecyclerView) cityPopup.findView(R.id.pop_list);
            cityRecycler.setLayoutManager(new LinearLayoutManager(this));
            cityRecycler.addItemDecoration(new ListSpacingDecoration(2));
        }

        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(this, data);
            cityAdapter.setKeyword(cityField.getText().toString());
            cityRecycler.setAdapter(cityAdapter);

            cityAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // A tapped suggestion replaces the field text and moves the cursor to its end.
                    // The flag stops that text from starting another lookup.
                    if (cityAdapter.getData().get(pos) != null) {
                        String city = cityAdapter.getData().get(pos);
                        cityTextFromUser = false; //the city lookup is skipped for this programmatic text change
                        cityField.setText(city);
                        cityField.setSelection(city.length());
                        cityPopup.dismiss();
                    }
                }
            });
        } else {
            cityAdapter.setData(data);
        }

        if (CollectionUtils.isEmpty(data)) {
            cityPopup.dismiss();
        } else {
            // From Android N on, the popup is shifted 12dp right of the field's left edge; older
            // versions anchor it at the edge itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cityPopup.showAsDropDown(cityField, DensityUtil.dp2px(this, 12), 0);
            } else {
                cityPopup.showAsDropDown(cityField, 0, 0);
            }
        }
    }

    /**
     * Month picker for the card expiry. Items before the adapter's start index are ignored.
     * Picking a month number below the current month sets the year adapter's start index to 1, so
     * the current year can no longer be chosen. Example: in month 5, picking "03" sets the year
     * start to 1.
     */
    private void setupMonthSpinner() {
        final int curMonth = DateUtils.getCurrentMonth();
        List<String> months = Arrays.asList(getResources().getStringArray(R.array.card_moth));
        monthAdapter = new PaymentSpinnerAdapter(this, months);
        monthSpinner.setAdapterInternal(monthAdapter);
        monthSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (monthAdapter.getStartIndex() > position) return;

                if (EmailUtils.parseInt(monthAdapter.getItemText(position)) < curMonth) {
                    yearAdapter.setStartIndex(1);
                } else {
                    yearAdapter.setStartIndex(0);
                }

                monthAdapter.setSelectedIndex(position);
                monthSpinner.setTextInternal(monthAdapter.getItemText(position));
                monthSpinner.dismissDropDown();
            }
        });
    }

    /**
     * Runs from initData after presenter.start. The listener set here on the installment spinner
     * is replaced when showInstallments gets a non-empty list.
     */
    private void setupPaymentForm() {
        setupMonthSpinner();
        setupYearSpinner();
        instalmentSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectInstalment(position);
                refreshInstallmentInfo();
            }
        });
    }

    /**
     * Offers 25 years, the current year plus 0 through 24. Picking the current year sets the month
     * start index to the current month's position, so earlier months are ignored; any other year
     * reopens all months. Example: current month 5 gives start index 4, so the guard rejects
     * positions 0 to 3.
     */
    private void setupYearSpinner() {
        int curYear = DateUtils.getCurrentYear();
        int curMonth = DateUtils.getCurrentMonth();
        List<String> years = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            years.add(String.valueOf(curYear + i));
        }
        yearAdapter = new PaymentSpinnerAdapter(this, years);
        yearSpinner.setAdapterInternal(yearAdapter);
        yearSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (yearAdapter.getStartIndex() > position) return;

                int year = EmailUtils.parseInt(yearAdapter.getItemText(position));
                if (year == curYear) {
                    monthAdapter.setStartIndex(curMonth - 1);
                } else {
                    monthAdapter.setStartIndex(0);
                }


                yearAdapter.setSelectedIndex(position);
                yearSpinner.setTextInternal(yearAdapter.getItemText(position));
                yearSpinner.dismissDropDown();
            }
        });
    }

    /**
     * Moves the phone field's start margin so it clears the "+code" text. The margin is 20dp for
     * one digit, 28dp for two, 38dp for three and 48dp for four or more; for example, "52" gives
     * 28dp. The cast requires the phone field's layout params to be RelativeLayout params.
     */
    private void adjustAreaCodeMargin(String areaCode) {
        if (areaCode == null) return;
        int margin = DensityUtil.dp2px(this, 38);
        int codeLength = areaCode.length();
        if (codeLength == 1) {
            margin = DensityUtil.dp2px(this, 20);
        } else if (codeLength == 2) {
            margin = DensityUtil.dp2px(this, 28);
        } else if (codeLength >= 4) {
            margin = DensityUtil.dp2px(this, 48);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) telephoneField.getLayoutParams();
        params.setMarginStart(margin);
        telephoneField.setLayoutParams(params);
    }

    /**
     * On focus, the scroll view jumps to the billing block's top plus the city field's top plus
     * 34dp. On losing focus, the keyboard is hidden and focus is cleared.
     */
    private void onCityFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            int currentY = billingAddressLayout.getTop() + cityField.getTop() + DensityUtil.dp2px(this, 34);
            scrollView.scrollTo(0, currentY);
        } else {
            NetworkUtils.hideKeyboard(cityField);
            cityField.clearFocus();
        }
    }

    /**
     * Sends a "not paid" payment log with the text of the given string resource and the order id,
     * so each validation failure is recorded with the message the user saw.
     */
    private void trackValidationError(int messageId) {
        PaymentLogger.log("not paid", "mxcc", getResString(messageId), String.valueOf(orderId));
    }

    /**
     * Writes an address into the billing form. The flag is cleared first because the city setText
     * below would otherwise start a city lookup. The area code is set before the phone, so the
     * phone margin is already adjusted.
     */
    private void fillBillingFields(AddressEntity address) {
        cityTextFromUser = false; //the city lookup is skipped for this programmatic text change
        firstNameField.setText(address.getFirstName());
        lastNameField.setText(address.getLastName());
        countryField.setText(address.getCountryName());
        cityField.setText(address.getCity());
        countyField.setText(address.getProvince());
        zipField.setText(address.getZip());
        addressLine1Field.setText(address.getStreetAddr1());
        addressLine2Field.setText(address.getStreetAddr2());
        updateAreaCode(address);
        telephoneField.setText(address.getTelPhone());
    }

    /**
     * Basic validation for card input fields
     */
    private boolean validateCardFields() {

        // Removes the spaces added by the card number formatter before the number goes to the
        // presenter.
        String cardNumber = cardNumberField.getText().toString().replace(" ", "");
        String year = yearSpinner.getText().toString();
        String month = monthSpinner.getText().toString();
        String cvc = cvvField.getText().toString();
        String houseNumber = houseNumberField.getText().toString();
        String cardName = cardNameField.getText().toString();

        if (TextUtils.isEmpty(cardName)||cardName.length()<2) {
            ToastUtils.show(getString(R.string.mx_card_name_empty));
            NetworkUtils.requestFocus(cardNameField);
            return false;
        }

        if (cardName.length() < 2) {
            ToastUtils.show(getString(R.string.mx_card_name_length));
            NetworkUtils.requestFocus(cardNameField);
            return false;
        }

        // If either expiry spinner still shows empty text, payment is blocked; no field is focused
        // in this case.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
            ToastUtils.show(getString(R.string.mx_card_date));
            return false;
        }

        // Only a minimum of three CVV characters is checked here.
        if (cvc.length() < 3) {
            ToastUtils.show(getString(R.string.mx_cvv_length));
            NetworkUtils.requestFocus(cvvField);
            return false;
        }

        if (TextUtils.isEmpty(houseNumber)) {
            ToastUtils.show(getString(R.string.mx_house_num_empty));
            NetworkUtils.requestFocus(houseNumberField);
            return false;
        }

        // Values reach the presenter only after every check passes. The expiry is the month text,
        // a slash, then the year text.
        presenter.setHouseNumber(houseNumber);
        presenter.setCvv(cvc);
        presenter.setCardNumber(cardNumber);
        presenter.setExpiry(month + "/" + year);
        presenter.setCardName(cardName);
        return true;
    }

    /**
     * The dialog is built once, with the regions and the state text present at that moment; later
     * calls just show it again. Its listener reads the regions field at selection time.
     */
    private void showRegionDialog() {
        if (regionDialog == null) {
            regionDialog = new RegionDialog(this, new RegionDialog.RegionSelectListener() {
                @Override
                public void onRegionSelected(int position) {
                    if (regions.get(position) != null) {
                        String regionName = regions.get(position).getName();
                        countyField.setText(regionName);
                        selectedRegionName = regionName;
                        selectedRegionId = regions.get(position).getId();
                    }
                }
            }, regions, countyField.getText().toString());
        }
        regionDialog.show();
    }
    /**
     * Opens the payment page for an order.
     */
    public static void launch(Context context, String amountDisplay, int orderId, ArrayList<String> list, String orderAmount, String currency, String nameList, String priceList) {
        // These extras keys are the ones initData reads back, so renaming a key on one side only
        // loses that value.
        Intent intent = new Intent(context, MXCCActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount_display", amountDisplay);
        bundle.putInt("payment_order", orderId);
        bundle.putStringArrayList("payment_order_list", list);
        bundle.putString("payment_order_amount", orderAmount);
        bundle.putString("payment_currency", currency);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("payment_price_list", priceList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * EBANX onTokenError
     *
     * @param msg failure reason
     */
    @Override
    public void onTokenError(String msg) {
        // Ends the loading state and logs a token failure. The form stays filled so the user can
        // retry.
        hideLoading();
        ToastUtils.show(msg);
        PaymentLogger.log("failure", "mxcc", "get ebanx token error", String.valueOf(orderId));
    }

    /**
     * Turns each installment into a spinner line built from its count, per-payment amount and
     * total. It then installs a new adapter and listener, and preselects the first entry in both
     * the spinner and the presenter so the shown amounts match from the start. An empty list only
     * changes the load layout state and leaves the old spinner in place.
     */
    @Override
    public void showInstallments(List<InstallmentResponseEntity> list) {
        getLoadLayout().setLayoutState(2);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<String> arrayList = new ArrayList<>();
        for (InstallmentResponseEntity entity : list) {
            arrayList.add(String.format(getString(R.string.installment_item),
                    entity.getInstalments(), entity.getAmountDisplay(), entity.getTotalAmountDisplay()));
        }

        final PaymentSpinnerAdapter adapter = new PaymentSpinnerAdapter(this, arrayList);
        instalmentSpinner.setAdapterInternal(adapter);
        instalmentSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the adapter's start index are ignored.
                if (adapter.getStartIndex() > position) return;

                adapter.setSelectedIndex(position);
                instalmentSpinner.setTextInternal(adapter.getItemText(position));
                instalmentSpinner.dismissDropDown();
                presenter.selectInstalment(position);
                refreshInstallmentInfo();
            }
        });
        adapter.setSelectedIndex(0);
        instalmentSpinner.setTextInternal(adapter.getItemText(0));
        presenter.selectInstalment(0);
        refreshInstallmentInfo();
    }

    @Override
    public void showError() {
        getLoadLayout().setLayoutState(3);
    }

    /**
     * Wires the clickable rows, the toolbar back arrow, the card number and zip formatters, the
     * state field and the city watcher. The back arrow and the hardware back key both ask for
     * confirmation before leaving. "Yes" opens the order list, logs a cancel and closes this
     * screen.
     */
    @Override
    protected void initListeners() {
        findViewById(R.id.ll_same_shipping_address).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.iv_cvv_note).setOnClickListener(this);
        findViewById(R.id.ll_select_card_type).setOnClickListener(this);

        this.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonDialog dialog = new CommonDialog(MXCCActivity.this);
                dialog.setCancelable(true);
                dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
                dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        OrderListActivity.start(MXCCActivity.this,1);
                        PaymentLogger.log("cancel", "mxcc", "pay cancel" ,String.valueOf(orderId));
                        finish();
                    }
                });
                dialog.show();
            }
        });


        // On each change, groups the card number in fours and picks the card type from its first
        // two digits.
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (skipCardFormat) {
                    skipCardFormat = false;
                    return;
                }

                skipCardFormat = true;

                // Format card number
                StringBuilder builder = new StringBuilder(s.toString().replace(" ", ""));
                int length = builder.length();

                // format card number by pattern(4, 4, 4, 4 ... )
                StringBuilder formatBuilder = new StringBuilder();
                // Example: "1234567812345678" (16 digits) loops at i = 0, 4 and 8, stops when i +
                // 4 reaches 16, then appends the last group, giving "1234 5678 1234 5678".
                int i = 0;
                for (; i + 4 < builder.length(); i = i + 4) {
                    formatBuilder.append(builder.substring(i, i + 4));
                    formatBuilder.append(" ");
                }
                formatBuilder.append(builder.substring(i, builder.length()));

                // credit card type check
                if (length >= 2) {
                    // Prefixes 40–49 give Visa with a 19-digit cap, and 23–26 or 51–55 give
                    // Mastercard with a 16-digit cap. Any other prefix, or fewer than two digits,
                    // falls back to Visa with the 19-digit cap. Going past a cap removes one
                    // trailing character, so typing a 17th digit after a Mastercard prefix leaves
                    // 16 digits.
                    CharSequence subSequence = builder.subSequence(0, 2);
                    int c = EmailUtils.parseInt(subSequence.toString());
                    if (c >= 40 && c <= 49) {
                        if (length > 19) {
                            formatBuilder.deleteCharAt(formatBuilder.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Visa);
                    } else if ((c >= 23 && c <= 26) || (c >= 51 && c <= 55)) {
                        if (length > 16) {
                            formatBuilder.deleteCharAt(formatBuilder.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Mastercard);
                    } else {
                        if (length > 19) {
                            formatBuilder.deleteCharAt(formatBuilder.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Visa);
                    }
                } else {
                    if (length > 19) {
                        formatBuilder.deleteCharAt(formatBuilder.length() - 1);
                    }
                    presenter.setCardType(EBANXCreditCardType.Visa);
                }
                // This setText fires onTextChanged again; the flag set above makes that nested
                // call return. The cursor is then moved to the end.
                cardNumberField.setText(formatBuilder.toString());
                // set SelectionStart
                int textLength = cardNumberField.getText().length();
                cardNumberField.setSelection(textLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        zipField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the last character is checked. If it is not a digit or a hyphen it is
                // removed and the text is set again, which runs this watcher once more on the
                // shorter text.
                StringBuilder builder = new StringBuilder(s.toString());
                if (builder.length() > 0) {
                    String lastChar = builder.substring(builder.length() - 1, builder.length());
                    if (!CharUtil.isNumeric(lastChar) && !lastChar.equals("-")) {
                        builder.deleteCharAt(builder.length() - 1);
                        zipField.setText(builder.toString());
                        zipField.setSelection(zipField.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The state field is not focusable (see initViews), so a tap on it or on the arrow asks
        // the presenter for the country's regions. The answer arrives in onRegionsLoaded.
        countyField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode);
            }
        });
        countyMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode);
            }
        });
        bindCityWatcher();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onCardError(String msg) {
        presenter.setToken(msg);
        presenter.checkout();
    }

    /**
     * Refresh debit amount information after installment selection
     */
    public void refreshInstallmentInfo() {
        if (presenter.getSelectedInstallment() != null) {
            plotsText.setText(String.format(getString(R.string.installment_plots), presenter.getSelectedInstallment().getInstalments(), presenter.getSelectedInstallment().getAmountDisplay()));
            payAmountText.setText(presenter.getSelectedInstallment().getTotalAmountDisplay());
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void setPresenter(MXCCPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews() {
        this.billingLayout = (LinearLayout) this.findViewById(R.id.ll_billing);
        this.editBillingLink = ((TextView) this.findViewById(R.id.tv_edit));
        this.confirmButton = ((TextView) this.findViewById(R.id.btn_confirm));
        shippingAddressText = (TextView) this.findViewById(R.id.tv_shipping_address);
        orderNumText = (TextView) this.findViewById(R.id.tv_order_num);
        priceText = (TextView) this.findViewById(R.id.tv_price);
        firstNameField = (EditText) this.findViewById(R.id.et_first_name);
        lastNameField = (EditText) this.findViewById(R.id.et_last_name);
        addressLine1Field = (EditText) this.findViewById(R.id.et_address_line1);
        countryField = (EditText) this.findViewById(R.id.et_country);
        cityField = (EditText) this.findViewById(R.id.et_city);
        countyField = (EditText) this.findViewById(R.id.et_county);
        countyMoreIcon = (ImageView) this.findViewById(R.id.iv_more);
        cardTypeIcon = (ImageView) this.findViewById(R.id.iv_card_type);
        addressLine2Field = (EditText) this.findViewById(R.id.et_address_line2);
        telephoneField = (EditText) this.findViewById(R.id.et_telephone);
        areaCodeField = (EditText) this.findViewById(R.id.et_areacode);
        zipField = (EditText) this.findViewById(R.id.et_zip);
        houseNumberField = (EditText) this.findViewById(R.id.et_address_off_stree_number);
        streetNumberField = (EditText) this.findViewById(R.id.et_address_on_street_number);
        yearSpinner = (NiceSpinner) findViewById(R.id.sp_year);
        monthSpinner = (NiceSpinner) findViewById(R.id.sp_moth);
        instalmentSpinner = (NiceSpinner) findViewById(R.id.sp_instalment);
        payAmountText = (TextView) findViewById(R.id.tv_pay_amount);
        grandTotalText = (TextView) findViewById(R.id.tv_grand_total);
        plotsText = (TextView) findViewById(R.id.tv_plots);
        cardNumberField = (EditText) findViewById(R.id.et_card_num);
        cvvField = (EditText) findViewById(R.id.et_cvn);
        cardNameField = (EditText) findViewById(R.id.et_card_name);

        firstNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        countyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addressLine1Field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        cityField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        zipField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        telephoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        countyField.setCursorVisible(false);
        countyField.setFocusable(false);
        countyField.setFocusableInTouchMode(false);
        scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
        billingAddressLayout = (LinearLayout) this.findViewById(R.id.ll_billing_address);
    }

    @Override
    public void showCities(List<String> list) {
        showCityPopup(list);
    }

    @Override
    public void showBillingAddress(AddressEntity billingAddress) {
        if (billingAddress == null) return;

        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append(billingAddress.getFirstName() + " ");
        addressBuilder.append(billingAddress.getLastName());
        addressBuilder.append("\n");
        addressBuilder.append(billingAddress.getStreetAddr1() + ",");
        if (!TextUtils.isEmpty(billingAddress.getStreetAddr2())) {
           addressBuilder.append(billingAddress.getStreetAddr2() + ",");
        }
        addressBuilder.append(billingAddress.getCity() + ",");
        addressBuilder.append(billingAddress.getProvince() + ",");
        addressBuilder.append(billingAddress.getZip() + ",");
        addressBuilder.append(billingAddress.getCountryName() + ", ");
        if (!TextUtils.isEmpty(billingAddress.getAreaCode())) {
            addressBuilder.append(billingAddress.getAreaCode() + "-");
        }
        addressBuilder.append(billingAddress.getTelPhone());

        shippingAddressText.setText(addressBuilder.toString());
        this.billingAddress = billingAddress;
        countryId = billingAddress.getCountryId();
        countryCode = billingAddress.getCountryCode();

        fillBillingFields(billingAddress);
    }

    /**
     * Checkout failed
     * @param msg failure reason
     */
    @Override
    public void onCheckoutFailed(String msg) {
        hideLoading();
        ToastUtils.show(msg);
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", orderId);
        bundle.putString("item_name", "checkout_failed");
        analytics.logEvent("checkout_failed", bundle);
        PaymentLogger.log("failure", "mxcc", msg, String.valueOf(orderId));
    }

    @Override
    public void initData() {
        new CheckoutPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amountDisplay = bundle.getString("payment_amount_display");
            orderId = bundle.getInt("payment_order", 0);
            orderAmount = bundle.getString("payment_order_amount");
            currency = bundle.getString("payment_currency");
            priceList=bundle.getString("payment_price_list");
            nameList=bundle.getString("payment_name_list");
            priceText.setText(amountDisplay);
            grandTotalText.setText(amountDisplay);
            orderNumText.setText(String.valueOf(orderId));
            presenter.setOrderId(orderId);
            orderIdList = bundle.getStringArrayList("payment_order_list");

            // With no display amount, or an order id of 0, the method stops here, and the title,
            // presenter.start and the spinners are never set up. If the extras are missing
            // entirely, setup still goes on.
            if (TextUtils.isEmpty(amountDisplay) || orderId == 0) {
                return;
            }
        }

        setTitle(R.string.mx_title);
        presenter.start();
        setupPaymentForm();
    }

    @Override
    public void showEmptyView() {
        getLoadLayout().setLayoutState(3);
    }

    @Override
    public void onOrderPlaced(PlaceOrderCheckoutEntity result) {
        hideLoading();

        Bundle bundle = new Bundle();
        bundle.putString("add_payment_info", "mxcc");
        bundle.putString("item_name", nameList);
        bundle.putString("price", priceList);
        bundle.putString("transaction_id", ""+result.getOrderId());
        // The same "price" key was set a few lines earlier as a string. When getUsdAmount() holds a
        // number, this putDouble replaces it, so the event carries the USD amount as a number.
        bundle.putString("currency", "USD");
        // If the USD amount cannot be parsed, the event keeps the string price taken from the
        // extras.
        double usdAmount = ParseUtils.toDouble(result.getUsdAmount(), Double.NaN);
        if (!Double.isNaN(usdAmount)) {
            bundle.putDouble("price", usdAmount);
        }
        analytics.logEvent("ecommerce_purchase", bundle);

        // open the result page according to the payment status
        if (result.isSuccess()) {
            if (result.getPayStatus() == 1) {
                PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment),
                        orderAmount, currency, 17, orderIdList, result.getMessage(),nameList,priceList);
                PaymentLogger.log("failure", "mxcc", "Server validation failed: payStatus = pending", String.valueOf(orderId));
            } else if (result.getPayStatus() == 2) {
                PaySuccessActivity.startSuccessPage(this, orderId, result.getAmountDisplay(),
                        getString(R.string.installment), orderIdList, 17, Double.parseDouble(result.getUsdAmount()));
            } else {
                PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment),
                        orderAmount, currency, 17, orderIdList, result.getMessage(),nameList,priceList);
                PaymentLogger.log("failure", "mxcc", "Server validation failed: payStatus = failure", String.valueOf(orderId));
            }
        } else {
            PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment),
                    orderAmount, currency, 17, orderIdList, result.getMessage(),nameList,priceList);
            PaymentLogger.log("failure", "mxcc", "Server validation failed: isSuccess = false", String.valueOf(orderId));
        }

        finish();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_mxcc);

    }

    /**
     * @param list Region list data
     */
    @Override
    public void onRegionsLoaded(List<CountryRegionsEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            regions = list;
            showRegionDialog();
            countyMoreIcon.setVisibility(View.VISIBLE);
        } else {
            // If the interface doesn't return region data, enable the editing of regions
            selectedRegionId = "";
            countyField.setFocusableInTouchMode(true);
            countyField.setCursorVisible(true);
            countyField.setFocusable(true);
            countyField.requestFocus();
            countyMoreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryName = bundle.getString("countryName");
                countryId = (int) bundle.getLong("countryId");
                countryCode = bundle.getString("countryCode");
                countryField.setText(countryName);

                if (!TextUtils.isEmpty(areaCode = bundle.getString("areaCode"))) {
                    areaCodeField.setText("+" + areaCode);
                    adjustAreaCodeMargin(areaCode);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The billing address is read and checked before anything else. When the form is open,
            // the button acts as Done and switches back to the summary and the Pay label.
            // Otherwise, a valid address and valid card fields start the token request and show
            // loading.
            case R.id.btn_confirm:
                AddressEntity billingAddress = this.billingAddress = readBillingAddress();
                if (sameAsShippingChecked) {
                    sameAsShippingChecked = false;
                    billingLayout.setVisibility(View.GONE);
                    houseNumberField.setVisibility(View.VISIBLE);
                    shippingAddressText.setVisibility(View.VISIBLE);
                    this.editBillingLink.setText(getString(R.string.mxcc_billing_edit));
                    showBillingAddress(this.billingAddress);
                    this.confirmButton.setText(R.string.pay);
                } else {

                    if (billingAddress == null) {
                        return;
                    }

                    if (validateCardFields()) {
                        presenter.requestToken();
                        showLoading();
                    }
                }
                break;
            case R.id.iv_cvv_note:
                new CvvNoteDialog(this).show();
                break;
            case R.id.ll_same_shipping_address:
                // Opening the form hides the house number field and copies its text into the
                // street number field. Closing it checks the address first and leaves the form
                // open when the address is invalid.
                sameAsShippingChecked = !sameAsShippingChecked;
                if (sameAsShippingChecked) {
                    billingLayout.setVisibility(View.VISIBLE);
                    houseNumberField.setVisibility(View.GONE);
                    shippingAddressText.setVisibility(View.GONE);
                    this.editBillingLink.setText(getString(R.string.mxcc_done));
                    this.confirmButton.setText(R.string.mxcc_done);
                    this.streetNumberField.setText(this.houseNumberField.getText());
                } else {
                    this.billingAddress = readBillingAddress();
                    if (this.billingAddress == null) return;
                    billingLayout.setVisibility(View.GONE);
                    houseNumberField.setVisibility(View.VISIBLE);
                    shippingAddressText.setVisibility(View.VISIBLE);
                    this.editBillingLink.setText(getString(R.string.mxcc_billing_edit));
                    this.confirmButton.setText(R.string.pay);
                    showBillingAddress(this.billingAddress);
                }
                break;

            case R.id.ll_select_card_type:
                new CardTypeDialog(this, new CardTypeDialog.CardTypeSelectListener() {
                    @Override
                    public void onCardTypeSelected(int type) {
                        // Choices 0 and 1 mark a credit card, and 2 and 3 mark a debit card; each
                        // also sets the matching icon.
                        switch (type) {
                            case 0:
                                cardTypeIcon.setImageResource(R.mipmap.ic_edit_visa);
                                presenter.setCreditCard();
                                break;
                            case 1:
                                cardTypeIcon.setImageResource(R.mipmap.ic_edit_master);
                                presenter.setCreditCard();
                                break;
                            case 2:
                                cardTypeIcon.setImageResource(R.mipmap.ic_edit_visa_debit);
                                presenter.setDebitCard();
                                break;
                            case 3:
                                cardTypeIcon.setImageResource(R.mipmap.ic_edit_master_debit);
                                presenter.setDebitCard();
                                break;
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the same confirmation used for the toolbar arrow; other
        // keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
            dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    OrderListActivity.start(MXCCActivity.this,1);
                    PaymentLogger.log("cancel", "mxcc", "pay cancel" ,String.valueOf(orderId));
                    finish();
                }
            });
            dialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
