/*
 * Stand-in for the live-chat screen of the outside customer-chat service, which can't be had here:
 * a plain screen that says live chat is not available.
 */
package com.renletra.geekbuying.page.usercenter;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;

public class MyVisitorClientActivity extends WhiteBaseActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_visitor_client);
    }

    @Override
    public void initData() {
        setTitle(R.string.live_chat);
        // Nothing is fetched here, so the layout goes straight to state 2, the state other screens
        // set once content is shown, and no retry callback is needed.
        getLoadLayout().setLayoutState(2);
    }
}
