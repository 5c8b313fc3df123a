/*
 * Gives subclasses a view lifecycle in which setup runs once for each created view, plus shortcuts
 * for finding views, the host's loading indicator, navigation and resources. The lazyLoaded flag
 * ties onCreateView and onResume together, so onLazyLoad fires at most once for each view.
 */
package com.renletra.geekbuying.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.renletra.common.view.activity.TTBaseActivity;

/**
 * Base of the app's fragments. The view comes from getLayoutId, or from createFallbackView when
 * that is 0; with neither, onEmptyCallback runs and the fragment has no view. isLazyEnabled then
 * sets the views up: true puts onLazyLoad off until the fragment is first resumed, false runs it
 * at once. onInvisible runs on every pause.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    /**
     * True once onLazyLoad has run for the current view.
     */
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    protected abstract View createFallbackView();

    protected abstract boolean isLazyEnabled();

    /** The fragment's tag; null gives the class name. */
    protected abstract String createTag();

    public void onLazyLoad() {
    }

    public void onInvisible() {
    }

    public void onEmptyCallback() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Reset for every new view, so a fragment whose view is recreated, such as one coming back
        // from the back stack, loads again.
        lazyLoaded = false;
        rootView = layoutId != 0 ? inflater.inflate(layoutId, container, false) : createFallbackView();
        if (rootView == null) {
            onEmptyCallback();
            return null;
        }
        if (!isLazyEnabled() && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rootView check keeps a fragment without a view from ever running onLazyLoad.
        if (!lazyLoaded && rootView != null) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    public String getLogTag() {
        String tag = createTag();
        return tag != null ? tag : getFragmentTag();
    }

    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // Only valid after onCreateView has produced a view; the cast is unchecked, so asking for
        // the wrong view type fails where the result is used.
        return (T) rootView.findViewById(id);
    }

    /** The host activity's loading indicator. */
    public void showLoading() {
        Activity activity = getActivity();
        // Does nothing when the host is not a TTBaseActivity or the fragment is detached, since
        // getActivity then returns null and fails the instanceof.
        if (activity instanceof TTBaseActivity) {
            ((TTBaseActivity) activity).showLoading();
        }
    }

    public void dismissLoading() {
        Activity activity = getActivity();
        if (activity instanceof TTBaseActivity) {
            ((TTBaseActivity) activity).hideLoading();
        }
    }

    public void navigateTo(Class<? extends Activity> cls, Bundle extras) {
        // requireContext throws when the fragment is not attached; null extras start the activity
        // with none.
        Intent intent = new Intent(requireContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public int getColorCompat(@ColorRes int id, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getColor(getResources(), id, theme);
    }

    public String getStringCompat(@StringRes int id) {
        return getString(id);
    }
}
