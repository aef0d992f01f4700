/*
 * Tests BookDownloader against one ReaderServer shared by the whole class; its data lists books
 * with their chapters, and its files map chapter paths to content. download inserts the book into
 * DownloadBookManager and then passes BookDownloader an intent naming it. Each test then waits on
 * the state stored for the book: 4 where a download completes, 5 where it fails and 3 after a
 * cancel. Progress messages reach a Handler on the main looper as a JSONObject with bookId and
 * state.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.DownloadBookManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDownloaderTest {
    /**
     * Static, so the server started once in startServer serves both tests; each test replaces its
     * "books" entry.
     */
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void download(String bookId) {
        // The book row is inserted first, since the intent that follows carries only its id.
        DownloadBookManager.getInstance().insert(bookId, "1", "Book " + bookId, "epub", null, "1", 100, null);
        Intent intent = new Intent();
        intent.putExtra("download_id", bookId);
        BookDownloader.getInstance().handleIntent(intent);
    }

    @Test
    public void wholeBookDownloadsEveryChapterAndAFailedChapterFailsTheBook() throws Exception {
        server.data.put("books", JSON.parseArray("[{\"bookId\":\"1001\",\"version\":\"1\",\"chapters\":"
                + "[{\"id\":\"c1\",\"name\":\"One\"},{\"id\":\"c2\",\"name\":\"Two\"}]},"
                + "{\"bookId\":\"1002\",\"version\":\"1\",\"chapters\":[{\"id\":\"c9\",\"name\":\"Lost\"}]}]"));
        // Book 1002 gets no file for c9, so its only chapter cannot be fetched.
        server.files.put("/files/books/1001/c1", "chapter one".getBytes());
        server.files.put("/files/books/1001/c2", "chapter two".getBytes());
        ReaderServer.signIn();
        List<Integer> states = new ArrayList<>();
        // Only progress for 1001 is recorded, one int state per message.
        BookDownloader.getInstance().setCallbackHandler(new Handler(Looper.getMainLooper(), msg -> {
            JSONObject progress = (JSONObject) msg.obj;
            if ("1001".equals(progress.getString("bookId"))) states.add(progress.getIntValue("state"));
            return true;
        }));

        download("1001");
        // Waits, with a 20_000 limit, for the book's stored state to reach 4.
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("1001").getState() == 4, 20_000);
        assertTrue(DownloadBookManager.getInstance().query_book("1001").isRealDownloadEnd());
        assertEquals(2, DownloadBookManager.getInstance().query_book("1001").getDownloadCount());
        assertEquals("chapter two", new String(Files.readAllBytes(
                new File(PathHelper.getChapterPath("1001", "c2", "epub")).toPath())));
        // The recorded messages may trail the stored state, so the test also waits for a 4 among
        // them; the first message has to carry state 2.
        AppHost.waitFor(() -> states.contains(4), 20_000);
        assertEquals(2, (int) states.get(0));

        download("1002");
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("1002").getState() == 5, 20_000);
        // After the failure, no file for c9 is left at its chapter path.
        assertFalse(new File(PathHelper.getChapterPath("1002", "c9", "epub")).exists());
        // 9999 is in the local list but not among the server's books, and it also ends at 5.
        download("9999");
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("9999").getState() == 5, 20_000);
    }

    @Test
    public void bookAddedAfterACancelledOneStillDownloads() throws Exception {
        server.data.put("books", JSON.parseArray("[{\"bookId\":\"1004\",\"version\":\"1\",\"chapters\":"
                + "[{\"id\":\"c1\",\"name\":\"One\"}]}]"));
        server.files.put("/files/books/1004/c1", "chapter one".getBytes());
        ReaderServer.signIn();
        DownloadBookManager.getInstance().insert("1003", "1", "Book 1003", "epub", null, "1", 100, null);
        Intent cancel = new Intent();
        cancel.putExtra("download_id", "1003");
        // action_id 1 makes the intent a cancel for 1003, which then reaches state 3.
        cancel.putExtra("action_id", 1);
        BookDownloader.getInstance().handleIntent(cancel);
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("1003").getState() == 3, 20_000);

        // A download started after the cancel still runs to 4 and writes its chapter.
        download("1004");
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("1004").getState() == 4, 20_000);
        assertEquals("chapter one", new String(Files.readAllBytes(
                new File(PathHelper.getChapterPath("1004", "c1", "epub")).toPath())));
    }
}
