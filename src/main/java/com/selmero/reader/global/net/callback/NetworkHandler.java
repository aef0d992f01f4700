/*
 * Abstract supplier of INetWork and ILog handlers, with protected fields subclasses may hold.
 */
package com.selmero.reader.global.net.callback;

public abstract class NetworkHandler {

    protected ILog mLog;
    protected INetWork mNetWork;

    public abstract INetWork getNetWorkHandler();
    public abstract ILog getLogHandler();

}
