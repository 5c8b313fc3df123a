/*
 * Callbacks from CancelPresenter: the reasons to pick from or a load error, the end of loading,
 * and a completed cancel.
 */
package core.shared.mvp.contract;

import com.renletra.geekbuying.entities.response.ReasonsEntity;

import java.util.List;

/** The cancel-order screen, as its presenter drives it. */
public interface CancelMessageView {

    void setPresenter(CancelPresenter presenter);

    void showReasons(List<ReasonsEntity> reasons);

    void showLoadError();

    void hideLoading();

    void onCancelSuccess();
}
