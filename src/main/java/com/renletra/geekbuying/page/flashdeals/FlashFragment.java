/*
 * Shows two pages of flash deals in a ViewPager2, each page a FlashChildFragment, with a TabLayout
 * kept in step by TabLayoutMediator. Page 0 is built with type "0" (on sale now) and page 1 with
 * type "1" (coming soon); tabTitles gives the matching labels by the same index. The child
 * fragments are created once and the pager adapter returns them.
 */
package com.renletra.geekbuying.page.flashdeals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class FlashFragment extends BaseFragment {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private int[] tabTitles = {R.string.on_sale_now, R.string.coming_soon};
    private Fragment[] childFragments;

    @Override
    protected boolean isLazyEnabled() {
        viewPager = findView(R.id.view_pager);
        tabLayout = findView(R.id.tabs);
        // The array length sets both the page count and the indexes used for tabTitles, so the two
        // arrays must keep the same size.
        childFragments = new Fragment[2];
        childFragments[0] = FlashChildFragment.newInstance("0");
        childFragments[1] = FlashChildFragment.newInstance("1");
        setupViewPager();
        return false;
    }

    private void setupViewPager() {
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the instances built earlier rather than new ones, so each page keeps the
                // type from its arguments.
                return childFragments[position];
            }

            @Override
            public int getItemCount() {
                return childFragments.length;
            }
        });

        // attach must run after the adapter is set, because the mediator makes one tab for each
        // adapter item.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        }).attach();
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flash_deals;
    }

    @Override
    protected String createTag() {
        return null;
    }

    @Override
    public void onLazyLoad() {

    }
}
