/*
 * An EditText that changes its right compound icon according to focus and text. While it has focus
 * and holds text, it shows a delete icon that clears the field when tapped; after it loses focus
 * with text, it shows a different icon; empty text shows no icon. A TextWatcher and a focus
 * listener, installed by every constructor, update the icon and the iconVisible flag, and
 * onTouchEvent reads both on ACTION_UP. A tap on the left compound drawable while text is present
 * calls the OnSearchClickListener.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.renletra.geekbuying.R;

public class SearchEditView extends AppCompatEditText {

    private static final String TAG = SearchEditView.class.getSimpleName();
    // 是否显示右侧图标，默认不显示
    private boolean iconVisible = false;

    /**
     * Holds the last icon loaded. It is not reset when the icon is removed, so once it is set,
     * onTouchEvent keeps running its hit tests.
     */
    private Drawable icon;
    private Context context;
    private OnSearchClickListener searchListener;

    public SearchEditView(Context context) {
        super(context);
        this.context = context;
        setupListeners();
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupListeners();
    }


    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupListeners();
    }


    private Drawable loadIcon(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        icon = drawable;
        return drawable;
    }

    /**
     * 设置控件的监听事件
     */
    private void setupListeners() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus()) {
                    // Any edit made while focused loads the delete icon again; if the edit left
                    // the text empty, setmDrawable removes the right icon anyway.
                    setmDrawable(loadIcon(R.mipmap.icon_delete));
                    iconVisible = true;
                } else {
                    iconVisible = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        setmDrawable(loadIcon(R.mipmap.icon_delete));
                        iconVisible = true;
                    } else {
                        setmDrawable(null);
                        iconVisible = false;
                    }
                } else {
                    // Losing focus always turns off the delete action, even when an icon stays on
                    // screen.
                    iconVisible = false;
                    if (!TextUtils.isEmpty(((SearchEditView) v).getText().toString())) {
                        setmDrawable(loadIcon(R.mipmap.icon_right));
                    } else {
                        setmDrawable(null);
                    }
                }

            }
        });
    }

    private void setmDrawable(Drawable drawable) {
        Drawable[] drawables = this.getCompoundDrawables();
        // The left drawable is kept and the top and bottom drawables are cleared; empty text
        // always drops the right icon, whatever drawable is passed.
        if (this.length() == 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                    null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                    null, drawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (icon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    // Hit zone for the right icon: from the width minus the total right padding
                    // minus the plain right padding, up to the edge. Example: width 600,
                    // getTotalPaddingRight 80 and getPaddingRight 16 give x between 504 and 600.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight() - getPaddingRight())) &&
                            (x < (getWidth()));
                    // The left zone covers the left drawable and its drawable padding, measured as
                    // the total left padding minus the plain left padding.
                    boolean isInnerFirthWidth = (x > 0) &&
                            (x < getTotalPaddingLeft() - getPaddingLeft());

                    // 获取图标的边界，返回一个Rect对象
                    Rect rect = icon.getBounds();
                    // 图标高度
                    int height = rect.height();
                    int y = (int) event.getY();
                    // 控制点击区域，方位小一点（所求即y轴上的等分中间区域）
                    int distance = (getHeight() - height) / 2;
                    // 判断是不是在图标上按下事件
                    boolean isInnerHeight = (y > distance) && (y < (distance + height));
                    if (isInnerWidth && iconVisible) {
                        // Clearing the text fires onTextChanged, which runs setmDrawable with
                        // empty text and so removes the icon.
                        this.setText("");
                    }
                    if (isInnerFirthWidth && !TextUtils.isEmpty(getText())) {
                        if (null != searchListener)
                            searchListener.onSearchClick();
                    }
            }
        }
        // super always runs, so normal cursor and selection handling still receives every event.
        return super.onTouchEvent(event);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchListener = listener;
    }

    public interface OnSearchClickListener {
        void onSearchClick();
    }
}
