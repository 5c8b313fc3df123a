/*
 * Shows the ship-to country list, backed by the country table in the DAO session. show reads the
 * table first. If the table is empty, it sends GetSettingCountry and reads the table again when
 * that request resolves. showList builds a new Dialog on each call and marks the country whose
 * name matches the remembered one. A tap remembers the new name and reports the country to the
 * activity, which must implement Listener.
 */
package com.renletra.geekbuying.page.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.GetSettingCountry;
import com.renletra.geekbuying.page.goods.adapter.ShippingCountryAdapter;

import java.util.List;

/**
 * The ship-to country list (the countries kept in the database, fetched first when there are none);
 * a tap reports the country to the activity, which is the dialog's Listener.
 */
public class CountryDialog {

    public interface Listener {
        void onCountrySelected(CountryEntity entity);
    }

    private String selectedName;

    public void init(Activity activity, String name) {
        // Sets the name to mark on the first show. The match ignores case, and a null name leaves
        // no country marked.
        this.selectedName = name;
    }

    public void show(final Activity activity) {
        List<CountryEntity> countries = DaoManager.getInstance().getDaoSession().getCountryEntityDao().loadAll();
        if (!countries.isEmpty()) {
            showList(activity, countries);
            return;
        }
        // If the table is still empty after this request, showList opens an empty list.
        new GetSettingCountry().send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                showList(activity, DaoManager.getInstance().getDaoSession().getCountryEntityDao().loadAll());
                return Promise.resolve();
            }
        });
    }

    private void showList(Activity activity, final List<CountryEntity> countries) {
        // The request can resolve after the activity has begun finishing, so no dialog is built
        // then.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goods_list);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.ship_to);
        CountryEntity selected = null;
        // There is no break, so with duplicate names the last match is the one marked.
        for (CountryEntity country : countries) {
            if (country.getName() != null && country.getName().equalsIgnoreCase(selectedName)) {
                selected = country;
            }
        }
        // Throws ClassCastException if the activity does not implement Listener.
        final Listener listener = (Listener) activity;
        ShippingCountryAdapter adapter = new ShippingCountryAdapter(activity, countries, selected);
        adapter.setOnItemClickListener((view, position) -> {
            dialog.dismiss();
            // Remembered so that the next show marks this country.
            selectedName = countries.get(position).getName();
            listener.onCountrySelected(countries.get(position));
        });
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        dialog.show();
    }
}
