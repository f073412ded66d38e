/*
 * Counts lives from LivesCount down and draws one icon per remaining life in a row. When the count
 * reaches zero, it hands the outcome to the screen through changeState. The screen supplies
 * whether a revive may still be offered, and the listener, which may be null, reports whether a
 * rewarded ad is available.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;

/**
 * The lives left, one icon each, along the bottom edge. Losing the last one ends the round: with
 * the revive offer if the screen still allows it this round and a rewarded ad is available, else
 * with game over.
 */
public class LifeInfo extends Actor implements Const {

    private static final String TEXTURE_LIFE = "mini_games/free_fall/ui/life.png";
    private static final float MARGIN = 20.0f;

    private FreeFallGameScreen freeFallGameScreen;
    private GameEventListener gameEventListener;
    private int lives;

    public LifeInfo(FreeFallGameScreen freeFallGameScreen, GameEventListener gameEventListener) {
        this.freeFallGameScreen = freeFallGameScreen;
        this.gameEventListener = gameEventListener;
        // Sized for LivesCount icons: MARGIN before each icon and after the last, plus MARGIN
        // above and below. With 64 px icons and 3 lives that gives 20 + 3 × 84 = 272 wide and 104
        // high.
        setBounds(0, 0, MARGIN + LivesCount * (Assets.getTexture(TEXTURE_LIFE).getWidth() + MARGIN),
                Assets.getTexture(TEXTURE_LIFE).getHeight() + 2 * MARGIN);
        resetLife();
    }

    public void loseLife() {
        // Returns while any life is left. The call that brings lives to 0 switches state, and
        // every further call below zero switches it again.
        lives--;
        if (lives > 0)
            return;
        // A null listener counts as no ad available, which leads straight to game over.
        if (freeFallGameScreen.isCanShowInterstitialAfterGameOver() && gameEventListener != null
                && gameEventListener.generalCheckAvailableAdRewarded())
            freeFallGameScreen.changeState(FreeFallGameScreen.State.INTERSTITIAL_DIALOG);
        else
            freeFallGameScreen.changeState(FreeFallGameScreen.State.GAME_OVER);
    }

    public void addLife(int count) {
        // There is no upper bound: lives can exceed LivesCount, and more icons are then drawn than
        // the bounds were sized for.
        lives += count;
    }

    public void resetLife() {
        lives = LivesCount;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float step = Assets.getTexture(TEXTURE_LIFE).getWidth() + MARGIN;
        // Draws nothing when lives is 0 or below.
        for (int i = 0; i < lives; i++)
            batch.draw(Assets.getTexture(TEXTURE_LIFE), getX() + MARGIN + i * step, getY() + MARGIN);
        batch.setColor(color.r, color.g, color.b, 1.0f);
    }
}
