/*
 * Binds the user's question entries into the same item_my_qa_layout row as MyAnswerdAdapter,
 * filling product thumbnail, name, converted time, answer count and question text, but sets no
 * click listeners and has no mode.
 */
package com.renletra.geekbuying.page.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class MyQuestionAdapter extends RecyclerBaseAdapter<MyQuestionEntity> {
    private Context context;
    private List<MyQuestionEntity> items;

    public MyQuestionAdapter(@NonNull Context context, @NonNull List<MyQuestionEntity> items) {
        super(context, items);
        this.context = context;
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_qa_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(ViewHolder holder, final MyQuestionEntity item, int position) {
        if (item == null) {
            return;
        }

        //图片
        String pictureUrl = item.getProductionThumbnail();
        // The thumbnail is loaded only for a non-empty value, after passing it through
        // ImageUrlUtils.formatUrl; otherwise the image view is left as is.
        if (!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(pictureUrl), (ImageView) holder.getView(R.id.iv_goods));
        }
        //商品标题
        holder.setText(R.id.tv_goods_title, item.getProductionName());
        //时间
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            // Server time in the yyyy-MM-dd'T'HH:mm:ss'Z' pattern is shown as dd/MM/yyyy HH:mm:ss;
            // an empty time leaves the text unset.
            String timeStr = DateUtils.convertFormat(item.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss");
            holder.setText(R.id.tv_time, timeStr);
        }
        //所有多少人的回答数量
        TextView tvNum = holder.getView(R.id.tv_num);
        // The answer count fills the num_answers format string.
        String string = String.format(context.getResources().getString(R.string.num_answers), item.getAnswerCount());
        tvNum.setText(string);
        //问题内容
        holder.setText(R.id.tv_question_content, item.getContent());
    }

}
