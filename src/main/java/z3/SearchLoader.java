/*
 * Pages through book search results for one keyword. The JSONObject params is the model inside
 * pageParams, so setKeyword, setSearchType and resetSource edit the body that the next request
 * serializes. Each network fetch sets the page number, writes pageParams as JSON into the fetcher
 * and posts it. fetchPage picks an offline path by screen type: for page 1 without network it may
 * answer from local book data through the listener, or report error -1 when nothing matches.
 */
package z3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Search;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.util.NetUtil;

import java.util.List;

public class SearchLoader {

    public final Search.SearchFetcher fetcher;
    public String source;
    public final String baseUrl;
    public final JSONObject params;
    public PageParams<Object> pageParams;
    /**
     * Read once in the constructor; changing it later does not alter the size already set in
     * pageParams.
     */
    public int pageSize = 10;
    /**
     * Only setPageIndex changes this. Fetching a page does not advance it, so fetchNextPage keeps
     * requesting pageIndex + 1 until the caller updates it.
     */
    public int pageIndex = 1;

    public SearchLoader(String source, String type,
                        Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> onFetchFinishListener) {
        this.source = source;
        baseUrl = UrlManager.getBasePath() + "/api/front/book/search";

        pageParams = new PageParams<>();
        params = new JSONObject();
        pageParams.setSize(pageSize);
        pageParams.setModel(params);
        params.put("source", source);
        params.put("searchType", type);

        fetcher = new Fetcher.Build<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>>()
                .setDefHeadContent()
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(onFetchFinishListener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(Search.SearchFetcher.class);
    }

    public final void fetchPage(int index) {
        if (PluginRely.isBigScreen()) {
            fetchPageOrCache(index);
        } else {
            fetchPageOrShelf(index);
        }
    }

    public final void fetchPageOrCache(int index) {
        if (index == 1) {
            // The local lookup by keyword runs even when online; its result is used only when the
            // network check below fails.
            List<InnerBook> books = InnerDataManager.getInstance().queryShelf_bookName(getKeyword());
            if (NetUtil.isNetInvalid()) {
                if (books == null || books.size() == 0)
                    fetcher.build.mOnFetchFinishEventListener.showError(-1, null);
                else {
                    NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> netInfo = new NetInfo<>();
                    netInfo.setSuccess(true);
                    SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> typeInfo = new SearchTypeInfo<>();
                    netInfo.setData(typeInfo);
                    typeInfo.setInnerBooks(books);
                    // The local result is delivered with isCache false, like a network answer.
                    fetcher.build.mOnFetchFinishEventListener.showViews(netInfo, false);
                }
                return;
            }
        }

        // Reached for pages after the first, or for page 1 when the network is available.
        pageParams.setCurrent(index);
        fetcher.build.setJsonParams(JSON.toJSONString(pageParams));
        fetcher.fetch_Post(baseUrl);
    }

    public int getCurrentPage() {
        // Reflects the page last sent in a request, which may differ from pageIndex.
        return (int) pageParams.getCurrent();
    }

    public void fetchFirstPage() {
        fetchPage(1);
    }

    public void fetchNextPage() {
        fetchPage(pageIndex + 1);
    }

    public final void fetchPageOrShelf(int index) {
        // The offline fallback applies only to page 1 of a search whose source is exactly
        // "bookShelf"; other offline requests still post.
        if (NetUtil.isNetInvalid() && index == 1 && source.equals("bookShelf")) {
            List<ShelfBook> books = ShelfDataManager.getInstance().queryShelf_bookName(params.getString("keyword"));
            if (books == null || books.size() == 0)
                fetcher.build.mOnFetchFinishEventListener.showError(-1, null);
            else {
                NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> netInfo = new NetInfo<>();
                netInfo.setSuccess(true);
                SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> typeInfo = new SearchTypeInfo<>();
                netInfo.setData(typeInfo);
                typeInfo.setBookShelf(books);
                fetcher.build.mOnFetchFinishEventListener.showViews(netInfo, false);
            }
            return;
        }
        pageParams.setCurrent(index);
        fetcher.build.setJsonParams(JSON.toJSONString(pageParams));
        fetcher.fetch_Post(baseUrl);
    }

    public void resetSource(String source) {
        // Only the index is reset; the keyword and search type in params are kept.
        setPageIndex(1);
        this.source = source;
        // Updating params as well as the field makes the next request carry the new source.
        params.put("source", source);
    }


    public SearchLoader setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchLoader setKeyword(String keyword) {
        params.put("keyword", keyword);
        return this;
    }

    public SearchLoader setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        this.fetcher.build.setOnFetchListener(listener);
        return this;

    }

    public void setSearchType(String searchType) {
        params.put("searchType", searchType);
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getKeyword() {
        // Reads the keyword back from params; it is null until setKeyword has been called.
        return params.getString("keyword");
    }
}
