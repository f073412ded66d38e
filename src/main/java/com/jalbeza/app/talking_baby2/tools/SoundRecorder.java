/*
 * Drives one record-then-play cycle through a RecorderUtilImpl and reports it to a
 * SoundRecorderListener. run() prepares a directory on external storage and starts the recorder
 * with this object as its callback. The recorder reports states through changeRecorderState, which
 * accepts only moves that MediaUtil.contains allows from the last accepted state, and turns them
 * into listener events. When a recording finishes its sound is loaded and, on newSoundLoaded,
 * played back after a short delay. cancel drops the recorder, after which the null-checked calls
 * do nothing.
 */
package com.jalbeza.app.talking_baby2.tools;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.tellato.android.common.soundfx.MediaUtil;
import com.tellato.android.common.soundfx.RecorderUtil;
import com.tellato.android.common.soundfx.RecorderUtilImpl;
import com.jalbeza.app.talking_baby2.Const;

import java.io.File;

public class SoundRecorder implements Const, Runnable, RecorderUtil.CallbackRecorder
{
    RecorderUtil recorderUtil = null;
    SoundRecorderListener soundRecorderListener;
    /**
     * Starts as STATE_PAUSED, so the first state the recorder reports must be allowed after it.
     */
    MediaUtil.RECORDING_STATE lastRecordingState = MediaUtil.RECORDING_STATE.STATE_PAUSED;

    public SoundRecorder(SoundRecorderListener listener)
    {
        soundRecorderListener = listener;
        recorderUtil = new RecorderUtilImpl();
    }

    private boolean canChangeRecordingState(MediaUtil.RECORDING_STATE newState)
    {
        Log.i("talking_baby2", "canChangeRecordingState? lastState: " + lastRecordingState + ", state: " + newState);
        if (MediaUtil.contains(lastRecordingState, newState))
        {
            Log.i("talking_baby2", "YES");
            return true;
        }
        Log.i("talking_baby2", "NO");
        return false;
    }

    public void cancel()
    {
        Log.i("talking_baby2", "SoundRecorder: cancel()");
        if (recorderUtil != null) recorderUtil.cancel();
        // Clearing the field is what turns the later null-checked calls, including the delayed
        // playback, into no-ops.
        recorderUtil = null;
    }

    @Override
    public void changeRecorderState(MediaUtil.RECORDING_STATE state)
    {
        Log.i("talking_baby2", "SoundRecorder changeRecorderState");
        if (!canChangeRecordingState(state))
        {
            Log.i("talking_baby2", "not contains, return");
            return;
        }
        Log.i("talking_baby2", "contains, continue to switch");
        switch (state)
        {
            case STATE_INIT:
                // STATE_INIT reached straight from STATE_RECORDING is reported as tooShort;
                // STATE_INIT from any other state reports nothing.
                if (lastRecordingState.equals(MediaUtil.RECORDING_STATE.STATE_RECORDING))
                    tooShort();
                break;
            case STATE_WRITING:
                recordStarted();
                break;
            // Reaching STATE_PLAYING is what the listener hears as recordComplete.
            case STATE_PLAYING:
                recordComplete();
                break;
            case STATE_RESET:
                // Falls through into default, which only breaks.
                tooShort();
            default:
                break;
        }
        // Only accepted states are remembered; a rejected one leaves the previous state in place.
        lastRecordingState = state;
    }

    @Override
    public void newSoundLoaded()
    {
        Log.i("talking_baby2", "SoundRecorder: newSoundLoaded()");
        soundRecorderListener.newSoundLoaded();
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Rechecked when the delay ends because cancel may have run during the 200 ms
                // wait.
                if (recorderUtil != null) recorderUtil.playRecord(1.5f, 2.0f, 2.0f);
            }
        }, 200);
    }

    public void pause()
    {
        Log.i("talking_baby2", "SoundRecorder: pause()");
        if (recorderUtil != null) recorderUtil.pause();
    }

    @Override
    public void playCancel()
    {
        Log.i("talking_baby2", "SoundRecorder: playCancel()");
        recorderUtil.playCancel();
        soundRecorderListener.playCancel();
    }

    @Override
    public void playComplete()
    {
        Log.i("talking_baby2", "SoundRecorder: playComplete()");
        soundRecorderListener.playComplete();
    }

    @Override
    public void recordComplete()
    {
        Log.i("talking_baby2", "SoundRecorder: recordComplete()");
        soundRecorderListener.recordComplete();
        if (recorderUtil != null) recorderUtil.loadNewSound();
    }

    @Override
    public void recordStarted()
    {
        soundRecorderListener.recordStarted();
    }

    public void resume()
    {
        Log.i("talking_baby2", "SoundRecorder: resume()");
        if (recorderUtil != null) recorderUtil.resume();
    }

    @Override
    public void run()
    {
        Log.i("talking_baby2", "SoundRecorder: run()");
        String root = Environment.getExternalStorageDirectory().getPath();
        File directory = new File(root, "Fluffy");
        if (!directory.exists()) directory.mkdirs();
        // The output path is the same on every run.
        recorderUtil.initRecorder(this, 500L, 15000L, directory.getAbsolutePath() + "/" + "fluffyRecord.wav");
        Log.i("talking_baby2", "SoundRecorder: after recorderUtil.startRecording()");
    }

    @Override
    public void tooShort()
    {
        Log.i("talking_baby2", "SoundRecorder: tooShort()");
        soundRecorderListener.tooShort();
    }


}
