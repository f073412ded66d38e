/*
 * Runs two kinds of background thread: one started by initRecorder, which owns the AudioRecord and
 * cuts takes, and one per playRecord call, which plays the loaded bytes through an AudioTrack.
 * They coordinate through the volatile flags and this object's monitor. While playing or paused is
 * set, the listening thread waits in holdWhileBusy, and playDone, resume and cancel wake it. After
 * a PLAYING state the caller loads the file and plays it, and when playback ends or is cancelled,
 * listening starts over by itself.
 */
package com.tellato.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Listens to the microphone (16-bit mono PCM) on its own thread. A chunk whose peak reaches
 * VOICE_LEVEL starts a take, SILENCE_MS of quiet or the maximum length ends it. A take shorter than
 * the minimum is dropped, a longer one is written to the WAV file and the microphone stays off until
 * it has played back. Every state change passes MediaUtil.contains and is reported, like every
 * other step, to the callback on the main thread; nothing is reported after cancel, and playCancel
 * stops a playback without a playComplete.
 */
public class RecorderUtilImpl implements RecorderUtil {
	private static final String TAG = "RecorderUtilImpl";
	private static final int SAMPLE_RATE = 44100;
	private static final int VOICE_LEVEL = 2000;
	private static final int SILENCE_MS = 500;
	/**
	 * 882 samples, which is 20 ms at 44100 Hz; peaks and silence are measured in steps of this
	 * size.
	 */
	private static final int CHUNK = SAMPLE_RATE / 50;
	/**
	 * The size of the header that writeWav writes; loadNewSound skips the same number of bytes.
	 */
	private static final int WAV_HEADER = 44;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CallbackRecorder callback;
	private long minLength, maxLength;
	private String wavPath;
	/**
	 * Starts as paused so the first move, to STATE_INIT, passes the transition table.
	 */
	private RECORDING_STATE state = RECORDING_STATE.STATE_PAUSED;
	/**
	 * Volatile because caller threads set these flags while the listening and playback threads
	 * read them.
	 */
	private volatile boolean cancelled, paused, playing, playStopped;
	private byte[] sound;
	private int soundRate;

	@Override
	public void initRecorder(CallbackRecorder callback, long minLength, long maxLength, String wavPath) {
		this.callback = callback;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.wavPath = wavPath;
		new Thread(this::listen, "RecorderUtil").start();
	}

	private void listen() {
		// At least CHUNK * 4 bytes, which is room for two 16-bit chunks.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// If the microphone cannot open, the thread ends before any state change, so the callback
		// hears nothing.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "The microphone cannot be opened");
			record.release();
			return;
		}
		short[] chunk = new short[CHUNK];
		// Sized once from maxLength: 5000 ms gives 220500 samples.
		short[] take = new short[(int) (SAMPLE_RATE * maxLength / 1000)];
		int length = 0, quiet = 0;
		changeState(RECORDING_STATE.STATE_INIT);
		record.startRecording();
		changeState(RECORDING_STATE.STATE_RECORDING);
		try {
			while (!cancelled) {
				// A pause or a playback drops the take in progress by resetting both counters.
				if (holdWhileBusy(record)) {
					length = 0;
					quiet = 0;
					continue;
				}
				int read = record.read(chunk, 0, CHUNK);
				if (read <= 0)
					continue;
				boolean voice = peak(chunk, read) >= VOICE_LEVEL;
				// Until a loud chunk arrives, quiet chunks are discarded, so silence never begins
				// a take.
				if (length == 0 && !voice)
					continue;
				if (length == 0)
					changeState(RECORDING_STATE.STATE_WRITING);
				// Samples past the end of the buffer are dropped, which caps a take at maxLength.
				int n = Math.min(read, take.length - length);
				System.arraycopy(chunk, 0, take, length, n);
				length += n;
				// Counts only the trailing quiet samples; a loud chunk sets the count back to
				// zero.
				quiet = voice ? 0 : quiet + read;
				// The take ends after 22050 quiet samples (500 ms) or when the buffer is full.
				if (quiet < SAMPLE_RATE * SILENCE_MS / 1000 && length < take.length)
					continue;
				// The trailing silence is cut off: 66150 samples with 22050 quiet leave 44100
				// (1000 ms), which is too short when minLength is 1500.
				int voiceLength = Math.max(length - quiet, 0);
				if (voiceLength * 1000L / SAMPLE_RATE < minLength) {
					changeState(RECORDING_STATE.STATE_RESET);
					changeState(RECORDING_STATE.STATE_RECORDING);
				} else if (writeWav(take, voiceLength)) {
					// playing is set before the state change so that the next loop iteration turns
					// the microphone off until playDone. playStopped is cleared so that playRecord
					// accepts this take.
					playStopped = false;
					playing = true;
					changeState(RECORDING_STATE.STATE_PLAYING);
				}
				length = 0;
				quiet = 0;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		record.stop();
		record.release();
	}

	/**
	 * While paused or while a take plays back, the microphone is off; then listening starts over.
	 * Returns whether it waited (the take in hand is then dropped).
	 */
	private synchronized boolean holdWhileBusy(AudioRecord record) throws InterruptedException {
		// Synchronized so that the flags are read under the monitor, which wait releases so that
		// pause, resume, cancel and playDone can notify.
		if (!paused && !playing)
			return false;
		record.stop();
		// During playback the state stays STATE_PLAYING; only a pause is reported.
		if (paused)
			changeState(RECORDING_STATE.STATE_PAUSED);
		while (!cancelled && (paused || playing))
			wait();
		// After cancel, the microphone stays stopped and listen returns to release it.
		if (!cancelled) {
			changeState(RECORDING_STATE.STATE_INIT);
			record.startRecording();
			changeState(RECORDING_STATE.STATE_RECORDING);
		}
		return true;
	}

	private static int peak(short[] samples, int count) {
		int peak = 0;
		for (int i = 0; i < count; i++)
			peak = Math.max(peak, Math.abs(samples[i]));
		return peak;
	}

	private boolean writeWav(short[] samples, int count) {
		// A standard 44-byte PCM WAV header: mono, 44100 Hz, 16 bits, byte rate 88200 and block
		// align 2. For example, 44100 samples make 88200 data bytes and an 88244-byte file.
		ByteBuffer wav = ByteBuffer.allocate(WAV_HEADER + count * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVE".getBytes());
		wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes()).putInt(count * 2);
		for (int i = 0; i < count; i++)
			wav.putShort(samples[i]);
		try (OutputStream out = new FileOutputStream(wavPath)) {
			out.write(wav.array());
			return true;
		} catch (IOException e) {
			Log.e(TAG, "The take cannot be written to " + wavPath, e);
			return false;
		}
	}

	private synchronized void changeState(RECORDING_STATE next) {
		// A refused transition is dropped without a report, so the callback sees only the moves
		// the table allows.
		if (!MediaUtil.contains(state, next))
			return;
		state = next;
		report(() -> callback.changeRecorderState(next));
	}

	private void report(Runnable step) {
		mainHandler.post(() -> {
			// cancelled is checked when the step runs, not when it is posted, so steps queued
			// before cancel are dropped too.
			if (!cancelled)
				step.run();
		});
	}

	@Override
	public void loadNewSound() {
		try {
			ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(wavPath).toPath())).order(ByteOrder.LITTLE_ENDIAN);
			// Offset 24 is the sample rate field in the header that writeWav writes.
			soundRate = wav.getInt(24);
			sound = new byte[wav.capacity() - WAV_HEADER];
			wav.position(WAV_HEADER);
			wav.get(sound);
			report(callback::newSoundLoaded);
		} catch (IOException e) {
			Log.e(TAG, "The take cannot be read from " + wavPath, e);
			// On a read error, playDone still releases the listening thread, but the callback gets
			// no report.
			playDone();
		}
	}

	@Override
	public void playRecord(float pitch, float rate, float speed) {
		// Copied to a local so that a later loadNewSound cannot change the bytes this playback
		// uses. After playCancel, calls are ignored until the next take.
		byte[] pcm = sound;
		if (playStopped || pcm == null)
			return;
		new Thread(() -> play(pcm, pitch, rate, speed), "RecorderUtilPlay").start();
	}

	/**
	 * An AudioTrack at the take's sample rate times rate; pitch and speed go to its playback
	 * parameters (Android 6 and later).
	 */
	private void play(byte[] pcm, float pitch, float rate, float speed) {
		// rate scales the track's sample rate: 1.5 turns 44100 Hz into 66150 Hz.
		int sampleRate = (int) (soundRate * rate);
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				track.setPlaybackParams(new PlaybackParams().setPitch(pitch).setSpeed(speed));
			track.play();
			for (int offset = 0; offset < pcm.length && !stopped(); ) {
				int written = track.write(pcm, offset, Math.min(bufferSize, pcm.length - offset));
				if (written <= 0)
					break;
				offset += written;
			}
			// In stream mode, write can return before the sound is heard, so this waits until the
			// play head, counted in samples, reaches half the byte length, checking every 20 ms.
			while (!stopped() && track.getPlaybackHeadPosition() < pcm.length / 2)
				Thread.sleep(20);
			track.stop();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			Log.e(TAG, "The take cannot be played", e);
		}
		track.release();
		if (!stopped())
			report(callback::playComplete);
		// playDone runs in every case, so listening resumes after a stopped or failed playback
		// too.
		playDone();
	}

	private boolean stopped() {
		return playStopped || cancelled;
	}

	private synchronized void playDone() {
		playing = false;
		notifyAll();
	}

	@Override
	public synchronized void pause() {
		// Takes effect at the listening thread's next loop iteration; a chunk already being read
		// finishes first.
		paused = true;
	}

	@Override
	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	@Override
	public synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	@Override
	public void playCancel() {
		playStopped = true;
		// Releases the listening thread at once, without waiting for the playback thread to notice
		// playStopped.
		playDone();
	}
}
