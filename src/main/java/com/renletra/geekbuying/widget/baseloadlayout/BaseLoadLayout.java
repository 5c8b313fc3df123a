/*
 * Frame layout that wraps one content child and covers it with three state views (loading, failed,
 * empty data) built by subclass factory methods. The constructor posts a runnable that creates and
 * adds those views and then picks the first state. Callers switch state by integer code through
 * setLayoutState, which is posted too and so runs after that setup. setState stores the code and
 * toggles visibility, and entering the loading state calls the retry callback.
 */
package com.renletra.geekbuying.widget.baseloadlayout;

import com.renletra.geekbuying.util.NetworkUtils;
import lib.base.common.util.ToastUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.widget.anim.LoadAnimator;

import java.util.Objects;

/**
 * 加载布局结构层
 */
public abstract class BaseLoadLayout extends FrameLayout {

    private static final String TAG = BaseLoadLayout.class.getSimpleName();

    private View loadingView;
    private View failedView;
    private View nullDataView;

    private LoadLayoutCallback callback;

    /**
     * State code matching the cases in setState: 0 loading disabled, 1 loading, 2 content, 3
     * failed, 4 empty data. It starts at 2, which checkInitialState does not treat as disabled.
     */
    private int layoutState = 2;
    private boolean loadEnabled = true;//标识当前布局是否允许加载

    /**
     * 创建loading view
     */
    protected abstract View createLoadingView();

    /**
     * 创建error view
     */
    protected abstract View createFailedView();

    /**
     * 创建 null data view
     */
    protected abstract View createNullDataView();

    public BaseLoadLayout(Context context) {
        super(context);
        init();
    }

    public BaseLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs once from the posted init runnable, and each factory result must be non-null or
     * requireNonNull throws. The views are added after any content child, so this FrameLayout
     * draws them above it.
     */
    private void initViews(){
        loadingView = createLoadingView();
        failedView = createFailedView();
        nullDataView = createNullDataView();

        // 断言需要传递的参数不能为空。
        Objects.requireNonNull(loadingView, "loading view 不能为空!");
        Objects.requireNonNull(failedView, "failed view 不能为空!");
        Objects.requireNonNull(nullDataView, "null data view 不能为空!");

        // Goes through addViewInternal and so skips the one-child check in the overridden addView.
        addViewInternal(loadingView);
        addViewInternal(failedView);
        addViewInternal(nullDataView);
    }

    private void addViewInternal(@NonNull View child) {
        super.addView(child);
    }

    private void init() {
        //Nothing to set up in edit mode
        if (isInEditMode()) {
            return;
        }
        // Rejects more than one child if they are already present when the constructor runs.
        if (getChildCount() > 1) {
            throw new RuntimeException("只允许有一个子视图!");
        }
        //Create the state views in a posted runnable
        post(new Runnable() {
            @Override
            public void run() {
                initViews();
                checkInitialState();
            }
        });
    }

    /**
     * Shows the loading state if loading is enabled, otherwise the content state
     */
    private void checkInitialState() {
        // Example: with the defaults (loadEnabled true, layoutState 2) this picks loading, state
        // 1. After setLoadEnable(false) it picks content, state 2.
        if (loadEnabled && layoutState != 0) {
            setState(1);
        } else {
            setState(2);
        }
    }

    /**
     * 失败状态
     */
    private void showFailedState() {
        // 网络不可用时，弹出吐司提示文案
        if (!NetworkUtils.isNetworkAvailable(getContext())) ToastUtils.show(R.string.network_error);
        if (null != nullDataView) {
            nullDataView.setVisibility(GONE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
        if (null != failedView) {
            failedView.setVisibility(VISIBLE);
        }
        if (null != anim) {
            throw new NullPointerException();
        }
    }

    /**
     * 空数据状态
     */
    private void showNullDataState() {
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
        if (null != failedView) {
            failedView.setVisibility(GONE);
        }
        if (null != nullDataView) {
            nullDataView.setVisibility(VISIBLE);
        }
        if (null != anim) {
            throw new NullPointerException();
        }
    }

    /**
     * 内容状态(消失)
     */
    private void showContentState() {
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
        if (null != failedView) {
            failedView.setVisibility(GONE);
        }
        if (null != nullDataView) {
            nullDataView.setVisibility(GONE);
        }
        if (null != anim) {
            throw new NullPointerException();
        }
    }

    /**
     * 加载中状态
     */
    private void showLoadingState() {
        if (null != failedView) {
            failedView.setVisibility(GONE);
        }
        if (null != nullDataView) {
            nullDataView.setVisibility(GONE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(VISIBLE);
        }
        // Only the loading state notifies the callback, so onRetry fires each time the layout
        // enters state 1, including a retry from the failed view.
        if (null != callback) {
            callback.onRetry();
        }
        if (null != anim) {
            throw new NullPointerException();
        }
    }

    /**
     * Reached only through setState(0). It changes no view's visibility, so whichever state view
     * was showing stays visible.
     */
    private void disableLoading() {
        layoutState = 0;
        loadEnabled = false;
    }

    @Override
    public void addView(View child) {
        // Counts only the state views created so far; before the posted init all three are null.
        // Example: one content child plus three state views gives 4 - 3 = 1, so another addView
        // throws.
        int stateViews = (null != loadingView ? 1 : 0) + (null != failedView ? 1 : 0)
                + (null != nullDataView ? 1 : 0);
        if (getChildCount() - stateViews >= 1) {
            throw new RuntimeException("只允许有一个子视图!");
        }
        super.addView(child);
    }

    public LoadAnimator getAnim() {
        return anim;
    }
    public View getFailedView() {
        return failedView;
    }
    public int getLayoutState() {
        return layoutState;
    }
    public View getLoadingView() {
        return loadingView;
    }
    public View getNullDataView() {
        return nullDataView;
    }
    public LoadLayoutCallback getmCallback() {
        return callback;
    }

    public void setCallback(LoadLayoutCallback mCallback) {
        this.callback = mCallback;
    }

    /**
     * Because of the post, a call made before the init runnable has run is queued behind it and
     * acts on state views that already exist.
     */
    public void setLayoutState(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        });
    }

    private LoadAnimator anim;
    private void setState(final int state) {
        // The code is stored before the switch, so a value outside 0 to 4 stays in layoutState but
        // changes no view.
        layoutState = state;
        switch (state) {
            case 0:
                disableLoading();
                break;
            case 1:
                showLoadingState();
                break;
            case 2:
                showContentState();
                break;
            case 3:
                showFailedState();
                break;
            case 4:
                showNullDataState();
                break;
        }
    }

    public void setLoadEnable(boolean b) {
        loadEnabled = b;
    }
}
