package com.renletra.geekbuying.page.goods.fragment;

import androidx.fragment.app.Fragment;

/**
 *
 * 返回键拦截处理
 */
public abstract class BackHandledFragment extends Fragment {
    /**
     * @return 是否自行处理back键事件
     */
    public abstract boolean handleBackPressed();
}
