/*
 * Hosts the cart on its own screen by putting a fresh CartFragment into fl_cart.
 */
package com.renletra.geekbuying.page.goodscart;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.page.home.fragment.CartFragment;

/** The cart on its own screen: CartFragment with its back button. */
public class GoodsCartActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_goods_cart);
    }

    @Override
    protected void initData() {
        // replace, rather than add, keeps one CartFragment in the container even if this runs
        // again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_cart, CartFragment.newInstance())
                .commit();
    }
}
