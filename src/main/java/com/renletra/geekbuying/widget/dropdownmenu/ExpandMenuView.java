/*
 * Horizontal bar of toggle buttons, one per supplied menu view, that opens the matching menu in
 * one shared popup. setValue builds everything: it wraps each menu view in a half-screen-high
 * container and pairs it with a button whose tag is its index. A button click unchecks the
 * previous button, stores the index in selectedIndex, reports it to the listener and calls
 * updatePopup. updatePopup creates the popup on first use and shows, swaps or hides it according
 * to the button's checked state. Menu views that implement PopupCallback are told when their menu
 * is shown or hidden.
 */
package com.renletra.geekbuying.widget.dropdownmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renletra.geekbuying.R;

import java.util.ArrayList;

public class ExpandMenuView extends LinearLayout implements PopupWindow.OnDismissListener {

    private Context context;
    /**
     * Index of the last clicked button in menuLayouts and toggleButtons. showPopup and
     * notifyMenuClosed read it, so setValue must run before either is reached.
     */
    private int selectedIndex; // 选中的position
    private PopupWindow popupWindow;
    private OnMenuSelectListener buttonClickListener;
    private int screenWidth;
    private int screenHeight;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<ToggleButton> toggleButtons = new ArrayList<>();
    private ArrayList<RelativeLayout> menuLayouts = new ArrayList<>();
    private ToggleButton checkedButton;
    interface PopupCallback {
        void onShow();
        void onHide();
    }

    public ExpandMenuView(Context context) {
        super(context);
        init(context);
    }

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * MenuLayout消失时,通知动画View
     */
    private void notifyMenuClosed() {
        // Only the container's first child is checked, which is the menu view added in setValue.
        View v = menuLayouts.get(selectedIndex).getChildAt(0);
        if (v instanceof PopupCallback) {
            PopupCallback popupCallback = (PopupCallback)v;
            popupCallback.onHide();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity, because it is cast to one here to read the screen size.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        setOrientation(HORIZONTAL);
    }

    /**
     * 显示MenuLayout  并通知动画View
     */
    private void showPopup(int index) {
        // Every call passes selectedIndex, so the notified view and the shown content belong to
        // the same menu.
        View view = menuLayouts.get(selectedIndex).getChildAt(0);
        if (view instanceof PopupCallback) {
            PopupCallback popupCallback = (PopupCallback)view;
            popupCallback.onShow();
        }
        // The content is replaced only when a different menu was last shown.
        if (popupWindow.getContentView() != menuLayouts.get(index)) {
            popupWindow.setContentView(menuLayouts.get(index));
        }
       popupWindow.showAsDropDown(this,screenWidth,1) ;
    }

    private void updatePopup() {
        if (popupWindow == null) {
            // Created once with the screen width and a MATCH_PARENT height. It is not focusable
            // and has outside touches enabled.
            popupWindow = new PopupWindow(menuLayouts.get(selectedIndex), screenWidth, LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        // A button clicked a second time is now unchecked, so a showing popup is hidden. A newly
        // checked button with no popup showing opens its menu. A newly checked button while
        // another menu is showing takes the branch that registers onDismiss before dismissing.
        if (checkedButton.isChecked()) {
            if (!popupWindow.isShowing()) {
                showPopup(selectedIndex);
            } else {
                popupWindow.setOnDismissListener(this);
                //如果当前正显示那么隐藏
                popupWindow.dismiss();
                notifyMenuClosed();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                notifyMenuClosed();
            }
        }
    }

    /**
     * 隐藏popupwindow
     */
    public boolean dismissPopup() {
        // Returns true only when a showing popup was dismissed; in that case the menu view is
        // notified and the current button is unchecked.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            notifyMenuClosed();
            if (checkedButton != null) {
                checkedButton.setChecked(false);
            }
            return true;
        } else
            return false;
    }

    /**
     * 重新显示当前菜单后再隐藏,并重置选中按钮
     */
    @Override
    public void onDismiss() {
        // Removes itself first so the dismiss below does not loop back here, then shows the
        // current menu again, dismisses and unchecks it.
        popupWindow.setOnDismissListener(null);
        showPopup(selectedIndex);
        dismissPopup();
    }

    public void setOnButtonClickListener(OnMenuSelectListener listener) {
        this.buttonClickListener = listener;
    }

    public void setTitle(String txt, int position) {
        // Positions past the last button are ignored.
        if (position < toggleButtons.size()) {
            toggleButtons.get(position).setText(txt);
        }
    }
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // titles needs at least views.size() entries, since each button takes its text from
        // titles.get(i).
        this.titles = titles;

        for (int i = 0; i < views.size(); i++) {
            //创建menuLayout

            RelativeLayout relativeLayout = new RelativeLayout(context);
            // Each menu container is half the screen height; for a 1920 px screen that is 960 px.
            int height = (int) (screenHeight * 0.5);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
            relativeLayout.addView(views.get(i), params);
            menuLayouts.add(relativeLayout);

            //创建toggleButton
            ToggleButton btnGroup = (ToggleButton) inflater.inflate(R.layout.view_toggle_button, this, false);
            this.addView(btnGroup);
            TextView line = new TextView(context);
            line.setBackgroundResource(R.color.white);

            //创建分隔线
            if (i < views.size() - 1) {
                addView(line, new LayoutParams(1, 50));
            }

            toggleButtons.add(btnGroup);
            // The tag is the button's index into menuLayouts and is read back into selectedIndex
            // on click.
            btnGroup.setTag(i);
            btnGroup.setText(this.titles.get(i));

            // Clicks on the container outside the menu view close the popup and uncheck the
            // button.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            relativeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.black_33_00));
            btnGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton toggleButton = (ToggleButton) v;
                    // 当不是同一个按钮则让前一个按钮弹起，否则不做处理。
                    if (checkedButton != null && checkedButton != toggleButton) {
                        checkedButton.setChecked(false);
                    }
                    checkedButton = toggleButton;
                    selectedIndex = (int) checkedButton.getTag();
                    if (buttonClickListener != null) {
                        // The ToggleButton has already flipped its checked state when onClick
                        // runs, so the listener sees the new state before the popup is updated.
                        buttonClickListener.onMenuSelected(selectedIndex, checkedButton.isChecked());
                    }
                    updatePopup();
                }
            });
        }
    }
    public interface OnMenuSelectListener {
        void onMenuSelected(int tabIdex, boolean isSelect);
    }
}
