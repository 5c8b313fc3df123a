/*
 * Binds shipping-option rows: name, price or a free-shipping label, delivery days, and the
 * selected state from the entity. Tariff and remote-area details are each shown only when their
 * display text is not empty. Tapping the remote-note icon opens a dialog with the remote amount.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.dialog.CommonDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.FreightsEntity;

import java.util.List;

public class OrderFreightAdapter extends RecyclerBaseAdapter<FreightsEntity> {

    public OrderFreightAdapter(@NonNull Context context, @NonNull List<FreightsEntity> list) {
        super(context, list);
    }

    /**
     * 显示备注弹窗
     */
    private void showRemoteNoteDialog(FreightsEntity btFreightsEntity, View view) {
        // Builds a cancelable dialog whose message fills the remote_note template with the remote
        // amount display; OK just dismisses it.
        final CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setCancelable(true);
        commonDialog.setMessage(String.format(getContext().getString(R.string.remote_note), btFreightsEntity.getRemoteAmountDisplay()));
        commonDialog.setPositiveButton(getContext().getString(R.string.ok), v -> commonDialog.dismiss());
        commonDialog.show();
    }

    /**
     * Suppresses lint's format check for the String.format calls below, each of which passes one
     * value into a resource template.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(ViewHolder holder, final FreightsEntity freightsEntity, int position) {
        // A null entity binds nothing, so a recycled row keeps its earlier content.
        if (freightsEntity != null) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_description = (TextView) holder.getView(R.id.tv_description);
            TextView tv_taxes = (TextView) holder.getView(R.id.tv_taxes);
            ImageView iv_remote_note = (ImageView) holder.getView(R.id.iv_remote_note);
            TextView tv_remoteAmount = (TextView) holder.getView(R.id.tv_remoteAmount);
            RadioButton rb_select = (RadioButton) holder.getView(R.id.rb_select);
            tv_name.setText(freightsEntity.getName());

            // A null or empty price display shows the free_shipping string instead.
            if (TextUtils.isEmpty(freightsEntity.getPriceDisplay())) {//运费价格
                tv_price.setText(getContext().getString(R.string.free_shipping));
            } else {
                tv_price.setText(freightsEntity.getPriceDisplay());
            }

            tv_description.setText(freightsEntity.getDeliverDays());
            // The radio button only mirrors the entity's selected flag; changing the selection is
            // not handled here.
            rb_select.setChecked(freightsEntity.isSelected());

            // The tax line appears only when a tariff display exists, and is then filled through
            // the place_taxes template.
            if (TextUtils.isEmpty(freightsEntity.getTariffAmountDisplay())) {
                tv_taxes.setVisibility(View.GONE);
            } else {
                tv_taxes.setVisibility(View.VISIBLE);
                tv_taxes.setText(String.format(getContext().getString(R.string.place_taxes), freightsEntity.getTariffAmountDisplay()));
            }


            // The icon and its dialog listener are set up only when a remote amount display
            // exists.
            if (TextUtils.isEmpty(freightsEntity.getRemoteAmountDisplay())) {
                iv_remote_note.setVisibility(View.GONE);
            } else {
                iv_remote_note.setVisibility(View.VISIBLE);
                iv_remote_note.setOnClickListener(v -> {
                    showRemoteNoteDialog(freightsEntity, v);
                });
            }


            // Visibility depends on the raw remote amount, not the display value; the text is
            // formatted every time even when the view is hidden.
            tv_remoteAmount.setVisibility(TextUtils.isEmpty(freightsEntity.getRemoteAmount()) ? View.GONE : View.VISIBLE);
            tv_remoteAmount.setText(String.format(getContext().getString(R.string.remote_free_included), freightsEntity.getRemoteAmount()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_order_freight without attaching it to the parent.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_freight, parent, false);
        return new ViewHolder(v);
    }

}
