/*
 * Shows search suggestions, tinting the first case-insensitive match of the current keyword in
 * each word with the assist color.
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
import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;

import java.util.List;

public class SearchAutoCompletionAdapter extends RecyclerBaseAdapter<SearchAutoCompletionEntity> {

    /**
     * Must be set through setKeyword before rows bind, because highlightKeyword dereferences it.
     */
    private String keyword;
    public SearchAutoCompletionAdapter(@NonNull Context context, @NonNull List<SearchAutoCompletionEntity> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, SearchAutoCompletionEntity entity, int position) {
        // Entries with a null or empty word are skipped, and their view is left untouched.
        if(entity == null || TextUtils.isEmpty(entity.getWord())) {
            return;
        }

        TextView textView = holder.getView(R.id.tv_content);
        textView.setText(highlightKeyword(entity.getWord()));
    }

    public SpannableString highlightKeyword(String text) {
        // Both strings are lowercased so the match ignores case. For example, "Phone Case" with
        // the keyword "case" gives begin 6 and end 10, which tints "Case". A missing match gives
        // -1, and then no span is set.
        int begin = text.toLowerCase().indexOf(keyword.toLowerCase());
        int end = begin + keyword.length();
        SpannableString spannableString = new SpannableString(text);
        if (begin != -1) {
            spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.assist_color, null)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_completion, parent, false);
        return new ViewHolder(view);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
