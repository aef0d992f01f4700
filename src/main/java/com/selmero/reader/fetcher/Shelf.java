/*
 * Groups the shelf network calls: small Fetcher subclasses that each send one request to a fixed
 * path and parse a NetInfo reply, plus static helpers that build requests inline.
 * requestShelfData_thread sends the stored sync key. When the reply has data and reports an
 * update, updateLocalData merges it into the local shelf tables: it saves the new sync key,
 * inserts or refreshes books and archives from the full, new and updated lists, then deletes the
 * removed ids. Inserts skip any record whose local copy has an equal or newer updateTime.
 * copyBookCover is a separate file helper that extracts a book cover from a zip.
 */
package com.selmero.reader.fetcher;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.InnerUpdateInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ShelfDataBean;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Shelf {

    /**
     * These single-endpoint fetchers carry no parameters of their own: the caller sets them on the
     * Build, then calls fetch() to send them to the path.
     */
    public static class TopShelfFetcher extends Fetcher<NetInfo<Boolean>> {

        public TopShelfFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/shelf/top");
        }

        @Override
        public NetInfo<Boolean> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
            });

        }
    }

    // 更新群组名字
    public static class UpdateGroupNameFetcher extends Fetcher<NetInfo<Boolean>> {

        public UpdateGroupNameFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_put(UrlManager.getBasePath() + "/api/front/archive/update");
        }

        @Override
        public NetInfo<Boolean> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
            });

        }
    }

    public static class PrivateShelfFetcher extends Fetcher<NetInfo<Boolean>> {

        public PrivateShelfFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/book/secret");
        }

        @Override
        public NetInfo<Boolean> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
            });

        }
    }

    public static class DeleteShelfFetcher extends Fetcher<NetInfo<Boolean>> {

        public DeleteShelfFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_Delete(UrlManager.getBasePath() + "/api/front/shelf/delete");
        }

        @Override
        public NetInfo<Boolean> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
            });

        }
    }

    /**
     * The reply's data is read as one Long value.
     */
    public static class AddShelfGroupFetcher extends Fetcher<NetInfo<Long>> {

        public AddShelfGroupFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/archive/books");
        }

        @Override
        public NetInfo<Long> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Long>>() {
            });

        }
    }

    /**
     * The reply's data is read as a map from String keys to Long values.
     */
    public static class AddShelfFetcher extends Fetcher<NetInfo<Map<String, Long>>> {

        public AddShelfFetcher(Build build) {
            super(build);
        }

        public void fetch() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/shelf/add");
        }

        @Override
        public NetInfo<Map<String, Long>> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Map<String, Long>>>() {
            });

        }
    }

    /**
     * 获取内部还原书信息
     *
     * @param sync
     * @param listener
     */
    public static void requestInnerShelfData_thread(boolean sync, Fetcher.OnFetchFinishListener<NetInfo<InnerUpdateInfo>> listener) {
        // The sync key comes from the small-data store under "i_u_k" and travels inside a JSON
        // string placed in the "params" entry, sent with a JSON Content-Type and post params type
        // 0. The sync flag is passed straight to setSync, and the reply reaches the listener
        // parsed by UpdateBooksDataFetcher.
        long i_u_k = SmallDataManager.getInstance().getLong("i_u_k");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("synckey", i_u_k);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/json");

        Map<String, String> params = new HashMap<>();
        params.put("params", jsonObject.toJSONString());
        new Fetcher.Build<NetInfo<InnerUpdateInfo>>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setHeadParams(headerParams)
                .setSync(sync)
                .setOnFetchListener(listener)
                .setPostParamsType(0)
                .build(UpdateBooksDataFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book/inner/update");
    }

    /**
     * 获取书架数据
     *
     * @param listener
     */
    public static void requestShelfData_thread(Fetcher.OnFetchFinishListener<Boolean> listener) {
        // Logs whether this call is running on the main looper; the same check is repeated when
        // the reply arrives.
        Logger.E("测试显示", "s1===" + (Looper.getMainLooper() == Looper.myLooper()));

        // SHELF_STATE is set to 1 before the request and only reset to 0 when a reply with data
        // arrives, so an error or an empty data field leaves it at 1.
        NetState.SHELF_STATE = 1;
        long syncKey = UserDataManager.getInstance().getSyncKey();
        Map<String, String> params = new HashMap<>();
        params.put("synckey", String.valueOf(syncKey));
        // The request is forced synchronous and network-only; the user's sync key goes as a plain
        // string param on a GET.
        new Fetcher.Build<NetInfo<ShelfDataBean>>()
                .setParams(params)
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<ShelfDataBean>>() {
                    @Override
                    public void showError(int code, String msg) {
                        // The outer listener is optional, so errors are only forwarded when one
                        // was given.
                        if (listener != null) {
                            listener.showError(code, msg);
                        }
                    }

                    @Override
                    public void showView(NetInfo<ShelfDataBean> info, boolean isCache) {
                        boolean update = false;
                        if (info.getData() != null) {
                            Logger.E("测试显示", "s2===" + (Looper.getMainLooper() == Looper.myLooper()));
                            NetState.SHELF_STATE = 0;
                            ShelfDataBean dataBean = info.getData();
                            // Local tables are touched only when the data reports an update. The
                            // same flag, which stays false when data is null, goes to the outer
                            // listener's showViews with false as the second argument.
                            update = dataBean.update();
                            if (update) {
                                updateLocalData(dataBean, 0);
                            }
                        }

                        if (listener != null) {
                            listener.showViews(update, false);
                        }
                    }
                })
                .build(ShelfDataFetcher.class)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/shelf/list");
    }

    /**
     * The parser is passed to build as a lambda instead of a Fetcher subclass; the book-list id is
     * the only param.
     */
    public static void booklistAddBookShelf(String id, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams("id", id)
                .setOnFetchListener(listener)
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/add/shelf");
    }

    public static class UpdateBooksDataFetcher extends Fetcher<NetInfo<InnerUpdateInfo>> {

        public UpdateBooksDataFetcher(Build build) {
            super(build);
        }

        @Override
        public NetInfo<InnerUpdateInfo> parse(String json) {
            Logger.E("测试书架数据", json);
            return JSON.parseObject(json, new TypeReference<NetInfo<InnerUpdateInfo>>() {
            });
        }
    }

    public static class ShelfDataFetcher extends Fetcher<NetInfo<ShelfDataBean>> {

        public ShelfDataFetcher(Build build) {
            super(build);
        }

        @Override
        public NetInfo<ShelfDataBean> parse(String json) {
            Logger.E("测试书架数据", json);
            return JSON.parseObject(json, new TypeReference<NetInfo<ShelfDataBean>>() {
            });
        }
    }

    /**
     * Public entry for applying a sync reply to the local database; the from value is passed
     * through to insert_book.
     */
    public static void updateLocalData(ShelfDataBean dataBean, int from) {
        updateLocal(dataBean, from);
    }

    private static void updateLocal(ShelfDataBean dataBean, int from) {
        // The new sync key is stored first, before any list is merged.
        UserDataManager.getInstance().syncKey(dataBean.getSynckey());

        // Each list is skipped when it is null or empty. Removals run after every insert, so an id
        // that appears both in the updated books and in the removed books ends up deleted.
        List<ShelfBook> books = dataBean.getBooks();
        if (books != null && books.size() > 0) {
            insert_book(books, from);
        }

        List<ShelfGroup> archives = dataBean.getArchives();
        if (archives != null && archives.size() > 0) {
            insert_archives(archives);
        }

        List<ShelfBook> booksAdd = dataBean.getNewBooks();
        if (booksAdd != null && booksAdd.size() > 0) {
            insert_book(booksAdd, from);
        }

        List<ShelfGroup> archivesAdd = dataBean.getNewArchives();
        if (archivesAdd != null && archivesAdd.size() > 0) {
            insert_archives(archivesAdd);
        }

        List<ShelfBook> booksUpdate = dataBean.getUpdateBooks();
        if (booksUpdate != null && booksUpdate.size() > 0) {
            insert_book(booksUpdate, from);
        }

        List<ShelfGroup> archivesUpdate = dataBean.getUpdateArchives();
        if (archivesUpdate != null && archivesUpdate.size() > 0) {
            insert_archives(archivesUpdate);
        }

        List<Long> delIds = dataBean.getRemovedBooks();
        if (delIds != null && delIds.size() > 0) {
            delete_books(delIds);
        }

        List<Long> delAIds = dataBean.getRemovedArchives();
        if (delAIds != null && delAIds.size() > 0) {
            delete_archives(delAIds);
        }
    }

    /**
     * 处理删除的图书数据
     *
     * @param delIds
     */
    private static void delete_books(List<Long> delIds) {
        for (Long id : delIds) {
            ShelfDataManager.getInstance().deleteShelf_book_local(id);
        }
    }

    /**
     * 处理删除的分类数据
     *
     * @param delAIds
     */
    private static void delete_archives(List<Long> delAIds) {
        for (Long id : delAIds) {
            ShelfDataManager.getInstance().deleteShelf_group_local(id);
        }
    }

    /**
     * 添加分类数据
     *
     * @param list
     */
    private static void insert_archives(List<ShelfGroup> list) {
        // Every group is compared with its local copy by archive id: with a local updateTime of
        // 200, an incoming 150 or 200 is skipped and 250 is kept. Kept groups get the current user
        // id and are written in one batch, and nothing is written when none are kept.
        String userId = ShelfDataManager.getInstance().getUserId();

        List<ShelfGroup> insertList = new ArrayList<>();
        for (ShelfGroup group : list) {
            ShelfGroup localData = ShelfDataManager.getInstance().queryShelf_group(group.getArchiveId());
            if (localData != null && localData.getUpdateTime() >= group.getUpdateTime()) {
                continue;
            }

            group.setUserId(userId);
            insertList.add(group);
        }

        if (insertList.isEmpty()) {
            return;
        }

        ShelfDataManager.getInstance().insertNetGroups_local(insertList);
    }

    /**
     * Shorthand that passes 0 as the from value.
     */
    private static void insert_book(List<ShelfBook> bookList) {
        insert_book(bookList, 0);
    }

    /**
     * 添加图书
     *
     * @param bookList
     */
    private static void insert_book(List<ShelfBook> bookList, int from) {
        String userId = ShelfDataManager.getInstance().getUserId();

        List<ShelfBook> insertList = new ArrayList<>();
        for (ShelfBook book : bookList) {
            // The lookup key is id plus version, so another version of the same book is treated as
            // a different record; the same updateTime rule as insert_archives decides whether it
            // is kept.
            ShelfBook localData = ShelfDataManager.getInstance().queryShelf_book(book.getBookId(), book.getBookVersion());
            if (localData != null && localData.getUpdateTime() >= book.getUpdateTime()) {
                continue;
            }

            book.setUserId(userId);
            // Reading progress is synced for each kept book after its user id is set and before
            // the batch insert.
            ReaderDataManager.getInstance().syncBookProgress(book);
            insertList.add(book);
        }

        if (insertList.size() <= 0) {
            return;
        }

        ShelfDataManager.getInstance().insertNetBooks_local(insertList);
    }


    /**
     * Extracts the cover.png entry from the book's zip into the book's folder as cover/cover.png
     * and returns that path. Any exception while opening the archive, reading the entry or writing
     * the file is caught and null is returned, so callers must check for null.
     */
    public static String copyBookCover(String bookMD5, String zipPath) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            ZipEntry zipEntry = zipFile.getEntry("cover.png");
            InputStream input = zipFile.getInputStream(zipEntry);

            String coverPath = PathHelper.getBookPath(bookMD5) + "/cover/cover.png";

            File file = new File(coverPath);
            // Parent folders are created when missing, since FileOutputStream does not create
            // directories.
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            int number = 0;
            byte[] bt = new byte[1024];
            // read returns -1 at the end of the entry. Only the count actually read is written, so
            // a final partial chunk of, say, 300 bytes is copied without stray bytes from the
            // 1024-byte buffer.
            while ((number = input.read(bt, 0, bt.length)) != -1) {
                out.write(bt, 0, number);
            }
            out.close();

            input.close();

            return coverPath;
        } catch (Exception e) {
        }
        return null;
    }
}
