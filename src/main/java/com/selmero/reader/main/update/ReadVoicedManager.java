/*
 * Keeps one current audio control and a list of player listeners in step with each other. Adding
 * or removing a listener also registers or unregisters it on the current control. Replacing the
 * control unregisters every stored listener from the old control, closes it with close(true), and
 * registers them all on the new one.
 */
package com.selmero.reader.main.update;

import com.selmero.reader.interfaces.IAudioPlayerListener;
import com.selmero.reader.interfaces.IReadVoicedControl;

import java.util.ArrayList;
import java.util.List;

public class ReadVoicedManager {
    private static ReadVoicedManager instance;

    private IReadVoicedControl mControl;
    /**
     * This list is the source of truth that survives control changes, and it is also the lock for
     * every change to it.
     */
    private final List<IAudioPlayerListener> mListener = new ArrayList<>();

    public static ReadVoicedManager getInstance(){
        if(instance == null)
            instance = new ReadVoicedManager();
        return instance;
    }

    private ReadVoicedManager() {
    }

    public IReadVoicedControl getControl() {
        return mControl;
    }

    public final void registerAudioPlayerListener(IAudioPlayerListener listener){
        synchronized (this.mListener) {
            // Null and already-present listeners are ignored, so the control never sees the same
            // listener registered twice through this path.
            if(listener != null && !mListener.contains(listener)) {
                mListener.add(listener);
                if(mControl != null) mControl.registerPlayerListener(listener);
            }
        }
    }

    /**
     * 注册音频播放器控制类
     */
    public void registerControl(IReadVoicedControl control){
        // Passing the current control again returns early, so it is not closed and re-registered.
        // This check runs outside the lock.
        if(this.mControl == control)
            return;
        synchronized (this.mListener){
            // Listeners are detached before close so the old control holds none of them
            // afterwards.
            if(this.mControl != null){
                for(IAudioPlayerListener listener : mListener){
                    this.mControl.unRegisterPlayerListener(listener);
                }
                this.mControl.close(true);
            }
            this.mControl = control;
            // A null control here leaves the listeners stored until a control is registered.
            if(this.mControl != null) for(IAudioPlayerListener listener : mListener){
                this.mControl.registerPlayerListener(listener);
            }
        }
    }

    public final void unRegisterAudioPlayerListener(IAudioPlayerListener listener){
        synchronized (this.mListener){
            if(listener != null){
                // The list removal and the control unregister both run even if the listener was
                // never added.
                mListener.remove(listener);
                if(mControl != null) mControl.unRegisterPlayerListener(listener);
            }
        }
    }
}
