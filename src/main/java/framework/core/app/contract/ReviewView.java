/*
 * Callbacks from ReviewPresenter: the uploaded pictures' paths, an upload failure, and the
 * review's success or failure.
 */
package framework.core.app.contract;

import java.util.List;

/** The write-review screen, as its presenter drives it. */
public interface ReviewView {

    void setPresenter(ReviewPresenter presenter);

    /** The uploaded pictures' paths, in the order of the files set. */
    void onImagesSelected(List<String> paths);

    void showUploadFailed();

    void showReviewSuccess();

    void showReviewFailed();
}
