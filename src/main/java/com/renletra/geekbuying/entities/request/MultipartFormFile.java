/*
 * A concrete subclass that adds nothing, so FormFileEntity can be instantiated through it.
 */
package com.renletra.geekbuying.entities.request;

/**
 * multipart格式的form表单的文件类
 */

public class MultipartFormFile extends FormFileEntity {

    public MultipartFormFile() {
        super();
    }

}
