/*
 * getData returns null, not an empty list, when the answer carries no list.
 */
package com.renletra.geekbuying.entities.base;

import java.util.List;

/**
 * An answer whose "data" is a list.
 */
public class ArrayBaseJson<T> extends BaseJson {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
