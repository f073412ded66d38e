/*
 * Builds and drives the heads-up display of a cross-stitch game on a fixed 1280x720 stretched
 * viewport: two side panels of sprite buttons, a scrollable column of colour swatches read from
 * the tileset, mistake and remaining counters, dialogs, a settings window and an elapsed-time
 * clock. The constructor reads tile sizes from the tileset, then getTexture loads sprites and the
 * dialog skin, initHud places them and builds the swatch table, and initSaveDialog builds the exit
 * dialog, so each step depends on the one before. The owner calls render every frame; it advances
 * tweens, draws, hit-tests touches against sprite bounds and turns them into PlayScreen calls,
 * then polls getAction for a pending settings request. The selected swatch (currentActor) is moved
 * by swatch clicks, up and down, while the flags start, isPause, isOver and isNewStart steer both
 * the clock and which buttons react.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cross_stitch.data.CurrentMap;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;
import com.jalnetor.game.screen.ScreenManager;

import java.util.List;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

/**
 * Although it extends Stage and implements GestureListener, every actor goes to the separate stage
 * field, and the gesture callbacks only return false, except tap, which also logs the camera
 * position.
 */
public class ColorPanel extends Stage implements Const, GestureDetector.GestureListener {

	/**
	 * Written in render from the last tap, converted through the scroll pane's and then the
	 * settings window's local coordinates.
	 */
	private Vector2 point;

	//element w hudzie
	public Sprite panelLeft, panelRight;
	/**
	 * Arrows that move the selection to the next or previous unfinished colour through down(false)
	 * and up(false); no flag blocks them.
	 */
	public Sprite colorDown, colorUp;
	public Sprite options;
	public Sprite up, down, left, right, center;
	public Sprite redo,undo;
	public Sprite zoomUp,zoomDown;
	/**
	 * remove toggles erase mode, removeAuto asks the event listener to clear mistakes, full
	 * toggles the zoom, and fullScreen is the screenshot button drawn only while showFullButton is
	 * set.
	 */
	public Sprite remove, removeAuto, full, fullScreen;
	public Sprite color;
	public Sprite save, pause;
	
	/**
	 * Drawn and tappable only while isShowedEnd is true; a tap removes the congratulations dialog.
	 */
	public Sprite okButton;
	
	/**
	 * Both counters sit at the same spot and start hidden; clicking them calls
	 * playScreen.showMistake or showRemainingStitch.
	 */
	private MistakesActor mistakesActor;
	private RemainingActor remainingActor;
	
	//dialogi
	public Dialog exitDialog, clearDialog;
	
	//obecnie wybrany kolor
	private CrossActor currentActor;	
	
	/**
	 * One CrossActor per row, added in id order from 1, so child index i holds colour id i + 1,
	 * which getColorActor depends on.
	 */
	private Table table;
	private ScrollPane scrollPane;
	/**
	 * Played once, without looping, from showEnd.
	 */
	private Music fanfare;
	private GratulationsDialog gratulationsDialog;
	private SettingsUI settingsWindow;
	
	//zmienne matematyczne;
	private float deltaTime = 0f;
	
	/**
	 * Advanced in render; every button press animation in this class runs on it, so none moves if
	 * render stops.
	 */
	private TweenManager tweenManager;
	
	private CurrentMap currentMap;
	private List<Integer> doneIdList;
	
	private Skin dialogSkin;

	/**
	 * True while setGrayScale has dimmed the two remove buttons; render ignores taps on both until
	 * setSprite clears it.
	 */
	private boolean isDisabled = false;
	/**
	 * Makes initHud select only the first unfinished colour.
	 */
	private boolean checkedFirst = false;
	/**
	 * Erase mode state, kept equal to the value last passed to playScreen.setRemove.
	 */
	private boolean  isPushed= false;
	/**
	 * Set by setGrayScaleFullScreen and cleared by setSpriteFullScreen; while true, zoom, undo and
	 * redo taps are ignored.
	 */
	private boolean  isFullScreen= false;
	/**
	 * Set by undoRedoGrayScale; blocks undo, redo, full and save taps and changes how showTimer
	 * picks the shown time.
	 */
	private boolean isOver =false;
	/**
	 * Set in initHud only when playScreen.allIsDone() is false at start, afterwards changed only
	 * through the setter.
	 */
	private boolean isCanAddDiamonds;
	/**
	 * True while the clock counts; showTimer adds frame time only then.
	 */
	public boolean start = false;
	
	public boolean isShowedEnd = false;
	public boolean showFullButton = false;
	
	public boolean isPause = false;
	/**
	 * While true, the pause button is ignored, and the exit dialog's Yes takes the
	 * leave-without-saving branch for a game that is not new.
	 */
	public boolean isNewStart = true;
		
    private PlayScreen playScreen;
	private TiledMapTileSet tiledMapTilesSet;
	
	private Viewport viewport;
	/**
	 * The stage every actor is added to; it shares spriteBatch and uses the stretch viewport.
	 */
	public Stage stage;
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	
	private MapProperties prop;
	
	private int imageWidth;
	private int imageHeight;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Number of whole tiles in the tileset image, the upper bound on swatches; the palette can
	 * stop earlier at a transparent sample.
	 */
	private int tilecount;

	/**
	 * Counts frames while the clock runs; at 3600 showTimer autosaves and resets it, about once a
	 * minute at 60 frames per second.
	 */
	private int saveTime = 0;

	/**
	 * The order of the last three calls matters: initHud uses the sprites and dialogSkin that
	 * getTexture creates, and initSaveDialog needs dialogSkin too.
	 */
	public ColorPanel(SpriteBatch spriteBatch, PlayScreen playScreen, TiledMapTileSet tiledMapTilesSet) {
		this.spriteBatch = spriteBatch;
		this.playScreen = playScreen;
		this.tiledMapTilesSet = tiledMapTilesSet;

		tweenManager = new TweenManager();
		// Lets Tween animate Sprite objects; every tween here uses type 1 with two target values
		// such as 0.8, 0.8 and 1, 1.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		
		// Raises the per-tween value limit to four; the tweens in this class use two.
		Tween.setCombinedAttributesLimit(4);

		currentMap = CurrentMap.getInstance();
		doneIdList = currentMap.getDone();
		camera = new OrthographicCamera();
		// All HUD positions below are in this fixed 1280x720 world, stretched to any screen size.
		viewport = new StretchViewport(1280f, 720f, camera);
		// Centres the camera so world point 0,0 is the bottom-left corner of the screen.
		camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
		stage = new Stage(viewport, this.spriteBatch);
		
		prop = tiledMapTilesSet.getProperties();
		// These four properties must exist: a missing one makes get return null, and unboxing it
		// into an int throws.
		imageWidth = prop.get("imagewidth", Integer.class);
		imageHeight = prop.get("imageheight", Integer.class);
		tileWidth = prop.get("tilewidth", Integer.class);
		tileHeight = prop.get("tileheight", Integer.class);
		// Integer division drops partial tiles; a 512x256 image with 64 pixel tiles gives 8 * 4 =
		// 32.
		tilecount = (imageWidth / tileWidth) * (imageHeight / tileHeight);

		getTexture();
		initHud();
		initSaveDialog();
	}
	
	/**
	 * Built anew each time getAction handles ClearAll and shown at once; Yes hides it and calls
	 * playScreen.clearTemplate, No only hides it.
	 */
	private void clearTemplateDialog(){
		clearDialog = new CustomDialog(" ",dialogSkin).text("Are you sure ?")
				.button("Yes", new InputListener(){ public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) { clearDialog.setVisible(false); playScreen.clearTemplate(); return false; } })
				.button("No", new InputListener(){ public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) { clearDialog.setVisible(false); return false; } })
				.addDialogListener(new ClickListener() { @Override public boolean isOver(Actor actor, float x, float y){ clearDialog.setVisible(false); return super.isOver(actor, x, y); }})
				.show(stage);	
	}
	
	/**
	 * The exit dialog is built once, shown so it joins the stage, then hidden at once; render
	 * checks its visibility to block undo, redo, full and save taps while it is open.
	 */
	private void initSaveDialog() {

		exitDialog = new CustomDialog(" ",dialogSkin).text("Do you want to exit ?")
		.button("Yes", new InputListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
			{
				// The progress bar is shown only when an event listener is registered.
				if(ScreenManager.getInstance().getGameEventListener() != null){ ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Ending..."); }
				exitDialog.setVisible(false);
				// When the clock has not started on a game that is not new, there is nothing to
				// save: hide the progress bar, clear the templates and leave through the
				// interstitial. Otherwise zoom out if needed and save.
				if(isNewStart && !playScreen.isNewGame){
					
					if(ScreenManager.getInstance().getGameEventListener() != null){ ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Ending..."); }
					
					//usunięcie templatek
					playScreen.clearTemp();

					// Posted so the listener call runs on the render thread after the current
					// frame's input handling.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							ScreenManager.getInstance().getGameEventListener().crossStitchShowInterstitialBack(playScreen,playScreen.isFromGallery);
						}
					});


				}else{						
						// The view is zoomed to full before saving; the save itself is delayed
						// half a second so it runs after this touch event, once the toggle has
						// been processed.
						if(!playScreen.isFull) {
							playScreen.zoomToogle();
						}
						
						Timer timer = new Timer();
						Timer.Task task = new Timer.Task(){	
						    @Override
						    public void run(){
						    	playScreen.save(true, true, false);
						    }	    
						};	

					    timer.scheduleTask(task, (float) 0.5);
					    
					    // For a new game, the map's preference key is set to false and flushed so
					    // it is written at once.
					    if(playScreen.isNewGame) {
					    	Const.prefs.putBoolean(currentMap.getMapName(), false);
					    	Const.prefs.flush();
					    }
					    
				}
				
				return false;
			} 
		})
		.button("No", new InputListener(){ 
			@Override 
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				exitDialog.setVisible(false);
				return false; 
			} 
		})
		.addDialogListener(new ClickListener() { @Override public boolean isOver(Actor actor, float x, float y){ exitDialog.setVisible(false); return super.isOver(actor, x, y); }})
		.show(stage);
		exitDialog.setVisible(false);	
	
	}

	/**
	 * Clears the done and checked marks on every colour, then checks the first row and makes it
	 * the current colour.
	 */
	public void clearDoneActors(){
		CrossActor crossColor ;
		for (int i = 0; i < table.getChildren().size; i++) {
			crossColor = (CrossActor) table.getChildren().get(i);
			// Clearing both flags on every row leaves no stale selection; row 0 is then checked
			// and made current even if it was done before. With an empty table, currentActor stays
			// as it was.
			if (crossColor.isDone() || crossColor.isChecked()){
				crossColor.setChecked(false);
				crossColor.setDone(false);
			}
			if (i==0){
				crossColor.setChecked(true);
				currentActor = crossColor;
			}
		}
	}
	
	/**
	 * Press animation: snaps to 1, goes to 0.8 over 0.2 seconds, then back to 1 over 0.2 seconds,
	 * 0.4 seconds in all.
	 */
	public void createTimelineScale(final Sprite sprite) {
		Timeline.createSequence()
				.push(Tween.set(sprite, 1).target(1f, 1f))
				.push(Tween.to(sprite, 1, .2f).target(.8f, .8f))
				.push(Tween.to(sprite, 1, .2f).target(1f, 1f))
				.start(tweenManager);
	}
	
	/**
	 * Disposes the inner stage and the dialog skin; the sprites' textures come from Assets and are
	 * not disposed here.
	 */
	@Override
	public void dispose() {
		stage.dispose();
		dialogSkin.dispose();
	}
	
	/**
	 * Selects the next unfinished colour below the current one. readyTable true starts the scan
	 * from row 0, since index becomes -1 and then 0. Wrapping to the top happens only when the
	 * current row is the last one: with 5 rows and row 4 selected, indexG is 4, no row is scanned,
	 * and down(true) rescans from 0. With row 2 selected and rows 3 and 4 done, indexG is 0, so
	 * the selection stays on row 2.
	 */
	public void down(boolean readyTable){

		int index;
		if(readyTable){
			index = -1;
		}else{
			index = table.getChildren().indexOf(currentActor, true);	
		}

		int indexG;

		// indexG records whether the scan started from the last row, which the wrap check after
		// the loop needs.
		if(index==table.getChildren().size-1){
			indexG = index;
		}else{
			indexG = 0;
		}
		index++;		

		for(int i  = index; i < table.getChildren().size; i++) {

			CrossActor crossColor = (CrossActor) table.getChildren().get(i);
			// Done rows are skipped; once every colour is done the scan ends early.
			if(crossColor.isDone()) {

				if(playScreen.allIsDone()){
					break;
				}

			}else{

				
				currentActor.setChecked(false);
				
				crossColor.setChecked(true);
				currentActor = crossColor;

				// Drawing is re-enabled for the new colour unless the full view is shown.
				if(!playScreen.isFull) playScreen.setDisabled(false);
				
				scrollPane.layout();
				// Lays out first so row positions are current, then scrolls by the row's y less
				// half of the 450 pixel pane height, aiming to bring the row near the middle of
				// the pane.
				scrollPane.scrollTo(currentActor.getX(), currentActor.getY()-scrollPane.getHeight()/2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
				scrollPane.updateVisualScroll();

				return;
			}			
		}

		//z ostatniego koloru przeskok na początek listy
		if(!playScreen.allIsDone() && indexG==table.getChildren().size-1) down(true);

	}
	
		
	/**
	 * Mirror of setPause: animates the pause button from 0.8 back to 1 and restarts the clock.
	 */
	public void endPause(){
		Timeline.createSequence()
				.push(Tween.set(pause, 1).target(.8f, .8f))
				.push(Tween.to(pause, 1, .2f).target(1f, 1f))
				.start(tweenManager);
		isPause = false;
		start = true;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}
	
	/**
	 * Polled at the end of every render: each branch clears Assets.settingsData before acting, so
	 * a request is handled on one frame only.
	 */
	public void getAction(){
		
		if(Assets.settingsData != null){
			if(Assets.settingsData.equals(SettingsData.ClearAll)){
				Assets.settingsData = null;
				Timer.Task task = new Timer.Task(){
					@Override
					public void run(){      
						clearTemplateDialog();	
			        }
		        };
		         
		         // The dialog opens 0.15 seconds after the request instead of on the current
		         // frame.
		         new Timer().scheduleTask(task,(float)0.15);
		         			
			}else if(Assets.settingsData.equals(SettingsData.SaveAsJPG)){	
				Assets.settingsData = null;		
				Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                	Timer.Task task = new Timer.Task() {
	                		@Override
	                		public void run() {
	                			// libGDX Timer tasks run on the render thread, so the screenshot
	                			// call is moved to a new thread to keep that thread free; the tag
	                			// string tells the listener what the capture is for.
	                			new Thread(new Runnable() {
	                    		    @Override
	                    		    public void run() {
	                    		    	ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("save_as_jpg");
	                    		    }
	                    		}).start();
		        	        } 
		        	    };
		    		    
		    		    new Timer().scheduleTask(task,(float)0.1);
	                	
	                }
	            });
							
			}else if(Assets.settingsData.equals(SettingsData.SetAsWallpaper)){
				Assets.settingsData = null;
				Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                	Timer.Task task = new Timer.Task() {
	                		@Override
	                		public void run() {
	                			new Thread(new Runnable() {
	                    		    @Override
	                    		    public void run() {
	                    		    	ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("wallpaper");
	                    		    }
	                    		}).start();
		        	        } 
		        	    };
		    		    
		    		    new Timer().scheduleTask(task,(float)0.1);
	                	
	                }
	            });
				
			}else if(Assets.settingsData.equals(SettingsData.ShareFB)){
				Assets.settingsData = null;
				Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                	Timer.Task task = new Timer.Task() {
	                		@Override
	                		public void run() {
	                			new Thread(new Runnable() {
	                    		    @Override
	                    		    public void run() {
	                    		    	ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("fb_share");
	                    		    }
	                    		}).start();	                			
		        	        } 
		        	    };
		    		    
		    		    new Timer().scheduleTask(task,(float)0.1);
	                	
	                }
	            });
				
			}else if(Assets.settingsData.equals(SettingsData.ShareAPhoto)){
				Assets.settingsData = null;
				Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                	Timer.Task task = new Timer.Task() {
	                		@Override
	                		public void run() {
	                			new Thread(new Runnable() {
	                    		    @Override
	                    		    public void run() {
	                    		    	ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("share");
	                    		    }
	                    		}).start();
		        	        } 
		        	    };
		    		    
		    		    new Timer().scheduleTask(task,(float)0.1);
	                
	                }
	            });
				
			}else if(Assets.settingsData.equals(SettingsData.SaveState)){
				Assets.settingsData = null;
				Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                	// The progress bar is shown before the 0.3 second delay so it appears
	                	// before the save begins.
	                	ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");
	                	Timer.Task task = new Timer.Task() {
	                		@Override
	                		public void run() {
	                			// Same arguments as the save button in render.
	                			playScreen.save(false, true, false);		                			
		        	        } 
		        	    };
		    		    
		    		    new Timer().scheduleTask(task,(float)0.3);
	                
	                }
	            });
				
			}
			
		}

	}
	
	/**
	 * Ids start at 1, so id 1 is row 0; an id outside 1 to the table size makes Array.get throw.
	 */
	public CrossActor getColorActor(int id) {
		return (CrossActor) table.getChildren().get(id - 1);
	}
	
	
	public CrossActor getCurrentActor(){
		return currentActor;
	}
	
	public float getDelta() {
		return deltaTime;
	}
	
	/**
	 * 0 means no selection, since swatch ids start at 1.
	 */
	public int getId(){
		
			if(currentActor != null){
				return currentActor.getId();
			}else{
				return 0;
			}
		
	}
	
	public MistakesActor getMistakesActor() {
		return mistakesActor;
	}
	
	public RemainingActor getRemainingActor() {
		return remainingActor;
	}
	
	public SettingsUI getSettingsWindow() {
		return settingsWindow;
	}
	
	/**
	 * Creates a new Sprite for every HUD button and builds the dialog skin, which initHud and the
	 * dialogs need.
	 */
	public void getTexture() {
		panelLeft = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pasek.png"));
		panelRight = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pasek.png"));
		colorUp = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kolory_gora.png"));
		colorDown = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kolory_dol.png"));
		
		options = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/options.png"));
				
		up = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_gora.png"));
		down = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_dol.png"));
		left = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_lewo.png"));
		right = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_prawo.png"));
		center = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/przesuwanie_srodek.png"));
		
		redo = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/redo.png"));
		undo = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/undo.png"));
		
		zoomDown = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/zoom_minus.png"));
		zoomUp = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/zoom_plus.png"));
		
		remove = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kasowanie.png"));
		removeAuto = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/kasowanie_auto.png"));
		
		full = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/fullScreen.png"));
		
		okButton = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/OK.png"));
		
		fullScreen = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/fullScreenEnd.png"));
		
		pause = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/pause.png"));
		save = new Sprite(Assets.getTexture("mini_games/cross_stitch/hud/save.png"));
		
		// Loads the atlas synchronously when it is not yet loaded; finishLoading blocks until
		// every queued asset is loaded.
		if(!Assets.assetManager.isLoaded("mini_games/cross_stitch/ui/dialog_skin.atlas")) {
			Assets.assetManager.load("mini_games/cross_stitch/ui/dialog_skin.atlas", TextureAtlas.class);
			Assets.assetManager.finishLoading();
		}
		TextureAtlas dialogAtlas = Assets.assetManager.get("mini_games/cross_stitch/ui/dialog_skin.atlas", TextureAtlas.class);
	    // The skin pairs the JSON styles with the atlas regions and is disposed in dispose.
	    dialogSkin = new Skin(Gdx.files.internal("mini_games/cross_stitch/ui/dialog_skin.json"), dialogAtlas);
	
	}
	
	public void initHud() {

		// The left panel is laid out in rows at y 15, 95, 180 and so on; the second button of a
		// row is placed at the first one's width plus 12, an 8 pixel margin and a 4 pixel gap.
		save.setPosition(8, 15);
		pause.setPosition(save.getWidth()+12, 15);
		full.setPosition(8, 95);
		options.setPosition(full.getWidth()+12, 95);

		removeAuto.setPosition(8, 180);
		remove.setPosition(removeAuto.getWidth()+12, 180);

		down.setPosition(40, 270);
		center.setPosition(46, 315);
		right.setPosition(120, 310);
		left.setPosition(5, 310);
		up.setPosition(40, 392);

		undo.setPosition(8, 455);
		redo.setPosition(undo.getWidth()+12, 455);

		zoomUp.setPosition(8, 535);
		zoomDown.setPosition(zoomUp.getWidth()+12, 535);

		// Both remove buttons start dimmed and ignored until setSprite enables them.
		setGrayScale();
		
		panelRight.setPosition(viewport.getWorldWidth() - panelRight.getWidth(), 0);
		// The colour arrows sit 26 pixels in from the right edge, above and below the swatch pane.
		colorUp.setPosition(viewport.getWorldWidth() - colorUp.getWidth() - 26, 510);
		colorDown.setPosition(viewport.getWorldWidth() - colorDown.getWidth() - 26, 15);
		
		// 640 is half the 1280 world width, so the OK button is centred horizontally.
		okButton.setPosition((640 - (okButton.getWidth() / 2)), 160);
		
		fullScreen.setPosition(850, 530);
		
		mistakesActor = new MistakesActor(Assets.fontCross);
		mistakesActor.setPosition(viewport.getWorldWidth() - 460, 20);	
		mistakesActor.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y) { playScreen.showMistake(); super.clicked(event, x, y); } });
		stage.addActor(mistakesActor);
		mistakesActor.setVisible(false);
		
		remainingActor = new RemainingActor(Assets.remainingsFont);
		remainingActor.setPosition(viewport.getWorldWidth() - 460, 20);	
		remainingActor.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y) { playScreen.showRemainingStitch(); super.clicked(event, x, y); } });
		stage.addActor(remainingActor);
		remainingActor.setVisible(false);	
			
		// Pixels are read from tile 1's texture, so every swatch colour is taken from that one
		// texture.
		Texture myTexture = tiledMapTilesSet.getTile(1).getTextureRegion().getTexture();
		// consumePixmap needs prepared texture data.
		if (!myTexture.getTextureData().isPrepared()) {
			myTexture.getTextureData().prepare();
		}
		
		Pixmap pixmap = myTexture.getTextureData().consumePixmap();
		
		// 159 pixels matches the scroll pane width, so rows fill the pane.
		table = new Table();
		table.setWidth(159);
		table.align(Align.center);
	
		// The first 26 colours are labelled A to Z, later ones 1, 2 and so on; colour 27 gets "1"
		// and colour 28 gets "2".
		char innumerables = 'A';
		int numberMarks = 1;
		
		//próbkowany piksel kafelka w atlasie
		int test = 32;
		int test2 = 32;
		
		// Colour ids run from 1 to tilecount, and the loop stops at the first transparent sample,
		// so ids in the table stay consecutive.
		for (int i = 1; i <= tilecount; i++) {

			String number;
			if (innumerables <= 'Z') {
				number = String.valueOf(innumerables);
				innumerables++;
			} else {
				number = String.valueOf(numberMarks);
				numberMarks++;
				
			}

			final TextureRegion textureRegion = tiledMapTilesSet.getTile(i).getTextureRegion();
			final Sprite sprite = new Sprite(textureRegion);
			
		    Color color = new Color(pixmap.getPixel(test, test2));
		    		    
		    //przezroczysty kafelek kończy paletę
		    if(color.toString().equals("00000000")){ break;	}
		    
			final CrossActor actor = new CrossActor(i, number,sprite, Assets.fontCross);
			
			// Restores the done marks from the saved id list; an empty or null list leaves every
			// colour unfinished.
			if(doneIdList != null && !doneIdList.isEmpty()) {
				for (Integer id : doneIdList) { if(id.intValue() == i) { actor.setDone(true); } }
			}

			if(!actor.isDone() && !checkedFirst) {
				actor.setChecked(true);
				currentActor = actor;
				checkedFirst = true;
			}

			// A click on a done colour changes nothing; otherwise the selection moves here,
			// drawing is re-enabled unless the full view is shown, and erase mode is switched off,
			// popping the remove button back up if it was pressed.
			actor.addListener(new ClickListener(){
				@Override
				public void clicked (InputEvent event, float x, float y) {
					if(!actor.isDone()){
						currentActor.setChecked(false);
						currentActor = actor;
						currentActor.setChecked(true);

						if(!playScreen.isFull) playScreen.setDisabled(false);

						if(isPushed) {
							Timeline.createSequence()
									.push(Tween.set(remove, 1).target(.8f, .8f))
									.push(Tween.to(remove, 1, .2f).target(1f, 1f))
									.start(tweenManager);
							isPushed = false;
						}
						
						playScreen.setRemove(false);

					}
					// Calling super keeps ClickListener's own press state in step.
					super.clicked(event, x, y);
				}

			});
			
			table.add(actor);
			table.row();
			
			//na koniec
			test+=64;
			// Example with imageWidth 256: x goes 32, 96, 160, 224, then 288 is past 256, so x
			// resets to 32 and y moves from 32 to 96.
			if(test > imageWidth) {
				test = 32;
				test2+=64;
			}
		}

		
		// When disposePixmap returns true, the pixmap was made for this call and must be freed
		// here; otherwise the texture data keeps ownership.
		if (myTexture.getTextureData().disposePixmap()) {
			pixmap.dispose();
		}

		// Tells PlayScreen how many colours the palette really has, which can be fewer than
		// tilecount.
		playScreen.setTiledSize(table.getChildren().size);
		
		scrollPane = new ScrollPane(table);

		scrollPane.setPosition(viewport.getWorldWidth() - 160, 55);
		scrollPane.setSize(159, 450);
		// Horizontal scrolling is turned off; the pane scrolls only vertically.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setFlickScroll(true);
		scrollPane.setFlingTime(2);
		stage.addActor(scrollPane);

		// currentActor stays null when every colour was done at load, so there is nothing to
		// scroll to.
		if(currentActor != null){
			scrollPane.layout();
			scrollPane.scrollTo(currentActor.getX(), currentActor.getY()-scrollPane.getHeight()/2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
			scrollPane.updateVisualScroll();
		}

		settingsWindow = new SettingsUI(dialogSkin);
		stage.addActor(settingsWindow);
		
		// Set only when the picture is unfinished at load, so a picture already complete at load
		// leaves the flag unset.
		if(!playScreen.allIsDone()) isCanAddDiamonds = true;

		fanfare = Assets.getMusic("mini_games/cross_stitch/fanfare.mp3");

	}
		
	public boolean isCanAddDiamonds() {
		return isCanAddDiamonds;
	}
	
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}
	
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}
	
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}
	
	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
		return false;
	}
	
	@Override
	public void pinchStop() {
	}
	
	/**
	 * Does nothing beyond the log line when the settings window has not been built.
	 */
	public void removeNoAdsButton(){
		Gdx.app.log("cross-stitch", "No ads button removed");
		if(settingsWindow != null) {
			
			settingsWindow.removeNoAdsButton();
			
		}
	}
		
/**
 * Order matters: Stage.draw sets the shared batch's projection to this camera, and the sprites
 * drawn next rely on it so their world positions match; they also appear on top of the stage's
 * actors.
 */
public void render(float delta) {
		
		tweenManager.update(delta);	
		
		camera.update();
		
		stage.act(delta);
		stage.draw();
		
		spriteBatch.begin();
		panelLeft.draw(spriteBatch);
		panelRight.draw(spriteBatch);
		// The clock is drawn after the panels so its text sits on top of them.
		showTimer(delta, spriteBatch);
		colorDown.draw(spriteBatch);
		colorUp.draw(spriteBatch);
		zoomUp.draw(spriteBatch);
		zoomDown.draw(spriteBatch);
		
		left.draw(spriteBatch);
		right.draw(spriteBatch);
		up.draw(spriteBatch);
		down.draw(spriteBatch);
		center.draw(spriteBatch);
		redo.draw(spriteBatch);
		undo.draw(spriteBatch);
		options.draw(spriteBatch);
		full.draw(spriteBatch);
		remove.draw(spriteBatch);
		removeAuto.draw(spriteBatch);
		save.draw(spriteBatch);
		pause.draw(spriteBatch);
		
		if(showFullButton) {
			
			fullScreen.draw(spriteBatch);
			
		}
		
		if(isShowedEnd) {
			
			okButton.draw(spriteBatch);
			
		}
		
		spriteBatch.end();

		// justTouched fires once per touch, so tap buttons act once; the panning arrows below use
		// isTouched and repeat every frame.
		if (Gdx.input.justTouched()) {
			
			final Vector3 touchPos = new Vector3();
			
			touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			// Converts screen pixels to the 1280x720 world the sprite bounds use.
			camera.unproject(touchPos);
			
			// Every check is independent, so a touch inside two overlapping bounds triggers both.
			if (colorUp.getBoundingRectangle().contains(touchPos.x, touchPos.y)) { up(false); }
			if (colorDown.getBoundingRectangle().contains(touchPos.x, touchPos.y)) { down(false); }
		
			if (zoomUp.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isFullScreen) {	
				
				createTimelineScale(zoomUp);
				playScreen.zoomUp();
			
			}
			
			if (zoomDown.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isFullScreen) {
				
				createTimelineScale(zoomDown);
				playScreen.zoomDown();
				
			}
			
			if (undo.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isFullScreen && !isOver && !exitDialog.isVisible()) {
				
				createTimelineScale(undo);
				playScreen.changeManager.undo();
				
			}
			
			if (redo.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isFullScreen && !isOver && !exitDialog.isVisible()) {
				
				createTimelineScale(redo);
				playScreen.changeManager.redo();
				
			}
			
			// Toggles erase mode: pressing animates the button down to 0.8 and turns erasing on,
			// pressing again animates it back to 1 and turns it off.
			if (remove.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isDisabled) {
				
				if(!isPushed) {
					
					Timeline.createSequence()
							.push(Tween.set(remove, 1).target(1f, 1f))
							.push(Tween.to(remove, 1, .2f).target(.8f, .8f))
							.start(tweenManager);
					playScreen.setRemove(true);
					isPushed = true;
					
				}else{
					
					Timeline.createSequence()
							.push(Tween.set(remove, 1).target(.8f, .8f))
							.push(Tween.to(remove, 1, .2f).target(1f, 1f))
							.start(tweenManager);
					playScreen.setRemove(false);
						
					isPushed = false;
				}
				
			}
			
			// Shows a wait bar and hands the clearing of mistakes to the event listener.
			if (removeAuto.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isDisabled) {
				
				ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Wait...");
				ScreenManager.getInstance().getGameEventListener().crossStitchClearMistakes(playScreen);
				
				createTimelineScale(removeAuto);
				
			}
			
			if (okButton.getBoundingRectangle().contains(touchPos.x, touchPos.y) && isShowedEnd) {
				
				createTimelineScale(okButton);
				
				stage.getActors().removeValue(gratulationsDialog, true);
				isShowedEnd = false;

			}

			// Ignored while the end screen is up; returnInfo is reset to 0 before the window is
			// shown.
			if (!isShowedEnd && options.getBoundingRectangle().contains(touchPos.x, touchPos.y)) {

				createTimelineScale(options);
				
				if(settingsWindow.isSettingsUIVisible()){
					
					settingsWindow.setVisibleSettingsUi(false);
				}else{
					
					settingsWindow.returnInfo = 0;
					settingsWindow.setVisibleSettingsUi(true);
				}
				
			}
			
			if (full.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isOver && !exitDialog.isVisible()) {

				playScreen.zoomToogle();
				createTimelineScale(full);
				
				
			}
			
			// Ignored until isNewStart is cleared. A running clock pauses; otherwise the clock
			// starts, with the release animation only if it was paused.
			if (pause.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isNewStart) {
								
				if(start) {
					
					Timeline.createSequence()
							.push(Tween.set(pause, 1).target(1f, 1f))
							.push(Tween.to(pause, 1, .2f).target(.8f, .8f))
							.start(tweenManager);
					
					start = false;
					isPause = true;
					
				}else {
					
					if(isPause) {
						Timeline.createSequence()
								.push(Tween.set(pause, 1).target(0.8f, .8f))
								.push(Tween.to(pause, 1, .2f).target(1f, 1f))
								.start(tweenManager);
					}

					start = true;
					isPause = false;
					
				}
							
			}
			
			if (save.getBoundingRectangle().contains(touchPos.x, touchPos.y) && !isOver &&!exitDialog.isVisible()) {

				ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Saving...");
				playScreen.save(false, true, false);
				createTimelineScale(save);
				
			}
			
			// Active only after the end screen is closed; the capture runs on a new thread.
			if (!isShowedEnd && showFullButton && fullScreen.getBoundingRectangle().contains(touchPos.x, touchPos.y)) {

				new Thread(new Runnable() {
				    @Override
				    public void run() {
				    	ScreenManager.getInstance().getGameEventListener().crossStitchTakeScreenshot("full_screen");
				    }
				}).start();
								
			}			
			
			point = new Vector2(touchPos.x, touchPos.y);
			scrollPane.stageToLocalCoordinates(point);
			settingsWindow.stageToLocalCoordinates(point);
			
			// Only x is tested: a touch left or right of the window's span closes it, even when
			// setVisible was never reached through the options button.
			if(settingsWindow.isVisible() && (touchPos.x < settingsWindow.getX() || touchPos.x > settingsWindow.getX()+settingsWindow.getWidth())) {
				
				settingsWindow.setVisibleSettingsUi(false);

			}

		}
		
		// Held arrows pan the map 20 units per frame; holding left for 30 frames passes 30 calls
		// of position(20, 0). Nothing pans in the full view.
		if (Gdx.input.isTouched()) {
			
			final Vector3 touchPos = new Vector3();
			touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(touchPos);

			if (left.getBoundingRectangle().contains(touchPos.x, touchPos.y)) {

				if(!playScreen.isFull) playScreen.position(20f, 0);
				
			}
			
			if (right.getBoundingRectangle().contains(touchPos.x, touchPos.y)) {
				
				if(!playScreen.isFull) playScreen.position(-20f, 0);
			
			}
				
			if (up.getBoundingRectangle().contains(touchPos.x, touchPos.y)) {
			
				if(!playScreen.isFull) playScreen.position(0, 20f);
			
			}
			
			if (down.getBoundingRectangle().contains(touchPos.x, touchPos.y)){
			
				if(!playScreen.isFull) playScreen.position(0, -20f);
			
			}
		
		}
		
		// Runs after input handling, so a request set during this frame is handled in the same
		// frame.
		getAction();
						
		}
	
	public void resize(int width, int height) {
		viewport.update(width, height);
	}
		
	public void setCanAddDiamonds(boolean isCanAddDiamonds) {
		this.isCanAddDiamonds = isCanAddDiamonds;
	}
	
	/**
	 * Replaces the elapsed seconds that showTimer counts from.
	 */
	public void setDelta(float dt) {
		deltaTime = dt;
	}
	
	
	/**
	 * Dims both remove buttons, pops the remove button back up, switches erase mode off and blocks
	 * both buttons until setSprite.
	 */
	public void setGrayScale() {

		remove.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		removeAuto.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);

		Timeline.createSequence()
				.push(Tween.set(remove, 1).target(.8f, .8f))
				.push(Tween.to(remove, 1, .2f).target(1f, 1f))
				.start(tweenManager);
		playScreen.setRemove(false);
		isPushed = false;

		isDisabled = true;

	}
	
	/**
	 * Dims zoom, undo and redo and sets isFullScreen, which makes render ignore them;
	 * setSpriteFullScreen undoes both.
	 */
	public void setGrayScaleFullScreen(){
		
		zoomDown.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		zoomUp.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		
		undo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		redo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		
		isFullScreen = true;
		
	}
	
	/**
	 * Animates the pause button down to 0.8 and stops the clock, which keeps deltaTime frozen.
	 */
	public void setPause() {
		
		Timeline.createSequence()
				.push(Tween.set(pause, 1).target(1f, 1f))
				.push(Tween.to(pause, 1, .2f).target(.8f, .8f))
				.start(tweenManager);
		
		isPause = true;
		start = false;
		
	}
	
	public void setShowFullButton() {
		
		showFullButton = true;
		
	}
	
	public void setSprite() {

		remove.setColor(1f, 1f, 1f, 1f);
		removeAuto.setColor(1f, 1f, 1f, 1f);

		isDisabled = false;

	}
	
	public void setSpriteFullScreen(){
		
		zoomDown.setColor(1f, 1f, 1f, 1f);
		zoomUp.setColor(1f, 1f, 1f, 1f);
		
		undo.setColor(1f, 1f, 1f, 1f);
		redo.setColor(1f, 1f, 1f, 1f);
		
		isFullScreen = false;
	}
	
	/**
	 * The dialog receives the elapsed seconds at this moment; afterwards both the OK and
	 * screenshot buttons are drawn and active.
	 */
	public void showEnd(){
		gratulationsDialog = new GratulationsDialog(deltaTime, Assets.font);
		stage.addActor(gratulationsDialog);
		fanfare.setLooping(false);
		fanfare.play();
		
		isShowedEnd = true;
		showFullButton = true;
		
	}
	
	/**
	 * Formats whole seconds as hours, minutes and seconds padded to two digits: 3725.4 seconds
	 * gives 3725, 62 minutes and 5 seconds, 1 hour, then 2 minutes, shown "01:02:05". Past 99
	 * hours the hour field grows to three digits.
	 */
	public void showTimer(float delta, SpriteBatch spriteBatch) {

		int minutes;
		int seconds;
		int hours;

		if(start) {

			deltaTime += delta;

			minutes = (int) deltaTime / 60;
			seconds = (int) deltaTime % 60;
			hours = minutes/60;
			if(hours>0) minutes = minutes - 60*hours;

			String stringTime = Integer.toString(minutes);
			String stringSeconds = Integer.toString(seconds);		
			String stringHour = Integer.toString(hours);

			if(seconds < 10) stringSeconds = "0" + stringSeconds;
			if(minutes < 10 ) stringTime = "0" + stringTime;
			if(hours < 10) stringHour = "0" + stringHour;	

			//zapis postępów
			if(saveTime >= 3600){

				playScreen.save(false, false, false);
				saveTime = 0;

			}
						
			saveTime++;			
			Assets.font1.draw(spriteBatch,stringHour+":"+stringTime+":"+stringSeconds, viewport.getWorldWidth() - 150, 580);

		}else{
			
			// The saved time is parsed on every frame the clock is stopped; a non-numeric string
			// throws NumberFormatException and null throws NullPointerException.
			float f = Float.parseFloat(currentMap.getTime());
			
			// After the game ends with the clock never started, the saved time is shown.
			if(isNewStart && isOver) {
				
				deltaTime = f;
				
			}
						
			// Before the first start, a resumed game shows its saved time and a new game or a
			// saved 0 shows zero; while paused or over, deltaTime keeps its last value.
			if(!isPause && !isOver) {
				
				if(Float.compare(f, 0f) != 0 && !playScreen.isNewGame) {

					deltaTime = f;

				}else {
					
					deltaTime = 0f;
					
				}
				
			}
			
			minutes = (int) deltaTime / 60;
			seconds = (int) deltaTime % 60;
			hours = minutes/60;
			if(hours>0) minutes = minutes - 60*hours;

			String stringTime = Integer.toString(minutes);
			String stringSeconds = Integer.toString(seconds);
			String stringHour = Integer.toString(hours);

			if(seconds < 10) stringSeconds = "0" + stringSeconds;
			if(minutes < 10) stringTime = "0" + stringTime;
			if(hours < 10) stringHour = "0" + stringHour;
			
			Assets.font1.draw(spriteBatch, stringHour+":"+stringTime+":"+stringSeconds, viewport.getWorldWidth() - 150, 580);			
		}

	}
	
	/**
	 * Resumes from the saved time unless the game is new or the saved time is 0, then sets start
	 * so showTimer counts.
	 */
	public void startTimer() {
		
		float f = Float.parseFloat(currentMap.getTime());
		
		if(Float.compare(f, 0f) != 0 && !playScreen.isNewGame) {
			
			deltaTime = f;
			
		}else {
			
			deltaTime = 0f;
			
		}
		
		start = true;

	}
	
	@Override
	public boolean tap(float x, float y, int count, int button) {
		Gdx.app.log("cross-stitch", "" + camera.position);
		return false;
	}
	
	public void toast(String text) {
		stage.addActor(Assets.topToast(text, Assets.skin));
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}
	
	/**
	 * Marks the game as over: dims undo, redo, full and pause, and isOver makes render ignore
	 * undo, redo, full and save.
	 */
	public void undoRedoGrayScale() {
		
		isOver = true;
		
		undo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		redo.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		
		full.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		pause.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.7f);
		
	}
	
	/**
	 * Selects the nearest unfinished colour above the current one; readyTable true starts from the
	 * last row. Unlike down, each done row passed sets indexG, so wrapping happens whenever every
	 * row above is done: with 5 rows, row 2 selected and rows 1 and 0 done, indexG ends at 0 and
	 * up(true) rescans from row 4.
	 */
	public void up(boolean readyTable){

		int index;
		int indexG;

		if(readyTable){
			indexG = table.getChildren().size -1;
			index  = table.getChildren().size;
		}else{
			indexG = table.getChildren().size -1;
			index  = table.getChildren().indexOf(currentActor, true);	
		}

		// From row 0 nothing is scanned, and indexG of 0 makes the wrap check jump to the end.
		if(index==0){
			indexG = index;
		}
		index--;		


		for(int i  = index; i >= 0; i--) {

			CrossActor crossColor = (CrossActor) table.getChildren().get(i);
			if(crossColor.isDone()){

				indexG = i;

			}else{

				currentActor.setChecked(false);
				crossColor.setChecked(true);
				currentActor = crossColor;

				if(!playScreen.isFull) playScreen.setDisabled(false);


				scrollPane.layout();
				scrollPane.scrollTo(currentActor.getX(), currentActor.getY()-scrollPane.getHeight()/2, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
				scrollPane.updateVisualScroll();

				return;
			}			
		}

		//po dojściu do początku listy przeskok na koniec
		if(!playScreen.allIsDone() && indexG==0) up(true);

	}
	

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	

}
