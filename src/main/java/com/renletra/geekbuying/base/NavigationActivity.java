/*
 * Wraps every content layout in a base navigation layout that contains a DrawerLayout. Each
 * setContentView overload first inflates that base layout, binds the drawer, then replaces
 * whatever sits in the inner content container with the caller's view. Gestures cannot open the
 * right drawer, and Back closes an open start drawer before anything else.
 */
package com.renletra.geekbuying.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renletra.geekbuying.R;

public abstract class NavigationActivity extends BaseActivity {
    /**
     * Public so subclasses can open the drawer and add listeners; it is bound only after a
     * setContentView call.
     */
    public DrawerLayout drawerLayout;
    protected LinearLayout baseContentLayout;

    private void bindViews() {
        baseContentLayout = (LinearLayout) findViewById(R.id.base_nav_content_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A drawer locked closed cannot be opened by swiping, but openDrawer from code still
        // works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    private void inflateBaseLayout(){
        // Calls BaseActivity's setContentView; calling this class's override here would recurse.
        super.setContentView(R.layout.activity_base_navigation);
        bindViews();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        inflateBaseLayout();
        // Inflated with no parent, so the root's XML layout params are dropped; explicit
        // MATCH_PARENT params are added in their place.
        View realContentView = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        baseContentLayout.removeAllViews();
        baseContentLayout.addView(realContentView,layoutParams);
    }

    @Override
    public void setContentView(View view) {
        inflateBaseLayout();
        baseContentLayout.removeAllViews();
        baseContentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateBaseLayout();
        baseContentLayout.removeAllViews();
        baseContentLayout.addView(view,params);
    }
}
