/*
 * Screen that takes a card payment for one order: card number, expiry, CVV, cardholder name, CPF
 * and house number, plus a billing address that is filled from the shipping address and can be
 * edited in place. initViews binds the views, initData creates the presenter and reads the order
 * extras, and initListeners wires the formatting watchers and the region and city lookups, whose
 * results come back through showRegions and showCities. The confirm button checks the address with
 * readAddressForm and then the card with validateCard, pushing each accepted value into the shared
 * presenter before submitPayment. The token, checkout and error callbacks hide the loading state
 * and send the user to the success or failure page. State such as countryCode, countyId and the
 * formatting guards lives in fields shared by these callbacks.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import lib.app.mvp.contract.BRCCPresenter;
import lib.app.mvp.contract.BRCCView;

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
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.contract.presenter.PaymentPresenter;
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
import com.renletra.geekbuying.widget.dialog.CvvNoteDialog;
import com.renletra.geekbuying.widget.dialog.RegionDialog;
import com.renletra.geekbuying.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the BRCCView for the presenter and as the single click listener for the address toggle
 * row, the confirm button and the CVV help icon.
 */
public class BRCCActivity extends WhiteBaseActivity implements BRCCView, View.OnClickListener {
    /**
     * Formatted amount taken from the extras; it is shown as both price and grand total and passed
     * on to the failure page.
     */
    private String amountDisplay;
    /**
     * Order id from the extras, defaulting to 0; initData stops before loading when it is 0 and
     * extras exist.
     */
    private int orderId;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText addressLine1Input;
    private EditText countryInput;
    private EditText countyInput;
    private EditText zipInput;
    private EditText cpfInput;
    private EditText houseNumberInput;
    private EditText onStreetNumberInput;

    private BRCCPresenter presenter;
    private NiceSpinner yearSpinner;
    private NiceSpinner monthSpinner;
    private NiceSpinner instalmentSpinner;
    private TextView payAmountView;
    private TextView grandTotalView;
    private TextView plotsView;
    private TextView priceView;
    private EditText cardNumInput;
    private EditText cvnInput;

    /**
     * Re-entry guard for the card number watcher: the setText call inside onTextChanged fires
     * onTextChanged again, and this flag makes that nested call return at once and clears itself.
     */
    private boolean cardNumFormatting;
    /**
     * Same re-entry guard as cardNumFormatting, used by the CPF watcher.
     */
    private boolean cpfFormatting;

    private PaymentSpinnerAdapter yearAdapter;
    private PaymentSpinnerAdapter monthAdapter;

    private EditText addressLine2Input;
    private EditText cityInput;
    private EditText telephoneInput;
    private EditText areaCodeInput;

    private LinearLayout billingLayout;
    private TextView editView;
    private TextView confirmButton;

    /**
     * True while the editable billing form is visible and the shipping summary is hidden; flipped
     * by the toggle row and cleared again by the confirm button.
     */
    private boolean sameAsShipping;

    private TextView shippingAddressView;
    private TextView orderNumView;
    private EditText cardNameInput;

    /**
     * Packs the arguments under the extra keys that initData reads back, so the key strings here
     * and there must stay in step.
     */
    public static void start(Context context, String amountDisplay, int orderId, ArrayList<String> orderList,
                             String orderAmount, String currency, String nameList, String priceList) {
        Intent intent = new Intent(context, BRCCActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount_display", amountDisplay);
        bundle.putInt("payment_order", orderId);
        bundle.putStringArrayList("payment_order_list", orderList);
        bundle.putString("payment_order_amount", orderAmount);
        bundle.putString("payment_currency", currency);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("payment_price_list", priceList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.ll_same_shipping_address).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.iv_cvv_note).setOnClickListener(this);

        // The toolbar back arrow asks for confirmation instead of closing the screen, the same as
        // the hardware back key in onKeyDown.
        getToolbar().setNavigationOnClickListener(this::showCancelDialog);

        cardNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (cardNumFormatting) {
                    cardNumFormatting = false;
                    return;
                }
                // Set before setText below so the nested callback that setText triggers is skipped
                // instead of reformatting again.
                cardNumFormatting = true;
                StringBuilder sb = new StringBuilder(charSequence.toString().replace(" ", ""));
                int len = sb.length();
                StringBuilder sb2 = new StringBuilder();
                int start = 0;
                int end = start + 4;
                // A space is added only while more digits follow a full group, so there is no
                // trailing space: "12345678" gives "1234 5678", not "1234 5678 ".
                while (end < sb.length()) {
                    sb2.append(sb.substring(start, end));
                    sb2.append(" ");
                    start = end;
                    end = end + 4;
                }
                sb2.append(sb.substring(start, sb.length()));
                // The first two digits choose the type; prefixes 23–26 and 51–55 count as
                // Mastercard with a 16-digit cap, and 40–49 as well as every other prefix count as
                // Visa with a 19-digit cap.
                if (len >= 2) {
                    int code = EmailUtils.parseInt(sb.subSequence(0, 2).toString());
                    if (code >= 40 && code <= 49) {
                        // Only the last character is dropped, which holds the cap when the number
                        // grows one digit per keystroke.
                        if (len > 19) {
                            sb2.deleteCharAt(sb2.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Visa);
                    } else if ((code >= 23 && code <= 26) || (code >= 51 && code <= 55)) {
                        if (len > 16) {
                            sb2.deleteCharAt(sb2.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Mastercard);
                    } else {
                        if (len > 19) {
                            sb2.deleteCharAt(sb2.length() - 1);
                        }
                        presenter.setCardType(EBANXCreditCardType.Visa);
                    }
                } else {
                    if (len > 19) {
                        sb2.deleteCharAt(sb2.length() - 1);
                    }
                    presenter.setCardType(EBANXCreditCardType.Visa);
                }
                cardNumInput.setText(sb2.toString());
                // Puts the cursor back at the end, since setText would otherwise move it while the
                // spaces shift.
                cardNumInput.setSelection(cardNumInput.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cpfInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (cpfFormatting) {
                    cpfFormatting = false;
                    return;
                }
                cpfFormatting = true;
                StringBuilder sb = new StringBuilder(charSequence.toString().replace("-", "").replace(".", ""));
                int len = sb.length();
                StringBuilder sb2 = new StringBuilder();
                int start = 0;
                int end = start + 3;
                // A dot follows a group only when more digits come after it, so "123" stays "123"
                // and "1234" becomes "123.4".
                for (int j = 0; j < 2; j++) {
                    if (sb.length() > end) {
                        sb2.append(sb.substring(start, end));
                        sb2.append(".");
                        start = end;
                        end = end + 3;
                    }
                }

                // end is still 9 here after two full groups, so the dash comes only once a tenth
                // digit exists.
                if (sb.length() > end) {
                    sb2.append(sb.substring(start, end));
                    sb2.append("-");
                    start = end;
                }
                sb2.append(sb.substring(start, sb.length()));

                // len counts digits before any separators were added, so more than 11 digits
                // removes exactly one trailing character.
                if (len > 11) {
                    sb2.deleteCharAt(sb2.length() - 1);
                }

                cpfInput.setText(sb2.toString());
                cpfInput.setSelection(cpfInput.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        zipInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                StringBuilder sb = new StringBuilder(charSequence.toString());
                if (sb.length() > 0) {
                    String lastChar = sb.substring(sb.length() - 1, sb.length());
                    if (!CharUtil.isNumeric(lastChar) && !lastChar.equals("-")) {
                        sb.deleteCharAt(sb.length() - 1);
                        zipInput.setText(sb.toString());
                        zipInput.setSelection(zipInput.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The county field can't be typed into at first (see initViews), so a tap asks the
        // presenter for the regions of the current countryCode; the answer comes back in
        // showRegions.
        countyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadRegions(countryCode);
                countyClicked = true;
            }
        });
        // The arrow next to the county field does the same region lookup as tapping the field
        // itself.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadRegions(countryCode);
                countyClicked = true;
            }
        });
        bindCityWatcher();
    }

    /**
     * Arrow beside the county field; visible only after a non-empty region list has arrived.
     */
    private ImageView moreButton;

    private boolean countyClicked = false;
    /**
     * Cleared just before the code sets the city text itself, so afterTextChanged skips one
     * suggestion query; afterTextChanged sets it back to true.
     */
    private boolean cityFromUserFlag = true;

    @Override
    public void request() {
    }

    @Override
    public void onCityEmpty() {
    }

    /**
     * The most recent non-empty region list; the county dialog's selected index is looked up in
     * this list.
     */
    private List<CountryRegionsEntity> countryRegions;

    private ListPopup cityPopup;

    private RecyclerView cityPopupList;

    private CityAdapter cityAdapter;

    /**
     * Built on first use and then reused for every later showCountyDialog call.
     */
    private RegionDialog countyDialog;

    /**
     * Wires two behaviours on the city field: focus changes scroll the form or hide the keyboard,
     * and text edits drive the suggestion popup.
     */
    private void bindCityWatcher() {
        cityInput.setOnFocusChangeListener((view, focused) -> onCityFocusChanged(view, focused));
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or whitespace-only text closes any open popup and sends no query.
                if (editable == null || editable.toString().trim().isEmpty()) {
                    if (cityPopup != null) {
                        cityPopup.dismiss();
                    }
                } else {
                    // Only query suggestions when the text was typed, not set from a selection
                    if (cityFromUserFlag) {
                        // Queries with the current country and region id; countyId is null until a
                        // region is picked and "" after an empty region list. The suggestions
                        // return through showCities.
                        presenter.loadCities(countryCode, countyId, editable.toString());
                        if (cityAdapter != null) {
                            // Updates the keyword on the existing adapter so it matches the new
                            // text before the fresh list arrives.
                            cityAdapter.setKeyword(editable.toString());
                        }
                    }
                    // Reset here, after the check, so only the single edit that followed a
                    // programmatic setText is skipped.
                    cityFromUserFlag = true;
                }
            }
        });
    }

    /**
     * Set from the shipping address or from the country returned in onActivityResult; used for
     * region and city queries and copied into the address built by readAddressForm.
     */
    private String countryCode;
    /**
     * Area code without the "+" that the input shows; copied into the address built by
     * readAddressForm.
     */
    private String areaCode;

    /**
     * Last address shown or read from the form; a failed readAddressForm leaves it null.
     */
    private AddressEntity addressEntity;
    private int countryId;

    @Override
    public void showAddress(AddressEntity addressEntity) {
        if (addressEntity == null) {
            return;
        }
        // Moves the loading layout to state 2, the same state showInstallments sets.
        getLoadLayout().setLayoutState(2);
        if (addressEntity.getCountryCode().toUpperCase().equals("BR")) {
            cpfInput.setText(addressEntity.getIdNumber());
        }
        showShippingAddress(addressEntity);
    }

    private void showShippingAddress(AddressEntity addressEntity) {
        if (addressEntity == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(addressEntity.getFirstName() + " ");
        sb.append(addressEntity.getLastName());
        sb.append("\n");
        sb.append(addressEntity.getStreetAddr1() + ",");
        if (!TextUtils.isEmpty(addressEntity.getStreetAddr2())) {
            sb.append(addressEntity.getStreetAddr2() + ",");
        }
        sb.append(addressEntity.getCity() + ",");

        sb.append(addressEntity.getProvince() + ",");
        sb.append(addressEntity.getZip() + ",");

        sb.append(addressEntity.getCountryName() + ", ");
        if (!TextUtils.isEmpty(addressEntity.getAreaCode())) {
            sb.append(addressEntity.getAreaCode() + "-");
        }
        sb.append(addressEntity.getTelPhone());
        shippingAddressView.setText(sb.toString());
        this.addressEntity = addressEntity;
        countryId = addressEntity.getCountryId();
        countryCode = addressEntity.getCountryCode();
        fillForm(addressEntity);
    }

    /**
     * Prefers the address's own area code; otherwise looks up the country with the same code in
     * the local database. When neither is found, the areaCode field and the input keep their
     * previous values.
     */
    private void fillAreaCode(AddressEntity addressEntity) {
        if (addressEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(addressEntity.getAreaCode())) {
            areaCode = addressEntity.getAreaCode();
            areaCodeInput.setText("+" + areaCode);
            // Widens the phone field's start margin to fit the "+code" text now shown in front of
            // it.
            updateAreaCodeMargin(areaCode);
        } else {
            CountryEntity countryEntity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                    .where(CountryEntityDao.Properties.Code.eq(addressEntity.getCountryCode()))
                    .unique();
            if (countryEntity != null) {
                areaCode = countryEntity.getAreaCode();
                areaCodeInput.setText("+" + areaCode);
                updateAreaCodeMargin(areaCode);
            }
        }
    }

    private void setupMonthSpinner() {
        // currentMonth is read once here, so the year rule below uses the month in which the
        // screen was opened.
        int currentMonth = DateUtils.getCurrentMonth();
        monthAdapter = new PaymentSpinnerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.card_moth)));
        monthSpinner.setAdapterInternal(monthAdapter);
        monthSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Entries below the start index are disabled; the year spinner raises that index
                // when the current year is picked.
                if (monthAdapter.getStartIndex() > index) {
                    return;
                }

                // A month before the current one has passed this year, so the year list then
                // starts at index 1 (next year); otherwise at 0.
                if (EmailUtils.parseInt(monthAdapter.getItemText(index)) < currentMonth) {
                    yearAdapter.setStartIndex(1);
                } else {
                    yearAdapter.setStartIndex(0);
                }
                monthAdapter.setSelectedIndex(index);
                monthSpinner.setTextInternal(monthAdapter.getItemText(index));
                monthSpinner.dismissDropDown();
            }
        });
    }

    /**
     * Offers 25 consecutive years starting at the current year; for example a start year
     * of 2024 gives 2024 to 2048.
     */
    private void setupYearSpinner() {
        int startYear = DateUtils.getCurrentYear();
        int currentMonth = DateUtils.getCurrentMonth();
        List<String> yearList = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            yearList.add(String.valueOf(startYear + i));
        }
        yearAdapter = new PaymentSpinnerAdapter(this, yearList);
        yearSpinner.setAdapterInternal(yearAdapter);
        yearSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Years before the start index can't be picked; the month listener sets it to 1
                // when an already passed month is chosen.
                if (yearAdapter.getStartIndex() > index) {
                    return;
                }
                // When the first (current) year is chosen, the months before the current one are
                // disabled.
                if (EmailUtils.parseInt(yearAdapter.getItemText(index)) == startYear) {
                    // For example, with current month 6 the start index becomes 5, so the first
                    // five month entries can't be picked.
                    monthAdapter.setStartIndex(currentMonth - 1);
                } else {
                    monthAdapter.setStartIndex(0);
                }
                yearAdapter.setSelectedIndex(index);
                yearSpinner.setTextInternal(yearAdapter.getItemText(index));
                yearSpinner.dismissDropDown();
            }
        });
    }

    /**
     * Building the month spinner before the year one is fine, since each listener reads the
     * other's adapter only when clicked, after both exist.
     */
    private void setupSpinners() {
        setupMonthSpinner();
        setupYearSpinner();
        // The listener set in showInstallments replaces this one once the installments arrive.
        instalmentSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Before installments arrive this just forwards the index; refreshInstallmentText
                // changes nothing while the presenter has no selected installment.
                presenter.selectInstallment(index);
                refreshInstallmentText();
            }
        });
    }

    @Override
    protected void initData() {
        // The result isn't stored: presenter is assigned only in setPresenter, so this
        // construction must call back into it before presenter is used on the following lines.
        new PaymentPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amountDisplay = bundle.getString("payment_amount_display");
            orderId = bundle.getInt("payment_order", 0);
            orderAmount = bundle.getString("payment_order_amount");
            currency = bundle.getString("payment_currency");
            priceList = bundle.getString("payment_price_list");
            nameList = bundle.getString("payment_name_list");
            priceView.setText(amountDisplay);
            grandTotalView.setText(amountDisplay);
            orderNumView.setText(String.valueOf(orderId));
            presenter.setOrderId(orderId);
            // orderList is later passed to the success and failure pages and may be null if the
            // caller passed none.
            orderList = bundle.getStringArrayList("payment_order_list");
            if (TextUtils.isEmpty(amountDisplay) || orderId == 0) {
                return;
            }
        }
        setTitle(R.string.brcc_billing_title);
        presenter.start();
        setupSpinners();
    }

    @Override
    protected void initViews() {
        billingLayout = findViewById(R.id.ll_billing);
        editView = findViewById(R.id.tv_edit);
        confirmButton = findViewById(R.id.btn_confirm);
        shippingAddressView = findViewById(R.id.tv_shipping_address);
        orderNumView = findViewById(R.id.tv_order_num);
        priceView = findViewById(R.id.tv_price);
        firstNameInput = findViewById(R.id.et_first_name);
        lastNameInput = findViewById(R.id.et_last_name);
        addressLine1Input = findViewById(R.id.et_address_line1);
        countryInput = findViewById(R.id.et_country);
        cityInput = findViewById(R.id.et_city);
        countyInput = findViewById(R.id.et_county);
        moreButton = findViewById(R.id.iv_more);
        addressLine2Input = findViewById(R.id.et_address_line2);
        telephoneInput = findViewById(R.id.et_telephone);
        areaCodeInput = findViewById(R.id.et_areacode);
        zipInput = findViewById(R.id.et_zip);
        cpfInput = findViewById(R.id.et_cpf);
        houseNumberInput = findViewById(R.id.et_address_off_stree_number);
        onStreetNumberInput = findViewById(R.id.et_address_on_street_number);

        yearSpinner = findViewById(R.id.sp_year);
        monthSpinner = findViewById(R.id.sp_moth);
        instalmentSpinner = findViewById(R.id.sp_instalment);
        payAmountView = findViewById(R.id.tv_pay_amount);
        grandTotalView = findViewById(R.id.tv_grand_total);
        plotsView = findViewById(R.id.tv_plots);
        cardNumInput = findViewById(R.id.et_card_num);
        cvnInput = findViewById(R.id.et_cvn);
        cardNameInput = findViewById(R.id.et_card_name);

        //address field length limitation
        firstNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        countyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addressLine1Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        cityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        zipInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        telephoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Taps on the county field go to its click listener, which loads regions; showRegions
        // makes the field typeable again only when a country has no regions.
        countyInput.setCursorVisible(false);
        countyInput.setFocusable(false);
        countyInput.setFocusableInTouchMode(false);

        // Both views are used by onCityFocusChanged to compute the scroll position.
        scrollView = findViewById(R.id.scroll_view);
        billingAddressLayout = findViewById(R.id.ll_billing_address);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_brcc);
    }

    @Override
    public void showRegions(List<CountryRegionsEntity> regions) {
        if (!CollectionUtils.isEmpty(regions)) {
            countryRegions = regions;
            showCountyDialog();
            moreButton.setVisibility(View.VISIBLE);
        } else {
            countyId = "";
            countyInput.setFocusableInTouchMode(true);
            countyInput.setCursorVisible(true);
            countyInput.setFocusable(true);
            countyInput.requestFocus();
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the suggestion list asked for by the city watcher.
     */
    @Override
    public void showCities(List<String> cities) {
        showCityPopup(cities);
    }

    private void showCountyDialog() {
        // Picking an entry fills the county text, countyName and countyId together; a null entry
        // changes nothing.
        if (countyDialog == null) {
            countyDialog = new RegionDialog(this, new RegionDialog.RegionSelectListener() {
                @Override
                public void onRegionSelected(int index) {
                    if (countryRegions.get(index) != null) {
                        String name = countryRegions.get(index).getName();
                        countyInput.setText(name);
                        countyName = name;
                        countyId = countryRegions.get(index).getId();
                    }
                }
            }, countryRegions, countyInput.getText().toString());
        }
        countyDialog.show();
    }

    /**
     * Builds the popup and its list once, with a width of the screen width minus 24dp, and then
     * only swaps the adapter data. An empty or null list hides the popup; otherwise it opens under
     * the city field, shifted 12dp to the right on Android N and later and not shifted on older
     * versions.
     */
    private void showCityPopup(List<String> cities) {
        if (cityPopup == null) {
            cityPopup = new ListPopup.ListPopupBuilder(this)
                    .setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .build();
            cityPopupList = cityPopup.findView(R.id.pop_list);
            cityPopupList.setLayoutManager(new LinearLayoutManager(this));
            cityPopupList.addItemDecoration(new ListSpacingDecoration(2));
        }
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(this, cities);
            // Only the first list gets its keyword here; the city watcher updates the keyword for
            // every later edit.
            cityAdapter.setKeyword(cityInput.getText().toString());
            cityPopupList.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    if (cityAdapter.getData().get(index) != null) {
                        String city = cityAdapter.getData().get(index);
                        // Must be cleared before setText, because afterTextChanged runs inside
                        // that call and would otherwise query suggestions for the chosen city.
                        cityFromUserFlag = false;
                        cityInput.setText(city);
                        cityInput.setSelection(city.length());
                        cityPopup.dismiss();
                    }
                }
            });
        } else {
            cityAdapter.setData(cities);
        }
        if (CollectionUtils.isEmpty(cities)) {
            cityPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cityPopup.showAsDropDown(cityInput, DensityUtil.dp2px(this, 12), 0);
            } else {
                cityPopup.showAsDropDown(cityInput, 0, 0);
            }
        }
    }

    /**
     * Order values from the extras, kept only to be passed on to the pay-failed page and to the
     * analytics event.
     */
    private String orderAmount;
    private String currency;
    private String nameList;
    private String priceList;
    private ArrayList<String> orderList;

    @Override
    public void showInstallments(List<InstallmentResponseEntity> responseEntities) {
        getLoadLayout().setLayoutState(2);
        if (!CollectionUtils.isEmpty(responseEntities)) {
            List<String> installments = new ArrayList<>();
            for (InstallmentResponseEntity entity : responseEntities) {
                installments.add(String.format(getString(R.string.installment_item), entity.getInstalments(),
                        entity.getAmountDisplay(), entity.getTotalAmountDisplay()));
            }
            PaymentSpinnerAdapter adapter = new PaymentSpinnerAdapter(this, installments);
            instalmentSpinner.setAdapterInternal(adapter);
            instalmentSpinner.setOnItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // Same disabled-entry check as the date spinners.
                    if (adapter.getStartIndex() > index) {
                        return;
                    }
                    adapter.setSelectedIndex(index);
                    instalmentSpinner.setTextInternal(adapter.getItemText(index));
                    instalmentSpinner.dismissDropDown();
                    presenter.selectInstallment(index);
                    refreshInstallmentText();
                }
            });
            adapter.setSelectedIndex(0);
            instalmentSpinner.setTextInternal(adapter.getItemText(0));
            presenter.selectInstallment(0);
            refreshInstallmentText();
        }
    }

    /**
     * A network error and an empty result both show layout state 3.
     */
    @Override
    public void showNetworkError() {
        getLoadLayout().setLayoutState(3);
    }

    @Override
    public void showEmpty() {
        getLoadLayout().setLayoutState(3);
    }

    /**
     * Shows the count and per-payment amount of the presenter's selected plan and its total as the
     * amount to pay; does nothing while no plan is selected.
     */
    public void refreshInstallmentText() {
        if (presenter.getSelectedInstallment() != null) {
            plotsView.setText(String.format(getString(R.string.installment_plots),
                    presenter.getSelectedInstallment().getInstalments(), presenter.getSelectedInstallment().getAmountDisplay()));
            payAmountView.setText(presenter.getSelectedInstallment().getTotalAmountDisplay());
        }
    }

    @Override
    public void onTokenReceived(String token) {
        presenter.setToken(token);
        presenter.pay();

    }

    @Override
    public void showTokenError(String message) {
        hideLoading();
        ToastUtils.show(message);
        PaymentLogger.log("failure", "brcc", "get ebanx token error " + message, String.valueOf(orderId));
    }

    @Override
    public void onCheckoutError(String message) {
        hideLoading();
        ToastUtils.show(message);
        PaymentLogger.log("failure", "brcc", message, String.valueOf(orderId));
        Bundle bundle2 = new Bundle();
        bundle2.putInt("item_id", orderId);
        bundle2.putString("item_name", "checkout_failed");
        analytics.logEvent("checkout_failed", bundle2);
    }

    @Override
    public void showCheckoutResult(PlaceOrderCheckoutEntity result) {
        hideLoading();
        Bundle param = new Bundle();
        param.putString("add_payment_info", "brcc");
        param.putString("item_name", nameList);
        param.putString("price", priceList);
        param.putString("transaction_id", "" + result.getOrderId());
        // The currency is always "USD" because the value sent with it is the result's USD amount.
        param.putString("currency", "USD");
        // The value is sent only when getUsdAmount() holds a number.
        double usdAmount = ParseUtils.toDouble(result.getUsdAmount(), Double.NaN);
        if (!Double.isNaN(usdAmount)) {
            param.putDouble("value", usdAmount);
        }
        analytics.logEvent("ecommerce_purchase", param);

        if (result.isSuccess()) {
            if (result.getPayStatus() == 1) {
                PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment), orderAmount,
                        currency, 16, orderList, result.getMessage(), nameList, priceList);
                PaymentLogger.log("failure", "brcc", "Server validation failed: paystatus = pending", String.valueOf(orderId));
            } else if (result.getPayStatus() == 2) {
                PaySuccessActivity.startSuccessPage(this, orderId, result.getAmountDisplay(),
                        getString(R.string.installment), orderList, 16, Double.parseDouble(result.getUsdAmount()));
            } else {
                PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment), orderAmount,
                        currency, 16, orderList, result.getMessage(), nameList, priceList);
                PaymentLogger.log("failure", "brcc", "Server validation failed: paystatus = failure", String.valueOf(orderId));
            }
        } else {
            PaymentLogger.log("failure", "brcc", "Server validation failed: isSuccess = false", String.valueOf(orderId));
            PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.installment), orderAmount,
                    currency, 16, orderList, result.getMessage(), nameList, priceList);
        }


        finish();
    }

    private void onCityFocusChanged(View view, boolean focused) {
        // On focus, scrolls to the billing layout's top plus the city field's top plus 34dp from
        // dp2px; for example 600 + 200 + 102 pixels gives 902. On focus loss, hides the keyboard
        // and clears focus.
        if (focused) {
            int top = billingAddressLayout.getTop() + cityInput.getTop();
            int buttonHeight = DensityUtil.dp2px(this, 34);
            scrollView.scrollTo(0, top + buttonHeight);
        } else {
            NetworkUtils.hideKeyboard(cityInput);
            cityInput.clearFocus();
        }
    }

    /**
     * Name of the picked region; readAddressForm takes the county from the field text instead,
     * through a local variable of the same name.
     */
    private String countyName;
    /**
     * Region id used in city queries; "" once a country turns out to have no regions.
     */
    private String countyId;
    private LinearLayout billingAddressLayout;
    private ScrollView scrollView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_same_shipping_address:
                sameAsShipping = !sameAsShipping;
                if (sameAsShipping) {
                    billingLayout.setVisibility(View.VISIBLE);
                    houseNumberInput.setVisibility(View.GONE);
                    shippingAddressView.setVisibility(View.GONE);
                    editView.setText(getString(R.string.boleto_done));
                    confirmButton.setText(R.string.boleto_done);
                    // Opening the form copies the house number into the billing form's
                    // street-number field; readAddressForm copies it back when it is closing.
                    onStreetNumberInput.setText(houseNumberInput.getText());
                } else {
                    addressEntity = readAddressForm();
                    // A null result means validation failed and a toast was shown; the form stays
                    // on screen.
                    if (addressEntity == null) {
                        return;
                    }
                    billingLayout.setVisibility(View.GONE);
                    houseNumberInput.setVisibility(View.VISIBLE);
                    shippingAddressView.setVisibility(View.VISIBLE);
                    editView.setText(getString(R.string.boleto_billing_edit));
                    confirmButton.setText(R.string.pay);
                    showShippingAddress(addressEntity);
                }
                break;
            case R.id.btn_confirm:
                // Runs before the card check so address errors show first; a successful read also
                // hands the address to the presenter.
                addressEntity = readAddressForm();
                if (sameAsShipping) {
                    sameAsShipping = false;
                    billingLayout.setVisibility(View.GONE);
                    houseNumberInput.setVisibility(View.VISIBLE);
                    shippingAddressView.setVisibility(View.VISIBLE);
                    editView.setText(getString(R.string.boleto_billing_edit));
                    // A null address from a failed read is ignored by showShippingAddress, so the
                    // previous summary stays while the form still closes.
                    showShippingAddress(addressEntity);
                    confirmButton.setText(R.string.pay);
                } else {
                    // Short-circuit means validateCard, and with it the pushing of card values to
                    // the presenter, runs only after the address passed.
                    if (addressEntity == null || !validateCard()) {
                        return;
                    }
                    presenter.submitPayment();
                    showLoading();
                }
                break;
            case R.id.iv_cvv_note:
                new CvvNoteDialog(this).show();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the phone field's start margin by area code length: 1 digit gives 20dp, 2 gives 28dp, 3
     * keeps the 38dp default and 4 or more gives 48dp, so "55" gets 28dp. The cast requires the
     * phone field's parent to be a RelativeLayout.
     */
    private void updateAreaCodeMargin(String areaCode) {
        if (areaCode == null) {
            return;
        }
        int margin = DensityUtil.dp2px(this, 38);
        int length = areaCode.length();

        if (length == 1) {
            margin = DensityUtil.dp2px(this, 20);
        } else if (length == 2) {
            margin = DensityUtil.dp2px(this, 28);
        } else if (length >= 4) {
            margin = DensityUtil.dp2px(this, 48);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) telephoneInput.getLayoutParams();
        params.setMarginStart(margin);
        telephoneInput.setLayoutParams(params);
    }

    private void fillForm(AddressEntity address) {
        // Cleared first so setting the city text below doesn't start a suggestion query.
        cityFromUserFlag = false;

        firstNameInput.setText(address.getFirstName());
        lastNameInput.setText(address.getLastName());
        countryInput.setText(address.getCountryName());
        cityInput.setText(address.getCity());
        // The address's province goes into the county field, and readAddressForm stores that field
        // back as the province.
        countyInput.setText(address.getProvince());
        zipInput.setText(address.getZip());
        addressLine1Input.setText(address.getStreetAddr1());
        addressLine2Input.setText(address.getStreetAddr2());
        // Sets the area code before the phone number so the phone field's margin already fits the
        // "+code" prefix.
        fillAreaCode(address);
        telephoneInput.setText(address.getTelPhone());
    }

    private AddressEntity readAddressForm() {
        AddressEntity addressEntity = new AddressEntity();

        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String countryName = countryInput.getText().toString().trim();
        String cityName = cityInput.getText().toString().trim();
        // This local shadows the countyName field; the value saved as province comes from the
        // field text, not from the region picker.
        String countyName = countyInput.getText().toString().trim();
        String zip = zipInput.getText().toString().trim();
        String addressLine1 = addressLine1Input.getText().toString().trim();
        String addressLine2 = addressLine2Input.getText().toString().trim();
        String telePhone = telephoneInput.getText().toString().trim();
        String onStreetNumber = onStreetNumberInput.getText().toString().trim();

        if (TextUtils.isEmpty(firstName) || firstName.length() < 2) {
            if (TextUtils.isEmpty(firstName)) {
                ToastUtils.show(R.string.br_first_name_empty);
                reportNotPaid(R.string.br_first_name_empty);
            } else {
                ToastUtils.show(R.string.br_first_name_length);
                reportNotPaid(R.string.br_first_name_length);
            }
            NetworkUtils.requestFocus(firstNameInput);
            return null;
        } else if (TextUtils.isEmpty(lastName) || lastName.length() < 2) {
            if (TextUtils.isEmpty(lastName)) {
                ToastUtils.show(R.string.br_last_name_empty);
                reportNotPaid(R.string.br_last_name_empty);
            } else {
                ToastUtils.show(R.string.br_last_name_length);
                reportNotPaid(R.string.br_last_name_length);
            }
            NetworkUtils.requestFocus(lastNameInput);
            return null;
        } else if (TextUtils.isEmpty(countryName)) {
            ToastUtils.show(R.string.country_notice);
            reportNotPaid(R.string.country_notice);
            NetworkUtils.requestFocus(countryInput);
            return null;
        } else if (TextUtils.isEmpty(cityName) || cityName.length() < 2 || cityName.length() > 30) {
            if (TextUtils.isEmpty(cityName)) {
                ToastUtils.show(R.string.br_city_empty);
                reportNotPaid(R.string.br_city_empty);
            } else {
                ToastUtils.show(R.string.br_city_length);
                reportNotPaid(R.string.br_city_length);
            }
            NetworkUtils.requestFocus(cityInput);
            return null;
        } else if (TextUtils.isEmpty(countyName) || countyName.length() < 2 || countyName.length() > 30) {
            if (TextUtils.isEmpty(countyName)) {
                ToastUtils.show(R.string.state_notice);
                reportNotPaid(R.string.state_notice);
            } else {
                ToastUtils.show(R.string.state_length);
                reportNotPaid(R.string.state_length);
            }
            NetworkUtils.requestFocus(countyInput);
            return null;
        } else if (TextUtils.isEmpty(zip) || zip.length() < 2 || zip.length() > 10) {
            if (TextUtils.isEmpty(zip)) {
                ToastUtils.show(R.string.br_zip_empty);
                reportNotPaid(R.string.br_zip_empty);
            } else {
                ToastUtils.show(R.string.br_zip_length);
                reportNotPaid(R.string.br_zip_length);
            }
            NetworkUtils.requestFocus(zipInput);
            return null;
        } else if (TextUtils.isEmpty(addressLine1)) {
            ToastUtils.show(R.string.br_line_1_empty);
            reportNotPaid(R.string.br_line_1_empty);
            NetworkUtils.requestFocus(addressLine1Input);
            return null;
        } else if (TextUtils.isEmpty(telePhone) || telePhone.length() < 6 || telePhone.length() > 20) {
            if (TextUtils.isEmpty(telePhone)) {
                ToastUtils.show(R.string.br_phone_empty);
                reportNotPaid(R.string.br_phone_empty);
            } else {
                ToastUtils.show(R.string.br_phone_length);
                reportNotPaid(R.string.br_phone_length);
            }
            NetworkUtils.requestFocus(telephoneInput);
            return null;
        } else {
            addressEntity.setFirstName(firstName);
            addressEntity.setLastName(lastName);
            addressEntity.setStreetAddr1(addressLine1);
            addressEntity.setStreetAddr2(addressLine2);
            addressEntity.setCountryName(countryName);
            addressEntity.setProvince(countyName);
            addressEntity.setCity(cityName);
            addressEntity.setZip(zip);
            // Country id, country code and area code come from the screen's fields, not from the
            // form text, since the form only shows the country name.
            addressEntity.setCountryId(countryId);
            addressEntity.setCountryCode(countryCode);
            addressEntity.setAreaCode(areaCode);
            addressEntity.setTelPhone(telePhone);

            // Copies the billing street number into the house-number field that validateCard
            // reads.
            if (!TextUtils.isEmpty(onStreetNumber)) {
                houseNumberInput.setText(onStreetNumber);
            }
            // The presenter gets the address on every successful read, including when the confirm
            // button only closes the form.
            presenter.setAddress(addressEntity);
            return addressEntity;
        }
    }

    /**
     * Checks in order: CPF with dots and dashes removed has exactly 11 digits, card name at least
     * 2 characters, month and year both chosen, CVV at least 3 characters, house number non-empty.
     * Values reach the presenter only after every check passes; the card number goes without
     * spaces and the expiry as month text, "/", year text, so "6" and "2030" give "6/2030".
     */
    private boolean validateCard() {
        String cardNum = cardNumInput.getText().toString().replace(" ", "");
        String month = monthSpinner.getText().toString();
        String year = yearSpinner.getText().toString();
        String cvn = cvnInput.getText().toString();
        String cpf = cpfInput.getText().toString();
        String houseNum = houseNumberInput.getText().toString();
        String cardName = cardNameInput.getText().toString();
        String cpfNum = cpf.replace("-", "").replace(".", "");
        if (TextUtils.isEmpty(cpfNum)) {
            ToastUtils.show(getString(R.string.br_cpf_empty));
            NetworkUtils.requestFocus(cpfInput);
            return false;
        } else {
            if (cpfNum.length() != 11) {
                ToastUtils.show(getString(R.string.br_cpf_length));
                NetworkUtils.requestFocus(cpfInput);
                return false;
            }
        }

        if (TextUtils.isEmpty(cardName) || cardName.length() < 2) {
            ToastUtils.show(getString(R.string.br_card_name_empty));
            NetworkUtils.requestFocus(cardNameInput);
            return false;
        }

        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
            ToastUtils.show(getString(R.string.br_card_date_valid));
            return false;
        }

        if (cvn.length() < 3) {
            ToastUtils.show(getString(R.string.br_card_cvv_empty));
            NetworkUtils.requestFocus(cvnInput);
            return false;
        }

        if (TextUtils.isEmpty(houseNum)) {
            ToastUtils.show(getString(R.string.br_house_number_empty));
            NetworkUtils.requestFocus(houseNumberInput);
            return false;
        }
        presenter.setHouseNumber(houseNum);
        presenter.setCpf(cpfNum);
        presenter.setCvn(cvn);
        presenter.setCardNumber(cardNum);
        presenter.setExpiry(month + "/" + year);
        presenter.setCardName(cardName);
        return true;
    }

    /**
     * The view argument is unused; the method matches the toolbar's click-listener shape. "Yes"
     * opens the order list with 1, logs a cancel and closes this screen; "No" only closes the
     * dialog.
     */
    private void showCancelDialog(View view) {
        CommonDialog dialog = new CommonDialog(this);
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
                OrderListActivity.start(BRCCActivity.this, 1);
                PaymentLogger.log("cancel", "brcc", "pay cancel tooo", String.valueOf(orderId));
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryName = bundle.getString("countryName");
                // The id arrives as a long and is narrowed to int, which would wrap for values
                // outside the int range.
                countryId = (int) bundle.getLong("countryId");
                countryCode = bundle.getString("countryCode");
                countryInput.setText(countryName);
                areaCode = bundle.getString("areaCode");
                // The "+code" text and the phone margin are updated only when an area code came
                // back.
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCodeInput.setText("+" + areaCode);
                    updateAreaCodeMargin(areaCode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            CommonDialog dialog = new CommonDialog(this);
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
                    OrderListActivity.start(BRCCActivity.this, 1);
                    PaymentLogger.log("cancel", "brcc", "pay cancel", String.valueOf(orderId));
                    finish();
                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records a validation failure under "not paid" with the same text the toast showed and the
     * order id.
     */
    private void reportNotPaid(int tipRes) {
        PaymentLogger.log("not paid", "brcc", getResString(tipRes), String.valueOf(orderId));
    }

    @Override
    public void setPresenter(BRCCPresenter presenter) {
        this.presenter = presenter;
    }
}
