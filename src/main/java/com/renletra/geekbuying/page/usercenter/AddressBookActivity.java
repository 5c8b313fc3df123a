/*
 * Shows the user's saved addresses in a list, either for managing them or, when started with
 * action type 1, for picking one address for an order. initData reads the start extras, builds the
 * adapter in the matching mode and wires the retry and adapter listeners. The presenter is stored
 * only through setPresenter, and its results come back through the AddressBookView callbacks,
 * which update the list and the loading state. Adding and editing both open EditAddressActivity,
 * and any RESULT_OK that comes back triggers a refresh. After each load or delete, updateEmptyView
 * switches between the add button and the tip layout based on the row count.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.dialog.CommonDialog;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.kit.mvp.contract.AddressBookView;
import lib.kit.mvp.contract.AddressPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.AddressListPresenter;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.page.usercenter.adapter.AddressAdapter;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址簿界面.
 */
public class AddressBookActivity extends WhiteBaseActivity implements AddressBookView {

    private RecyclerView recyclerView;
    private TextView addAddressButton;
    private LinearLayout tipLayout;
    private TextView noteText;

    private AddressPresenter presenter;
    private AddressAdapter adapter;
    private CommonDialog dialog;

    private int actionType;
    private long addressId;

    /**
     * Puts the action type and preselected address id into the extras under the same keys initData
     * reads, and opens this screen for a result so the caller gets the chosen id back under
     * requestCode.
     */
    public static void start(BaseActivity fromPage, int actionType, long addressId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", actionType);
        bundle.putLong("oreder_address_id", addressId);
        fromPage.openActivityForResult(AddressBookActivity.class, bundle, requestCode);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8 is also used for editing, and onActivityResult ignores the
                // request code, so a RESULT_OK from either path refreshes the list.
                openActivityForResult(EditAddressActivity.class, null, 8);
            }
        });
    }

    @Override
    protected void initViews() {
        setTitle(R.string.address_book);
        recyclerView = findViewById(R.id.rv_recycler);
        addAddressButton = findViewById(R.id.btn_add_address);
        tipLayout = findViewById(R.id.ll_tip);
        noteText = findViewById(R.id.tv_note);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);

    }

    @Override
    public void initData() {
        // The constructed object is not kept here, so the presenter field is set only if
        // setPresenter is called.
        new AddressListPresenter(this);

        Bundle extras = getIntent().getExtras();
        // With no extras, actionType and addressId keep their default of 0, which gives the plain
        // management mode.
        if (extras != null) {
            actionType = extras.getInt("action_type", 0);
            addressId = extras.getLong("oreder_address_id", 0);
        }
        if (actionType == 1) {
            hideSearchImage();
        }
        adapter = new AddressAdapter(this, new ArrayList<AddressEntity>());
        recyclerView.setAdapter(adapter);
        // Select mode 1 with the incoming id lets the adapter mark the address already chosen for
        // the order.
        if (actionType == 1) {//如果为actionType1为下单选地址操作
            adapter.setSelectMode(1);
            adapter.setSelectedId(addressId);
        }
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                // Retry reuses presenter.start, which is also the path taken after a load error
                // sets state 3.
                presenter.start();
            }
        });
        setAdapterListeners();
    }

    private void setAdapterListeners() {
        adapter.setActionListener(new AddressAdapter.AddressActionListener() {
            @Override
            public void onAddressSelected(AddressEntity entity, int position, boolean isFreeDelivery) {
                Intent intent = new Intent();
                // Only the address id is returned to the caller. The position and isFreeDelivery
                // arguments are not used.
                intent.putExtra("oreder_address", entity.getId());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAddressEdit(long id, int position, boolean isFreeDelivery) {
                Bundle bundle = new Bundle();
                bundle.putLong("aid", id);
                openActivityForResult(EditAddressActivity.class, bundle, 8);
            }

            @Override
            public void onAddressDelete(long id, int position) {
                // The dialog needs the list position to remove the row locally and the id,
                // narrowed to int, for the delete request.
                showDeleteDialog(position, (int) id);
            }
        });
    }

    @Override
    public void onAddressesLoaded(List<AddressEntity> addressEntities) {
        getLoadLayout().setLayoutState(2);

        hideLoading();
        tipLayout.setVisibility(View.GONE);

        // A null or empty result leaves whatever the adapter already holds, so an empty refresh
        // does not clear existing rows.
        if (!CollectionUtils.isEmpty(addressEntities)) {
            adapter.setData(addressEntities);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // With 6 or more rows the add button and note are hidden and the tip is shown. For
        // example, 6 addresses hide the button, while 5 show it.
        if (adapter.getItemCount() >= 6) {
            addAddressButton.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            addAddressButton.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteSuccess(int position) {
        // The row is removed locally by position. updateEmptyView then re-checks the count, so
        // going from 6 rows to 5 brings the add button back.
        adapter.removeItem(position);
        hideLoading();
        if (adapter.getItemCount() == 0) {
        }
        updateEmptyView();
    }

    @Override
    public void onLoadError(String errorMsg) {
        ToastUtils.show(errorMsg);
        // State 3 is the one whose retry callback, set in initData, calls presenter.start.
        getLoadLayout().setLayoutState(3);
        hideLoading();
    }

    @Override
    public void onActionError(String errorMsg) {
        ToastUtils.show(errorMsg);
        hideLoading();
    }

    @Override
    public void setPresenter(AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_address_book);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading indicator shown here is hidden again by onAddressesLoaded, onLoadError or
        // onActionError.
        if (resultCode == RESULT_OK) {
            //刷新数据
            presenter.refreshAddresses();
            showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setPresenter was never called.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void showDeleteDialog(final int position, final int id) {

        // Each call replaces the dialog field, and both button listeners dismiss through that
        // field, so they act on the newest dialog.
        dialog = new CommonDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage(getResources().getString(R.string.delete_address_notice));
        dialog.setNegativeButton(getResources().getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The loading indicator stays until onDeleteSuccess or onActionError calls
                // hideLoading.
                showLoading();
                //实际删除动作
                presenter.deleteAddress(id);
                presenter.removeAddress(position);
            }
        });
        dialog.show();
    }
}
