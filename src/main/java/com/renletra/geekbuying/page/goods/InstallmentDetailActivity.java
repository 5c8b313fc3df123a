/*
 * Shows the details of one installment plan that arrives as a Serializable extra: a title, two
 * caption lines and a table of installment rows. launch packs the entity, and initData unpacks it,
 * fills the texts and builds the table, whose first row is a synthetic header. initData needs the
 * views found by initViews.
 */
package com.renletra.geekbuying.page.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.entities.common.InstallmentDetailEntity;
import com.renletra.geekbuying.entities.common.InstallmentsEntity;
import com.renletra.geekbuying.page.goods.adapter.InstallmentDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstallmentDetailActivity extends WhiteBaseActivity {
    private RecyclerView installmentsRecycler;
    private TextView titleText;
    private TextView interestFreeText;
    private TextView captionText;

    private InstallmentDetailEntity detailEntity;

    /**
     * The header is an ordinary entity whose fields hold column labels, so the adapter can draw it
     * like any data row.
     */
    private InstallmentsEntity createHeaderEntity() {
        InstallmentsEntity header = new InstallmentsEntity();
        header.setNper("nper");
        header.setMonthly("monthly");
        header.setTotal("Total");
        header.setCharges("Charges");
        return header;
    }

    /**
     * Returns without setting an adapter when there are no installments, leaving the table empty.
     * With three plans, the adapter gets four rows, the header first.
     */
    private void populateInstallments() {
        if (detailEntity.getInstallments() == null) return;
        LinearLayoutManager manager = new LinearLayoutManager(InstallmentDetailActivity.this);
        List<InstallmentsEntity> dataSources = new ArrayList<>();
        dataSources.add(createHeaderEntity()); // first row fro the header
        dataSources.addAll(detailEntity.getInstallments());
        InstallmentDetailsAdapter adapter = new InstallmentDetailsAdapter(this, dataSources);
        installmentsRecycler.setLayoutManager(manager);
        installmentsRecycler.setAdapter(adapter);
    }

    /**
     * The key "instalment_details" must match the one initData reads.
     */
    public static void launch(Context context, InstallmentDetailEntity installmentDetailEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("instalment_details", installmentDetailEntity);
        Intent intent = new Intent(context, InstallmentDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        // NOT HANDING THIS IN THIS PAGE
    }

    @Override
    protected void initViews() {
        captionText = findViewById(R.id.tv_caption);
        interestFreeText = findViewById(R.id.tv_interest_free);
        installmentsRecycler = findViewById(R.id.recycleView);
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // The load layout state is set before the early returns, so it applies even when no extras
        // arrive.
        getLoadLayout().setLayoutState(2);
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        detailEntity = (InstallmentDetailEntity) bundle.getSerializable("instalment_details");
        setTitle(detailEntity.getDescription());
        captionText.setText(detailEntity.getCaption());
        interestFreeText.setText(detailEntity.getSubCaption());
        titleText.setText(detailEntity.getDescription());
        populateInstallments();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_installment_details);
    }
}
