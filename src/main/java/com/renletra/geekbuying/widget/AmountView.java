/*
 * A quantity stepper: a number field between minus and plus buttons, where the displayed text
 * holds the real current quantity. Button clicks step the text by one and then notify the
 * ValueChangeListener. A TextWatcher on the text pulls any empty or out-of-range entry back into
 * minValue..maxValue and sets each button's enabled state and icon. Tapping the number opens a
 * dialog whose entry goes through parseValue, applyInput and clampAndApply. Bounds, default,
 * icons, colour and text size can come from XML attributes, which initViews reads once.
 */
package com.renletra.geekbuying.widget;

import lib.base.common.dialog.CommonDialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renletra.geekbuying.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountView extends FrameLayout {

    private Context context;
    private View rootView;
    private TextView valueText;
    private Button reduceButton;
    private Button increaseButton;
    /**
     * Initial quantity shown. XML may override it, and the TextWatcher still pulls it into range
     * when it is first set.
     */
    private int defaultValue = 1;
    /**
     * Lowest allowed quantity. The XML path raises anything below 1 to 1, but setMinValue accepts
     * lower values as long as they do not exceed maxValue.
     */
    private int minValue = 1;
    private int maxValue = 10000;
    private int textColor = Color.parseColor("#333333");
    private int reduceEnabledIcon = R.mipmap.icon_reduce_able;
    private int reduceDisabledIcon = R.mipmap.icon_reduce_unable;
    private int addEnabledIcon = R.mipmap.icon_add;
    private int addDisabledIcon = R.mipmap.icon_add_gray;
    /**
     * Stays 0 unless XML attributes were given or setTextSize is called; the XML path stores
     * pixels here.
     */
    private float textSize;
    /**
     * Kept so that initViews, called from the constructor, can read the styled attributes.
     */
    private AttributeSet attrs;
    private ValueChangeListener changeListener;
    private CommonDialog inputDialog;
    /**
     * Quantity chosen through the dialog. It is separate from the displayed text that
     * getCurrentValue reads, and clampAndApply resyncs it to that text at its end.
     */
    private int value;
    private MaxNumListener maxNumListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Context and attrs are stored before initViews runs, because it
     * reads both.
     */
    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        initViews();
    }

    /**
     * 校验值，并且更新UI
     *
     */
    private void clampAndApply(boolean isUpdateView) {


        // A negative value becomes 0 and returns early, leaving the text and the listener
        // untouched. Otherwise values at or below 1 become 1 and values at or above maxValue
        // become maxValue. The first branch makes maxValue win when it is itself 1 or less.
        // Example: 0 with maxValue 10000 becomes 1, and 20000 becomes 10000.
        if (value < 0) {
            value = 0;
            return;
        } else if (value <=1 && value >= maxValue) {
            value = maxValue;
        }  else if (value <=  1){
            value = 1;
        }  else if (value >= maxValue){
            value = maxValue;
        }
        valueText.setText(String.valueOf(value));
        // Reads the text back after the TextWatcher has run. With minValue 5 and value 3, the text
        // becomes 3, the watcher replaces it with 5, and both value and the listener get 5.
        value = getCurrentValue();

        // 校验事件监听
        if (changeListener != null) {
            changeListener.onValueChanged(value);
        }
    }

    /**
     * Converts dp to pixels, rounded to nearest: 10dp at density 1.75 is 17.5, and adding 0.5
     * before the cast gives 18.
     */
    private int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * 弹出输入数量Alert
     */
    private void showInputDialog() {
        final EditText input = new EditText(getContext());
        input.setTextSize(14);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(getContext().getResources().getColor(R.color.blue_157efb));
        input.setSingleLine(true);
        // Nine digits cap the entry at 999,999,999. That still fits in an int, so parseInt in
        // parseValue cannot overflow on dialog input.
        InputFilter[] filters = {new InputFilter.LengthFilter(9)};
        input.setFilters(filters);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setGravity(Gravity.CENTER);
        input.setWidth(dipToPx(getContext(), 20.0f));
        // Prefills the dialog with the current quantity and puts the cursor after it.
        input.setText(valueText.getText().toString());
        input.setSelection(input.getText().toString().length());
        inputDialog = new CommonDialog(getContext());
        inputDialog.setView(input);
        inputDialog.setTitle(getContext().getResources().getString(R.string.enter_quantity));

        inputDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyInput reparses the same text and overwrites value on every path except
                // empty or 0 input. On those two paths value is left at 0 and the text is not
                // touched.
                value = parseValue(input.getText().toString());
                applyInput(input);
            }
        });
        inputDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without changing value or the text.
                inputDialog.dismiss();
            }
        });
        inputDialog.setCancelable(true);
        inputDialog.create();
        inputDialog.show();
    }

    /**
     * 初始化界面，事件监听
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_amount_view, null);
        valueText = rootView.findViewById(R.id.amount_et);
        // Runs on every text change, including the setText calls made inside it. A clamp here
        // calls setText, which re-enters the watcher with the in-range number, and that second
        // pass updates the buttons. Example: with maxValue 10 and text 12, the text becomes 10.
        // The re-entry then enables minus (10 > minValue) and disables plus.
        valueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, for example after deleting, is replaced with minValue so that later
                // parses of the text find a number.
                if(TextUtils.isEmpty(editable.toString())){
                    valueText.setText(String.valueOf(minValue));
                }else {
                    int i = Integer.parseInt(valueText.getText().toString());

                    if (i < minValue){
                        valueText.setText(String.valueOf(minValue));
                    }else if (i > maxValue){
                        valueText.setText(String.valueOf(maxValue));
                    }else {
                        // Minus is usable only above minValue and plus only below maxValue. At
                        // either bound the matching button is disabled and gets its disabled icon.
                        if (i > minValue) {
                            reduceButton.setEnabled(true);
                            reduceButton.setBackgroundResource(reduceEnabledIcon);
                        } else {
                            reduceButton.setEnabled(false);
                            reduceButton.setBackgroundResource(reduceDisabledIcon);
                        }
                        if (i < maxValue) {
                            increaseButton.setEnabled(true);
                            increaseButton.setBackgroundResource(addEnabledIcon);
                        } else {
                            increaseButton.setEnabled(false);
                            increaseButton.setBackgroundResource(addDisabledIcon);
                        }
                    }
                }

            }
        });
        // Tapping the number opens the typed-entry dialog instead of editing the text in place.
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        reduceButton = rootView.findViewById(R.id.reduce_btn);
        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the text by one and lets the TextWatcher clamp it. The listener then gets
                // the number read back after that clamp.
                int i = Integer.parseInt(valueText.getText().toString());
                i -= 1;
                valueText.setText(String.valueOf(i));
                if (changeListener != null) {
                    changeListener.onValueChanged(getCurrentValue());
                }
            }
        });
        increaseButton = rootView.findViewById(R.id.increase_btn);
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(valueText.getText().toString());
                i += 1;
                valueText.setText(String.valueOf(i));
                if (changeListener != null) {
                    changeListener.onValueChanged(getCurrentValue());
                }
            }
        });
        if (attrs != null) {
            // Indices 0 to 8 are positions in R.styleable.AmountView and must stay in step with
            // it.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AmountView);
            // Text size defaults to 6sp converted to pixels, and it is applied in pixel units.
            textSize = typedArray.getDimension(7, spToPx(6));
            Log.e("textsize","textsize"+textSize);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The minimum is raised to at least 1, and the maximum to at least the minimum, before
            // the default is read; the default falls back to minValue.
            minValue = typedArray.getInteger(4, 1);
            if (minValue < 1) {
                minValue = 1;
            }
            maxValue = typedArray.getInteger(3, 10000);
            if (maxValue < minValue) {
                maxValue = minValue;
            }
            defaultValue = typedArray.getInteger(2, minValue);
            addEnabledIcon = typedArray.getResourceId(0, R.mipmap.icon_add);
            addDisabledIcon = typedArray.getResourceId(1, R.mipmap.icon_add_gray);
            reduceEnabledIcon = typedArray.getResourceId(5, R.mipmap.icon_reduce_able);
            reduceDisabledIcon = typedArray.getResourceId(6, R.mipmap.icon_reduce_unable);
            textColor = typedArray.getColor(8, textColor);
            typedArray.recycle();
        }
        // This first setText runs the TextWatcher, which needs both buttons to be looked up
        // already, as they are above. It also sets their enabled state to match the starting
        // number.
        valueText.setText(String.valueOf(defaultValue));
        valueText.setTextColor(textColor);
        // Picks each button's icon from the enabled state the watcher just left.
        reduceButton.setBackgroundResource(reduceButton.isEnabled() ? reduceEnabledIcon : reduceDisabledIcon);
        increaseButton.setBackgroundResource(increaseButton.isEnabled() ? addEnabledIcon : addDisabledIcon);
        addView(rootView);
    }

    /**
     * Uses find(), so it succeeds when the string begins with an optionally signed number whose
     * first digit is 1–9, with an optional decimal part, or when the whole string is 0. Null or
     * empty input gives false.
     */
    public static boolean isValidNumber(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        String regPos = "^([-\\+]?[1-9]([0-9]*)(\\.[0-9]+)?)|(^0$)$";
        Pattern pattern = Pattern.compile(regPos);
        Matcher matcher = pattern.matcher(result);
        return matcher.find();
    }

    /**
     * Scales sp with the system display metrics and rounds to nearest: 6sp at scaledDensity 3.0
     * gives 18.
     */
    private int spToPx(float textSize) {
        float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (textSize * scale + 0.5f);
    }

    /**
     * 数量输入 确认校验
     *
     * @param inputEdit 输入框
     */
    private void applyInput(EditText inputEdit) {
        // Empty input keeps the dialog open and shows a toast; input of 0 closes the dialog with
        // the quantity unchanged.
        String number = inputEdit.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.msg_null_number), Toast.LENGTH_LONG).show();
            return;
        }

        if (number.equals("0")) {
            inputDialog.dismiss();
            return;
        }

        // Entries above maxValue are capped. The MaxNumListener, if set, replaces the default
        // toast that reports the cap. Example: maxValue 50 and entry 80 give 50.
        if(parseValue(number) > maxValue){
            value = maxValue;
            if (maxNumListener != null){
                maxNumListener.max();
            }else {
                Toast.makeText(getContext(), String.format(context.getResources().getString(R.string.pcs_left), value), Toast.LENGTH_LONG).show();
            }


        }else {
            value = parseValue(number);
        }
        // Clamping also writes the text and notifies the ValueChangeListener before the dialog
        // closes.
        clampAndApply(true);
        inputDialog.dismiss();
    }

    /**
     * Returns 0 for anything isValidNumber rejects, and also for accepted strings that parseInt
     * cannot read. So 12 gives 12, while 1.5, 12abc and numbers beyond the int range all give 0.
     */
    public static int parseValue(String result) {
        if (!isValidNumber(result)) {
            return 0;
        }
        int value = 0;
        try {
            value = Integer.parseInt(result);
        } catch (NumberFormatException nfe) {

        }
        return value;
    }

    /**
     * 获取当前数量
     *
     * @return 当前值
     */
    public int getCurrentValue() {
        // Parses the displayed text, relying on the TextWatcher to keep it a non-empty number.
        return Integer.parseInt(valueText.getText().toString());
    }

    /**
     * 获取最大数量限制
     *
     * @return 最大数量
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * 获取最小数量限制
     *
     * @return 最小数量
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * 获取textSIze
     *
     * @return textSize
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置当前值
     *
     * @param currentValue 当前值
     */
    public void setCurrentValue(int currentValue) {
        // Also replaces defaultValue. The TextWatcher clamps the shown number, but the
        // ValueChangeListener is not called from here.
        defaultValue = currentValue;
        valueText.setText(String.valueOf(currentValue));
    }

    public void setMaxNumListener(MaxNumListener maxNumListener){
        this.maxNumListener = maxNumListener;
    }

    /**
     * 设置最大值（默认 10000）
     *
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        // A maximum below minValue is raised to minValue. Re-setting the current text makes the
        // TextWatcher clamp it and refresh both buttons against the new bound.
        if(maxValue < minValue){
            this.maxValue = minValue;
        }else {
            this.maxValue = maxValue;
        }

        setCurrentValue(getCurrentValue());
    }

    /**
     * 设置最小值(默认 1)
     *
     * @param minValue 最小值
     */
    public void setMinValue(int minValue) {
        // A minimum above maxValue is lowered to maxValue; unlike the XML path, values below 1 are
        // kept. The current text is re-set so that it is clamped to the new range.
        if (minValue > maxValue){
            this.minValue = maxValue;
        }else {
            this.minValue = minValue;
        }

        setCurrentValue(getCurrentValue());
    }

    /**
     * 校验事件
     *
     * @param onChangeListener 校验监听
     */
    public void setOnChangeListener(ValueChangeListener onChangeListener) {
        changeListener = onChangeListener;
    }

    /**
     * 设置textSize 默认 textSize = 6sp
     *
     * @param size 尺寸大小（与单位有关 sp px）
     */
    public void setTextSize(float size) {
        // TextView.setTextSize(float) reads size as sp, whereas the XML path applies the stored
        // size as pixels.
        this.textSize = size;
        this.valueText.setTextSize(size);
    }

    /**
     * Called instead of the cap toast when a dialog entry exceeds maxValue.
     */
    public interface MaxNumListener{
        void max();
    }

    /**
     * 数量变化监听
     */
    public interface ValueChangeListener {
        //校验
        void onValueChanged(int value);
    }
}
