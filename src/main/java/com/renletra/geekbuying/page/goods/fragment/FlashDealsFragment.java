/*
 * Shows flash-deal goods in a vertical pull-to-refresh list. isLazyEnabled does the setup: it
 * reads the "flash_type" argument, binds the views, fills the list and returns false. onLazyLoad
 * does nothing. Refresh and load-more fetch nothing and end their indicators after 3000 ms.
 * Tapping any item starts GoodsDetailsActivity with the arguments 0L and false, whatever the
 * position.
 */
package com.renletra.geekbuying.page.goods.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.entities.common.GoodsEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.adapter.FlashDealsAdapter;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.refresh.DefaultRefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FlashDealsFragment extends BaseFragment implements BGARefreshLayout.RefreshDelegate {

    /**
     * The context from onAttach. It is used for the adapter and the refresh header, and is cast to
     * BaseActivity on item taps, so the host must be a BaseActivity.
     */
    private Context context2;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private int flashType; // 活动区的商品类型
    private List<GoodsEntity> goodsList = new ArrayList<>();
    private FlashDealsAdapter adapter;
    private static final String TAG2 = FlashDealsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
    }

    @Override
    protected boolean isLazyEnabled() {
        Bundle arguments = getArguments();
        // Arguments must be present, because they are read without a null check. Bundle.getInt
        // returns 0 when "flash_type" is absent.
        flashType = arguments.getInt("flash_type");
        // Views must be bound first, because initData sets the adapter on recyclerView.
        initViews();
        initData();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flashdeals;
    }

    private void initData() {
        // The list ends with nine rows: entity once, then the same entity2 object added eight
        // times.
        GoodsEntity entity = new GoodsEntity();
        goodsList.add(entity);

        GoodsEntity entity2 = new GoodsEntity();
        goodsList.add(entity2);

        goodsList.add(entity2);
        goodsList.add(entity2);
        goodsList.add(entity2);
        goodsList.add(entity2);
        goodsList.add(entity2);
        goodsList.add(entity2);
        goodsList.add(entity2);

        adapter = new FlashDealsAdapter(context2, goodsList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the details screen with the same fixed arguments for every position.
                GoodsDetailsActivity.start((BaseActivity) context2, 0L, false);
            }
        });
    }

    private void initViews() {
        refreshLayout = (BGARefreshLayout) findView(R.id.refresh);
        // The refresh header is built from the application context rather than the activity.
        DefaultRefreshViewHolder refreshViewHolder = new DefaultRefreshViewHolder(context2.getApplicationContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) findView(R.id.rv_flash_goods);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context2 = context;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    /**
     * Loading already happened in isLazyEnabled.
     */
    @Override
    public void onLazyLoad() {
        return;
    }

    @Override
    public void onRefresh(final BGARefreshLayout bgaRefreshLayout) {
        // Only hides the refresh indicator after 3000 ms; the list is not reloaded.
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
            }
        }, 3000);
    }

    /**
     * Returning true starts the load-more state, which is ended by endLoadingMore() after the
     * delay.
     */
    @Override
    public boolean onLoadMore(final BGARefreshLayout bgaRefreshLayout) {
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endLoadingMore();
            }
        }, 3000);
        return true;
    }

    @Override
    protected String createTag() {
        return TAG2;
    }
}
