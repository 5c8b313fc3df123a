/*
 * Shows a ranked list of hot search words with a numbered badge per row. The first three positions
 * get their own badge backgrounds with white text. All later rows share a gray badge with
 * secondary text color.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.db.SearchWord;

import java.util.List;

public class SearchHotAdapter extends RecyclerBaseAdapter<SearchWord> {

    public SearchHotAdapter(@NonNull Context context, @NonNull List<SearchWord> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, SearchWord data, int position) {
        if(data == null) {
            return;
        }

        TextView tvNum = holder.getView(R.id.tv_num);
        TextView tvName = holder.getView(R.id.tv_name);

        // Each case sets both the background and the text color, because holders are reused across
        // positions.
        switch (position) {
            case 0:
                tvNum.setBackgroundResource(R.drawable.shape_hot_1);
                tvNum.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case 1:
                tvNum.setBackgroundResource(R.drawable.shape_hot_2);
                tvNum.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case 2:
                tvNum.setBackgroundResource(R.drawable.shape_hot_3);
                tvNum.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:
                tvNum.setBackgroundResource(R.drawable.shape_gray);
                tvNum.setTextColor(getContext().getResources().getColor(R.color.text_color_second_level));
                break;
        }
        // The rank is shown one-based, so position 0 displays "1".
        tvNum.setText(String.valueOf(position + 1));
        tvName.setText(data.getWord());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_search_hot, parent, false);
        return new ViewHolder(view);
    }

}
