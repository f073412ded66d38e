/*
 * Holds the recorder's allowed transitions as a table built once when the class loads: each state
 * maps to the set of states it may move to. contains looks up that set. The class keeps no other
 * state and cannot be instantiated.
 */
package com.tellato.android.common.soundfx;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The states of the voice recorder and the rule for moving between them.
 */
public class MediaUtil {

	/**
	 * PAUSED: the microphone is off (also the state before the first start); INIT: the recorder is
	 * ready; RECORDING: listening for a voice; WRITING: a voice is being written to the file;
	 * RESET: the take was too short and is dropped; PLAYING: the take is complete and plays back.
	 */
	public enum RECORDING_STATE {
		STATE_PAUSED, STATE_INIT, STATE_RECORDING, STATE_WRITING, STATE_RESET, STATE_PLAYING
	}

	/**
	 * contains relies on every constant having a row here. A new state without a row makes
	 * contains throw NullPointerException, and so does a null last.
	 */
	private static final Map<RECORDING_STATE, EnumSet<RECORDING_STATE>> NEXT = new EnumMap<>(RECORDING_STATE.class);

	static {
		NEXT.put(RECORDING_STATE.STATE_PAUSED, EnumSet.of(RECORDING_STATE.STATE_INIT));
		NEXT.put(RECORDING_STATE.STATE_INIT, EnumSet.of(RECORDING_STATE.STATE_RECORDING, RECORDING_STATE.STATE_PAUSED));
		NEXT.put(RECORDING_STATE.STATE_RECORDING, EnumSet.of(RECORDING_STATE.STATE_WRITING, RECORDING_STATE.STATE_PAUSED));
		NEXT.put(RECORDING_STATE.STATE_WRITING, EnumSet.of(RECORDING_STATE.STATE_PLAYING, RECORDING_STATE.STATE_RESET,
				RECORDING_STATE.STATE_PAUSED));
		NEXT.put(RECORDING_STATE.STATE_RESET, EnumSet.of(RECORDING_STATE.STATE_RECORDING, RECORDING_STATE.STATE_PAUSED));
		NEXT.put(RECORDING_STATE.STATE_PLAYING, EnumSet.of(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_PAUSED));
	}

	private MediaUtil() {
	}

	/**
	 * Whether the recorder may go from last to next: paused -> init -> recording -> writing ->
	 * playing -> init again, or writing -> reset -> recording for a take that was too short; any
	 * state but paused may pause. Staying in the same state is no change and is refused.
	 */
	public static boolean contains(RECORDING_STATE last, RECORDING_STATE next) {
		// For example, STATE_WRITING to STATE_RESET is allowed, but STATE_PAUSED to
		// STATE_RECORDING is not, because a paused recorder must pass through STATE_INIT first.
		return NEXT.get(last).contains(next);
	}
}
