/*
 * Contract for the write-review presenter; results go to ReviewView. The steps are: set the order
 * and the picture files, upload them, set the reviews, then submit.
 */
package framework.core.app.contract;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.WriteReviewEntity;

import java.util.List;

/** Uploads an order's review pictures, then submits its reviews. */
public interface ReviewPresenter {

    void setOrderId(int orderId);

    void setFormFiles(List<FormFileEntity> files);

    void uploadImages();

    void setReviewItems(List<WriteReviewEntity> reviews);

    void submitReview();

    void detachView();
}
