/*
 * Groups BandBean entries under a title and exposes that title as the index target through
 * IndexableEntity.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

import java.util.ArrayList;
import java.util.List;

public class BandWallBean extends IndexableEntity {
    private String title;
    private List<BandBean> list;

    /**
     * Creates the list on first use, so add works on a fresh bean; after setList it appends into
     * the very list that was passed in.
     */
    public void add(BandBean band) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(band);
    }

    public List<BandBean> getList() {
        return list;
    }

    @Override
    public String getTarget() {
        return getTitle();
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setList(List<BandBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int size() {
        return list == null ? 0 : list.size();
    }

}
