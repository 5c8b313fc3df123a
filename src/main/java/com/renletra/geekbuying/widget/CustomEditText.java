/*
 * An EditText that shows a clear icon on its right while it has focus and holds text, and empties
 * the text when a touch is released over that icon's area. A text watcher and a focus listener
 * both set the icon through setRightDrawable and record the result in hasClearIcon, which
 * onTouchEvent checks. setRightDrawable drops all compound drawables whenever the text is empty.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.renletra.geekbuying.R;

public class CustomEditText extends AppCompatEditText {

    private static final String TAG = CustomEditText.class.getSimpleName();

    /**
     * Kept so that loadDrawable can reach resources after construction.
     */
    private Context context;//上下文对象
    private Drawable clearDrawable;//清除小图标
    // 是否有清除小图标，true有，false没有，默认false
    private boolean hasClearIcon = false;

    private int maxLength = 6;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        initListeners();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListeners();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initListeners();
    }

    public void setLength(int length){
        this.maxLength = length;
    }

    /**
     * 通过id 获取图片资源
     *
     * @param id
     * @return Drawable
     */
    private Drawable loadDrawable(int id) {
        // Caches the icon in clearDrawable, and onTouchEvent ignores touches until this has run
        // once; the cache stays set after the icon is hidden, so hasClearIcon is what gates
        // clearing.
        clearDrawable = context.getResources().getDrawable(id);
        return clearDrawable;
    }

    /**
     * 初始化添加一些监听
     */
    private void initListeners() {
        //初始化监听对象
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed while the field has no focus, e.g. by setText from code, hides the
                // icon.
                if (hasFocus()) {
                    setRightDrawable(loadDrawable(R.mipmap.icon_delete));
                    hasClearIcon = true;
                } else {
                    setRightDrawable(null);
                    hasClearIcon = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    setRightDrawable(null);
                }
            }
        });

        // This is the view's only focus listener; a later setOnFocusChangeListener from outside
        // replaces it and turns off this icon logic.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!"".equals(CustomEditText.this.getText().toString())) {
                        setRightDrawable(loadDrawable(R.mipmap.icon_delete));
                        hasClearIcon = true;
                    } else {
                        // With empty text no icon is set here, and setRightDrawable would clear it
                        // anyway.
                        hasClearIcon = false;
                    }
                } else {
                    setRightDrawable(null);
                    hasClearIcon = false;
                }
            }
        });
    }

    public void setRightDrawable(Drawable right_drawable) {
        // With length 0 all four compound drawables are cleared, whatever drawable is passed.
        if (length()==0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, right_drawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The hit area is a strip at the right edge, e.g. width 400, total right padding
                // 60 and padding 10 give x between 330 and 400.
                boolean isInnerWidth = (x > (this.getWidth() - this.getTotalPaddingRight() -
                        this.getPaddingRight()) && (x < this.getWidth()));
                Rect rect = clearDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (this.getHeight() - height) / 2;
                boolean isInnerHeight = (y > distance && (y < (distance + height)));
                if (isInnerWidth && hasClearIcon) {
                    // Emptying the text fires the watcher, whose calls reach setRightDrawable, and
                    // that clears the icon at length 0.
                    this.setText("");
                }
            }
        }
        // The event always goes on to the base class, so focus and cursor handling still happen on
        // the same touch.
        return super.onTouchEvent(event);
    }
}
