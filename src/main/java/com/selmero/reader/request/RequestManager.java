/*
 * Queues shelf and reading-record upload requests by integer type and sends them from one
 * background thread. sendRequest offers a type to a bounded queue. The worker that the singleton's
 * constructor starts takes one type at a time, and postLog hands each type to a post method; ALL
 * runs every post method in a fixed order. Each post method reads local rows in a given state from
 * ShelfDataManager or ReaderTimeOrProgressManager. It builds a JSON payload under the "params" key
 * of the shared params map, adds a JSON Content-Type header and fetches through a Fetcher
 * subclass. Its listener then updates or deletes the same local rows once the response data allows
 * it.
 */
package com.selmero.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.fetcher.ReaderTime;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TimeOrProgress;
import com.selmero.reader.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestManager {

    /**
     * Set lazily by getInstance; the first call also starts the worker thread through init.
     */
    public static RequestManager instance;
    public ExecutorService executor;
    /**
     * Holds at most 60 pending types; sendRequest uses offer, so a type that arrives while 60 are
     * waiting is dropped instead of blocking the caller.
     */
    public BlockingQueue<Integer> logQueue = new ArrayBlockingQueue<Integer>(60);
    /**
     * Set true by init; the worker loop keeps taking from the queue for as long as it stays true.
     */
    public boolean running = false;
    /**
     * Sentinel type that makes postLog run every upload in sequence.
     */
    public final static int ALL = -1;
    /**
     * Request types put on logQueue and dispatched by postLog; the values are only compared in its
     * switch, so a queued value not listed there is taken and ignored.
     */
    public final static int BOOK_ADD = 1;
    public final static int BOOK_DELETE = 2;
    public final static int BOOK_TOP = 3;
    public final static int BOOK_UNTOP = 4;
    public final static int BOOK_READ_VISIBLE = 5;
    public final static int BOOK_LISTEN_VISIBLE = 6;
    public final static int GROUP_UPDATE_BOOK = 7;
    public final static int GROUP_DELETE = 8;
    public final static int BOOK_INVISIBLE = 18;
    public final static int GROUP_ADD_NEW = 13;
    public final static int BOOK_UPDATE_READ_PROGRESS = 16;
    public final static int GROUP_RENAME = 17;
    public final static int GROUP_UPDATE_GROUP = 15;
    public final static int GROUP_UPDATE_SHELF = 14;

    /**
     * Shared request maps used by every post method: each one clears both, then sets "params" to
     * its JSON payload and adds a JSON Content-Type header before building its fetcher.
     */
    public Map<String, String> params;
    public Map<String, String> headParams;

    private RequestManager() {
        init();
    }

    /**
     * Double-checked locking: only the first caller that finds instance null inside the lock
     * constructs it, which runs init and starts the worker.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers, including logTask and logQueue, run before the constructor body, so
     * logTask is already set when init hands it to the executor.
     */
    private void init() {
        params = new HashMap<>();
        headParams = new HashMap<>();
        running = true;
        // With a single-thread executor, postLog calls never overlap, so the shared params and
        // headParams maps are rewritten by one request at a time from this worker.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "main-static-log-service#post");
                // NORM_PRIORITY - 1 gives priority 4, one below normal threads.
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        executor.execute(logTask);
    }

    /**
     * Queues ALL, which uploads every pending category in one pass on the worker.
     */
    public void sendAll() {
        sendRequest(ALL);
    }

    /**
     * Runs on the executor's only thread: take blocks until a type is queued, and each type is
     * handled fully before the next one is taken.
     */
    public Runnable logTask = () -> {
            while (running) {
                try {
                    int requestType = logQueue.take();
                    postLog(requestType);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
    };

    private void postLog(int type) {
        // Each case picks a post method and its argument; for example, BOOK_READ_VISIBLE runs
        // postSf_book_private(3) and BOOK_INVISIBLE runs postSf_book_private(1).
        switch (type) {
            case BOOK_UPDATE_READ_PROGRESS:
                postTimeProgress();
                break;

            case BOOK_ADD:
                postSf_book_add();
                break;
            case BOOK_DELETE:
                postSf_delete(0);
                break;
            case BOOK_TOP:
                postSf_top(0, true);
                break;
            case BOOK_UNTOP:
                postSf_top(0, false);
                break;
            case BOOK_READ_VISIBLE:
                postSf_book_private(3);
                break;
            case BOOK_LISTEN_VISIBLE:
                postSf_book_private(2);
                break;
            case BOOK_INVISIBLE:
                postSf_book_private(1);
                break;

            // GROUP_UPDATE_BOOK runs postSf_group(0), which uploads groups found in state 1 with
            // their books, while GROUP_UPDATE_GROUP and GROUP_ADD_NEW both run postSf_group(1).
            case GROUP_UPDATE_BOOK:
                postSf_group(0);
                break;
            case GROUP_UPDATE_GROUP:
            case GROUP_ADD_NEW:
                postSf_group(1);
                break;
            case GROUP_UPDATE_SHELF:
                postSf_group(2);
                break;
            case GROUP_RENAME:
                postSf_group_name();
                break;
            case GROUP_DELETE:
                postSf_delete(1);
                break;

            // Runs the uploads one after another in this order; each method returns early when it
            // finds nothing pending, so ALL sends only the requests that have data.
            case ALL:
                postSf_book_add();
                postSf_delete(0);
                postSf_top(0, true);
                postSf_top(0, false);
                postSf_book_private(3);
                postSf_book_private(2);
                postSf_book_private(1);
                postSf_group(0);
                postSf_group(1);
                postSf_group(2);
                postSf_delete(1);
                postTimeProgress();
                postSf_group_name();
                break;
        }
    }

    /**
     * 上传添加的书籍
     */
    private void postSf_book_add() {
        // Books in shelf state 1 are uploaded here; a null or empty result sends nothing.
        final List<ShelfBook> books = ShelfDataManager.getInstance().queryShelf_state_books(1);
        if (books == null || books.size() == 0) {
            return;
        }
        // The payload is an array of bookId and bookVersion pairs, for example
        // [{"bookId":"12","bookVersion":"3"}].
        JSONArray jSONArray = new JSONArray();
        for (ShelfBook book : books) {
            String bookId = book.getBookId();
            String version = book.getBookVersion();
            JSONObject jsonBook = new JSONObject();
            jsonBook.put("bookId", bookId);
            jsonBook.put("bookVersion", version);
            jSONArray.add(jsonBook);
        }

        params.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        params.put("params", jSONArray.toJSONString());

        Shelf.AddShelfFetcher postFetcher = new Fetcher.Build<NetInfo<Map<String, Long>>>()
                .setSync(true)
                .setPostParamsType(0)
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Map<String, Long>>>() {
                    @Override
                    public void showView(NetInfo<Map<String, Long>> netInfo, boolean isCache) {
                        // The response maps book ids to Long values; a missing or empty map leaves
                        // every local book unchanged.
                        if (netInfo.getData() == null || netInfo.getData().size() <= 0) {
                            return;
                        }

                        Map<String, Long> idData = netInfo.getData();
                        for (ShelfBook book : books) {
                            String bookId = book.getBookId();
                            String version = book.getBookVersion();
                            // Looked up by bookId; a book absent from the map passes a null logId
                            // to updateShelf_book_addSuccess.
                            Long logId = idData.get(book.getBookId());
                            ShelfDataManager.getInstance().updateShelf_book_addSuccess(bookId, version, logId);
                        }
                    }
                })
                .setHeadParams(headParams)
                .build(Shelf.AddShelfFetcher.class);
        postFetcher.fetch();
    }

    /**
     * 上传书本变成（不）可见
     */
    private void postSf_book_private(int visible) {
        // postLog passes only 3, 2 and 1; zero or a negative value returns without querying.
        if (visible <= 0) {
            return;
        }
        final List<ShelfBook> books;
        // Each visibility value reads its own state: 3 reads state 16, 2 reads state 32, and any
        // other positive value reads state 512.
        if (visible == 3) {
            books = ShelfDataManager.getInstance().queryShelf_state_books(16);
        } else if (visible == 2) {
            books = ShelfDataManager.getInstance().queryShelf_state_books(32);
        } else {
            books = ShelfDataManager.getInstance().queryShelf_state_books(512);
        }

        if (books == null || books.size() == 0) {
            return;
        }
        // Uses the local row ids from getId, not the book ids, giving a payload such as
        // {"ids":[5,9],"visible":3}.
        List<Long> deleteIds = new ArrayList<>();
        for (ShelfBook book : books) {
            deleteIds.add(book.getId());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ids", deleteIds);
        jsonObject.put("visible", visible);

        this.params.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        this.params.put("params", jsonObject.toJSONString());

        Shelf.PrivateShelfFetcher deleteFetcher = new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setParams(this.params)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                        // Only a true answer marks the books; on null or false they stay in the
                        // state this query reads, so a later run picks them up again.
                        if (netInfo.getData() == null || !netInfo.getData()) {
                            return;
                        }

                        for (ShelfBook deleteBook : books) {
                            // Passes the same visibility value that was sent.
                            ShelfDataManager.getInstance().updateShelf_book_PvSuccess(deleteBook.getBookId(), deleteBook.getBookVersion(), visible);
                        }
                    }
                })
                .setHeadParams(headParams)
                .build(Shelf.PrivateShelfFetcher.class);
        deleteFetcher.fetch();
    }

    /**
     * 上传删除的本地书本和书架
     * @param type 0表示删除书本，1表示删除书架
     */
    private void postSf_delete(int type) {
        // Declared final so the listener can read them; only the list that matches type is filled,
        // and the other stays null.
        final List<ShelfBook> deleteBooks;
        final List<ShelfGroup> deleteGroups;
        List<Long> deleteIds = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();

        // Type 0 deletes books in state 2, sent as row ids under "ids".
        deleteBooks = type == 0 ? ShelfDataManager.getInstance().queryShelf_state_books(2) : null;
        if (type == 0) {
            if (deleteBooks == null || deleteBooks.size() == 0) {
                return;
            }
            for (ShelfBook deleteBook : deleteBooks) {
                deleteIds.add(deleteBook.getId());
            }
            jsonObject.put("ids", deleteIds);
        }

        // Type 1 deletes groups in state 2, sent as archive ids under "archiveIds".
        deleteGroups = type == 1 ? ShelfDataManager.getInstance().queryShelf_state_groups(2) : null;
        if (type == 1) {
            if (deleteGroups == null || deleteGroups.size() == 0) {
                return;
            }
            deleteIds.clear();
            for (ShelfGroup deleteGroup : deleteGroups) {
                deleteIds.add(deleteGroup.getArchiveId());
            }
            jsonObject.put("archiveIds", deleteIds);
        }

        this.params.clear();
        this.headParams.clear();
        this.headParams.put("Content-Type", "application/json");
        this.params.put("params", jsonObject.toJSONString());

        Shelf.DeleteShelfFetcher deleteFetcher = new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setParams(this.params)
                .setHeadParams(this.headParams)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                        // Local rows are removed only after the server answers true; otherwise
                        // they stay in state 2 and are queried again on a later run.
                        if (netInfo.getData() == null || !netInfo.getData()) {
                            return;
                        }

                        // The type captured from the outer call selects which list is deleted
                        // locally.
                        if (type == 0) {
                            for (ShelfBook deleteBook : deleteBooks) {
                                ShelfDataManager.getInstance().deleteShelf_book_local(deleteBook);
                            }
                        }
                        if (type == 1) {
                            for (ShelfGroup deleteGroup : deleteGroups) {
                                ShelfDataManager.getInstance().deleteShelf_group_local(deleteGroup);
                            }
                        }
                    }
                })
                .build(Shelf.DeleteShelfFetcher.class);
        deleteFetcher.fetch();
    }

    /**
     * 上传分组变化
     * @param type 0表示新建分组，1表示书籍移入分组，2表示书籍移回书架
     */
    private void postSf_group(int type) {
        // The three branches are separate checks on type, so at most one of them runs per call.
        if (type == 0) {
            List<ShelfGroup> newGroups = ShelfDataManager.getInstance().queryShelf_state_groups(1);
            if (newGroups == null || newGroups.size() == 0) {
                return;
            }
            // One list is cleared and refilled for each group; sendGroupUpdate turns it into a
            // JSON string before returning, so each request carries only that group's book ids.
            List<Long> bookIds = new ArrayList<>();
            for (ShelfGroup group : newGroups) {
                List<ShelfBook> groupBooks = ShelfDataManager.getInstance().queryShelf_group_books(group.getArchiveId());
                bookIds.clear();
                if (groupBooks != null && groupBooks.size() > 0) {
                    for (ShelfBook book : groupBooks) {
                        bookIds.add(book.getId());
                    }
                }
                // Sends archiveId 0 in the payload; the group itself is passed so that its name is
                // included and its archive id is used in the success callback.
                sendGroupUpdate(type, 0L, bookIds, group);
            }
        }
        if (type == 1) {
            // Books from states 256 and 64 are merged, and those not marked as archived are
            // skipped below.
            List<ShelfBook> changedBooks = new ArrayList<>();
            changedBooks.addAll(ShelfDataManager.getInstance().queryShelf_state_books(256));
            changedBooks.addAll(ShelfDataManager.getInstance().queryShelf_state_books(64));
            // 按分组ID归类书籍ID
            Map<Long, List<Long>> groupBookIds = new HashMap<>();
            // For example, books 1 and 2 in archive 7 and book 3 in archive 9 give {7:[1,2],
            // 9:[3]}, which becomes two requests.
            for (ShelfBook book : changedBooks) {
                if (!book.getIsArchive()) {
                    continue;
                }
                long archiveId = book.getArchiveId();
                List<Long> bookIds = groupBookIds.get(archiveId);
                if (bookIds == null) {
                    bookIds = new ArrayList<>();
                    groupBookIds.put(archiveId, bookIds);
                }
                bookIds.add(book.getId());
            }
            if (groupBookIds.size() == 0) {
                return;
            }
            // Sends one request per archive id, with the group looked up locally for its name and
            // for the callback.
            for (Long archiveId : groupBookIds.keySet()) {
                long groupId = archiveId;
                sendGroupUpdate(type, groupId, groupBookIds.get(archiveId),
                        ShelfDataManager.getInstance().queryShelf_group(groupId));
            }
        }
        if (type == 2) {
            // Books in state 128 that are not archived are sent together in one request, with
            // archiveId 0 and no group.
            List<ShelfBook> shelfBooks = ShelfDataManager.getInstance().queryShelf_state_books(128);
            List<Long> bookIds = new ArrayList<>();
            for (ShelfBook book : shelfBooks) {
                if (book.getIsArchive()) {
                    continue;
                }
                bookIds.add(book.getId());
            }
            // Nothing is sent when every such book is still archived.
            if (bookIds.size() != 0) {
                sendGroupUpdate(type, 0L, bookIds, null);
            }
        }
    }

    private void postSf_group_name() {
        // Each group in state 16 gets its own rename request carrying its current local name.
        final List<ShelfGroup> updateGroups = ShelfDataManager.getInstance().queryShelf_state_groups(16);
        if (updateGroups == null || updateGroups.size() == 0) {
            return;
        }
        for (ShelfGroup updateGroup : updateGroups) {
            sendGroupUpdateName(updateGroup.getArchiveId(), updateGroup.getName());
        }
    }

    /**
     * 上传置顶的书本和书架
     * @param type 0表示书本，1表示书架
     */
    private void postSf_top(int type, boolean isTop) {
        final List<ShelfBook> topBooks;
        final List<ShelfGroup> topGroups;
        // isTop picks which state is read, 4 for top and 8 for untop; type 0 reads books and type
        // 1 reads groups.
        if (isTop) {
            topBooks = type == 0 ? ShelfDataManager.getInstance().queryShelf_state_books(4) : null;
            topGroups = type == 1 ? ShelfDataManager.getInstance().queryShelf_state_groups(4) : null;
        } else {
            topBooks = type == 0 ? ShelfDataManager.getInstance().queryShelf_state_books(8) : null;
            topGroups = type == 1 ? ShelfDataManager.getInstance().queryShelf_state_groups(8) : null;
        }

        List<Long> deleteIds = new ArrayList<>();
        // Books contribute row ids and groups contribute archive ids, for example
        // {"isTop":false,"ids":[4,6]} for books.
        if (type == 0) {
            if (topBooks == null || topBooks.size() == 0) {
                return;
            }
            for (ShelfBook topBook : topBooks) {
                deleteIds.add(topBook.getId());
            }
        }
        if (type == 1) {
            if (topGroups == null || topGroups.size() == 0) {
                return;
            }
            for (ShelfGroup topGroup : topGroups) {
                deleteIds.add(topGroup.getArchiveId());
            }
        }

        if (deleteIds.size() == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isTop", isTop);
        if (type == 0) {
            jsonObject.put("ids", deleteIds);
        }
        if (type == 1) {
            jsonObject.put("archiveIds", deleteIds);
        }

        this.params.clear();
        this.headParams.clear();
        this.headParams.put("Content-Type", "application/json");
        this.params.put("params", jsonObject.toJSONString());

        Shelf.TopShelfFetcher topFetcher = new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setParams(this.params)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                        // Only a true answer marks the rows; books are matched by bookId and
                        // version, and groups by archive id.
                        if (netInfo.getData() == null || !netInfo.getData()) {
                            return;
                        }

                        if (type == 0) {
                            for (ShelfBook topBook : topBooks) {
                                ShelfDataManager.getInstance().updateShelf_book_topSuccess(topBook.getBookId(), topBook.getBookVersion());
                            }
                        }
                        if (type == 1) {
                            for (ShelfGroup topGroup : topGroups) {
                                ShelfDataManager.getInstance().updateShelf_group_topSuccess(topGroup.getArchiveId());
                            }
                        }
                    }
                })
                .setHeadParams(this.headParams)
                .build(Shelf.TopShelfFetcher.class);
        topFetcher.fetch();
    }

    private void postTimeProgress() {
        // Only records in state 1 are read for upload.
        List<ReaderTimeOrProgress> times = ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(1);
        if (times == null || times.size() == 0) {
            return;
        }
        Map<String, List<ReaderTimeOrProgress>> datas = new HashMap<>();
        for (ReaderTimeOrProgress data : times) {
            String bookId = data.getBookId();
            // A book id that does not parse as a long, null included since parseLong throws on it,
            // gets its record deleted locally, and that record is never uploaded.
            try {
                Long.parseLong(bookId);
            } catch (Throwable t) {
                ReaderTimeOrProgressManager.getInstance().deleteReaderTimeOrProgress(data);
                continue;
            }
            // Records are grouped by readerDate so that each date goes out as one report; two
            // records on one date and one on another give two reports.
            String readerDate = data.getReaderDate();
            List<ReaderTimeOrProgress> list = datas.get(readerDate);
            if (list == null) {
                list = new ArrayList<>();
                datas.put(readerDate, list);
            }
            list.add(data);
        }
        Set<String> dates = datas.keySet();
        for (String date : dates) {
            List<ReaderTimeOrProgress> dateProgresss = datas.get(date);
            if (dateProgresss == null || dateProgresss.size() == 0) {
                continue;
            }
            // Each report carries the date plus one JSON object per record and is serialized with
            // JSON.toJSONString.
            TimeOrProgress timeOrProgress = new TimeOrProgress();
            timeOrProgress.setDate(date);
            for (ReaderTimeOrProgress readerTimeOrProgress : dateProgresss) {
                JSONObject object = new JSONObject();
                object.put("bookId", readerTimeOrProgress.getBookId());
                object.put("bookType", readerTimeOrProgress.getBookType());
                object.put("bookVersion", readerTimeOrProgress.getBookVersion());
                object.put("chainId", readerTimeOrProgress.getChainId());
                // clientTime is the record's getTime value formatted by DateUtil.getDateYMDHMS.
                object.put("time", readerTimeOrProgress.getReaderTime());
                object.put("clientTime", DateUtil.getDateYMDHMS(readerTimeOrProgress.getTime()));

                // Position fields are added only when a reading record exists for the same bookId,
                // type and version; otherwise the entry carries only the time data.
                ReadRecord_Book readerRecord = ReaderDataManager.getInstance().queryReaderRecord(readerTimeOrProgress.getBookId(),
                        readerTimeOrProgress.getBookType(), readerTimeOrProgress.getBookVersion());
                if (readerRecord != null) {
                    object.put("progress", readerRecord.getProgress());
                    object.put("chapterId", readerRecord.getChapterId());
                    object.put("paragraphIndex", readerRecord.getParaIndex());
                    object.put("elementIndex", readerRecord.getElemIndex());
                }
                timeOrProgress.add(object);
            }

            // dateProgresss is captured per date, so each listener acts only on the records of its
            // own report.
            ReaderTime.reportTimeOrProgress(JSON.toJSONString(timeOrProgress), new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                @Override
                public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                    // The local records for the date are deleted only once the server reports true.
                    if (netInfo.getData() == null || !netInfo.getData()) {
                        return;
                    }
                    for (ReaderTimeOrProgress data : dateProgresss) {
                        ReaderTimeOrProgressManager.getInstance().deleteReaderTimeOrProgress(data);
                    }
                }
            });
        }
    }

    /**
     * 上传书架修改
     * @param type 0表示新建分组，1表示书籍移入分组，2表示书籍移回书架
     * @param archiveId 如果是移入分组，传分组ID，其他传0
     * @param ids 提交的ID
     * @param group 分组信息，移回书架时为null
     */
    private void sendGroupUpdate(int type, long archiveId, List<Long> ids, ShelfGroup group) {
        // Maps type 0, 1 and 2 to bizType 10, 20 and 30; any other type sends bizType 0.
        int bizType = 0;
        if (type == 0) {
            bizType = 10;
        } else if (type == 1) {
            bizType = 20;
        } else if (type == 2) {
            bizType = 30;
        }
        // For example, type 1 with archive 7 and books 1 and 2 sends
        // {"archiveId":7,"bizType":20,"ids":[1,2]} plus the group's name, which is added only when
        // group is non-null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("archiveId", archiveId);
        jsonObject.put("bizType", bizType);
        jsonObject.put("ids", ids);

        if (group != null) {
            jsonObject.put("name", group.getName());
        }

        this.params.clear();
        this.headParams.clear();
        this.headParams.put("Content-Type", "application/json");
        this.params.put("params", jsonObject.toJSONString());

        Shelf.AddShelfGroupFetcher addShelfFetcher = new Fetcher.Build<NetInfo<Long>>()
                .setSync(true)
                .setParams(this.params)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Long>>() {
                    @Override
                    public void showView(NetInfo<Long> netInfo, boolean isCache) {
                        // Types 0 and 1 read group in the callback, so callers pass a non-null
                        // group for them; type 2 passes null and only uses ids. Fetcher calls this
                        // only for a successful answer that carries data.
                        if (type == 0) {
                            // The Long from the response data is passed together with the local
                            // archive id.
                            ShelfDataManager.getInstance().updateShelf_group_newGroupSuccess(group.getArchiveId(), netInfo.getData());
                        }
                        if (type == 1) {
                            ShelfDataManager.getInstance().updateShelf_group_toGroupSuccess(group.getArchiveId());
                        }
                        if (type == 2) {
                            // ids is the same list that was sent, so exactly those books are
                            // marked.
                            ShelfDataManager.getInstance().updateShelf_group_toShelfSuccess(ids);
                        }
                    }
                })
                .setHeadParams(this.headParams)
                .build(Shelf.AddShelfGroupFetcher.class);
        addShelfFetcher.fetch();
    }

    /**
     * The body names the group by "id" rather than "archiveId", together with its new name.
     */
    private void sendGroupUpdateName(long archiveId, String name) {
        this.params.clear();
        this.headParams.clear();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", archiveId);
        jsonObject.put("name", name);
        this.headParams.put("Content-Type", "application/json");
        this.params.put("params", jsonObject.toJSONString());

        Shelf.UpdateGroupNameFetcher addShelfFetcher = new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setParams(this.params)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                        // Unless the answer is true, the group stays in state 16 and is sent again
                        // on a later rename run.
                        if (netInfo.getData() == null || !netInfo.getData()) {
                            return;
                        }
                        ShelfDataManager.getInstance().updateShelf_group_nameSuccess(archiveId);
                    }
                })
                .setHeadParams(this.headParams)
                .build(Shelf.UpdateGroupNameFetcher.class);
        addShelfFetcher.fetch();
    }

    /**
     * 加入发送队列，由后台线程依次发送
     */
    public void sendRequest(int type) {
        // Returns at once; if the queue already holds 60 types, offer returns false and this type
        // is dropped. Types carry no data, so a repeated type just reruns the same queries on the
        // worker.
        logQueue.offer(type);
    }
}
