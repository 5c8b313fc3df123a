/*
 * Drives the message-center list, which mixes category header rows with individual message cards
 * for orders, image messages and coupons. Each row's view type is the entity's adapterType:
 * onCreateViewHolder inflates a layout for that type, and convert sends the row to the matching
 * bind method. Header rows show a count badge and open a category screen or the ticket page. On a
 * card click, the matching screen opens, and when an OnMessageReadListener is set the id is
 * reported, the entity is flagged read, its unread dot is hidden and MessageCenterHelper is
 * refreshed. Coupon cards store their layout's default background and text colours in view tags,
 * so a recycled view can undo the expired styling.
 */
package com.renletra.geekbuying.page.msgcenter.adapter;

import lib.base.common.util.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.MessagesEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.renletra.geekbuying.page.msgcenter.OrderMsgActivity;
import com.renletra.geekbuying.page.msgcenter.PromotionMsgActivity;
import com.renletra.geekbuying.page.msgcenter.SysMessageActivity;
import com.renletra.geekbuying.page.usercenter.CouponsListActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.util.BannerRouter;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;

import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;

import java.util.List;

public class MessageCenterAdapter extends RecyclerBaseAdapter<MessagesEntity> {
    /**
     * Optional; when it is null, clicks still navigate but no message is reported or flagged as
     * read.
     */
    private OnMessageReadListener listener;

    public MessageCenterAdapter(@NonNull Context context, @NonNull List<MessagesEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Header types 100–103 share one layout. Types 1 and 5 share the order layout, and
        // bindOrderItem tells them apart by adapterType.
        View view = null;
        switch (viewType) {
            case 100:
            case 101:
            case 102:
            case 103:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_top_layout, viewGroup, false);
                break;
            case 1:
            case 5:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_order_layout, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_promotion_layout, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_counpns_layout, viewGroup, false);
                break;
            case 4:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_ticket_layout, viewGroup, false);

            default:
                break;
        }

        return new ViewHolder(view);
    }

    public void setOnMessageReadListener(OnMessageReadListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Reads adapterType only when the position lies inside the data list; an empty list or a
        // position past its end falls back to the base adapter's type.
        if (!CollectionUtils.isEmpty(getData()) && getData().size() > position) {
            return getData().get(position).getAdapterType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, MessagesEntity model, int position) {
        // A null entity binds nothing, so the holder keeps whatever it showed from its previous
        // binding.
        if (model == null) {
            return;
        }
        // Uses the same adapterType that getItemViewType returned, so each bind method finds the
        // view ids of the layout inflated for it.
        int viewType = model.getAdapterType();
        switch (viewType) {
            case 100:
            case 101:
            case 102:
            case 103:
                bindTopItem(viewHolder, model, position);
                break;
            case 1:
            case 5:
                bindOrderItem(viewHolder, model);
                break;
            case 2:
                bindImageMessageItem(viewHolder, model);
                break;
            case 3:
                bindCouponItem(viewHolder, model);
                break;
            case 4:
                bindTicketItem(viewHolder, model);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定顶部类型的类
     *
     * @param viewHolder ViewHolder
     * @param model      model
     * @param position   position
     */
    private void bindTopItem(ViewHolder viewHolder, final MessagesEntity model, int position) {
        // These ids exist only in item_message_top_layout, which is inflated for types 100–103.
        LinearLayout llItem = (LinearLayout) viewHolder.getView(R.id.ll_top_item);
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
        TextView tvNumber = (TextView) viewHolder.getView(R.id.tv_msg_num);
        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);

        // Each header type sets its own icon, title and click target. Types 100–102 open a
        // message-category activity, and type 103 opens the ticket web page.
        switch (model.getAdapterType()) {
            case 100:
                ivIcon.setImageResource(R.mipmap.icon_promotion);
                tvTitle.setText(R.string.promo_notices);
                llItem.setOnClickListener(v -> openPromotionMessages(v));
                break;
            case 101:
                ivIcon.setImageResource(R.mipmap.icon_express);
                tvTitle.setText(R.string.order_shipping);
                llItem.setOnClickListener(v -> openOrderMessages(v));
                break;
            case 102:
                ivIcon.setImageResource(R.mipmap.icon_system);
                tvTitle.setText(getContext().getResources().getString(R.string.system_messages));
                llItem.setOnClickListener(v -> openSystemMessages(v));
                break;
            case 103:
                ivIcon.setImageResource(R.mipmap.ic_ticket_message);
                tvTitle.setText(getContext().getResources().getString(R.string.ticket));
                llItem.setOnClickListener(v -> openTicketCenter(v));
                break;
            default:
                break;
        }

        // The badge shows only for a positive count: a count of 3 shows "3", while 0 hides the
        // badge.
        if (model.getMessageCount() > 0) {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(String.valueOf(model.getMessageCount()));
        } else {
            tvNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定优惠券
     *
     * @param viewHolder holder
     * @param model      MessagesEntity
     */
    private void bindCouponItem(ViewHolder viewHolder, final MessagesEntity model) {
        // The push date is parsed with a UTC ISO-style pattern and shown as day/month/year with
        // time.
        viewHolder.setText(R.id.tv_title_time, DateUtils.convertFormat(model.getPushDate(),
                "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        viewHolder.setTextRes(R.id.tv_title, R.string.coupon_notice);

        ImageView ivRead = (ImageView) viewHolder.getView(R.id.iv_is_read);
        View ivArrow = viewHolder.getView(R.id.iv_more);
        RelativeLayout rlBackground = (RelativeLayout) viewHolder.getView(R.id.ll_use_state);
        TextView tvCouponDescription = (TextView) viewHolder.getView(R.id.tv_coupon_description);
        TextView tvOffMin = (TextView) viewHolder.getView(R.id.tv_coupon_off_min);
        TextView tvOffDiscount = (TextView) viewHolder.getView(R.id.tv_coupon_off_discount);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tvRange = (TextView) viewHolder.getView(R.id.tv_range);
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time);
        TextView tvUse = (TextView) viewHolder.getView(R.id.tv_use);
        TextView tvDetails = (TextView) viewHolder.getView(R.id.tv_view_details);
        TextView tvValidOrder = (TextView) viewHolder.getView(R.id.tv_valid_order);
        TextView tvMinProduct = (TextView) viewHolder.getView(R.id.tv_min_product);
        TextView tvNotice = (TextView) viewHolder.getView(R.id.tv_coupons_notice);
        TextView tvCode = (TextView) viewHolder.getView(R.id.tv_code);
        // The coupon card never shows the more arrow.
        ivArrow.setVisibility(View.GONE);

        // The code, name, period and message all come from getBriefEntity() with no null check, so
        // a coupon message needs a brief entity.
        tvCode.setText(getContext().getString(R.string.code).concat(model.getBriefEntity().getCode()));
        tvName.setText(model.getBriefEntity().getName());
        tvTime.setText(getContext().getString(R.string.valid_time).concat(model.getBriefEntity().getPeriod()));
        tvNotice.setText(model.getBriefEntity().getMessage());

        // The unread dot follows the read flag, but the expired check below hides it whatever the
        // read state.
        if (model.isRead()) {
            ivRead.setVisibility(View.GONE);
        } else {
            ivRead.setVisibility(View.VISIBLE);
        }
        if (model.isExpired()) {
            ivRead.setVisibility(View.GONE);
        }

        // 按优惠券类型设置显示内容
        switch (model.getBriefEntity().getType()) {
            // Type 0 shows the amount with the minimum-spend label. The order-minimum and
            // product-minimum rows appear only when their strings are non-empty, though their text
            // is set either way.
            case 0:
                tvCouponDescription.setText(model.getBriefEntity().getAmount());
                tvOffDiscount.setVisibility(View.GONE);
                tvOffMin.setVisibility(View.VISIBLE);
                tvMinProduct.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getProductPriceMin()) ? View.GONE : View.VISIBLE);
                tvValidOrder.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getOrderAmountMin()) ? View.GONE : View.VISIBLE);
                tvRange.setVisibility(View.GONE);

                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, model.getBriefEntity().getOrderAmountMin()));
                tvMinProduct.setText(getContext().getString(R.string.min_product_price, model.getBriefEntity().getProductPriceMin()));

                break;
            // Type 1 shows the numeric discount as text with the discount label, and uses the same
            // conditional minimum rows as type 0.
            case 1:
                tvCouponDescription.setText(String.valueOf(model.getBriefEntity().getDiscount()));
                tvOffDiscount.setVisibility(View.VISIBLE);
                tvOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.GONE);
                tvValidOrder.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getOrderAmountMin()) ? View.GONE : View.VISIBLE);
                tvMinProduct.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getProductPriceMin()) ? View.GONE : View.VISIBLE);

                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, model.getBriefEntity().getOrderAmountMin()));
                tvMinProduct.setText(getContext().getString(R.string.min_product_price, model.getBriefEntity().getProductPriceMin()));

                break;
            // Type 2 shows only the amount plus the product range line; both minimum rows are
            // hidden.
            case 2:
                tvCouponDescription.setText(model.getBriefEntity().getAmount());
                tvOffDiscount.setVisibility(View.GONE);
                tvOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.VISIBLE);
                tvValidOrder.setVisibility(View.GONE);
                tvMinProduct.setVisibility(View.GONE);
                tvRange.setText(model.getBriefEntity().getProductName());

                break;
            // Type 3 reuses the two minimum rows: the order row shows fullAmount as the spend
            // threshold, and the product row shows maxAmount through the max_reduction string.
            // Each row appears only when its value is non-empty.
            case 3:
                tvCouponDescription.setText(model.getBriefEntity().getAmount());
                tvOffDiscount.setVisibility(View.GONE);
                tvOffMin.setVisibility(View.VISIBLE);
                tvOffDiscount.setVisibility(View.GONE);
                tvRange.setVisibility(View.GONE);
                tvMinProduct.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getMaxAmount()) ? View.GONE : View.VISIBLE);
                tvValidOrder.setVisibility(TextUtils.isEmpty(model.getBriefEntity().getFullAmount()) ? View.GONE : View.VISIBLE);


                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, model.getBriefEntity().getFullAmount()));
                tvMinProduct.setText(getContext().getString(R.string.max_reduction, model.getBriefEntity().getMaxAmount()));
                break;
            default:
                // Any other coupon type shows the amount, or the discount when the amount is
                // empty, and hides every optional row.
                tvCouponDescription.setText(!TextUtils.isEmpty(model.getBriefEntity().getAmount()) ? model.getBriefEntity().getAmount() : String.valueOf(model.getBriefEntity().getDiscount()));
                tvOffDiscount.setVisibility(View.GONE);
                tvOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.GONE);
                tvValidOrder.setVisibility(View.GONE);
                tvMinProduct.setVisibility(View.GONE);
                break;
        }

        // Runs before the expired styling so that the first bind of this view records the layout's
        // own background and colours. Saving after a grey bind would make grey the default that
        // restoreDefaultStyle brings back.
        saveDefaultStyle(rlBackground, tvName, tvRange, tvTime, tvValidOrder, tvMinProduct, tvUse, tvDetails, tvNotice);
        // Expired coupons get the expiration title, the used background and muted text colours.
        // Because the views are recycled, a later non-expired bind depends on restoreDefaultStyle
        // to undo this.
        if (model.isExpired()) {
            viewHolder.setTextRes(R.id.tv_title, R.string.coupon_expiration_notice);
            rlBackground.setBackgroundResource(R.mipmap.ic_coupons_used);

            tvName.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvRange.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvTime.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvValidOrder.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvMinProduct.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));

            tvUse.setTextColor(getContext().getResources().getColor(R.color.text_color_third_level));
            tvDetails.setTextColor(getContext().getResources().getColor(R.color.text_color_third_level));
            tvNotice.setTextColor(getContext().getResources().getColor(R.color.text_color_third_level));
        } else {
            // The coupon title was already reset above, so only the background and text colours
            // need restoring here.
            restoreDefaultStyle(rlBackground, tvName, tvRange, tvTime, tvValidOrder, tvMinProduct, tvUse, tvDetails, tvNotice);
        }

        // Navigation happens only for coupons that have not expired: openType 0 opens the coupon
        // list, and any other value goes to BannerRouter with the open name and args. Marking as
        // read does not depend on expiry, only on a listener being set.
        viewHolder.getView(R.id.ll_message).setOnClickListener(v -> {
            // 已读操作
            if (!model.isExpired()) {
                if (model.getOpenType() == 0) {
                    getContext().startActivity(new Intent(getContext(), CouponsListActivity.class));
                } else {
                    BannerRouter.route(getContext(), model.getOpenType(),
                            model.getOpenName(), model.getOpenArgs());
                }
            }

            if (listener != null) {
                // The id is reported first. The entity and dot are then updated locally so that
                // the row looks read without a rebind.
                listener.onMessageRead(model.getId());
                model.setRead(true);
                ivRead.setVisibility(View.GONE);
                MessageCenterHelper.getInstance().refresh();
            }
        });
    }

    /**
     * Uses R.id.ll_use_state as the tag key on the background and on every text view. Only the
     * background's tag is checked, so all colours are captured once, together with it, on the
     * first bind. The drawable is wrapped in a one-element array so that restore can recognise it
     * with instanceof.
     */
    private void saveDefaultStyle(View background, TextView... views) {
        if (background.getTag(R.id.ll_use_state) == null) {
            background.setTag(R.id.ll_use_state, new Drawable[]{background.getBackground()});
            for (TextView view : views) {
                view.setTag(R.id.ll_use_state, view.getTextColors());
            }
        }
    }

    /**
     * Reapplies whatever saveDefaultStyle stored. A view with no saved tag of the expected type
     * keeps its current background or colours.
     */
    private void restoreDefaultStyle(View background, TextView... views) {
        Object saved = background.getTag(R.id.ll_use_state);
        if (saved instanceof Drawable[]) {
            background.setBackground(((Drawable[]) saved)[0]);
        }
        for (TextView view : views) {
            Object colors = view.getTag(R.id.ll_use_state);
            if (colors instanceof ColorStateList) {
                view.setTextColor((ColorStateList) colors);
            }
        }
    }

    /**
     * 订单信息
     */
    private void bindOrderItem(ViewHolder viewHolder, MessagesEntity model) {
        // Uses the same date conversion as the coupon card, here into tv_time.
        viewHolder.setText(R.id.tv_time, DateUtils.convertFormat(model.getPushDate(),
                "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        ImageView ivRead = (ImageView) viewHolder.getView(R.id.iv_is_read);
        viewHolder.setText(R.id.tv_content, model.getBriefEntity().getMessage());

        // Type 5 hides the shipping and tracking rows and uses the awaiting-payment title. Type 1
        // fills them, and the tracking row and copy button use the order id.
        if (model.getAdapterType() == 5) {
            viewHolder.getView(R.id.ll_shipp_method).setVisibility(View.GONE);
            viewHolder.getView(R.id.ll_tracking).setVisibility(View.GONE);
            viewHolder.setTextRes(R.id.tv_title, R.string.wait_payment);
        } else {
            viewHolder.setTextRes(R.id.tv_title, R.string.order_shipped);
            viewHolder.setText(R.id.tv_method, model.getBriefEntity().getShippingMethod());
            viewHolder.setText(R.id.tv_tracking, String.valueOf(model.getBriefEntity().getOrderId()));
            // 点击事件
            viewHolder.getView(R.id.iv_coye).setOnClickListener(v -> copyTrackingNumber(model, v));
        }

        // An expired order message never shows the unread dot, whatever its read state.
        ivRead.setVisibility(model.isRead() ? View.GONE : View.VISIBLE);
        if (model.isExpired()) {
            ivRead.setVisibility(View.GONE);
        }

        // 点击效果
        viewHolder.getView(R.id.ll_message).setOnClickListener(v -> openOrderDetails(model, ivRead, v));
    }


    /**
     * 图片类型
     */
    private void bindImageMessageItem(ViewHolder viewHolder, MessagesEntity model) {
        // 设置自定义图片大小
        int width = GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(getContext(), 32.0F);
        // The image box keeps a 2.44:1 ratio across the screen width minus 32dp, with an 80dp
        // floor. For example, at 1080px wide and density 3, the width is 1080 − 96 = 984 and the
        // height is 403, which is above the 240px floor.
        int itemHeight = (int) (width / 2.44f);
        int minHeight = DensityUtil.dp2px(getContext(), 80.0F);
        if (itemHeight < minHeight) {
            itemHeight = minHeight;
        }

        viewHolder.setText(R.id.tv_time, DateUtils.convertFormat(model.getPushDate(),
                "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
        TextView tvExpired = (TextView) viewHolder.getView(R.id.tv_expired);
        tvTitle.setText(model.getSubject());

        ImageView ivImg = (ImageView) viewHolder.getView(R.id.iv_img);

        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
        tvContent.setText(model.getBriefEntity().getMessage());

        ImageView ivRead = (ImageView) viewHolder.getView(R.id.iv_is_read);


        FrameLayout flImg = (FrameLayout) viewHolder.getView(R.id.fl_img);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        // Replaces fl_img's layout params on every bind. Their LinearLayout.LayoutParams type
        // assumes that the frame sits inside a LinearLayout.
        flImg.setLayoutParams(layoutParams);

        if (model.isRead()) {
            ivRead.setVisibility(View.GONE);
        } else {
            ivRead.setVisibility(View.VISIBLE);
        }

        // The raw image value goes through ImageUrlUtils.formatUrl before ImageLoader2 loads it
        // into the view.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(model.getImage()), ivImg);

        // An expired image message shows the expired label and drops the unread dot. Its click
        // handler then does nothing.
        if (model.isExpired()) {
            tvExpired.setVisibility(View.VISIBLE);
            ivRead.setVisibility(View.GONE);
        } else {
            tvExpired.setVisibility(View.GONE);
        }
        // 点击消息
        viewHolder.getView(R.id.ll_message).setOnClickListener(v -> handleSysMessageClick(model, ivRead, v));
    }

    /**
     * 绑定工单业务消息
     */
    private void bindTicketItem(ViewHolder viewHolder, MessagesEntity model) {

    }

    /**
     * 促销消息
     *
     * @param v 点击效果view
     */
    private void openPromotionMessages(View v) {
        // Starts the activity from the adapter's context. The clicked view is not used.
        getContext().startActivity(new Intent(getContext(), PromotionMsgActivity.class));
    }

    /**
     * 订单消息
     *
     * @param view view
     */
    private void openOrderMessages(View view) {
        getContext().startActivity(new Intent(getContext(), OrderMsgActivity.class));
    }

    /**
     * 系统消息
     *
     * @param view view
     */
    private void openSystemMessages(View view) {
        getContext().startActivity(new Intent(getContext(), SysMessageActivity.class));
    }

    /**
     * 打开ticket 信息
     *
     * @param view view
     */
    private void openTicketCenter(View view) {
        // The ticket URL is built from the signed-in user's email in GlobalControlHelper's user
        // data, and BrowseActivity opens it under the ticket title.
        BrowseActivity.startTicket(getContext(), getContext().getString(R.string.ticket),
                ApiUrls.getTicketUrl(GlobalControlHelper.getInstance().getUserData().getEmail()));

    }

    /**
     * 复制
     *
     * @param model model
     * @param v     view
     */
    private void copyTrackingNumber(MessagesEntity model, View v) {
        // Copies the order id, which is the same value the tracking row shows. If the clipboard
        // service is null nothing is copied, but the success toast still appears.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将订单号放到剪切板中
        ClipData mClipData = ClipData.newPlainText("Label", String.valueOf(model.getBriefEntity().getOrderId()));
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
        ToastUtils.show(R.string.copy_success);
    }

    /**
     * 打开订单详情
     *
     * @param model   model
     * @param ivRead  ImageView
     * @param v view
     */
    private void openOrderDetails(MessagesEntity model, ImageView ivRead, View v) {
        // Details open for every order message, expired or not. The read bookkeeping below runs
        // only when a listener is set.
        OrderDetailsActivity.start(getContext(), model.getBriefEntity().getOrderId());

        if (listener != null) {
            listener.onMessageRead(model.getId());
            model.setRead(true);
            ivRead.setVisibility(View.GONE);
            MessageCenterHelper.getInstance().refresh();

        }
    }

    /**
     * Receives the message's entity id. Callers invoke it before the entity's local read flag is
     * set.
     */
    public interface OnMessageReadListener {
        void onMessageRead(int id);
    }

    /**
     * 图片消息点击
     *
     * @param model   model
     * @param ivRead  ImageView
     * @param v       view
     */
    private void handleSysMessageClick(MessagesEntity model, ImageView ivRead, View v) {
        // 未过期才打开并标记已读
        if (!model.isExpired()) {
            // Only an image message that has not expired routes through BannerRouter and is marked
            // read. An expired one ignores the click, while coupon and order clicks mark a message
            // read even when it has expired.
            BannerRouter.route(getContext(), model.getOpenType(),
                    model.getOpenName(), model.getOpenArgs());
            if (listener != null) {
                listener.onMessageRead(model.getId());
                MessageCenterHelper.getInstance().refresh();
                model.setRead(true);
                ivRead.setVisibility(View.GONE);
            }
        }
    }



}
