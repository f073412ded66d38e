/*
 * Runs the voice-repeat recorder against Robolectric's audio shadows. The microphone source feeds
 * loud samples while voiceSamples lasts and silence after. The speaker listener keeps the last
 * track and format written. The callback logs every state and event name into steps. await idles
 * the main looper so that queued callbacks land in steps, and the tests compare that sequence and
 * the WAV file written.
 */
package com.tellato.android.common.soundfx;

import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_INIT;
import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_PAUSED;
import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_PLAYING;
import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_RECORDING;
import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_RESET;
import static com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE.STATE_WRITING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice repeat: the microphone (ShadowAudioRecord) hears voiceSamples of loud sound, then
 * silence; the callbacks arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderUtilImplTest {
	/**
	 * Volatile because the test sets it while the microphone source decrements it while recording
	 * runs.
	 */
	private static volatile int voiceSamples;
	/**
	 * Filled only when idling the main looper runs the queued callbacks.
	 */
	private final List<String> steps = new ArrayList<>();
	private final RecorderUtilImpl recorder = new RecorderUtilImpl();
	private final File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
	private AudioTrack track;
	private AudioFormat format;
	/**
	 * Keeps only the latest track and format, the playback under test.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		this.track = track;
		this.format = format;
	};

	private final RecorderUtil.CallbackRecorder callback = new RecorderUtil.CallbackRecorder() {
		public void changeRecorderState(MediaUtil.RECORDING_STATE state) { steps.add(state.name()); }
		public void newSoundLoaded() { steps.add("newSoundLoaded"); }
		public void playCancel() { steps.add("playCancel"); }
		public void playComplete() { steps.add("playComplete"); }
		public void recordComplete() { steps.add("recordComplete"); }
		public void recordStarted() { steps.add("recordStarted"); }
		public void tooShort() { steps.add("tooShort"); }
	};

	@Before
	public void microphone() {
		// Every AudioRecord reads through this source.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++)
					audioData[offset + i] = (short) (voiceSamples-- > 0 ? 5000 : 0);
				Thread.yield();
				// Always fills the whole request.
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(speaker);
	}

	@After
	public void stop() {
		// Stops any recording or playback a test left running.
		recorder.cancel();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	/** Waits until this many steps have been reported. */
	private void await(int count) throws InterruptedException {
		// Up to 200 polls of 10 ms, about two seconds, idling the looper each time.
		for (int i = 0; i < 200 && steps.size() < count; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(steps.toString(), steps.size() >= count);
	}

	@Test
	public void aVoiceIsWrittenUpToTheMaximumAndPlayedBackPitched() throws Exception {
		// Two seconds of voice at 44100 samples a second.
		voiceSamples = 2 * 44100;
		// The arguments used across these tests: 500 is the minimum voice and the last number the
		// maximum. The voice lasts longer than the maximum here.
		recorder.initRecorder(callback, 500, 1000, wav.getPath());
		await(4);
		assertEquals(List.of("STATE_INIT", "STATE_RECORDING", "STATE_WRITING", "STATE_PLAYING"), steps);
		ByteBuffer take = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// In the standard WAV header, offset 24 holds the sample rate.
		assertEquals(44100, take.getInt(24));
		// Offset 40 holds the data size. 88200 bytes at 2 bytes a sample is 44100 samples, one
		// second: the 1000 maximum, not the two seconds heard.
		assertEquals(2 * 44100, take.getInt(40));
		// The first sample, at offset 44, is the loud one.
		assertEquals(5000, take.getShort(44));

		recorder.loadNewSound();
		await(5);
		recorder.playRecord(1.5f, 2.0f, 2.0f);
		await(8);
		// 88200 is twice the recorded 44100.
		assertEquals(88200, format.getSampleRate());
		assertEquals(1.5f, track.getPlaybackParams().getPitch(), 0);
		assertEquals(2.0f, track.getPlaybackParams().getSpeed(), 0);
		// After the playback completes, the recorder starts listening again.
		assertEquals(List.of("newSoundLoaded", "playComplete", "STATE_INIT", "STATE_RECORDING"), steps.subList(4, 8));
	}

	@Test
	public void aVoiceShorterThanTheMinimumIsDropped() throws Exception {
		// 8820 samples, 200 ms, under the 500 minimum.
		voiceSamples = 44100 / 5;
		recorder.initRecorder(callback, 500, 15000, wav.getPath());
		await(5);
		// Extra time and a looper idle, so a late step would show up in the exact list below.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		// The short take is reset, and listening resumes with no playback.
		assertEquals(List.of("STATE_INIT", "STATE_RECORDING", "STATE_WRITING", "STATE_RESET", "STATE_RECORDING"), steps);
		assertFalse(wav.exists());
	}

	@Test
	public void pauseTurnsTheMicrophoneOffUntilResume() throws Exception {
		recorder.initRecorder(callback, 500, 15000, wav.getPath());
		await(2);
		// Pausing gives STATE_PAUSED as the third step.
		recorder.pause();
		await(3);
		// The voice is queued while paused; it is only heard after the resume below.
		voiceSamples = 44100;
		Thread.sleep(100);
		recorder.resume();
		await(6);
		// The resume starts again from STATE_INIT and reaches writing once the voice is read.
		assertEquals(List.of("STATE_INIT", "STATE_RECORDING", "STATE_PAUSED", "STATE_INIT", "STATE_RECORDING", "STATE_WRITING"),
				steps.subList(0, 6));
	}

	@Test
	public void theStatesFollowTheRecordingCycle() {
		// Each neighbouring pair in this array is an allowed transition.
		MediaUtil.RECORDING_STATE[] cycle = {STATE_PAUSED, STATE_INIT, STATE_RECORDING, STATE_WRITING, STATE_PLAYING, STATE_INIT};
		for (int i = 1; i < cycle.length; i++)
			assertTrue(MediaUtil.contains(cycle[i - 1], cycle[i]));
		assertTrue(MediaUtil.contains(STATE_WRITING, STATE_RESET));
		assertTrue(MediaUtil.contains(STATE_RESET, STATE_RECORDING));
		assertTrue(MediaUtil.contains(STATE_RECORDING, STATE_PAUSED));
		// A state does not lead to itself.
		assertFalse(MediaUtil.contains(STATE_RECORDING, STATE_RECORDING));
		assertFalse(MediaUtil.contains(STATE_RECORDING, STATE_PLAYING));
		assertFalse(MediaUtil.contains(STATE_PAUSED, STATE_WRITING));
		assertFalse(MediaUtil.contains(STATE_PLAYING, STATE_WRITING));
	}
}
