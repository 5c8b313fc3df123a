/*
 * Bottom-sheet list of coupons where at most one is applied at a time. Tapping Apply on a coupon
 * toggles it: the selection is cleared, that coupon is marked when it was not applied before, and
 * the listener gets its code. Tapping the applied coupon again clears it and the listener gets an
 * empty string. setApplyEnabled can switch taps off so the list only displays.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.page.usercenter.adapter.PlaceCouponsListAdapter2;

import java.util.List;

/**
 * Bottom list of the coupons an order can use. A coupon's Apply passes its code (Cancel on the
 * applied one passes ""); with apply off the list only shows the coupons.
 */
public class CouponListDialog extends Dialog {

    public interface CouponSelectListener {
        void onCouponSelected(String couponCode);
    }

    private boolean applyEnabled = true;

    @SuppressWarnings("unchecked")
    public CouponListDialog(Context context, final CouponSelectListener listener, List coupons) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.coupons_for_order);
        // No confirm button: each Apply tap reports straight away and the dialog stays open until
        // close.
        findViewById(R.id.tv_dialog_confirm).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        final PlaceCouponsListAdapter2 adapter = new PlaceCouponsListAdapter2((List<CouponsEntity>) coupons);
        adapter.addChildClickViewIds(R.id.btn_apply);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (!applyEnabled) {
                return;
            }
            CouponsEntity coupon = adapter.getData().get(position);
            // Worked out before clearSelection, which resets every coupon, this one included.
            boolean apply = !coupon.isSelect();
            adapter.clearSelection();
            coupon.setSelect(apply);
            // The whole list is redrawn because the previously applied row, wherever it was,
            // changed as well.
            adapter.notifyDataSetChanged();
            // Example: tapping the applied coupon gives apply false, every coupon ends unselected
            // and the listener gets "".
            listener.onCouponSelected(apply ? coupon.getCode() : "");
        });
        list.setAdapter(adapter);
    }

    /** Off: Apply does nothing, the coupons are only shown. */
    public void setApplyEnabled(boolean enabled) {
        applyEnabled = enabled;
    }

    public void close() {
        dismiss();
    }
}
