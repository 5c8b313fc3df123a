/*
 * Switches one container between the sign-in and register fragments and keeps the selected state
 * of the two tabs in step with the one shown.
 */
package com.renletra.geekbuying.page.sign;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;

/**
 * Sign in or register: two tabs, the sign-in page (SignInFragment) and the register page
 * (RegisterFragment); the extra "postion" picks the first one shown (0 sign in, 1 register). A
 * successful sign-in or sign-up ends the screen with RESULT_OK.
 */
public class SignOrRegisterActivity extends WhiteBaseActivity implements View.OnClickListener {

    private TextView signInTab, registerTab;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_or_register);
        // The content state is set from the start, as nothing is loaded here.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.sign_in_register);
        hideSearchImage();
        signInTab = findViewById(R.id.tv_tab_sign_in);
        registerTab = findViewById(R.id.tv_tab_register);
    }

    @Override
    protected void initListeners() {
        signInTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        show(getIntent().getIntExtra("postion", 0));
    }

    private void show(int position) {
        // Only 1 picks register; 0 and any other value pick sign in.
        String tag = position == 1 ? "register" : "sign_in";
        // replace removes the other fragment, so the lookup finds one only when the tab already
        // shown is tapped again, which then does nothing; commitNow lets a quick second tap see
        // it.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            Fragment fragment = position == 1 ? new RegisterFragment() : new SignInFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_sign_content, fragment, tag).commitNow();
        }
        signInTab.setSelected(position != 1);
        registerTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        // Any view except the register tab counts as the sign-in tab.
        show(v.getId() == R.id.tv_tab_register ? 1 : 0);
    }
}
