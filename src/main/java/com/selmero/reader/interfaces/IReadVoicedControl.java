/*
 * Drives a voiced reading session. setData takes a Bundle, prepare and close(clear) set the
 * session up and end it, and isPrepare and isRelease report its state. Playback can seek by time,
 * by chapter index or by read tag, step next or previous, and report its durations and speed. It
 * also toggles play, returns its Chapter list and accepts IAudioPlayerListener registrations.
 */
package com.selmero.reader.interfaces;

import android.os.Bundle;

import com.selmero.reader.model.bean.Chapter;

import java.util.List;

public interface IReadVoicedControl {

    public void setData(Bundle data);

    public void prepare();

    public void close(boolean clear);

    public boolean isPrepare();

    public boolean isRelease();

    public void seekTo(long time);

    public void next();

    public void previous();

    public void seekToIndex(int index, long duration);

    public void seekToTAG(int readTag);

    public long getDuration();

    public long getCurrentDuration();

    public long getBufferedDuration();

    public float getSpeed();

    public void setSpeed(float speed);

    public void playerOrPause(boolean playOrPause);

    public boolean isPlaying();

    public List<Chapter> getPlayerList();

    public void jumpPlayer(boolean up);

    public void startPlayPosition(int startIndex, long startTime);

    public void registerPlayerListener(IAudioPlayerListener listener);

    public void unRegisterPlayerListener(IAudioPlayerListener listener);
}
