/*
 * Renders reply comments as list rows. convert hands each entity to bindReplyView, which fills the
 * avatar, name, time and content of a row inflated from item_reply_comment_layout, using the
 * context kept at construction. Content is shown as plain text when the reply target type is 1.
 * Otherwise it is cut on a tag into a quote and a reply, and both are rendered as HTML through the
 * reply_content string resource.
 */
package com.renletra.geekbuying.page.qa.adapter;

import android.content.Context;
import android.text.Html;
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
import com.renletra.geekbuying.entities.common.ReplyCommentEntity;
import com.renletra.geekbuying.util.DateUtils;

import java.util.List;

public class ReplyCommentAdapter extends RecyclerBaseAdapter<ReplyCommentEntity> {

    private Context context;
    private List<ReplyCommentEntity> replies;
    public ReplyCommentAdapter(@NonNull Context context, @NonNull List<ReplyCommentEntity> replies) {
        super(context, replies);
        this.context = context;
        this.replies = replies;
    }

    private void bindReplyView(ViewHolder holder, ReplyCommentEntity entity, int position) {

        if (entity == null) {
            return;
        }
        // An empty avatar URL falls back to the bundled review avatar icon instead of going to
        // ImageLoader2.
        if (!TextUtils.isEmpty(entity.getReplierAvatar())) {
            ImageLoader2.getInstance().loadImage(context, entity.getReplierAvatar(), (ImageView) holder.getView(R.id.iv_avatar));
        } else {
            ((ImageView) holder.getView(R.id.iv_avatar)).setImageResource(R.mipmap.icon_avatar_review);
        }

        if (!TextUtils.isEmpty(entity.getReplierName())) {
            holder.setText(R.id.tv_name, entity.getReplierName());
        }

        // Times arrive as ISO-style UTC strings with a literal Z and are shown as day/month/year
        // with seconds. An empty time leaves tv_time untouched.
        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        }
        TextView reply = (TextView) holder.getView(R.id.tv_content);
        if (entity.getReplyTargetType() == 1) {
            holder.setText(R.id.tv_content, entity.getContent());
        } else {
            // content is split on the tag into the quoted part and the reply text
            String q = "";
            String result = "";
            String content = entity.getContent();
            // String.split drops trailing empty pieces. So "A</gktag>" yields one element, while
            // "A</gktag>B" yields q "A" and result "B". Content must be non-null here, because
            // split is called on it.
            String[] arr = content.split("</gktag>");
            int arrLen = arr.length;
            if (arrLen > 2) {
                String contentTmp = "";
                for (int i = 1; i < arrLen - 1; i ++) {
                    if (!contentTmp.contains(arr[i])) {

                    }
                }
                // With three or more pieces, only the first piece is kept as the quote and the
                // reply text stays empty.
                q = arr[0];
                result = "";
            } else {
                if (arrLen == 1) {
                    // A single piece, such as content with no tag at all, becomes the reply text
                    // and leaves the quote empty.
                    result = arr[0];
                } else if (arrLen == 2) {
                    q = arr[0];
                    result = arr[1];
                }
            }
            // A colon is always appended to the quote, so with one piece the first format argument
            // is just ":". The two values are passed as the format arguments of reply_content, and
            // the result is parsed as HTML.
            reply.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.reply_content), q + ":", result)));
        }
    }

    @Override
    protected void convert(ViewHolder holder, ReplyCommentEntity entity, int position) {
        bindReplyView(holder, entity, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_reply_comment_layout, parent, false);
        return new ViewHolder(view);
    }
}
