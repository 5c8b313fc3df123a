/*
 * Checks the lazy-load and empty-view hooks of BaseFragment. Fields switch the fragment's laziness
 * and fallback view, and its hook calls are counted. Each fragment is added to a fresh, paused
 * AppCompatActivity, so resuming that activity is what resumes the fragment.
 */
package com.renletra.geekbuying.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        boolean lazy = true;
        boolean hasView = true;
        int lazyLoads;
        int empties;

        @Override protected int getLayoutId() { return 0; }
        /**
         * With hasView false the fallback view is null, which is the case the second test checks.
         */
        @Override protected View createFallbackView() { return hasView ? new TextView(getContext()) : null; }
        @Override protected boolean isLazyEnabled() { return lazy; }
        @Override protected String createTag() { return null; }
        @Override public void onLazyLoad() { lazyLoads++; }
        @Override public void onEmptyCallback() { empties++; }
    }

    private static ActivityController<AppCompatActivity> host(PageFragment fragment) {
        // setup() brings the activity to resumed and pause() takes it back, so the fragment added
        // through commitNow starts out not resumed.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup().pause();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void aLazyFragmentLoadsOnceOnItsFirstResumeAnOtherAtOnce() {
        PageFragment lazy = new PageFragment();
        ActivityController<AppCompatActivity> host = host(lazy);
        assertEquals(0, lazy.lazyLoads);
        // The activity resumes, pauses and resumes again. A lazy fragment must load on the first
        // resume only, so the count is 1, not 2.
        host.resume().pause().resume();
        assertEquals(1, lazy.lazyLoads);

        PageFragment eager = new PageFragment();
        eager.lazy = false;
        host(eager);
        // A fragment that is not lazy has loaded once by the end of being added, with no resume of
        // its own.
        assertEquals(1, eager.lazyLoads);
    }

    @Test
    public void withNoViewTheEmptyHookRunsAndNothingLoads() {
        PageFragment fragment = new PageFragment();
        fragment.hasView = false;
        // The activity is resumed as well, so the assertions also hold after a resume.
        host(fragment).resume();
        assertNull(fragment.getView());
        assertEquals(1, fragment.empties);
        assertEquals(0, fragment.lazyLoads);
    }
}
