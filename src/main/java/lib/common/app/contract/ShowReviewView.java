/*
 * Callbacks for the order review screen: the list of reviews, or an error that carries no message.
 */
package lib.common.app.contract;

import com.renletra.geekbuying.entities.common.ShowReviewEntity;

import java.util.List;

/** The screen showing an order's reviews. */
public interface ShowReviewView {

    void setPresenter(ShowReviewPresenter presenter);

    void showReviews(List<ShowReviewEntity> reviews);

    void showError();
}
