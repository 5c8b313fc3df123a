/*
 * Builds a filter panel shown in the host activity's navigation drawer and writes each choice
 * straight into a map the caller hands over through setParams. onAttach stores the host,
 * onCreateView inflates the panel and reads the drawer from that host, and every tap then goes
 * through onClick. setParams must run before the user types or taps, since the text watchers and
 * onClick write into that map without a null check. The sort options and the day options each
 * behave like radio buttons that can all be off, with "" marking an unset key. Apply only closes
 * the drawer, so the caller reads the shared map itself.
 */
package com.renletra.geekbuying.page.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.NavigationActivity;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.spinneredittext.SimpleTextWatcher;

import java.util.Map;

public class FilterFragment extends Fragment implements View.OnClickListener {

    private FrameLayout drawerContent;
    private ImageView imgFreeShip;
    private ImageView imgOnSale;
    private ImageView imgPriceLowToHigh;
    private ImageView imgPriceHighToLow;
    private ImageView imgBestMatch;
    private ImageView imgNewArrival;
    private EditText priceStartEdit;
    private EditText priceEndEdit;
    private LinearLayout daysLayout;
    private ImageView imgDays7;
    private ImageView imgDays15;
    private ImageView imgDays30;

    private View rootView;
    private NavigationActivity activity;

    private TextView tvNewArrived;
    private ImageView ivNewArrived;
    private DrawerLayout drawerLayout;
    /**
     * Caller-owned map, null until setParams. Keys written here are PriceStart, PriceEnd,
     * IsFreeShipping, OnSale, Sort and LastDays; deselecting writes "" rather than removing the
     * key, and only Reset removes keys.
     */
    private Map<String, String> params;

    private RelativeLayout rlOnSale;
    private LinearLayout llNewArrived;
    private LinearLayout llFilterBottom;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the XML root's layout attributes have no parent to resolve against
        // when the view is built.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_filter_category, null);
        // initViews reads activity.drawerLayout, so it depends on onAttach having set activity,
        // which the fragment lifecycle does before onCreateView.
        initViews();
        bindClickListeners();
        return rootView;
    }

    /**
     * The row containers take the taps, not the check images inside them, and every row is routed
     * to this fragment's onClick.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.ll_new_arrived).setOnClickListener(this);
        rootView.findViewById(R.id.rl_freeship).setOnClickListener(this);
        rootView.findViewById(R.id.rl_onsale).setOnClickListener(this);
        rootView.findViewById(R.id.rl_bestmatch).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pricelowtohigh).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pricehightolow).setOnClickListener(this);
        rootView.findViewById(R.id.rl_newarrival).setOnClickListener(this);
        rootView.findViewById(R.id.rl_days_7).setOnClickListener(this);
        rootView.findViewById(R.id.rl_days_15).setOnClickListener(this);
        rootView.findViewById(R.id.rl_days_30).setOnClickListener(this);
        rootView.findViewById(R.id.tv_reset).setOnClickListener(this);
        rootView.findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void initViews() {
        // The drawer and its content view belong to the host activity; Apply needs both to close
        // the drawer.
        drawerLayout = activity.drawerLayout;
        drawerContent = activity.findViewById(R.id.drawer_content);

        imgFreeShip = rootView.findViewById(R.id.img_freeship);
        imgOnSale = rootView.findViewById(R.id.img_onsale);
        imgBestMatch = rootView.findViewById(R.id.img_bestmatch);
        imgPriceLowToHigh = rootView.findViewById(R.id.img_pricelowtohigh);
        imgPriceHighToLow = rootView.findViewById(R.id.img_pricehightolow);
        imgNewArrival = rootView.findViewById(R.id.img_newarrival);
        priceStartEdit = rootView.findViewById(R.id.et_price_star);
        priceEndEdit = rootView.findViewById(R.id.et_price_end);
        daysLayout = rootView.findViewById(R.id.ll_days);
        rlOnSale = rootView.findViewById(R.id.rl_onsale);
        llNewArrived = rootView.findViewById(R.id.ll_new_arrived);
        llFilterBottom = rootView.findViewById(R.id.ll_fliter_bottom);

        imgDays7 = rootView.findViewById(R.id.img_days_7);
        imgDays15 = rootView.findViewById(R.id.img_days_15);
        imgDays30 = rootView.findViewById(R.id.img_days_30);
        tvNewArrived = rootView.findViewById(R.id.tv_new_arrived);
        ivNewArrived = rootView.findViewById(R.id.iv_new_arrived);

        // Every keystroke overwrites PriceStart with the current text, storing "" once the field
        // is empty.
        priceStartEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                params.put("PriceStart", EmptyUtils.isNotEmpty(s.toString()) ? s.toString() : "");
            }
        });
        priceEndEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                params.put("PriceEnd", EmptyUtils.isNotEmpty(s.toString()) ? s.toString() : "");
            }
        });


        // Any non-empty "position" argument, such as the one newInstance sets, hides the on-sale
        // row, the new-arrived section and the bottom bar.
        Bundle arguments = getArguments();
        if ( null != arguments && EmptyUtils.isNotEmpty(arguments.getString("position")) ) {
            rlOnSale.setVisibility(View.GONE);
            llNewArrived.setVisibility(View.GONE);
            llFilterBottom.setVisibility(View.GONE);
        }

    }

    /**
     * The factory always sets the argument, so it yields the reduced panel; a fragment built with
     * the plain constructor shows every row.
     */
    public static FilterFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("position", "HIDDEN");
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the reference is stored, so every later write from this fragment lands in the caller's
     * own map.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a NavigationActivity.
        this.activity = (NavigationActivity) context;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_freeship) {
            imgFreeShip.setSelected(!imgFreeShip.isSelected());
            params.put("IsFreeShipping", imgFreeShip.isSelected() ? "true" : "");
        } else if (v.getId() == R.id.rl_onsale) {
            imgOnSale.setSelected(!imgOnSale.isSelected());
            params.put("OnSale", imgOnSale.isSelected() ? "true" : "");
        } else if (v.getId() == R.id.rl_bestmatch) {
            // For each sort option, selecting it clears the other three, and Sort holds the code
            // of the option just tapped: best match 1, high-to-low 2, low-to-high 3, newest 4. For
            // example, tapping low-to-high gives "3"; tapping it again deselects it and gives "".
            imgBestMatch.setSelected(!imgBestMatch.isSelected());
            if (imgBestMatch.isSelected()) {
                imgPriceLowToHigh.setSelected(false);
                imgNewArrival.setSelected(false);
                imgPriceHighToLow.setSelected(false);
            }
            params.put("Sort", imgBestMatch.isSelected() ? "1" : "");
        } else if (v.getId() == R.id.rl_pricelowtohigh) {
            imgPriceLowToHigh.setSelected(!imgPriceLowToHigh.isSelected());
            if (imgPriceLowToHigh.isSelected()) {
                imgPriceHighToLow.setSelected(false);
                imgBestMatch.setSelected(false);
                imgNewArrival.setSelected(false);
            }
            params.put("Sort", imgPriceLowToHigh.isSelected() ? "3" : "");
        } else if (v.getId() == R.id.rl_pricehightolow) {
            imgPriceHighToLow.setSelected(!imgPriceHighToLow.isSelected());
            if (imgPriceHighToLow.isSelected()) {
                imgPriceLowToHigh.setSelected(false);
                imgBestMatch.setSelected(false);
                imgNewArrival.setSelected(false);
            }
            params.put("Sort", imgPriceHighToLow.isSelected() ? "2" : "");
        } else if (v.getId() == R.id.rl_newarrival) {
            imgNewArrival.setSelected(!imgNewArrival.isSelected());
            if (imgNewArrival.isSelected()) {
                imgPriceLowToHigh.setSelected(false);
                imgBestMatch.setSelected(false);
                imgPriceHighToLow.setSelected(false);
            }
            params.put("Sort", imgNewArrival.isSelected() ? "4" : "");
        } else if (v.getId() == R.id.ll_new_arrived) {
            // Toggles the day list, then picks the arrow from the new visibility: up while the
            // list is shown, down once it is gone.
            daysLayout.setVisibility(daysLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ivNewArrived.setImageResource(daysLayout.getVisibility() == View.VISIBLE ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
        } else if (v.getId() == R.id.rl_days_7) {
            // The day options follow the same exclusive pattern and also copy the chosen label
            // into the new-arrived summary, or clear it. Tapping 15 and then 30 leaves LastDays at
            // "30" with only the 30 image selected.
            imgDays7.setSelected(!imgDays7.isSelected());
            if (imgDays7.isSelected()) {
                imgDays15.setSelected(false);
                imgDays30.setSelected(false);
            }
            tvNewArrived.setText(imgDays7.isSelected() ? getResources().getString(R.string.day_7) : "");
            params.put("LastDays", imgDays7.isSelected() ? "7" : "");
        } else if (v.getId() == R.id.rl_days_15) {

            imgDays15.setSelected(!imgDays15.isSelected());
            if (imgDays15.isSelected()) {
                imgDays7.setSelected(false);
                imgDays30.setSelected(false);
            }
            tvNewArrived.setText(imgDays15.isSelected() ? getResources().getString(R.string.day_15) : "");
            params.put("LastDays", imgDays15.isSelected() ? "15" : "");

        } else if (v.getId() == R.id.rl_days_30) {
            imgDays30.setSelected(!imgDays30.isSelected());
            if (imgDays30.isSelected()) {
                imgDays15.setSelected(false);
                imgDays7.setSelected(false);
            }
            tvNewArrived.setText(imgDays30.isSelected() ? getResources().getString(R.string.day_30) : "");
            params.put("LastDays", imgDays30.isSelected() ? "30" : "");
        } else if (v.getId() == R.id.tv_reset) {
            imgFreeShip.setSelected(false);
            imgOnSale.setSelected(false);
            imgNewArrival.setSelected(false);
            imgPriceLowToHigh.setSelected(false);
            imgBestMatch.setSelected(false);
            imgPriceHighToLow.setSelected(false);
            imgDays7.setSelected(false);
            imgDays15.setSelected(false);
            imgDays30.setSelected(false);
            // Setting the price fields to "" fires the watchers, which put "" under PriceStart and
            // PriceEnd; params.clear must come after them so the map ends empty. The day list's
            // visibility and arrow are left as they are.
            priceStartEdit.setText("");
            priceEndEdit.setText("");
            tvNewArrived.setText("");
            params.clear();
        } else if (v.getId() == R.id.tv_apply) {
            // Apply neither reads nor submits params; it only closes the drawer.
            drawerLayout.closeDrawer(drawerContent);
        }
    }
}
