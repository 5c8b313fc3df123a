/*
 * Records whether a product has gifts and the ids of those gift products.
 */
package com.renletra.geekbuying.contract.data;

import java.util.List;

public class GoodsDetailsData {
    private boolean hasGifts;

    private List<String> giftProductIds;

    public boolean isHasGifts() {
        return hasGifts;
    }

    public List<String> getGiftProductIds() {
        return giftProductIds;
    }

    public void setHasGifts(boolean hasGifts) {
        this.hasGifts = hasGifts;
    }

    public void setGiftProductIds(List<String> giftProductIds) {
        this.giftProductIds = giftProductIds;
    }
}
