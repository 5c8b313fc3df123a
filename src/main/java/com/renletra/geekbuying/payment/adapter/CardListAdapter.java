/*
 * Binds saved cards to rows that show a masked number, the expiry, a brand icon and a check mark.
 * Selection is stored on the entities through setSelect, so it survives rebinding, and
 * getSelectedCard finds it by scanning the data. A delete tap remembers the card in the deleting
 * field and reports its token to the listener. Once the server has confirmed, the caller calls
 * refresh() to drop that card from the list.
 */
package com.renletra.geekbuying.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;

import java.util.List;

/**
 * The saved cards on the card payment screen: one can be chosen (a tap), or deleted (its delete
 * icon; once the server has deleted it, refresh() takes it off the list).
 */
public class CardListAdapter extends RecyclerBaseAdapter<CardListEntity> {

    /**
     * onDeleteCard receives the card's token; onCardSelected receives the card's address.
     */
    public interface CardActionListener {
        void onDeleteCard(String cardId);

        void onCardSelected(AddressEntity address);
    }

    private CardActionListener listener;
    /**
     * Holds only the latest delete tap: a second tap before refresh() replaces it, so refresh()
     * removes only that card.
     */
    private CardListEntity deleting;

    public CardListAdapter(Context context, List<CardListEntity> cards) {
        super(context, cards);
    }

    public void setOnCardActionListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_card_list, parent, false));
    }

    @Override
    protected void convert(ViewHolder holder, CardListEntity card, int position) {
        // Only the last four digits are shown, for example "**** **** **** 4242".
        holder.setText(R.id.tv_card_number, "**** **** **** " + card.getLastFour());
        holder.setText(R.id.tv_card_expiry, card.getExpirationMonth() + "/" + card.getExpirationYear());
        ImageView brand = holder.getView(R.id.iv_card_type);
        // Only a case-insensitive "MasterCard" gets the Mastercard icon; every other type,
        // including null, shows the Visa icon.
        brand.setImageResource("MasterCard".equalsIgnoreCase(card.getCardType()) ? R.mipmap.ic_pay_card_marster : R.mipmap.ic_pay_visa);
        holder.<ImageView>getView(R.id.iv_card_check).setSelected(card.isSelect());
        // Listeners are set again on every bind, so each one captures this row's card.
        holder.itemView.setOnClickListener(v -> select(card));
        holder.getView(R.id.iv_card_delete).setOnClickListener(v -> {
            deleting = card;
            if (listener != null) {
                listener.onDeleteCard(card.getToken());
            }
        });
    }

    private void select(CardListEntity card) {
        for (CardListEntity each : getData()) {
            // Uses an identity comparison, so exactly the tapped entity ends up selected even when
            // two entities are equal.
            each.setSelect(each == card);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCardSelected(card.getAddress());
        }
    }

    /** The chosen card, or null. */
    public CardListEntity getSelectedCard() {
        for (CardListEntity card : getData()) {
            if (card.isSelect()) {
                return card;
            }
        }
        // Also returned when the list is empty.
        return null;
    }

    public boolean isCardSelected() {
        return getSelectedCard() != null;
    }

    public void clearSelection() {
        for (CardListEntity card : getData()) {
            card.setSelect(false);
        }
        notifyDataSetChanged();
    }

    /** Takes the card whose deletion was asked for off the list. */
    public void refresh() {
        if (deleting != null) {
            // List.remove(Object) removes the first element equal to the card; with nothing
            // pending, the list is only redrawn.
            getData().remove(deleting);
            deleting = null;
        }
        notifyDataSetChanged();
    }
}
