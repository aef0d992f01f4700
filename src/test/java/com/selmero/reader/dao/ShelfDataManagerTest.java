/*
 * Drives ShelfDataManager against a local ReaderServer and checks both the local shelf and the
 * server's JSON. Before each test a fresh server starts, a user signs in, and the test waits until
 * AccountPermissionManager has finished refreshing with identity "1". After each test the server
 * stops. Each local change is checked at once. The test then polls with AppHost.waitFor until the
 * book's netState returns to 0, or the book disappears, which marks the queued change as sent and
 * accepted. Finally it reads the server's shelf to confirm the change.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShelfDataManagerTest {
    /**
     * Static so the helpers below can reach it, but replaced before each test, so a test only sees
     * the shelf its own server started with.
     */
    private static ReaderServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** each test a new server, as the tests change its shelf */
    @Before
    public void loginReader() throws Exception {
        server = new ReaderServer().serve();
        User user = ReaderServer.signIn();
        // Permissions are loaded in the background; the wait below polls the refreshing flag for
        // up to ten seconds so no test starts while they are still changing.
        AccountPermissionManager.getInstance().updateNetPermission(user.getId(), user.getTenantId());
        AppHost.waitFor(() -> !AccountPermissionManager.getInstance().refreshing, 10_000);
        // The tests assume identity "1", under which an added book is uploaded; the second test
        // switches to "2" to leave a book in the not-uploaded state 1.
        assertEquals("1", AccountPermissionManager.getInstance().identityType());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray serverBooks() {
        // Reads the books of the first user's shelf straight out of the server's data, so
        // assertions see what the server stored and the merge test can edit it before the next
        // sync.
        return server.data.getJSONArray("users").getJSONObject(0).getJSONObject("shelf").getJSONArray("books");
    }

    private static boolean onServer(String bookId) {
        // Matches on bookId only; the version is not compared.
        for (Object o : serverBooks()) {
            if (bookId.equals(((JSONObject) o).getString("bookId"))) return true;
        }
        return false;
    }

    @Test
    public void addedAndDeletedBooksReachTheServer() throws Exception {
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        ShelfBook book = new ShelfBook();
        book.setBookId("b2002");
        book.setBookVersion("1");
        book.setBookName("Second Book");
        // addShelf writes the book locally first, so isShelf is true before any network call has
        // finished.
        shelf.addShelf(book);
        assertTrue(shelf.isShelf("b2002", "1"));
        // netState 0 marks that the upload has been accepted; until then the book carries a
        // pending state.
        AppHost.waitFor(() -> shelf.queryShelf_book("b2002", "1").getNetState() == 0, 10_000);
        assertTrue(onServer("b2002"));
        // The id is read after the server has answered, and the test expects it to be 5001 or
        // above.
        assertTrue(shelf.queryShelf_book("b2002", "1").getId() >= 5001);

        // Deleting hides the book from isShelf at once but keeps the record until the server
        // confirms; only then does queryShelf_book return null.
        shelf.deleteShelf_book_send(shelf.queryShelf_book("b2002", "1"));
        assertFalse(shelf.isShelf("b2002", "1"));
        AppHost.waitFor(() -> shelf.queryShelf_book("b2002", "1") == null, 10_000);
        assertFalse(onServer("b2002"));
    }

    @Test
    public void bookNeverUploadedIsDroppedLocallyAndTopToggleCancels() throws Exception {
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        // Under identity "2" the add is stored with netState 1 and, as the end of this test shows,
        // never reaches the server.
        AccountPermissionManager.getInstance().permission.setIdentity("2");
        ShelfBook book = new ShelfBook();
        book.setBookId("b3003");
        book.setBookVersion("1");
        shelf.addShelf(book);
        ShelfBook stored = shelf.queryShelf_book("b3003", "1");
        assertEquals(1, stored.getNetState());

        AccountPermissionManager.getInstance().permission.setIdentity("1");
        java.util.List<com.selmero.reader.model.bean.IShelItem> items = new java.util.ArrayList<>();
        items.add(stored);
        // Forcing netState 0 makes the book look fully synced, so the toggle below starts from no
        // pending change.
        stored.setNetState(0);
        // Setting top marks the pending change as netState 4; setting it back before anything is
        // sent clears the mark, back to 0.
        shelf.updateShelf_item_top_send(true, items);
        assertEquals(4, stored.getNetState());
        shelf.updateShelf_item_top_send(false, items);
        assertEquals(0, stored.getNetState());

        // A book still in state 1 was never uploaded, so deleting it removes the record locally at
        // once with nothing to send.
        stored.setNetState(1);
        shelf.deleteShelf_book_send(stored);
        assertNull(shelf.queryShelf_book("b3003", "1"));
        assertFalse(onServer("b3003"));
    }

    @Test
    public void serverShelfMergesByVersionAndUpdateTime() throws Exception {
        // updated[0] records that showView ran and updated[1] carries its Boolean, which tells
        // whether the sync changed the local shelf; showError does nothing, so a failed fetch only
        // shows as the wait running out.
        boolean[] updated = new boolean[2];
        Fetcher.OnFetchFinishListener<Boolean> listener = new Fetcher.OnFetchFinishListener<Boolean>() {
            @Override
            public void showError(int errorCode, String errorInfo) {
            }

            @Override
            public void showView(Boolean update, boolean isCache) {
                updated[0] = true;
                updated[1] = update;
            }
        };
        Shelf.requestShelfData_thread(listener);
        AppHost.waitFor(() -> updated[0], 10_000);
        // The first sync reports an update, stores b1001 from the server and takes the server's
        // synckey 1.
        assertTrue(updated[1]);
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        assertEquals("The First Book", shelf.queryShelf_book("b1001", "1").getBookName());
        assertEquals(1, UserDataManager.getInstance().getSyncKey());

        // Renaming the book, giving it a fresh updatedTime and raising synckey to "2" makes the
        // next sync see a newer shelf; the book is expected to be replaced in place, leaving one
        // book in queryShelf_books(0).
        JSONObject serverBook = serverBooks().getJSONObject(0);
        serverBook.put("bookName", "The First Book, revised");
        serverBook.put("updatedTime", System.currentTimeMillis());
        server.data.getJSONArray("users").getJSONObject(0).getJSONObject("shelf").put("synckey", "2");
        updated[0] = false;
        Shelf.requestShelfData_thread(listener);
        AppHost.waitFor(() -> updated[0], 10_000);
        assertEquals("The First Book, revised", shelf.queryShelf_book("b1001", "1").getBookName());
        assertEquals(1, shelf.queryShelf_books(0).size());

        // A third sync with synckey still "2" finds nothing new, so showView reports false.
        updated[0] = false;
        Shelf.requestShelfData_thread(listener);
        AppHost.waitFor(() -> updated[0], 10_000);
        assertFalse(updated[1]);
    }

    @Test
    public void queuedTopSecretAndRenameChangesLeaveTheQueueOnceTheServerTakesThem() throws Exception {
        // Seeds the server with group 7001 so the first sync brings it into the local store before
        // it is renamed.
        JSONArray archives = server.data.getJSONArray("users").getJSONObject(0).getJSONObject("shelf").getJSONArray("archives");
        archives.add(new JSONObject().fluentPut("archiveId", 7001).fluentPut("name", "Old Name"));
        boolean[] synced = new boolean[1];
        Shelf.requestShelfData_thread(new Fetcher.OnFetchFinishListener<Boolean>() {
            @Override
            public void showView(Boolean update, boolean isCache) {
                synced[0] = true;
            }
        });
        AppHost.waitFor(() -> synced[0], 10_000);
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        ShelfBook book = shelf.queryShelf_book("b1001", "1");
        // The top change is queued as netState 4 and cleared to 0 once the server has set isTop.
        shelf.updateShelf_item_top_send(true, new java.util.ArrayList<>(java.util.Collections.singletonList(book)));
        assertEquals(4, shelf.queryShelf_book("b1001", "1").getNetState());
        AppHost.waitFor(() -> shelf.queryShelf_book("b1001", "1").getNetState() == 0, 10_000);
        assertTrue(serverBooks().getJSONObject(0).getBooleanValue("isTop"));

        // Visibility 2 is queued as netState 32; after the server accepts it, both the server's
        // readVisible and the local copy hold 2.
        shelf.updateShelf_book_private_send(2, java.util.Collections.singletonList(shelf.queryShelf_book("b1001", "1")));
        assertEquals(32, shelf.queryShelf_book("b1001", "1").getNetState());
        AppHost.waitFor(() -> shelf.queryShelf_book("b1001", "1").getNetState() == 0, 10_000);
        assertEquals(2, serverBooks().getJSONObject(0).getIntValue("readVisible"));
        assertEquals(2, shelf.queryShelf_book("b1001", "1").getReadVisible());

        // Checked in two steps: first the server's archive takes the new name, then the local
        // group's netState returns to 0, after which its local name is read.
        shelf.editShelf_group_name_send(shelf.queryShelf_group(7001L), "New Name");
        AppHost.waitFor(() -> "New Name".equals(archives.getJSONObject(0).getString("name")), 10_000);
        AppHost.waitFor(() -> shelf.queryShelf_group(7001L).getNetState() == 0, 10_000);
        assertEquals("New Name", shelf.queryShelf_group(7001L).getName());
    }
}
