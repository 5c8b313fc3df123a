/*
 * Checks that creating a TTBaseActivity calls its five setup hooks once each in a fixed order. A
 * subclass records each hook's name as it runs, and the activity is built through Robolectric up
 * to create.
 */
package com.renletra.common.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTBaseActivityTest {

    public static class HookActivity extends TTBaseActivity {
        /**
         * The hooks fill this list as they run. The assertion compares the whole list, so a
         * missing, doubled or reordered call fails the test.
         */
        final List<String> calls = new ArrayList<>();

        @Override protected void initContentView() { calls.add("layout"); }
        @Override protected void initViews() { calls.add("views"); }
        @Override protected void initListeners() { calls.add("listeners"); }
        @Override protected void initData() { calls.add("data"); }
        @Override protected void initPage() { calls.add("page"); }
    }

    @Test
    public void onCreateRunsTheHooksInOrder() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).create().get();
        // Layout comes first, then views, listeners and data, and the page last.
        assertEquals(Arrays.asList("layout", "views", "listeners", "data", "page"), activity.calls);
    }
}
