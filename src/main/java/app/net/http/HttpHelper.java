/*
 * Builds and caches one shared OkHttpClient, times each call and logs it through a pluggable ILog
 * sink. It also supplies the TLS setup (key managers, trust managers and a socket factory) and a
 * few helpers for URLs and host names. Each request must carry an HttpChannelTag as its OkHttp
 * tag. The EventListener writes a start stamp from System.nanoTime() into a tag field at one event
 * and swaps it for elapsed milliseconds at the matching end event. reportNetStatus and
 * reportMonitor then turn those tag fields into log lines. The static fields logger, logLevel,
 * sslDisabled and client are shared by every caller.
 */
package app.net.http;

import android.text.TextUtils;

import com.selmero.reader.global.net.callback.ILog;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RequestLine;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONObject;

import app.net.dns.DomainManager;
import interceptor.RedirectStatusInterceptor;
import interceptor.RetryInterceptor;
import app.net.model.HttpChannelTag;

public final class HttpHelper {
    /**
     * Holds the two objects that OkHttpClient.Builder.sslSocketFactory needs together;
     * createSslConfig fills both from the same trust manager.
     */
    public static class SslConfig {
        public X509TrustManager trustManager;
        public SSLSocketFactory socketFactory;
    }

    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS;

        /**
         * Returns a new array on every call, in declaration order, so callers may change it
         * without affecting other callers.
         */
        public static LogLevel[] getAll(){
            return new LogLevel[]{NONE, BASIC, HEADERS};
        }
    }

    public final static Charset UTF_8 = Charset.forName("UTF-8");
    public static boolean sslDisabled = false;
    /**
     * Volatile so a level change made on one thread is seen by the network threads that read it in
     * logRequest and logResponse.
     */
    public static volatile LogLevel logLevel = LogLevel.HEADERS;
    /**
     * Every log and report method checks this sink first or catches the failure, so nothing is
     * written until setLogger has run.
     */
    public static ILog logger;

    public static void log(long serial, boolean isUrl, String text) {
        if (logger != null) {
            String logStr = serial + ">" + text;
            if (isUrl) {
                logger.E("http", logStr);
            } else {
                logger.I("http", logStr);
            }
        }
    }

    /**
     * Builds one JSON object from positional args whose meaning depends on type, then logs it
     * under "http_monitor". Type 4 with args (200, "/a", ipText, "h") gives code, api, ip and host
     * keys plus "type": 4. An unknown type logs only the type key.
     */
    public static void reportMonitor(int type, Object... args) {
        if (logger != null) {
            JSONObject json = new JSONObject();
            try {
                switch (type) {
                    case 1://DNS 上报
                        json.put("host", args[0]);
                        json.put("ip", args[1]);
                        json.put("fixed", args[2]);
                        break;
                    case 2:
                        // Type 2 returns before anything is logged.
                        return;
                    case 3://Connection 上报
                        json.put("ip", args[0]);
                        json.put("api", args[1]);
                        json.put("host", args[2]);
                        break;
                    case 4://Response
                        //args code,api,ip,host
                        json.put("code", args[0]);
                        json.put("api", args[1]);
                        json.put("ip", args[2]);
                        json.put("host", args[3]);
                        break;
                    // Expects five args: ip, more, host, api and a Throwable. If the fifth arg is
                    // not a Throwable, the object has no error fields.
                    case 999://exception
                        json.put("ip", args[0]);
                        json.put("more", args[1]);
                        json.put("host", args[2]);
                        json.put("api", args[3]);
                        try {
                            //处理异常
                            if (args[4] instanceof Throwable) {
                                putErrorDetails(((Throwable) args[4]), json);
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 5:
                        json.put("host", args[0]);
                        break;
                    case 6:
                        json.put("host", args[0]);
                        break;
                }
                // Runs only when the switch completed. If args is shorter than the chosen case
                // expects, the outer catch skips this line and the partial object is logged
                // without a type.
                json.put("type", type);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            logger.E("http_monitor", json.toString());
        }
    }

    /**
     * Packs the tag's timings into one tab-separated string under "data" and logs it with scheme
     * and host. The first column is ip, or dnsIp when ip is empty; with neither set, that column
     * is left out entirely.
     */
    public static void reportNetStatus(HttpChannelTag tag) {
        try {
            StringBuffer info = new StringBuffer();
            if (!TextUtils.isEmpty(tag.ip)) {
                info.append(tag.ip + "\t");
            } else if (!TextUtils.isEmpty(tag.dnsIp)) {
                info.append(tag.dnsIp + "\t");
            }
            // Each timing is clamped by sanitizeTimeout. A field whose end event never fired still
            // holds a raw nanoTime stamp instead of milliseconds.
            info.append(sanitizeTimeout(tag.dnsTime) + "\t")
                    .append(sanitizeTimeout(tag.connectTime) + "\t")
                    .append(sanitizeTimeout(tag.tlsTime) + "\t")
                    .append(sanitizeTimeout(tag.responseTime) + "\t")
                    .append(tag.responseCode + "\t")
                    .append(tag.encodedPath + "\t")
                    .append(tag.attempt + "\t")
                    .append(tag.extra);

            JSONObject json = new JSONObject();
            json.put("data", info.toString());
            json.put("scheme", tag.scheme);
            json.put("host", tag.host);
            // Unlike the other reporters, this does not check logger for null. When no logger is
            // set, the call fails here and the empty catch drops the report.
            logger.I("http_net_status", json.toString());
        } catch (Throwable ex) {
        }
    }

    /**
     * Set once by getClient and then reused by every caller.
     */
    public static OkHttpClient client;

    /**
     * A plain suffix test with no dot required: "api.service.example" and "xservice.example" both
     * match, "service.example.org" does not, and null or empty gives false.
     */
    public static boolean isReaderHost(String host) {
        return !FileUtils.isEmpty(host) && host.endsWith("service.example");
    }

    /**
     * Treats any millisecond value outside 0 to 60000 as invalid and reports 0. For example, 75000
     * becomes 0, -3 becomes 0 and 1200 stays 1200.
     */
    public static long sanitizeTimeout(long value) {
        if (value > 60 * 1000 || value < 0) {
            value = 0;
        }

        return value;
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none. The array itself
     * must not be null.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        return null;
    }

    /**
     * Builds the client on the first call and returns the cached one afterwards; the tag argument
     * plays no part in building it.
     */
    public static OkHttpClient getClient(HttpChannelTag tag) {
        if (client == null) {
            OkHttpClient baseClient = createBaseClient();
            // Keeps up to 25 idle connections, each for five minutes, and runs RetryInterceptor as
            // an application interceptor so it sees the whole call, including retries.
            OkHttpClient.Builder builder = baseClient.newBuilder()
                    .connectionPool(new ConnectionPool(25, 5, TimeUnit.MINUTES))
                    .addInterceptor(new RetryInterceptor())
                    .followRedirects(!PluginRely.isIReader());
            // As a network interceptor, RedirectStatusInterceptor sees each network hop, including
            // redirect responses, when followRedirects is on.
            builder.addNetworkInterceptor(new RedirectStatusInterceptor());
            // Each handler casts the request tag to HttpChannelTag inside its own try/catch
            // Throwable. A missing or foreign tag therefore only skips timing and logging and
            // never fails the call.
            builder.eventListener(new EventListener() {
                @Override
                public void callEnd(Call call) {
                    super.callEnd(call);
                    //只要call被finish掉 结束的时候调用
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // callTime holds the start stamp from callStart until here, when it
                        // becomes the whole call's length in milliseconds.
                        tag.callTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.callTime);
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void callStart(Call call) {
                    super.callStart(call);
                    // 调用的时候
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // Stamps the start of the call that callEnd later turns into a duration.
                        tag.callTime = System.nanoTime();
                        log(tag.serial, false, "--> START HTTP " + call.request().url().toString());
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                    super.connectEnd(call, inetSocketAddress, proxy, protocol);
                    // 连接建立起来 这个调用此方法
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // connectTime now holds milliseconds. requestTime starts here for a new
                        // connection and is closed in responseHeadersEnd.
                        tag.connectTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.connectTime);
                        tag.requestTime = System.nanoTime();
                        log(tag.serial, false, "ConnectTime: " + tag.connectTime + "ms");
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                    super.connectStart(call, inetSocketAddress, proxy);
                    //开始建立连接时调用 已经识别出新的连接 round
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // Clearing reused tells connectionAcquired that this call opened its own
                        // connection.
                        tag.reused = false;

                        tag.connectTime = System.nanoTime();
                        // Records the IP actually dialled; reportNetStatus prefers it to the DNS
                        // answer.
                        tag.ip = inetSocketAddress.getAddress().getHostAddress();

                        log(tag.serial, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void connectionAcquired(Call call, Connection connection) {
                    super.connectionAcquired(call, connection);
                    // 该链接被call采用时调用
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // Runs only while reused is still true. A call that went through
                        // connectStart skips this, so its requestTime keeps the stamp from
                        // connectEnd.
                        if (tag.reused) {
                            tag.requestTime = System.nanoTime();
                            tag.ip = connection.route().socketAddress().getAddress().getHostAddress();

                            log(tag.serial, false, "ConnectionAcquired-IP: " + connection.route().socketAddress().getAddress().getHostAddress());
                        }
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                    super.dnsEnd(call, domainName, inetAddressList);
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        if (inetAddressList != null && inetAddressList.size() > 0) {
                            // Keeps only the first resolved address, as a fallback IP for calls
                            // that never record one at connect time.
                            tag.dnsIp = inetAddressList.get(0).getHostAddress();
                        }
                        // Turns the dnsStart stamp into milliseconds; without a dnsStart event,
                        // the result is meaningless and sanitizeTimeout later zeroes it if it is
                        // out of range.
                        tag.dnsTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.dnsTime);
                        //如果没有进行connectionAcquired, 替换成这里的ip
                        log(tag.serial, false, "DnsTime: " + tag.dnsTime + "ms");
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void dnsStart(Call call, String domainName) {
                    super.dnsStart(call, domainName);
                    //正在进行dns解析
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        tag.dnsTime = System.nanoTime();
                    }catch (Throwable ex){
                    }
                }

                @Override
                public void requestHeadersEnd(Call call, Request request) {
                    super.requestHeadersEnd(call, request);
                    //消息的header已经发送给Server结束时调用。所有请求和请求头的都到了转圈圈
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // responseTime starts when the request headers are sent and ends at
                        // responseBodyEnd, so it covers server wait plus body download.
                        tag.responseTime = System.nanoTime();
                        if (tag.interceptorListener != null) {
                            tag.interceptorListener.onInterceptRequest(request);
                        }
                        // The listener's hook runs before the request is logged.
                        onRequestHeaders(request);
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void responseBodyEnd(Call call, long byteCount) {
                    super.responseBodyEnd(call, byteCount);
                    //请求响应结束
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // If the body is never read to the end, this does not run and responseTime
                        // keeps the raw stamp.
                        tag.responseTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.responseTime);
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void responseBodyStart(Call call) {
                    super.responseBodyStart(call);
                    //请求响应开始
                }

                @Override
                public void responseHeadersEnd(Call call, Response response) {
                    super.responseHeadersEnd(call, response);
                    //获取到响应headers了 停止一下
                    //保存协议，进行打印
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // Appends " + https" for HTTPS URLs; for example, an HTTP/2 TLS call gives
                        // "h2 + https".
                        tag.protocol = response.protocol().toString();
                        if (!TextUtils.isEmpty(response.request().url().toString())) {
                            if (response.request().url().toString().startsWith("https")) {
                                tag.protocol = tag.protocol + " + https";
                            }
                        }
                        log(tag.serial, false, "Protocol: " + tag.protocol);
                        // Closes the interval opened in connectEnd or connectionAcquired, i.e.
                        // from having a connection to receiving response headers.
                        tag.requestTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.requestTime);
                        log(tag.serial, false, "RequestTime: " + tag.requestTime + "ms");
                        // Logs the response before the listener's hook sees it.
                        handleResponse(response);
                        if (tag.interceptorListener != null) {
                            tag.interceptorListener.onInterceptResponse(response);
                        }
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void secureConnectEnd(Call call, Handshake handshake) {
                    super.secureConnectEnd(call, handshake);
                    //握手成功
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        // Only TLS connections reach this; for plain HTTP, tlsTime stays at
                        // whatever the tag held.
                        tag.tlsTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tag.tlsTime);
                        log(tag.serial, false, "TlsTime: " + tag.tlsTime + "ms");
                    } catch (Throwable ex) {
                    }
                }

                @Override
                public void secureConnectStart(Call call) {
                    super.secureConnectStart(call);
                    //开始握手
                    try {
                        HttpChannelTag tag = (HttpChannelTag) call.request().tag();
                        tag.tlsTime = System.nanoTime();
                    } catch (Throwable ex) {
                    }
                }
            });

            // With sslDisabled set, the client keeps OkHttp's default TLS settings.
            if (sslDisabled) {
                client = builder.build();
            } else {
                try {
                    // All-null arguments mean no client key and no CA streams, so createSslConfig
                    // falls back to the system trust store.
                    final SslConfig config = createSslConfig(null, null, null, null);
                    builder.sslSocketFactory(config.socketFactory, config.trustManager);

                    client = builder.build();
                } catch (Exception e) {
                    // If the TLS setup throws, the client is still built, just without the custom
                    // socket factory, so getClient itself does not fail.
                    client = builder.build();
                    e.printStackTrace();
                }
            }


        }

        return client;
    }

    public static OkHttpClient createBaseClient() {
        // Short connect timeout but long read and write timeouts; getClient derives its client
        // from this one through newBuilder, so these values carry over.
        return new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Chooses the trust manager in order: the custom one if given, then one built from the CA
     * streams, then the system default. The client key store is optional; with no stream or
     * password, the SSL context gets null key managers.
     */
    public static SslConfig createSslConfig(X509TrustManager customTrustManager, InputStream bksClientStream, String bksPassword, InputStream[] caCertStreams) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        SslConfig config = new SslConfig();
        final KeyManager[] keyManagers = createKeyManagers(bksClientStream, bksPassword);
        final TrustManager[] trustManagers = createTrustManagers(caCertStreams);
        X509TrustManager mannager = null;
        if (customTrustManager != null) {
            mannager = customTrustManager;
        } else if (trustManagers != null) {
            mannager = findX509TrustManager(trustManagers);
        } else {
            // fall back to the system trust store
            final TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaultFactory.init((KeyStore) null);
            mannager = findX509TrustManager(defaultFactory.getTrustManagers());
        }
        // The same trust manager goes into the socket factory and into the config, because OkHttp
        // needs the pair to agree.
        config.socketFactory = new TlsSocketFactory(keyManagers, mannager);
        config.trustManager = mannager;
        return config;
    }

    /**
     * 此函数用于将异常堆栈打印到缓冲区(json)
     */
    public static void putErrorDetails(Throwable e, JSONObject json) {
        // A null Throwable leaves the JSON unchanged.
        if (e == null) {
            return;
        }

        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            // Each trace is written both to the buffer and to standard error; the loop adds every
            // cause in turn.
            e.printStackTrace(pw);
            e.printStackTrace();
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause.printStackTrace();
                cause = cause.getCause();
            }

            pw.close();

            String output = sw.toString();
            //是否包含一些关键字-就鉴定为一些异常
            String catchHit = "";

            // The keyword search runs on the full text before truncation, so a hit is kept even
            // when it lies past the cut.
            if (output.contains("CertificateNotYetValidException")) {
                catchHit = catchHit + "CertificateNotYetValidException";
            }
            if (output.contains("CertificateExpiredException")) {
                catchHit = catchHit + "CertificateExpiredException";
            }


            // For example, 3500 characters containing CertificateExpiredException become the first
            // 2000 characters plus that name, 2027 in total.
            if (output.length() >= 2000) {
                output = output.substring(0, 2000);
            }

            if (!TextUtils.isEmpty(catchHit)) {
                output = output + catchHit;
            }

            json.put("error_detail", output);
            json.put("error_name", e.getClass());
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // pw was already closed above; this covers the path where an exception skipped that
            // close.
            FileUtils.closeQuietly(pw);
        }
    }

    /**
     * Returns the URL unchanged.
     */
    public static String processUrl(String url) {
        return url;

    }

    /**
     * Always true, so normalizeUrl always passes non-javascript URLs through processUrl.
     */
    public static boolean isUrlRewriteEnabled() {
        return true;
    }

    /**
     * Returns null for an empty URL. A URL starting with "javascript" is returned as is, with no
     * DomainManager refresh; any other URL first refreshes DomainManager, then goes through
     * processUrl.
     */
    public static String normalizeUrl(String url) {
        if (StringUtil.isEmptyNull(url)) {
            return null;
        }
        if (!url.startsWith("javascript")) {
            DomainManager.getInstance().refresh();
            if (isUrlRewriteEnabled()) {
                url = processUrl(url);
            }
        }
        return url;
    }

    public static void onRequestHeaders(Request request) {
        logRequest(request);
    }

    /**
     * Logs nothing below HEADERS. At HEADERS, it writes the request line, then one line per header
     * in order; duplicate header names each get their own line.
     */
    public static void logRequest(Request request) {
        long serial = 0;
        try {
            HttpChannelTag tag1 = (HttpChannelTag) request.tag();
            serial = tag1.serial;
            if (logLevel == LogLevel.HEADERS) {
                log(serial, false, RequestLine.get(request, Proxy.Type.HTTP));
                Headers headers = request.headers();
                for (int i = 0, n = headers.size(); i < n; i++) {
                    log(serial, false, headers.name(i) + ": " + headers.value(i));
                }
            }
        } catch (Exception ex) {
            // If the tag cast fails, serial stays 0 and the error is logged under that serial.
            log(serial, false, "--> END " + request.method() + " logRequest error: " + ex);
        }
    }

    /**
     * The status line is logged at every level, NONE included; headers and the END marker only at
     * HEADERS. The same response object is returned, so callers can chain it.
     */
    public static Response logResponse(Response response) {
        long serial = 0;
        try {
            HttpChannelTag tag1 = (HttpChannelTag) response.request().tag();
            serial = tag1.serial;
            boolean logHeaders = (logLevel == LogLevel.HEADERS);
            log(serial, false, "<-- " + response.code() + ' ' + response.message());

            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, n = headers.size(); i < n; i++) {
                    log(serial, false, headers.name(i) + ": " + headers.value(i));
                }
                log(serial, false, "<-- END HTTP");
            }
        } catch (Exception ex) {
            log(serial, false, "<-- END HTTP logResponse error: " + ex);
        }
        return response;
    }

    public static Response handleResponse(Response response) {
        return logResponse(response);
    }

    /**
     * Returns null when no streams are given, which makes createSslConfig use the system store.
     * Each certificate is stored under its position as the alias ("0", "1", …) in an empty
     * in-memory key store.
     */
    public static TrustManager[] createTrustManagers(InputStream... caCertStreams) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (caCertStreams == null || caCertStreams.length <= 0) {
            return null;
        }

        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null);

        int index = 0;
        for (InputStream caCertStream : caCertStreams) {
            trustStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(caCertStream));
            if (caCertStream != null) {
                try {
                    // Each stream is closed once its certificate has been parsed, so the caller
                    // must not reuse it.
                    caCertStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Needs both a stream and a password, or it returns null. The same password unlocks the BKS
     * store and its private keys.
     */
    public static KeyManager[] createKeyManagers(InputStream bksClientStream, String bksPassword) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (bksClientStream == null || bksPassword == null) {
            return null;
        }

        final KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksClientStream, bksPassword.toCharArray());
        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientKeyStore, bksPassword.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * Only the first non-null logger is kept; later calls are ignored once one is set.
     */
    public static void setLogger(ILog logger) {
        if (HttpHelper.logger == null) {
            HttpHelper.logger = logger;
        }
    }

    /**
     * Builds a fresh factory on every call and turns setup failures into CertificateException, so
     * check callers only ever see that one exception type.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager manager = findX509TrustManager(factory.getTrustManagers());
            if (manager != null) {
                return manager;
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Delegates every check to the system trust store. Chains the platform would reject are
     * rejected here too, and a missing store makes each check throw.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // Reports no accepted issuers instead of throwing when the system store cannot be
                // loaded.
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Defers to OkHttp's standard verifier, so host names are checked against the certificate as
     * usual.
     */
    public static HostnameVerifier allowAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    };

    /**
     * Wraps the socket factory of a TLS SSLContext built from the given key managers and one trust
     * manager. Every createSocket overload goes through wrapSocket, which returns the socket
     * unchanged, so sockets behave exactly as the delegate's.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {
        public final SSLSocketFactory delegate;

        public TlsSocketFactory(KeyManager[] keyManagers, X509TrustManager x509trustManager) throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom makes the context use the platform default random source.
            sslContext.init(keyManagers, new TrustManager[]{x509trustManager}, null);
            delegate = sslContext.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return wrapSocket(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return wrapSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return wrapSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
        }

        public final Socket wrapSocket(Socket socket) {
            return socket;
        }
    }
}
