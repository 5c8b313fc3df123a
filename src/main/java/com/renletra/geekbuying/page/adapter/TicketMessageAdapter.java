/*
 * Binds ticket messages to rows of item_ticket_message. Each row gets the body text, a reformatted
 * creation time, a background and icon chosen by the message type, and a horizontal strip of
 * attached pictures. setMessages stores the full list plus a preview of at most its first two
 * entries, then shows the preview. showPreview and showAll later switch the adapter's data between
 * those two stored lists without rebuilding them.
 */
package com.renletra.geekbuying.page.adapter;

import lib.base.common.util.CollectionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.MediaEntity;
import com.renletra.geekbuying.entities.response.TicketDetail;
import com.renletra.geekbuying.page.usercenter.adapter.OrderShowReviewPictureAdapter;
import com.renletra.geekbuying.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketMessageAdapter extends RecyclerBaseAdapter<TicketDetail> {

    /**
     * Holds the first two messages of the last list given to setMessages; it is null until
     * setMessages runs.
     */
    private List<TicketDetail> previewList;
/**
 * Holds the full list given to setMessages, which showAll displays.
 */
private List<TicketDetail> allMessages;


    public TicketMessageAdapter(@NonNull Context context, @NonNull List<TicketDetail> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TicketDetail info, final int position) {
        if (info == null) {
            return;
        }
        ImageView ivTicket = (ImageView) viewHolder.getView(R.id.iv_ticket);
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time);
        TextView tvMessageContent = (TextView) viewHolder.getView(R.id.tv_message_content);
        RecyclerView rvPicture = (RecyclerView) viewHolder.getView(R.id.rv_picture);
        LinearLayout llMessage = (LinearLayout) viewHolder.getView(R.id.ll_message);

        // The picture row is set up only when the message has files; with no files the recycled
        // row's adapter is cleared.
        if (!CollectionUtils.isEmpty(info.getFiles())) {
            // Each file URL becomes a MediaEntity of type 0, and the raw URL list is also passed
            // to the picture adapter alongside these entities.
            ArrayList<MediaEntity> pictureList = new ArrayList<>();
            for (String url : info.getFiles()) {
                MediaEntity entity = new MediaEntity();
                entity.setType(0);
                entity.setImgUrl(url);
                pictureList.add(entity);
            }
            // A new picture adapter and layout manager are built on every bind, so a recycled row
            // never keeps the previous message's pictures.
            OrderShowReviewPictureAdapter mPictureAdapter = new OrderShowReviewPictureAdapter(getContext(), pictureList, info.getFiles());

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPicture.setLayoutManager(layoutManager);
            rvPicture.setAdapter(mPictureAdapter);
        } else {
            rvPicture.setAdapter(null);
        }
        // Type "M" hides the ticket icon and uses the f6f6f6 shape; any other type shows the icon
        // on the ecf5ff shape. Both branches set both properties because rows are recycled.
        if (info.getType().equals("M")) {
            ivTicket.setVisibility(View.GONE);
            llMessage.setBackgroundResource(R.drawable.shape_ticket_f6f6f6);
        } else {
            ivTicket.setVisibility(View.VISIBLE);
            llMessage.setBackgroundResource(R.drawable.shape_ticket_ecf5ff);
        }

        // Parses the creation time with the pattern that has a literal T and Z, and shows it as
        // day/month/year with hours, minutes and seconds.
        tvTime.setText(DateUtils.convertFormat(info.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        tvMessageContent.setText(info.getBody());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_message, parent, false);
        return new ViewHolder(itemView);
    }

    public void setMessages(List<TicketDetail> all) {
        this.allMessages = all;
        this.previewList = new ArrayList<>();
        // Copies only indices 0 and 1. Five messages give a two-item preview, one message gives a
        // one-item preview, and an empty list gives an empty preview.
        for (int i = 0; i < all.size(); i++) {
            if (i < 2 ){
                previewList.add(all.get(i));
            }
        }
        showPreview();
    }

    public void showPreview() {
        setData(previewList);
    }

    public void showAll() {
        setData(allMessages);
    }
}
