/*
 * Callbacks for the brand wall: the A-Z rows of brands, the hot brands, or an error message.
 */
package lib.base.app.contract;

import com.renletra.geekbuying.entities.response.BandWallBean;
import com.renletra.geekbuying.entities.response.BandWallEntity;

import java.util.List;

public interface WallView {

    void setPresenter(WallPresenter presenter);

    /** Rows of up to three brands, each titled by its brands' first letter, in A-Z order. */
    void showBandList(List<BandWallBean> rows);

    void showHotBands(BandWallEntity entity);

    void showError(String message);
}
