/*
 * Manages one shared audio focus claim for media playback and relays focus changes to a single
 * listener. requestAudioFocus stores the listener, asks for focus through the pre-26 stream API or
 * an AudioFocusRequest, and reports allow or refuse right away. The shared mFocusChangeListener
 * later pauses, ducks or resumes playback. Ducking is done by hand by halving the music stream
 * volume; the old level is saved and then restored on regain or in abandonAudioFocusRequest, which
 * also drops the listener.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.interfaces.IAudioFocusListener;

public class AudioFocusUtil {

    private final AudioManager mAudioManager;
    /**
     * Kept only on API 26+, because abandoning focus there needs the same request object; null
     * when no request is active.
     */
    private AudioFocusRequest audioFocusRequest;
    private IAudioFocusListener mIPlayerBasisListener; //焦点回调
    private int originalVolume = -1; // 保存原始音量
    private boolean isDucking = false; // 是否处于“压低音量”状态

    private static AudioFocusUtil instance;

    private AudioFocusUtil() {
        mAudioManager = (AudioManager) MetaApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Created on the first call and reused after that, so every caller shares the same listener
     * and ducking state.
     */
    public static AudioFocusUtil getInstance() {
        if (instance == null) {
            instance = new AudioFocusUtil();
        }
        return instance;
    }


    /**
     * 释放焦点
     */
    public void abandonAudioFocusRequest() {
        if (Build.VERSION.SDK_INT < 26) {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
        } else {
            if (audioFocusRequest != null) mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
        mIPlayerBasisListener = null;
        // Puts the volume back if focus is dropped while ducked; otherwise this does nothing.
        restoreVolume();
    }


    /**
     * 申请焦点
     */
    public void requestAudioFocus(IAudioFocusListener listener) {
        this.mIPlayerBasisListener = listener;
        int focusRequest;
        if (Build.VERSION.SDK_INT < 26) {
            //申请焦点
            focusRequest = mAudioManager.requestAudioFocus(
                    mFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // With setWillPauseWhenDucked(true) the system does not duck on its own but sends
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, which the listener handles by lowering the
            // volume itself. Accepting delayed gain means the result can be
            // AUDIOFOCUS_REQUEST_DELAYED, which ends in refuse() below; a later AUDIOFOCUS_GAIN
            // then calls player().
            audioFocusRequest = AudioFocusHelper.newBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mFocusChangeListener)
                    //接受延迟获得焦点
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    //音频流类型
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                    .build();
            //返回AUDIOFOCUS_REQUEST_GRANTED表示获得焦点
            focusRequest = mAudioManager.requestAudioFocus(audioFocusRequest);
        }
        // The stored listener is the argument, so a null listener still requests focus but gets no
        // callback.
        if (mIPlayerBasisListener == null) return;
        if (focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //有焦点
            mIPlayerBasisListener.allow();
        } else {
            //没焦点
            mIPlayerBasisListener.refuse();
        }
    }

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mIPlayerBasisListener != null) {
                    mIPlayerBasisListener.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 可以继续播放，但是声音要小
                lowerAudioVolume();
                break;
            case AudioManager.AUDIOFOCUS_GAIN: // 通常焦点返回
                restoreVolume();
                if (mIPlayerBasisListener != null) {
                    mIPlayerBasisListener.player();
                }
                break;
        }
    };

    private void lowerAudioVolume() {
        // The guard stops a second duck from overwriting the saved level with the already lowered
        // one.
        if (!isDucking) {
            originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Halves the current level with integer division, with a floor of 1: 7 gives 3, and 1
            // stays 1.
            int newVolume = Math.max(originalVolume / 2, 1); // 至少保留 1，不设为 0
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            isDucking = true;
        }
    }


    private void restoreVolume() {
        // -1 means no level is saved; both fields are reset so each duck is restored only once.
        if (isDucking && originalVolume != -1) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            isDucking = false;
            originalVolume = -1;
        }
    }


}
