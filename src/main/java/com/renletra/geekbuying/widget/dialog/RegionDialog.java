/*
 * Builds a bottom-sheet list of regions in its constructor, marks the entry whose name matches the
 * current one, and on a tap marks that row, closes itself and reports the row's index to the
 * listener. The index refers to whichever list the adapter holds last, from the constructor or
 * from setData.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.page.usercenter.adapter.AddressStateAdapter;

import java.util.List;

/**
 * Bottom list of regions (states / counties) with the current one marked by name; a tap closes
 * the dialog and passes the row's position.
 */
public class RegionDialog extends Dialog {

    public interface RegionSelectListener {
        void onRegionSelected(int position);
    }

    private final AddressStateAdapter adapter;

    public RegionDialog(Context context, final RegionSelectListener listener, List<CountryRegionsEntity> regions,
                        String selectedName) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.select_region);
        // Hidden because a tap on a row already commits the choice.
        findViewById(R.id.tv_dialog_confirm).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AddressStateAdapter(context, regions);
        // A null name leaves no row marked.
        if (selectedName != null) {
            adapter.selectByName(selectedName);
        }
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is called without a null check, so a caller must always pass one.
                adapter.setSelectedPosition(position);
                dismiss();
                listener.onRegionSelected(position);
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Replaces the rows; positions reported after this index into the new list.
     */
    public void setData(List<CountryRegionsEntity> regions) {
        adapter.setData(regions);
    }
}
