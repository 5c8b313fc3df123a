/*
 * Holds one answer's text; getContent hands back an empty string, never null, when the content is
 * missing.
 */
package com.renletra.geekbuying.entities.common;

/**
 * An answer as shown under a question in the list.
 */
public class AnswersSimpleEntity {
    private String content;

    public String getContent() {
        return content == null ? "" : content;
    }
}
