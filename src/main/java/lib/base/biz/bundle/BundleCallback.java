/*
 * BundleLoader calls exactly one of these per load: onBundleChanged with a non-empty list, and
 * onBundleCleared otherwise.
 */
package lib.base.biz.bundle;

import java.util.List;

/**
 * The answer of BundleLoader.load: the ids of the goods that go with the loaded goods, or none.
 */
public interface BundleCallback {

    void onBundleChanged(List<Integer> selected);

    void onBundleCleared();
}
