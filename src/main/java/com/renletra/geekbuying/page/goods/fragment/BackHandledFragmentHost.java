/*
 * Implemented by an activity; a fragment passes itself in to receive the Back key.
 */
package com.renletra.geekbuying.page.goods.fragment;

/** An activity that offers the Back key to the fragment that registers itself here first. */
public interface BackHandledFragmentHost {

    void setBackHandledFragment(BackHandledFragment fragment);
}
