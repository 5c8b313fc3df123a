/*
 * Lists the given shipping methods in a new dialog on each show and reports the tapped one to the
 * optional listener. The goods decide whether the adapter treats them as in stock and which
 * ship-between value it gets.
 */
package com.renletra.geekbuying.page.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsBaseEntity;
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;
import com.renletra.geekbuying.page.goods.adapter.ShippingMethodAdapter;

import java.util.List;

/**
 * The shipping methods to the chosen country (with the processing time of goods in stock); a tap
 * chooses one.
 */
public class ShippingMethodDialog {

    public interface OnSelectListener {
        void onSelect(ShippingMethodEntity entity);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * methods must not be null, because isEmpty is called on it directly.
     */
    public void show(Activity activity, final List<ShippingMethodEntity> methods, int countryId, GoodsBaseEntity goods) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goods_list);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.shipping_method);
        // An empty list shows the empty hint instead of rows.
        dialog.findViewById(R.id.tv_dialog_empty).setVisibility(methods.isEmpty() ? View.VISIBLE : View.GONE);
        // Only state 0 counts as in stock. Null goods count as not in stock, with a null
        // ship-between.
        boolean inStock = goods != null && goods.getState() == 0;
        ShippingMethodAdapter adapter = new ShippingMethodAdapter(activity, methods, 0, inStock,
                goods == null ? null : goods.getShipBetween());
        adapter.setOnItemClickListener((view, position) -> {
            // The dialog closes before the listener runs, and a tap with no listener only closes
            // it.
            dialog.dismiss();
            if (onSelectListener != null) {
                onSelectListener.onSelect(methods.get(position));
            }
        });
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        dialog.show();
    }
}
