/*
 * Controls a player: it reports playing state, pauses, plays, stops and takes asset paths, and it
 * adds or removes IPlayerBasisListener observers.
 */
package com.selmero.reader.interfaces;

import java.util.List;

/**
 * 播放器控制源，
 * 控制源：是否是在播放，是否是播放书籍，暂停，播放
 */
public interface IPlayerBasisControl {
    boolean isPlayer();

    boolean isPlayerBook();//是否是播放音频书籍

    void pause();

    void player();//播放音频阅读书籍

    void addPlayerListener(IPlayerBasisListener listener);

    void removePlayerListener(IPlayerBasisListener listener);

    void stop();

    void setAssets(List<String> paths);
}
