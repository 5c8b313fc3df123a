/*
 * Groups the parts of a multipart form: a list of FormFileEntity file parts and a map of other
 * string parameters. Both are held by reference and are null until set.
 */
package com.renletra.geekbuying.entities.request;

import java.util.List;
import java.util.Map;

/**
 * multipart格式的form表单实体类
 */

public class MultipartFormEntity {
    private List<FormFileEntity> fileList;   // 文件列表
    private Map<String, String> params;            // 其他参数列表

    public List<FormFileEntity> getFileList() {
        return fileList;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setFileList(List<FormFileEntity> fileList) {
        this.fileList = fileList;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
