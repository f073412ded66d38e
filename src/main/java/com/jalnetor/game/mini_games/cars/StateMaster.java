/*
 * Drives the on-screen flow of the cars mini-game through tutorial, tap to start, countdown, play,
 * pause and game over. It does this by showing, hiding and animating a fixed set of UI actors with
 * the tween engine. One shared instance builds the actors once; init adds them to a stage and
 * stores the screen, player and score widget, and it must run before any state change. Callers ask
 * for a new state through changeState, which plays the current state's exit animation while the
 * state reads TEMP; a tween callback then calls switchState, which stores the new state and runs
 * its entry method. Because completion callbacks advance the state, nothing moves on unless the
 * shared tween manager is updated.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.mini_games.cars.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

// Tween types used below: 1 = X, 2 = Y, 3 = XY, 4 = alpha, 5 = scale
public class StateMaster implements Const {

	/**
	 * TEMP is held while an exit animation plays and has no entry method in switchState, so
	 * switching to it only stores it.
	 */
	public enum State {TUTORIAL, START, COUNT, PLAY, PAUSE, GAME_OVER, RESTART, TEMP}

	// Static
	private static StateMaster instance;

	// Constants
	private final static int SCORE_POS_Y = 40;
	/**
	 * The score's Y when hidden in pause() and its starting Y in play(); it lies 90 units from
	 * SCORE_POS_Y, the Y the score settles at during play.
	 */
	private final static int UI_HIDE = -50;

	// Attributes
	private ImageActor imageActorTutorial;
	/**
	 * Each actor below is built once in the constructor and added to a stage by init. The state
	 * methods only move, fade, scale, retexture or toggle these actors and never replace them.
	 */
	private ImageActor imageActorAcceptButton;
	private ImageActor imageActorCancelButton;
	private ImageActor imageActorTapToStart;
	private ImageActor imageActorCounting;
	private ImageActor imageActorGameOver;
	private ImageActor imageActorPlayAgain;
	private ImageActor imageActorGameOverQuit;
	private ImageActor imageActorPauseButton;
	private ImageActor imageActorResume;
	private ImageActor imageActorRestart;
	private ImageActor imageActorPauseQuit;
	/**
	 * Only count() uses it, tweening its Y during the countdown.
	 */
	private Player player;

	/**
	 * changeState reads this to pick the exit animation, and the countdown's last callback reads
	 * it to decide whether to enter PLAY.
	 */
	private State state;
	private ScoreInfo scoreInfo;
	/**
	 * Only restart() uses it, to reload the game.
	 */
	private CarsGameScreen carsGameScreen;

	// Singleton methods
	private StateMaster() {
		// UIManager is local because it only builds the actors, which this object keeps for its
		// whole life.
		UIManager uiManager = new UIManager();

		imageActorTutorial = uiManager.createTutorial();
		imageActorAcceptButton = uiManager.createAcceptButton();
		imageActorCancelButton = uiManager.createCancelButton();
		imageActorTapToStart = uiManager.createTapToStart();
		imageActorCounting = uiManager.createCounting();
		imageActorGameOver = uiManager.createGameOverText();
		imageActorPlayAgain = uiManager.createPlayAgainButton();
		imageActorGameOverQuit = uiManager.createGameOverQuitButton();
		imageActorPauseButton = uiManager.createPauseButton();
		imageActorResume = uiManager.createResumeButton();
		imageActorRestart = uiManager.createRestartButton();
		imageActorPauseQuit = uiManager.createPauseQuitButton();
	}

	/**
	 * Creates the instance on the first call, and later calls return the same object, so the
	 * actors outlive a single game and init rebinds them.
	 */
	public static StateMaster Instance() {
		if(instance == null) {
			instance = new StateMaster();
		}

		return instance;
	}

	/**
	 * Must run before changeState, since every state method uses the fields set here. In scene2d
	 * the order of addActor sets the draw order, with later actors drawn over earlier ones, so
	 * game-over actors sit above the pause actors and these sit above the tutorial.
	 */
	public void init(CarsGameScreen carsGameScreen, Player player, Stage stage, ScoreInfo scoreInfo) {
		this.carsGameScreen = carsGameScreen;

		stage.addActor(imageActorTutorial);
		stage.addActor(imageActorAcceptButton);
		stage.addActor(imageActorCancelButton);
		stage.addActor(imageActorTapToStart);
		stage.addActor(imageActorCounting);
		stage.addActor(imageActorPauseButton);
		stage.addActor(imageActorResume);
		stage.addActor(imageActorRestart);
		stage.addActor(imageActorPauseQuit);
		stage.addActor(imageActorGameOver);
		stage.addActor(imageActorPlayAgain);
		stage.addActor(imageActorGameOverQuit);

		this.scoreInfo = scoreInfo;
		// The score stays hidden until play() or gameOver() shows it.
		this.scoreInfo.setVisible(false);

		this.player = player;

		// Starting in TEMP makes the first changeState take the default branch, which enters the
		// requested state at once without an exit animation.
		state = State.TEMP;
	}

	/**
	 * Entry for COUNT. The player tweens its Y to 1280 minus twice its height over 4 seconds, so a
	 * height of 100 gives 1080. Tap-to-start then shrinks away, and a chain of nested callbacks
	 * shows 3, 2, 1 and GO for one second each. The riding music starts at once, because start()
	 * on a timeline only hands it to the tween manager and returns.
	 */
	private void count() {
		// Move player towards the top
		Timeline.createSequence().push(Tween.set(player, 2).target(player.getY()))
			.beginParallel().push(Tween.to(player, 2, 4f).ease(TweenEquations.easeOutCubic).target(1280 - player.getHeight() * 2))
			.end().start(Assets.getTweenManager());

		// Tap-to-start scales from 1 to 0.5, fades from 1 to 0.25 and moves to minus its own
		// height over half a second. Only when that ends does its callback begin the count.
		imageActorTapToStart.setVisible(true);


		// Hide tap to start button
		Timeline.createSequence().push(Tween.set(imageActorTapToStart, 5).target(1))
			.push(Tween.set(imageActorTapToStart, 4).target(1))
			.beginParallel().push(Tween.to(imageActorTapToStart, 5, .5f).ease(TweenEquations.easeInQuad).target(.5f))
				.push(Tween.to(imageActorTapToStart, 4, .5f).ease(TweenEquations.easeNone).target(.25f))
				.push(Tween.to(imageActorTapToStart, 2, .5f).ease(TweenEquations.easeInQuad).target(-imageActorTapToStart.getHeight()))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Counting: 3
						imageActorTapToStart.setVisible(false);

						// Each step swaps the texture on this one actor, so a single actor carries
						// the whole countdown.
						imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/03.png");
						imageActorCounting.setVisible(true);

						// Each step resets alpha to 1 and scale to 0 before animating, because the
						// previous step left the actor at alpha 0 and scale 3.
						Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1))
								.push(Tween.set(imageActorCounting, 5).target(0))
								.beginParallel().push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3))
								.push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0))
								.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// Counting: 2
								imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/02.png");
								// Centres the new texture on (360, 320): a texture 200 wide and
								// 100 high gets x = 360 - 100 = 260 and y = 320 - 50 = 270.
								imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth() / 2,
										320 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight() / 2,
										Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth(),
										Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight());

								// Same one-second pop as for 3, with scale going from 0 to 3 and
								// alpha from 1 to 0, after which the callback moves on to the next
								// digit.
								Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1))
										.push(Tween.set(imageActorCounting, 5).target(0))
										.beginParallel().push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3))
										.push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0))
										.end().setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										// Counting: 1
										imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/01.png");
										// Same centring as for 2, using the size of the "1"
										// texture.
										imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth() / 2,
												320 - Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight() / 2,
												Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth(),
												Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight());

										Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1))
												.push(Tween.set(imageActorCounting, 5).target(0))
												.beginParallel().push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3))
												.push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0))
												.end().setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type, BaseTween<?> source) {
												// Counting: GO!
												imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/go.png");
												// Same centring again, using the size of the GO
												// texture.
												imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth() / 2,
														320 - Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight() / 2,
														Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth(),
														Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight());

												Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1))
														.push(Tween.set(imageActorCounting, 5).target(0))
														.beginParallel().push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3))
														.push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0))
														.end().setCallback(new TweenCallback() {
													@Override
													public void onEvent(int type, BaseTween<?> source) {
														// The GO image has faded to alpha 0 by now, and
														// hiding it ends the countdown display.
														imageActorCounting.setVisible(false);

														// If anything changed the state while the countdown
														// ran, the countdown ends here without entering
														// PLAY.
														if(state == State.COUNT) {
															// From COUNT, changeState plays no exit animation:
															// it sets TEMP and then calls switchState(PLAY),
															// which runs play().
															changeState(State.PLAY);
														}
													}
												}).start(Assets.getTweenManager());
											}
										}).start(Assets.getTweenManager());
									}
								}).start(Assets.getTweenManager());
							}
						}).start(Assets.getTweenManager());
					}
				}).start(Assets.getTweenManager());

		// Looping is set before play so the riding track repeats for the whole round; gameOver()
		// plays a separate track.
		Assets.getMusic("mini_games/cars/sound/riding.mp3").setLooping(true);
		Assets.getMusic("mini_games/cars/sound/riding.mp3").play();
	}

	/**
	 * Exit for GAME_OVER, with every timeline lasting 0.75 s. The title goes from (centred x, 980)
	 * to (720, 1280) while fading, play-again slides to minus its width, quit slides to 720 and
	 * the score moves from (360, 815) to (-100, 1280). Only the score's callback calls
	 * switchState, so nextState is entered once.
	 */
	private void endGameOver(final State nextState) {
		Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(360 - imageActorGameOver.getWidth() / 2, 980))
				.push(Tween.set(imageActorGameOver, 4).target(1))
				.beginParallel().push(Tween.to(imageActorGameOver, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorGameOver, 3, .75f).target(720, 1280).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		// Tween.set fixes each starting value, so the exit begins there whatever the actor's
		// current position is.
		Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(360 - imageActorPlayAgain.getWidth() / 2))
				.push(Tween.set(imageActorPlayAgain, 4).target(1))
				.beginParallel().push(Tween.to(imageActorPlayAgain, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPlayAgain, 1, .75f).target(-imageActorPlayAgain.getWidth()).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// The actor has already moved and faded out by now; gameOver() makes it
						// visible again.
						imageActorPlayAgain.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(360 - imageActorGameOverQuit.getWidth() / 2))
				.push(Tween.set(imageActorGameOverQuit, 4).target(1))
				.beginParallel().push(Tween.to(imageActorGameOverQuit, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorGameOverQuit, 1, .75f).target(720).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorGameOverQuit.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		// Only this timeline's callback advances the state; the others just hide their own actor.
		Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(360, 815))
				.push(Tween.set(scoreInfo, 4).target(1))
				.beginParallel().push(Tween.to(scoreInfo, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(scoreInfo, 3, .75f).target(-100, 1280).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						scoreInfo.setVisible(false);

						// nextState is the value passed to changeState while the state was
						// GAME_OVER.
						switchState(nextState);
					}
				}).start(Assets.getTweenManager());
	}

	/**
	 * Exit for PAUSE over 0.75 s. Resume and quit slide to x 720 and restart slides to minus its
	 * width, all fading out. The score is not brought back here, but play() shows it again if
	 * nextState is PLAY.
	 */
	private void endPause(final State nextState) {
		// Hide icons
		Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(360 - imageActorResume.getWidth() / 2))
				.push(Tween.set(imageActorResume, 4).target(1))
				.beginParallel().push(Tween.to(imageActorResume, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorResume, 1, .75f).target(720).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorResume.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(360 - imageActorRestart.getWidth() / 2))
				.push(Tween.set(imageActorRestart, 4).target(1))
				.beginParallel().push(Tween.to(imageActorRestart, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorRestart, 1, .75f).target(-imageActorRestart.getWidth()).ease(TweenEquations.easeOutCubic))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorRestart.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		// Only quit's callback calls switchState. All three timelines last 0.75 s, so they finish
		// on the same update.
		Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(360 - imageActorPauseQuit.getWidth() / 2))
				.push(Tween.set(imageActorPauseQuit, 4).target(1))
				.beginParallel().push(Tween.to(imageActorPauseQuit, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPauseQuit, 1, .75f).target(720).ease(TweenEquations.easeOutCubic))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorPauseQuit.setVisible(false);

						switchState(nextState);
					}
				}).start(Assets.getTweenManager());
	}

	/**
	 * Exit for PLAY. The pause button goes from Y 1280 minus its height to 1280 while fading over
	 * a quarter second, and then nextState is entered. The callback can read nextState without the
	 * final keyword because the variable is effectively final.
	 */
	private void endPlay(State nextState) {

		// Hide Pause icon
		Timeline.createSequence().push(Tween.set(imageActorPauseButton, 2).target(1280 - imageActorPauseButton.getHeight()))
				.push(Tween.set(imageActorPauseButton, 4).target(1))
				.beginParallel().push(Tween.to(imageActorPauseButton, 4, .25f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPauseButton, 2, .25f).target(1280).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorPauseButton.setVisible(false);

						switchState(nextState);
					}
				}).start(Assets.getTweenManager());
	}

	/**
	 * Exit for TUTORIAL over half a second. The panel moves from Y centred on 640 to 1280 plus
	 * half the accept button's height while fading, and both buttons move to 1280 or beyond. The
	 * panel's callback always enters START, whatever state was passed to changeState.
	 */
	private void endTutorial() {


		// For a panel 400 high the start Y is 640 - 200 = 440.
		Timeline.createSequence().push(Tween.set(imageActorTutorial, 2).target(640 - imageActorTutorial.getHeight() / 2))
				.push(Tween.set(imageActorTutorial, 4).target(1))
				.beginParallel().push(Tween.to(imageActorTutorial, 4, .5f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorTutorial, 2, .5f).target(1280 + imageActorAcceptButton.getHeight() / 2).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorTutorial.setVisible(false);

						switchState(State.START);
					}
				}).start(Assets.getTweenManager());

		// Accept starts centred on Y = 640 - panelHeight/2, which is the panel's starting Y; a
		// panel of 400 and a button of 80 give 440 - 40 = 400.
		Timeline.createSequence().push(Tween.set(imageActorAcceptButton, 2).target(640 - imageActorTutorial.getHeight() / 2 - imageActorAcceptButton.getHeight() / 2))
				.push(Tween.set(imageActorAcceptButton, 4).target(0))
				.beginParallel().push(Tween.to(imageActorAcceptButton, 4, .5f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorAcceptButton, 2, .5f).target(1280).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorAcceptButton.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		// Cancel starts centred on 640 + panelHeight/2, the panel's other edge; a panel of 400 and
		// a button of 80 give 840 - 40 = 800.
		Timeline.createSequence().push(Tween.set(imageActorCancelButton, 2).target(640 + imageActorTutorial.getHeight() / 2 - imageActorCancelButton.getHeight() / 2))
				.push(Tween.set(imageActorCancelButton, 4).target(0))
				.beginParallel().push(Tween.to(imageActorCancelButton, 4, .5f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorCancelButton, 2, .5f).target(1280 + imageActorCancelButton.getHeight() / 2 + imageActorTutorial.getHeight()).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						imageActorCancelButton.setVisible(false);
					}
				}).start(Assets.getTweenManager());
	}

	/**
	 * Entry for GAME_OVER. It plays the game-over track, moves the score to (210, 815), drops the
	 * title from Y 1280 to 980, slides play-again in from the left and slides quit in from 720.
	 * Each of these fades in over 0.75 s.
	 */
	private void gameOver() {
		Assets.getMusic("mini_games/cars/sound/game_over.mp3").play();

		scoreInfo.setVisible(true);

		// The score starts from its current position, for example (370, 40) as play() leaves it.
		Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
				.beginParallel().push(Tween.to(scoreInfo, 3, .75f).target(210, 815).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		// The centred X is 360 minus half the width, so a title 500 wide gets x 110 and falls 300
		// units to y 980.
		Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(360 - imageActorGameOver.getWidth() / 2, 1280))
				.push(Tween.set(imageActorGameOver, 4).target(0))
				.beginParallel().push(Tween.to(imageActorGameOver, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorGameOver, 3, .75f).target(360 - imageActorGameOver.getWidth() / 2, 980).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorGameOver.setVisible(true);

		// Starting at minus its width puts play-again's right edge at x 0, and it ends centred at
		// 360 - width/2.
		Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
				.push(Tween.set(imageActorPlayAgain, 4).target(0))
				.beginParallel().push(Tween.to(imageActorPlayAgain, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPlayAgain, 1, .75f).target(360 - imageActorPlayAgain.getWidth() / 2).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorPlayAgain.setVisible(true);

		// Quit starts at x 720 and ends centred, so the two buttons arrive from opposite sides.
		Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(720))
				.push(Tween.set(imageActorGameOverQuit, 4).target(0))
				.beginParallel().push(Tween.to(imageActorGameOverQuit, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorGameOverQuit, 1, .75f).target(360 - imageActorGameOverQuit.getWidth() / 2).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorGameOverQuit.setVisible(true);
	}

	/**
	 * Entry for PAUSE. The score moves from Y 40 to -50 while fading and is then hidden. Resume
	 * and quit slide to the centre X from minus their width, and restart slides in from 720, all
	 * over 0.75 s.
	 */
	private void pause() {
		// Hide in-game UI
		Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(SCORE_POS_Y))
				.push(Tween.set(scoreInfo, 4).target(1))
				.beginParallel().push(Tween.to(scoreInfo, 4, .75f).target(0).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(scoreInfo, 2, .75f).target(UI_HIDE).ease(TweenEquations.easeOutCubic))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						scoreInfo.setVisible(false);
					}
				}).start(Assets.getTweenManager());

		// Set icons
		imageActorResume.setX(-imageActorResume.getWidth());

		// Together with the setX just before it, this puts resume at its start X at once, before
		// it is made visible, instead of relying only on the timeline's set tween.
		Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()))
				.push(Tween.set(imageActorResume, 4).target(0))
				.beginParallel().push(Tween.to(imageActorResume, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorResume, 1, .75f).target(360 - imageActorResume.getWidth() / 2).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorResume.setVisible(true);

		// Same pattern for restart, which enters from x 720, the opposite side to resume and quit.
		imageActorRestart.setX(720);

		Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(720))
				.push(Tween.set(imageActorRestart, 4).target(0))
				.beginParallel().push(Tween.to(imageActorRestart, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorRestart, 1, .75f).target(360 - imageActorRestart.getWidth() / 2).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorRestart.setVisible(true);

		imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());

		Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()))
				.push(Tween.set(imageActorPauseQuit, 4).target(0))
				.beginParallel().push(Tween.to(imageActorPauseQuit, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPauseQuit, 1, .75f).target(360 - imageActorPauseQuit.getWidth() / 2).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		imageActorPauseQuit.setVisible(true);
	}

	/**
	 * Entry for PLAY. The pause button moves from Y 1280 to 1280 minus its height minus a 10-unit
	 * margin, so a height of 60 gives 1210. The score moves from Y -50 to 40 at x 370. Both fade
	 * in over a quarter second. This runs after the countdown, and also when a PAUSE exit is given
	 * PLAY.
	 */
	private void play() {
		// Pause icon from below
		imageActorPauseButton.setY(1280);
		// The button is placed and shown before its timeline starts, so it appears at its start Y.
		imageActorPauseButton.setVisible(true);

		Timeline.createSequence().push(Tween.set(imageActorPauseButton, 2).target(1280))
				.push(Tween.set(imageActorPauseButton, 4).target(0))
				.beginParallel().push(Tween.to(imageActorPauseButton, 4, .25f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorPauseButton, 2, .25f).target(1280 - imageActorPauseButton.getHeight() - 10).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());

		// Score from above
		scoreInfo.setVisible(true);
		// X is set once here and is not tweened; the timeline only animates Y and alpha.
		scoreInfo.setX(370);

		Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(UI_HIDE))
				.push(Tween.set(scoreInfo, 4).target(0))
				.beginParallel().push(Tween.to(scoreInfo, 4, .25f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(scoreInfo, 2, .25f).target(SCORE_POS_Y).ease(TweenEquations.easeOutCubic))
				.end().start(Assets.getTweenManager());
	}

	/**
	 * Control passes to the screen's loadGame. The state stays RESTART until the next changeState,
	 * which takes the default branch.
	 */
	private void restart() {
		carsGameScreen.loadGame();
	}

	/**
	 * Entry for START. It clears the tutorial actors, then raises tap-to-start from minus its
	 * height to Y 192 while it scales from 0 to 1 and fades in over 0.75 s. Scale eases in and
	 * alpha eases out, so the button turns opaque well before it reaches full size.
	 */
	private void start() {
		imageActorTutorial.setVisible(false);
		imageActorAcceptButton.setVisible(false);
		imageActorCancelButton.setVisible(false);

		// Sets the start Y right away, as resume is placed in pause().
		imageActorTapToStart.setY(-imageActorTapToStart.getHeight());

		// Tap to Start
		Timeline.createSequence().push(Tween.set(imageActorTapToStart, 2).target(-imageActorTapToStart.getHeight()))
				.push(Tween.set(imageActorTapToStart, 4).target(0))
				.push(Tween.set(imageActorTapToStart, 5).target(0))
				.beginParallel().push(Tween.to(imageActorTapToStart, 5, .75f).target(1).ease(TweenEquations.easeInCubic))
				.push(Tween.to(imageActorTapToStart, 4, .75f).target(1).ease(TweenEquations.easeOutCubic))
				.push(Tween.to(imageActorTapToStart, 2, .75f).target(192))
				.end().start(Assets.getTweenManager());

		imageActorTapToStart.setVisible(true);
	}

	/**
	 * Only this method stores a state other than TEMP, and it then runs that state's entry method.
	 * TEMP has no case, so switchState(TEMP) only stores it. Entry methods may call back in, as
	 * tutorial() does with START.
	 */
	private void switchState(State state) {
		this.state = state;

		switch(state) {
			case PAUSE: pause(); break;
			case PLAY: play(); break;
			case GAME_OVER: gameOver(); break;
			case COUNT: count(); break;
			case START: start(); break;
			case RESTART: restart(); break;
			case TUTORIAL: tutorial(); break;
		}
	}

	/**
	 * Entry for TUTORIAL. It hides every actor left from an earlier round, then reads the boolean
	 * "wasTutorialShown" from the "Cars" preferences. If that value is false or absent, the panel
	 * and both buttons slide in from 1280 and beyond to around Y 640 over half a second; otherwise
	 * it goes straight to START.
	 */
	private void tutorial() {
		// Hide in-game UI
		imageActorCounting.setVisible(false);
		imageActorPauseButton.setVisible(false);
		imageActorResume.setVisible(false);
		imageActorRestart.setVisible(false);
		imageActorPauseQuit.setVisible(false);
		imageActorGameOver.setVisible(false);
		imageActorPlayAgain.setVisible(false);
		imageActorGameOverQuit.setVisible(false);
		imageActorTapToStart.setVisible(false);
		scoreInfo.setVisible(false);

		// Show UI
		if(!Gdx.app.getPreferences("Cars").getBoolean("wasTutorialShown", false)) {
			// The panel ends centred on 640. Accept ends centred on 640 - panelHeight/2, and
			// cancel ends at 640 + panelHeight/2 minus its full height; a panel of 400 and buttons
			// of 80 give 400 and 760.
			imageActorTutorial.setVisible(true);
			imageActorAcceptButton.setVisible(true);
			imageActorCancelButton.setVisible(true);

			Timeline.createSequence().push(Tween.set(imageActorTutorial, 2).target(1280 + imageActorAcceptButton.getHeight() / 2))
					.push(Tween.set(imageActorTutorial, 4).target(0))
					.beginParallel().push(Tween.to(imageActorTutorial, 4, .5f).target(1).ease(TweenEquations.easeOutCubic))
					.push(Tween.to(imageActorTutorial, 2, .5f).target(640 - imageActorTutorial.getHeight() / 2).ease(TweenEquations.easeOutCubic))
					.end().start(Assets.getTweenManager());

			Timeline.createSequence().push(Tween.set(imageActorAcceptButton, 2).target(1280))
					.push(Tween.set(imageActorAcceptButton, 4).target(0))
					.beginParallel().push(Tween.to(imageActorAcceptButton, 4, .5f).target(1).ease(TweenEquations.easeOutCubic))
					.push(Tween.to(imageActorAcceptButton, 2, .5f).target(640 - imageActorTutorial.getHeight() / 2 - imageActorAcceptButton.getHeight() / 2).ease(TweenEquations.easeOutCubic))
					.end().start(Assets.getTweenManager());

			Timeline.createSequence().push(Tween.set(imageActorCancelButton, 2).target(1280 + imageActorCancelButton.getHeight() / 2 + imageActorTutorial.getHeight()))
					.push(Tween.set(imageActorCancelButton, 4).target(0))
					.beginParallel().push(Tween.to(imageActorCancelButton, 4, .5f).target(1).ease(TweenEquations.easeOutCubic))
					.push(Tween.to(imageActorCancelButton, 2, .5f).target(640 + imageActorTutorial.getHeight() / 2 - imageActorCancelButton.getHeight()).ease(TweenEquations.easeOutCubic))
					.end().start(Assets.getTweenManager());

		} else {
			// Here START is entered without passing through TEMP, so its entry runs within this
			// same call.
			switchState(State.START);
		}
	}

	/**
	 * The public way to move between states, where the current state picks the exit. PAUSE, PLAY,
	 * GAME_OVER and TUTORIAL run an exit animation whose end callback enters the target, while
	 * START and COUNT enter it at once. Each named case first sets TEMP, so getState reads TEMP
	 * until the target is entered.
	 */
	public void changeState(State state) {
		switch(this.state) {
			case PAUSE:
				this.state = State.TEMP;

				endPause(state);

				break;
			case PLAY:
				this.state = State.TEMP;

				endPlay(state);

				break;

			case GAME_OVER:
				this.state = State.TEMP;

				endGameOver(state);

				break;
			case START:
				this.state = State.TEMP;

				switchState(state);

				break;
			case COUNT:
				this.state = State.TEMP;

				switchState(state);

				break;
			// The argument is not used here, because endTutorial always ends in START.
			case TUTORIAL:
				this.state = State.TEMP;

				endTutorial();

				break;
			// Reached from TEMP, as after init or while an exit animation plays, and from RESTART;
			// the target is entered at once with no exit animation.
			default:
				switchState(state);

				break;
		}
	}

	/**
	 * Returns TEMP while an exit animation plays, so during that time callers see neither the old
	 * state nor the new one.
	 */
	public State getState() {
		return state;
	}
}
