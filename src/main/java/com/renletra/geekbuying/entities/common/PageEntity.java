package com.renletra.geekbuying.entities.common;

/**
 * Paging of an old goods list answer.
 */
public class PageEntity {

}
