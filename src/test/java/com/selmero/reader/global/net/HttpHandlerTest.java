/*
 * Tests HttpHandler end to end against an in-process server whose single handler chooses a
 * behaviour by path. It can drop the first connection, redirect, fail with 500, serve a file with
 * Last-Modified or 304, or stream server-sent events; any other path echoes method, URI,
 * Content-Type and body. Events collects every callback code with its value and releases await on
 * codes 0, 5, 6, 7 and 9. Handlers with sync set answer before the send call returns, so those
 * tests read events without waiting. The hits counter shows whether a request reached the network
 * at all.
 */
package com.selmero.reader.global.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download2.FileData;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    private HttpServer server;
    private String base;
    /**
     * Counts every request the server receives, including dropped ones; the retry and cache tests
     * depend on it.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        // The hit number is taken before routing, so /drop-first is dropped only on the first hit.
        // The retry test resets hits to 0 so its first attempt counts as 1 again.
        int hit = hits.incrementAndGet();
        String path = ex.getRequestURI().getPath();
        // Read before any branch, so the echo can include the body.
        byte[] in = readAll(ex);
        if (path.equals("/drop-first") && hit == 1) {
            // Closing without sending a response makes the client see a broken connection.
            ex.close();
            return;
        }
        if (path.equals("/moved")) {
            // The Location is relative, so the client must resolve it against the server base to
            // reach the echo path /books?id=9.
            ex.getResponseHeaders().add("Location", "/books?id=9");
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.equals("/missing")) {
            send(ex, 500, "boom");
            return;
        }
        if (path.equals("/file")) {
            // Any If-Modified-Since value gets 304 with no body; a request without it gets the
            // body plus Last-Modified.
            if (ex.getRequestHeaders().getFirst("If-Modified-Since") != null) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Last-Modified", "Wed, 01 Jan 2025 00:00:00 GMT");
            send(ex, 200, "file-bytes");
            return;
        }
        if (path.equals("/sse")) {
            ex.getResponseHeaders().add("Content-Type", "text/event-stream");
            // Two events in one body, each ended by a blank line, so the client is expected to
            // emit two data callbacks.
            send(ex, 200, "data: one\n\ndata: two\n\n");
            return;
        }
        // The echo holds method, URI with query, request Content-Type (the text null when absent),
        // then the body. For example, a bodiless GET of /books?id=7 echoes "GET /books?id=7 null "
        // with a trailing space.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        ex.getResponseHeaders().add("X-Echo", "yes");
        send(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI() + " " + type + " "
                + new String(in, StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole request body in 4 KB chunks until the end of the stream.
     */
    private static byte[] readAll(HttpExchange ex) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = ex.getRequestBody().read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // The exact length is declared up front, so the body goes out with a fixed Content-Length.
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Records every event; counts down on the events that end a request. */
    private static class Events {
        final List<Integer> codes = new ArrayList<>();
        final List<Object> values = new ArrayList<>();
        /**
         * Counts down once per ending event; the number given to the constructor is how many such
         * events await needs.
         */
        final CountDownLatch done;

        Events(int ends) {
            done = new CountDownLatch(ends);
        }

        void attach(HttpHandler h) {
            h.setOnHttpCallback((task, what, obj) -> {
                // Callbacks can arrive on a worker thread, so appends lock this object, the same
                // lock last uses.
                synchronized (this) {
                    codes.add(what);
                    values.add(obj);
                }
                if (what == 0 || what == 5 || what == 6 || what == 7 || what == 9) done.countDown();
            });
        }

        /**
         * Scans backwards so the latest value for a code wins, and returns null if the code never
         * occurred.
         */
        synchronized Object last(int what) {
            for (int i = codes.size() - 1; i >= 0; i--) if (codes.get(i) == what) return values.get(i);
            return null;
        }

        /**
         * Fails the test if the ending events do not all arrive within 10 seconds.
         */
        void await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void getReturnsBodyAfterResponseHeaders() throws Exception {
        HttpHandler h = new HttpHandler();
        Events ev = new Events(1);
        ev.attach(h);
        h.sendRequestForString(base + "/books?id=7");
        ev.await();

        assertEquals("GET /books?id=7 null ", ev.last(5));
        // Event 10 carries the response headers and must come before body event 5.
        assertTrue(ev.codes.indexOf(10) < ev.codes.indexOf(5));
        // Header names in the map are lower case, so X-Echo is looked up as x-echo.
        assertEquals("yes", ((Map<?, ?>) ev.last(10)).get("x-echo"));
    }

    @Test
    public void bodiesGoAsFormWithoutContentTypeAndAsJsonWithIt() throws Exception {
        HttpHandler form = new HttpHandler();
        // With sync set, the request completes inside sendRequestForString, so the events are read
        // without await.
        form.sync = true;
        Events ev = new Events(1);
        ev.attach(form);
        form.addBodyParameter("name", "a b");
        form.sendRequestForString(base + "/p", 1);
        // Method code 1 sends POST, and with no Content-Type set the parameters go as a form body
        // with the space encoded as %20.
        assertEquals("POST /p application/x-www-form-urlencoded name=a%20b", ev.last(5));

        HttpHandler json = new HttpHandler();
        json.sync = true;
        Events ev2 = new Events(1);
        ev2.attach(json);
        json.setRequestProperty("Content-Type", "application/json");
        json.addBodyParameter("k", "v");
        json.sendRequestForString(base + "/q", 4);
        // Code 4 sends PUT; the JSON Content-Type turns the parameters into a JSON object and adds
        // charset=utf-8 to the header.
        assertEquals("PUT /q application/json; charset=utf-8 {\"k\":\"v\"}", ev2.last(5));

        HttpHandler raw = new HttpHandler();
        raw.sync = true;
        Events ev3 = new Events(1);
        ev3.attach(raw);
        raw.sendRequestForString(base + "/r", "x=1".getBytes());
        // Raw bytes are sent as a POST with the form content type.
        assertEquals("POST /r application/x-www-form-urlencoded x=1", ev3.last(5));
    }

    @Test
    public void serverErrorsAndBadUrlsEndInErrorEvent() throws Exception {
        HttpHandler h = new HttpHandler();
        Events ev = new Events(1);
        ev.attach(h);
        h.sendRequestForString(base + "/missing");
        ev.await();
        assertEquals("status error:500", ev.last(0));
        // A 500 ends in error event 0 with the status text and never produces body event 5.
        assertFalse(ev.codes.contains(5));

        HttpHandler bad = new HttpHandler();
        Events ev2 = new Events(1);
        ev2.attach(bad);
        bad.sendRequestForString("");
        // An empty URL is rejected before any network call, so the error is already there without
        // await.
        assertEquals("url is null", ev2.last(0));
    }

    @Test
    public void fileDownloadThenNotModified() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/a.bin");
        HttpHandler h = new HttpHandler();
        Events ev = new Events(1);
        ev.attach(h);
        h.sendRequestForFile(base + "/file", target.getPath());
        ev.await();
        assertEquals("file-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // fileWriteLength 10 is the byte length of "file-bytes"; event 8 is also expected during
        // the download.
        assertEquals(10, ((FileData) ev.last(7)).fileWriteLength);
        assertTrue(ev.codes.contains(8));

        HttpHandler again = new HttpHandler();
        Events ev2 = new Events(1);
        ev2.attach(again);
        // Passing the stored Last-Modified value makes the server answer 304, which must end in
        // event 9 with no error.
        again.getUrlFileLastModified(base + "/file", new File(target.getParent(), "b.bin").getPath(),
                "Wed, 01 Jan 2025 00:00:00 GMT");
        ev2.await();
        assertTrue(ev2.codes.contains(9));
        assertFalse(ev2.codes.contains(0));
    }

    @Test
    public void multipartUploadSendsFieldsAndFile() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write("hello-upload".getBytes(StandardCharsets.UTF_8));
        }
        HttpHandler h = new HttpHandler();
        Events ev = new Events(1);
        ev.attach(h);
        java.util.HashMap<String, String> fields = new java.util.HashMap<>();
        fields.put("kind", "avatar");
        h.sendRequestForPostFile(true, base + "/upload", fields, src.getPath(), true);

        String echo = (String) ev.last(5);
        assertTrue(echo, echo.startsWith("POST /upload multipart/form-data"));
        assertTrue(echo.contains("name=\"kind\"") && echo.contains("avatar"));
        assertTrue(echo.contains("filename=") && echo.contains("hello-upload"));
        assertTrue(src.exists());
    }

    @Test
    public void savedResponseIsOfferedFromCacheWithoutNetwork() throws Exception {
        // The request and save flags together make the response be stored in the cache.
        int save = HttpHandler.GET_URL_REQUEST | HttpHandler.GET_URL_SAVE_CACHE;
        HttpHandler first = new HttpHandler();
        Events ev = new Events(1);
        ev.attach(first);
        first.sendRequestForString(true, 0, base + "/c?x=1&timestamp=5", save, 1);
        assertEquals("GET /c?x=1&timestamp=5 null ", ev.last(5));
        int before = hits.get();

        HttpHandler second = new HttpHandler();
        List<String> cached = new ArrayList<>();
        second.setOnHttpCacheCallback(s -> cached.add(s));
        Events ev2 = new Events(1);
        ev2.attach(second);
        // Only the timestamp differs from the saved URL, and the cached body from timestamp=5 is
        // still expected to come back.
        second.sendRequestForString(true, 0, base + "/c?x=1&timestamp=9",
                HttpHandler.GET_URL_USE_CACHE | HttpHandler.GET_URL_CACHE_INVALID_REQUEST, 1);
        assertEquals(1, cached.size());
        assertEquals("GET /c?x=1&timestamp=5 null ", cached.get(0));
        // No new hit and no HttpHandler events: the answer came only through the cache callback.
        assertEquals(before, hits.get());
        assertTrue(ev2.codes.isEmpty());
    }

    @Test
    public void eventStreamDeliversEachEvent() throws Exception {
        HttpHandler h = new HttpHandler();
        // Waits for two ending events, one for each streamed data item.
        Events ev = new Events(2);
        ev.attach(h);
        h.setRequestProperty("Accept", "text/event-stream");
        h.sendRequestForString(base + "/sse");
        ev.await();
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < ev.codes.size(); i++) if (ev.codes.get(i) == 5) data.add(ev.values.get(i));
        assertEquals(java.util.Arrays.asList("one", "two"), data);
    }

    @Test
    public void retryInterceptorRepeatsFailedAttempt() throws Exception {
        HttpHandler once = new HttpHandler();
        once.sync = true;
        Events ev = new Events(1);
        ev.attach(once);
        once.sendRequestForString(base + "/drop-first");
        // Without retries the dropped connection ends in an error whose text names the failure.
        assertTrue(String.valueOf(ev.last(0)).contains("IOException")
                || String.valueOf(ev.last(0)).contains("unexpected end"));

        hits.set(0);
        HttpHandler retried = new HttpHandler();
        retried.sync = true;
        retried.setMaxRetryCount(2);
        Events ev2 = new Events(1);
        ev2.attach(retried);
        retried.sendRequestForString(base + "/drop-first");
        assertEquals("GET /drop-first null ", ev2.last(5));
        // With two retries allowed, the dropped first attempt is repeated and the second hit
        // returns the echo.
        assertEquals(2, hits.get());
        // Bit 0x10 of the channel tag flags is expected to be set after a retry.
        assertEquals(0x10, retried.mHttpChannelTag.flags & 0x10);
    }

    @Test
    public void redirectIsFollowedAndRecorded() throws Exception {
        HttpHandler h = new HttpHandler();
        h.sync = true;
        Events ev = new Events(1);
        ev.attach(h);
        h.sendRequestForString(base + "/moved");
        assertEquals("GET /books?id=9 null ", ev.last(5));
        // The tag records the 302 it followed and is marked finished.
        assertEquals(302, h.mHttpChannelTag.redirectCode);
        assertTrue(h.mHttpChannelTag.finished);
    }
}
