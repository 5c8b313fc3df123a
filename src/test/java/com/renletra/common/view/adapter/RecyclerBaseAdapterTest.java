/*
 * Exercises RecyclerBaseAdapter through a small subclass that shows each string in a TextView. One
 * test applies the list operations and checks the data that results. The other lays out a real
 * RecyclerView, clicks a row and checks which position the item-click listener receives.
 */
package com.renletra.common.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerBaseAdapterTest {

    static class WordAdapter extends RecyclerBaseAdapter<String> {
        WordAdapter() {
            // No starting list is passed here; each test fills the adapter with setData.
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A bare TextView is enough as the row, since convert only sets its text.
            return new ViewHolder(new TextView(getContext()));
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void listOperationsChangeTheRows() {
        WordAdapter adapter = new WordAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.addData(Arrays.asList("c", "d"));
        adapter.addData("e");
        // removeItem takes a position. After setData and the two adds the rows are a, b, c, d, e,
        // so removing index 1 takes out b.
        adapter.removeItem(1);
        assertEquals(Arrays.asList("a", "c", "d", "e"), adapter.getData());
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void aTapOnARowReportsItsPosition() {
        WordAdapter adapter = new WordAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        // A one-element array lets the lambda store the tapped position.
        int[] tapped = {-1};
        adapter.setOnItemClickListener((view, position) -> tapped[0] = position);
        RecyclerView list = new RecyclerView(adapter.getContext());
        list.setLayoutManager(new LinearLayoutManager(adapter.getContext()));
        list.setAdapter(adapter);
        // An exact 400 by 400 measure and layout make the RecyclerView bind and attach its first
        // rows, so getChildAt(1) returns the bound second row.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        TextView second = (TextView) list.getChildAt(1);
        second.performClick();
        assertEquals("b", second.getText().toString());
        assertEquals(1, tapped[0]);
    }
}
