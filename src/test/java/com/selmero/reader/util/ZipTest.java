/*
 * Builds small zip files in a temporary folder and checks several things: Zip's reading of single
 * entries and entry names, its extraction by name prefix, and StorageCapacityUtils' size totals.
 * The extraction test also checks that an entry whose name climbs out with .. is not written
 * outside the target folder. zip takes alternating name and text arguments and writes each pair as
 * one UTF-8 entry.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments must come in name, text pairs; with an odd count namesAndTexts[i + 1] runs past
     * the end of the array.
     */
    private File zip(String... namesAndTexts) throws Exception {
        // Every call uses the same file name, so it can run at most once per test, because
        // TemporaryFolder.newFile throws for an existing file.
        File file = tmp.newFile("book.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void entriesAreReadAndExtractedButNeverOutsideTheTarget() throws Exception {
        File book = zip("assets/plugin.meta", "{\"version\":3}",
                "OEBPS/ch1.html", "<p>one</p>",
                "OEBPS/../../escape.html", "bad");

        assertEquals("{\"version\":3}", Zip.unzipFileStringByRegForPlug(book.getPath(), "assets/plugin.meta"));
        // An absent entry gives null rather than an exception.
        assertNull(Zip.unzipFileStringByRegForPlug(book.getPath(), "assets/missing"));

        File chapters = tmp.newFolder("chapters");
        // Entries starting with OEBPS/ are extracted under the target with their full path, so
        // ch1.html lands in chapters/OEBPS.
        assertTrue(Zip.unzipFileByRegForPlug(book.getPath(), chapters.getPath() + "/", "OEBPS/", null));
        assertEquals("<p>one</p>", new String(Files.readAllBytes(new File(chapters, "OEBPS/ch1.html").toPath()), StandardCharsets.UTF_8));
        // chapters/OEBPS/../../escape.html would resolve to the temporary root; the folder above
        // the root is checked too.
        assertFalse(new File(tmp.getRoot(), "escape.html").exists());
        assertFalse(new File(chapters.getParentFile().getParentFile(), "escape.html").exists());
    }

    @Test
    public void entryNamesOfAGoodZip() throws Exception {
        File book = zip("mimetype", "application/epub+zip", "OEBPS/ch1.html", "<p>one</p>");
        assertEquals(Arrays.asList("mimetype", "OEBPS/ch1.html"), Zip.getEntriesNames(book));
    }

    @Test
    public void uncompressedSizeOrAnEstimate() throws Exception {
        File book = zip("a.txt", "12345", "dir/b.txt", "1234567890");
        // The total is the sum of the entries' uncompressed sizes: 5 + 10 = 15 bytes.
        assertEquals(15L, StorageCapacityUtils.calculateUncompressedTotalSize(book.getPath()));

        File notZip = tmp.newFile("plain.bin");
        Files.write(notZip.toPath(), new byte[100]);
        // For a file that is not a zip the second method still returns a figure, 130 for these 100
        // bytes.
        assertEquals(130L, StorageCapacityUtils.calculateUncompressedTotalSize2(notZip));
        // A missing file gives -1.
        assertEquals(-1L, StorageCapacityUtils.calculateUncompressedTotalSize(new File(tmp.getRoot(), "none.zip").getPath()));
    }
}
