/*
 * Base class for list entries that carry an index tag, which the side bar uses for scrolling and
 * the sticky header decoration uses for grouping.
 */
package com.renletra.geekbuying.widget.indexview.bean;

import com.renletra.geekbuying.widget.indexview.suspension.SuspensionTagged;

/**
 * An entry of an A-Z indexed list. Its index tag (the header letter) is set by
 * {@link com.renletra.geekbuying.widget.indexview.widget.IndexBar#setSourceData} from the first
 * letter of {@link #getTarget()} when {@link #isNeedToPinyin()}, or by the page (e.g. a "hot" tag).
 */
public abstract class IndexableEntity implements SuspensionTagged {
    /**
     * Null until IndexBar or the page sets it.
     */
    private String baseIndexTag;

    /** The text the entry is indexed by. */
    public abstract String getTarget();

    /** Whether the index tag is derived from the target; false keeps a tag set by the page. */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    /**
     * Returns the same tag the index bar uses, so sticky headers and bar letters always match.
     */
    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
