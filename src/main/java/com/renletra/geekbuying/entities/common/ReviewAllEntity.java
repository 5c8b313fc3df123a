/*
 * Reviews with an average score as a float, a list of ReviewsResEntity and a count held apart from
 * the list.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.response.ReviewsResEntity;

import java.util.ArrayList;

public class ReviewAllEntity
{
	private float scores;
	public float getScores() {
		return scores;
	}
	public void setScores(float scores) {
		this.scores = scores;
	}
	public ArrayList<ReviewsResEntity> getReviews() {
		return reviews;
	}
	public void setReviews(ArrayList<ReviewsResEntity> reviews) {
		this.reviews = reviews;
	}
	/**
	 * Stored apart from the list, so it need not equal getReviews().size().
	 */
	public int getReviewsQty() {
		return reviewsQty;
	}
	public void setReviewsQty(int reviewsQty) {
		this.reviewsQty = reviewsQty;
	}
	private ArrayList<ReviewsResEntity> reviews;
	private int reviewsQty;
}
