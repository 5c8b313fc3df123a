/*
 * Binds installment payment options into a list with one row per option. Each row has a heading
 * that combines the installment count with a pay-in-installments label, and a detail line with
 * that count, the per-installment amount and the total amount. The constructor reads the current
 * country from the global control helper and picks a label text by its country code.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.response.InstalmentsEntity;

import java.util.List;

public class InstalmentPaymentAdapter extends RecyclerBaseAdapter<InstalmentsEntity> {
    /**
     * Chosen once at construction: country code "MX", in any letter case, selects
     * pagar_em_parcelas, and any other code selects pagar_en_cuotas. The constructor needs a
     * current country whose code is not null.
     */
    String paymentText = "";
    private Context context;
    public InstalmentPaymentAdapter(@NonNull Context context, @NonNull List<InstalmentsEntity> list) {
        super(context, list);
        this.context = context;
        if(GlobalControlHelper.getInstance().getCountry().getCode().equalsIgnoreCase("MX")){
            paymentText = this.context.getString(R.string.pagar_em_parcelas);
        }else{
            paymentText = this.context.getString(R.string.pagar_en_cuotas);
        }
    }

    @Override
    protected void convert(ViewHolder holder, InstalmentsEntity entity, int position) {
        // num_string is filled with the installment count followed by the pagar_en_cuotas text.
        holder.setText(R.id.tv_instalment_num, String.format(context.getString(R.string.num_string), entity.getInstalments(),  context.getString(R.string.pagar_en_cuotas)));
        // installment_info_item takes three arguments in this order: the count, the
        // per-installment amount display and the total amount display.
        holder.setText(R.id.tv_instalment_info, String.format(context.getString(R.string.installment_info_item), entity.getInstalments(), entity.getAmountDisplay(), entity.getTotalAmountDisplay()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_instalmentpayment_layout, parent, false);
        return new ViewHolder(view);
    }
}
