/*
 * Imports packaged books into per-book local storage, on two paths. Bundled packages (book source
 * 1 or 2, and InnerBook) carry BookInfo.json, an optional cover.png, an optional aiInfo.json and
 * pre-split chapter entries; these are copied out and a catalogue JSON is written. External EPUB
 * files (source 3) get an id from the MD5 of their path, and loadExternalEpub then uses epublib to
 * write each spine item as its own one-chapter EPUB and names it from the table of contents. For
 * bundled books, loadBookInfo runs before loadChapters: it fills the book id and caches the raw
 * BookInfo JSON in the translator field, which the bundled chapter loader reads and then clears.
 * All calls share the static thread pool and the static indexChapter probe object.
 */
package com.selmero.reader.inner;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.AiBookInfo;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.LocalBookInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.Zip;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.GuideReference;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.domain.Relator;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.ResourceReference;
import nl.siegmann.epublib.domain.Resources;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.domain.TitledResourceReference;
import nl.siegmann.epublib.epub.EpubReader;
import nl.siegmann.epublib.epub.EpubWriter;
import nl.siegmann.epublib.service.MediatypeService;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 内部内容书籍加载（本地EPUB文件）
 * <p>
 * Epub格式文件的解析与加载
 */
@SuppressWarnings("all")
public class LocalEpubAnalysis {
    /***
     * 版本号
     */
    static final String VERSION = "1.0";
    /**
     * 用于临时存储章节主键信息的章节对象
     */
    private static Chapter indexChapter = new Chapter();
    /**
     * 用于资源加载的默认线程池
     */
    private static ExecutorService loadPoll;

    /**
     * Drops every ".." segment instead of resolving it against its parent. For example,
     * "../Images/a.png" splits into ["..", "Images", "a.png"] and becomes "Images/a.png", and
     * "Text/../Images/a.png" becomes "Text/Images/a.png". A path with no "../" comes back
     * unchanged, so a trailing "a/.." is kept as it is. getStatic then looks the result up
     * directly and under the chapter's parent directories.
     */
    private static String collapsePathDots(String path) {
        if (!path.contains("../")) {
            return path;
        }
        String[] parts = path.split("/");
        List<String> collapsed = new ArrayList<>();
        for (String part : parts) {
            if (!part.equals("..")) {
                collapsed.add(part);
            }
        }
        StringBuilder newPath = new StringBuilder();
        for (int i = 0; i < collapsed.size(); i++) {
            newPath.append(collapsed.get(i));
            if (i < collapsed.size() - 1) {
                newPath.append('/');
            }
        }
        return newPath.toString();
    }

    /**
     * Builds a table-of-contents entry stamped with VERSION. preId and nextId stay unset; only
     * spine chapters built in loadExternalEpub get linked.
     */
    private static Chapter createChapter(String bookId, String id, String title, String href, String fragmentId) {
        Chapter chapter = new Chapter();
        chapter.setBookId(bookId);
        chapter.setVersion(VERSION);
        chapter.setName(title);
        chapter.setHref(href);
        chapter.setId(id);
        chapter.setFragmentId(fragmentId);
        return chapter;
    }

    /**
     * Joins authors whose relator is AUTHOR with single spaces, each written as
     * firstname·lastname, or as the last name alone when the first name is empty. First "A" and
     * last "B" gives "A·B". The switch has only a default branch, so every last name takes it.
     */
    private static String from(Metadata metada) {
        StringBuilder creatorInfo = new StringBuilder();
        List<Author> resource = metada.getAuthors();
        for (Author creator : resource) {
            if (creator.getRelator().equals(Relator.AUTHOR)) {
                switch (creator.getLastname()) {
                    default:
                        if (creatorInfo.length() > 0) {
                            creatorInfo.append(" ");
                        }
                        creatorInfo.append(creator.getFirstname());
                        creatorInfo.append(TextUtils.isEmpty(creator.getFirstname()) ? "" : "·");
                        creatorInfo.append(creator.getLastname());
                        break;
                }
            }
        }
        return creatorInfo.toString();
    }

    /***
     * 通过库来获取到目录的相对子目录
     * @param resource
     * @return
     */
    private static Set<String> getAbPath(Resource resource) {
        // Returns every directory prefix of the resource href, each ending in '/'.
        // "OEBPS/Text/ch1.xhtml" splits into three parts, and the loop stops before the file name,
        // giving {"OEBPS/", "OEBPS/Text/"}. An href with no '/' yields a set holding just that
        // file name.
        String[] pathParan = resource.getHref().split("/");
        Set<String> ab = new HashSet<>();
        if (pathParan.length > 1) {
            StringBuilder href = new StringBuilder();
            for (int i = 0; i < pathParan.length; i++) {
                //最后一个目录为文件名称
                if (i == (pathParan.length - 1)) {
                    break;
                }
                href.append(pathParan[i]);
                if (i < (pathParan.length - 1)) {
                    href.append('/');
                }
                ab.add(href.toString());
            }
        } else {
            ab.add(pathParan[0]);
        }
        return ab;
    }

    /**
     * Linear search for the first chapter whose href equals the given one exactly. It returns -1
     * for an empty or null href and for no match. loadExternalEpub calls it with spine hrefs
     * against TOC hrefs that have had their "#fragment" removed.
     */
    private static int indexOfHref(List<Chapter> list, String href) {
        if (TextUtils.isEmpty(href)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (href.equals(list.get(i).getHref())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cuts at the first dot, so "ch01.xhtml" gives "ch01" and "a.b.xhtml" gives "a". The result
     * becomes both the chapter's file name and its id. Two resource ids that share the text before
     * their first dot therefore map to the same output file, and the later one overwrites the
     * earlier.
     */
    private static String getFileName(String url) {
        if (url.contains(".")) {
            return url.substring(0, url.indexOf("."));
        }
        return url;
    }

    /***
     * 获取字符串的md5编码
     *
     * @param inStr
     * @return
     */
    private static String getMD5(String inStr) {
        // Returns "" for input that StringUtil.isEmptyNull rejects, and "" when the MD5 algorithm
        // is unavailable. Otherwise it digests the string's bytes in the platform default charset
        // and hex-encodes them into 32 characters. loadBookInfo uses it on the file path, so the
        // same path always gives the same book id, and a moved file gets a new one.
        if (StringUtil.isEmptyNull(inStr)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        return getString(md5Bytes);
    }

    /**
     * Creates the shared executor on first use. getStartPool returns the same instance.
     */
    public static ExecutorService getPool() {
        if (loadPoll == null) {
            initExecutorService();
        }
        return loadPoll;
    }

    /***
     * 解析HTML获取到资源路径
     * @param bytes
     * @return
     */
    private static Set<String> getSrc(byte[] bytes) {
        // Decodes the chapter markup as UTF-8 and parses it with Jsoup. It collects the href of
        // each link tag, every xlink:href attribute and every src attribute, passing each through
        // collapsePathDots. Empty values are dropped, and the set merges duplicates. The decode
        // can only throw UnsupportedEncodingException, an IOException, and in that case whatever
        // was gathered so far (an empty set) is returned.
        Set<String> href = new HashSet<>();
        try {
            String ct = new String(bytes, "UTF-8");
            Element document = Jsoup.parse(ct);
            ArrayList<Element> links = document.getElementsByTag("link");
            for (Element link : links) {
                //获取到link的文件路径，也就是常说的Href资源导入
                String url = collapsePathDots(link.attr("href"));
                if (!TextUtils.isEmpty(url)) {
                    href.add(url);
                }
            }
            ArrayList<Element> images = document.select("[xlink:href]");
            for (Element image : images) {
                String imageValue = collapsePathDots(image.attr("xlink:href"));
                if (!TextUtils.isEmpty(imageValue)) {
                    href.add(imageValue);
                }
            }
            ArrayList<Element> pngs = document.select("[src]");
            for (Element png : pngs) {
                String pngValue = collapsePathDots(png.attr("src"));
                if (!TextUtils.isEmpty(pngValue)) {
                    href.add(pngValue);
                }
            }
        } catch (IOException e) {
            // 不支持的编码
        }
        return href;
    }

    public static ExecutorService getStartPool() {
        if (loadPoll == null) {
            initExecutorService();
        }
        return loadPoll;
    }

    /***
     * 静态指定URL源路径加载
     *
     * @param href
     * @param src
     * @param bitmapCache
     * @param allCache
     */
    public static void getStatic(Set<String> href, Resource src, Resources bitmapCache, Resources allCache) {
        // Resolves each referenced path against the full book's resources and copies any match
        // into the per-chapter set. It tries the exact href first, then each parent-directory
        // prefix from getAbPath. For chapter "OEBPS/Text/ch1.xhtml" and url "Styles/a.css", it
        // tries "Styles/a.css", then "OEBPS/Styles/a.css" or "OEBPS/Text/Styles/a.css". Because
        // the prefixes sit in a HashSet, the order of those later tries is unspecified, and the
        // first hit wins. TTF, OpenType and WOFF fonts are never added; a resource with no media
        // type is added.
        if (href.size() > 0) {
            Set<String> ab = getAbPath(src);
            for (String url : href) {
                Resource lruBitmapCache = null;
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                lruBitmapCache = allCache.getByHref(url);
                if (lruBitmapCache == null) {
                    if (ab != null && ab.size() > 0) {
                        for (String ab1 : ab) {
                            //拼接一个子相对目录去获取
                            lruBitmapCache = allCache.getByHref(ab1 + url);
                            if (lruBitmapCache != null) {
                                break;
                            }
                        }
                    }
                }
                if (lruBitmapCache != null) {
                    // Fonts are left out of the per-chapter package. Anything with a null media
                    // type passes this test and is kept.
                    if (lruBitmapCache.getMediaType() == null || !(lruBitmapCache.getMediaType().equals(MediatypeService.TTF) || lruBitmapCache.getMediaType().equals(MediatypeService.OPENTYPE) || lruBitmapCache.getMediaType().equals(MediatypeService.WOFF))) {
                        bitmapCache.add(lruBitmapCache);
                    }
                }
            }
        }
    }

    /***
     * 摘要转十六进制字符串
     * @param digest
     * @return
     */
    private static String getString(byte[] digest) {
        // Formats each byte as two lowercase hex digits. The Formatter maps a negative byte such
        // as -1 to "ff", so a 16-byte digest always gives 32 characters.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            stringBuffer.append(String.format("%02x", digest[i]));
        }
        return stringBuffer.toString();
    }

    /**
     * Returns "epub" only for the input "epub" and null for anything else. The only caller here
     * passes "epub".
     */
    private static String getSuffix(String url) {
        switch (url) {
            case "epub":
                return "epub";
            default:
                break;
        }

        return null;
    }

    /**
     * The core size is CPU count + 1, and the maximum comes from maxPoolSize. With 8 cores that is
     * core 9 and max min(50, 72) = 50. The SynchronousQueue holds no tasks, so once 50 threads are
     * busy, CallerRunsPolicy runs a new task on the submitting thread instead of rejecting it.
     * Threads are daemons named book_analysis_<id>, and allowCoreThreadTimeOut lets even core
     * threads exit after 30 idle seconds.
     */
    private static void initExecutorService() {
        int processors = Runtime.getRuntime().availableProcessors() + 1;
        int threadCount = maxPoolSize(processors);
        loadPoll = new ThreadPoolExecutor(processors, threadCount, 30, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("book_analysis_" + thread.getId());
                thread.setDaemon(true);
                return thread;
            }
        }, new ThreadPoolExecutor.CallerRunsPolicy());
        ((ThreadPoolExecutor) loadPoll).allowCoreThreadTimeOut(true);
    }

    /***
     * 判断资源是否是章节内容（非目录资源）
     * @param resource
     * @return
     */
    private static boolean isChapterResource(Resource resource) {
        // Rejects null, NCX navigation resources, and any resource whose href contains "toc" in
        // any letter case, such as "Text/TOC.xhtml". Only what remains is packaged as a chapter.
        return resource != null && !(resource.getMediaType().getName().contains("application/x-dtbncx+xml") || resource.getHref().toLowerCase().contains("toc"));
    }

    /***
     * 判断Chapter的HRef是否是目录（toc.ncx）
     * @param tocItem
     * @param href
     * @return
     */
    private static boolean isTocResource(GuideReference tocItem, String href) {
        // The second argument receives a spine resource id, not an href. It is compared ignoring
        // case with the guide's toc reference id. A null tocItem, for example on API levels below
        // 24, always gives false.
        return tocItem != null ? tocItem.getResourceId().equalsIgnoreCase(href) : false;
    }

    /**
     * 加载并解析书籍基础信息
     *
     * @param book 书籍对象
     *             完成后需要置值对应下载的状态
     */
    public static void loadBookInfo(ShelfBook book) {
        // If the file is missing, it shows a toast and returns without changing the operate state.
        // Sources 1 and 2 read the bundled metadata and end in state 5, or state -1 on
        // IOException. Source 3 only sets the id, version and free flag and hands the file to
        // Router.loadEpubBook. Any other source value does nothing here.
        File bookFile = new File(book.getFilePath());
        if (!bookFile.exists()) {
            PluginRely.showToast("文件不存在！");
            return;
        }
        String bookPath = book.getFilePath();
        switch (book.getBookSource()) {
            case 1:
            case 2:
                ZipFile EpubFile;
                try {
                    // Only IOException is caught around this block. Other exceptions, such as from
                    // a missing BookInfo.json entry or malformed JSON, propagate to the caller.
                    EpubFile = new ZipFile(bookPath);
                    ZipEntry bookInfo = EpubFile.getEntry("BookInfo.json");
                    InputStream is = EpubFile.getInputStream(bookInfo);
                    byte[] bt;
                    bt = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len = is.read(bt, 0, 1024);
                    while (len != -1) {
                        bos.write(bt, 0, len);
                        len = is.read(bt, 0, 1024);
                    }
                    bos.close();
                    is.close();
                    String jsonStr = bos.toString();
                    // Keeping the raw JSON on the book lets loadMetaLocal parse it without opening
                    // the zip entry again. loadMetaLocal clears it afterwards.
                    book.setTranslator(jsonStr);
                    LocalBookInfo localBookInfo = JSON.parseObject(bos.toByteArray(), LocalBookInfo.class);
                    book.setBookId(localBookInfo.getInfo().getId());
                    book.setBookType(localBookInfo.getInfo().getBookType());
                    book.setBookAuthors(localBookInfo.getInfo().getAuthors());
                    book.setBookVersion(localBookInfo.getInfo().getVersion());
                    book.setBookName(localBookInfo.getInfo().getName());
                    book.setWordCount(localBookInfo.getInfo().getWordCount());
                    book.setIsGratis(localBookInfo.getInfo().isGratis());
                    book.setGratisChapter(localBookInfo.getInfo().getGratisChapter());
                    book.setId(localBookInfo.getInfo().getUserBookId());
                    //解析封面
                    {
                        // The cover has its own try, so a missing cover.png only logs. The cover
                        // is copied to <bookPath>/cover/cover.png, and that path is written into
                        // the info before the info is saved, so the stored BookInfo points at the
                        // local file.
                        ZipEntry coverInfo = EpubFile.getEntry("cover.png");
                        try {
                            is = EpubFile.getInputStream(coverInfo);
                            bt = new byte[1024];
                            String path = PathHelper.getBookPath(book.getBookId()) + "/cover/cover.png";
                            File file = new File(path);
                            if (!file.getParentFile().isDirectory()) {
                                file.getParentFile().mkdirs();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            len = is.read(bt, 0, bt.length);
                            while (len != -1) {
                                fileOutputStream.write(bt, 0, len);
                                len = is.read(bt, 0, bt.length);
                            }
                            fileOutputStream.close();
                            is.close();
                            book.setBookCoverUrl(path);
                            localBookInfo.getInfo().setCoverUrl(path);
                            localBookInfo.getInfo().setThumbnail(path);
                        } catch (Exception e) {
                            Logger.E("你好", "开始移植epub资源-封面不存在");
                        }
                    }
                    {
                        //保存BookInfo
                        NetInfo info = new NetInfo<>();
                        // The metadata is stored wrapped in a NetInfo with success true and code
                        // 0.
                        info.setSuccess(true);
                        info.setCode(0);
                        info.setData(localBookInfo.getInfo());
                        FileUtil.writePathContent(PathHelper.getBookInfoFile(book.getBookId()), JSON.toJSONString(info));
                    }
                    {
                        //获取AI信息
                        ZipEntry aiBookInfo = EpubFile.getEntry("aiInfo.json");
                        try {
                            is = EpubFile.getInputStream(aiBookInfo);
                            byte[] ais = new byte[1024];
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int aiLen = is.read(ais, 0, 1024);
                            while (aiLen != -1) {
                                byteArrayOutputStream.write(ais, 0, aiLen);
                                aiLen = is.read(ais, 0, 1024);
                            }
                            byteArrayOutputStream.close();
                            is.close();
                            AiBookInfo aiBookInfo1 = JSON.parseObject(byteArrayOutputStream.toByteArray(), AiBookInfo.class);
                            FileUtil.writePathContent(PathHelper.getBookAiSummaryFile(book.getBookId()), aiBookInfo1.getAiSummary());
                            if (aiBookInfo1.getAiIntroduction() != null) {
                                FileUtil.writePathContent(PathHelper.getBookAiIntroductionFile(book.getBookId()), JSON.toJSONString(aiBookInfo1.getAiIntroduction()));
                            }
                            if (aiBookInfo1.getAiOutlineInfo() != null) {
                                FileUtil.writePathContent(PathHelper.getBookAiOutlineFile(book.getBookId()), JSON.toJSONString(aiBookInfo1.getAiOutlineInfo()));
                            }
                        } catch (Exception e) {
                            Logger.E("你好", "开始移植epub资源-ai相关信息不存在");
                        }
                    }
                    // State 5 is set even when the cover or AI entries were absent.
                    book.setOperateState((byte) 5);
                } catch (IOException e) {
                    book.setOperateState((byte) -1);
                    e.printStackTrace();
                    Logger.E("你好", "开始移植epub资源-" + book.getBookName() + "-异常=" + e.getMessage());
                }
                break;
            case 3:
                // External EPUBs carry no BookInfo.json, so the id comes from the MD5 of the file
                // path, and the version is fixed at "1.0".
                book.setBookId(getMD5(bookPath));
                book.setBookVersion("1.0");
                book.setIsGratis(true);
                Router.loadEpubBook(book, bookPath);
                break;
        }
    }

    /***
     * 分析整本书籍的目录
     * @param book
     */
    public static void loadChapters(ShelfBook book) {
        // Source 3 goes to the epublib splitter. Every other source value uses the bundled-package
        // loader, which needs BookInfo.json (or the cached translator JSON) in the file.
        switch (book.getBookSource()) {
            case 3:
                loadExternalEpub(book);
                break;
            default:
                //使用默认资源的结构进行解析
                loadMetaLocal(book);
                break;
        }
    }

    /***
     * 加载外部的epub文件的章节信息（用的平台本身epub库进行的章节识别）
     * @param book
     */
    private static void loadExternalEpub(ShelfBook book) {
        // Writes each spine chapter to <bookPath>/Chapter/<id>.epub and a catalogue JSON to
        // <cataloguePath>/toc. It sets state 0 on success. Any Throwable sets state 6 and deletes
        // the Chapter directory, so no partial chapter set is left behind and no catalogue is
        // written.
        File tempChapterDir = null;
        List<SpineReference> chapters;
        String path = "";
        try {
            Logger.E("你好", "开始epub_local加载章节-开始加载");
            Logger.E("你好", "开始epub_local加载章节-开始解析书籍");
            path = PathHelper.getBookPath(book.getBookId());
            File file = new File(path);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            //读取电子书epub结构
            EpubReader epubReader = new EpubReader();
            Book epubBook = epubReader.readEpub(new FileInputStream(book.getFilePath()));
            Resources resources = epubBook.getResources();
            //开始加载
            EpubWriter epubWriter = new EpubWriter();
            Logger.E("你好", "开始epub_local加载章节-开始判断目录");
            GuideReference tocItem = null;
            //获取目录结构
            if (epubBook.getGuide() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Optional<GuideReference> navigationItem = epubBook.getGuide().getReferences().stream().filter(item -> item.getType().equals("toc")).findFirst();
                if (navigationItem.isPresent()) {
                    tocItem = navigationItem.get();
                }
            }
            chapters = epubBook.getSpine().getSpineReferences();
            String chapterDir = path + "/Chapter";
            tempChapterDir = new File(chapterDir);
            if (!tempChapterDir.isDirectory()) {
                tempChapterDir.mkdirs();
            }
            Logger.E("你好", "开始epub_local加载章节-开始创建目录");
            List<Chapter> manyChapters = new ArrayList<>();
            //缓存起来目录树结构
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            List<Chapter> childsChapters = new ArrayList<>();
            List<Chapter> toc = new ArrayList<>();
            catalogueInfo.setChapters(childsChapters);
            catalogueInfo.setToc(toc);
            //存储目录树结构
            for (TOCReference navPoint : epubBook.getTableOfContents().getTocReferences()) {
                long id = System.nanoTime();
                Logger.E("测试章节id", "id=" + id + ",name=" + navPoint.getTitle());
                String href = navPoint.getCompleteHref();
                if (!TextUtils.isEmpty(href)) {
                    href = href.split("#")[0];

                }
                Chapter firstChapter = createChapter(book.getBookId(), String.valueOf(id), navPoint.getTitle(), href, navPoint.getFragmentId());
                manyChapters.add(firstChapter);
                List<TOCReference> navItems = navPoint.getChildren();
                if (navItems != null && !navItems.isEmpty()) {
                    List<Chapter> childChapters = new ArrayList<>();
                    for (TitledResourceReference child : navItems) {
                        String hrefSon = child.getCompleteHref();
                        if (!TextUtils.isEmpty(hrefSon)) {
                            hrefSon = hrefSon.split("#")[0];
                        }
                        Chapter sonChapter = createChapter(book.getBookId(), String.valueOf(System.nanoTime()), child.getTitle(), hrefSon, child.getFragmentId());
                        childChapters.add(sonChapter);
                        manyChapters.add(sonChapter);
                    }
                    firstChapter.setChildren(childChapters);
                }
                toc.add(firstChapter);
            }
            Logger.E("你好", "开始epub_local加载章节-开始章节打包");
            //打包章节(每个章节单独打包)
            Chapter lastChapter = null;
            Chapter lastChapter2 = null;
            // Each spine item becomes its own Book holding the chapter resource, the assets it
            // references and a one-entry spine, written with the shared EpubWriter.
            for (ResourceReference spineRef : chapters) {
                String href = spineRef.getResource().getId();
                //判断当前是否是目录来过滤
                if (isTocResource(tocItem, href)) {
                    continue;
                }
                Resource resource = resources.getById(href);
                if (!isChapterResource(resource)) {
                    continue;
                }
                //目录数据实体
                Resources data = new Resources();
                //添加本章节匹配的资源缓存
                data.add(resource);
                //打包生成
                Book book1 = new Book();
                //创建章节的阅读顺序信息
                Spine transform = new Spine();
                //获取css/xml/img等资源的idr加载
                Set<String> src = getSrc(resource.getData());
                getStatic(src, resource, data, resources);
                book1.setResources(data);
                SpineReference validator = new SpineReference(resource);
                transform.addSpineReference(validator);
                //导出epub
                book1.setSpine(transform);
                String srcFileName = getFileName(href);
                // For resource id "ch01", this gives <bookPath>/Chapter/ch01.epub.
                // getSuffix("epub") always returns "epub" here.
                File outEpub = new File(tempChapterDir + "/" + srcFileName + "." + getSuffix("epub"));
                FileOutputStream fileOutputStream = new FileOutputStream(outEpub);
                epubWriter.write(book1, fileOutputStream);
                fileOutputStream.close();

                Logger.E("你好", "开始epub_local加载章节-开始排序");
                //根据字段生成目录结构（book对接章节）
                Chapter part = new Chapter();
                part.setBookId(book.getBookId());
                part.setName(spineRef.getResource().getTitle());
                part.setHref(spineRef.getResource().getHref());
                part.setVersion(VERSION);
                part.setId(srcFileName);
                // lastChapter and lastChapter2 always refer to the same object (see the end of the
                // loop), so this links the chapters in spine order. For spine A, B, C: B.preId=A,
                // A.nextId=B, and so on. The first chapter has no preId and the last has no
                // nextId.
                if (lastChapter2 != null) {
                    part.setPreId(lastChapter2.getId());
                }
                if (lastChapter != null) {
                    lastChapter.setNextId(part.getId());
                }
                if (lastChapter2 != null) {
                    Logger.E("你好", "开始epub_local加载章节-上一章的id=" + lastChapter2.getId() + ",prevId=" + lastChapter2.getPreId() + ",nextId=" + lastChapter2.getNextId());
                }
                Logger.E("你好", "开始epub_local加载章节-开始设定章节名");
                //当前实体没有章节名称，则需要提取
                int index = indexOfHref(manyChapters, part.getHref());
                if (index == -1) {
                    //根据id则需要提取章节
                    Chapter temp = part;
                    while (index == -1) {
                        if (TextUtils.isEmpty(temp.getPreId())) {
                            //此章节在epub中是未设置名称
                            break;
                        }
                        // The static indexChapter carries only the id being searched for, so the
                        // indexOf match depends on how Chapter defines equality.
                        indexChapter.setId(temp.getPreId());
                        int preIndex = childsChapters.indexOf(indexChapter);
                        if (preIndex == -1) {
                            break;
                        }
                        //处于中间
                        temp = childsChapters.get(preIndex);
                        index = indexOfHref(manyChapters, temp.getHref());
                    }
                    if (index == -1) {
                        part.setName("章节");
                    } else {
                        //处于中间节点，使用最近的一个章节名称
                        part.setName(manyChapters.get(index).getName());
                    }

                } else {
                    //使用目录传过来的章节名称
                    part.setName(manyChapters.get(index).getName());
                }
                // The chapter is appended only after it is named, so the backward walk only ever
                // sees earlier chapters.
                childsChapters.add(part);
                lastChapter = part;
                lastChapter2 = lastChapter;
            }
            Logger.E("你好", "开始epub_local加载章节-开始把目录写本地");
            //临时目录结构统统缓存起来
            String catalogue = PathHelper.getBookCataloguePath(book.getBookId()) + "/toc";
            Util.writeString(catalogue, JSON.toJSONString(catalogueInfo));
            // State 0 marks the chapters as ready.
            book.setOperateState((byte) 0);
            Logger.E("你好", "开始epub_local加载章节-完成");
        } catch (Throwable e) {
            Logger.E("你好", "开始epub_local加载章节-异常=" + e.getMessage());
            book.setOperateState((byte) 6);
            if (tempChapterDir != null) {
                //删除加载解压好的目录
                FileUtil.deleteDirectory(tempChapterDir);
            }
        }
    }

    /**
     * 加载内部书籍基础信息
     *
     * @param book 书籍对象
     */
    public static boolean loadInnerBookInfo(InnerBook book) {
        // Does the same metadata import as the source 1/2 branch of loadBookInfo, for an
        // InnerBook. It also records the book's category tree, and it reports success as a return
        // value instead of an operate state. A missing file shows a toast and returns false.
        File bookFile = new File(book.getFilePath());
        if (!bookFile.exists()) {
            PluginRely.showToast("文件不存在！");
            return false;
        }
        String bookPath = book.getFilePath();
        ZipFile EpubFile;
        try {
            EpubFile = new ZipFile(bookPath);
            ZipEntry bookInfo = EpubFile.getEntry("BookInfo.json");
            InputStream is = EpubFile.getInputStream(bookInfo);
            byte[] bt;
            bt = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = is.read(bt, 0, 1024);
            while (len != -1) {
                bos.write(bt, 0, len);
                len = is.read(bt, 0, 1024);
            }
            bos.close();
            is.close();
            String jsonStr = bos.toString();
            book.setTranslator(jsonStr);
            LocalBookInfo localBookInfo = JSON.parseObject(bos.toByteArray(), LocalBookInfo.class);
            book.setBookId(localBookInfo.getInfo().getId());
            book.setBookType(localBookInfo.getInfo().getBookType());
            book.setBookAuthors(localBookInfo.getInfo().getAuthors());
            book.setBookVersion(localBookInfo.getInfo().getVersion());
            book.setBookClassify(localBookInfo.getInfo().getCategory());
            book.setBookName(localBookInfo.getInfo().getName());
            book.setWordCount(localBookInfo.getInfo().getWordCount());
            book.setIsGratis(localBookInfo.getInfo().isGratis());
            book.setGratisChapter(localBookInfo.getInfo().getGratisChapter());
            book.setId(localBookInfo.getInfo().getUserBookId());
            // Categories are flattened into a comma list, and the trailing comma is removed. For
            // [A(1, child B(2)), C(3)], the recursion appends the child first, giving "2,1,3," and
            // then "2,1,3". An empty or null list leaves the category id unset.
            List<InnerCategory> categories = localBookInfo.getCategory();
            if (categories != null && categories.size() > 0) {
                StringBuilder categoryBuilder = new StringBuilder();
                settingCategoryId(categories, categoryBuilder, book.getBookType(), 0);
                categoryBuilder.deleteCharAt(categoryBuilder.length() - 1);
                book.setCategoryId(categoryBuilder.toString());
            }
            //解析封面
            {
                ZipEntry coverInfo = EpubFile.getEntry("cover.png");
                try {
                    is = EpubFile.getInputStream(coverInfo);
                    bt = new byte[1024];
                    String path = PathHelper.getBookPath(book.getBookId()) + "/cover/cover.png";
                    File file = new File(path);
                    if (!file.getParentFile().isDirectory()) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    len = is.read(bt, 0, bt.length);
                    while (len != -1) {
                        fileOutputStream.write(bt, 0, len);
                        len = is.read(bt, 0, bt.length);
                    }
                    fileOutputStream.close();
                    is.close();
                    book.setBookCoverUrl(path);
                    localBookInfo.getInfo().setCoverUrl(path);
                    localBookInfo.getInfo().setThumbnail(path);
                } catch (Exception e) {
                    Logger.E("你好", "开始移植epub资源-封面不存在");
                }
            }
            {
                //保存BookInfo
                NetInfo info = new NetInfo<>();
                info.setSuccess(true);
                info.setCode(0);
                info.setData(localBookInfo.getInfo());
                FileUtil.writePathContent(PathHelper.getBookInfoFile(book.getBookId()), JSON.toJSONString(info));
            }
            {
                //获取AI信息
                ZipEntry aiBookInfo = EpubFile.getEntry("aiInfo.json");
                try {
                    is = EpubFile.getInputStream(aiBookInfo);
                    byte[] ais = new byte[1024];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int aiLen = is.read(ais, 0, 1024);
                    while (aiLen != -1) {
                        byteArrayOutputStream.write(ais, 0, aiLen);
                        aiLen = is.read(ais, 0, 1024);
                    }
                    byteArrayOutputStream.close();
                    is.close();
                    AiBookInfo aiBookInfo1 = JSON.parseObject(byteArrayOutputStream.toByteArray(), AiBookInfo.class);
                    FileUtil.writePathContent(PathHelper.getBookAiSummaryFile(book.getBookId()), aiBookInfo1.getAiSummary());
                    if (aiBookInfo1.getAiIntroduction() != null) {
                        FileUtil.writePathContent(PathHelper.getBookAiIntroductionFile(book.getBookId()), JSON.toJSONString(aiBookInfo1.getAiIntroduction()));
                    }
                    if (aiBookInfo1.getAiOutlineInfo() != null) {
                        FileUtil.writePathContent(PathHelper.getBookAiOutlineFile(book.getBookId()), JSON.toJSONString(aiBookInfo1.getAiOutlineInfo()));
                    }
                } catch (Exception e) {
                    Logger.E("你好", "开始移植epub资源-ai相关信息不存在");
                }
            }
            // True is returned even if the cover or AI entries were missing. Only an IOException
            // on the main path returns false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.E("你好", "开始移植epub资源-" + book.getBookName() + "-异常=" + e.getMessage());
            return false;
        }
    }

    /***
     * 获得线程池的最大线程数（不超过50）
     * @param cpu
     * @return
     */
    public static int maxPoolSize(int cpu) {
        // A cpu of 0 is replaced by CPU count + 1, and the result is cpu × 2 × 4, capped at 50.
        // For example, 3 gives 24, and 7 gives 56, which is capped to 50.
        if (cpu == 0) {
            cpu = Runtime.getRuntime().availableProcessors() + 1;
        }
        //高优先级系数
        int systemProrityRatio = 2;
        //低优先级系数
        int memoryProrityRatio = 4;
        //最大线程数
        return Math.min(50, (cpu * systemProrityRatio * memoryProrityRatio));
    }

    /***
     * 释放分析线程池
     */
    public static void resetPool() {
        // Only the reference is cleared; the old executor is not shut down. Its threads end after
        // 30 idle seconds, because core timeout is enabled. The next getPool or getStartPool call
        // builds a new pool.
        loadPoll = null;
    }

    /**
     * Recurses into children before appending the parent's own id, so every descendant's id
     * precedes its ancestor's in the list. Each category is changed in place: it gets its parent
     * id (0 at the top level) and a type from the book type, then is inserted through
     * InnerDataManager.
     */
    private static void settingCategoryId(List<InnerCategory> categories, StringBuilder builder, String bookType, long parentId) {
        for (InnerCategory category : categories) {
            if (category.getChild() != null && category.getChild().size() > 0) {
                settingCategoryId(category.getChild(), builder, bookType, category.getId());
            }
            builder.append(category.getId());
            builder.append(",");
            category.setParentId(parentId);
            category.setType(bookTypeToCategoryType(bookType));
            InnerDataManager.getInstance().insertInnerCategory(category);
        }
    }

    /**
     * Only "mp3" maps to the audio type. Any other value, including null, maps to text.
     */
    private static String bookTypeToCategoryType(String bookType) {
        if ("mp3".equals(bookType)) {
            return "BOOK_TYPE_AUDIO";
        }
        return "BOOK_TYPE_TEXT";
    }

    /**
     * Unpacks a bundled book for an InnerBook: metadata, then images, then chapter files, then the
     * catalogue. Unlike the ShelfBook overload, it sets no state, and any failure is only logged.
     */
    public static void loadMetaLocal(InnerBook book) {
        try {
            Logger.E("你好", "开始移植epub资源-开始解析封面资源=" + book.getBookName());
            ZipFile file = new ZipFile(book.getFilePath());
            LocalBookInfo localBookInfo;
            // The JSON cached by loadInnerBookInfo is used when present and then cleared.
            // Otherwise BookInfo.json is read from the zip again.
            if (TextUtils.isEmpty(book.getTranslator())) {
                ZipEntry entry = file.getEntry("BookInfo.json");
                //获取entry内容
                InputStream is = file.getInputStream(entry);
                byte[] bt = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = is.read(bt, 0, 1024);
                while (len != -1) {
                    bos.write(bt, 0, len);
                    len = is.read(bt, 0, 1024);
                }
                bos.close();
                is.close();
                String jsonStr = bos.toString();
                localBookInfo = JSON.parseObject(jsonStr, LocalBookInfo.class);
            } else {
                localBookInfo = JSON.parseObject(book.getTranslator(), LocalBookInfo.class);
                //释放内存
                book.setTranslator(null);
            }
            String secretKey = localBookInfo.getSecretkey();
            // The secret key from the metadata is handed to PluginRely.oneThere before any content
            // is extracted.
            PluginRely.oneThere(2, book.getBookId(), null, secretKey);
            {
                //解压图片资源
                {
                    String chapterDir = PathHelper.getChapterDIRPath(book.getBookId());
                    FileUtil.createDir(chapterDir);
                    String key = "images";
                    // Extracts the entries selected by the key "images" into the book's chapter
                    // directory.
                    Zip.unzipFileByRegForPlug(book.getFilePath(), chapterDir + "/", key, null);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析章节资源");
            //获取章节信息
            List<Chapter> chapters = localBookInfo.getChapter();
            byte bt[] = new byte[1024];
            //目录结构解析
            for (Chapter chapter : chapters) {
                String id = chapter.getId();
                String webUrl = chapter.getPathStr();
                // Chapters without a pathStr get no file but stay in the catalogue written below.
                if (TextUtils.isEmpty(webUrl)) {
                    continue;
                }
                ZipEntry entry = file.getEntry(webUrl);
                InputStream is = file.getInputStream(entry);
                String path = PathHelper.getChapterPath(book.getBookId(), id, book.getBookType());
                File file1 = new File(path);
                if (!file1.getParentFile().isDirectory()) {
                    file1.getParentFile().mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file1);
                int len = is.read(bt, 0, bt.length);
                while (len != -1) {
                    fileOutputStream.write(bt, 0, len);
                    len = is.read(bt, 0, bt.length);
                }
                fileOutputStream.close();
                is.close();
                // For audio books, the chapter url is set to the local file. These Chapter objects
                // belong to localBookInfo's own list, so the catalogue written after this loop
                // contains these urls.
                if ("mp3".equals(book.getBookType())) {
                    //音频特殊处理，为url路径
                    chapter.setUrl(path);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析目录资源");
            //解析目录
            String catalogue = PathHelper.getBookCatalogueFile(book.getBookId());
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            catalogueInfo.setToc(localBookInfo.getToc());
            catalogueInfo.setChapters(localBookInfo.getChapter());
            Util.writeString(catalogue, JSON.toJSONString(catalogueInfo));
            Logger.E("你好", "开始移植epub资源-完成");
        } catch (Exception e) {
            Logger.E("你好", "开始移植epub资源-" + book.getBookName() + "-失败=" + e.getMessage());
        }
    }

    /***
     * 内部内容
     * 加载内部内容自带的资源
     */
    private static void loadMetaLocal(ShelfBook book) {
        // Does the same unpacking as the InnerBook overload, and also records the outcome: state 0
        // after the catalogue is written, or state 6 on any exception.
        try {
            Logger.E("你好", "开始移植epub资源-开始解析封面资源=" + book.getBookName());
            ZipFile file = new ZipFile(book.getFilePath());
            LocalBookInfo localBookInfo;
            if (TextUtils.isEmpty(book.getTranslator())) {
                ZipEntry entry = file.getEntry("BookInfo.json");
                //获取entry内容
                InputStream is = file.getInputStream(entry);
                byte[] bt = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = is.read(bt, 0, 1024);
                while (len != -1) {
                    bos.write(bt, 0, len);
                    len = is.read(bt, 0, 1024);
                }
                bos.close();
                is.close();
                String jsonStr = bos.toString();
                localBookInfo = JSON.parseObject(jsonStr, LocalBookInfo.class);
            } else {
                localBookInfo = JSON.parseObject(book.getTranslator(), LocalBookInfo.class);
                //释放内存
                book.setTranslator(null);
            }
            String secretKey = localBookInfo.getSecretkey();
            PluginRely.oneThere(2, book.getBookId(), null, secretKey);
            {
                //解压图片资源
                {
                    String chapterDir = PathHelper.getChapterDIRPath(book.getBookId());
                    FileUtil.createDir(chapterDir);
                    String key = "images";
                    Zip.unzipFileByRegForPlug(book.getFilePath(), chapterDir + "/", key, null);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析章节资源");
            //获取章节信息
            List<Chapter> chapters = localBookInfo.getChapter();
            byte bt[] = new byte[1024];
            //目录结构解析
            for (Chapter chapter : chapters) {
                String id = chapter.getId();
                String webUrl = chapter.getPathStr();
                if (TextUtils.isEmpty(webUrl)) {
                    continue;
                }
                ZipEntry entry = file.getEntry(webUrl);
                InputStream is = file.getInputStream(entry);
                String path = PathHelper.getChapterPath(book.getBookId(), id, book.getBookType());
                File file1 = new File(path);
                if (!file1.getParentFile().isDirectory()) {
                    file1.getParentFile().mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file1);
                int len = is.read(bt, 0, bt.length);
                while (len != -1) {
                    fileOutputStream.write(bt, 0, len);
                    len = is.read(bt, 0, bt.length);
                }
                fileOutputStream.close();
                is.close();
                if ("mp3".equals(book.getBookType())) {
                    //音频特殊处理，为url路径
                    chapter.setUrl(path);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析目录资源");
            //解析目录
            String catalogue = PathHelper.getBookCatalogueFile(book.getBookId());
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            catalogueInfo.setToc(localBookInfo.getToc());
            catalogueInfo.setChapters(localBookInfo.getChapter());
            Util.writeString(catalogue, JSON.toJSONString(catalogueInfo));
            // State 0 is set only after every chapter file and the catalogue are written. A
            // failure at any step leaves state 6.
            book.setOperateState((byte) 0);
            Logger.E("你好", "开始移植epub资源-完成");
        } catch (Exception e) {
            Logger.E("你好", "开始移植epub资源-" + book.getBookName() + "-失败=" + e.getMessage());
            book.setOperateState((byte) 6);
        }
    }
}
