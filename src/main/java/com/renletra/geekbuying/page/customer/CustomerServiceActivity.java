/*
 * Shows a customer-service screen with three contact rows: a support ticket web page, a live chat
 * screen and the phone dialer. The base activity supplies the hooks for setting the layout,
 * finding views, attaching listeners and loading data, and each row click is routed to one onClick
 * switch. Listener setup uses the rows found in initViews, so those views must exist before
 * listeners are attached.
 */
package com.renletra.geekbuying.page.customer;

import lib.core.app.constant.ApiUrls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.usercenter.MyVisitorClientActivity;
import com.renletra.geekbuying.util.NetworkUtils;

public class CustomerServiceActivity extends WhiteBaseActivity implements View.OnClickListener {

    private RelativeLayout rlTicket, rlLiveChat, rlPhone;
    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        rlTicket = findViewById(R.id.rl_ticket);
        rlLiveChat = findViewById(R.id.rl_live_chat);
        rlPhone = findViewById(R.id.rl_phone);
        tvPhone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void initListeners() {

        // The title is set here, after initViews has found the rows.
        setTitle(R.string.customer_service);
        rlTicket.setOnClickListener(this);
        rlLiveChat.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ticket:
                // Without a network the ticket tap is ignored silently. The page URL is built from
                // the logged-in user's email.
                if (NetworkUtils.isNetworkAvailable(this))
                {
                    BrowseActivity.startTicket(this, getString(R.string.ticket), ApiUrls.getTicketUrl(GlobalControlHelper.getInstance().getUserData().getEmail()));
                }
                break;
            case R.id.rl_live_chat:

                // Live chat opens a separate activity with no extras.
                startActivity(new Intent(this, MyVisitorClientActivity.class));
                break;
            case R.id.rl_phone:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; if no app handles it, the exception is caught and logged, so the tap
                    // does nothing.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResString(R.string.customer_phone_num)));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initContentView() {
        // This layout holds the ticket, live chat and phone rows that initViews looks up.
        setContentView(R.layout.activity_customer_service);
    }

    @Override
    public void initData() {
        // State 2 shows the content.
        getLoadLayout().setLayoutState(2);
    }
}
