/*
 * Receives the answer of CartBuilder: onLoaded only with a non-empty id list, and onFailed
 * otherwise.
 */
package shared.core.mall.recommend;

import java.util.List;

/** The answer of a recommendation request: the recommended goods' ids, or a failure. */
public interface ItemSelectListener {
    void onFailed();

    void onLoaded(List<Integer> ids);
}
