/*
 * Pairs a goods to review with the pictures the user picks; productId, name and coverImage are
 * read-only, while formFiles is set as pictures are chosen.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import java.util.List;

/**
 * A goods of an order to review (read from the order's goods JSON), with the pictures picked.
 */
public class WriteReviewItems {
    private int productId;
    private String name;
    private String coverImage;
    private List<FormFileEntity> formFiles;

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getCoverImage() {
        return coverImage == null ? "" : coverImage;
    }

    /**
     * Null until setFormFiles is called.
     */
    public List<FormFileEntity> getFormFiles() {
        return formFiles;
    }

    public void setFormFiles(List<FormFileEntity> formFiles) {
        this.formFiles = formFiles;
    }
}
