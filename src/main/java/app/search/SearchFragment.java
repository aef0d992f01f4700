/*
 * Runs a search screen whose text box, buttons and result list all feed one presenter held in
 * mPresenter. onViewCreated must look up every view before it calls bindListeners and initView,
 * because both use those fields straight away. Typing, the keyboard's search key, a history tap or
 * a keywords argument all end in doSearch or loadHistory. Results are shown in one of two modes: a
 * flat list inside refreshLayout, or tabbed pages in viewPager, with emptyView standing in for
 * errors and empty results. Clicks are routed by an integer tag stored under view_click_type, and
 * every click is reported to analytics.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.pager.search.ui.TabRecyclerView;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

import adapter.SearchPagerAdapter;
import z3.SearchPresenter;

/**
 * The fragment is the click listener for its own buttons and, through initView, for items in the
 * result list, so onClick must tell these apart by tag.
 */
public class SearchFragment extends BaseFragment<SearchPresenter>
    implements View.OnClickListener {

  public TextView searchButton;
  public EditText searchInput;
  public RelativeLayout clearButton;

  public TabRecyclerView resultRecyclerView;

  public SwipeRefreshLayout refreshLayout;
  public EmptyViewGroup emptyView;
  public TbViewPager viewPager;

  public SearchPagerAdapter adapter;
  public View recommendButton;
  /**
   * The root view is cached, so onCreateView inflates the layout only once for the life of this
   * instance.
   */
  public View rootView;

  /**
   * Read from the arguments in onCreate and left at 0 when no arguments exist; a value of 1 stops
   * the recommend buttons from getting click handlers.
   */
  public int pageType;
  /**
   * Set in onViewCreated; it controls whether the recommend button is visible and which empty-view
   * variant showEmpty uses.
   */
  public boolean hasRecommendPermission = false;

  public SearchFragment() {
    super();
    // Each fragment instance builds its own presenter and passes itself in.
    setPresenter(new SearchPresenter(this));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getInt returns 0 when the key is absent, so a bundle without pageType behaves like having no
    // bundle.
    if (getArguments() != null) {
      pageType = getArguments().getInt("pageType");
    }
  }

  /**
   * Needs searchButton and searchInput to be set already, which is why onViewCreated calls it only
   * after the findViewById lookups.
   */
  @SuppressLint("ClickableViewAccessibility") public final void bindListeners() {
    searchButton.setOnClickListener(this);
    //设置监听事件
    searchInput.setOnTouchListener((view1, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // 光标显示
        searchInput.setCursorVisible(true);
        //光标移到最后
        searchInput.setSelection(searchInput.getText().toString().length());
      }
      // Returning false lets the EditText still handle the touch itself, so focus and the soft
      // keyboard still work.
      return false;
    });
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(
              CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(
              CharSequence s, int start, int before, int count) {
        String keyword = searchInput.getText().toString();

        clearButton.setVisibility(
                TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        // Emptying the box, including through the clear button, asks the presenter for the search
        // history again.
        if (keyword.length() == 0) {
          mPresenter.loadHistory();
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    //设置监听事件
    searchInput.setOnEditorActionListener((view, i, keyEvent) -> {
      switch (i) {
        case EditorInfo.IME_ACTION_SEARCH:
          //发送搜索请求
          doSearch(1);
          break;
        default:
          break;
      }
      // Returning false keeps the default editor-action handling; only IME_ACTION_SEARCH starts a
      // search, with type 1 so it is tracked as the search button.
      return false;
    });
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // All lookups must come first because bindListeners, initView and the argument search below
    // all use these fields.
    clearButton = (RelativeLayout) findViewById(R.id.search_search_clear);
    searchInput = (EditText) findViewById(R.id.search_search_bg);
    searchButton = (TextView) findViewById(R.id.search_search_bt);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
    resultRecyclerView = (TabRecyclerView) findViewById(R.id.recycler_view);
    viewPager = (TbViewPager) findViewById(R.id.tb_page);
    emptyView = (EmptyViewGroup) findViewById(R.id.empty_view);
    recommendButton = findViewById(R.id.bt_recommend_book);
    recommendButton.setBackground(
            ViewUtil.ovalDrawable(PluginRely.getHighlightColor()));
    // The permission check defaults to false, which hides the recommend button.
    hasRecommendPermission =
            AccountPermissionManager.getInstance().show("meta_search/recommend", false);
    recommendButton.setVisibility(
            hasRecommendPermission ? View.VISIBLE : View.GONE);

    bindListeners();
    initView();
    clearButton.setOnClickListener(this);
    // a search link's keywords are searched at once
    String keywords = getArguments() == null ? null : getArguments().getString("keywords");
    if (!TextUtils.isEmpty(keywords)) {
      searchInput.setText(keywords);
      // Type 1 makes the tracking event record this as a search-button search, not a history
      // search.
      doSearch(1);
    }

    // With permission but pageType 1, the recommend button is shown but has no click handler.
    if (hasRecommendPermission && pageType != 1) {
      recommendButton.setOnClickListener(v -> {
        mPresenter.recommendBook();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
      // Gives the empty view's button the highlight color on a transparent background; its click
      // below triggers the same recommend call.
      emptyView.extBtTips(PluginRely.getHighlightColor(), 0,
              null, new ColorDrawable(Color.TRANSPARENT),
              new Rect(0, 0, 0, 0));
      emptyView.getBtView().setOnClickListener(v -> {
        mPresenter.recommendBook();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
    }
  }

  private void initView() {
    // Pull-to-refresh is turned off; the layout only wraps the list shown by showBookList.
    refreshLayout.setEnabled(false);
    //为recyclerView设置滚动监听
    resultRecyclerView.addScrollListener()
            .setPage(getPageTag())
            .setItemClickListener(this);
    // The pager adapter gets this fragment and is later filled through setTypeInfo in
    // showSearchResult.
    adapter = new SearchPagerAdapter(this);
    // 将adapter关联到viewpager
    viewPager.setAdapter(adapter);

    viewPager.getTabLayout().setTabGravity(2);
    viewPager.getTabLayout().setTabMode(0);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    // Views carrying an Integer tag are list or tab items; any other view goes to handleClick. For
    // example, tag 102 maps through getSearchTypeName to "audio", then the adapter turns that into
    // a page index.
    Object tag = view.getTag(R.id.view_click_type);
    if (tag instanceof Integer) {
      switch ((int) tag) {
        case 100:
          mPresenter.loadRecommend(true);
          break;
        // Cases 101 and 102 fall through to 103, so all three share the tab switch.
        case 101:
          //搜索结果点击 图书
        case 102:
          //搜索结果点击 听书
        case 103:
          //搜索结果点击 全文
          viewPager.getViewPager()
                  .setCurrentItem(adapter.getPositionByType(getSearchTypeName((int) tag)));
          break;
        case 1:
          //搜索结果 单项点击
          openItem(view.getTag(R.id.view_click_obj),
                  view.getTag(R.id.view_click_obj2));
          break;
        case 2:
          //搜索历史点击
          searchInput.setText((String) view.getTag(R.id.view_click_obj));
          // Moving the cursor to the end matches the touch behaviour; type 2 tracks the search as
          // "searchHistory".
          searchInput.setSelection(searchInput.getText().toString().length());
          doSearch(2);
          break;
        case 3:
          mPresenter.deleteHistory();
          break;
      }
    } else {
      handleClick(view);
    }
    // Runs after either branch, so every click is tracked.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * The view stored as searchButton closes the screen here, the clear button empties the input,
   * and any other view is ignored.
   */
  public final void handleClick(View view) {
    //点击返回按钮
    if (view == searchButton) {
      //返回上一页
      finish();
    } else if (view == clearButton) {
      //清空输入框
      searchInput.setText("");
    }
  }

  //滚动到顶部
  public void scrollToTop() {
    resultRecyclerView.scrollToPosition(0);
  }

  //隐藏搜索框的键盘
  private void hideKeyboard() {
    //隐藏软键盘
    //立即关闭键盘
    ((InputMethodManager) (getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(
            searchInput.getWindowToken(), 0);
    // Hides the cursor again; the touch listener shows it on the next press.
    searchInput.setCursorVisible(false);
  }

  /**
   * The keyword is trimmed first, so "  abc " is searched as "abc". Input made only of spaces
   * shows a toast and returns before the presenter or tracking is called.
   */
  public final void doSearch(int type) {
    String keyword = searchInput.getText().toString().trim();

    if (TextUtils.isEmpty(keyword)) {
      PluginRely.showToast("请输入内容");
      return;
    }
    // Puts the empty view into state -3 before the request goes out.
    emptyView.handleEmptyView(-3, null);
    mPresenter.searchKeyword(keyword);
    BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag)
            .put("element", type == 2 ? "searchHistory" : "searchBtn")
            .put("keyword", keyword));
  }

  /**
   * List mode hides the pager and empty view; the keyboard is closed only when isToSearch is true.
   */
  public void showBookList(List<Object> datalist, boolean isToSearch) {
    hideProgressDialog();
    if (isToSearch) {
      hideKeyboard();
    }
    Util.hideViews(emptyView, viewPager);
    Util.showViews(refreshLayout);
    resultRecyclerView.showData(datalist, true);
  }

  /**
   * Tab mode hides the list and empty view, swaps in the new data and always jumps back to the
   * first tab.
   */
  public void showSearchResult(
          SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> data,
          boolean isToSearch) {
    hideProgressDialog();
    if (isToSearch) {
      hideKeyboard();
    }
    Util.hideViews(emptyView, refreshLayout);
    Util.showViews(viewPager);
    adapter.setTypeInfo(data);
    adapter.notifyDataSetChanged();
    viewPager.getViewPager().setCurrentItem(0);
  }

  public void showError() {
    hideProgressDialog();
    // Unlike the two show methods, the error and empty paths always close the keyboard.
    hideKeyboard();
    Util.hideViews(refreshLayout, viewPager);
    emptyView.handleEmptyView(-1, "网络错误");
  }

  public void showEmpty() {
    hideProgressDialog();
    hideKeyboard();
    Util.hideViews(refreshLayout, viewPager);
    // Users who may recommend books get the longer empty-view variant, which carries a recommend
    // prompt.
    if (hasRecommendPermission) {
      emptyView.handleEmptyView(
              -2, "暂无数据", "向管理员推荐书籍", false, true,
              true);
    } else {
      emptyView.handleEmptyView(-2, "暂无数据");
    }
  }

  /**
   * Dispatches on the runtime type of the book; objects of any other type, null included, do
   * nothing and send no tracking event.
   */
  public final void openItem(Object book, Object position) {
    if (book instanceof ListBookBean) {
      ListBookBean item = (ListBookBean) book;
      // With a TextPosition the book opens straight at that position, after removeTag strips
      // markup from the name and authors; without one a detail page opens.
      if (position instanceof TextPosition) {
        PluginRely.openBook(-1L, item.getBookId(),
                TextPosition.removeTag(item.getBookName()),
                TextPosition.removeTag(item.getBookAuthors()),
                item.getBookType(), item.getBookVersion(), 0,
                item.getBookCoverUrl(), item.getWordCount(),
                item.isGratis(), item.getGratisChapter(),
                item.getChapterId(), 0, 0,
                (TextPosition) position);
      } else {
        // Item type 20 opens the detail page with mode 4 and type 30 with mode 5; other types use
        // the name-and-version overload.
        if (item.getType() == 20) {
          PluginRely.openBookDetail(item.getBookId(), item.getBookType(),
                  4, item.getChainId());
        } else if (item.getType() == 30) {
          PluginRely.openBookDetail(item.getBookId(), item.getBookType(),
                  5, item.getChainId());
        } else {
          PluginRely.openBookDetail(item.getBookId(), item.getBookVersion(),
                  item.getBookName(), item.getBookType(),
                  item.getChainId());
        }
      }
      BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag)
              .put("element", "bookCover")
              .put("bid", item.getBookId())
              .put("chainId", item.getChainId())
              .put("keyword",
                      searchInput.getText().toString())
              .put("book_type", item.getBookType()));
    } else if (book instanceof ShelfBook) {
      ShelfBook item = (ShelfBook) book;
      // Shelf books pass their own id and source, and their tracking event leaves out chainId and
      // keyword.
      PluginRely.openBook(item.getId(), item.getBookId(),
              item.getBookName(), item.getBookAuthors(),
              item.getBookType(), item.getBookVersion(),
              item.getBookSource(), item.getBookCoverUrl(),
              item.getWordCount(), item.getIsGratis(),
              item.getGratisChapter());
      BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag)
              .put("element", "bookCover")
              .put("bid", item.getBookId())
              .put("book_type", item.getBookType()));
    } else if (book instanceof InnerBook) {
      InnerBook item = (InnerBook) book;
      // Inner books pass source 2 in place of a stored source.
      PluginRely.openBook(item.getId(), item.getBookId(),
              item.getBookName(), item.getBookAuthors(),
              item.getBookType(), item.getBookVersion(),
              2,
              item.getBookCoverUrl(), item.getWordCount(),
              item.getIsGratis(), item.getGratisChapter());
      BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag)
              .put("element", "bookCover")
              .put("bid", item.getBookId())
              .put("book_type", item.getBookType()));
    } else if (book instanceof BookDetailsTwo) {
      BookDetailsTwo item = (BookDetailsTwo) book;
      if (position instanceof TextPosition) {
        PluginRely.openBook(-1L, item.getBookId(),
                TextPosition.removeTag(item.getBookName()),
                TextPosition.removeTag(item.getBookAuthors()),
                item.getBookType(), item.getBookVersion(), 0,
                item.getBookCoverUrl(), item.getWordCount(),
                item.isGratis(), item.getGratisChapter(),
                item.getChapterId(), 0, 0,
                (TextPosition) position);
      } else {
        if (item.getType() == 20) {
          PluginRely.openBookDetail(item.getBookId(), item.getBookType(),
                  4, item.getChainId());
        } else if (item.getType() == 30) {
          PluginRely.openBookDetail(item.getBookId(), item.getBookType(),
                  5, item.getChainId());
        } else {
          // For BookDetailsTwo, other item types open the detail page with mode 0 rather than the
          // name-and-version overload used for ListBookBean.
          PluginRely.openBookDetail(item.getBookId(), item.getBookType(),
                  0, item.getChainId());
        }
      }
      BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag)
              .put("element", "bookCover")
              .put("bid", item.getBookId())
              .put("chainId", item.getChainId())
              .put("keyword",
                      searchInput.getText().toString())
              .put("book_type", item.getBookType()));
    }
  }

  /**
   * Maps the tab click types 101 to 103 to the adapter's type names; any other value gives null.
   */
  public final String getSearchTypeName(int type) {
    switch (type) {
      case 101:
        return "book";
      case 102:
        return "audio";
      case 103:
        return "full_text";
      default:
        return null;
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onActivityResult(
          int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Nullable @Override
  public View onCreateView(
          @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      // The top padding equals the status bar height only in immersive mode, so content does not
      // sit under the bar.
      rootView = inflater.inflate(R.layout.fragment_search_layout, null);
      rootView.setPadding(0, getIsImmersive() ? Util.getStatusBarHeight() : 0,
              0, 0);
    }
    return rootView;
  }
}
