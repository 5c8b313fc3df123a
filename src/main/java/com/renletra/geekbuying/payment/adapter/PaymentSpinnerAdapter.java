/*
 * Supplies spinner rows from a list of strings. The caller sets two indices: startIndex, below
 * which rows are disabled through isEnabled and drawn in the fourth-level colour, and
 * selectedIndex, whose row is drawn blue. Both setters call notifyDataSetChanged so an open
 * drop-down repaints. BaseAdapter's drop-down view falls back to getView, so the closed spinner
 * and its list share the same colouring.
 */
package com.renletra.geekbuying.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renletra.geekbuying.R;

import java.util.List;

/**
 * The drop-down rows of the card forms' spinners (expiry month and year, instalments). Rows before
 * the start index can't be chosen (e.g. months already past this year) and are greyed; the
 * selected row is highlighted.
 */
public class PaymentSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;
    /**
     * Defaults to 0, which leaves every row enabled.
     */
    private int startIndex;
    /**
     * A value of -1 highlights no row.
     */
    private int selectedIndex = -1;

    public PaymentSpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // For example, with startIndex 3, rows 0 to 2 cannot be chosen.
        return position >= startIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; a new one comes from simple_list_item_1, whose root is
        // a TextView.
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        text.setText(items.get(position));
        // The disabled colour wins: a selectedIndex below startIndex is still drawn grey.
        int color = position < startIndex ? R.color.text_color_fourth_level
                : position == selectedIndex ? R.color.blue_157efb : R.color.text_color_first_level;
        text.setTextColor(ContextCompat.getColor(context, color));
        return text;
    }
}
