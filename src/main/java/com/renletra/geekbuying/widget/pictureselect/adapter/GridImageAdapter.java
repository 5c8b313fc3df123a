/*
 * Holds only the callback interface a page implements to react to the add cell.
 */
package com.renletra.geekbuying.widget.pictureselect.adapter;

/**
 * Grid of picked images ending in an "add" cell; callers only use its add-cell listener.
 */
public class GridImageAdapter {
    public interface OnAddPicClickListener {
        void onAddPicClick();
    }
}
