package com.renletra.geekbuying.entities.response;

/**
 * A recommendation block of the old home answer.
 */
public class HomeRecommendEntity {

}
