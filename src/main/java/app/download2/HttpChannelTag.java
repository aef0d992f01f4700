/*
 * Mutable per-request record of status, retry counters, timings, request details, an arbitrary
 * payload and an InterceptorListener; every field is public and set by callers.
 */
package app.download2;

import com.selmero.reader.global.net.callback.InterceptorListener;

/**
 * State of one HTTP request.
 */
public final class HttpChannelTag {

    public String status = "UNKNOWN";

    public boolean ready = true;


    public int retryCount = 0;
    public int maxRetries = 3;


    public long lastUpdateTime;


    public String errorMessage;

    // start time
    public long startTime;

    public long endTime;

    // accumulate time
    public long elapsedTime;



    public long sentTime;

    public long receivedTime;


    public String contentType;

    public String method;

    public String host;

    public String path;

    public long fileSize;


    public long id;

    public int flags;

    public String userAgent;
    public String referer;
    public String cacheKey;

    public Object payload;


    public InterceptorListener listener;


    /**
     * Only ready and flags change; for example flags 6 becomes 0 and 7 becomes 1, while counters
     * and timings keep their values.
     */
    public void reset() {
        ready = true;
        // keep only the lowest flag bit
        flags &= 1;
    }
}
