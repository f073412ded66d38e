/*
 * Builds the three game-over actors that StateMaster owns: the game-over text and the play-again
 * and quit buttons, each sized to its texture. Each button shrinks to 90% and vibrates on press,
 * then restores its scale and acts on release. Play again starts the menu's exit animation, which
 * leads to a restart, and quit leaves the round with an interstitial.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;

public class UIManager implements Const {
    public UIManager() {
    }

    public ImageActor createGameOverQuitButton() {
        // The texture's width and height size the actor, and the X argument is the negated width.
        // StateMaster later tweens this button only along X, so the Y given here stays.
        final ImageActor imageActorGameOverQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png", -Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), 410F, Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Press feedback; touchUp restores the scale to 1.
                imageActorGameOverQuit.setScale(0.9F, 0.9F);
                Gdx.input.vibrate(25);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1.0F, 1.0F);

                // Passes true, unlike the back key, so an interstitial is requested before the
                // rater screen.
                InputManager.exitFromAppWithInterstitial(true);
            }
        });
        return imageActorGameOverQuit;
    }

    public ImageActor createGameOverText() {
        // StateMaster's XY tweens set its position anew whenever the menu appears or leaves.
        return new ImageActor("mini_games/brick_breaker/UI/game_over.png", -Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), 880.0F, Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getHeight());
    }

    public ImageActor createPlayAgainButton() {
        final ImageActor imageActorPlayAgain = new ImageActor("mini_games/brick_breaker/UI/button_play_again.png", -Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), 560.0F, Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9F, 0.9F);
                Gdx.input.vibrate(25);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1.0F, 1.0F);
                // The restart is not immediate; it follows when the score's exit animation in
                // hideGameOverMenu completes.
                StateMaster.Instance().hideGameOverMenu();
            }
        });
        return imageActorPlayAgain;
    }
}
