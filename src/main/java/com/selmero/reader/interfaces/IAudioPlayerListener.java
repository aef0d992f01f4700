/*
 * Receives audio player callbacks: the current item with its index and count, speed list updates,
 * progress against a total, player info, play or pause state, errors as an Integer and String
 * pair, loading changes and release. isListener lets one player give readers and UI different
 * callbacks.
 */
package com.selmero.reader.interfaces;

import android.util.Pair;

import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.PlayerInfo;

public interface IAudioPlayerListener {
    /**
     * 是否是监听者，阅读和UI需不同的回调
     */
    boolean isListener();

    void updateMediaItem(int currentIndex, int count, Chapter audio);

    void updatePlaybackSpeedList();

    void updateProgress(long progress, long total);

    void playerInfo(PlayerInfo playerInfo);

    void updatePlayPauseButton(boolean playing);

    void playerError(Pair<Integer, String> infoPair);

    void onIsLoadingChanged(boolean waiting);

    void release(boolean close);
}
