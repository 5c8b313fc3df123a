/*
 * Shows one goods item from the extras at the top and a two-column grid of similar goods below,
 * fetched once by product id. Loading goes through the base load layout: setting its loading state
 * calls the retry callback, which runs loadSimilarGoods. The reply moves the layout to the empty,
 * content or failure state, and a retry runs the same request again.
 */
package com.renletra.geekbuying.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.adapter.GoodsRecommendGridAdapter;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;

import java.util.ArrayList;
import java.util.List;

import lib.shop.app.net.api.GoodsApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Goods like one goods of the browsing history: that goods on top, the similar goods below.
 */
public class GoodsSimilarActivity extends WhiteBaseActivity {

    /**
     * Only the first page of this size is ever requested; there is no paging past it.
     */
    private static final int PAGE_SIZE = 20;

    private int productId;
    private GoodsRecommendGridAdapter adapter;

    /**
     * The caller passes the name, price and image URL so the header can be filled without a
     * request.
     */
    public static void start(Context context, int productId, String name, String imgUrl, String price) {
        Intent intent = new Intent(context, GoodsSimilarActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("name", name);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_goods_similar);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.similar_goods);
        RecyclerView recycler = findViewById(R.id.rv_similar_goods);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts empty; the grid is filled only by a successful load.
        adapter = new GoodsRecommendGridAdapter(this, new ArrayList<GoodsEntity2>());
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the header stays blank, no load is started and productId stays 0.
        if (extras == null) {
            return;
        }
        productId = extras.getInt("product_id");
        ((TextView) findViewById(R.id.tv_similar_name)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.tv_similar_price)).setText(extras.getString("price"));
        ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(extras.getString("img_url")),
                (ImageView) findViewById(R.id.iv_similar_goods));
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                loadSimilarGoods();
            }
        });
        // the first load: the loading state calls the callback
        getLoadLayout().setLayoutState(1);
    }

    private void loadSimilarGoods() {
        GoodsApi.getSimilarGoods(getTag(), productId, 0, PAGE_SIZE, new JsonCallback<ArrayBaseJson<GoodsEntity2>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<GoodsEntity2> data) {
                // A null body and an empty list are treated alike, both giving the empty state 4;
                // only a non-empty list reaches the adapter.
                List<GoodsEntity2> goods = data == null ? null : data.getData();
                if (goods == null || goods.isEmpty()) {
                    getLoadLayout().setLayoutState(4);
                } else {
                    getLoadLayout().setLayoutState(2);
                    adapter.setData(goods);
                }
            }

            @Override
            protected void onFailure(String message) {
                // Only the layout state changes on failure; the adapter keeps what it held, and a
                // new request comes only through the onRetry callback set in initData.
                getLoadLayout().setLayoutState(3);
            }
        });
    }
}
