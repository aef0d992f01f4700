/*
 * Wraps a response body so that each read from its source is reported through OnHttpCallback with
 * event code 4 and a RecvData. Content length and type are taken directly from the upstream body.
 * Reads go through one buffered source, built on first use around a forwarding source that reports
 * after each upstream read.
 */
package app.download2;

import com.selmero.reader.global.net.AbsHttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody upstream;
    public final OnHttpCallback callback;
    public BufferedSource bufferedSource;
    public AbsHttpHandler handler;

    public ProgressResponseBody(ResponseBody upstream,
                                OnHttpCallback callback, AbsHttpHandler handler) {
        this.upstream = upstream;
        this.callback = callback;
        this.handler=handler;
    }

    @Override
    public long contentLength() {
        return upstream.contentLength();
    }

    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once so that repeated source() calls share one buffer and the upstream source is
        // wrapped only once.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(upstream.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            @Override public long read(Buffer sink, long byteCount) throws IOException {
                // At end of stream this is -1 and that -1 is reported too; recvLength counts one
                // call, not a running total, and contentLength is -1 when unknown.
                long bytesRead = super.read(sink, byteCount);

                // Report every read to the callback as event 4 with a RecvData
                if (callback != null) {
                    RecvData data = new RecvData();
                    data.contentLength = (int) upstream.contentLength();
                    data.recvLength = (int) bytesRead;
                    callback.onHttpCallback(handler,
                            4, data);
                }
                return bytesRead;
            }
        };
    }

}
