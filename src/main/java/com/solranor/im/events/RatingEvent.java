package com.solranor.im.events;

/**
 * Upload progress of a message: stars is the message id, rating the percent done.
 */
public class RatingEvent {
    private final int stars;
    private final float rating;

    public RatingEvent(int stars, float rating) {
        this.stars = stars;
        this.rating = rating;
    }

    public int getStars() {
        return stars;
    }

    public float getRating() {
        return rating;
    }
}
