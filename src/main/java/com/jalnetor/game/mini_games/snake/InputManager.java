/*
 * Routes the snake game's input. init puts three processors into one multiplexer: the UI stage
 * first, then a swipe detector that turns the snake, then a processor that handles the back key.
 * It then installs the multiplexer as the global input processor. Each swipe handler refuses a
 * turn straight into the opposite direction, so the snake cannot reverse onto itself. The back key
 * pauses a running game; in any other state it stops the music and shows the app rater screen.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

public class InputManager extends GestureDetector.GestureAdapter implements Const {

    /** Wąż */
    private Snake snake;

    public InputManager(Snake snake){
        this.snake = snake;
    }

    private static void exitFromAppWithInterstitial(){
        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();
        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
    }

    public void init(Stage stage){
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
            @Override
            public void onUp() {
                // A turn is only passed on when it is not a reversal of the current direction; the
                // other three handlers follow the same rule.
                if(snake.getDir() != Direction.DOWN){
                snake.turn(Direction.UP, true);
                }
            }

            @Override
            public void onDown() {
                if(snake.getDir() != Direction.UP){
                snake.turn(Direction.DOWN, true);
                }
            }

            @Override
            public void onRight() {
                if(snake.getDir() != Direction.LEFT){
                snake.turn(Direction.RIGHT, true);
                }
            }

            @Override
            public void onLeft() {
                if(snake.getDir() != Direction.RIGHT){
                snake.turn(Direction.LEFT, true);
                }            }
        }
        ));
        // Last in the chain, so it only sees events the stage and the swipe detector have not
        // already consumed.
        inputMultiplexer.addProcessor(new InputProcessor(){

            @Override
            public boolean keyUp(int keycode) {
                if(keycode == Input.Keys.BACK) {
                    // Back pauses only during PLAY; pressing it while paused, or in any other
                    // state, leaves the game.
                    if(StateMaster.Instance().getState() == StateMaster.State.PLAY){
                        StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                    } else{
                        exitFromAppWithInterstitial();
                    }
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return true;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
        // Replaces whatever processor was installed before, so each init call, such as one for a
        // new snake, takes over all input.
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Keeps the platform from acting on the back key itself, so the handler above decides what
        // happens.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

}
