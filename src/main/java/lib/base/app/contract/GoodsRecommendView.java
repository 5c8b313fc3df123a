/*
 * Callbacks for one brand's page: its banners and its goods arrive by separate calls, and
 * showError reports a failure.
 */
package lib.base.app.contract;

import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;

import java.util.List;

public interface GoodsRecommendView {

    void setPresenter(GoodsRecommendPresenter presenter);

    void showBanners(List<HomeBannerEntity> banners);

    void showGoods(List<BandDiscountEntity> goods);

    void showError(String message);
}
