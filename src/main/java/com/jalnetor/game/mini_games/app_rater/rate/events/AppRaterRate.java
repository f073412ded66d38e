/*
 * An immutable event value with a single field. The star count is fixed at construction and its
 * range is not checked.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Posted on the EventBus when the user gave a rating high enough to be sent to the store
 * (4 or 5 stars). The host logs it.
 */
public class AppRaterRate {
    /** One-based number of stars, 1..5. */
    private final int stars;

    public AppRaterRate(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }
}
