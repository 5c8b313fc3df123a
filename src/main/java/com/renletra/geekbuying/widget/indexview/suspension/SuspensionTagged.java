/*
 * Entries give the text of their header and whether a header is drawn for them.
 */
package com.renletra.geekbuying.widget.indexview.suspension;

/**
 * A list entry grouped under a sticky header by {@link SuspensionDecoration}.
 */
public interface SuspensionTagged {
    String getSuspensionTag();

    boolean isShowSuspension();
}
