/*
 * Lists the instalment payment options passed in as a Parcelable list. Labels, title and visible
 * layouts depend on whether the current country code is "MX". launch starts the screen for a
 * result with request code 608, and initData binds the received list to a vertical RecyclerView.
 */
package com.renletra.geekbuying.page.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.response.InstalmentsEntity;
import com.renletra.geekbuying.page.goods.adapter.InstalmentPaymentAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstalmentPaymentActivity extends WhiteBaseActivity {
    public static final String TAG = InstalmentPaymentActivity.class.getSimpleName();
    private RecyclerView recycler;
    private InstalmentPaymentAdapter adapter;
    private List<InstalmentsEntity> instalments;
    private TextView cardTypeText;
    private LinearLayout brazilLayout1;
    private LinearLayout brazilLayout2;
    private LinearLayout mexicoLayout;

    /**
     * The list is cast to ArrayList and the context to Activity, so callers must pass an ArrayList
     * and an Activity or the casts throw ClassCastException.
     */
    public static void launch(Context context, List<InstalmentsEntity> entityList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("instalment_list", (ArrayList<? extends Parcelable>) entityList);
        Intent intent = new Intent(context, InstalmentPaymentActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 608);
    }

    @Override
    protected void initListeners() {
        // do nothing
    }

    @Override
    protected void initViews() {
        recycler = findViewById(R.id.rv_instalment);
        cardTypeText = findViewById(R.id.tv_card_type);
        brazilLayout1 = findViewById(R.id.ll_brazil_1);
        brazilLayout2 = findViewById(R.id.ll_brazil_2);
        mexicoLayout = findViewById(R.id.ll_mexico);
        // A country code equal to "MX", ignoring case, shows mexicoLayout and hides both brazil
        // layouts; any other code does the reverse. The same check picks the title in initData.
        if (GlobalControlHelper.getInstance().getCountry().getCode().equalsIgnoreCase("MX")) {
            cardTypeText.setText(R.string.tipo_de_carta);
            brazilLayout1.setVisibility(View.GONE);
            brazilLayout2.setVisibility(View.GONE);
            mexicoLayout.setVisibility(View.VISIBLE);
        } else {
            cardTypeText.setText(R.string.tipo_de_tarjeta);
            brazilLayout1.setVisibility(View.VISIBLE);
            brazilLayout2.setVisibility(View.VISIBLE);
            mexicoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        getLoadLayout().setLayoutState(2);
        if (GlobalControlHelper.getInstance().getCountry().getCode().equalsIgnoreCase("MX")) {
            setTitle(R.string.pagar_em_parcelas);
        } else {
            setTitle(R.string.pagar_en_cuotas);
        }
        // An empty list is the default for when there is no intent or no extras.
        instalments = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                instalments = bundle.getParcelableArrayList("instalment_list");
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new InstalmentPaymentAdapter(this, instalments);
        recycler.setAdapter(adapter);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_instalment_payment);
        // Clears the window background once the content view is set.
        getWindow().setBackgroundDrawable(null);
    }
}
