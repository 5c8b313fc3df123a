/*
 * Chooses a row's view type first, then the layout inflated for that type.
 */
package com.renletra.geekbuying.base.adpter;

/**
 * Maps a row to its view type and a view type to its layout, for MultiItemCommonAdapter.
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T item);
}
