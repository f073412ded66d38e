package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.ScreenAdapter;

/**
 * The cross-stitch play screen, which the host's cross-stitch callbacks receive.
 */
public class PlayScreen extends ScreenAdapter {
}
