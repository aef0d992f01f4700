/*
 * Downloads whole books chapter by chapter behind a single shared instance. A private
 * HandlerThread handles work messages: what 1 refills the queues and starts two pool threads, what
 * 2 stops, and what 3 enqueues a book id passed through handleIntent. One thread moves books from
 * a 20-slot prepare queue into a 1-slot download queue, and the other takes one book at a time,
 * checks its resources, fetches its catalogue and downloads missing chapters in batches of ten on
 * a separate executor. Each state change is saved through DownloadBookManager and reported as a
 * JSON message (what 13) to an optional callback handler, while actionId from the latest intent
 * acts as a shared cancel flag.
 */
package app.download;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.fetcher.Catalogue;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class BookDownloader {

    /**
     * Capacity 20 is the same limit that case 3 checks before enqueuing.
     */
    private final BlockingQueue<DownloadBook> prepareQueue = new ArrayBlockingQueue<>(20);
    /**
     * A single slot makes the dispatch loop wait while one book is queued, so at most one book
     * waits here while another downloads.
     */
    private final BlockingQueue<DownloadBook> downloadQueue = new ArrayBlockingQueue<>(1);
    /**
     * Written on the work thread and read by both pool loops.
     */
    private volatile boolean running = false;
    private ExecutorService threadPool;
    private ExecutorService chapterExecutor;

    private Handler workHandler;
    private Handler callbackHandler;

    /**
     * Overwritten by every intent; a missing action_id extra resets it to 0, which ends a cancel.
     */
    private int actionId;


    private static BookDownloader instance;

    public static BookDownloader getInstance() {
        if (instance == null) {
            synchronized (BookDownloader.class) {
                if (instance == null) {
                    instance = new BookDownloader();
                }
            }
        }
        return instance;
    }

    public BookDownloader() {
        HandlerThread handlerThread = new HandlerThread("book_download");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleWorkMessage(msg);
            }
        };
        // Runs startWork on the work thread, so the database refill and loop start happen off the
        // caller's thread.
        workHandler.sendEmptyMessage(1);
    }

    private void startWork() {
        Logger.E("图书下载", "initWork");
        // Clearing first means a refill never duplicates books left over from an earlier run.
        prepareQueue.clear();
        downloadQueue.clear();
        running = true;
        // Two threads, one per loop; each loop keeps running while running stays true.
        threadPool = Executors.newFixedThreadPool(2);
        threadPool.execute(dispatchLoop);
        threadPool.execute(downloadLoop);
        // Refills in state order 3, 2, then 1 (paused, downloading, waiting), so paused and
        // interrupted books are queued ahead of waiting ones; if more than 20 exist, the rest stay
        // stored in their state and are not queued in this run.
        offerAll(DownloadBookManager.getInstance().query_state_books(3));
        offerAll(DownloadBookManager.getInstance().query_state_books(2));
        offerAll(DownloadBookManager.getInstance().query_state_books(1));
    }

    /**
     * Uses non-blocking offer and stops at the first book that does not fit.
     */
    private void offerAll(Collection<? extends DownloadBook> books) {
        for (DownloadBook book : books) {
            if (!prepareQueue.offer(book)) {
                return;
            }
        }
    }

    /**
     * Runs serially on the work thread, so starting, stopping and enqueuing never overlap each
     * other.
     */
    private void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 1:
                startWork();
                break;
            case 2:
                Logger.E("图书下载", "服务停止");
                running = false;
                threadPool.shutdown();
                // Only books still sitting in the download queue are marked paused (3) and saved;
                // the prepare queue is left as it is.
                while (!downloadQueue.isEmpty()) {
                    DownloadBook download = downloadQueue.poll();
                    if (download != null) {
                        download.setState(3);
                        DownloadBookManager.getInstance().update_book(download);
                    }
                }
                threadPool.shutdown();
                break;
            case 3:
                // Book id string posted by handleIntent.
                String bookId = (String) msg.obj;
                if (bookId != null) {
                    DownloadBook downloadBook = DownloadBookManager.getInstance().query_book(bookId);
                    if (downloadBook != null) {
                        String bookType = downloadBook.getBookType();
                        // html and pdf entries are deleted from the store instead of being queued.
                        if ("html".equals(bookType) || "pdf".equals(bookType)) {
                            DownloadBookManager.getInstance().delete(downloadBook);
                            PluginRely.showToast("《" + downloadBook.getBookName() + "》不允许下载！");
                        } else if (downloadBook.isRealDownloadEnd()) {
                            PluginRely.showToast("已下载完成");
                        } else if (prepareQueue.size() == 20) {
                            PluginRely.showToast("最多添加20本书");
                        } else {
                            // State 1 (waiting) is saved before queuing, so a restart refills this
                            // book through query_state_books(1).
                            downloadBook.setState(1);
                            DownloadBookManager.getInstance().update_book(downloadBook);
                            Logger.E("图书下载", "添加到准备队列中");
                            try {
                                prepareQueue.offer(downloadBook, 10, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        PluginRely.showToast("未添加下载");
                    }
                }
                break;
        }
    }

    /**
     * actionId is updated even when no download_id is present, so an intent with only action_id
     * can cancel or resume.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            actionId = intent.getIntExtra("action_id", 0);
            String tmp = intent.getStringExtra("download_id");
            if (!TextUtils.isEmpty(tmp)) {
                workHandler.sendMessage(workHandler.obtainMessage(3, tmp));
            }
        }
    }

    private final Runnable dispatchLoop = this::dispatchPrepared;

    /**
     * take blocks while the prepare queue is empty, and put blocks while the single download slot
     * is taken; an interrupt is logged and the loop goes on while running.
     */
    private void dispatchPrepared() {
        while (running) {
            try {
                DownloadBook download = prepareQueue.take();
                Logger.E("图书下载", "从准备队列放入下载队列中");
                // Waits until the download queue has room for this book.
                downloadQueue.put(download);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private final Runnable downloadLoop = this::runDownloadLoop;

    /**
     * Processes one book at a time; a cancel seen here pauses the book and moves on to the next
     * one.
     */
    private void runDownloadLoop() {
        while (running) {
            try {
                DownloadBook download = downloadQueue.take();
                Logger.E("图书下载", "从下载队列中获取数据开始下载");
                // A cancel before any work reports the stored download count and saves state 3.
                if (isCancelAction()) {
                    sendProgress(download.getBookId(), 3, 0, download.getDownloadCount());
                    download.setState(3);
                    DownloadBookManager.getInstance().update_book(download);
                    continue;
                }
                // Progress 0 of 10 is sent before the real chapter count is known.
                sendProgress(download.getBookId(), 2, 0, 10);
                download.setState(2);
                DownloadBookManager.getInstance().update_book(download);

                // Failure saves state 5 and moves on to the next book.
                if (!prepareResources(download)) {
                    sendProgress(download.getBookId(), 5, 0, 10);
                    download.setState(5);
                    DownloadBookManager.getInstance().update_book(download);
                    continue;
                }
                // Checked again because preparing resources can take time.
                if (isCancelAction()) {
                    sendProgress(download.getBookId(), 3, 0, 10);
                    download.setState(3);
                    DownloadBookManager.getInstance().update_book(download);
                    continue;
                }

                fetchCatalogueAndDownload(download);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Value 1 stays in effect until a later intent changes actionId, so every book taken meanwhile
     * is paused.
     */
    private boolean isCancelAction() {
        return actionId == 1;
    }

    /**
     * Returns true at once for html books or books APP.isReadAllowed accepts; otherwise returns
     * true unless showError has run by the time requestResConfig returns.
     */
    private boolean prepareResources(DownloadBook download) {
        String bookId = download.getBookId();
        boolean isReadAllow = "html".equals(download.getBookType()) || APP.isReadAllowed(bookId);
        if (isReadAllow) {
            return true;
        }
        final boolean[] isDownSuccess = {true};
        Config.requestResConfig(true, bookId, String.valueOf(1f), new Fetcher.OnFetchFinishListener<NetInfo<BookRes>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                isDownSuccess[0] = false;
            }
        });
        return isDownSuccess[0];
    }

    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past its 10 core
     * threads, which matches the batch size of 10.
     */
    private ExecutorService getChapterExecutor() {
        if (chapterExecutor == null) {
            synchronized (this) {
                if (chapterExecutor == null) {
                    chapterExecutor = new ThreadPoolExecutor(10, 20, 0,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                }
            }
        }
        return chapterExecutor;
    }

    /**
     * A successful catalogue fetch checks for a cancel once more before downloading chapters; a
     * catalogue error saves state 5 (failed).
     */
    private void fetchCatalogueAndDownload(DownloadBook download) {
        Catalogue.getBookCatalogue(download.getBookId(), new Fetcher.OnFetchFinishListener<CatalogueInfo>() {
            @Override
            public void showView(CatalogueInfo catalogueInfo, boolean dataFromServer) {
                boolean cancelAction = isCancelAction();
                if (cancelAction) {
                    sendProgress(download.getBookId(), 3, 0, 10);
                    download.setState(3);
                    DownloadBookManager.getInstance().update_book(download);
                    return;
                }
                downloadAllChapters(catalogueInfo, download);
                Logger.E("图书下载", "下载结束=" + download.getBookName());
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                Logger.E("图书下载", "下载失败目录获取失败=" + download.getBookName());
                sendProgress(download.getBookId(), 5, 0, 10);
                download.setState(5);
                DownloadBookManager.getInstance().update_book(download);
            }
        });
    }


    /**
     * A null or empty catalogue counts as failure (state 5).
     */
    private void downloadAllChapters(CatalogueInfo catalogueInfo, DownloadBook download) {
        if (catalogueInfo == null || catalogueInfo.getChapters() == null || catalogueInfo.getChapters().size() == 0) {
            sendProgress(download.getBookId(), 5, 0, 10);
            download.setState(5);
            DownloadBookManager.getInstance().update_book(download);
            return;
        }
        Logger.E("图书下载", "下载图书中=开始下载全部章节=");
        final String bookType = download.getBookType();

        List<Chapter> chapters = catalogueInfo.getChapters();
        download.setChapterCount(chapters.size());

        List<Chapter> chapterToDownList;
        List<String> downloadChapterIds = download.getDownloadChapterIds();
        // With stored chapter ids, only those chapters are downloaded; the HashSet removes
        // duplicates (and loses their order), and the deduplicated list is written back to the
        // book.
        if (downloadChapterIds != null && downloadChapterIds.size() > 0) {
            chapterToDownList = new ArrayList<>();
            Set<String> set = new HashSet<>(downloadChapterIds);
            downloadChapterIds.clear();
            downloadChapterIds.addAll(set);
            set.clear();
            download.setDownloadChapterIds(downloadChapterIds);
            Chapter tmp = new Chapter();
            for (String downloadChapterId : downloadChapterIds) {
                tmp.setId(downloadChapterId);
                // Matches by Chapter.equals on id; an id missing from the catalogue gives indexOf
                // -1 and is skipped.
                int index = chapters.indexOf(tmp);
                if (index >= 0) {
                    chapterToDownList.add(chapters.get(index));
                }
            }
        } else {
            // Same list object as the catalogue's, so the removals below shrink the catalogue's
            // own chapter list.
            chapterToDownList = chapters;

        }
        List<String> endDownloadChapterIds = download.getEndDownloadChapterIds();
        if (endDownloadChapterIds == null) {
            endDownloadChapterIds = new ArrayList<>();
        }
        List<Future<Chapter>> futures;
        List<Chapter> unDownList = new ArrayList<>();
        List<Chapter> downList = new ArrayList<>();
        // Codes 0, 1 and 2 map to saved states 4, 5 and 3 after the loop.
        int result = 0; // 0--success,1--fail,2--pause
        int currTotal = 0;
        int lastSize = 0;

        int totalSize = chapterToDownList.size();
        // Each pass handles the first ten remaining chapters and removes those that end up on
        // disk. If a pass removes nothing, the next pass sees currSize equal to lastSize and stops
        // with failure. Example: 25 chapters with 3 failures in pass one leave 18, and the failed
        // ones are retried at the front of pass two. lastSize starts at 0, which can never match a
        // non-empty list.
        while (!chapterToDownList.isEmpty()) {
            if (isCancelAction()) {
                result = 2;
                break;
            }
            int currSize = chapterToDownList.size();
            //上次未变化，就是失败了
            if (lastSize == currSize) {
                result = 1;
                break;
            }
            unDownList.clear();
            downList.clear();
            int downloadNumber = Math.min(10, currSize);

            for (int i = 0; i < downloadNumber; i++) {
                Chapter chapter = chapterToDownList.get(i);
                String chapterPath = PathHelper.getChapterPath(chapter.getBookId(), chapter.getId(), bookType);
                Logger.E("图书下载", "下载图书中=未下载个数=" + unDownList.size());
                File file = new File(chapterPath);
                // A chapter file already on disk counts as downloaded without a request.
                if (!file.exists()) {
                    unDownList.add(chapter);
                    continue;
                }
                currTotal++;
                downList.add(chapter);
                download.setDownloadCount(currTotal);
                endDownloadChapterIds.add(chapter.getId());
                sendProgress(chapter.getBookId(), 2, currTotal, totalSize);
            }
            Logger.E("图书下载", "下载图书中=未下载个数=" + unDownList.size());
            Logger.E("图书下载", "下载图书中=已下载个数=" + downList.size());

            if (!unDownList.isEmpty()) {
                futures = new ArrayList<>(unDownList.size());
                for (Chapter chapter : unDownList) {
                    Logger.E("图书下载", "下载图书中=开始单章下载=" + chapter.getName());
                    // Each task returns its chapter on success or null after an HTTP state 0
                    // callback. The result is whatever the reference holds once sendRequestForFile
                    // returns.
                    futures.add(getChapterExecutor().submit(() -> {
                        AtomicReference<Chapter> atomic = new AtomicReference<>(chapter);
                        String path;
                        String bookId = atomic.get().getBookId();
                        String chapterId = atomic.get().getId();
                        path = PathHelper.getChapterPath(bookId, chapterId, bookType);
                        Logger.E("图书下载", "下载图书中=开始单章下载=路径" + path);
                        HttpHandler httpHandler = new HttpHandler();
                        httpHandler.sync = true;
                        httpHandler.setOnHttpCallback((handler, state, data) -> {
                            if (state == 0) {
                                Logger.E("图书下载", "下载图书中=当前章节下载失败=" + atomic.get().getName());
                                atomic.set(null);
                            }
                            if (7 == state) {
                                Logger.E("图书下载", "下载图书中==当前章节下载成功=" + atomic.get().getName());
                            }
                        });
                        httpHandler.sendRequestForFile(atomic.get().getUrl(), path);
                        return atomic.get();
                    }));
                }
                Logger.E("图书下载", "下载图书中=等待下载完成=");

                // Futures are waited on in submit order. A null or exception leaves the chapter in
                // chapterToDownList, so the next pass retries it.
                for (Future<Chapter> future : futures) {
                    try {
                        Chapter chapter = future.get();
                        if (chapter == null) {
                            continue;
                        }
                        downList.add(chapter);
                        currTotal++;
                        download.setDownloadCount(currTotal);
                        endDownloadChapterIds.add(chapter.getId());
                        String bookId = chapter.getBookId();
                        String chapterId = chapter.getId();
                        String chapterPath = PathHelper.getChapterPath(bookId, chapterId, chapter.getMediaType());
                        // Adds the size of the chapter file that was just downloaded to the book's
                        // downloaded size.
                        download.addDownSize(FileUtil.getSize(chapterPath));
                        sendProgress(chapter.getBookId(), 2, currTotal, totalSize);

                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!downList.isEmpty()) {
                for (Chapter chapter : downList) {
                    // remove relies on Chapter.equals, the same match indexOf used above.
                    chapterToDownList.remove(chapter);
                }
            }
            lastSize = currSize;
        }
        int currStatus;
        if (result == 0) {
            sendProgress(download.getBookId(), 4, currTotal, totalSize);
            currStatus = 4;
        } else if (result == 1) {
            sendProgress(download.getBookId(), 5, currTotal, totalSize);
            currStatus = 5;
        } else {
            sendProgress(download.getBookId(), 3, currTotal, totalSize);
            currStatus = 3;
        }
        download.setState(currStatus);
        // Saves the finished ids together with the final state, so the saved data matches the last
        // progress message.
        download.setEndDownloadChapterIds(endDownloadChapterIds);
        DownloadBookManager.getInstance().update_book(download);

    }


    /**
     * Creates the list on first use and returns a new object; later calls reuse the first object
     * with no keys, or else append a new one. sendProgress fills every object it gets and nothing
     * in this class empties them, so reuse depends on the message receiver clearing the object.
     */
    public JSONObject getOrCreateJson() {
        JSONObject jsonObject = null;
        if (jsonList == null) {
            jsonList = new ArrayList<>();
            jsonObject = new JSONObject();
            jsonList.add(jsonObject);
        }
        if (jsonObject != null) {
            return jsonObject;
        }
        jsonObject = findEmptyJson(jsonList);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
            jsonList.add(jsonObject);
        }
        return jsonObject;

    }

    private JSONObject findEmptyJson(List<JSONObject> jsonList) {
        for (JSONObject jsonObject : jsonList) {
            if (jsonObject.size() == 0) {
                return jsonObject;
            }
        }

        return null;
    }

    private List<JSONObject> jsonList;

    /**
     * Progress messages are sent only while a handler is set.
     */
    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * --1-- 等待下载
     * --2-- 下载中
     * --3-- 下载暂停
     * --4-- 下载完成
     * --5-- 下载失败
     */
    private void sendProgress(String bookId, int state, int downloadCount, int allCount) {
        Log.e("测试下载", "bId=" + bookId + ",state=" + state + ",curr=" + downloadCount + ",max=" + allCount);
        // Without a handler the progress is only logged.
        if (callbackHandler == null) {
            return;
        }
        JSONObject jsonObject = getOrCreateJson();
        jsonObject.put("bookId", bookId);
        jsonObject.put("state", state);
        jsonObject.put("curr", downloadCount);
        jsonObject.put("max", allCount);
        // what 13 marks progress messages, which detachCallbackHandler removes by the same code.
        Message obtain = callbackHandler.obtainMessage(13);
        obtain.obj = jsonObject;
        callbackHandler.sendMessage(obtain);

    }

    /**
     * Drops pending progress messages so a detached receiver gets nothing stale.
     */
    public void detachCallbackHandler() {
        if (callbackHandler != null) {
            callbackHandler.removeMessages(13);
        }
        callbackHandler = null;
    }
}
