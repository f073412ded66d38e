/*
 * Callback for a click on a window button, with no arguments.
 */
package com.jalnetor.game.mini_games.coloring.tools;

public interface WindowEventListener {
    void windowButtonClicked();
}
