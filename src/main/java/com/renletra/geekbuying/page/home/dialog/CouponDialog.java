/*
 * Shows the new-user coupons with an email field and a receive button. When the user is signed in
 * and has an email, that email is filled in first. The button sends all the listed coupon ids with
 * the trimmed email in one ReceviceNewUserCoupons request. Success shows a toast and closes the
 * dialog. A rejected request shows the server's message, and a failed request shows the error
 * message, leaving the dialog open in both cases.
 */
package com.renletra.geekbuying.page.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.ReceviceNewUserCoupons;
import com.renletra.geekbuying.page.home.adapter.CouponsNewUserAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.base.common.util.ToastUtils;

/**
 * The new-user coupons offered on the home screen: the list, an e-mail (the signed-in user's to
 * start with) and a button that receives them all (net.ReceviceNewUserCoupons).
 */
public class CouponDialog extends Dialog {

    private final List<CouponsEntity> coupons;

    public CouponDialog(Context context, List<CouponsEntity> coupons) {
        super(context);
        this.coupons = coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_newuser);
        RecyclerView list = findViewById(R.id.rv_coupons);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CouponsNewUserAdapter(coupons));
        EditText email = findViewById(R.id.et_email);
        UserData user = GlobalControlHelper.getInstance().getUserData();
        if (user != null && user.isLogin() && user.getEmail() != null) {
            email.setText(user.getEmail());
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // The email is trimmed but not checked here, so an empty field is sent as "".
        findViewById(R.id.tv_get).setOnClickListener(v -> receive(email.getText().toString().trim()));
    }

    private void receive(String email) {
        ReceviceNewUserCoupons.Request request = new ReceviceNewUserCoupons.Request();
        request.email = email;
        // Every coupon in the list is requested, each id sent as its string form.
        request.Coupons = new ArrayList<>();
        for (CouponsEntity coupon : coupons) {
            request.Coupons.add(String.valueOf(coupon.getId()));
        }
        new ReceviceNewUserCoupons(request).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                ReceviceNewUserCoupons.Response answer = api.getResponse(ReceviceNewUserCoupons.Response.class);
                // On isSuccess false, the server's message is shown and the dialog stays open so
                // the user can retry.
                if (answer.isSuccess) {
                    ToastUtils.show(R.string.coupons_received);
                    dismiss();
                } else {
                    ToastUtils.show(answer.message);
                }
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                ToastUtils.show(error.getMessage());
                return Promise.resolve();
            }
        });
    }
}
