/*
 * Shows a single-choice list of WarehouseEntity rows through WarehouseAdapter, inflated from the
 * same layout as the string filter. A row click stores the entity and passes its getWareHouse
 * string and position to the listener; getShow hands back the whole entity. Unlike the string
 * filter, no selected row is pushed to the adapter, and the click handler calls the listener
 * without a check, so it should be set first.
 */
package com.renletra.geekbuying.widget.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.WarehouseEntity;
import com.renletra.geekbuying.page.goods.adapter.WarehouseAdapter;

import java.util.List;

/**
 * 普通下拉筛选列表
 *
 */
public class WareListFilterView extends RelativeLayout {

    private RecyclerView listView;
    /**
     * Last clicked warehouse; null until a row is clicked.
     */
    private WarehouseEntity selectedWarehouse;
    private List<WarehouseEntity> warehouses;
    public interface OnSelectListener {
        void onSelect(String item, int position);
    }

    private OnSelectListener selectListener;

    public WareListFilterView(Context context, List<WarehouseEntity> warehouses) {
        super(context);
        // Assigned before initView so the adapter receives this list.
        this.warehouses = warehouses;
        initView(context);
    }

    public WareListFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WareListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WarehouseEntity getShow() {
        return selectedWarehouse;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_single, this, true);
        listView = findViewById(R.id.listView_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setHasFixedSize(false);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Kept only as a local, so nothing else in this class can refresh or re-highlight the list
        // afterwards.
        WarehouseAdapter adapter = new WarehouseAdapter(context, warehouses);
        listView.setAdapter(adapter);
        adapter.setListener(new WarehouseAdapter.ItemClickListener() {
            // 条目点击监听
            @Override
            public void onItemClick(View view, int position) {
                // Positions beyond the list are ignored rather than indexing past its end.
                if(position < warehouses.size()) {
                    selectedWarehouse = warehouses.get(position);
                    // The listener only gets the display string; callers needing the full entity
                    // read it through getShow.
                    selectListener.onSelect(selectedWarehouse.getWareHouse(), position);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

}
