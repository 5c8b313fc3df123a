/*
 * Runs a card checkout screen. It collects a billing address and either a saved card or a new
 * card's number, expiry and CVV, then passes them to a payment presenter and the Braintree SDK.
 * The choice of saved or new card, together with whether the presenter reports tokenized mode,
 * decides between direct checkout, Card.tokenize and 3-D Secure verification. Nonces come back
 * through the Braintree listener methods and go to the presenter for checkout. The presenter
 * answers through the PaymentView methods with the default address, saved cards, regions,
 * suggestions and the checkout result, which opens a failed, pending or success page and closes
 * this screen. Shared fields such as countryCode, regionId, selectedAddress and skipAutoFill tie
 * the form, the suggestion popups and the presenter requests together.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.dialog.CommonDialog;
import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import core.common.mvp.contract.PaymentPresenter;
import core.common.mvp.contract.PaymentView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.ListSpacingDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.CreditCardPresenter;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.db.CountryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.usercenter.AddressCountrySelectActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CityAdapter;
import com.renletra.geekbuying.payment.adapter.CardListAdapter;
import com.renletra.geekbuying.payment.adapter.PaymentSpinnerAdapter;
import com.renletra.geekbuying.util.CharUtil;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.KeyboardUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.ListPopup;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.dialog.CvvNoteDialog;
import com.renletra.geekbuying.widget.dialog.RegionDialog;
import com.renletra.geekbuying.widget.nicespinner.NiceSpinner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Implements the Braintree nonce, error and cancel listener interfaces so the SDK's results arrive
 * in onPaymentMethodNonceCreated, onError and onCancel; onDestroy removes it from the fragment
 * again.
 */
public class CreditCardActivity extends WhiteBaseActivity implements View.OnClickListener, PaymentMethodNonceCreatedListener,
        BraintreeErrorListener, BraintreeCancelListener, PaymentView {

    private LinearLayout billingLayout;
    private LinearLayout cardLayout;
    private LinearLayout saveLayout;
    private TextView editView;
    private TextView confirmButton;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText addressLine1Edit;
    private EditText countryEdit;
    private EditText cityEdit;
    private EditText countyEdit;
    private ImageView moreIcon;
    private EditText addressLine2Edit;
    private EditText phoneEdit;
    private EditText areaCodeEdit;
    private EditText zipEdit;
    private RelativeLayout newCardLayout;
    private CheckBox saveCheckBox;

    private EditText cardNumberEdit;
    private EditText cvvEdit;
    private NiceSpinner yearSpinner;
    private NiceSpinner monthSpinner;
    private TextView shippingAddressView;
    private TextView orderNumView;
    private TextView priceView;

    private RecyclerView cardListView;

    /**
     * Stays null when initData returns early or the token is rejected; the device-data call and
     * onDestroy both check it for null before use.
     */
    private BraintreeFragment braintreeFragment;
    private PaymentPresenter presenter;
    /**
     * token, amount and currency are read from the launch extras written by start. The token
     * creates the Braintree fragment, and amount goes to 3-D Secure verification and, with
     * currency, to the failure page.
     */
    private String token;
    private String amount;
    private String currency;
    private int orderId;
    private String amountDisplay;
    private int countryId;
    private String countryCode;
    private CardListAdapter cardListAdapter;

    /**
     * serverAddress is the address the presenter reports as default. defaultAddress is set by a
     * saved card's address or falls back to serverAddress. selectedAddress is the address the form
     * last produced or displayed, and checkout sends it to the presenter.
     */
    private AddressEntity serverAddress;
    private AddressEntity selectedAddress;
    private AddressEntity defaultAddress;

    /**
     * Set just before the card number watcher rewrites the field, so the nested onTextChanged call
     * caused by that rewrite returns at once instead of formatting a second time.
     */
    private boolean skipFormat;
    private String priceList;
    private String nameList;
    private ArrayList<String> orderIdList;
    /**
     * True while the billing form is open for editing; both the edit toggle and the confirm button
     * read it to decide what a tap means.
     */
    private boolean shippingEditing;
    /**
     * Id of the chosen state or region, sent with city and postcode lookups; cleared when the
     * country changes or when the country has no region list.
     */
    private String regionId;
    private String regionName;
    private List<CountryRegionsEntity> regionList;
    private RegionDialog regionDialog;
    private ScrollView scrollView;
    private LinearLayout billingAddressLayout;

    /**
     * True means the city and postcode watchers run a suggestion lookup. Code that sets those
     * fields programmatically sets it false first, and the watcher sets it back to true after
     * skipping one lookup.
     */
    private boolean skipAutoFill = true;
    private RecyclerView cityPopupList;
    private ListPopup cityPopup;
    private CityAdapter cityAdapter;
    private RecyclerView zipPopupList;
    private ListPopup zipPopup;
    private CityAdapter zipAdapter;

    /**
     * Card family detected from the first two digits: 1 and 2 for the two recognised prefix
     * ranges, 0 for others; validateCardInput picks its length rule from it.
     */
    private int cardType;
    /**
     * Dialling code without the plus sign, taken from an address, the local country table or the
     * country picker, and copied into the address that collectAddress builds.
     */
    private String areaCode;
    private PaymentSpinnerAdapter monthAdapter;
    private PaymentSpinnerAdapter yearAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_credit_card);
    }

    @Override
    protected void initViews() {
        billingLayout = findViewById(R.id.ll_billing);
        cardLayout = findViewById(R.id.ll_card);
        saveLayout = findViewById(R.id.ll_save);
        newCardLayout = findViewById(R.id.rl_card_new);
        editView = findViewById(R.id.tv_edit);
        confirmButton = findViewById(R.id.btn_confirm);
        saveCheckBox = findViewById(R.id.rb_save);
        shippingAddressView = findViewById(R.id.tv_shipping_address);
        orderNumView = findViewById(R.id.tv_order_num);
        priceView = findViewById(R.id.tv_price);

        firstNameEdit = findViewById(R.id.et_first_name);
        lastNameEdit = findViewById(R.id.et_last_name);
        addressLine1Edit = findViewById(R.id.et_address_line1);
        countryEdit = findViewById(R.id.et_country);
        cityEdit = findViewById(R.id.et_city);
        countyEdit = findViewById(R.id.et_county);
        moreIcon = findViewById(R.id.iv_more);
        addressLine2Edit = findViewById(R.id.et_address_line2);
        phoneEdit = findViewById(R.id.et_telephone);
        areaCodeEdit = findViewById(R.id.et_areacode);
        zipEdit = findViewById(R.id.et_zip);
        cardNumberEdit = findViewById(R.id.et_card_num);
        cvvEdit = findViewById(R.id.et_cvn);
        yearSpinner = findViewById(R.id.sp_year);
        monthSpinner = findViewById(R.id.sp_moth);
        cardListView = findViewById(R.id.rv_card_list);

        // Caps the input lengths. The city, postcode and phone caps equal the upper bounds that
        // collectAddress checks.
        firstNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        lastNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        countyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addressLine1Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        cityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        zipEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The state field starts non-focusable so a tap only fires its click listener, which asks
        // the presenter for regions; onRegionsLoaded makes it typeable when the country has none.
        countyEdit.setCursorVisible(false);
        countyEdit.setFocusable(false);
        countyEdit.setFocusableInTouchMode(false);


        scrollView = findViewById(R.id.scroll_view);
        billingAddressLayout = findViewById(R.id.ll_billing_address);
    }

    @Override
    public void initData() {
        // The new instance is not stored here. The presenter field is assigned only in
        // setPresenter, and it is used a few lines below.
        new CreditCardPresenter(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, none of the order fields are set and presenter.init is not called, but
        // setup continues below.
        if (extras != null) {
            amountDisplay = extras.getString("payment_amount_display");
            orderId = extras.getInt("payment_order", 0);
            token = extras.getString("payment_token");
            amount = extras.getString("payment_amount");
            currency = extras.getString("payment_currency");
            priceList = extras.getString("payment_price_list");
            nameList = extras.getString("payment_name_list");

            priceView.setText(amountDisplay);
            orderNumView.setText(String.valueOf(orderId));
            presenter.init(orderId);

            orderIdList = extras.getStringArrayList("payment_order_list");
            // A missing token or display amount, or an order id of 0, ends setup here. No
            // Braintree fragment, title, retry callback, spinners or card list adapter are
            // created.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(amountDisplay) || orderId == 0) {
                return;
            }
        }
        try {
            // Creates the SDK fragment from the client token; an invalid token is only printed,
            // which leaves braintreeFragment null.
            braintreeFragment = BraintreeFragment.newInstance(this, token);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        setTitle(R.string.credit_debit_card);

        // Retry on the load layout asks the presenter to start its loading again.
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                presenter.start();
            }
        });

        if (braintreeFragment != null) {
            // Collects device data through the fragment and hands the resulting string to
            // presenter.setAuthorization for its later requests.
            DataCollector.collectDeviceData(braintreeFragment, "601590", new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String s) {
                    presenter.setAuthorization(s);
                    Logger.d(s);
                }
            });
        }

        setupSpinners();

        // The adapter starts with an empty list and is filled in onCardsLoaded.
        cardListAdapter = new CardListAdapter(this, new ArrayList<>());
        cardListView.setLayoutManager(new LinearLayoutManager(this));
        cardListView.setAdapter(cardListAdapter);
        cardListAdapter.setOnCardActionListener(new CardListAdapter.CardActionListener() {
            @Override
            public void onDeleteCard(final String cardId) {
                final CommonDialog dialog = new CommonDialog(CreditCardActivity.this);
                dialog.setCancelable(true);
                dialog.setMessage(CreditCardActivity.this.getResources().getString(R.string.delete_card));
                dialog.setNegativeButton(CreditCardActivity.this.getResources().getString(R.string.no), view -> dialog.dismiss());
                dialog.setPositiveButton(CreditCardActivity.this.getResources().getString(R.string.sure), view -> confirmDelete(dialog, cardId, view));
                dialog.show();
            }

            @Override
            public void onCardSelected(AddressEntity address) {
                newCardLayout.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
                if (address != null && !TextUtils.isEmpty(address.getFirstName())) {
                    applyAddress(address);
                }
            }
        });
    }

    /**
     * Both spinners are set up together because each one's selection listener changes the other
     * adapter's start index.
     */
    private void setupSpinners(){
        setupMonthSpinner();
        setupYearSpinner();
    }

    /**
     * Lists the months from the card_moth array and captures the current month once, at setup, for
     * use in onMonthSelected.
     */
    private void setupMonthSpinner(){
        int month = DateUtils.getCurrentMonth();
        List<String> dataset = Arrays.asList(getResources().getStringArray(R.array.card_moth));
        monthAdapter = new PaymentSpinnerAdapter(this,dataset);
        monthSpinner.setAdapterInternal(monthAdapter);
        monthSpinner.setOnItemListener((parent, view, position, id) -> onMonthSelected(month, parent, view, position, id));
    }

    /**
     * Offers 25 years starting at the current one, so position 0 is always this year. The current
     * year and month are captured once, when the screen is set up.
     */
    private void setupYearSpinner(){
        int year = DateUtils.getCurrentYear();
        int month = DateUtils.getCurrentMonth();
        List<String> dataset = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            dataset.add(String.valueOf(year + i));
        }
        yearAdapter = new PaymentSpinnerAdapter(this, dataset);
        yearSpinner.setAdapterInternal(yearAdapter);
        yearSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the start index are shown but do nothing. For example, after
                // month 3 is picked during month 5 the start index is 1, so tapping this year at
                // position 0 is ignored.
                if(yearAdapter.getStartIndex()>position){
                    return;
                }
                int currentYear = EmailUtils.parseInt(yearAdapter.getItemText(position));
                // Picking the current year blocks months already past: during month 5 the month
                // start index becomes 4, so positions 0 to 3 are ignored by onMonthSelected. Any
                // later year reopens all twelve.
                if (currentYear == year) {
                    monthAdapter.setStartIndex(month - 1);
                } else {
                    monthAdapter.setStartIndex(0);
                }
                // Records the index and shows the text; validateCardInput and the CardBuilder read
                // the spinner text, not the index.
                yearAdapter.setSelectedIndex(position);
                yearSpinner.setTextInternal(yearAdapter.getItemText(position));
                yearSpinner.dismissDropDown();
            }
        });
    }

    private void confirmDelete(CommonDialog dialog, String cardId, View view) {
        dialog.dismiss();
        showLoading();
        presenter.deleteCard(cardId);
    }

    /**
     * Remembers the address as defaultAddress, so a later onDefaultAddress shows it instead of the
     * server's address, and puts it into the summary and the form.
     */
    private void applyAddress(AddressEntity address) {
        if (address != null) {
            defaultAddress = address;
            showShippingAddress(address);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.ll_same_shipping_address).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.iv_cvv_note).setOnClickListener(this);
        findViewById(R.id.iv_save_note).setOnClickListener(this);
        newCardLayout.setOnClickListener(this);

        // The toolbar back arrow asks before leaving. Confirming logs a cancel for this order,
        // opens the order list and closes the screen, the same flow as the back key in onKeyDown.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(CreditCardActivity.this);
                dialog.setCancelable(true);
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
                        PaymentLogger.log(
                                "cancel",
                                "braintree",
                                "pay cancel",
                                String.valueOf(orderId));
                        OrderListActivity.start(CreditCardActivity.this, 1);
                        finish();
                    }
                });
                dialog.show();
            }
        });

        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText below re-enters this method synchronously. The flag makes that
                // nested call return at once and clear itself, so each edit is formatted once.
                if (skipFormat) {
                    skipFormat = false;
                    return;
                }
                skipFormat = true;
                // Strips existing spaces and regroups the digits in fours. With 16 digits
                // 4111111111111111 the loop copies groups at indexes 0, 4 and 8, each followed by
                // a space, then appends the tail from 12, giving 4111 1111 1111 1111.
                StringBuilder str = new StringBuilder(s.toString().replace(" ", ""));
                int length = str.length();
                int key = 4;
                int index = 0;
                StringBuilder newStr = new StringBuilder();
                while (index + key < str.length()) {
                    newStr.append(str.substring(index, index + key));
                    newStr.append(" ");
                    index += key;
                }
                newStr.append(str.substring(index, str.length()));
                // The first two digits pick the family: 40 to 49 becomes type 1 with a 19-digit
                // limit, and 22 to 26 or 51 to 55 becomes type 2 with a 16-digit limit. A digit
                // past the limit is removed by deleting the last character of the formatted text.
                // Any other prefix clears cardType and the icon.
                if (length >= 2) {
                    int card = EmailUtils.parseInt(str.subSequence(0, 2).toString());
                    if (card >= 40 && card <= 49) {
                        if (length > 19) {
                            newStr.deleteCharAt(newStr.length() - 1);
                        }
                        cardType = 1;
                        cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableById(R.mipmap.ic_pay_visa), null);
                    } else if (card >= 22 && card <= 26 || (card >= 51 && card <= 55)) {
                        if (length > 16) {
                            newStr.deleteCharAt(newStr.length() - 1);
                        }
                        cardType = 2;
                        cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableById(R.mipmap.ic_pay_card_marster), null);
                    } else {
                        cardType = 0;
                        cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                // The whole text is replaced, so the cursor is put back at the end; an edit in the
                // middle of the number therefore also leaves the cursor at the end.
                cardNumberEdit.setText(newStr.toString());
                cardNumberEdit.setSelection(cardNumberEdit.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both the country row and the country field open the country picker with request code 88;
        // the chosen country is read in onActivityResult.
        findViewById(R.id.ll_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardActivity.this, AddressCountrySelectActivity.class);
                startActivityForResult(intent, 88);
            }
        });

        countryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardActivity.this, AddressCountrySelectActivity.class);
                startActivityForResult(intent, 88);
            }
        });


        zipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the last character is checked, so invalid characters typed in the middle or
                // pasted earlier in the text are kept. CharUtil's postcode characters are allowed.
                StringBuilder str = new StringBuilder(s.toString());
                if (str.length() > 0) {
                    String last = str.substring(str.length() - 1, str.length());
                    if (!CharUtil.isValidZipChar(last)) {
                        str.deleteCharAt(str.length() - 1);
                        zipEdit.setText(str.toString());
                        zipEdit.setSelection(zipEdit.length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches postcodes for the current country, region and text only when
                // skipAutoFill is true. After a programmatic fill has cleared the flag, one search
                // is skipped and the flag is restored for the next change.
                if (skipAutoFill) {
                    presenter.searchZipCodes(countryCode, regionId, s.toString());
                    if(zipAdapter!=null){
                        zipAdapter.setKeyword(s.toString());
                    }
                }
                skipAutoFill = true;
            }
        });

        zipEdit.setOnFocusChangeListener((v, hasFocus) -> onZipFocusChanged(v, hasFocus));

        // Tapping the state field or its arrow asks the presenter for the current country's
        // regions; the answer arrives in onRegionsLoaded.
        countyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode);
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRegions(countryCode);
            }
        });

        setupCityInput();
    }

    private void setupCityInput(){
        cityEdit.setOnFocusChangeListener((v, hasFocus) -> onCityFocusChanged(v, hasFocus));

        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops the newest last character when CharUtil rejects it as a city character,
                // then rewrites the field and moves the cursor to the end.
                StringBuilder str = new StringBuilder(s.toString());
                if (str.length() > 0) {
                    String last = str.substring(str.length() - 1, str.length());
                    if (!CharUtil.isValidCityChar(last)) {
                        str.deleteCharAt(str.length() - 1);
                        cityEdit.setText(str.toString());
                        cityEdit.setSelection(cityEdit.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank city closes the suggestion popup and returns before the reset below, so
                // skipAutoFill keeps its current value.
                if (s == null || s.toString().trim().isEmpty()) {
                    if (cityPopup != null) {
                        cityPopup.dismiss();
                    }
                    return;
                }
                // Typed text asks for city suggestions for the current country and region, and
                // updates the highlight keyword of an existing adapter; the suggestions come back
                // through showCityList.
                if (skipAutoFill) {
                    presenter.loadCitySuggestions(countryCode, regionId, s.toString());
                    if(cityAdapter!=null){
                        cityAdapter.setKeyword(s.toString());
                    }
                }
                skipAutoFill = true;
            }
        });
    }

    /**
     * Shifts the phone field right to clear the area code prefix beside it: 1 digit gives 20dp, 2
     * give 28dp, 3 or an empty code keep 38dp, and 4 or more give 48dp. For example, areaCode 44
     * yields 28dp. The cast requires the phone field's parent to be a RelativeLayout.
     */
    private void adjustPhoneMargin(String areaCode) {
        if (areaCode == null) {
            return;
        }
        int margin = DensityUtil.dp2px(this, 38);
        int length = areaCode.length();
        if (length == 1) {
            margin = DensityUtil.dp2px(this, 20);
        } else if (length == 2) {
            margin = DensityUtil.dp2px(this, 28);
        }else if(length>=4){
            margin = DensityUtil.dp2px(this, 48);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) phoneEdit.getLayoutParams();
        lp.setMarginStart(margin);
        phoneEdit.setLayoutParams(lp);
    }

    private void onCityFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus scrolls the city field into view once the posted runnable runs, aiming
            // at the billing block's top plus the field's top plus 80dp. Losing focus closes the
            // city popup.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    //异步回调保证布局大小已经改变
                    scrollView.scrollTo(0, billingAddressLayout.getTop() + cityEdit.getTop() + DensityUtil.dp2px(CreditCardActivity.this, 80));
                }
            });
        } else {
            if (cityPopup != null) {
                cityPopup.dismiss();
            }
        }
    }

    private void onZipFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    //异步回调保证布局大小已经改变
                    scrollView.scrollTo(0, billingAddressLayout.getTop() + zipEdit.getTop() + DensityUtil.dp2px(CreditCardActivity.this, 80));
                }
            });
            // Gaining focus on the postcode also searches cities with the current city text and
            // postcodes with the current country, region and postcode text, so suggestions can
            // appear before any typing.
            presenter.searchCities(cityEdit.getText().toString());
            presenter.searchZipCodes(countryCode, regionId, zipEdit.getText().toString());
        } else {
            if (zipPopup != null) {
                zipPopup.dismiss();
            }
        }
    }

    /**
     * Ignores months below the start index. A month earlier than the current one sets the year
     * start index to 1 so this year can no longer be picked; for example, during month 5 picking
     * 03 makes year position 0 inert.
     */
    private void onMonthSelected(int month, AdapterView<?> parent, View view, int position, long id) {
        if(monthAdapter.getStartIndex()>position){
            return;
        }
        int m = EmailUtils.parseInt(monthAdapter.getItemText(position));
        if (m < month) {
            yearAdapter.setStartIndex(1);
        } else {
            yearAdapter.setStartIndex(0);
        }
        monthAdapter.setSelectedIndex(position);
        monthSpinner.setTextInternal(monthAdapter.getItemText(position));
        monthSpinner.dismissDropDown();
    }

    /**
     * Logs a failed form check as "not paid" with the message text and this order id.
     */
    private void logFormError(int message) {
        PaymentLogger.log(
                "not paid",
                "braintree",
                getResString(message),
                String.valueOf(orderId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the billing form. Opening it swaps the summary for the form and relabels
            // both buttons as done. Closing it first runs collectAddress, and the form stays
            // visible when that returns null.
            case R.id.ll_same_shipping_address:
                shippingEditing = !shippingEditing;
                if (shippingEditing) {
                    billingLayout.setVisibility(View.VISIBLE);
                    shippingAddressView.setVisibility(View.GONE);
                    editView.setText(getString(R.string.done));
                    confirmButton.setText(R.string.done);
                } else {
                    selectedAddress = collectAddress();
                    if (selectedAddress == null) {
                        return;
                    }
                    billingLayout.setVisibility(View.GONE);
                    shippingAddressView.setVisibility(View.VISIBLE);
                    editView.setText(getString(R.string.edit));
                    confirmButton.setText(R.string.order_continue);
                    showShippingAddress(selectedAddress);
                }
                break;
            case R.id.btn_confirm:
                // The address is validated on every confirm, even when a saved card is used; a
                // null result means a message has already been shown and focus moved.
                selectedAddress = collectAddress();
                if (selectedAddress == null) {
                    return;
                }
                // While the form is being edited, confirm acts as done and returns to the summary
                // without starting a payment.
                if (shippingEditing) {
                    shippingEditing = false;
                    billingLayout.setVisibility(View.GONE);
                    shippingAddressView.setVisibility(View.VISIBLE);
                    editView.setText(getString(R.string.edit));
                    showShippingAddress(selectedAddress);
                    confirmButton.setText(R.string.order_continue);
                } else {
                    // The presenter gets whatever the adapter reports as the selected card before
                    // either branch runs.
                    presenter.setSelectedCard(cardListAdapter.getSelectedCard());
                    if (cardListAdapter.isCardSelected()) {
                        if (presenter.isTokenized()) {
                            //处于token模式选择已保存卡片直接checkout
                            presenter.submitWithSavedCard();
                        } else {
                            //非token模式选择已保存卡片,走新卡支付
                            presenter.setSaveCard(true);
                            presenter.setAddress(selectedAddress);
                            presenter.checkout();
                        }
                        // Loading stays visible until showSuccess, showFailure, onError, onCancel
                        // or refreshCardList hides it, or the screen finishes on a result.
                        showLoading();
                    } else {
                        // A new card must pass validateCardInput before the save choice and the
                        // card details are read.
                        if (!validateCardInput()) {
                            return;
                        }
                        presenter.setSaveCard(saveCheckBox.isChecked());
                        String month = monthSpinner.getText().toString();
                        String cardNumber = cardNumberEdit.getText().toString().replace(" ", "");
                        String year = yearSpinner.getText().toString();
                        String cvn = cvvEdit.getText().toString();

                        // Month and year are the spinner texts as shown, and the number has its
                        // grouping spaces removed.
                        CardBuilder cardBuilder = new CardBuilder().cardNumber(cardNumber)
                                .expirationMonth(month)
                                .expirationYear(year)
                                .cvv(cvn);
                        // In tokenized mode the new card goes through 3-D Secure with the order
                        // amount; otherwise it is only tokenized. Either path reports back through
                        // onPaymentMethodNonceCreated, onError or onCancel.
                        if (presenter.isTokenized()) {
                            //处于token模式新卡保存走tokenize
                            ThreeDSecure.performVerification(braintreeFragment, cardBuilder, amount);
                        } else {
                            //非token模式新卡支付
                            Card.tokenize(braintreeFragment, cardBuilder);
                        }
                        showLoading();
                    }
                }
                break;
            case R.id.rl_card_new:
                // Switching to a new card clears any saved-card selection and shows the server's
                // address in the summary and the form.
                newCardLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                cardLayout.setBackgroundColor(getResColor(R.color.background));
                cardListAdapter.clearSelection();
                showShippingAddress(serverAddress);
                break;
            case R.id.iv_cvv_note:
                new CvvNoteDialog(this).show();
                break;
            case R.id.iv_save_note:
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(true);
                dialog.setMessage(getResources().getString(R.string.note_save));
                dialog.setPositiveButton(getResources().getString(R.string.ok), view -> dialog.dismiss());
                dialog.show();
                break;

        }
    }

    private AddressEntity collectAddress() {
        AddressEntity address = new AddressEntity();
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String country = countryEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String state = countyEdit.getText().toString().trim();
        String zip = zipEdit.getText().toString().trim();
        String address1 = addressLine1Edit.getText().toString().trim();
        String address2 = addressLine2Edit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        // Empty and too-short values get separate messages; a single letter such as "A" gets the
        // name_length message.
        if (TextUtils.isEmpty(firstName) || firstName.length() < 2) {
            if (TextUtils.isEmpty(firstName)) {
                ToastUtils.show(R.string.first_name_notice);
                logFormError(R.string.first_name_notice);
            } else {
                ToastUtils.show(R.string.name_length);
                logFormError(R.string.name_length);
            }
            NetworkUtils.requestFocus(firstNameEdit);
            return null;
        }

        if (TextUtils.isEmpty(lastName) || lastName.length() < 2) {
            if (TextUtils.isEmpty(lastName)) {
                ToastUtils.show(R.string.last_name_notice);
                logFormError(R.string.last_name_notice);
            } else {
                ToastUtils.show(R.string.name_length);
                logFormError(R.string.name_length);
            }
            NetworkUtils.requestFocus(lastNameEdit);
            return null;
        }

        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(R.string.country_notice);
            logFormError(R.string.country_notice);
            NetworkUtils.requestFocus(countryEdit);
            return null;
        }

        if (TextUtils.isEmpty(city) || city.length() < 2 || city.length() > 30) {
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show(R.string.city_empty);
                logFormError(R.string.city_empty);
            } else {
                ToastUtils.show(R.string.city_notice);
                logFormError(R.string.city_notice);
            }
            NetworkUtils.requestFocus(cityEdit);
            return null;
        }

        if (TextUtils.isEmpty(state) || state.length() < 2 || state.length() > 30) {
            if (TextUtils.isEmpty(state)) {
                ToastUtils.show(R.string.state_notice);
                logFormError(R.string.state_notice);
            } else {
                ToastUtils.show(R.string.state_length);
                logFormError(R.string.state_length);
            }
            NetworkUtils.requestFocus(countyEdit);
            return null;
        }

        if (TextUtils.isEmpty(zip) || zip.length() < 2 || zip.length() > 10) {
            if (TextUtils.isEmpty(zip)) {
                ToastUtils.show(R.string.postcode_enter);
                logFormError(R.string.postcode_enter);
            } else {
                ToastUtils.show(R.string.postcode_notice);
                logFormError(R.string.postcode_notice);
            }
            NetworkUtils.requestFocus(zipEdit);
            return null;
        }

        if (TextUtils.isEmpty(address1)) {
            ToastUtils.show(R.string.address_notice);
            logFormError(R.string.address_notice);
            NetworkUtils.requestFocus(addressLine1Edit);
            return null;
        }

        if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 20) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(R.string.phone_enter);
                logFormError(R.string.phone_enter);
            } else {
                ToastUtils.show(R.string.phone_notice);
                logFormError(R.string.phone_notice);
            }
            NetworkUtils.requestFocus(phoneEdit);
            return null;
        }
        address.setFirstName(firstName);
        address.setLastName(lastName);
        address.setStreetAddr1(address1);
        address.setStreetAddr2(address2);
        address.setCountryName(country);
        address.setProvince(state);
        address.setCity(city);
        address.setZip(zip);
        address.setCountryId(countryId);
        address.setCountryCode(countryCode);
        address.setAreaCode(areaCode);
        address.setTelPhone(phone);

        return address;
    }

    /**
     * Renders the address as a two-line summary, then makes it the selected address, adopts its
     * country id and code, and refills the form. A null address does nothing; one without a first
     * name is replaced by serverAddress.
     */
    private void showShippingAddress(AddressEntity address) {
        if (address == null) {
            return;
        }
        if (TextUtils.isEmpty(address.getFirstName())) {
            address = serverAddress;
        }
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append(address.getFirstName() + " ");
        addressBuilder.append(address.getLastName());
        addressBuilder.append("\n");
        addressBuilder.append(address.getStreetAddr1() + ",");
        if (!TextUtils.isEmpty(address.getStreetAddr2())) {
            addressBuilder.append(address.getStreetAddr2() + ",");
        }
        addressBuilder.append(address.getCity() + ",");
        addressBuilder.append(address.getProvince() + ",");
        addressBuilder.append(address.getZip() + ",");
        addressBuilder.append(address.getCountryName() + ", ");

        if (!TextUtils.isEmpty(address.getAreaCode())) {
            addressBuilder.append(address.getAreaCode() + "-");
        }
        addressBuilder.append(address.getTelPhone());
        shippingAddressView.setText(addressBuilder.toString());
        selectedAddress = address;
        countryId = address.getCountryId();
        countryCode = address.getCountryCode();
        fillForm(address);
    }

    private void fillForm(AddressEntity address) {
        // Cleared first so the next watcher pass that reaches the flag check skips its suggestion
        // lookup instead of searching for text that was not typed.
        skipAutoFill = false;
        firstNameEdit.setText(address.getFirstName());
        lastNameEdit.setText(address.getLastName());
        countryEdit.setText(address.getCountryName());
        cityEdit.setText(address.getCity());
        countyEdit.setText(address.getProvince());
        zipEdit.setText(address.getZip());
        addressLine1Edit.setText(address.getStreetAddr1());
        addressLine2Edit.setText(address.getStreetAddr2());

        applyAreaCode(address);

        phoneEdit.setText(address.getTelPhone());
    }

    /**
     * 地址没有areaCode时,按国家代码查询
     *
     * @param address 地址
     */
    private void applyAreaCode(AddressEntity address) {
        if (address != null) {
            if (!TextUtils.isEmpty(address.getAreaCode())) {
                areaCode = address.getAreaCode();
                // Shown with a leading plus, so 44 becomes +44, and the phone margin is adjusted
                // to the code's length.
                areaCodeEdit.setText("+" + areaCode);
                adjustPhoneMargin(areaCode);
            } else {
                // Looks the country up by code in the local database; unique() expects at most one
                // match. When none is found, areaCode and the prefix field keep their previous
                // values.
                CountryEntity country = DaoManager.getInstance().getDaoSession()
                        .getCountryEntityDao()
                        .queryBuilder()
                        .where(CountryEntityDao.Properties.Code.eq(address.getCountryCode()))
                        .unique();
                if (country != null) {
                    areaCode = country.getAreaCode();
                    areaCodeEdit.setText("+" + areaCode);
                    adjustPhoneMargin(areaCode);
                }
            }
        }
    }

    /**
     * Checks the spaceless number length by detected family: type 1 accepts 13, 16 or 19 digits
     * and type 2 only 16. It then requires month and year text and a CVV of at least 3 characters.
     * Each failure shows a toast and returns false.
     */
    private boolean validateCardInput() {
        String number = cardNumberEdit.getText().toString();
        number = number.replace(" ", "");
        String year = yearSpinner.getText().toString();
        String month = monthSpinner.getText().toString();
        String cvn = cvvEdit.getText().toString();

        if (cardType == 1) {
            if (number.length() != 13 && number.length() != 16 && number.length() != 19) {
                ToastUtils.show(getString(R.string.credit_input_card));
                return false;
            }
        } else if (cardType == 2) {
            if (number.length() != 16) {
                ToastUtils.show(getString(R.string.credit_input_card));
                return false;
            }
        } else {
            return true;
        }

        if (TextUtils.isEmpty(month)) {
            ToastUtils.show(getString(R.string.credit_input_moth));
            return false;
        }

        if (TextUtils.isEmpty(year)) {
            ToastUtils.show(getString(R.string.credit_input_year));
            return false;
        }

        if (cvn.length() < 3) {
            ToastUtils.show(getString(R.string.credit_input_cvs));
            return false;
        }
        return true;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        String nonce = paymentMethodNonce.getNonce();
        Logger.d("支付成功");
        presenter.submitNonce(nonce);
        presenter.setAddress(selectedAddress);
        presenter.checkout();
    }

    @Override
    public void onCancel(int requestCode) {
        hideLoading();
        Logger.d("支付取消");
        PaymentLogger.log(
                "cancel",
                "braintree",
                "pay cancel",
                String.valueOf(orderId));
    }

    @Override
    public void performVerification(String nonce) {
        if (!TextUtils.isEmpty(nonce)) {
            ThreeDSecure.performVerification(braintreeFragment, nonce, amount);
        }
    }

    @Override
    public void onError(Exception e) {
        hideLoading();
        Logger.d("支付错误" + e.toString());
        PaymentLogger.log(
                "failure",
                "braintree",
                e.toString(),
                String.valueOf(orderId));
        if (e instanceof UnknownHostException) {
            ToastUtils.show(GKApplication.getInstance().getString(R.string.network_error));
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            ToastUtils.show(GKApplication.getInstance().getString(R.string.time_out));
        } else if (e instanceof ConnectException) {
            ToastUtils.show(GKApplication.getInstance().getString(R.string.network_error));
        } else if (e instanceof ErrorWithResponse) {
            StringBuilder sb = new StringBuilder();
            sb.append(e.getMessage());
            appendErrorMessages(((ErrorWithResponse) e).getFieldErrors(), sb);
            ToastUtils.show(sb.toString());
        } else {
            ToastUtils.show(e.toString());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("item_id", orderId);
        bundle.putString("item_name", "checkout_failed");
        analytics.logEvent("checkout_failed", bundle);
    }

    /**
     * Walks the field error tree depth first, appending each non-empty message followed by a full
     * stop. For example, nested messages "Number invalid" and "CVV invalid" add "Number
     * invalid.CVV invalid." after the top message.
     */
    private void appendErrorMessages(List<BraintreeError> errors, StringBuilder sb) {
        if (!CollectionUtils.isEmpty(errors)) {
            for (BraintreeError error : errors) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    sb.append(error.getMessage());
                    sb.append(".");
                }
                appendErrorMessages(error.getFieldErrors(), sb);
            }
        }
    }

    @Override
    public void showSuccess(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void showFailure(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    @Override
    public void onDefaultAddress(AddressEntity address) {
        this.serverAddress = address;
        if (defaultAddress == null) {
            defaultAddress = serverAddress;
        }
        showShippingAddress(defaultAddress);
    }

    @Override
    public void onCardsLoaded(List<CardListEntity> cardList) {
        getLoadLayout().setLayoutState(2);
        if (!CollectionUtils.isEmpty(cardList)) {
            CardListEntity card = cardList.get(0);
            if (card != null) {
                card.setSelect(true);
                applyAddress(card.getAddress());
            }
            cardListAdapter.setData(cardList);
            newCardLayout.setVisibility(View.VISIBLE);
            if (cardList.size() > 2) {
                saveLayout.setVisibility(View.GONE);
                saveCheckBox.setChecked(false);
            }
        } else {
            newCardLayout.setVisibility(View.GONE);
            cardListView.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.setBackgroundColor(getResColor(R.color.translate));
            saveLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorLayout() {
        getLoadLayout().setLayoutState(3);
    }

    @Override
    public void refreshCardList() {
        hideLoading();
        if (cardListAdapter.getItemCount() == 3) {
            saveLayout.setVisibility(View.VISIBLE);
        }
        if (cardListAdapter.getItemCount() == 1) {
            newCardLayout.setVisibility(View.GONE);
            cardListView.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.setBackgroundColor(getResColor(R.color.translate));
            saveLayout.setVisibility(View.VISIBLE);
        }
        cardListAdapter.refresh();
    }

    @Override
    public void onCheckoutResult(PlaceOrderCheckoutEntity checkoutResult) {
        if (!checkoutResult.isSuccess()) {
            PayFailedActivity.start(this,
                    orderId,
                    amountDisplay,
                    getString(R.string.payment_state_credit),
                    amount,
                    currency,
                    9,
                    orderIdList,
                    checkoutResult.getMessage(),
                    nameList,
                    priceList);
        } else {
            if (checkoutResult.getPayStatus() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("add_payment_info", "CreditCard_Success");
                bundle.putString("item_name", nameList);
                bundle.putString("price", priceList);
                bundle.putString("transaction_id", "" + checkoutResult.getOrderId());
                bundle.putString("currency", "USD");
                // getUsdAmount is parsed as a double; the same value is logged and passed to the
                // next page.
                bundle.putDouble("value", Double.parseDouble(checkoutResult.getUsdAmount()));
                analytics.logEvent("ecommerce_purchase", bundle);
                PayPendingActivity.startPendingPage(CreditCardActivity.this,
                        checkoutResult.getOrderId(),
                        checkoutResult.getAmountDisplay(),
                        getString(R.string.payment_state_credit),
                        orderIdList,
                        9,
                        Double.parseDouble(checkoutResult.getUsdAmount()));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("add_payment_info", "CreditCard_Success");
                bundle.putString("item_name", nameList);
                bundle.putString("price", priceList);
                bundle.putString("transaction_id", "" + checkoutResult.getOrderId());
                bundle.putString("currency", "USD");
                bundle.putDouble("value", Double.parseDouble(checkoutResult.getUsdAmount()));
                analytics.logEvent("ecommerce_purchase", bundle);
                PaySuccessActivity.startSuccessPage(CreditCardActivity.this,
                        checkoutResult.getOrderId(),
                        checkoutResult.getAmountDisplay(),
                        getString(R.string.payment_state_credit),
                        orderIdList,
                        9,
                        Double.parseDouble(checkoutResult.getUsdAmount()));
            }
        }
        finish();
    }

    @Override
    public void onValidationFailed(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", orderId);
        bundle.putString("item_name", "checkout_failed");
        analytics.logEvent("checkout_failed", bundle);

        PayFailedActivity.start(this, orderId,
                amountDisplay,
                getString(R.string.payment_state_credit),
                amount,
                currency,
                9,
                orderIdList,
                "",
                nameList, priceList);
        PaymentLogger.log(
                "failure",
                "braintree",
                "Server validation failed : " + errorMessage,
                String.valueOf(orderId));
        ToastUtils.show(getString(R.string.pay_failed));
        finish();
    }

    @Override
    public void setPresenter(PaymentPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onRegionsLoaded(List<CountryRegionsEntity> regions) {
        if (!CollectionUtils.isEmpty(regions)) {
            regionList = regions;
            showRegionDialog();
            moreIcon.setVisibility(View.VISIBLE);
            countyEdit.setCursorVisible(false);
            countyEdit.setFocusable(false);
            countyEdit.setFocusableInTouchMode(false);
        } else {
            regionId = "";
            countyEdit.setFocusableInTouchMode(true);
            countyEdit.setCursorVisible(true);
            countyEdit.setFocusable(true);
            countyEdit.requestFocus();
            moreIcon.setVisibility(View.GONE);
        }
    }

    private void showRegionDialog() {
        // The dialog is built once with the list and the state field's current text; later calls
        // pass only the new list before showing it again.
        if (regionDialog == null) {
            regionDialog = new RegionDialog(this, new RegionDialog.RegionSelectListener() {
                @Override
                public void onRegionSelected(int index) {
                    // Picking a region fills the state field and records its name and id; the id
                    // is then sent with city and postcode lookups.
                    if (regionList.get(index) != null) {
                        String regionName = regionList.get(index).getName();
                        countyEdit.setText(regionName);
                        CreditCardActivity.this.regionName = regionName;
                        regionId = regionList.get(index).getId();
                    }
                }
            }, regionList, countyEdit.getText().toString());
        } else {
            regionDialog.setData(regionList);
        }
        regionDialog.show();
    }

    @Override
    public void showCityList(List<String> suggestions) {
        showCityPopup(suggestions);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        showSuggestionPopup(suggestions, zipEdit);
    }

    /**
     * Builds the popup and its list once, sized to the screen width minus 24dp, and creates the
     * adapter once with the current city text as keyword; later calls replace the data. An empty
     * list closes the popup; otherwise it drops below the city field, offset 12dp on API 24 and
     * later.
     */
    private void showCityPopup(List<String> suggestions) {
        if (cityPopup == null) {
            cityPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1f)
                    .build();

            cityPopupList = (RecyclerView) cityPopup.findView(R.id.pop_list);
            cityPopupList.setLayoutManager(new LinearLayoutManager(this));
            // Only the city list gets row spacing; the postcode list is built without a
            // decoration.
            cityPopupList.addItemDecoration(new ListSpacingDecoration(2));
        }

        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(this, suggestions);
            cityAdapter.setKeyword(cityEdit.getText().toString());
            cityPopupList.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (cityAdapter.getData().get(position) != null) {
                        String city = cityAdapter.getData().get(position);
                        // Cleared so that setting the chosen city does not start another lookup
                        // for the text just picked.
                        skipAutoFill = false;
                        cityEdit.setText(city);
                        cityEdit.setSelection(city.length());
                        cityPopup.dismiss();
                    }
                }
            });
        } else {
            cityAdapter.setData(suggestions);
        }
        if (CollectionUtils.isEmpty(suggestions)) {
            cityPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                cityPopup.showAsDropDown(cityEdit, DensityUtil.dp2px(this, 12), 0);
            } else {
                cityPopup.showAsDropDown(cityEdit, 0, 0);
            }
        }
    }

    private void showSuggestionPopup(List<String> suggestions, EditText edit) {
        // Scrolls the field near the top before showing postcode suggestions; a null list becomes
        // empty, which closes the popup below.
        scrollView.scrollTo(0, edit.getTop() - edit.getHeight() - 20);
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }

        if (zipPopup == null) {
            zipPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1f)
                    .build();

            zipPopupList = (RecyclerView) zipPopup.findView(R.id.pop_list);
            zipPopupList.setLayoutManager(new LinearLayoutManager(this));
        }

        if (zipAdapter == null) {
            zipAdapter = new CityAdapter(this, suggestions);
            zipAdapter.setKeyword(edit.getText().toString());
            zipPopupList.setAdapter(zipAdapter);
            // The click listener is attached only when the adapter is first made, so it keeps the
            // EditText passed in on that first call.
            zipAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (zipAdapter.getData().get(position) != null) {
                        String zip = zipAdapter.getData().get(position);
                        skipAutoFill = false;
                        edit.setText(zip);
                        edit.setSelection(zip.length());
                        zipPopup.dismiss();
                    }
                }
            });
        } else {
            zipAdapter.setData(suggestions);
        }
        if (CollectionUtils.isEmpty(suggestions)) {
            zipPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                zipPopup.showAsDropDown(edit, DensityUtil.dp2px(this, 12), 0);
            } else {
                zipPopup.showAsDropDown(edit, 0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryName = bundle.getString("countryName");
                countryId = (int) bundle.getLong("countryId");
                countryCode = bundle.getString("countryCode");
                countryEdit.setText(countryName);
                areaCode = bundle.getString("areaCode");
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCodeEdit.setText("+" + areaCode);
                    adjustPhoneMargin(areaCode);
                }

                countyEdit.setText("");
                regionName = "";
                regionId = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (braintreeFragment != null) {
            braintreeFragment.removeListener(this);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            if (KeyboardUtils.isTouchOutside(view, ev)) {
                // 隐藏键盘
                KeyboardUtils.hideKeyboard(this, view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Packs the order data under the keys that initData reads; initData needs the token, the
     * display amount and a non-zero order id to set up payment.
     */
    public static void start(Context context, String amountDisplay, int orderId, String token, String amount, String currency
            , ArrayList<String> orderIdList,
                             String nameList,
                             String priceList) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount_display", amountDisplay);
        bundle.putInt("payment_order", orderId);
        bundle.putString("payment_token", token);
        bundle.putString("payment_amount", amount);
        bundle.putString("payment_currency", currency);
        bundle.putStringArrayList("payment_order_list", orderIdList);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("payment_price_list", priceList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the screen closes only through the dialog's
            // yes button; other keys get the default handling.
            CommonDialog dialog = new CommonDialog(CreditCardActivity.this);
            dialog.setCancelable(true);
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
                    PaymentLogger.log(
                            "cancel",
                            "braintree",
                            "pay cancel",
                            String.valueOf(orderId));
                    OrderListActivity.start(CreditCardActivity.this, 1);
                    finish();
                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestStart() {}

    @Override
    public void onRequestFinish() {}

    @Override
    public void onRequestEmpty() {}
}
