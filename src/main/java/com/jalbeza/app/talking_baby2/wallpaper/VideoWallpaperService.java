/*
 * Plays a looping video as the live wallpaper, with an optional looping sound, both chosen from
 * the "PREF_SELECTED_VIDEO" preference. Each visible transition builds a new video player and, if
 * sound is enabled, restarts the matching sound track. Each hidden transition stops and releases
 * both players. A double tap opens the preference screen when the shortcut setting allows it.
 */
package com.jalbeza.app.talking_baby2.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.VideoHelper;

public class VideoWallpaperService extends WallpaperService implements Const {

	@Override
    public Engine onCreateEngine() {
		return new VideoWallpaperServiceEngine();
    }


	/**
	 * Held by the service, not by an engine, so every engine shares it and each engine's onCreate
	 * replaces it with one that opens the settings.
	 */
	private GestureDetector mGestureDetector;

	private class VideoWallpaperServiceEngine extends Engine {

		/**
		 * Each engine owns its players, so a preview engine and the home-screen engine never
		 * replace or release each other's.
		 */
		private MediaPlayer  mediaPlayerVideo = null;
		private MediaPlayer  mediaPlayerSound = null;

		/**
		 * Builds a new video player for the background named in the preferences and starts it
		 * looping. The inner catch logs failures while setting the data source or preparing; the
		 * outer catch covers creating the player and reading preferences.
		 */
		private void prepareVideo() {
			try {
				mediaPlayerVideo = new MediaPlayer();
			    SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences	(getApplicationContext());

			    boolean isPreview = isPreview();
			    String selectedBackground = currentSharedPreferences.getString("PREF_SELECTED_VIDEO","Background 1");
			    // VideoHelper maps the preference string to a raw resource id.
			    int videoToSet = VideoHelper.getVideoForBackground(selectedBackground);
			    try {
				    // The descriptor is opened only for the setDataSource call and closed when the
				    // block ends.
				    try (AssetFileDescriptor afd = getResources().openRawResourceFd(videoToSet)) {
				        mediaPlayerVideo.setDataSource(afd.getFileDescriptor(),
				                afd.getStartOffset(), afd.getLength());
				     }
				    mediaPlayerVideo.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));

				    mediaPlayerVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			            @Override
			            public boolean onError(MediaPlayer mp, int what, int extra) {

			                // Returning false reports the error as not handled by this listener.
			                return false;
			            }
			        });

				    mediaPlayerVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			            @Override
			            public void onPrepared(MediaPlayer mp) {
			                mp.setLooping(true);
			                mp.start();
			            }
			        });
				    // Playback begins only in the prepared callback above, which turns on looping
				    // and then starts.
				    mediaPlayerVideo.prepare();
			    } catch (Exception e) {
	            	Log.e("talking_baby2","",e);
	            }
			} catch (Exception e) {
            	Log.e("talking_baby2","error",e);
            }
		}



		public VideoWallpaperServiceEngine() {
			super();
		}



		@Override
		public void onDestroy() {
			super.onDestroy();
			if (mediaPlayerVideo != null) {
				mediaPlayerVideo.release();
			}
			stopSound();


		}



		@Override
		public void onSurfaceChanged(SurfaceHolder sh, int w, int h, int d) {


		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);


		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Send the touched event down so we get proper double-tap detection
			mGestureDetector.onTouchEvent(event);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Both preferences are read again on every visibility change, so changed settings take
			// effect the next time the wallpaper is shown.
			SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String selectedBackground = currentSharedPreferences.getString("PREF_SELECTED_VIDEO","Background 1");
			// The sound number comes from the text after the prefix, for example "Background 3"
			// becomes "3" and then 3, which selects sound07; this needs a numeric suffix for
			// Integer.valueOf to succeed.
			selectedBackground = selectedBackground.replaceAll("Background ","");
			int selectedSound = Integer.valueOf(selectedBackground);

			boolean isSoundEnabled = currentSharedPreferences.getBoolean("prefSettingsSound", false);
			Log.d("talking_baby2", "onVisibilityChanged: "+visible+" sound: "+isSoundEnabled+" selectedSound: "+selectedSound);
			if (visible) {
				prepareVideo();
				if (isSoundEnabled)
					switch (selectedSound) {
					case 1:
						startSound(R.raw.sound05);
						break;
					case 2:
						startSound(R.raw.sound06);
						break;
					case 3:
						startSound(R.raw.sound07);
						break;
					case 4:
						startSound(R.raw.sound08);
						break;
					case 5:
						startSound(R.raw.sound09);
						break;
					// Numbers outside 1 to 5 start no sound and leave any current one playing.
					default:
						break;
					}
				else
					stopSound();
			} else {
				try {
					if ((mediaPlayerVideo != null) && (mediaPlayerVideo.isPlaying())) {
						mediaPlayerVideo.stop();
						Log.d("talking_baby2", "Media mediaPlayerVideo stopped...");
					}
				}
				catch (IllegalStateException e)
				{
					Log.e("talking_baby2", "Media mediaPlayerVideo not playing...",e);
				}
				finally {
					// The release runs in finally, so it happens even when stop throws
					// IllegalStateException.
					if (mediaPlayerVideo != null)
						mediaPlayerVideo.release();
				}

				stopSound();


			}
		}

		/**
		 * The previous sound player is released first, so only one loop plays. MediaPlayer.create
		 * returns a prepared player, so start can follow at once.
		 */
		private void startSound(int soundToStart) {


			if (mediaPlayerSound!=null) {
				mediaPlayerSound.release();
			}
			mediaPlayerSound = MediaPlayer.create(getApplicationContext(), soundToStart);
	        mediaPlayerSound.setLooping(true);
	        mediaPlayerSound.start();

		}

		/**
		 * Stop can throw IllegalStateException depending on the player's state; the player is
		 * still released. Clearing the field afterwards makes repeated calls do nothing.
		 */
		private void stopSound() {
			if (mediaPlayerSound != null) {
				try {
					mediaPlayerSound.stop();
				} catch (IllegalStateException e) {
					Log.e("talking_baby2", "Error stopSound()..", e);
				}
				mediaPlayerSound.release();
				mediaPlayerSound = null;
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// Without this call the engine gets no onTouchEvent calls, and the gesture detector
			// never sees a double tap.
			setTouchEventsEnabled(true);
			final  SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    mGestureDetector = new GestureDetector(VideoWallpaperService.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
		    	@Override
		 		public boolean onDoubleTap(final MotionEvent event) {
		    		// Read on each tap (default true), so toggling the setting applies without
		    		// recreating the engine.
		    		boolean isSettingsShortcutEnabled = currentSharedPreferences.getBoolean("prefSettingsShortcut", true);
		    		if (isSettingsShortcutEnabled) {
			    		Intent i = new Intent(getApplicationContext(), VideoPreferenceActivity.class);
		        		i.setAction("com.jalbeza.app.talking_baby2.wallpaper.SKIP_ADS");
		        		// NEW_TASK is needed because the activity is started from a service
		        		// context rather than from an activity.
		        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	startActivity(i);
	                }
	                // The double tap is consumed whether or not the settings screen opened.
	                return true;
	            }
		    });



		}


	}



}
