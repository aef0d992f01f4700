/*
 * Covers three ways books enter the app: built-in packages placed in the book directory, an
 * external EPUB split into chapters, and files from a USB mount imported onto the shelf. Helpers
 * write a zip from name and content pairs, and an EPUB with one section per title. A
 * TemporaryFolder stands for the USB drive. The ExternalImportManager update mark is reset before
 * and after each test, so isUpdate starts false.
 */
package com.selmero.reader.data.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.inner.LocalEpubAnalysis;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalImportManagerTest {
    @Rule
    public TemporaryFolder usb = new TemporaryFolder();

    @Before
    @After
    public void reset() {
        ExternalImportManager.getInstance().resetUpdateMark();
    }

    /**
     * Arguments alternate entry name and entry text, written as UTF-8; an odd count makes the last
     * name read past the array.
     */
    private static void zip(File file, String... nameAndContent) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < nameAndContent.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndContent[i]));
                out.write(nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Builds an EPUB titled "Small Epub" whose section i is ch<i>.html, with the given title in
     * its head and the text "Text i" in its body.
     */
    private static File epub(File file, String... chapterTitles) throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("Small Epub");
        for (int i = 0; i < chapterTitles.length; i++) {
            String html = "<html><head><title>" + chapterTitles[i] + "</title></head><body><p>Text " + i
                    + "</p></body></html>";
            book.addSection(chapterTitles[i], new Resource(html.getBytes(StandardCharsets.UTF_8), "ch" + i + ".html"));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }
        return file;
    }

    @Test
    public void builtInBooksAndGroupsAreImportedFromTheBookDirectory() throws Exception {
        String dir = PathHelper.getBookDir();
        String info = "{\"info\":{\"id\":\"501\",\"name\":\"Inner Book\",\"authors\":\"A. Writer\",\"bookType\":\"epub\","
                + "\"version\":\"1\"},\"chapter\":[{\"id\":\"c1\",\"name\":\"One\",\"pathStr\":\"c1.html\"}],"
                + "\"toc\":[{\"id\":\"c1\",\"name\":\"One\"}]}";
        // A package named after book id 501 holds BookInfo.json, the chapter file it lists and a
        // cover; group.json then assigns book 501 to group 9, named Classics.
        zip(new File(dir, "501.yymeta"), "BookInfo.json", info, "c1.html", "<p>one</p>", "cover.png", "png");
        Files.write(new File(dir, "group.json").toPath(),
                "[{\"id\":9,\"name\":\"Classics\",\"bIds\":[\"501\"]}]".getBytes(StandardCharsets.UTF_8));
        // scanning reports true while such a package waits in the book directory.
        assertTrue(ExternalImportManager.getInstance().scanning());

        // Importing copies the info into InnerDataManager, takes archiveId 9 from group.json and
        // writes chapter c1 to its chapter path. It also writes a catalogue with c1 first, then
        // deletes the package, so scanning turns false.
        ExternalImportManager.getInstance().importInnerBooks();
        InnerBook book = InnerDataManager.getInstance().queryBook_bookId("501");
        assertEquals("Inner Book", book.getBookName());
        assertEquals("A. Writer", book.getBookAuthors());
        assertEquals(9, book.getArchiveId());
        assertEquals("Classics", InnerDataManager.getInstance().queryGroup_groupId(9).getName());
        assertEquals("<p>one</p>", new String(Files.readAllBytes(
                new File(PathHelper.getChapterPath("501", "c1", "epub")).toPath()), StandardCharsets.UTF_8));
        JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(
                new File(PathHelper.getBookCatalogueFile("501")).toPath()), StandardCharsets.UTF_8));
        assertEquals("c1", catalogue.getJSONArray("chapters").getJSONObject(0).getString("id"));
        assertFalse(new File(dir, "501.yymeta").exists());
        assertFalse(ExternalImportManager.getInstance().scanning());
        assertFalse(ExternalImportManager.getInstance().isUpdate());
    }

    @Test
    public void externalEpubIsSplitIntoOneEpubPerChapterWithItsToc() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("e1");
        // Source 3 is the value the USB import below also stores for external files.
        book.setBookSource(3);
        book.setFilePath(epub(usb.newFile("small.epub"), "Opening", "Middle").getPath());
        // loadChapters writes one EPUB per chapter into the book's Chapter directory, two here,
        // plus a toc file in its catalogue path; operateState 0 is expected once it has finished.
        LocalEpubAnalysis.loadChapters(book);
        assertEquals(0, book.getOperateState());
        File[] parts = new File(PathHelper.getBookPath("e1"), "Chapter").listFiles();
        assertEquals(2, parts.length);
        JSONObject toc = JSON.parseObject(new String(Files.readAllBytes(
                new File(PathHelper.getBookCataloguePath("e1") + "/toc").toPath()), StandardCharsets.UTF_8));
        assertEquals("Middle", toc.getJSONArray("chapters").getJSONObject(1).getString("name"));
        // The toc chains chapters: the first one's nextId is the second one's id.
        assertEquals(toc.getJSONArray("chapters").getJSONObject(1).getString("id"),
                toc.getJSONArray("chapters").getJSONObject(0).getString("nextId"));

    }

    @Test
    public void usbInsertionReachesListenersAndItsEpubsLandOnTheShelfOnce() throws Exception {
        List<Uri> seen = new ArrayList<>();
        // Kept in a variable so the same listener object can be unregistered later.
        UsbInsertionManager.UsbInsertionListener first = seen::add;
        UsbInsertionManager.getInstance().registerListener(first);
        Uri mounted = Uri.fromFile(usb.getRoot());
        // call hands the mount Uri to the registered listener.
        UsbInsertionManager.getInstance().call(mounted);
        assertEquals(Collections.singletonList(mounted), seen);
        List<Uri> late = new ArrayList<>();
        // A listener registered after the mount is given the last Uri at once.
        UsbInsertionManager.getInstance().registerListener(late::add);
        assertEquals(Collections.singletonList(mounted), late);
        UsbInsertionManager.getInstance().unregisterListener(first);
        // Once unregistered, the first listener is not called again, so its list stays at one
        // entry.
        UsbInsertionManager.getInstance().call(null);
        assertEquals(1, seen.size());

        File file = epub(usb.newFile("from-usb.epub"), "Only");
        ExternalImportManager manager = ExternalImportManager.getInstance();
        // Importing the same file twice succeeds both times but leaves one shelf book of source 3,
        // with version "1.0" and no update mark.
        assertTrue(manager.importExternalBooks(ExternalImportManager.epub_ext, Collections.singletonList(file), false, false));
        assertTrue(manager.importExternalBooks(ExternalImportManager.epub_ext, Collections.singletonList(file), false, false));
        ShelfBook book = ShelfDataManager.getInstance().queryShelf_book_filePath(file.getAbsolutePath());
        assertEquals(3, book.getBookSource());
        assertEquals("1.0", book.getBookVersion());
        assertEquals(1, ShelfDataManager.getInstance().queryShelf_book(3).size());
        assertFalse(manager.isUpdate());

        manager.importExternalBooks(ExternalImportManager.epub_ext, Collections.singletonList(file), false, false);
        ShelfDataManager.getInstance().deleteShelf_book_local(book);
        // Lookup by file path needs the exact path; a path with an extra character finds nothing.
        assertNull(ShelfDataManager.getInstance().queryShelf_book_filePath(file.getAbsolutePath() + "x"));
    }
}
