/*
 * One tab cell: inflates customize_tab_item into this LinearLayout, keeps its icon and title
 * views, and setData fills them with a name and an image.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.util.ImageUrlUtils;

public class CustomizeTabItem extends LinearLayout {
    private ImageView icon;
    private TextView title;

    public CustomizeTabItem(Context context) {
        this(context, null);
    }

    public CustomizeTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views here. initViews must run
        // afterwards, or findViewById would not find them.
        LayoutInflater.from(context).inflate(R.layout.customize_tab_item, this);
        initViews();
    }

    private void initViews() {
        icon = findViewById(R.id.iv_img);
        title = findViewById(R.id.tv_title);
    }

    public void setData(String name, String imgUrl) {
        // The title starts hidden so that an empty name leaves it gone.
        title.setVisibility(GONE);
        // name must not be null. A name made only of spaces counts as empty once trimmed.
        String titleStr = name.trim();
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
            title.setVisibility(VISIBLE);
        }
        // The URL goes through ImageUrlUtils.formatUrl before it is loaded into the icon.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(imgUrl), icon);
    }

}
