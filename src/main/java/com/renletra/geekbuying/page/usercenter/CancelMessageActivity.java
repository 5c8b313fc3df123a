/*
 * Lets the user give a reason and an optional message for cancelling one order, then submits them
 * and reports back to the caller. The order id comes from the "order" extra (0 when absent) and is
 * passed to the presenter, which holds the reason list, the chosen reason code and the message.
 * The reason dialog reads its choices from the presenter when opened, and the submit button passes
 * the trimmed message before calling submit. A successful cancel, or a back press, returns
 * RESULT_OK with the "is_cancel" flag.
 */
package com.renletra.geekbuying.page.usercenter;

import core.shared.mvp.contract.CancelMessageView;
import core.shared.mvp.contract.CancelPresenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.CancelMessagePresenterImpl;
import com.renletra.geekbuying.entities.response.ReasonsEntity;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.dialog.ReasonDialog;

import java.util.List;

public class CancelMessageActivity extends WhiteBaseActivity implements CancelMessageView, View.OnClickListener {
    private EditText editor;
    private TextView fontCountView, reasonView;
    private CancelPresenter cancelPresenter;
    /**
     * Turns true only in onCancelSuccess, so a back press before any successful cancel reports
     * false.
     */
    private boolean isCancelled = false;

    /**
     * The result returns under request code 100, carrying "is_cancel": true after a successful
     * cancel, false when backed out of.
     */
    public static void startForResult(final Activity context, int orderId) {
        Intent intent = new Intent(context, CancelMessageActivity.class);
        intent.putExtra("order", orderId);
        context.startActivityForResult(intent, 100);
    }

    @Override
    public void setPresenter(CancelPresenter presenter) {
        cancelPresenter = presenter;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoadError() {
        // Shows the load layout's error state, whose retry button calls cancelPresenter.start()
        // again as set up in initData.
        getLoadLayout().setLayoutState(3);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rl_select).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // 文字的改变监听
        editor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Updates the counter on every edit, so "hello" shows "5/100"; only the counter is
                // drawn here.
                fontCountView.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initViews() {
        editor = (EditText) findViewById(R.id.id_editor_detail);
        fontCountView = (TextView) findViewById(R.id.id_editor_detail_font_count);
        reasonView = (TextView) findViewById(R.id.tv_reason);
    }

    @Override
    protected void initData() {
        new CancelMessagePresenterImpl(this);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                cancelPresenter.start();
            }
        });
        cancelPresenter.setOrderId(getIntent().getIntExtra("order", 0));
    }

    @Override
    protected void initContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cancel_message);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_cancel", isCancelled);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select:
                // The dialog gets the current reason list and the selected code, so it can mark
                // the earlier choice when reopened.
                ReasonDialog dialog = new ReasonDialog(this, new ReasonDialog.ReasonSelectListener() {
                    @Override
                    public void onReasonSelected(ReasonsEntity reason) {
                        // The label always shows the chosen reason, but the presenter's code
                        // changes only when the reason has a non-empty code.
                        reasonView.setText(reason.getReason());
                        if (!TextUtils.isEmpty(reason.getCode())) {
                            cancelPresenter.setReasonCode(reason.getCode());
                        }
                    }
                }, cancelPresenter.getReasons(), cancelPresenter.getSelectedReasonCode());
                dialog.show();

                break;
            case R.id.btn_submit:
                // Loading stays on until onCancelSuccess closes the screen or the presenter
                // reports otherwise.
                showLoading();
                cancelPresenter.setMessage(editor.getText().toString().trim());
                cancelPresenter.submit();
                break;
        }
    }

    @Override
    public void showReasons(List<ReasonsEntity> reasons) {
        // The reasons passed in are not used here; the dialog fetches them from the presenter when
        // opened.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    public void onCancelSuccess() {
        hideLoading();
        isCancelled = true;
        // The result is set before finish() so the caller gets "is_cancel" true without a back
        // press.
        setResult(Activity.RESULT_OK, new Intent().putExtra("is_cancel", true));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelPresenter != null) {
            cancelPresenter.detachView();
        }
    }
}
