/*
 * Describes one file part of a multipart form: the form field name, a local path, the file name
 * sent to the server and a MIME type. The class is abstract with a protected constructor, so
 * instances come only from subclasses. Every getter maps null to an empty string.
 */
package com.renletra.geekbuying.entities.request;

/**
 * multipart格式的 form表单数据 File 抽象类
 */

public abstract class FormFileEntity {
    private String name;  //form表单中对应的字段名
    private String filePath;    //在本地文件系统中的路径，例如/sdcard/test.jpg
    private String fileName;    // 服务器接受到的文件名
    private String mime = "image/*";

    protected FormFileEntity() {

    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public String getMime() {
        return mime == null ? "" : mime;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
