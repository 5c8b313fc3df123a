/*
 * Lists the available languages by native name and shows a check mark on the one matching the
 * app's language. That language is read once from GlobalControlHelper when the adapter is built.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.Language;
import com.renletra.geekbuying.entities.common.LanguageEntity;

import java.util.List;

public class LanguageAdapter extends RecyclerBaseAdapter<LanguageEntity> {

    /**
     * A snapshot taken at construction; a later language change shows only in an adapter created
     * after it.
     */
    private Language currentLanguage;

    public LanguageAdapter(@NonNull Context context, @NonNull List<LanguageEntity> list) {
        super(context, list);
        this.currentLanguage = GlobalControlHelper.getInstance().getLanguage();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(ViewHolder holder, LanguageEntity language, int i) {
        if (language != null) {
            holder.setText(R.id.tv_currency, language.getNativeName());
            ImageView imageView = holder.getView(R.id.iv_select);
            // Matches by exact native-name string. When currentLanguage is null the check mark's
            // visibility is not touched, so a recycled row keeps its last state.
            if (currentLanguage != null) {
                if (language.getNativeName().equals(currentLanguage.getNativeName())) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

}
