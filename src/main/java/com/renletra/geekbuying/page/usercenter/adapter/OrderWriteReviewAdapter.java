/*
 * Holds one review form per ordered product, matched by position. Each form has a cover, a name, a
 * star rating, a message box capped at 460 characters, a video URL field and a horizontal strip of
 * up to five pictures. Typed input goes into a parallel list of WriteReviewEntity, created in the
 * constructor, while picked picture files live on each item's formFiles list. fillPictureUrls
 * walks items and their files in the same order that getAllFormFiles concatenates them, so its URL
 * list must line up with that file list.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.WriteReviewItems;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.WriteReviewEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderWriteReviewAdapter extends RecyclerBaseAdapter<WriteReviewItems> {
    /**
     * Sized once in the constructor to the initial item count, so index i always pairs with data
     * item i of that list.
     */
    private List<WriteReviewEntity> reviewEntities = new ArrayList<>();

    private OnAddPictureListener pictureListener;
    public OrderWriteReviewAdapter(@NonNull Context context, @NonNull List<WriteReviewItems> list) {
        super(context, list);
        int size = list.size();
        for(int i = 0; i < size; i++) {
            WriteReviewEntity reviewEntity = new WriteReviewEntity();
            reviewEntities.add(reviewEntity);
        }
    }

    @Override
    protected void convert(ViewHolder holder, final WriteReviewItems item, final int position) {
        if (item == null) {
            return;
        }
        // Input is kept in the entity rather than in the views, because views are recycled and
        // rebinding must restore each row's own text.
        final WriteReviewEntity reviewEntity = reviewEntities.get(position);

        final List<FormFileEntity> formFiles;
        // A null list is replaced by a new list stored back on the item. This lets later deletes
        // and getAllFormFiles work on the same list.
        if (item.getFormFiles() != null) {
            formFiles = item.getFormFiles();
        } else {
            formFiles = new ArrayList<>();
            item.setFormFiles(formFiles);
        }

        ImageView ivGoods = holder.getView(R.id.iv_goods);
        final TextView fontCount = holder.getView(R.id.id_editor_detail_font_count);
        TextView tvDescription = holder.getView(R.id.tv_goods_description);
        final EditText editText = holder.getView(R.id.id_editor_detail);
        final RecyclerView recyclerView = holder.getView(R.id.rv_picture);
        final EditText etVideo = holder.getView(R.id.et_video);
        RatingBar ratingBar = holder.getView(R.id.rb_reviews);

        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(item.getCoverImage()), ivGoods);
        tvDescription.setText(item.getName());
        reviewEntity.setProductId(item.getProductId());

        // Watchers from an earlier binding are kept as view tags and removed before setText.
        // Without this, restoring text would fire another row's watcher and write into that row's
        // entity, and watchers would pile up on the view.
        Object oldMessageWatcher = editText.getTag(R.id.id_editor_detail);
        if (oldMessageWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldMessageWatcher);
        }
        Object oldVideoWatcher = etVideo.getTag(R.id.et_video);
        if (oldVideoWatcher instanceof TextWatcher) {
            etVideo.removeTextChangedListener((TextWatcher) oldVideoWatcher);
        }

        editText.setText(reviewEntity.getMessage());
        fontCount.setText(editText.length() + "/460");
        etVideo.setText(reviewEntity.getVideoUrl());

        // The add tile comes first only while fewer than five files exist. For example, 3 files
        // give [add, p1, p2, p3], and 5 files give five paths with no add tile.
        List<String> datas = new ArrayList<>();
        if (!CollectionUtils.isEmpty(formFiles)) {
            if(formFiles.size() < 5) {
                datas.add(OrderReviewPictureAdapter.addTag);
            }
            for (FormFileEntity formFile : formFiles) {
                datas.add(formFile.getFilePath());
            }
        } else {//支持5张图片
            datas.add(OrderReviewPictureAdapter.addTag);
        }
        // A new inner adapter and layout manager are built on every bind, so the strip always
        // reflects the current formFiles.
        OrderReviewPictureAdapter reviewPictureAdapter = new OrderReviewPictureAdapter(getContext(), datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(reviewPictureAdapter);
        reviewPictureAdapter.setListener(new OrderReviewPictureAdapter.PictureActionListener() {
            @Override
            public void onAddClick() {
                // Reports the row position so the host can attach pictures to that item.
                if(pictureListener != null) {
                    pictureListener.onAddPicture(position);
                }
            }

            @Override
            public void onDeleteClick(String path) {
                // Removes only the first file whose path matches, then rebinds the whole row so
                // the strip is rebuilt from the updated list.
                List<FormFileEntity> currentFiles = item.getFormFiles();
                if (!CollectionUtils.isEmpty(currentFiles)) {
                    Iterator<FormFileEntity> iterator = currentFiles.iterator();
                    while (iterator.hasNext()) {
                        FormFileEntity formFile = iterator.next();
                        if (formFile.getFilePath().equals(path)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                notifyItemChanged(position);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating under 1 is pushed back to 1 and not stored from this call. Other
                // ratings are truncated to int, so 3.5 stores 3.
                if (rating < 1) {
                    ratingBar.setRating(1);
                    return;
                }
                reviewEntity.setStarRate((int) rating);
            }
        });

        TextWatcher messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // A change that grows the text past 460 characters is cut to the first 460 and
                // written back. The setText call re-enters this watcher with the shortened text,
                // which is then stored; a 500-character paste ends as 460 with "460/460".
                StringBuilder stringBuilder = new StringBuilder(content);
                int countNum = stringBuilder.length() > 460 ? 460 : stringBuilder.length();
                if (stringBuilder.length() > 460) {
                    stringBuilder.delete(460, stringBuilder.length());
                    editText.setText(stringBuilder.toString());
                }
                fontCount.setText(countNum + "/460");
                reviewEntity.setMessage(stringBuilder.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(messageWatcher);
        // Tagging the watcher lets the next bind of this view find it and remove it.
        editText.setTag(R.id.id_editor_detail, messageWatcher);

        TextWatcher videoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The video URL is stored verbatim on every change, with no format check.
                reviewEntity.setVideoUrl(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etVideo.addTextChangedListener(videoWatcher);
        etVideo.setTag(R.id.et_video, videoWatcher);

        // Consumes clicks on the order row
        holder.getView(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_order_write_review, parent, false));
    }

    /**
     * Each entity must hold a message of at least 2 characters. The first failure shows a toast
     * and returns false, and an empty entity list passes. Rating, video and pictures are not
     * checked.
     */
    public boolean validateReviews() {
        if (!CollectionUtils.isEmpty(reviewEntities)) {
            for (WriteReviewEntity entity : reviewEntities) {
                if (TextUtils.isEmpty(entity.getMessage())) {
                    ToastUtils.show(R.string.write_review_empty);
                    return false;
                } else {
                    if (entity.getMessage().length() < 2) {
                        ToastUtils.show(R.string.write_review_error);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Files are concatenated in item order, then in each item's file order, and this ordering is
     * what fillPictureUrls relies on.
     */
    public List<FormFileEntity> getAllFormFiles() {
        List<FormFileEntity> allFormFiles = new ArrayList<>();
        if (!CollectionUtils.isEmpty(getData())) {
            for (WriteReviewItems reviewItems : getData()) {
                if (!CollectionUtils.isEmpty(reviewItems.getFormFiles())) {
                    allFormFiles.addAll(reviewItems.getFormFiles());
                }
            }
        }
        return allFormFiles;
    }

    /**
     * Returns 5 minus the file count, so 2 files leave 3 slots. A null list, which is possible
     * before the row is first bound, gives 0, and so do more than 5 files.
     */
    public int getRemainingPictureSlots(int itemPosition) {
        WriteReviewItems item = getData().get(itemPosition);
        List<FormFileEntity> files = item.getFormFiles();
        if(files != null) {
            int picCount = files.size();
            if (picCount <= 5) return 5 - picCount;//最多支持5张图片
        }
        return 0;
    }

    public List<WriteReviewEntity> getReviewEntities() {
        return reviewEntities;
    }

    public void setPictureListener(OnAddPictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    public interface OnAddPictureListener {
        void onAddPicture(int itemPosition);
    }

    /**
     * One running index is shared across items. For example, items holding 2 and 1 files with URLs
     * [a, b, c] get "a,b" and "c". Items without files keep their pictures field unchanged.
     */
    public void fillPictureUrls(List<String> pictureUrls) {
        if (CollectionUtils.isEmpty(pictureUrls)) return;

        if (!CollectionUtils.isEmpty(getData())) {
            int itemCount = getData().size();
            int index = 0;
            for (int i = 0; i < itemCount; i++) {
                WriteReviewItems item = getData().get(i);
                WriteReviewEntity reviewEntity = reviewEntities.get(i);

                StringBuilder strBuilderPictures = new StringBuilder();
                if (!CollectionUtils.isEmpty(item.getFormFiles())) {
                    int fileCount = item.getFormFiles().size();
                    for(int j = 0; j < fileCount; j++) {
                        if(index < pictureUrls.size()) {
                            strBuilderPictures.append(pictureUrls.get(index));
                            strBuilderPictures.append(",");
                            index++;
                        }
                    }
                    // Drops the trailing comma left by the loop.
                    strBuilderPictures.deleteCharAt(strBuilderPictures.length() - 1);
                    reviewEntity.setPictures(strBuilderPictures.toString());
                }
            }
        }
    }
}
