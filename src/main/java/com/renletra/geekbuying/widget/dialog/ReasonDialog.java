/*
 * Bottom sheet of cancel reasons; the adapter marks the reason whose code matches the current one.
 * There is no confirm step: a tap closes the sheet and gives the listener the tapped reason
 * object.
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
import com.renletra.geekbuying.entities.response.ReasonsEntity;
import com.renletra.geekbuying.page.usercenter.adapter.ReasonsAdapter;

import java.util.List;

/**
 * Bottom list of cancel reasons with the current one marked by code; a tap closes the dialog and
 * passes the reason.
 */
public class ReasonDialog extends Dialog {

    public interface ReasonSelectListener {
        void onReasonSelected(ReasonsEntity reason);
    }

    public ReasonDialog(Context context, final ReasonSelectListener listener, final List<ReasonsEntity> reasons,
                        String selectedCode) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.select_reason);
        findViewById(R.id.tv_dialog_confirm).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        final ReasonsAdapter adapter = new ReasonsAdapter(context, reasons);
        // A null code becomes "", so the adapter always gets a string; if no reason has that code,
        // no row is marked.
        adapter.setSelectedCode(selectedCode == null ? "" : selectedCode);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dismiss();
                // Reads the same list the adapter shows, so positions match; the list must not
                // change while the sheet is open.
                listener.onReasonSelected(reasons.get(position));
            }
        });
        list.setAdapter(adapter);
    }
}
