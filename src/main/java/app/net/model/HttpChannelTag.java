package app.net.model;

import com.selmero.reader.global.net.callback.InterceptorListener;

/**
 * Request tag of one HTTP call (okhttp Request.tag): set by AbsHttpHandler, filled with timings by
 * HttpHelper's EventListener and with the target by the interceptors.
 */
public final class HttpChannelTag {
    public long serial;
    public Object tag;
    public String originalUrl;
    public int maxRetries;
    public int flags;
    public boolean logEnabled;
    public InterceptorListener interceptorListener;

    public String scheme;
    public String host;
    public String encodedPath;
    public String ip;
    public String dnsIp;
    public String protocol;
    /**
     * Starts true, so a call that never records a new connection reads as reused.
     */
    public boolean reused = true;

    public long callTime;
    public long dnsTime;
    public long connectTime;
    public long tlsTime;
    public long requestTime;
    public long responseTime;

    public int responseCode;
    public int redirectCode;
    public long contentLength;
    public int attempt;
    public String extra;
    public String errorDetail;
    public String errorName;
    public boolean finished;

    /**
     * Only sets the flag; the other fields are left as they are.
     */
    public void finish() {
        finished = true;
    }
}
