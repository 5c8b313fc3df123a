/*
 * Shows a subscription form filled in with the e-mail passed in. When the dialog opens, it asks
 * the server whether the account is already subscribed; if so, it shows the state text and
 * disables the button. Tapping the button sends the trimmed text of the field as a new
 * subscription. Success shows a toast and closes the dialog; a refused answer shows the server's
 * message and leaves the dialog open so the address can be changed.
 */
package com.renletra.geekbuying.page.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.Subscribed;
import com.renletra.geekbuying.net.Subscriber;

import java.util.HashMap;
import java.util.Map;

import lib.base.common.util.ToastUtils;

/**
 * The newsletter subscription from the home screen: says so when the account has subscribed
 * (net.Subscribed), otherwise subscribes the e-mail typed (net.Subscriber).
 */
public class SubscribeDialog extends Dialog {

    /**
     * Only the starting text of the field; what is sent is whatever the field holds when the
     * button is tapped.
     */
    private final String email;

    public SubscribeDialog(Activity activity, String email) {
        super(activity);
        this.email = email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        EditText emailEdit = findViewById(R.id.et_email);
        TextView state = findViewById(R.id.tv_state);
        TextView button = findViewById(R.id.tv_subscribe);
        emailEdit.setText(email);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        button.setOnClickListener(v -> subscribe(emailEdit.getText().toString().trim()));
        // Only a true data flag changes the views; a false flag leaves the form usable.
        new Subscribed().send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                if (api.getResponse(Subscribed.Response.class).data) {
                    state.setVisibility(View.VISIBLE);
                    button.setEnabled(false);
                }
                return Promise.resolve();
            }
        });
    }

    private void subscribe(String address) {
        Map<String, String> params = new HashMap<>();
        // No format check happens here, so an empty string is sent as well.
        params.put("email", address);
        new Subscriber(new Subscriber.Request(params)).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                Subscriber.Response answer = api.getResponse(Subscriber.Response.class);
                if (answer.isSuccess) {
                    ToastUtils.show(R.string.subscribe_success);
                    dismiss();
                } else {
                    ToastUtils.show(answer.message);
                }
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                // The error message is shown and the dialog stays open, so the user can try again.
                ToastUtils.show(error.getMessage());
                return Promise.resolve();
            }
        });
    }
}
