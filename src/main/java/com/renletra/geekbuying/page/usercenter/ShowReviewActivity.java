/*
 * Shows the reviews of an order's goods as a vertical list. initData parses the goods JSON and the
 * order number from the intent and hands them to the presenter, which answers through showReviews
 * or showError. The load layout's retry callback calls presenter.start() again.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.common.app.contract.ShowReviewPresenter;
import lib.common.app.contract.ShowReviewView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.ShowReviewPresenterImpl;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.entities.common.ShowReviewEntity;
import com.renletra.geekbuying.page.usercenter.adapter.OrderShowReviewAdapter;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShowReviewActivity extends WhiteBaseActivity implements ShowReviewView {
    private static final String TAG = ShowReviewActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ShowReviewPresenter presenter;
    private OrderShowReviewAdapter adapter;

    @Override
    public void showReviews(List<ShowReviewEntity> reviews) {
        // A new adapter is built for every result list, replacing the previous one, and then the
        // load layout is switched to state 2.
        adapter = new OrderShowReviewAdapter(ShowReviewActivity.this, reviews);

        recyclerView.setAdapter(adapter);
        getLoadLayout().setLayoutState(2);

    }

    @Override
    public void showError() {
        // Errors switch the load layout to state 3; a retry then goes through the callback set in
        // initData.
        getLoadLayout().setLayoutState(3);
    }
    @Override
    public void initData() {
        // The presenter field is assigned only in setPresenter, and the calls below rely on it
        // being set after this constructor.
        new ShowReviewPresenterImpl(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The "goods" extra holds a JSON array of GoodsItems. Gson returns null for a missing
        // extra, and that null is passed on to setGoods.
        String goods = getIntent().getStringExtra("goods");
        List<GoodsItems> items = new Gson().fromJson(goods, new TypeToken<List<GoodsItems>>() {
        }.getType());

        // The order value defaults to 0 when the extra is absent.
        int order = getIntent().getIntExtra("order", 0);
        presenter.setGoods(items);
        presenter.setOrder(order);

        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                presenter.start();
            }
        });
        setTitle(R.string.my_review);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_write_review);
    }

    @Override
    protected void initViews() {
        getWindow().setBackgroundDrawable(null);
        recyclerView = (RecyclerView) findViewById(R.id.rv_review);
    }

    @Override
    protected void initListeners() {
        // The activity_write_review layout is reused, so its submit button is hidden and only the
        // list remains.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(ShowReviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before setPresenter was called.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
