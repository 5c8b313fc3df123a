/*
 * Wraps a plain dialog listing coupons and lets the user claim them one at a time. Tapping a row's
 * receive button sends a claim request for that coupon's id. A successful answer marks the coupon
 * as received, redraws its row and shows a toast. A failed answer or an error shows the
 * not-received toast and leaves the coupon unchanged. setData swaps the whole list.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.CouponReceive;
import com.renletra.geekbuying.page.goods.adapter.CouponsListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.base.common.util.ToastUtils;

/**
 * The coupons a goods detail offers; "Get now" claims one (it then shows as received).
 */
public class CouponDialog {

    /**
     * Holds the dialog rather than extending it, so callers open it only through show.
     */
    private final Dialog dialog;
    private final CouponsListAdapter adapter;

    public CouponDialog(Context context, List<CouponsEntity> coupons) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goods_list);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.coupons);
        adapter = new CouponsListAdapter(coupons);
        adapter.addChildClickViewIds(R.id.btn_recive_coupon);
        // The coupon and its position are read when the tap happens and kept for the request's
        // callback.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> receive(adapter.getData().get(position), position));
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setData(List<CouponsEntity> coupons) {
        adapter.setList(coupons);
    }

    public void show() {
        dialog.show();
    }

    private void receive(final CouponsEntity coupon, final int position) {
        // A selected coupon counts as already received, so it sends no second request.
        if (coupon.isSelect()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The server identifies the coupon by its numeric id, sent as text.
        params.put("id", String.valueOf(coupon.getId()));
        new CouponReceive(new CouponReceive.Request(params)).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                CouponReceive.Response response = api.getResponse(CouponReceive.Response.class);
                // A missing or unparsable response is treated like a refusal.
                if (response != null && response.isSuccess) {
                    coupon.setSelect(true);
                    // Redraws by the remembered position, so a list replaced by setData before the
                    // answer arrives could redraw the wrong row.
                    adapter.notifyItemChanged(position);
                    ToastUtils.show(R.string.received);
                } else {
                    ToastUtils.show(R.string.coupon_not_received);
                }
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                // Runs for a failed request, such as a network error, and shows the same message
                // as a refusal.
                ToastUtils.show(R.string.coupon_not_received);
                return Promise.resolve();
            }
        });
    }
}
