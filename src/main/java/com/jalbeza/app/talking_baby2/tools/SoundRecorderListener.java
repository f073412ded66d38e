/*
 * Callbacks through which SoundRecorder reports recording and playback events to its owner.
 */
package com.jalbeza.app.talking_baby2.tools;

public interface SoundRecorderListener
{
    void recordComplete();

    void newSoundLoaded();

    void tooShort();

    void recordStarted();

    void playCancel();

    void playComplete();
}
