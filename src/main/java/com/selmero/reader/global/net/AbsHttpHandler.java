/*
 * Wraps OkHttp so that each handler sends one GET, POST, HEAD, DELETE or PUT request and reports
 * results to an OnHttpCallback as integer event codes: 0 error, 5 string, 6 bytes, 7 file
 * complete, 8 file progress, 9 not modified, 10 response headers. The public send/get methods
 * store request state in fields, then call performRequest with a method code and a finish type.
 * performRequest encodes the URL, builds headers and body, and tags the request. It then opens an
 * event stream, executes synchronously, or enqueues. handleResponse chooses a delivery path by
 * finish type and routes failures through the error helpers, which can delete the target file.
 */
package com.selmero.reader.global.net;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.APP;
import com.selmero.reader.global.net.callback.INetWork;
import com.selmero.reader.global.net.callback.InterceptorListener;
import com.selmero.reader.global.net.callback.NetworkHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.global.net.callback.OnHttpExceptionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import app.net.model.HttpChannelTag;
import app.download2.FileData;
import app.download2.ProgressResponseBody;

import app.net.http.FileUtils;
import app.net.http.HttpHelper;

/**
 * Both constructors call init, so each new handler uses up one global serial. Configure a handler
 * (headers, listener, parameters) before calling a send method, because performRequest reads that
 * state when it builds the request.
 */
public abstract class AbsHttpHandler extends NetworkHandler {

    /**
     * Size of each read chunk when a body is streamed to a file or Uri; setRecvBufSize can replace
     * it with any positive value.
     */
    private static final int DEFAULT_WRITE_BUF_SIZE = 32 * 1024;
    /**
     * Used only when raw post bytes are sent and no "Content-Type" request header was set.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Counter shared by all handlers and changed only under the class lock in init; the first
     * handler gets serial 1, the next 2, and so on.
     */
    private static long mGlobalChannelId = 0;

    /**
     * Attached to the OkHttp Request as its tag. It carries the serial, retry count, original URL,
     * response code, content length and interceptor. Its flags get bit 1 when the network type is
     * 3 and bit 2 after a failure.
     */
    public HttpChannelTag mHttpChannelTag;

    /**
     * Encoded URL that was requested; the interceptor replaces it with the Location value on a
     * 301, 302 or 303 response, and getCdnUrl returns it.
     */
    protected String mUrl;
    /**
     * When non-null, these bytes become the whole body and mBodyParameterMap is ignored by
     * getRequestBody.
     */
    private byte[] mPostData;
    /**
     * The map-taking overloads assign the caller's map directly, so later addBodyParameter calls
     * write into that caller's map.
     */
    private Map<String, String> mBodyParameterMap;
    /**
     * Null until a non-stream call is created, and reset to null by cancel; isCanceled treats null
     * as cancelled.
     */
    private Call mCall;
    /**
     * Insertion-ordered, so headers are added to the request in the order they were set.
     */
    private Map<String, String> mReqHeadMap;
    /**
     * Filled by the interceptor with lower-cased names; it is never cleared, so values from a
     * previous response stay unless overwritten.
     */
    private Map<String, String> mRespHeadMap;
    private int mRespStatus;
    protected OnHttpCallback mListener;
    private OnHttpExceptionListener mExceptionListener;
    /**
     * Destination of a file download, or the source file of a multipart upload when the request is
     * a POST with finish type 2.
     */
    private String mFilePathName;
    /**
     * Set from the "last-modified" response header only when mFileIsLastModified is true, and
     * reported in FileData.
     */
    private String mFileLastModified;
    /**
     * In resume mode the target file is not deleted before the request or on error, and
     * fileWriteData appends the new body after the existing bytes.
     */
    private boolean mFileIsContinue;
    private boolean mFileIsLastModified;
    /**
     * Never below 1 after setMaxRetryCount; copied into the tag as maxRetries for HttpHelper's
     * client.
     */
    private int mMaxRetryNumber;
    private Object mAddedData; //附加信息，当需要查询当前变化时可保存在这里
    private int mWriteBufferSize;
    /**
     * Separates a POST whose response is saved to a file from a multipart upload; both use method
     * 1 with finish type 2.
     */
    private boolean mIsPostDownload;
    /**
     * Running total of bytes written. It is never reset here, so a reused handler keeps adding to
     * the earlier total.
     */
    private int mFileWriteLength;
    /**
     * Body length cast to int; OkHttp reports -1 when the length is unknown.
     */
    private int mFileSize;
    /**
     * Destination for finish type 5; when it is null, fileWriteDataUri writes nothing.
     */
    private Uri mFileUri;

    /**
     * Taken from the built request's URL, so it is the encoded path used in monitoring reports.
     */
    public String mUrlPath; //格式： /api/xxxx/uuuu ，不带参数的路径部分
    public String mHost;   //不带端口号的纯域名。


    /**
     * When true, the call runs with execute on the caller's thread. The getUrlStringSync variants
     * set it and nothing here clears it, so later requests on the same handler are synchronous
     * too.
     */
    public boolean sync=false; 
    private int mReqType = 0; //0:get, 1:post,2:head,3:delete,4:put
    //1:将返回数据解析为字节流，
    //2：数据直接写入文件,
    //0：将数据解析为String
    //5：数据写入Uri
    private int mFinishType = 0;

    /**
     * Takes its connector from getNetWorkHandler(); performRequest reads that connector's network
     * type before each request.
     */
    public AbsHttpHandler() {
        mReqType = 0;
        mFinishType = 0;
        mMaxRetryNumber = 1;
        mWriteBufferSize = DEFAULT_WRITE_BUF_SIZE;
        mIsPostDownload = false;
        mFileWriteLength = 0;
        mReqHeadMap = new LinkedHashMap<>();
        mRespHeadMap = new LinkedHashMap<>();
        mBodyParameterMap = new HashMap<>();
        init(getNetWorkHandler());
    }

    /**
     * Same defaults as the no-argument constructor, but uses the given connector; a network type
     * of -1 stops a request with "net invalid".
     */
    public AbsHttpHandler(INetWork connector) {
        mReqType = 0;
        mFinishType = 0;
        mMaxRetryNumber = 1;
        mWriteBufferSize = DEFAULT_WRITE_BUF_SIZE;
        mIsPostDownload = false;
        mFileWriteLength = 0;
        mReqHeadMap = new LinkedHashMap<>();
        mRespHeadMap = new LinkedHashMap<>();
        mBodyParameterMap = new HashMap<>();
        init(connector);
    }

    /**
     * 写入文件内容。
     *
     * @param response
     * @return 是否写入完成，当用户取消后则返回false。
     */
    private boolean fileWriteData(Response response) throws IOException {
        // Must be called with an open, successful response; the progress wrapper reports to
        // mListener while this loop reads through it.
        ResponseBody body = response.body();
        ProgressResponseBody progressBody = new ProgressResponseBody(body, mListener, this);
        Response responseProgress = response.newBuilder().body(progressBody).build();
        byte[] buffer = new byte[mWriteBufferSize];
        InputStream input = null;
        FileOutputStream output = null;
        boolean success;
        try {
            int size = 0;
            input = responseProgress.body().byteStream();
            // An unknown length (-1) is stored as -1, so listeners can see fileSize -1 with a
            // growing fileWriteLength.
            mFileSize = (int) responseProgress.body().contentLength();

            if (!FileUtils.exists(mFilePathName)) {
                FileUtils.createFile(mFilePathName);
            }
            // Append mode is why performRequest deletes the file first for a fresh download; in
            // resume mode the new body lands after the old bytes.
            output = new FileOutputStream(mFilePathName, true/*appendMode*/);

            success = true;
            // Cancellation is checked after each read, so the chunk read after cancel is dropped
            // and false is returned, which suppresses the completion event.
            while ((size = input.read(buffer)) != -1) {
                if (isCanceled()) {
                    success = false;
                    break;
                }
                mFileWriteLength += size;
                output.write(buffer, 0, size);
                // One progress event per chunk; a 100 KiB body with a 32 KiB buffer yields at
                // least four events (32, 32, 32, 4 KiB when reads are full).
                onHttpEventFile(8);
            }
            output.flush();
        } finally {
            // Streams and the response are closed even when a read or write throws; the
            // IOException then reaches handleResponse, which reports it.
            Util.closeQuietly(input);
            Util.closeQuietly(output);
            Util.closeQuietly(responseProgress);
        }
        return success;
    }

    /**
     * 写入文件内容。
     *
     * @param response
     * @return 是否写入完成，当用户取消后则返回false。
     */
    private boolean fileWriteDataUri(Response response) throws IOException {
        // No destination Uri means no write, no completion event and no error callback.
        if (mFileUri == null) {
            return false;
        }

        ResponseBody body = response.body();
        ProgressResponseBody progressBody = new ProgressResponseBody(body, mListener, this);
        Response responseProgress = response.newBuilder().body(progressBody).build();
        byte[] buffer = new byte[mWriteBufferSize];
        InputStream input = null;
        FileOutputStream output = null;
        boolean success;
        try {
            int size = 0;
            input = responseProgress.body().byteStream();
            mFileSize = (int) responseProgress.body().contentLength();

            // The descriptor is opened with mode "w" and written from its start; mFileIsContinue
            // plays no part in this path.
            ParcelFileDescriptor parcelFileDescriptor =
                    APP.getContext().getContentResolver().
                            openFileDescriptor(mFileUri, "w");
            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            success = true;
            while ((size = input.read(buffer)) != -1) {
                if (isCanceled()) {
                    success = false;
                    break;
                }
                mFileWriteLength += size;
                output.write(buffer, 0, size);
                onHttpEventFile(8);
            }
            output.flush();
        } finally {
            Util.closeQuietly(input);
            Util.closeQuietly(output);
            Util.closeQuietly(responseProgress);
        }
        return success;
    }

    /**
     * Finds a field by name on the object's class, then on each superclass in turn, and the first
     * class declaring it wins. It returns null for a null object, when no class in the chain
     * declares the field, or when reading it fails.
     */
    public static Object getField(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        Field field = null;
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // getDeclaredField throws when this class lacks the name; the catch below swallows
                // that so the loop goes on to the superclass.
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
                //这里不用做处理，子类没有该字段可能对应的父类有，都没有就返回null。
            }
            if (field != null) {
                break;
            }
        }
        if (field != null) {
            try {
                return field.get(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies mReqHeadMap into OkHttp headers in insertion order. Headers.Builder.add throws on a
     * null or illegal name or value. The error is then reported as event 0 and the request
     * continues with only the headers added before it.
     */
    private Headers getHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : mReqHeadMap.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            onHttpEventError("getHeaders error:" + e);
        }
        return headerBuilder.build();
    }

    /**
     * Body priority: raw post bytes first, then a multipart upload, then a form body when no
     * Content-Type was set, and otherwise the parameters as JSON.
     */
    private RequestBody getRequestBody() {
        if (mPostData != null) {
            // The lookup is case-sensitive, so a header stored as "content-type" is not found here
            // and the default is used.
            String contentType = mReqHeadMap.get("Content-Type");

            RequestBody body = null;
            if (FileUtils.isEmpty(contentType)) {
                body = RequestBody.create(CONTENT_TYPE, mPostData);
            } else {
                body = RequestBody.create(MediaType.parse(contentType), mPostData);
            }
            return body;
        }

        // Multipart upload case: a POST with finish type 2 that is not a post-download sends
        // fields plus the file at mFilePathName.
        if (!mIsPostDownload && mReqType == 1 && mFinishType == 2) {
            //支持文件上传。
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (mBodyParameterMap != null && mBodyParameterMap.size() > 0) {
                for (Map.Entry<String, String> stringStringEntry : mBodyParameterMap.entrySet()) {
                    // Each parameter becomes a text part with no content type of its own.
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + stringStringEntry.getKey() + "\""),
                            RequestBody.create(null, stringStringEntry.getValue()));
                }
            }
            // The file part, named "file" with the full path as its filename, is added only if the
            // file exists. MultipartBody.Builder.build throws when there are no parts, and
            // performRequest reports that as an error.
            File file = new File(mFilePathName);
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtils.getMimeType(mFilePathName)), file);
                builder.addFormDataPart("file", mFilePathName, fileBody);
            }
            return builder.build();
        } else {
            // Also reached for DELETE and PUT, which always get a body built from the parameter
            // map.
            String contentType = mReqHeadMap.get("Content-Type");
            //未指定Content-Type时以表单提交
            if (FileUtils.isEmpty(contentType)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                try {
                    for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
                        // Entries with a null key or value are skipped; an empty map produces an
                        // empty form body.
                        if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                            formBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    return formBuilder.build();
                } catch (Exception e) {
                    onHttpEventError("getRequestBody error:" + e);
                    return null;
                }
            } else {
                // json
                String postString = JSON.toJSONString(mBodyParameterMap);
                return RequestBody.create(MediaType.parse(contentType), postString);
            }
        }
    }

    /**
     * Each server-sent event's data string is delivered as event 5, the same code a string result
     * uses; id and type are not used.
     */
    private void handleResponse(EventSource eventSource, String id, String type, String data) {
        mHttpChannelTag.contentLength = data.length();
        HttpHelper.log(mHttpChannelTag.serial, false, "url:" + mUrl + ":body:" + data);
        mListener.onHttpCallback(this, 5, data);

    }

    /**
     * Installs the logger and connector, then assigns this handler the next global serial under
     * the class lock so that two handlers never share a serial.
     */
    private void init(INetWork connector) {
        HttpHelper.setLogger(mLog = getLogHandler());
        mNetWork = connector;
        synchronized (AbsHttpHandler.class) {
            if (mHttpChannelTag == null) {
                mHttpChannelTag = new HttpChannelTag();
            }
            if (mGlobalChannelId == 0) {
                // Logged only once per process, by the first handler to get a serial.
                HttpHelper.log(1, false, "===ApplicationFirstChannel===");
            }
            mGlobalChannelId++;
            mHttpChannelTag.serial = mGlobalChannelId;
        }
    }

    /**
     * 如果Call如果已取消，返回true
     */
    private boolean isCanceled() {
        // A null call counts as cancelled, so before a call exists, and for event streams (which
        // never set mCall), the cancel-aware paths stay silent. Any exception while checking also
        // counts as cancelled.
        try {
            if (mCall == null || mCall.isCanceled()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable throwable) {
            return true;
        }
    }

    /**
     * 是不是事件流——SSE
     *
     * @return
     */
    private boolean isEventStream() {
        // Event-stream mode depends only on an exact "Accept" header value of "text/event-stream",
        // set through setRequestProperty.
        return "text/event-stream".equals(mReqHeadMap.get("Accept"));
    }

    /**
     * The log line and the listener callback are skipped for a cancelled call, but a non-resumed
     * downloaded file is deleted either way.
     */
    private void onHttpEventError(String errStr) {
        if (!isCanceled()) {
            HttpHelper.log(mHttpChannelTag.serial, true, errStr);
        }

        // Deletes the target unless it is in resume mode or this is a multipart upload; for an
        // upload, mFilePathName is the source file and must survive. A failed sendRequestForFile
        // therefore removes its partial file.
        if (!mFileIsContinue && (mReqType != 1 || mIsPostDownload || mFinishType != 2)) {
            deleteFile();
        }

        if (!isCanceled()) {
            if (mListener != null) {
                mListener.onHttpCallback(this,
                        0, errStr);
            }
        }
    }

    /**
     * Used for SSE and for failures before a call is created. It reports unconditionally, because
     * the cancellation check would otherwise suppress it.
     */
    private void onHttpEventErrorEvenIfCanceled(String errStr) {
        HttpHelper.log(mHttpChannelTag.serial, true, errStr);

        // Same deletion rule as onHttpEventError, applied even when the call counts as cancelled.
        if (!mFileIsContinue && (mReqType != 1 || mIsPostDownload || mFinishType != 2)) {
            deleteFile();
        }

        if (mListener != null) {
            mListener.onHttpCallback(this,
                    0, errStr);
        }
    }

    /**
     * Sends a new FileData snapshot with each event; type 8 is sent per chunk and 7 once the write
     * finishes. For Uri downloads, filePathName holds whatever path the handler last had.
     */
    private void onHttpEventFile(int type) {
        if (mListener != null) {
            FileData progressInfo = new FileData();
            progressInfo.filePathName = mFilePathName;
            progressInfo.fileSize = mFileSize;
            progressInfo.fileWriteLength = mFileWriteLength;
            progressInfo.lastModified = mFileLastModified;
            mListener.onHttpCallback(this, type, progressInfo);
        }
    }

    /**
     * 下载UrlString
     *
     * @param url
     * @param type:0:get, 1:post,2:head,3:delete,4:put
     */
    private void performRequest(String url, int type, int resultType) {
        // Tells failures before the OkHttp call exists, which must be reported even though
        // isCanceled is true, from later failures, which are muted once cancelled.
        boolean callStarted = false;
        try {
            // These two early exits call the listener directly, so there is no logging, no file
            // deletion and no monitor report.
            if (mNetWork != null && mNetWork.getNetWorkType() == -1) {
                mListener.onHttpCallback(this, 0, "net invalid");
                return;
            }
            if (FileUtils.isEmpty(url)) {
                mListener.onHttpCallback(this, 0, "url is null");
                return;
            }
            // Stored first because getRequestBody, handleResponse and the error helpers all branch
            // on these two codes.
            mReqType = type;
            mFinishType = resultType;
            // HttpUrl.get throws for a URL it cannot parse or a scheme other than http or https,
            // and that lands in the Throwable catch as a failure before any call exists.
            HttpUrl httpUrl = HttpUrl.get(url);
            httpUrl.encodedPathSegments();

            // Characters rejected by isUrlSafeChar are percent-encoded; for example "a b" becomes
            // "a%20b".
            mUrl = transformUrl(url);
            // A fresh file download starts from an empty file because fileWriteData appends;
            // resume mode and multipart uploads keep their file.
            if ((mReqType != 1 || mIsPostDownload) && mFinishType == 2 && !mFileIsContinue) {
                deleteFile();
            }

            // The tag rides on the request so HttpHelper's client can read retries, flags and the
            // interceptor for this channel.
            Request.Builder builder = new Request.Builder().url(mUrl).tag(mHttpChannelTag);

            mHttpChannelTag.maxRetries = mMaxRetryNumber;
            mHttpChannelTag.originalUrl = url;
            if (mNetWork != null && mNetWork.getNetWorkType() == 3) {
                mHttpChannelTag.flags |= 1;
            }
            builder.headers(getHeaders());

            // Any other method code leaves the builder at OkHttp's default GET.
            switch (mReqType) {
                case 0://get
                    builder = builder.get();
                    break;
                case 1://post method
                    builder = builder.post(getRequestBody());
                    break;
                case 2://head method
                    builder = builder.head();
                    break;
                case 3: //delete method
                    builder = builder.delete(getRequestBody());
                    break;
                case 4: //put method
                    builder = builder.put(getRequestBody());
                    break;
            }

            //拦截器
            mHttpChannelTag.interceptorListener = new InterceptorListener() {
                @Override
                public void onInterceptRequest(Request request) {

                }

                @Override
                public void onInterceptResponse(Response response) {
                    if (response != null) {
                        mRespStatus = response.code();
                        if (isLocaltionStatus() && response.body() != null) {
                            try {
                                // A body that is not a RealResponseBody, or has no such field,
                                // throws here; the catch prints it and mUrl stays unchanged.
                                RealResponseBody body = (RealResponseBody) response.body();
                                Headers headers = (Headers) getField(body, "headers");
                                String newUrl = headers.get("location");
                                if (!TextUtils.isEmpty(newUrl)) {
                                    mUrl = newUrl;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mListener != null) {
                            // Headers are stored only when a listener is set, so
                            // getResponseProperty and getContentLength see nothing when no
                            // listener is registered.
                            setResponseProperty(response.headers());
                            if (mFileIsLastModified) {
                                mFileLastModified = mRespHeadMap.get("last-modified");
                            }
                            mListener.onHttpCallback(AbsHttpHandler.this, 10, mRespHeadMap);
                        }
                    }
                }
            };
            // Host and path come from the built request, so monitoring reports use the encoded
            // URL.
            final Request request = builder.build();
            HttpUrl u = request.url();
            mHost = u.host();
            mUrlPath = u.encodedPath();

            OkHttpClient client = HttpHelper.getClient(mHttpChannelTag);

            // Stream mode never sets mCall, so cancel() has no effect on it, and failures use the
            // error helper that ignores the cancel state.
            if (isEventStream()) {
                RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
                    @Override
                    public void onClosed(EventSource eventSource) {
                        super.onClosed(eventSource);
                    }

                    @Override
                    public void onEvent(EventSource eventSource,
                                        String id, String type, String data) {
                        super.onEvent(eventSource, id, type, data);
                        handleResponse(eventSource, id, type, data);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t,
                                          Response response) {
                        super.onFailure(eventSource, t, response);
                        onHttpEventErrorEvenIfCanceled("call error:" + t);
                        // OkHttp may call onFailure with a null throwable, such as for an
                        // unsuccessful response, so an empty string is reported then.
                        HttpHelper.reportMonitor(999, mHttpChannelTag.ip, t != null ? t.toString() : "",
                                mHost, mUrlPath, t);
                        mHttpChannelTag.flags |= 2;
                        HttpHelper.reportNetStatus(mHttpChannelTag);
                    }

                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        super.onOpen(eventSource, response);
                        // Records the status at connect time; unlike the plain call path, no
                        // status-based error event is raised here.
                        mRespStatus = response.code();
                        mHttpChannelTag.responseCode = mRespStatus;
                    }
                });
                eventSource.connect(client);
            } else {
                mCall = client.newCall(request);
                // Set as soon as the call exists, so later exceptions go through the cancel-aware
                // error helper.
                callStarted = true;
                if (sync) {
                    // execute blocks the calling thread; an IOException it throws is handled by
                    // the catch blocks below.
                    Response existingResponse = mCall.execute();
                    handleResponse(existingResponse);
                } else {
                    // Callbacks run on OkHttp's dispatcher thread, so listener events for async
                    // requests arrive off the caller's thread.
                    mCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // An exception listener that returns true takes over the error, and
                            // nothing is logged or reported; a cancelled call also reports
                            // nothing.
                            if (mExceptionListener == null
                                    || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                                if (!isCanceled()) {
                                    onHttpEventError("call error:" + e);
                                    HttpHelper.reportMonitor(999, mHttpChannelTag.ip, e.toString(), mHost, mUrlPath, e);
                                    mHttpChannelTag.flags |= 2;
                                    HttpHelper.reportNetStatus(mHttpChannelTag);
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            handleResponse(response);
                        }
                    });
                }
            }
        } catch (SocketTimeoutException e) {
            // Reached from the synchronous execute path; it reports monitor code 2 rather than 999
            // and is muted for a cancelled call.
            if (mExceptionListener == null
                    || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                if (!isCanceled()) {
                    onHttpEventError("performRequest error:" + e);
                    HttpHelper.reportMonitor(2, mHost, mHttpChannelTag.ip, mUrlPath, e.getMessage());
                    mHttpChannelTag.flags |= 2;
                    HttpHelper.reportNetStatus(mHttpChannelTag);
                }
            }
        } catch (Throwable e) {
            if (mExceptionListener == null
                    || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                // Before the call exists isCanceled is always true, so the first condition lets
                // pre-call failures, such as a bad URL, still be reported.
                if (!callStarted || !isCanceled()) {
                    if (callStarted) {
                        onHttpEventError("performRequest error:" + e);
                    } else {
                        onHttpEventErrorEvenIfCanceled("performRequest error:" + e);
                    }
                    HttpHelper.reportMonitor(999, mHttpChannelTag.ip, e.toString(),
                            mHost, mUrlPath, e);
                    mHttpChannelTag.flags |= 2;
                    HttpHelper.reportNetStatus(mHttpChannelTag);
                }
            }
        }
    }

    //保存响应头
    private void setResponseProperty(Headers headers) {
        // Names are lower-cased so getResponseProperty can look them up in any case; a repeated
        // header keeps only its last value.
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i).toLowerCase();
            String value = headers.value(i);
            mRespHeadMap.put(name, value);
        }
    }

    public void addBodyParameter(String key, String value) {
        // Writes into the current map, which may be a map the caller passed to one of the
        // map-taking overloads.
        mBodyParameterMap.put(key, value);
    }

    /**
     * 取消http请求。
     */
    public void cancel() {
        // Cancels only a live call. Clearing mCall makes every later isCanceled check true, so
        // in-flight callbacks deliver nothing. A late response then goes through
        // onHttpEventError("call is canceled"), which only deletes a non-resumed file.
        if (!isCanceled()) {
            mCall.cancel();
            mCall = null;
            HttpHelper.log(mHttpChannelTag.serial, false, "cancel ");
        }
    }

    /**
     * 删除文件.
     */
    public void deleteFile() {
        // Works on the path only; a Uri destination is never deleted by this method.
        if (mFilePathName != null && mFilePathName.length() != 0) {
            FileUtils.deleteFile(mFilePathName);
        }
    }

    @Deprecated
    public void enableGZip() {
    }

    /**
     * 获取自定义的附加信息。
     */
    public Object getAddedData() {
        return mAddedData;
    }

    /**
     * 获取服务端实际URL
     *
     * @return
     */
    public String getCdnUrl() {
        // After a 301, 302 or 303 it holds the Location value captured by the interceptor instead
        // of the requested URL.
        return mUrl;
    }

    /**
     * 文件总长度。
     */
    public int getContentLength() {
        // Reads the header stored by the interceptor and returns 0 when it is absent or
        // unparsable. A value above the int range, such as "3000000000", fails to parse and also
        // gives 0.
        String strLen = mRespHeadMap.get("content-length");
        int len = 0;
        try {
            if (!TextUtils.isEmpty(strLen)) {
                len = Integer.parseInt(strLen);
            }
        } catch (Exception e) {
            HttpHelper.log(mHttpChannelTag.serial, true, "parse content-length err:" + e.getMessage());
        }
        return len;
    }

    /**
     * 返回响应头的值
     */
    public String getResponseProperty(String key) {
        // Header Name不区分大小写
        return mRespHeadMap.get(key.toLowerCase());
    }

    /**
     * 错误重试下载。
     */
    public void getUrlFileContinue(String url, String filePath) {
        // Keeps the existing file and appends the new response body to it; no Range header is
        // added here, so any range must come from setRequestProperty.
        mFilePathName = filePath;
        mFileIsContinue = true;
        performRequest(url, 0, 2);
    }

    /**
     * 获取本地最近一次更新时间，用于判断网络资源是否发生更新。
     */
    public void getUrlFileLastModified(String url, String filePath, String localGMT) {
        // Conditional GET: a 304 reply yields event 9, while a 200 reply rewrites the file and
        // records its last-modified value.
        mFilePathName = filePath;
        mFileIsContinue = false;
        mFileIsLastModified = true;
        if (localGMT != null && localGMT.length() > 0) {
            setRequestProperty("If-Modified-Since", localGMT);
        }
        performRequest(url, 0, 2);
    }

    /**
     * 获取Header头
     */
    public void getUrlHead(String url) {
        // HEAD with finish type 3, which handleResponse has no case for, so the listener gets only
        // event 10 headers and any status events.
        performRequest(url, 2, 3);
    }

    public void getUrlStringSync(String url) {
        // The handler stays synchronous for all later requests, because nothing resets sync.
        sync = true;
        performRequest(url, 0, 0);
    }

    /**
     * 判断请求的返回码是不是需要重定向的地址
     */
    public boolean isLocaltionStatus() {
        // Only these three codes trigger the Location capture; 307 and 308 do not.
        return mRespStatus == 301 || mRespStatus == 302 || mRespStatus == 303;
    }

    public boolean isUrlSafeChar(char c) {
        // ASCII letters, digits and the listed punctuation pass unchanged. '%' is among them, so
        // existing %XX escapes are not encoded twice, while '#' becomes "%23".
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        }
        if ((c >= '0' && c <= '9')) {
            return true;
        }
        if (c == '_' || c == '-' || c == '~' || c == ':' || c == '/' || c == '=' || c == '?' || c == '&'
                || c == '%' || c == '+'
        ) {
            return true;
        }
        return false;
    }

    /**
     * 通过Get方式请求Url资源，保存到ByteBuffer中返回，
     */
    @Deprecated
    public void sendRequestForByteArray(String url) {
        // The "identity" header stays in mReqHeadMap, so later requests on this handler send it
        // too.
        mReqHeadMap.put("Accept-Encoding", "identity");
        performRequest(url, 0, 1);
    }

    /**
     * 通过Get方式请求Url资源，保存到ByteBuffer中返回，
     */
    public void sendRequestForByteArrayNew(String url) {
        // GET whose body is read fully into memory and delivered as event 6.
        performRequest(url, 0, 1);
    }

    /**
     * 通过Get方式请求Url字符串，将内容以文件形式保存到本地。
     */
    public void sendRequestForFile(String url, String filePath) {
        // Fresh GET download: the file is deleted first, then written in chunks with events 8 and
        // 7.
        mFilePathName = filePath;
        mFileIsContinue = false;
        performRequest(url, 0, 2);
    }

    /**
     * Post请求下载文件。
     */
    public void sendRequestForPostFile(String url, byte[] postData, String filePath) {
        // The raw bytes become the POST body, and mIsPostDownload makes the response be saved to
        // filePath instead of treating the path as an upload.
        mPostData = postData;
        mFilePathName = filePath;
        mFileIsContinue = false;
        mIsPostDownload = true;
        performRequest(url, 1, 2);
    }

    /**
     * 以指定方式请求Url字符串，urlString结果以字符串返回。
     */
    public void sendRequestForString(String url, int method) {
        // The method uses performRequest's codes 0 to 4; for 1, 3 and 4 the body comes from
        // getRequestBody.
        performRequest(url, method, 0);
    }

    /**
     * 添加自定义的附加信息。
     */
    public void setAddedData(Object addedData) {
        mAddedData = addedData;
    }

    /**
     * 设置断点续传基线
     */
    @Deprecated
    public void setFileContinueBaseRange(long start, long end) {
    }

    /**
     * 设置自定义标签。
     */
    public void setHttpTag(Object object) {
        // Normally the tag already exists from init; only its tag field is replaced.
        if (mHttpChannelTag == null) {
            mHttpChannelTag = new HttpChannelTag();
        }
        mHttpChannelTag.tag = object;
    }

    /**
     * 设置最大的重试连接次数。
     */
    public void setMaxRetryCount(int maxRetryCount) {
        // For example, 0 or -3 becomes 1, and 5 stays 5.
        mMaxRetryNumber = Math.max(maxRetryCount, 1);
    }

    /**
     * 设置http监听器。
     */
    public void setOnHttpCallback(OnHttpCallback httpListener) {
        mListener = httpListener;
    }

    /**
     * 设置异常监听器。
     */
    public void setOnHttpExceptionListener(OnHttpExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    public void setPostParamsData(String dataStr) {
        // Uses the platform default charset; on Android that is UTF-8.
        mPostData = dataStr.getBytes();
    }

    /**
     * 设置缓冲区的大小，范围为(0,MAX_VALUE]。
     */
    public void setRecvBufSize(int bufferSize) {
        // Zero and negative sizes are ignored, so the previous buffer size stays.
        if (bufferSize <= 0) {
            return;
        }
        mWriteBufferSize = bufferSize;
    }

    /**
     * 设置请求Header头。
     */
    public void setRequestProperty(String key, String value) {
        // Keys keep their case, so getRequestBody finds the body type only under "Content-Type"
        // and event-stream mode only under "Accept".
        mReqHeadMap.put(key, value);
    }

    public boolean strictCheckHost(String header) {
        return HttpHelper.isReaderHost(header);
    }

    /**
     * 转换URL，对非安全字符进行编码。
     */
    public String transformUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each unsafe char is encoded separately with URLEncoder. For example, a space becomes
        // "%20", and a character outside BMP is split into surrogates that each encode to
        // replacement output.
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (isUrlSafeChar(c)) {
                stringBuilder.append(c);
            } else {
                try {
                    String encode = URLEncoder.encode(String.valueOf(c), "UTF-8");
                    // URLEncoder gives "+" for a space, and this turns it into "%20"; a literal
                    // '+' passes isUrlSafeChar and never reaches this branch. Non-ASCII text like
                    // 'é' becomes "%C3%A9".
                    stringBuilder.append(encode.replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required of every Java platform, so this exception does not
                    // occur in practice.
                    throw new RuntimeException(e);
                }
            }
        }
        return stringBuilder.toString();
    }

    public void addBodyParameter(Map<String, String> bodyParameterMap) {
        // Merges into the current map; keys already present are overwritten by the new values.
        if (bodyParameterMap != null) {
            for (Map.Entry<String, String> entry : bodyParameterMap.entrySet()) {
                mBodyParameterMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, String> getResponseProperty() {
        // Returns the live map, so callers see later header updates and can change it.
        return mRespHeadMap;
    }

    public void sendRequestForByteArrayNew(String url, byte[] postData) {
        // POST with raw bytes; the response body is delivered as a byte array in event 6.
        mPostData = postData;
        performRequest(url, 1, 1);
    }

    public void sendRequestForString(String url, byte[] postData) {
        // POST with raw bytes; the response body is delivered as a string in event 5.
        mPostData = postData;
        performRequest(url, 1, 0);
    }

    public void setRequestProperty(Map<String, String> requestProperties) {
        if (requestProperties != null) {
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                // Unlike the single-pair setter, entries with an empty key or value are skipped
                // here.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    mReqHeadMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void getUrlStringSync(String url, byte[] postData) {
        // Synchronous POST with raw bytes, returning the body as a string on the calling thread.
        mPostData = postData;
        sync = true;
        performRequest(url, 1, 0);
    }

    @Deprecated
    public void sendRequestForByteArray(String url, byte[] postData) {
        mPostData = postData;
        // Identity encoding is forced, and the header stays for later requests on this handler.
        mReqHeadMap.put("Accept-Encoding", "identity");
        performRequest(url, 1, 1);
    }

    private void handleResponse(Response response) {
        try {
            // Each branch rechecks cancellation because a cancel can arrive from another thread
            // while the body is being read.
            if (!isCanceled()) {//已经取消，执行请求不会成功，执行封闭资源后并返回。
                mRespStatus = response.code();
                mHttpChannelTag.responseCode = mRespStatus;

                if (response.isSuccessful()) {//请求成功，根据返回类型情况进行处理。
                    switch (mFinishType) {
                        case 0://结果以字符串返回
                            if (!isCanceled() && mListener != null) {
                                // string() reads and closes the whole body; contentLength is
                                // recorded in characters, not bytes.
                                String bodyStr = response.body().string();
                                if (bodyStr != null) {
                                    mHttpChannelTag.contentLength = bodyStr.length();
                                }
                                HttpHelper.log(mHttpChannelTag.serial, false, "url:" + mUrl + ":body:" + bodyStr);
                                mListener.onHttpCallback(AbsHttpHandler.this,
                                        5, bodyStr);
                            }
                            break;
                        case 2://结果保存到文件
                            // Multipart upload: the server's reply is delivered as a string
                            // instead of being written over the source file.
                            if (!mIsPostDownload && mReqType == 1 && mFinishType == 2) {
                                if (!isCanceled()) {
                                    if (mListener != null) {
                                        String bodyStr = response.body().string();
                                        mListener.onHttpCallback(AbsHttpHandler.this,
                                                5, bodyStr);
                                    }
                                }
                                return;
                            }

                            try {
                                if (!isCanceled()) {
                                    // Can be -1 when the server sends no length.
                                    mHttpChannelTag.contentLength = response.body().contentLength();
                                    // Completion event 7 is sent only for a full write; after a
                                    // cancel the method still goes on to the status checks below.
                                    if (fileWriteData(response)) {
                                        //此处已写入完毕，其他情况（比如用户取消）写入不完毕就不回调。
                                        onHttpEventFile(7);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed fresh download removes its partial file;
                                // onHttpEventError may try the same deletion again.
                                if (!mFileIsContinue) {
                                    deleteFile();
                                }
                                if (mExceptionListener == null
                                        || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                                    if (!isCanceled()) {
                                        onHttpEventError(e.getMessage());
                                        HttpHelper.reportMonitor(999,
                                                mHttpChannelTag.ip, e.toString(), mHost, mUrlPath, e);
                                    }
                                }
                                return;
                            }
                            break;
                        case 1://结果以字节数组返回
                            if (!isCanceled() && mListener != null) {
                                byte[] bytes = response.body().bytes();
                                if (bytes != null) {
                                    mHttpChannelTag.contentLength = bytes.length;
                                }
                                mListener.onHttpCallback(AbsHttpHandler.this,
                                        6, bytes);
                            }
                            break;
                        case 5: //带下载进度——直接在响应里解析
                            try {
                                if (!isCanceled()) {
                                    // Uri download: same flow as the file case, but a failure does
                                    // not delete anything.
                                    mHttpChannelTag.contentLength = response.body().contentLength();
                                    if (fileWriteDataUri(response)) {
                                        //此处已写入完毕，其他情况（比如用户取消）写入不完毕就不回调。
                                        onHttpEventFile(7);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (mExceptionListener == null
                                        || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                                    if (!isCanceled()) {
                                        onHttpEventError(e.getMessage());
                                        HttpHelper.reportMonitor(999,
                                                mHttpChannelTag.ip, e.toString(), mHost, mUrlPath, e);
                                    }
                                }
                                return;
                            }
                    }
                }

                // A 304 is not a success in OkHttp's terms, so it skips the switch and arrives
                // here as event 9.
                if (mRespStatus == HttpURLConnection.HTTP_NOT_MODIFIED
                        && !isCanceled()
                        && mListener != null) {//文件未修改，回调给监听处。
                    mListener.onHttpCallback(AbsHttpHandler.this,
                            9, null);
                }
                // For example, a 404 sends a monitor report and then error event 0 with "status
                // error:404"; status 699 gets the error event but no monitor report.
                if (mRespStatus >= HttpURLConnection.HTTP_BAD_REQUEST) {//400之后认为是客户端错误，400之前的都会认为是正常响应。
                    if (mRespStatus!=699){
                    HttpHelper.reportMonitor(4, mRespStatus, mUrlPath, mHttpChannelTag.ip, mHost);
                    }
                    onHttpEventError("status error:" + mRespStatus);
                }
            } else {
                // Since the call counts as cancelled, onHttpEventError skips both the log and the
                // callback and at most deletes a non-resumed file.
                onHttpEventError("call is canceled");
            }
        } catch (Exception e) {
            // Catches failures such as an IOException while reading the body; the failure bit is
            // set before the exception listener decides.
            mHttpChannelTag.flags |= 2;
            if (mExceptionListener == null
                    || !mExceptionListener.onHttpException(AbsHttpHandler.this, e)) {
                if (!isCanceled()) {
                    onHttpEventError("handleResponse error:" + e);
                    HttpHelper.reportMonitor(999, mHttpChannelTag.ip, e.toString(),
                            mHost, mUrlPath, e);
                }
            }
        } finally {
            // Runs on every path, including the early return for uploads; closeQuietly tolerates a
            // response already closed by the file writers, and net status is reported once per
            // response.
            Util.closeQuietly(response);
            HttpHelper.reportNetStatus(mHttpChannelTag);
        }
    }

    public void sendRequestForFile(String url, Uri uri) {
        // mFilePathName is left unchanged, so an error may still delete a file set by an earlier
        // request on this handler.
        mFileUri = uri;
        mFileIsContinue = false;
        performRequest(url, 0, 5);
    }

    public void sendRequestForString(String url, Map<String, String> bodyParameter) {
        // The caller's map becomes the parameter map itself, so later addBodyParameter calls
        // change it.
        mBodyParameterMap = bodyParameter;
        performRequest(url, 1, 0);
    }

    public void getUrlStringSync(String url, Map<String, String> bodyParameter) {
        // Synchronous form or JSON POST; like the other sync variants, it leaves sync set.
        mBodyParameterMap = bodyParameter;
        sync = true;
        performRequest(url, 1, 0);
    }

    public void sendRequestForPostFile(String url,
                                       Map<String, String> postData, String filePath, boolean autoName) {
        // Unless a post-download was set up earlier, this is a multipart upload of filePath.
        // autoName false selects resume mode, which here only affects whether the file is kept on
        // error.
        mBodyParameterMap = postData;
        mFilePathName = filePath;
        mFileIsContinue = !autoName;
        performRequest(url, 1, 2);
    }

    public void sendRequestForPostFile(boolean sync, String url,
                                       Map<String, String> postData, String filePath, boolean autoName) {
        // Sets the sync flag from the argument before the same upload flow, so false restores
        // async mode for this handler.
        this.sync = sync;
        mBodyParameterMap = postData;
        mFilePathName = filePath;
        mFileIsContinue = !autoName;
        performRequest(url, 1, 2);
    }
}
