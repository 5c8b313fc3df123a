/*
 * Shows a product's image, title, current price and struck-through original price, and lets the
 * user pick a question type and type a message of up to 200 characters to ask about that product.
 * launch packs the product details into intent extras, and initData reads them back under the same
 * keys. initData then asks the presenter for question types, and onQuestionTypes fills the list
 * that the type popup displays. Tapping the type row opens or closes the popup, and picking an
 * entry sets selectedTypeId. submitQuestion checks the inputs, builds a request and hands it to
 * the presenter, whose result arrives in onAskSuccess or onError.
 */
package com.renletra.geekbuying.page.qa;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import core.shared.business.contract.AskQuestionPresenter;
import core.shared.business.contract.AskQuestionView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.AskQuestionPresenterImpl;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.entities.request.QuestionsReqEntity;
import com.renletra.geekbuying.page.qa.adapter.QuestionTypeAdapter;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.widget.ListPopup;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends WhiteBaseActivity implements AskQuestionView , View.OnClickListener {
    /**
     * Assigned only in setPresenter; initData and submitQuestion call it, so that callback must
     * already have run.
     */
    private AskQuestionPresenter presenter;
    private ImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodsPriceView;
    private TextView originPriceView;
    private ImageView typeArrow;
    private TextView typeText;
    private TextView messageCountView;
    private EditText messageEdit;

    /**
     * The product fields are filled from intent extras in initData, and the same values are sent
     * with the question.
     */
    private int goodsId;
    private String goodsUrl;
    private String goodsName;
    private String goodsPrice;
    private String originPrice;

    private List<QestionType> questionTypes;
    /**
     * The value -1 means no type is chosen yet, and submitQuestion refuses to send while it stays
     * -1.
     */
    private int selectedTypeId = -1;

    private ListPopup typePopup;
    private RecyclerView typeRecyclerView;
    private QuestionTypeAdapter typeAdapter;
    /**
     * Tracks whether the type popup should be open. The dismiss listener, the empty-list branch of
     * showTypePopup and the toggle in onClick all reset it.
     */
    private boolean typePopupShowing;
    private RelativeLayout typeLayout;

    /**
     * Builds the popup and its list only on the first call and reuses them afterwards. It opens
     * the popup below the type row only when there are types to show.
     */
    private void showTypePopup() {
        if (questionTypes == null) {
            questionTypes = new ArrayList<>();
        }
        if (typePopup == null) {
            typePopup = new ListPopup.ListPopupBuilder(this).setContentView(R.layout.pop_list_layout)
                    .setWidth(GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(this, 24.0F))
                    .setHeight(-2).setBackgroundAlpha(1.0F).setOnDismissListener(new ListPopup.ListPopupCallback() {
                        @Override
                        public void onDismiss() {
                            typePopupShowing = false;
                        }
                    }).build();
            typeRecyclerView = (RecyclerView) typePopup.findView(R.id.pop_list);
            typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // questionTypes is handed to the adapter by reference; onQuestionTypes refills that same
        // list, so a later load also reaches an adapter that already exists.
        if (typeAdapter == null) {
            typeAdapter = new QuestionTypeAdapter(this,questionTypes);
            typeRecyclerView.setAdapter(typeAdapter);
            typeAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Skips null entries, so tapping one leaves the current selection unchanged.
                    if (questionTypes.get(position) != null) {
                        QestionType type = questionTypes.get(position);
                        selectedTypeId = type.getId();
                        typeText.setText(type.getName());
                        // Closing here lets the dismiss listener clear typePopupShowing, so the
                        // next tap on the type row opens the popup again.
                        typePopup.dismiss();
                    }
                }
            });
        }
        // With no types loaded yet, the flag goes back to false, so the next tap tries to open the
        // popup again instead of trying to close it.
        if (CollectionUtils.isEmpty(questionTypes)) {
            typePopupShowing = false;
            typePopup.dismiss();
        }else {
            // On API level N and above the popup is shifted 12dp to the right; below that level it
            // is anchored with no offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                typePopup.showAsDropDown(typeLayout, DensityUtil.dp2px(this, 12.0F), 0);
            } else {
                typePopup.showAsDropDown( typeLayout, 0, 0);
            }

        }
    }

    /**
     * The extra keys must match the ones initData reads, or the product fields arrive as null or
     * 0.
     */
    public static void launch(Context context,int goodsId,String goodsName,String goodsUrl,String goodsPrice,String originPrice) {
        Bundle extras = new Bundle();
        extras.putInt("goods_id",goodsId);
        extras.putString("goods_name",goodsName);
        extras.putString("goods_url",goodsUrl);
        extras.putString("goods_price",goodsPrice);
        extras.putString("origin_price",originPrice);

        Intent intent = new Intent(context,AskQuestionActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Checks run in order: the type first, then the message. Each failure shows a toast and
     * returns before the loading indicator appears.
     */
    private void submitQuestion() {
        if (selectedTypeId == -1) {
            ToastUtils.show(R.string.question_type);
            return;
        }
        String content = messageEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.question_content);
            return;
        }

        showLoading();
        QuestionsReqEntity entity = new QuestionsReqEntity();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        // With no signed-in user data, the questioner id, name and avatar are simply left unset on
        // the request.
        if (userData != null) {
            entity.setQuestionerId(userData.getId());
            // Uses the username as the display name and falls back to the email when the username
            // is empty.
            entity.setQuestionerName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            entity.setQuestionerAvatar(userData.getImgurl());
        }
        entity.setAdmin(false);
        entity.setProductionId(goodsId);
        entity.setProductionThumbnail(goodsUrl);
        entity.setProductionName(goodsName);
        entity.setQuestionTypeId(selectedTypeId);
        entity.setContent(content);
        // The loading indicator shown above is hidden by whichever of onAskSuccess or onError the
        // presenter calls back.
        presenter.askQuestion(entity);
    }
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_ask_question);
    }

    @Override
    public void initData() {
        getLoadLayout().setLayoutState(2);
        setTitle(R.string.ask_qustion);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                goodsId = extras.getInt("goods_id");
                goodsName = extras.getString("goods_name");
                goodsUrl = extras.getString("goods_url");
                goodsPrice = extras.getString("goods_price");
                originPrice = extras.getString("origin_price");
            }
        }
        // Writes into views that initViews looked up, so initViews must run before this method.
        ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(goodsUrl), goodsImage);

        goodsTitle.setText(goodsName);
        goodsPriceView.setText(goodsPrice);
        originPriceView.setText(originPrice);
        // setFlags replaces all the paint's flags, which is why anti-aliasing is switched back on
        // right after adding the strike-through.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceView.getPaint().setAntiAlias(true);

        // The instance is not stored here; the next call depends on the presenter having been
        // passed back through setPresenter.
        new AskQuestionPresenterImpl(this);
        showLoading();
        // onQuestionTypes and onError each hide the loading indicator shown just above.
        presenter.getQuestionTypes();
    }

    @Override
    protected void initViews() {
        goodsImage = (ImageView) findViewById(R.id.iv_goods);
        goodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        originPriceView = (TextView) findViewById(R.id.tv_goods_origin);
        typeArrow = (ImageView) findViewById(R.id.iv_type_arrow);
        typeText = (TextView) findViewById(R.id.tv_type);
        messageCountView = (TextView) findViewById(R.id.tv_message_count);
        messageEdit = (EditText) findViewById(R.id.et_message);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        // The length filter caps typed or pasted input at 200 characters before the text watcher
        // sees it.
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    @Override
    protected void initListeners() {
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the counter at 200 and trims any longer text. For example, a 205-character
                // text would be cut to its first 200 characters and the counter would show
                // "200/200".
                StringBuilder wordModifier = new StringBuilder(s);
                int resultTmp = wordModifier.length();
                if(resultTmp > 200) {
                    resultTmp = 200;
                }
                if (wordModifier.length() > 200) {
                    wordModifier.delete(200,wordModifier.length());
                    // setText calls this watcher again with the trimmed text, which is then no
                    // longer than 200, so the recursion stops after one step.
                    messageEdit.setText(wordModifier.toString());
                }
                messageCountView.setText(resultTmp+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(this);
        typeLayout.setOnClickListener(this);

    }

    @Override
    public void setPresenter(AskQuestionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type: {
                // When the flag says the popup is open, this closes it. Otherwise the flag is set
                // first, and showTypePopup may clear it again if there are no types.
                if (typePopupShowing) {
                    typePopupShowing = false;
                    typePopup.dismiss();
                } else {
                    typePopupShowing = true;
                    // Covers a popup that is still visible while the flag is false; it is closed
                    // instead of being shown a second time.
                    if (typePopup != null && typePopup.isShowing()) {
                        typePopup.dismiss();
                    } else {
                        showTypePopup();
                    }
                }
                break;
            }
            case R.id.tv_submit: {
                submitQuestion();
                break;
            }
        }
    }

    @Override
    public void showTip(String error) {

    }

    @Override
    public void onQuestionTypes(List<QestionType> list) {
        hideLoading();
        // A null or empty result leaves the previous types in place, but the loading indicator is
        // still hidden.
        if (!CollectionUtils.isEmpty(list)) {
            if (questionTypes == null) {
                questionTypes = new ArrayList<>();
            }
            // Refills the existing list in place rather than replacing it, so an adapter already
            // holding this list sees the new items after the notify call.
            questionTypes.clear();
            questionTypes.addAll(list);
            if (typeAdapter != null) {
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String error) {
        hideLoading();
        ToastUtils.show(error);
    }

    @Override
    public void onAskSuccess() {
        hideLoading();
        ToastUtils.show(R.string.ask_success);
        // Closes the screen once the question is accepted.
        finish();
    }
}
