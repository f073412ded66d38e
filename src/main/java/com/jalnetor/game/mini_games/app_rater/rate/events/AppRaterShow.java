/*
 * Stateless class with only an empty constructor; instances carry no data.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

public class AppRaterShow {
    public AppRaterShow() {

    }
}
