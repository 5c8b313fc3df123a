/*
 * Renders rows of an installment table in which row 0 acts as a header. Each row fills four text
 * columns (periods, monthly, total, charges) from one entity, and only the position decides the
 * styling. Row 0 hides its top divider and shows its charges in gray, while every later row shows
 * its charges in the blue selected color. Both colors are resolved once in the constructor, so
 * binding only reads the cached ints.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.InstallmentsEntity;

import java.util.List;

public class InstallmentDetailsAdapter extends RecyclerBaseAdapter<InstallmentsEntity> {
    /**
     * Color ints resolved from resources at construction, so convert does not look them up on
     * every bind.
     */
    private int grayColor;
    private int selectedColor;
    public InstallmentDetailsAdapter(@NonNull Context context, @NonNull List<InstallmentsEntity> list) {
        super(context, list);
        selectedColor = ContextCompat.getColor(getContext(), R.color.blue_157efb);
        grayColor = ContextCompat.getColor(getContext(), R.color.gray_33);
    }

    @Override
    protected void convert(ViewHolder holder, InstallmentsEntity entity, int position) {
        if (entity == null) {
            return;
        }

        View vline = holder.getView(R.id.view_line);
        TextView tvNper = holder.getView(R.id.tv_nper);
        TextView tvMonthly = holder.getView(R.id.tv_monthly);
        TextView tvTotal = holder.getView(R.id.tv_total);
        TextView tvCharges = holder.getView(R.id.tv_charges);
        // The divider sits above each row, so the first row has none; for example positions 0, 1
        // and 2 give GONE, VISIBLE and VISIBLE.
        vline.setVisibility(position == 0? View.GONE: View.VISIBLE);

        tvNper.setText(entity.getNper());
        tvMonthly.setText(entity.getMonthly());
        tvTotal.setText(entity.getTotal());
        tvCharges.setText((entity.getCharges()));

        // Each column is set to bold or normal on every bind, so a recycled view cannot keep the
        // header's bold style on a data row.
        applyTypeface(tvNper, position);
        applyTypeface(tvMonthly, position);
        applyTypeface(tvTotal, position);
        applyTypeface(tvCharges, position);

        // Both branches set a color for the same reason: a recycled header row must lose its gray,
        // and a recycled data row must lose its blue.
        tvCharges.setTextColor(position == 0 ? grayColor: selectedColor);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_installments, parent, false);
        return new ViewHolder(view);
    }
    // the first row is the header and is shown in bold
    private void applyTypeface(TextView text, int position){
        text.setTypeface(Typeface.DEFAULT, position == 0? Typeface.BOLD: Typeface.NORMAL);
    }
}
