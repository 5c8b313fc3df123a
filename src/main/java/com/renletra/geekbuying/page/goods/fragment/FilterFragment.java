/*
 * Drives a side-drawer filter panel for a goods list, writing each choice into the
 * GoodsListPresenter given by setFilterController, which also supplies the tags, warehouses,
 * categories and brands shown. The panel has two levels that swap visibility. The first level
 * shows the tag groups, price range, ship-to row and category and brand sections. The second
 * replaces them with one group's values or the warehouse list, and the back button returns to the
 * first. The host must be a NavigationActivity that also implements BackHandledFragmentHost. On
 * start the fragment registers itself so back presses close the open drawer.
 */
package com.renletra.geekbuying.page.goods.fragment;

import lib.base.common.util.CollectionUtils;
import base.core.mvp.contract.GoodsListPresenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.NavigationActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.SortEntity;
import com.renletra.geekbuying.page.goods.adapter.SortCategoryAdapter;
import com.renletra.geekbuying.page.goods.adapter.SortTagAdapter;
import com.renletra.geekbuying.page.goods.adapter.SortTagLastAdapter;
import com.renletra.geekbuying.util.MoreTouchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterFragment extends BackHandledFragment implements View.OnClickListener {

    /**
     * Assigned in onCreate from the attached activity and used in onStart.
     */
    protected BackHandledFragmentHost hostCallback;

    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;

    /**
     * Cast in onAttach, so any other host context fails there with a ClassCastException.
     */
    private NavigationActivity activity;

    private ImageView backButton;
    private TextView resetButton;
    private TextView shipToText;
    private TextView currencyText;
    private ImageView shipToArrow;
    private RecyclerView tagFirstList;
    private RecyclerView tagLastList;
    private RecyclerView categoryList;
    private RecyclerView brandList;
    private ImageView categoryArrow;
    private ImageView brandArrow;
    private LinearLayout categoryFilterButton;
    private LinearLayout brandFilterButton;
    private LinearLayout filterLayout;
    private LinearLayout categoryContainer;
    private LinearLayout brandContainer;
    private LinearLayout shipToContainer;
    private TextView applyButton;
    private EditText priceStartInput;
    private EditText priceEndInput;


    private SortTagAdapter tagAdapter;
    private SortTagLastAdapter tagLastAdapter;
    private SortCategoryAdapter categoryAdapter;
    private SortCategoryAdapter brandAdapter;
    private GoodsListPresenter filterController;
    /**
     * Per toggleCategoryList and toggleBrandList, true goes with the list hidden and a down arrow,
     * false with the list shown and an up arrow.
     */
    private boolean categoryListVisible = true;
    private boolean brandListVisible = true;
    /**
     * Set once category or brand data has been shown. onCreateView and the back button read them
     * to bring those sections back after the view is rebuilt or the second level is left.
     */
    private boolean categoryShown;
    private boolean brandShown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (NavigationActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clears every list's selections and then resets price and warehouse on the presenter.
            // Clearing the two inputs also fires their watchers, which push "" to the presenter a
            // second time.
            case R.id.tv_reset:
                resetFilters();
                filterController.setPriceEnd("");
                filterController.setPriceStart("");
                filterController.setWarehouse("");
                priceEndInput.setText("");
                priceStartInput.setText("");
                shipToText.setText("");
                shipToArrow.setImageResource(R.mipmap.ic_filter_right);
                break;
            case R.id.iv_back:
                // tagFirstList is hidden only while the second level is up. Returning re-shows
                // category and brand only if they had data, and redraws the groups so their
                // summaries reflect taps made on the second level. From the first level, back
                // closes the drawer.
                if (tagFirstList.getVisibility() == View.GONE) {
                    tagFirstList.setVisibility(View.VISIBLE);
                    if (categoryShown) {
                        categoryContainer.setVisibility(View.VISIBLE);
                    }
                    if (brandShown) {
                        brandContainer.setVisibility(View.VISIBLE);
                    }
                    filterLayout.setVisibility(View.VISIBLE);
                    tagLastList.setVisibility(View.GONE);
                    tagAdapter.notifyDataSetChanged();
                } else {
                    drawerLayout.closeDrawer(drawerContent);
                }
                break;
            // The arrow also acts as a clear button. With a warehouse chosen (non-empty label) it
            // clears it. Otherwise it opens the warehouse list, exactly as the ship-to row does.
            case R.id.iv_ship_to:
                if (!TextUtils.isEmpty(shipToText.getText())) {
                    shipToText.setText("");
                    shipToArrow.setImageResource(R.mipmap.ic_filter_right);
                    filterController.setWarehouse("");
                } else {
                    tagLastAdapter.setData(filterController.getWarehouseTags());
                    tagFirstList.setVisibility(View.GONE);
                    tagLastList.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    categoryContainer.setVisibility(View.GONE);
                    brandContainer.setVisibility(View.GONE);
                }
                break;
            // Apply only closes the drawer, because every choice was already written to the
            // presenter as it was made.
            case R.id.tv_apply:
                drawerLayout.closeDrawer(drawerContent);
                break;
            case R.id.ll_ship_to:
                tagLastAdapter.setData(filterController.getWarehouseTags());
                tagFirstList.setVisibility(View.GONE);
                tagLastList.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                categoryContainer.setVisibility(View.GONE);
                brandContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_category_filter:
                toggleCategoryList();
                break;
            case R.id.ll_brand_filter:
                toggleBrandList();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set when this check runs.
        if (!(activity instanceof BackHandledFragmentHost)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.hostCallback = (BackHandledFragmentHost) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_patrol, container, false);
        // initViews must run first, because bindListeners attaches to the adapters it creates.
        // Sections that had data before the view was rebuilt are then refilled from the presenter.
        initViews(view);
        bindListeners();
        if (categoryShown) {
            showCategories();
        }
        if (brandShown) {
            showBrandList();
        }
        return view;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        shipToContainer.setOnClickListener(this);
        shipToArrow.setOnClickListener(this);
        categoryFilterButton.setOnClickListener(this);
        brandFilterButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        tagLastAdapter.setListener(new SortTagLastAdapter.TagLastSelectListener() {
            @Override
            public void onWarehouseSelected(String warehouseName) {
                // After a warehouse is picked, the arrow switches to the delete icon, so the next
                // tap on it clears the choice.
                shipToText.setText(getContext().getString(R.string.warehouse, warehouseName));
                shipToArrow.setImageResource(R.mipmap.ic_filter_delete);
                filterController.setWarehouse(warehouseName);
            }

            @Override
            public Map<String, List<String>> getSelectedTags() {
                return filterController.getSelectedTags();
            }
        });
        categoryAdapter.setListener(new SortCategoryAdapter.CategoryListener() {
            @Override
            public void onSelected() {
                // Collapses the category list after a pick when it is currently expanded; the
                // brand listener below does the same for brands.
                if (!categoryListVisible) {
                    toggleCategoryList();
                }
            }
        });
        brandAdapter.setListener(new SortCategoryAdapter.CategoryListener() {
            @Override
            public void onSelected() {
                if (!brandListVisible) {
                    toggleBrandList();
                }
            }
        });
        priceStartInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit pushes the raw text, so an emptied field sends "". The null check
                // covers edits before a presenter is set.
                if (filterController != null) {
                    filterController.setPriceStart(s.toString());
                }
            }
        });
        priceEndInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (filterController != null) {
                    filterController.setPriceEnd(s.toString());
                }
            }
        });
        tagAdapter.setListener(new SortTagAdapter.TagSelectListener() {
            @Override
            public void onTagSelected(SortEntity entity) {
                // A group tap opens that group's values on the second level. Both adapters read
                // the same presenter map, so selections made there show in the group summary on
                // return.
                showLastTags(entity);
            }

            @Override
            public Map<String, List<String>> getSelectedTags() {
                return filterController.getSelectedTags();
            }
        });
    }

    private void initViews(View view) {
        // The drawer and its content view come from the activity's layout, not this fragment's.
        drawerLayout = activity.drawerLayout;
        drawerContent = (FrameLayout) activity.findViewById(R.id.drawer_content);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        resetButton = (TextView) view.findViewById(R.id.tv_reset);
        shipToText = (TextView) view.findViewById(R.id.tv_ship_to);
        currencyText = (TextView) view.findViewById(R.id.tv_currency);
        shipToArrow = (ImageView) view.findViewById(R.id.iv_ship_to);
        tagFirstList = (RecyclerView) view.findViewById(R.id.rv_tag_first);
        tagLastList = (RecyclerView) view.findViewById(R.id.rv_tag_last);
        categoryList = (RecyclerView) view.findViewById(R.id.rv_category);
        brandList = (RecyclerView) view.findViewById(R.id.rv_brand);
        categoryArrow = (ImageView) view.findViewById(R.id.iv_category);
        brandArrow = (ImageView) view.findViewById(R.id.iv_brand);
        categoryFilterButton = (LinearLayout) view.findViewById(R.id.ll_category_filter);
        brandFilterButton = (LinearLayout) view.findViewById(R.id.ll_brand_filter);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        categoryContainer = (LinearLayout) view.findViewById(R.id.ll_category);
        brandContainer = (LinearLayout) view.findViewById(R.id.ll_brand);
        shipToContainer = (LinearLayout) view.findViewById(R.id.ll_ship_to);
        applyButton = (TextView) view.findViewById(R.id.tv_apply);
        priceStartInput = (EditText) view.findViewById(R.id.et_price_star);
        priceEndInput = (EditText) view.findViewById(R.id.et_price_end);

        // All four adapters start empty and are filled later by the show methods.
        tagAdapter = new SortTagAdapter(activity, new ArrayList<>());
        tagLastAdapter = new SortTagLastAdapter(activity, new ArrayList<>());
        categoryAdapter = new SortCategoryAdapter(activity, new ArrayList<>());
        brandAdapter = new SortCategoryAdapter(activity, new ArrayList<>());

        tagFirstList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tagLastList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        tagFirstList.setLayoutManager(new LinearLayoutManager(activity));
        tagFirstList.setAdapter(tagAdapter);
        tagLastList.setLayoutManager(new LinearLayoutManager(activity));
        tagLastList.setAdapter(tagLastAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        categoryList.setAdapter(categoryAdapter);
        brandList.setLayoutManager(new LinearLayoutManager(activity));
        brandList.setAdapter(brandAdapter);

        MoreTouchUtil.expandTouchArea(backButton, 20, 20, 20, 20);
        // The currency symbol is read once, each time the view is created.
        currencyText.setText(GlobalControlHelper.getInstance().getCurrency().getSymbol());
    }

    /**
     * Clears the warehouse or value flags, the category and brand selections, and the shared tag
     * map, redrawing each list. tagLastAdapter only clears the flags of the entries currently
     * loaded in it.
     */
    private void resetFilters() {
        tagLastAdapter.clearSelections();
        tagLastAdapter.notifyDataSetChanged();
        categoryAdapter.clearSelections();
        categoryAdapter.notifyDataSetChanged();
        brandAdapter.clearSelections();
        brandAdapter.notifyDataSetChanged();
        tagAdapter.clearFilters();
        tagAdapter.notifyDataSetChanged();
    }

    private void showLastTags(SortEntity entity) {
        // The category name is set before the data, so taps on the new rows store codes under this
        // group.
        tagLastAdapter.setCategoryName(entity.getName());
        tagLastAdapter.setData(entity.getValues());
        tagFirstList.setVisibility(View.GONE);
        tagLastList.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.GONE);
        brandContainer.setVisibility(View.GONE);
    }

    private void toggleCategoryList() {
        // Flips the flag and applies the matching arrow and visibility. For example, starting at
        // true, the first call sets false, shows the list and uses the up arrow.
        categoryListVisible = !categoryListVisible;
        if (categoryListVisible) {
            categoryArrow.setImageResource(R.mipmap.ic_filter_down);
            categoryList.setVisibility(View.GONE);
        } else {
            categoryArrow.setImageResource(R.mipmap.ic_filter_up);
            categoryList.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBrandList() {
        brandListVisible = !brandListVisible;
        if (brandListVisible) {
            brandArrow.setImageResource(R.mipmap.ic_filter_down);
            brandList.setVisibility(View.GONE);
        } else {
            brandArrow.setImageResource(R.mipmap.ic_filter_up);
            brandList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Consumes back only while the end-edge drawer is open; otherwise it returns false so the
        // host handles the press.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(drawerContent);
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        hostCallback.setBackHandledFragment(this);
    }

    public void showTags() {
        // With no tags, the group list is hidden and the second-level list is emptied.
        if (!CollectionUtils.isEmpty(filterController.getTags())) {
            showFirstTags(filterController.getTags());
        } else {
            tagFirstList.setVisibility(View.GONE);
            tagLastAdapter.clearData();
        }
    }

    private void showFirstTags(List<SortEntity> entities) {
        tagAdapter.setData(entities);
        if (tagFirstList.getVisibility() == View.GONE) {
            tagFirstList.setVisibility(View.VISIBLE);
        }
        tagLastList.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
    }

    public void setFilterController(GoodsListPresenter filterController) {
        this.filterController = filterController;
    }

    /**
     * Before the view exists the adapter is null. Only the flag is set then, and onCreateView
     * calls this again to fill the list.
     */
    public void showCategories() {
        if (!CollectionUtils.isEmpty(filterController.getCategories())) {
            showCategoryContainer();
            if (categoryAdapter != null) {
                categoryAdapter.setData(filterController.getCategories());
            }
        }
    }

    public void showBrandList() {
        if (!CollectionUtils.isEmpty(filterController.getBrands())) {
            showBrandContainer();
            if (brandAdapter != null) {
                brandAdapter.setData(filterController.getBrands());
            }
        }
    }

    private void showCategoryContainer() {
        categoryShown = true;
        // The null check lets this run before the view exists while still recording the flag.
        if (categoryContainer != null) {
            categoryContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showBrandContainer() {
        brandShown = true;
        if (brandContainer != null) {
            brandContainer.setVisibility(View.VISIBLE);
        }
    }
}
