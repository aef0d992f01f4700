/*
 * Covers the reading data kept by the dao managers. Reading minutes are stored per book and chain,
 * then reported to the server and cleared locally. A tourist's records, marks and comment profile
 * pass to the account that signs in. Progress is merged between a shelf book and its read record
 * by update time. Note pages are matched by rotation and unlinked from their note. The managers
 * are singletons, so each test drops them all first. The signed-in case uses AppHost.waitFor to
 * wait on the server and on the permission refresh.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.util.ReaderTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderDataManagerTest {
    /**
     * One server serves the whole class; it starts before the first test and stops after the last.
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

    @Before
    public void reset() {
        // Every manager singleton is dropped, so that each test gets new instances.
        DaoManager.instance = null;
        UserDataManager.instance = null;
        AccountPermissionManager.instance = null;
        ShelfDataManager.instance = null;
        ReaderDataManager.instance = null;
        ReaderTimeOrProgressManager.instance = null;
        NoteManager.instance = null;
    }

    private static void user(long id) {
        User user = new User();
        user.setId(id);
        UserDataManager.getInstance().setCurrentUser(user);
    }

    @Test
    public void readingMinutesAreStoredThenReportedAndCleared() throws Exception {
        User user = ReaderServer.signIn();
        // The permissions of the signed-in user and tenant load first; waitFor returns once no
        // refresh is running, within 10 s.
        AccountPermissionManager.getInstance().updateNetPermission(user.getId(), user.getTenantId());
        AppHost.waitFor(() -> !AccountPermissionManager.getInstance().refreshing, 10_000);

        ReaderTimeUtils.getInstance().start("1001", "1", "epub", 1, "");
        // Recording has begun once book 1001 shows one locally stored minute.
        AppHost.waitFor(() -> ReaderTimeUtils.GetBookLocalReadDurations("1001", "1", "epub") == 1, 10_000);
        ReaderTimeUtils.getInstance().end();
        // end reports the time. The server's first user gains a readingTime list naming the book
        // and today's date, and the local minutes then drop to 0.
        AppHost.waitFor(() -> server.data.getJSONArray("users").getJSONObject(0).containsKey("readingTime"), 10_000);
        JSONArray sent = server.data.getJSONArray("users").getJSONObject(0).getJSONArray("readingTime");
        assertEquals("1001", sent.getJSONObject(0).getString("bookId"));
        assertEquals(ReaderTimeUtils.currentDate(), sent.getJSONObject(0).getString("date"));
        AppHost.waitFor(() -> ReaderTimeUtils.GetBookLocalReadDurations("1001", "1", "epub") == 0, 10_000);
    }

    @Test
    public void eachChainCountsItsMinutesAndARewrittenDayReplacesTheOld() {
        user(11L);
        // Minute buffers of date_minute_threshold bytes: first gets minutes 600 and 601, second
        // gets 601 and 1439.
        byte[] first = new byte[ReaderTimeUtils.date_minute_threshold];
        byte[] second = new byte[ReaderTimeUtils.date_minute_threshold];
        ReaderTimeUtils.calculationToSave(first, 600);
        ReaderTimeUtils.calculationToSave(first, 601);
        ReaderTimeUtils.calculationToSave(second, 601);
        ReaderTimeUtils.calculationToSave(second, 1439);
        ReaderTimeOrProgressManager times = ReaderTimeOrProgressManager.getInstance();
        // Chains a and b are stored for the same book and day.
        times.insertReaderTimeOrProgress("1001", "epub", "1", "a", "2026-12-01", 2,
                android.util.Base64.encodeToString(first, android.util.Base64.NO_WRAP), 1, 0L);
        times.insertReaderTimeOrProgress("1001", "epub", "1", "b", "2026-12-01", 2,
                android.util.Base64.encodeToString(second, android.util.Base64.NO_WRAP), 1, 0L);
        // Minutes are counted per chain, so minute 601 counts once in each: 2 + 2 = 4.
        assertEquals(4, ReaderTimeUtils.GetBookLocalReadDurations("1001", "1", "epub"));
        byte[] third = new byte[ReaderTimeUtils.date_minute_threshold];
        ReaderTimeUtils.calculationToSave(third, 0);
        // Rewriting chain a for that day with only minute 0 replaces its two old minutes: 1 + 2 =
        // 3.
        times.insertReaderTimeOrProgress("1001", "epub", "1", "a", "2026-12-01", 1,
                android.util.Base64.encodeToString(third, android.util.Base64.NO_WRAP), 1, 0L);
        assertEquals(3, ReaderTimeUtils.GetBookLocalReadDurations("1001", "1", "epub"));
    }

    @Test
    public void touristRecordsAndMarksMoveToTheAccountThatSignsIn() {
        // User 20001 reads as a tourist and leaves a read record at chapter c3 with progress 0.3,
        // a mark on c3 and a comment profile.
        user(20001L);
        ReaderDataManager reader = ReaderDataManager.getInstance();
        reader.insertReadRecord_book("b1", "Book", "epub", "1", 0, 100, null, "c3", "1.0", "Ch 3", 4, 5, "0.3", "");
        Chapter_Sign sign = new Chapter_Sign();
        sign.setCommentUserId(20001L);
        sign.setBookId("b1");
        sign.setBookVersion("1");
        sign.setChapterId("c3");
        sign.setChapterVersion("1.0");
        sign.setType(1);
        reader.insertOrReplace(sign);
        reader.updateComment(20001L, "Guest", "avatar.png");

        user(10001L);
        // Records are kept per user, so 10001 sees nothing until the sync moves them.
        assertNull(reader.queryReaderRecord("b1", "epub", "1"));
        reader.syncOtherUserToCurrentUser(20001L);
        ReadRecord_Book moved = reader.queryReaderRecord("b1", "epub", "1");
        assertEquals("c3", moved.getChapterId());
        assertEquals("0.3", moved.getProgress());
        // The moved mark and the comment profile now carry user 10001.
        assertEquals(10001L, (long) reader.queryBookSigns_type("b1", "1", 1).get(1).getCommentUserId());
        assertEquals("Guest", reader.commentUserDao.load(10001L).getNickName());
        assertEquals("avatar.png", reader.commentUserDao.load(10001L).getAvatar());
    }

    @Test
    public void newerSideWinsBetweenShelfAndReadRecord() {
        user(11L);
        ReaderDataManager reader = ReaderDataManager.getInstance();
        // The returned record's time is the reference for the two shelf copies below.
        ReadRecord_Book record = reader.insertReadRecord_book(false, "b1", "Book", "epub", "1", 0, 100, null, "c3",
                "1.0", "Ch 3", 4, 5, "0.3", "");
        ShelfBook older = new ShelfBook();
        older.setBookId("b1");
        older.setBookType("epub");
        older.setBookVersion("1");
        older.setChapterId("c1");
        older.setProgress("0.1");
        older.setUpdateTime(record.getTime() - 1000);
        // The shelf copy is 1 s older than the record, so the shelf takes the record's chapter and
        // progress and the record stays as it was.
        reader.syncBookProgress(older);
        assertEquals("c3", older.getChapterId());
        assertEquals("0.3", reader.queryReaderRecord("b1", "epub", "1").getProgress());

        ShelfBook newer = new ShelfBook();
        newer.setBookId("b1");
        newer.setBookType("epub");
        newer.setBookVersion("1");
        newer.setChapterId("c9");
        newer.setProgress("0.9");
        newer.setUpdateTime(record.getTime() + 1000);
        // This copy is 1 s newer, so the record takes c9 and 0.9. The session is cleared before
        // the values are read back.
        reader.syncBookProgress(newer);
        DaoManager.getInstance().clear();
        assertEquals("c9", reader.queryReaderRecord("b1", "epub", "1").getChapterId());
        assertEquals("0.9", reader.queryReaderRecord("b1", "epub", "1").getProgress());
    }

    @Test
    public void notePageFoundInEitherRotationOfItsAxisAndRemovedFromItsNote() {
        NoteManager notes = NoteManager.getInstance();
        Note note = new Note();
        note.setNoteId(77L);
        note.setBookId("b1");
        note.setPageNoteId(new ArrayList<>(Arrays.asList(1L, 2L)));
        notes.insert(note);
        NotePageConfig page = new NotePageConfig();
        page.setNoteId(77L);
        page.setNotePageId(2L);
        // Stored with rotation 2.
        page.setRotation(2);
        page.setChapterId("c1");
        page.setChapterVersion("g");
        page.setStartParagraph(1);
        page.setEndParagraph(3);
        notes.insert(page);

        // A query with rotation 0 finds the page and one with 1 does not, so 0 and 2 count as the
        // same axis.
        assertNotNull(notes.queryNotePageConfig(77L, 0, "c1", "g", 1, 0, 3, 0));
        assertNull(notes.queryNotePageConfig(77L, 1, "c1", "g", 1, 0, 3, 0));
        // Deleting the page also drops its id 2 from note 77's page list, leaving only 1.
        notes.deleteNotePageConfig(notes.queryNotePageConfig(77L, 2L));
        DaoManager.getInstance().clear();
        assertEquals(Arrays.asList(1L), notes.queryNote(77L).getPageNoteId());
        assertNull(notes.queryNotePageConfig(77L, 2L));
    }
}
