/*
 * Inflates the three state views from layout resources and keeps their image, text and button
 * children so callers can customize them. It also wires their input: the loading view swallows
 * touches, a click on the failed view returns to loading, and the empty-data button forwards
 * clicks to a caller's listener. The layout ids and click listener are read only when the base
 * class's posted setup creates the views, so their setters must run before it.
 */
package com.renletra.geekbuying.widget.baseloadlayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.geekbuying.R;

/**
 * Load layout with inflated loading, failed and null data views;
 * it wraps a single content view.
 */
public class LoadLayout extends BaseLoadLayout {

    private static final String TAG = LoadLayout.class.getSimpleName();

    private int loadingLayout = R.layout.base_layout_loading_view;
    private int failedLayout = R.layout.base_layout_load_failed_view;
    private int nullDataLayout = R.layout.base_layout_null_data_view;

    private Button nullDataButton;
    private TextView nullDataText;

    private TextView failedText;

    private ImageView nullDataImage;
    private ImageView failedImage;
    private View.OnClickListener clickListener;

    public LoadLayout(Context context) {
        super(context);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createFailedView() {
        // Inflated with no parent, so the layout attributes of the file's root are not applied;
        // the view gets default params when the base class adds it.
        View failedView = LayoutInflater.from(getContext()).inflate(failedLayout, null);
        failedImage = failedView.findViewById(R.id.load_failed_view_image);
        failedText = failedView.findViewById(R.id.load_failed_view_text);
        failedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the posted setLayoutState, and entering state 1 shows the loading
                // view and calls the callback's onRetry.
                setLayoutState(1);
            }
        });
        return failedView;
    }

    @Override
    protected View createLoadingView() {
        View loadingView = LayoutInflater.from(getContext()).inflate(loadingLayout, null);
        loadingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the content underneath gets none while
                // the loading view is visible.
                return true;
            }
        });
        return loadingView;
    }

    @Override
    protected View createNullDataView() {
        View nullDataView = LayoutInflater.from(getContext()).inflate(nullDataLayout, null);
        nullDataImage = nullDataView.findViewById(R.id.null_data_view_image);
        nullDataText = nullDataView.findViewById(R.id.null_data_view_text);
        nullDataButton = nullDataView.findViewById(R.id.null_data_view_button);
        // The button is made visible only if a listener was set before this view was created. A
        // listener set later is still called on click, because it is read at click time, but it
        // does not change the button's visibility.
        if (clickListener != null) {
            nullDataButton.setVisibility(VISIBLE);
        }

        nullDataButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return nullDataView;
    }

    public void onActivityStart() {
        // Acts only in the loading state and only when the base class holds an animator.
        if (getLayoutState() == 1 && getAnim() != null) {
            getAnim().start();
        }
    }
    public void onActivityStop() {
        if (getLayoutState() == 1 && getAnim() != null) {
            getAnim().stop();
        }
    }

    /**
     * This setter and the text and drawable setters below do nothing until the posted setup has
     * created the views, because the child references are null until then.
     */
    public void setButtonTextWithNullData(String data) {
        if (nullDataButton != null)
            nullDataButton.setText(data);
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setDrawableWithLoadFailed(Drawable drawable) {
        if (failedImage != null)
            failedImage.setImageDrawable(drawable);
    }

    public void setDrawableWithNullData(Drawable drawable) {
        if (nullDataImage != null)
            nullDataImage.setImageDrawable(drawable);
    }

    public void setFailedViewId(int id) {
        failedLayout = id;
    }

    public void setLoadingViewId(int id) {
        loadingLayout = id;
    }

    public void setNullDataViewId(int id) {
        nullDataLayout = id;
    }

    public void setTextWithLoadFailed(String data) {
        if (failedText != null)
            failedText.setText(data);
    }

    public void setTextWithNullData(String data) {
        if (nullDataText != null)
            nullDataText.setText(data);
    }
}
