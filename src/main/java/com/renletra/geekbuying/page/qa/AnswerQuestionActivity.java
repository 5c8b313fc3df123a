/*
 * Lets the user write and send an answer to one product question. launchQuestion packs the goods
 * id, question id and question text into the intent, and initData reads them back under the same
 * keys, shows the question and creates the presenter. The answer box is held to 300 characters
 * twice, by an input length filter and by a text watcher that also keeps the counter current.
 * Tapping the toolbar submit item builds an answer request from the typed text, the ids and the
 * signed-in user, and hands it to the presenter under a loading indicator. The presenter reports
 * back through onAnswerSuccess, which closes the screen, or onAnswerError, which keeps it open and
 * shows the message.
 */
package com.renletra.geekbuying.page.qa;

import lib.base.common.util.ToastUtils;
import lib.shared.mvp.contract.AnswerQuestionPresenter;
import lib.shared.mvp.contract.AnswerQuestionView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.AnswerQuestionPresenterImpl;
import com.renletra.geekbuying.entities.request.AnswersReqEntity;

/**
 * 回答问题
 */
public class AnswerQuestionActivity extends WhiteBaseActivity implements AnswerQuestionView {

    private TextView questionView;
    private EditText messageInput;
    private TextView messageCountView;
    /**
     * Assigned only in setPresenter; submitAnswer calls it without a null check, so it must be set
     * before the submit item is tapped.
     */
    private AnswerQuestionPresenter presenter;
    private int goodsId;
    private int questionId;
    private String questionContent;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_answer_question);
    }

    @Override
    protected void initViews() {
        getLoadLayout().setLayoutState(2);
        questionView = findViewById(R.id.tv_question);
        messageCountView = findViewById(R.id.tv_message_count);
        messageInput = findViewById(R.id.et_message);
        // Limits typed and pasted text to 300 characters; the watcher in initListeners applies the
        // same limit and reports the count.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        addSubmitMenu();
    }

    private void addSubmitMenu() {
        // Reuses the browse menu layout: its close icon is hidden and its text item becomes the
        // submit button.
        View menuView = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu, null);
        setToolbarRightView(menuView);
        ImageView close = menuView.findViewById(R.id.iv_browse_close);
        close.setVisibility(View.GONE);
        TextView submitText = menuView.findViewById(R.id.tv_menu_item);
        submitText.setVisibility(View.VISIBLE);
        submitText.setText(getResources().getString(R.string.submit));
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();
            }
        });
    }

    @Override
    protected void initListeners() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is capped at 300; a 305-character text has its last 5 characters cut
                // and written back, which fires this watcher again with 300 characters, so the
                // counter reads 300/300.
                StringBuilder builder = new StringBuilder(s);
                int textLength = builder.length() > 300 ? 300 : builder.length();
                if (builder.length() > 300) {
                    builder.delete(300, builder.length());
                    messageInput.setText(builder.toString());
                }
                messageCountView.setText(textLength + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        setTitle(R.string.my_answers);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle data = intent.getExtras();
            if (null != data) {
                // Keys must match launchQuestion, spelling included; a missing key leaves an id at
                // 0 and the content null.
                goodsId = data.getInt("goods_id");
                questionId = data.getInt("qestions_id");
                questionContent = data.getString("qestions_content");
            }
        }
        questionView.setText(questionContent);
        // The new presenter is not kept here; the presenter field gets its value only through
        // setPresenter.
        new AnswerQuestionPresenterImpl(this);
    }

    public static void launchQuestion(Context context, int goods_id, int qestions_id, String qestions_content) {
        Bundle data = new Bundle();
        data.putInt("goods_id", goods_id);
        data.putInt("qestions_id", qestions_id);
        data.putString("qestions_content", qestions_content);
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    private void submitAnswer() {
        String answerContent = messageInput.getText().toString();
        // Only null or zero-length text is refused; whitespace-only text is sent as typed.
        if (TextUtils.isEmpty(answerContent)) {
            ToastUtils.show(R.string.answers_content);
            return;
        }
        AnswersReqEntity answersReqEntity = new AnswersReqEntity();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        // Without a signed-in user the answerer id, name and avatar stay unset; otherwise the name
        // falls back to the email when the username is empty.
        if (null != userData) {
            answersReqEntity.setAnswererId(userData.getId());
            answersReqEntity.setAnswererName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            answersReqEntity.setAnswererAvatar(userData.getImgurl());
        }
        answersReqEntity.setAdmin(false);
        answersReqEntity.setProductId(goodsId);
        answersReqEntity.setQuestionId(questionId);
        answersReqEntity.setContent(answerContent);
        // The indicator is cleared by onAnswerSuccess or onAnswerError, whichever the presenter
        // calls back.
        showLoading();
        presenter.postAnswer(answersReqEntity);
    }

    @Override
    public void onAnswerSuccess() {
        hideLoading();
        ToastUtils.show(R.string.answers_success);
        // Success closes the screen; on error it stays open with the typed text kept for another
        // try.
        finish();
    }

    @Override
    public void onAnswerError(String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void setPresenter(AnswerQuestionPresenter presenter) {
        this.presenter = presenter;
    }
}
