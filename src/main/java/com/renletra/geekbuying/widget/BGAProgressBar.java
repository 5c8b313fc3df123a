/*
 * A ProgressBar that either uses the platform's own measuring and drawing (System, Comet and Wave
 * modes) or draws its own horizontal bar or ring. The constructor loads defaults, lets XML
 * attributes override them, then derives the thicker stroke width. onMeasure works out barWidth,
 * or the fitted radius and arc bounds, which onDraw then uses. updateText recomputes the
 * percentage label and its size with the single shared Paint, and each drawing step sets that
 * Paint's colour, width and style before use.
 */
package com.renletra.geekbuying.widget;

import com.renletra.geekbuying.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class BGAProgressBar extends ProgressBar {

    private static final String TAG = BGAProgressBar.class.getSimpleName();
    /**
     * One Paint is shared by every drawing step. Each step sets its colour, stroke width and style
     * first, while a round cap set from XML stays on for all lines.
     */
    private Paint paint;

    private enum Mode {
        System, Horizontal, Circle, Comet, Wave
    }

    private Mode mode;
    private int textColor;
    private int textSize;
    /**
     * Gap in pixels between the reached line, the percentage text and the unreached line.
     */
    private int textOffset;
    private int reachedBarColor;
    private int reachedBarHeight;
    private int unreachedBarColor;
    private int unreachedBarHeight;
    private boolean isCapRound;
    private boolean hideText;
    /**
     * Ring radius in pixels; measuring in Circle mode shrinks it to fit the space granted, and
     * later measures start from the shrunk value.
     */
    private int radius;
    private String progressText;
    private Rect textBounds = new Rect();
    /**
     * Size of the latest label, filled by updateText and read by both measuring and drawing.
     */
    private int textWidth;
    private int textHeight;
    /**
     * Usable bar length between the left and right padding, set while measuring in Horizontal
     * mode.
     */
    private int barWidth;
    /**
     * Thicker of the two strokes, fixed once attributes are read. Circle mode reserves it around
     * the ring so the stroke fits inside the view.
     */
    private int maxStrokeWidth;
    private RectF arcBounds;

    public BGAProgressBar(Context context) {
        this(context, null);
    }

    public BGAProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public BGAProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults must come first: they create the paint that readAttribute may configure, and
        // they remain for any attribute the XML leaves out.
        initDefaults(context);
        parseAttributes(context, attrs);
        maxStrokeWidth = Math.max(reachedBarHeight, unreachedBarHeight);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == Mode.System) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mode == Mode.Horizontal) {
            // The label is measured first so its height counts toward the line height. Width is
            // taken straight from the spec. Height is the tallest of the text and both strokes
            // plus vertical padding: text 20px with strokes 4 and 2 gives 20 plus padding.
            updateText();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int lineHeight;
            if (hideText) {
                lineHeight = Math.max(reachedBarHeight, unreachedBarHeight);
            } else {
                lineHeight = Math.max(textHeight, Math.max(reachedBarHeight, unreachedBarHeight));
            }
            int realHeight = lineHeight + getPaddingTop() + getPaddingBottom();
            int height = resolveSize(realHeight, heightMeasureSpec);
            setMeasuredDimension(width, height);
            barWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        } else if (mode == Mode.Circle) {
            // Asks for a square that fits the ring plus one stroke width and the horizontal
            // padding, takes the smaller granted side, and recomputes radius to fit. Example:
            // radius 32, stroke 4 and no padding ask for 68. If only 50 is granted, radius becomes
            // (50 - 4) / 2 = 23.
            int desired = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
            int width = resolveSize(desired, widthMeasureSpec);
            int height = resolveSize(desired, heightMeasureSpec);
            int realWidth = Math.min(width, height);
            radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
            // The arc rectangle is reused across measures. It spans the ring's diameter in the
            // coordinates that drawCircleProgress translates to.
            if (arcBounds == null) {
                arcBounds = new RectF();
            }
            arcBounds.set(0, 0, radius * 2, radius * 2);
            setMeasuredDimension(realWidth, realWidth);
        } else if (mode == Mode.Comet) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mode == Mode.Wave) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mode == Mode.System) {
            super.onDraw(canvas);
        } else if (mode == Mode.Horizontal) {
            drawHorizontalProgress(canvas);
        } else if (mode == Mode.Circle) {
            drawCircleProgress(canvas);
        } else if (mode == Mode.Comet) {
            super.onDraw(canvas);
        } else if (mode == Mode.Wave) {
            super.onDraw(canvas);
        }
    }

    /**
     * Percent is an integer rounded down: progress 37 of max 200 gives 3700 / 200 = 18, shown as
     * 18%. Text size and fill style are set on the shared paint before measuring, so textWidth and
     * textHeight match what is drawn.
     */
    private void updateText() {
        int progress = getProgress();
        int max = getMax();
        int result = progress * 100 / max;

        String curString = String.format("%d", result);
        StringBuilder builder = new StringBuilder();
        builder.append(curString);
        builder.append("%");
        progressText = builder.toString();
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        textWidth = textBounds.width();
        textHeight = textBounds.height();
    }

    /**
     * Converts dp to pixels, dropping any fraction: 1dp at density 1.5 gives 1.
     */
    public static int dipToPx(Context context, float dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
        return (int) value;
    }

    /**
     * Only attributes present in the XML are visited, so all others keep their initDefaults
     * values.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BGAProgressBar);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            readAttribute(attr, typedArray);
        }
        typedArray.recycle();
    }

    protected void readAttribute(int attr, TypedArray typedArray) {
        // attr is a position in R.styleable.BGAProgressBar. The mode value indexes
        // Mode.values(), so the enum order must match the attribute's values.
        if (attr == 2) {
            int value = typedArray.getInt(attr, Mode.System.ordinal());
            mode = Mode.values()[value];
        } else if (attr == 6) {
            textColor = typedArray.getColor(attr, textColor);
        } else if (attr == 8) {
            textSize = typedArray.getDimensionPixelOffset(attr, textSize);
        } else if (attr == 7) {
            textOffset = typedArray.getDimensionPixelOffset(attr, textOffset);
        } else if (attr == 4) {
            reachedBarColor = typedArray.getColor(attr, reachedBarColor);
        } else if (attr == 5) {
            reachedBarHeight = typedArray.getDimensionPixelOffset(attr, reachedBarHeight);
        } else if (attr == 9) {
            unreachedBarColor = typedArray.getColor(attr, unreachedBarColor);
        } else if (attr == 10) {
            unreachedBarHeight = typedArray.getDimensionPixelOffset(attr, unreachedBarHeight);
        } else if (attr == 0) {
            isCapRound = typedArray.getBoolean(attr, isCapRound);
            // Round caps go straight onto the shared paint, so every line drawn afterwards gets
            // them.
            if (isCapRound) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        } else if (attr == 1) {
            hideText = typedArray.getBoolean(attr, hideText);
        } else if (attr == 3) {
            radius = typedArray.getDimensionPixelOffset(attr, radius);
        }
    }

    /**
     * Converts sp to pixels, dropping any fraction; initDefaults uses it for the default label
     * size.
     */
    public static int spToPx(Context context, float sp) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
        return (int) value;
    }

    /**
     * Fallbacks: System mode, one colour shared by the text and reached line, another for the
     * unreached line, 10sp text, a 4dp gap, strokes of 2dp and 1dp, and a 16dp ring radius.
     */
    private void initDefaults(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        mode = Mode.System;
        textColor = Color.parseColor("#70A800");
        textSize = spToPx(context, 10);
        textOffset = dipToPx(context, 4);
        reachedBarColor = Color.parseColor("#70A800");
        reachedBarHeight = dipToPx(context, 2);
        unreachedBarColor = Color.parseColor("#CCCCCC");
        unreachedBarHeight = dipToPx(context, 1);
        /**
         * 形状  如果设置为圆弧的形状（效果为两端为半圆）
         * */
        isCapRound = false;
        /**
         * 隐藏文字
         * */
        hideText = false;
        /**
         *半径
         * */
        radius = dipToPx(context, 16);
    }

    private void drawHorizontalProgress(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical centre, so every line below is
        // drawn at y = 0, with x running from 0 to barWidth.
        canvas.translate(getPaddingLeft(), getMeasuredHeight() / 2);
        // Fraction done: 30 of 100 on a 300px bar puts the reached end at 90.
        float radio = getProgress() * 1.0f / getMax();
        float progressPosX = barWidth * radio;
        if (hideText) {
            // Without text, the reached line is capped at the bar's end and the unreached line
            // picks up where it stops.
            if (progressPosX > barWidth) {
                progressPosX = barWidth;
            }
            if (progressPosX > 0) {
                paint.setColor(reachedBarColor);
                paint.setStrokeWidth(reachedBarHeight);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, progressPosX, 0, paint);
            }

            float startX = progressPosX;
            // With round caps, the unreached line starts half the summed stroke heights further on
            // so the two rounded ends do not overlap. Strokes of 4 and 2 shift it by 3px.
            if (isCapRound) {
                // 稍微调整圆弧进度条两端圆角在进度条更新时的位置
                startX += (reachedBarHeight + unreachedBarHeight) * 1.0f / 2;
            }
            float endX = barWidth;
            if (startX < endX) {
                paint.setColor(unreachedBarColor);
                paint.setStrokeWidth(unreachedBarHeight);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(startX, 0, endX, 0, paint);
            }
        } else {
            updateText();
            // Keeps room for the label and its gap at the right end: barWidth 300, textWidth 30
            // and textOffset 8 cap the reached end at 262.
            float maxAvailableWrapX = barWidth - textWidth - textOffset;
            if (progressPosX > maxAvailableWrapX) {
                progressPosX = maxAvailableWrapX;
            }
            if (progressPosX > 0) {
                paint.setColor(reachedBarColor);
                paint.setStrokeWidth(reachedBarHeight);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, progressPosX, 0, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            // At zero progress the label sits at the very start, with no leading gap.
            if (progressPosX > 0) {
                progressPosX += textOffset;
            }
            // Placing the baseline at half the text height centres the label roughly on the line.
            canvas.drawText(progressText, progressPosX, textHeight / 2, paint);
            // The unreached line starts one gap past the label's end.
            progressPosX += textWidth + textOffset;
            float startX = progressPosX;
            float endX = barWidth;
            if (startX < endX) {
                paint.setColor(unreachedBarColor);
                paint.setStrokeWidth(unreachedBarHeight);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(startX, 0, endX, 0, paint);
            }
        }
        canvas.restore();
    }

    private void drawCircleProgress(Canvas canvas) {
        canvas.save();
        // Shifting by half the thicker stroke keeps the ring's outer edge inside the padding, with
        // the circle centred at (radius, radius).
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedBarColor);
        paint.setStrokeWidth(unreachedBarHeight);
        // The full ring is drawn in the unreached colour first, and the reached arc is laid over
        // it.
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(reachedBarColor);
        paint.setStrokeWidth(reachedBarHeight);
        // The sweep grows clockwise from the 3 o'clock position: 25 of 100 gives 90 degrees.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
        if (!hideText) {
            updateText();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The label is centred horizontally on the ring, and its baseline is lowered by half
            // its height to centre it vertically.
            canvas.drawText(progressText, radius, radius + textHeight / 2, paint);
        }
        canvas.restore();
    }
}
