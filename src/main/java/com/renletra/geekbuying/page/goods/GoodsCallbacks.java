/*
 * Drives one bottom-sheet dialog for choosing the goods' properties. show builds the dialog once
 * per owning activity and wires its buttons, then calls update. update fills in the goods,
 * attributes and gift box, re-clamps the quantity and calls refreshShipping. The goods, type and
 * quantity fields are shared between these methods, and the click handlers read them at click
 * time, so after an update they act on the newest goods. setCallback must come before show,
 * because every handler calls the callback without a null check.
 */
package com.renletra.geekbuying.page.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AttrEntity;
import com.renletra.geekbuying.entities.common.GiftProductEntity;
import com.renletra.geekbuying.entities.common.GoodsBaseEntity;
import com.renletra.geekbuying.page.goods.adapter.AttributesAdapter;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The goods' property dialog: attribute choice (reloads the goods), free gift, quantity, and the
 * add-to-cart / buy-now buttons, or the stock / arrival notice for goods that can't be bought.
 * Type 0 shows add to cart, 1 buy now, 3 both.
 */
public class GoodsCallbacks {

    public interface Callback {
        void onArrivalNotice();

        void onGiftSelected(boolean selected);

        void onQuantityChanged(int quantity);

        void onBuyNow(String name, int count, double price);

        void onPropertySelected(Map<String, String> properties);

        void onAddToCart(String name, int count, double price);
    }

    /**
     * Used by AttrOptionAdapter to report a tapped option along with its position.
     */
    public interface ItemSelectListener<T> {
        void onItemSelected(int position, T item);
    }

    private Callback callback;
    private Dialog dialog;
    private GoodsBaseEntity goods;
    private int type;
    /**
     * Kept between shows and between goods, and always within 1 to maxQuantity after setQuantity.
     */
    private int quantity = 1;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, GoodsBaseEntity goods, ArrayList<AttrEntity> options, List<GiftProductEntity> gifts, int type) {
        this.type = type;
        // The dialog is reused while the activity stays the same. A different activity gets a new
        // dialog, because the old one belongs to the old window.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_goods_property);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RecyclerView attributes = dialog.findViewById(R.id.rv_attributes);
            attributes.setLayoutManager(new LinearLayoutManager(activity));
            // The buttons pass one step either way, and setQuantity clamps the result. For
            // example, reduce at 1 passes 0 and the quantity stays at 1.
            dialog.findViewById(R.id.tv_reduce).setOnClickListener(v -> setQuantity(quantity - 1));
            dialog.findViewById(R.id.tv_increase).setOnClickListener(v -> setQuantity(quantity + 1));
            ((CheckBox) dialog.findViewById(R.id.cb_gift)).setOnCheckedChangeListener(
                    (button, checked) -> callback.onGiftSelected(checked));
            dialog.findViewById(R.id.tv_dialog_add_cart).setOnClickListener(
                    v -> callback.onAddToCart(this.goods.getName(), quantity, this.goods.getPrice()));
            dialog.findViewById(R.id.tv_dialog_buy_now).setOnClickListener(
                    v -> callback.onBuyNow(this.goods.getName(), quantity, this.goods.getPrice()));
            dialog.findViewById(R.id.tv_dialog_notice).setOnClickListener(v -> {
                // The dialog is dismissed before the notice callback runs.
                dialog.dismiss();
                callback.onArrivalNotice();
            });
        }
        update(goods, options, gifts);
        dialog.show();
    }

    /** Shows the goods (reloaded for other properties) in the open dialog. */
    public void update(GoodsBaseEntity goods, ArrayList<AttrEntity> options, List<GiftProductEntity> gifts) {
        this.goods = goods;
        // Needs a dialog made by show, since the activity comes from the owner that show set.
        // Called before show, dialog is null.
        Activity activity = dialog.getOwnerActivity();
        ImageLoader2.getInstance().loadImage(activity, ImageUrlUtils.formatUrl(goods.getImgUrl()),
                (ImageView) dialog.findViewById(R.id.iv_property_goods));
        ((TextView) dialog.findViewById(R.id.tv_property_name)).setText(goods.getName());
        ((TextView) dialog.findViewById(R.id.tv_property_price)).setText(goods.getPriceDisplay());
        ((TextView) dialog.findViewById(R.id.tv_property_stock)).setText(goods.getStateName());
        // Null options give an empty attribute list instead of a failure.
        AttributesAdapter adapter = new AttributesAdapter(activity, options == null ? new ArrayList<AttrEntity>() : options);
        adapter.setSelectListener(attrs -> callback.onPropertySelected(attrs));
        ((RecyclerView) dialog.findViewById(R.id.rv_attributes)).setAdapter(adapter);
        CheckBox gift = dialog.findViewById(R.id.cb_gift);
        // Hidden when there are no gifts. Its checked state is not reset here.
        gift.setVisibility(gifts == null || gifts.isEmpty() ? View.GONE : View.VISIBLE);
        // Re-clamps to the new goods' limit. For example, quantity 10 with a new maxBuyQty of 5
        // becomes 5, and onQuantityChanged(5) fires.
        setQuantity(Math.min(quantity, maxQuantity()));
        refreshShipping();
    }

    /** Shows the buttons for the goods' state and whether it ships to the chosen country. */
    public void refreshShipping() {
        if (dialog == null || goods == null) {
            return;
        }
        // States 1 and 2 can't be bought, so a notice replaces both buttons. State 1 shows the
        // stock text, and any other notice state shows the arrival text.
        boolean notice = goods.getState() == 1 || goods.getState() == 2;
        View addCart = dialog.findViewById(R.id.tv_dialog_add_cart);
        View buyNow = dialog.findViewById(R.id.tv_dialog_buy_now);
        TextView noticeView = dialog.findViewById(R.id.tv_dialog_notice);
        noticeView.setText(goods.getState() == 1 ? R.string.stock_notice : R.string.arrival_notice);
        noticeView.setVisibility(notice ? View.VISIBLE : View.GONE);
        // Type 1 hides add-to-cart and type 0 hides buy-now, so other types show both. For
        // example, type 1 with state 0 shows only buy-now.
        addCart.setVisibility(!notice && type != 1 ? View.VISIBLE : View.GONE);
        buyNow.setVisibility(!notice && type != 0 ? View.VISIBLE : View.GONE);
        // Goods that don't ship keep their buttons visible but disabled, with the no-ship message
        // shown.
        addCart.setEnabled(!goods.isNoShip());
        buyNow.setEnabled(!goods.isNoShip());
        dialog.findViewById(R.id.tv_no_ship).setVisibility(goods.isNoShip() ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private int maxQuantity() {
        // A maxBuyQty of 0 or less means no set limit, so the cap is 99.
        return goods.getMaxBuyQty() > 0 ? goods.getMaxBuyQty() : 99;
    }

    private void setQuantity(int value) {
        // Clamps to the range 1 to max. For example, 0 becomes 1, and 120 with no limit becomes
        // 99. The text is always rewritten, but the callback fires only on a real change.
        int qty = Math.max(1, Math.min(value, maxQuantity()));
        ((TextView) dialog.findViewById(R.id.tv_quantity)).setText(String.valueOf(qty));
        if (qty != quantity) {
            quantity = qty;
            callback.onQuantityChanged(qty);
        }
    }
}
