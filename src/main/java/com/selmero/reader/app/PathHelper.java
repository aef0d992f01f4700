/*
 * Builds the string paths the reader uses on disk: book folders and their chapter, image,
 * catalogue and summary files, notes, fonts, logs, caches and plugins. Most getters call init,
 * which resolves the app-specific external files and cache directories once into static base paths
 * and creates a fixed set of folders plus a .nomedia file in the books folder. If the external
 * files directory is unavailable, init returns without marking itself done, so the next call tries
 * again. A few getters build on SdcardUtil's storage directory or AppPaths instead and never call
 * init.
 */
package com.selmero.reader.app;

import android.annotation.SuppressLint;

import app.plugin.AppPaths;

import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.SdcardUtil;

import java.io.File;
import java.io.IOException;

@SuppressLint("SdCardPath")
public class PathHelper {

    /**
     * Absolute path with no trailing separator, set by init; the getters below add the "/"
     * themselves.
     */
    public static String BOOK_BASE_PATH;
    public static String BOOK_BASE_CACHE_PATH;
    /**
     * Entry names inside an EPUB-style package (OEBPS), and the catalogue file name appended by
     * getBookCatalogueFile.
     */
    public static String SOURCE_CATALOGUE_TAG = "OEBPS/toc.ncx";
    public static String CATALOGUE_TAG = "/toc";
    public static String SOURCE_CHAPTER_TAG = "OEBPS/Text";
    public static String SOURCE_IMAGE_TAG = "OEBPS/Images";
    public static final String FOLDER_NAME = "meta";


    private static volatile boolean isInit = false;

    /**
     * Built from SdcardUtil's storage directory, not the external files base, and does not call
     * init.
     */
    public static String getBookDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/books/";
    }

    public static String getExternalBookDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/externalBooks/";
    }

    public static String getApkDownloadPath() {
        init();
        return BOOK_BASE_PATH + "/apk/";
    }

    public static String getInnerBookDir() {
        init();
        return BOOK_BASE_PATH + "/" + FOLDER_NAME + "/books/";
    }

    public static String getCloudCachePath() {
        // Built from the package name under /data/data, independent of init.
        return "/data/data/" + APP.getPackageName() + "/" + "cache" + "/cloudCache";
    }

    /**
     * 日志文件夹
     */
    public static String getLogDirs() {
        init();
        return BOOK_BASE_PATH + "/logs/";
    }

    /**
     * 图片缓存路径
     */
    public static String getImageSaveDir() {
        return SdcardUtil.getStorageDir() + PathHelper.FOLDER_NAME + File.separator + "saveImage" + File.separator;
    }

    /**
     * 图片缓存路径
     */
    public static String getImageSaveDirs() {
        // Does not call init, so it reads BOOK_BASE_CACHE_PATH as whatever init has set so far.
        return BOOK_BASE_CACHE_PATH + "/saveImage/";
    }

    /**
     * 笔记缓存路径
     */
    public static String getNoteDirs() {
        init();
        return BOOK_BASE_PATH + "/note/";
    }

    /**
     * 笔记缓存路径
     */
    public static String getNoteDirs(long catalogId) {
        // Example: catalogId 42 gives BOOK_BASE_PATH + "/note/42/".
        return getNoteDirs() + catalogId + "/";
    }

    /**
     * 书籍笔记缓存路径: one folder per book, then one per note
     */
    public static String getBookNoteDirs(String bookId, long noteId) {
        // Example: bookId "b1", noteId 7 gives BOOK_BASE_PATH + "/note/b1/7/".
        return getNoteDirs() + bookId + "/" + noteId + "/";
    }

    public static String getBookStopImage() {
        init();
        return BOOK_BASE_PATH + "/stop/";
    }

    /**
     * 获取屏保图片文件夹
     */
    public static String getScreensaverPath() {
        init();
        return BOOK_BASE_PATH + "/screensaver/";
    }


    /**
     * 获取保存字体的文件夹
     */
    public static String getFontDirs() {
        init();
        return BOOK_BASE_PATH + "/font/";
    }


    public static void init() {
        if (isInit) {
            return;
        }
        // getExternalFilesDir("") returns null when external storage is not available; in that
        // case the base paths stay unset.
        File externalFilesDir = APP.getContext().getExternalFilesDir("");
        if (externalFilesDir == null) {
            return;
        }
        // Set before the getters below run, because each of them calls init again; with the flag
        // already true those nested calls return at once.
        isInit = true;
        BOOK_BASE_PATH = externalFilesDir.getAbsolutePath();
        BOOK_BASE_CACHE_PATH = APP.getContext().getExternalCacheDir().getAbsolutePath();
        FileUtil.createDir(getLogDirs());
        FileUtil.createDir(getFontDirs());
        FileUtil.createDir(getNoteDirs());

        FileUtil.createDir(getBookStopImage());
        FileUtil.createDir(getDexCacheParentDirectPath());
        FileUtil.createDir(getMetaBookDir());

        // A .nomedia file tells Android's media scanner to skip this folder; if creating it fails,
        // the error is only printed.
        File nomedia = new File(getMetaBookDir(), ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    public static boolean isInit() {
        return isInit;
    }

    public static String getWebViewCacheDir() {
        // Depends on BOOK_BASE_CACHE_PATH, which has no trailing separator, so one is placed
        // between the two parts.
        init();
        return getExternalCacheDir() + File.separator + "webview" + File.separator;
    }

    public static String getMetaBookDir() {
        init();
        // Example: BOOK_BASE_PATH "/x" gives "/x/Books/".
        return BOOK_BASE_PATH + File.separator + "Books" + File.separator;
    }

    public static String getExternalCacheDir() {
        return BOOK_BASE_CACHE_PATH;
    }


    public static String getImageDIRPath(String bookId) {
        return getBookPath(bookId) + "/Images";
    }

    public static String getChapterDIRPath(String bookId) {
        return getBookPath(bookId) + "/Chapter";
    }

    public static String getBookSourcePath(String bookId) {
        return getBookPath(bookId) + "/Source";
    }

    /**
     * 获取缓存保存位置
     */
    public static String getBookCachePath(String catalogue) {
        return getBookPath(catalogue) + "/Cache";
    }

    public static String getBookCatalogueFile(String catalogue) {
        return getBookPath(catalogue) + "/Catalogue" + CATALOGUE_TAG;
    }

    public static String getBookCataloguePath(String catalogue) {
        return getBookPath(catalogue) + "/Catalogue";
    }


    /**
     * No trailing separator, so the derived paths add "/" themselves: bookId "123" gives
     * base/Books/123, and getChapterPath("123", "c1", "html") gives
     * base/Books/123/Chapter/c1.html.
     */
    public static String getBookPath(String bookId) {
        init();
        return getMetaBookDir() + bookId;
    }

    public static String getBookInfoFile(String bookId) {
        return getBookPath(bookId) + "/info";
    }

    public static String getCertificate(String bookId) {
        return getBookPath(bookId) + "/.c";
    }

    public static String getBookAiSummaryFile(String catalogue) {
        return getBookPath(catalogue) + "/" + "aiSummary";
    }

    public static String getBookAiOutlineFile(String catalogue) {
        return getBookPath(catalogue) + "/" + "aiOutline";
    }

    public static String getBookAiIntroductionFile(String catalogue) {
        return getBookPath(catalogue) + "/" + "aiIntroduction";
    }

    public static String getChapterPath(String bookId, String fileName) {
        return getBookPath(bookId) + "/Chapter/" + fileName;
    }

    public static String getChapterPath(String bookId, String fileName, String tag) {
        return getBookPath(bookId) + "/Chapter/" + fileName + "." + tag;
    }

    public static String getChapterImgDIRPath(String catalogueId) {
        // Example: catalogueId "9" gives base/Books/9/Chapter/images/.
        return getChapterDIRPath(catalogueId) + File.separator + "images" + File.separator;
    }

    /**
     * 临时文件地址
     */
    public static String createTmpPathName(String path) {
        return path + ".tmp";
    }

    /**
     * 判断是否是内部书籍
     */
    public static boolean isInternalBook(String path) {
        if (path == null) {
            return false;
        }
        // Judged by path prefix alone: only paths under /data/data/ count as internal.
        return path.startsWith("/data/data/");
    }

    /**
     * dex缓存路径
     */
    public static String getDexCacheParentDirectPath() {
        // init also creates this directory on its first successful run.
        return AppPaths.getDalvikCacheDir();
    }

    public static String getInsidePluginPath() {
        return AppPaths.getPluginDir();
    }

    public static String getPluginBaseDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + File.separator + "plugins/";
    }
}
