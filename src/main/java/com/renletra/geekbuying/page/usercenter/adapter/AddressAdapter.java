/*
 * Binds saved addresses to list rows. Each row shows the full name, a comma-joined one-line
 * address with phone number, a default badge and a selection mark, and passes row, edit and delete
 * taps to an AddressActionListener. The selection mark and row taps apply only when selectMode is
 * 1; in that mode, the row whose id equals selectedId is marked. Setting the mode, the selected id
 * or the listener does not refresh rows, so a change shows only when a row is next bound.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AddressEntity;

import java.util.List;

public class AddressAdapter extends RecyclerBaseAdapter<AddressEntity> {
    private AddressActionListener listener;

    /**
     * Id of the address marked in select mode; it is public and also set through setSelectedId.
     */
    public long selectedId;

    /**
     * 1 turns select mode on. Any other value, including the default 0, hides the marks and
     * ignores row taps.
     */
    private int selectMode;

    public AddressAdapter(@NonNull Context context, @NonNull List<AddressEntity> items) {
        super(context, items);
    }

    @Override
    protected void convert(ViewHolder holder, AddressEntity address, final int position) {
        if (address == null) {
            return;
        }
        holder.setText(R.id.tv_fullname, address.getFirstName() + " " + address.getLastName());
        // Optional parts (id number, second street line, area code) are added with their separator
        // only when non-empty. With all three empty the text reads A St,B City,C
        // Prov,12345,Country X, 5550100. An area code of 1 changes the end to 1-5550100.
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(address.getIdNumber())) {
            addressBuilder.append(address.getIdNumber());
            addressBuilder.append(",");
        }
        addressBuilder.append(address.getStreetAddr1());
        addressBuilder.append(",");
        if (!TextUtils.isEmpty(address.getStreetAddr2())) {
            addressBuilder.append(address.getStreetAddr2());
            addressBuilder.append(",");
        }
        addressBuilder.append(address.getCity());
        addressBuilder.append(",");
        addressBuilder.append(address.getProvince());
        addressBuilder.append(",");
        addressBuilder.append(address.getZip());
        addressBuilder.append(",");
        addressBuilder.append(address.getCountryName());
        addressBuilder.append(", ");
        if (!TextUtils.isEmpty(address.getAreaCode())) {
            addressBuilder.append(address.getAreaCode());
            addressBuilder.append("-");
        }
        addressBuilder.append(address.getTelPhone());
        holder.setText(R.id.tv_address_content, addressBuilder.toString());
        ImageView selectView = (ImageView) holder.getView(R.id.iv_select);
        // select mode 1: mark the currently selected address
        if (selectMode == 1) {
            if (address.getId() == selectedId) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.INVISIBLE);
            }
        } else {
            selectView.setVisibility(View.INVISIBLE);
        }

        // The badge uses GONE rather than INVISIBLE, so it takes no layout space on non-default
        // rows.
        if (address.isDefault()) {
            holder.getView(R.id.tv_is_default).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_is_default).setVisibility(View.GONE);
        }
        // The listeners capture the address and the position at bind time, so a row moved without
        // rebinding reports its old position.
        holder.getView(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode == 1 && listener != null) {
                    listener.onAddressSelected(address, position, address.isDefault());
                }
            }
        });
        // Edit and delete work in any mode and pass only the id, not the entity.
        holder.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressEdit(address.getId(), position, address.isDefault());
                }
            }
        });
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressDelete(address.getId(), position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_address_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setActionListener(AddressActionListener actionListener) {
        this.listener = actionListener;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public interface AddressActionListener {

        void onAddressEdit(long addressId, int position, boolean isDefault);

        void onAddressDelete(long addressId, int position);

        void onAddressSelected(AddressEntity address, int position, boolean isDefault);
    }
}
