/*
 * Lists state or city names and colours, in each name, the first case-insensitive match of the
 * current filter keyword. setKeyword only stores the keyword, so the caller must refresh the list
 * for the highlight to change.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;

import java.util.List;

public class CityAdapter extends RecyclerBaseAdapter<String> {

    /**
     * Starts empty. An empty keyword matches at index 0 with length 0, which makes a zero-width
     * span, so nothing is coloured.
     */
    private String keyword = "";

    public CityAdapter(@NonNull Context context, @NonNull List<String> items) {
        super(context, items);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        // Null or empty names are skipped, leaving the recycled view's text.
        if (TextUtils.isEmpty(item)) return;

        TextView tvState = holder.getView(R.id.tv_state);
        tvState.setText(highlight(item));
    }

    /**
     * Example: for "New York" with keyword "york", both strings are lowercased, the match is found
     * at index 4, and characters 4 to 8 are coloured with assist_color. Without a match, the plain
     * text is returned.
     */
    public SpannableString highlight(String string){
        int index = string.toLowerCase().indexOf(keyword.toLowerCase());
        int keywordLen = keyword.length();
        SpannableString s = new SpannableString(string);

        if (index != -1){
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ResourcesCompat.getColor(getContext().getResources(), R.color.assist_color, null));
            s.setSpan(colorSpan,index, index + keywordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_address_state, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The keyword must not be null, since highlight calls toLowerCase on it on every bind.
     */
    public void setKeyword(String filterKeyword) {
        this.keyword = filterKeyword;
    }
}
