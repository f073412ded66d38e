/*
 * An immutable event value that holds a star count and the typed text, with getters only.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Posted on the EventBus when the user gave a low rating (1 to 3 stars) and sent private
 * feedback instead of going to the store. The host logs the stars and the message.
 */
public class AppRaterFeedback {
    /** One-based number of stars, 1..5. */
    private final int stars;
    /** The text typed in the feedback area; may be empty. */
    private final String message;

    /**
     * There is no range check: whatever the poster passes for either field is stored as given.
     */
    public AppRaterFeedback(int stars, String message) {
        this.stars = stars;
        this.message = message;
    }

    public int getStars() {
        return stars;
    }

    public String getMessage() {
        return message;
    }
}
