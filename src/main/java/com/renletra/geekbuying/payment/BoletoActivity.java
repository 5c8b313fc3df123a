/*
 * Collects a billing address plus a Brazilian CPF and house number for a Boleto payment, and hands
 * checkout to a BoletoPresenter while acting as its BoletoView. Order data arrives as Intent
 * extras built by start and read in initData, which then starts the presenter. The presenter calls
 * back with a saved address (onAddressLoaded), state lists (showRegions), city suggestions
 * (showCities) and the checkout result (onPlaceOrderResult). A confirm press runs readAddressForm,
 * which validates the form and saves the billing address on the presenter, then validateCpfForm,
 * which passes the CPF and street number to the presenter before checkout. Text watchers filter
 * phone and zip input and format the CPF, while the skipCitySearch and regionPickPending flags
 * decide whether a text change or a state load leads to a search or a dialog.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import shared.core.business.contract.BoletoPresenter;
import shared.core.business.contract.BoletoView;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.ListSpacingDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.BoletoPresenterImpl;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.db.CountryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CityAdapter;
import com.renletra.geekbuying.util.CharUtil;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.ListPopup;
import com.renletra.geekbuying.widget.dialog.RegionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract and also the click listener for the same-address row
 * and the confirm button, which onClick tells apart by view id.
 */
public class BoletoActivity extends WhiteBaseActivity implements BoletoView, View.OnClickListener {

    /**
     * Display text for the amount, shown in priceText and passed on to the failure page.
     */
    private String amountDisplay;
    private LinearLayout billingLayout, billingAddressLayout;
    private TextView editLabel, confirmButton, shippingAddressText, orderNumText, priceText;
    /**
     * True while the billing form is open for editing; the same-address row toggles it and a
     * confirm press sets it back to false.
     */
    private boolean sameAsShipping;
    /**
     * Last address shown by showAddress or returned by readAddressForm; it becomes null after a
     * failed form read.
     */
    private AddressEntity address;

    private EditText firstNameEdit, lastNameEdit, countryEdit, cityEdit, countyEdit, addressLine1Edit, addressLine2Edit,
            telephoneEdit, areaCodeEdit, zipEdit, cpfEdit, offStreetNumberEdit, onStreetNumberEdit;

    private int orderId;
    private ImageView moreImage;
    /**
     * Order ids from the extras, forwarded to the success and failure pages.
     */
    private ArrayList<String> orderIds;
    /**
     * Set when the user asks for the state list; showRegions opens the dialog only while it is
     * set, and clears it.
     */
    private boolean regionPickPending = false;
    /**
     * Built on the first showRegions call and reused after that.
     */
    private RegionDialog regionDialog;
    /**
     * Phone area code without the leading plus sign; the plus is added only for display in
     * areaCodeEdit.
     */
    private String areaCode;


    /**
     * Country chosen in onActivityResult or taken from a shown address; readAddressForm copies it
     * into every AddressEntity it builds.
     */
    private int countryId;
    /**
     * Name and id of the state picked in the region dialog; the id narrows city searches.
     */
    private String selectedRegionName, selectedRegionId;
    private RecyclerView cityRecyclerView;
    private CityAdapter cityAdapter;
    private ListPopup cityPopup;
    /**
     * Despite its name, true means the next non-empty city text change runs a search; code that
     * sets the city text itself sets this to false first, so that one change is ignored.
     */
    private boolean skipCitySearch = true;
    private String countryCode;

    private String orderAmount;
    private String currency;
    private String priceList;
    private String nameList;
    private ScrollView scrollView;

    /**
     * Assigned only through setPresenter and released in onDestroy.
     */
    private BoletoPresenter presenter;

    /**
     * Starts BoletoActivity with the order's payment details.
     */
    public static void start(Context context, String amountDisplay, int orderId,
                             ArrayList<String> orderIds,String orderAmount, String currency,String nameList,String priceList) {
        Intent intent = new Intent(context, BoletoActivity.class);
        // These keys must match the ones read back in initData.
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount_display", amountDisplay);
        bundle.putInt("payment_order", orderId);
        bundle.putStringArrayList("payment_order_list", orderIds);

        bundle.putString("payment_order_amount", orderAmount);
        bundle.putString("payment_currency", currency);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("payment_price_list", priceList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onLoadComplete() {
        hideLoading();
    }


    @Override
    protected void initListeners() {

        // Both views share this activity's onClick, which dispatches on view id.
        findViewById(R.id.ll_same_shipping_address).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // The toolbar arrow asks for confirmation instead of closing the screen directly.
        getToolbar().setNavigationOnClickListener(v -> {

            showCancelDialog(v);
        });
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //Load the states of the selected country

                // The loader stays visible until showRegions hides it.
                showLoading();
                presenter.getState();
                // The flag lets showRegions open the dialog only for this user request.
                regionPickPending = true;
            }
        });

        countyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Load the states of the selected country
                showLoading();
                presenter.getState();
                regionPickPending = true;
            }
        });
        telephoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the last character is checked, so each typed key is tested as it arrives.
                StringBuilder inputStr = new StringBuilder(s);//Get user input
                if (inputStr.length() > 0) {
                    char endStr = inputStr.charAt(inputStr.length() - 1);//Get the last character of user input
                    //Only digits and "+", "-", "(", ")" are allowed; any other last character is removed
                    if (!"0123456789+-()".contains(String.valueOf(endStr))) {
                        inputStr.deleteCharAt(inputStr.length() - 1);
                        // setText runs this watcher again; each re-entry removes one more trailing
                        // character until the text ends in an allowed one or is empty.
                        telephoneEdit.setText(inputStr.toString());
                        //Put the cursor at the end
                        telephoneEdit.setSelection(inputStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cpfEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText call below runs this method again; the flag makes that nested call
                // return at once and resets itself, so formatting happens once per user edit.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }

                ignoreTextChange = true;
                // A CPF has 11 digits once the separators are removed.
                int baNumberLength = 11;


                // Existing dots and the dash are stripped so the digits can be regrouped from
                // scratch.
                String userInput = s.toString().replace("-", "").replace(".","");

                StringBuilder input = new StringBuilder(userInput);
                int currentTextLength = input.length();
                StringBuilder result = new StringBuilder();

                // Format as xxx.xxx.xxx-xx
                int k = 0;
                // A separator is added only when more digits follow a full group of three: "1234"
                // becomes "123.4", while "123" stays as it is.
                for (int i = 0; i < 2; i++) {
                    if (input.length() > k + 3) {
                        result.append(input.substring(k, k + 3));
                        result.append(".");
                        k += 3;
                    }
                }
                // The third group gets a dash, so "12345678901" becomes "123.456.789-01".
                if (input.length() > k + 3) {
                    result.append(input.substring(k, k + 3));
                    result.append("-");
                    k += 3;
                }
                result.append(input.substring(k, input.length()));

                // The length is counted without separators; with a twelfth digit, "123456789012"
                // formats to "123.456.789-012" and loses its last character, ending at
                // "123.456.789-01".
                if (currentTextLength > baNumberLength) {
                    result.deleteCharAt(result.length() - 1);
                }


                cpfEdit.setText(result.toString());
                // The cursor moves to the end because the added separators change the text length.
                cpfEdit.setSelection(result.length());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuilder inputString = new StringBuilder(s.toString());
                if (inputString.length() > 0) {
                    String inputStr = inputString.substring(inputString.length() - 1, inputString.length());
                    // CharUtil.isNumeric decides on the single last character, and a hyphen is
                    // also allowed; as with the phone field, each re-entry from setText removes
                    // one more trailing character until the text ends in an accepted one.
                    if (!CharUtil.isNumeric(inputStr) && !inputStr.equals("-")) {

                        inputString.deleteCharAt(inputString.length() - 1);
                        zipEdit.setText(inputString.toString());
                        zipEdit.setSelection(zipEdit.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // City focus and search listeners are wired in setupCityWatcher.
        setupCityWatcher();


    }

    /**
     * Guard for the CPF watcher's nested setText call; see its onTextChanged.
     */
    private boolean ignoreTextChange;

    @Override
    public void setPresenter(BoletoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews() {

        // initListeners attaches listeners to the views found here, so it has to run after this
        // method.
        billingLayout = (LinearLayout) findViewById(R.id.ll_billing);
        editLabel = (TextView) findViewById(R.id.tv_edit);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        shippingAddressText = (TextView) findViewById(R.id.tv_shipping_address);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        priceText = (TextView) findViewById(R.id.tv_price);


        firstNameEdit = (EditText) findViewById(R.id.et_first_name);
        lastNameEdit = (EditText) findViewById(R.id.et_last_name);
        addressLine1Edit = (EditText) findViewById(R.id.et_address_line1);
        countryEdit = (EditText) findViewById(R.id.et_country);
        cityEdit = (EditText) findViewById(R.id.et_city);
        countyEdit = (EditText) findViewById(R.id.et_county);
        moreImage = (ImageView) findViewById(R.id.iv_more);
        addressLine2Edit = (EditText) findViewById(R.id.et_address_line2);
        telephoneEdit = (EditText) findViewById(R.id.et_telephone);
        areaCodeEdit = (EditText) findViewById(R.id.et_areacode);
        zipEdit = (EditText) findViewById(R.id.et_zip);
        cpfEdit = (EditText) findViewById(R.id.et_cpf);
        offStreetNumberEdit = (EditText) findViewById(R.id.et_address_off_stree_number);
        onStreetNumberEdit = (EditText) findViewById(R.id.et_address_on_street_number);
        firstNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        lastNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        countyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addressLine1Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        cityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        zipEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        telephoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        billingAddressLayout = (LinearLayout) findViewById(R.id.ll_billing_address);
    }


    @Override
    public void showCities(List<String> cities) {
        // Suggestions produced by presenter.searchCities appear in a drop-down under the city
        // field.
        showCityPopup(cities);
    }

    @Override
    public void onAddressLoaded(AddressEntity addressEntity) {
        if (addressEntity == null) {
            return;
        }
        getLoadLayout().setLayoutState(2);
        //Get Brazilian user CPF
        if (addressEntity.getCountryCode().toUpperCase().equals("BR")) {
            // Setting this text runs the CPF watcher, so a stored id number is reformatted with
            // dots and a dash.
            cpfEdit.setText(addressEntity.getIdNumber());
        }
        showAddress(addressEntity);
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onPaymentFailed(String msg) {
        // The user sees the message, and the failure is recorded both as an analytics event keyed
        // by order id and through PaymentLogger.
        hideLoading();
        ToastUtils.show(msg);
        Bundle payParams = new Bundle();
        payParams.putInt("item_id", orderId);
        payParams.putString("item_name", "checkout_failed");
        analytics.logEvent("checkout_failed", payParams);

        PaymentLogger.log("failure", "boleto", msg, String.valueOf(orderId));
    }

    @Override
    public void initData() {
        // The presenter field is used a few lines below, so by then this constructor must have
        // assigned it through setPresenter.
        new BoletoPresenterImpl(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amountDisplay = bundle.getString("payment_amount_display");
            // A missing order id reads as 0, which stops setup below.
            orderId = bundle.getInt("payment_order", 0);
            orderAmount = bundle.getString("payment_order_amount");
            currency = bundle.getString("payment_currency");
            priceList = bundle.getString("payment_price_list");
            nameList = bundle.getString("payment_name_list");
            priceText.setText(amountDisplay);

            orderNumText.setText(String.valueOf(orderId));
            // The order id reaches the presenter before start runs.
            presenter.setOrderId(orderId);
            orderIds = bundle.getStringArrayList("payment_order_list");
            // An empty amount or a zero order id returns before presenter.start and setTitle, so
            // no data is loaded; with no extras at all, this check is skipped and the presenter
            // starts anyway.
            if (TextUtils.isEmpty(amountDisplay) || orderId == 0) {
                return;
            }
        }
        presenter.start();

        setTitle(R.string.boleto);
    }

    @Override
    public void onLoadError() {
        getLoadLayout().setLayoutState(3);
    }

    @Override
    public void onPlaceOrderResult(PlaceOrderCheckoutEntity orderCheckoutEntity) {
        // Three outcomes: success with pay status 1 or 2 opens the success page; success with any
        // other status opens the failure page with an empty message; an unsuccessful result opens
        // the failure page with the server's message.
        if (orderCheckoutEntity.isSuccess()) {
            if (orderCheckoutEntity.getPayStatus() == 2 || orderCheckoutEntity.getPayStatus() == 1) {
                // Order id, amount display and voucher link come from the server result here, not
                // from the extras.
                PaySuccessActivity.startSuccessPageWithNativeUrl(BoletoActivity.this,
                        orderCheckoutEntity.getOrderId(),
                        orderCheckoutEntity.getAmountDisplay(),
                        getString(R.string.boleto), orderIds, 14, orderCheckoutEntity.getVoucherUrl(), Double.parseDouble(orderCheckoutEntity.getUsdAmount()));
            } else {
                // The failure page receives the values read from the extras in initData.
                PayFailedActivity.start(this, orderId, amountDisplay,
                        getString(R.string.boleto),
                        orderAmount,
                        currency,
                        14,
                        orderIds, "",
                       nameList,
                        priceList);
                PaymentLogger.log("failure", "boleto", "Server validation failed: isSuccess = false", String.valueOf(orderId));
            }
        } else {
            PayFailedActivity.start(this, orderId, amountDisplay,
                    getString(R.string.boleto),
                    orderAmount,
                    currency,
                    14,
                    orderIds, orderCheckoutEntity.getMessage(),
                    nameList,
                    priceList);

            PaymentLogger.log("failure", "boleto", "Server validation failed: isSuccess = false", String.valueOf(orderId));
        }

        // Runs on every branch, so this screen closes after any checkout result.
        hideLoading();
        finish();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_boleto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK carrying extras is treated as a country pick; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String country = bundle.getString("countryName");
                // countryId arrives as a long and is narrowed to int.
                countryId = (int) bundle.getLong("countryId");
                countryCode = bundle.getString("countryCode");
                countryEdit.setText(country);
                areaCode = bundle.getString("areaCode");

                // An empty area code leaves the previous code and its field unchanged.
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCodeEdit.setText("+" + areaCode);
                    adjustPhoneMargin(areaCode);
                }

            }
        }

    }

    @Override
    public void showRegions(final List<CountryRegionsEntity> data) {
        hideLoading();
        // A region list that arrives without a pending user request is dropped once the loader is
        // hidden.
        if (!regionPickPending) {
            return;
        }
        regionPickPending = false;

        // Created only once: later calls reuse this dialog with the list and selected text given
        // on the first call.
        if (regionDialog == null) {
            regionDialog = new RegionDialog(this, new RegionDialog.RegionSelectListener() {
                @Override
                public void onRegionSelected(int pos) {
                    String name = data.get(pos).getName();

                    countyEdit.setText(name);
                    selectedRegionName = name;

                    // The region id is kept so setupCityWatcher can pass it to
                    // presenter.searchCities.
                    selectedRegionId = data.get(pos).getId();


                }
            }, data, countyEdit.getText().toString());
        }
        regionDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_same_shipping_address:

                // Toggling on opens the billing form; toggling off first validates and saves the
                // form, and returns with the form still open if validation fails.
                sameAsShipping = !sameAsShipping;
                if (sameAsShipping) {
                    billingLayout.setVisibility(View.VISIBLE);
                    offStreetNumberEdit.setVisibility(View.GONE);
                    shippingAddressText.setVisibility(View.GONE);
                    editLabel.setText(getString(R.string.boleto_done));
                    confirmButton.setText(R.string.boleto_done);
                    // The house number from the summary-side field is copied into the form's own
                    // field.
                    onStreetNumberEdit.setText(offStreetNumberEdit.getText());
                } else {
                    address = readAddressForm();
                    if (address == null) {
                        return;
                    }
                    billingLayout.setVisibility(View.GONE);
                    offStreetNumberEdit.setVisibility(View.VISIBLE);
                    shippingAddressText.setVisibility(View.VISIBLE);
                    editLabel.setText(getString(R.string.boleto_billing_edit));
                    confirmButton.setText(R.string.pay);
                    showAddress(address);
                }
                break;

            case R.id.btn_confirm:
                // The form is read and, when valid, saved on the presenter before either branch
                // runs.
                address = readAddressForm();
                // With the form open, confirm only closes it and shows the summary; paying takes a
                // second press.
                if (sameAsShipping) {
                    sameAsShipping = false;
                    billingLayout.setVisibility(View.GONE);
                    offStreetNumberEdit.setVisibility(View.VISIBLE);
                    shippingAddressText.setVisibility(View.VISIBLE);
                    editLabel.setText(getString(R.string.boleto_billing_edit));
                    showAddress(address);
                    confirmButton.setText(R.string.pay);
                } else {
                    // Checkout starts only after both the address checks and the CPF and
                    // house-number checks pass; the loader is shown right after the call.
                    if (address != null) {
                        if (!validateCpfForm()) {
                            return;
                        }
                        presenter.checkout();
                        showLoading();
                    }
                }
                break;


        }
    }

    /**
     * Checks run in order, and the first failure shows a toast, focuses that field and returns
     * false; the presenter receives the street number and CPF only after both pass.
     */
    private boolean validateCpfForm() {
        // Separators are removed before the length test, so "123.456.789-01" counts as 11
        // characters.
        String cpf = cpfEdit.getText().toString().replace("-","").replace(".","");
        // The house number is read from the summary-side field, which readAddressForm fills from
        // the form's on-street field when that field is not empty.
        String street_number = offStreetNumberEdit.getText().toString();
        if (TextUtils.isEmpty(cpf)) {
            ToastUtils.show(getString(R.string.br_cpf_empty));
            NetworkUtils.requestFocus(cpfEdit);
            return false;
        }

        if (cpf.length()!=11) {
            ToastUtils.show(getString(R.string.br_cpf_length));
            NetworkUtils.requestFocus(cpfEdit);
            return false;
        }


        if (TextUtils.isEmpty(street_number)) {
            ToastUtils.show(getString(R.string.br_house_number_empty));
            NetworkUtils.requestFocus(offStreetNumberEdit);
            return false;
        }
        presenter.setStreetNumber(street_number);

        presenter.setCpf(cpf);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (null != presenter) {
            // The presenter is released only if one was ever assigned.
            presenter.release();
        }

    }

    /**
     * Logs the cancel as a toolbar cancel, opens the order list and closes this screen.
     */
    private void onCancelConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        PaymentLogger.log("cancel", "boleto", "pay cancel  toolbar", String.valueOf(orderId));
        OrderListActivity.start(BoletoActivity.this, 1);
        finish();
    }

    private void showAddress(AddressEntity addressEntity) {
        if (addressEntity == null) {
            return;
        }
        StringBuilder addressText = new StringBuilder();
        addressText.append(addressEntity.getFirstName() + " ");
        addressText.append(addressEntity.getLastName() + "\n");
        addressText.append(addressEntity.getStreetAddr1() + ",");
        if (!TextUtils.isEmpty(addressEntity.getStreetAddr2())) {
            addressText.append(addressEntity.getStreetAddr2() + ",");
        }

        addressText.append(addressEntity.getCity() + ",").append(addressEntity.getProvince() + ",").append(addressEntity.getZip() + ",").append(addressEntity.getCountryName() + ",").append(addressEntity.getTelPhone());
        shippingAddressText.setText(addressText.toString());

        // The shown address becomes the current one and supplies the country id and code for later
        // form reads and city searches.
        address = addressEntity;

        countryId = addressEntity.getCountryId();
        countryCode = addressEntity.getCountryCode();
        // Cleared so the city text set by fillForm does not start a search.
        skipCitySearch = false;

        fillForm(address);
    }

    /**
     * Uses the address's own area code when present, or else looks the country up by code in the
     * local database and uses its area code; if neither gives a row, the field and areaCode stay
     * as they were.
     */
    private void applyAreaCode(AddressEntity address) {
        if (address == null) {
            return;
        }
        if (!TextUtils.isEmpty(address.getAreaCode())) {
            areaCode = address.getAreaCode();
            areaCodeEdit.setText("+" + areaCode);
            adjustPhoneMargin(areaCode);
        } else {
            CountryEntity countryEntity = DaoManager.getInstance().getDaoSession().getCountryEntityDao()
                    .queryBuilder().where(CountryEntityDao.Properties.Code.eq(address.getCountryCode())).unique();
            if (countryEntity != null) {
                areaCode = countryEntity.getAreaCode();
                areaCodeEdit.setText("+" + areaCode);
                adjustPhoneMargin(areaCode);
            }

        }

    }

    private void setupCityWatcher() {

        cityEdit.setOnFocusChangeListener((v, hasFocus) -> onCityFocusChanged(v, hasFocus));
        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank city text closes any open suggestion list and returns before
                // skipCitySearch is reset, so a pending false value carries over to the next
                // non-empty change.
                if (s == null || s.toString().trim().isEmpty()) {
                    if (cityPopup != null) {
                        cityPopup.dismiss();
                    }
                    return;
                }
                if (skipCitySearch) {
                    // The search is scoped by the current country code and picked state id, and
                    // either may still be null before a pick.
                    presenter.searchCities(countryCode, selectedRegionId, s.toString());
                    if (cityAdapter != null) {
                        // The adapter's keyword follows the typed text as well.
                        cityAdapter.setKeyword(s.toString());
                    }
                }
                // Reset after every non-empty change, so each false value skips exactly one
                // search.
                skipCitySearch = true;
            }
        });
    }

    private void showCityPopup(List<String> cities) {
        if (cityPopup == null) {
            cityPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24f))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .build();
            cityRecyclerView = (RecyclerView) cityPopup.findView(R.id.pop_list);
            cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            cityRecyclerView.addItemDecoration(new ListSpacingDecoration(2));

        }
        if (cityAdapter == null) {
            // The first adapter is bound with the current city text as its keyword; later calls
            // only swap its data.
            cityAdapter = new CityAdapter(this, cities);
            cityAdapter.setKeyword(cityEdit.getText().toString());
            cityRecyclerView.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (cityAdapter.getData().get(position) != null) {
                        String name = cityAdapter.getData().get(position);
                        // Cleared so that setting the chosen city's text does not start a new
                        // search.
                        skipCitySearch = false;

                        cityEdit.setText(name);
                        cityEdit.setSelection(name.length());
                        cityPopup.dismiss();
                    }
                }
            });
        } else {
            cityAdapter.setData(cities);
        }

        // A list that CollectionUtils.isEmpty reports as empty closes the popup instead of showing
        // it.
        if (CollectionUtils.isEmpty(cities)) {
            cityPopup.dismiss();
        } else {
            // From API 24 the drop-down is shifted 12dp to the right; older versions show it flush
            // with the field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cityPopup.showAsDropDown(cityEdit, DensityUtil.dp2px(this, 12f), 0);
            } else {
                cityPopup.showAsDropDown(cityEdit, 0, 0);
            }
        }
    }

    /**
     * The phone field's start margin grows with the area code length: 1 digit gives 20dp, 2 digits
     * 28dp, 3 digits 38dp and 4 or more 48dp, while an empty code also gets 38dp; for example,
     * "55" gives 28dp.
     */
    private void adjustPhoneMargin(String areaCode) {
        if (areaCode == null) {
            return;
        }
        int margin = DensityUtil.dp2px(this, 38f);
        int length = areaCode.length();
        if (length == 1) {
            margin = DensityUtil.dp2px(this, 20f);
        } else if (length == 2) {
            margin = DensityUtil.dp2px(this, 28f);
        } else if (length >= 4) {
            margin = DensityUtil.dp2px(this, 48f);
        }
        // The cast requires telephoneEdit to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) telephoneEdit.getLayoutParams();
        params.setMarginStart(margin);
        telephoneEdit.setLayoutParams(params);
    }

    private void onCityFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // The scroll target is the billing block's top plus the city field's top within its
            // parent plus 34dp.
            int addressTop = billingAddressLayout.getTop();
            int cityTop = cityEdit.getTop();
            int fromDp = DensityUtil.dp2px(this, 34f);
            scrollView.scrollTo(0, addressTop + cityTop + fromDp);
        } else {
            // On focus loss the keyboard is hidden before focus is cleared.
            NetworkUtils.hideKeyboard(cityEdit);
            cityEdit.clearFocus();
        }
    }

    /**
     * Every field is trimmed and checked in a fixed order, and the first failure returns null
     * after a toast, a validation log entry and focus on that field; on success the new entity
     * also carries the current country id, country code and area code.
     */
    private AddressEntity readAddressForm() {
        AddressEntity addressEntity = new AddressEntity();
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String country = countryEdit.getText().toString().trim();


        String city = cityEdit.getText().toString().trim();
        String county = countyEdit.getText().toString().trim();
        String zip = zipEdit.getText().toString().trim();

        String addressLine1 = addressLine1Edit.getText().toString().trim();
        String addressLine2 = addressLine2Edit.getText().toString().trim();


        String phone = telephoneEdit.getText().toString().trim();
        String onStreet = onStreetNumberEdit.getText().toString().trim();


        // Names need at least 2 characters: "A" gives the length message and an empty field gives
        // the empty message.
        if (TextUtils.isEmpty(firstName) || firstName.length() < 2) {
            if (TextUtils.isEmpty(firstName)) {
                ToastUtils.show(R.string.br_first_name_empty);
                logValidationError(R.string.br_first_name_empty);
            } else {
                ToastUtils.show(R.string.br_first_name_length);
                logValidationError(R.string.br_first_name_length);
            }
            NetworkUtils.requestFocus(firstNameEdit);
            return null;
        }

        if (TextUtils.isEmpty(lastName) || lastName.length() < 2) {
            if (TextUtils.isEmpty(lastName)) {
                ToastUtils.show(R.string.br_last_name_empty);
                logValidationError(R.string.br_last_name_empty);
            } else {
                ToastUtils.show(R.string.br_last_name_length);
                logValidationError(R.string.br_last_name_length);
            }
            NetworkUtils.requestFocus(lastNameEdit);
            return null;
        }

        //Country
        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(R.string.country_notice);
            logValidationError(R.string.country_notice);
            NetworkUtils.requestFocus(countryEdit);
            return null;
        }


        if (TextUtils.isEmpty(city) || city.length() < 2 || city.length() > 30) {
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show(R.string.br_city_empty);
                logValidationError(R.string.br_city_empty);
            } else {
                ToastUtils.show(R.string.br_city_length);
                logValidationError(R.string.br_city_length);
            }
            NetworkUtils.requestFocus(cityEdit);
            return null;
        }

        //State/Province
        if (TextUtils.isEmpty(county) || county.length() < 2 || county.length() > 30) {
            if (TextUtils.isEmpty(county)) {
                ToastUtils.show(R.string.state_notice);
                logValidationError(R.string.state_notice);
            } else {
                ToastUtils.show(R.string.state_length);
                logValidationError(R.string.state_length);
            }
            NetworkUtils.requestFocus(countyEdit);
            return null;
        }
        //zip
        if (TextUtils.isEmpty(zip) || zip.length() < 2 || zip.length() > 10) {
            if (TextUtils.isEmpty(zip)) {
                ToastUtils.show(R.string.br_zip_empty);
                logValidationError(R.string.br_zip_empty);
            } else {
                ToastUtils.show(R.string.br_zip_length);
                logValidationError(R.string.br_zip_length);
            }
            NetworkUtils.requestFocus(zipEdit);
            return null;
        }

        //Address 1
        if (TextUtils.isEmpty(addressLine1)) {
            ToastUtils.show(R.string.br_line_1_empty);
            logValidationError(R.string.br_line_1_empty);
            NetworkUtils.requestFocus(addressLine1Edit);
            return null;
        }

        //phone number

        if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 20) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(R.string.br_phone_empty);
                logValidationError(R.string.br_phone_empty);
            } else {
                ToastUtils.show(R.string.br_phone_length);
                logValidationError(R.string.br_phone_length);
            }

            NetworkUtils.requestFocus(telephoneEdit);
            return null;
        }


        addressEntity.setFirstName(firstName);
        addressEntity.setLastName(lastName);
        addressEntity.setStreetAddr1(addressLine1);
        addressEntity.setStreetAddr2(addressLine2);
        addressEntity.setCountryName(country);
        addressEntity.setProvince(county);
        addressEntity.setCity(city);
        addressEntity.setZip(zip);
        addressEntity.setCountryId(countryId);
        addressEntity.setCountryCode(countryCode);
        addressEntity.setAreaCode(areaCode);
        addressEntity.setTelPhone(phone);
        // A non-empty on-street number replaces the summary-side house number that validateCpfForm
        // reads; an empty one leaves it as it was.
        if (!TextUtils.isEmpty(onStreet)) {
            offStreetNumberEdit.setText(onStreet);
        }
        // Every successful read saves the billing address on the presenter, including reads made
        // by the same-address toggle.
        presenter.saveBillingAddress(addressEntity);
        return addressEntity;
    }

    private void logValidationError(int messageResId) {
        // The logged text is the same message the toast shows, recorded as a not-paid entry for
        // this order.
        String text = getResString(messageResId);
        PaymentLogger.log("not paid", "boleto", text, String.valueOf(orderId));
    }

    private void fillForm(AddressEntity address) {
        firstNameEdit.setText(address.getFirstName());
        lastNameEdit.setText(address.getLastName());
        countryEdit.setText(address.getCountryName());
        // Setting the city text runs the city watcher, which is why showAddress clears
        // skipCitySearch before calling this.
        cityEdit.setText(address.getCity());
        countyEdit.setText(address.getProvince());


        zipEdit.setText(address.getZip());
        addressLine1Edit.setText(address.getStreetAddr1());
        addressLine2Edit.setText(address.getStreetAddr2());
        // The area code and the phone margin are applied before the phone text is filled in.
        applyAreaCode(address);
        telephoneEdit.setText(address.getTelPhone());


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the cancel dialog and consumes the event, so the activity
        // closes only when the user confirms; other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            CommonDialog dialog=new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
            dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    OrderListActivity.start(BoletoActivity.this, 1);
                    PaymentLogger.log("cancel", "boleto", "pay cancel on key down", String.valueOf(orderId));
                    finish();

                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same dialog as the back key, but confirmation goes through onCancelConfirmed, which logs a
     * toolbar cancel instead.
     */
    private void showCancelDialog(View view) {
        CommonDialog dialog=new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
        dialog.setNegativeButton(getResources().getString(R.string.no), v -> dialog.dismiss());
        dialog.setPositiveButton(getResources().getString(R.string.yes), v -> onCancelConfirmed(dialog,v));
        dialog.show();
    }
}
