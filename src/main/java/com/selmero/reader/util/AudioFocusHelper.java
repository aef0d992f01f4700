/*
 * Creates a new AudioFocusRequest.Builder for the requested audio focus-gain type.
 */
package com.selmero.reader.util;

import android.media.AudioFocusRequest;

/** @noinspection ALL*/
public final class AudioFocusHelper {

    public static AudioFocusRequest.Builder newBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
