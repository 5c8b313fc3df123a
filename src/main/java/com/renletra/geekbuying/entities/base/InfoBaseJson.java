/*
 * getData returns null when the answer carries no data object.
 */
package com.renletra.geekbuying.entities.base;

/**
 * An answer whose "data" is one object.
 */
public class InfoBaseJson<T> extends BaseJson {
    private T data;

    public T getData() {
        return data;
    }
}
