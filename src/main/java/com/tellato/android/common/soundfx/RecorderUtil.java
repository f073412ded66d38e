/*
 * Contract for a voice recorder driven by a caller. initRecorder starts it with a callback that
 * reports progress; the caller then loads a finished take with loadNewSound and plays it with
 * playRecord. pause, resume and cancel control listening, and playCancel stops only a playback.
 */
package com.tellato.android.common.soundfx;

/**
 * A voice-activated recorder: it listens, writes a voice to a WAV file and plays it back pitched.
 */
public interface RecorderUtil {

	/**
	 * Starts listening; a voice shorter than minLength ms is dropped, one is cut at maxLength ms.
	 */
	void initRecorder(CallbackRecorder callback, long minLength, long maxLength, String wavPath);

	/**
	 * Plays the loaded take: pitch raises the voice only, speed makes it faster only, rate changes
	 * both (as a faster tape).
	 */
	void playRecord(float pitch, float rate, float speed);

	/**
	 * Loads the last take from the WAV file for playRecord.
	 */
	void loadNewSound();

	/**
	 * Turns listening off until resume is called.
	 */
	void pause();

	void resume();

	void cancel();

	void playCancel();

	/**
	 * The recorder reports state changes, newSoundLoaded and playComplete, always on the main
	 * thread; the other steps are the ones a callback tells from the states (recordStarted on
	 * writing, recordComplete on playing, tooShort on reset).
	 */
	interface CallbackRecorder {
		void changeRecorderState(MediaUtil.RECORDING_STATE state);

		void newSoundLoaded();

		void playCancel();

		void playComplete();

		void recordComplete();

		void recordStarted();

		void tooShort();
	}
}
