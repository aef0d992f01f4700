/*
 * Shows a book list's detail screen: a collapsing header with the title, intro, labels, author row
 * and collect button, a row of theme entries, a recycler list of comments and books, and a bottom
 * comment bar. The fragment is the view side of a presenter pair. It builds BookListPresenter in
 * its constructor, forwards user actions (send, star, collect, edit, shelf, load more, reload) to
 * it, and exposes show, bind and refresh methods that the presenter calls back with data. Views
 * are bound in onViewCreated before the base class runs. Counts and the like state for the caller
 * are gathered in one reused result Intent.
 */
package app.booklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.AuthorUser;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.ExRelativeLayout;
import com.selmero.reader.ui.widget.ExpandCollpaseTextView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

import app.comment.adapter.MultiTypeCommentAdapter;
import app.booklist2.BookListPresenter;

/**
 * Implements the list's load-more and item-click callbacks, the empty view's reload callback, and
 * the comment bar's keyboard callbacks, so a single instance is registered as the listener for all
 * of them.
 */
public class BookListFragment extends BaseFragment<BookListPresenter>
    implements View.OnClickListener, SuperRecycleView.LoadMoreListener, ExRelativeLayout.ViewListener, OnItemClickListener<Object>, EmptyViewGroup.OnReloadListener {

  public FrameLayout rootView;
  public CoordinatorLayout coordinatorLayout;
  public AppBarLayout appBarLayout;
  public CollapsingToolbarLayout collapsingToolbar;
  public IconView editButton;
  public IconView shelfButton;

  public TitleBar titleBar;
  public SuperRecycleView recyclerView;
  /**
   * Created lazily by updateResult and reused afterwards, so each call overwrites the extras of
   * the previous one.
   */
  public Intent resultIntent;
  public MultiTypeCommentAdapter adapter;
  public LinearLayoutManager layoutManager;

  public ExRelativeLayout commentBackground;
  public LinearLayout commentRoot;
  public EditText commentInput;
  public IconView commentButton, starButton;
  public EmptyViewGroup emptyView;
  /**
   * Status bar height plus title bar height, computed in initAppBar and used both as the
   * collapsing toolbar's minimum height and as the header's top padding.
   */
  public int topPadding;

  /**
   * The presenter is attached here rather than in a lifecycle callback, so mPresenter already
   * exists when the listeners bound in onViewCreated first fire.
   */
  public BookListFragment() {
    super();
    setPresenter(new BookListPresenter(this));
  }

  /**
   * Must run after recyclerView is bound. It starts with load-more disabled until the presenter
   * reports that more data exists.
   */
  private void initList() {
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setLoadMoreListener(this);
    adapter = new MultiTypeCommentAdapter(getContext(), this);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
    setNoMoreData(true);
  }

  /**
   * The order matters. headRoot must be found before initAppBar pads it and before initHeadView
   * inflates into it, and commentInput and the buttons must exist before bindListeners attaches to
   * them.
   */
  private void bindViews(View view) {
    rootView = view.findViewById(R.id.root_view);
    coordinatorLayout = view.findViewById(R.id.coordinator);
    appBarLayout = view.findViewById(R.id.appBar);
    collapsingToolbar = view.findViewById(R.id.cToolbarLayout);
    headRoot = view.findViewById(R.id.headRoot);
    titleBar = view.findViewById(R.id.title_bar);
    themeContainer = view.findViewById(R.id.root_title2);
    recyclerView = view.findViewById(R.id.recycler_view);
    commentBackground = view.findViewById(R.id.et_comment_bg);
    commentRoot = view.findViewById(R.id.et_comment_root);
    commentInput = view.findViewById(R.id.et_comment_in);
    commentButton = view.findViewById(R.id.bt_comment);
    starButton = view.findViewById(R.id.bt_star);
    emptyView = (EmptyViewGroup) findViewById(R.id.empty_view);
    initAppBar();
    initToolbar2();
    bindListeners();
    initHeadView();
    initList();
    initReloadListener();
  }

  public final void setCommentHint() {
    commentInput.setHint("发表评论");
  }

  /**
   * Returns the bar to its idle mode: hidden cursor, empty text, the comment icon on the button
   * and the star button shown again. showPublishButton is the reverse.
   */
  public final void resetCommentInput() {
    commentInput.setCursorVisible(false);
    commentInput.setText("");
    commentButton.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_comment));
    starButton.setVisibility(View.VISIBLE);
  }

  public final void showPublishButton() {
    commentInput.setCursorVisible(true);
    commentButton.setText("发表");
    starButton.setVisibility(View.GONE);
  }

  @SuppressLint("ClickableViewAccessibility")
  public final void bindListeners() {

    // Switches to publish mode on the first touch-down. Returning false lets the EditText still
    // handle the touch, so it takes focus and places the cursor as usual.
    commentInput.setOnTouchListener((view, motionEvent) -> {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        showPublishButton();
      }
      return false;
    });

    // A send action from the soft keyboard submits just like the button. Returning false keeps the
    // default editor-action handling.
    commentInput.setOnEditorActionListener((textView, i, keyEvent) -> {
      if (i == EditorInfo.IME_ACTION_SEND) {
        submitComment();
      }

      return false;
    });
    commentBackground.setViewListener(this);
    commentButton.setOnClickListener(view -> {
      submitComment();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
    starButton.setOnClickListener(view -> {
      // Code 1 with index 0 stars the list itself. Item stars in onClick use code 2 with the
      // item's position.
      mPresenter.starComment(1, 0);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
  }

  /**
   * Blank or whitespace-only input shows a toast and sends nothing. Otherwise the trimmed text
   * goes to the presenter.
   */
  public final void submitComment() {
    String s = commentInput.getText().toString().trim();
    if (TextUtils.isEmpty(s)) {
      PluginRely.showToast("输入内容后操作");
    } else {
      mPresenter.sendComment(s);
    }
  }

  /**
   * Height that the comment bar reports to ExRelativeLayout: 60dp, converted once and cached in
   * dp60, since 0 means not yet computed.
   */
  @Override
  public int etViewHeight() {
    if (dp60 == 0) {
      dp60 = Util.dipToPixel2(60);
    }
    return dp60;
  }

  public int dp60;

  /**
   * Consumes back presses by closing the screen directly.
   */
  @Override
  public boolean onBackPress() {
    finish();
    return true;
  }

  public final void initReloadListener() {
    emptyView.setOnReloadListener(this);
  }

  @Override
  public void onReload() {
    mPresenter.loadBookList();
  }

  /**
   * The empty view codes map to states: -2 no data, -1 error, -3 loading, 0 content.
   */
  public void showNoData() {
    emptyView.handleEmptyView(-2, "服务无数据");
  }

  public void showError(String error) {
    emptyView.handleEmptyView(-1, error);
  }

  /**
   * Hides the comment bar and the scrolling content while loading, so only the empty view's
   * loading state is visible. showContent restores both.
   */
  public void showLoading() {
    Util.hideViews(commentBackground, coordinatorLayout);
    emptyView.handleEmptyView(-3, "加载中...");
  }

  public void showContent() {
    Util.showViews(commentBackground, coordinatorLayout);
    emptyView.handleEmptyView(0, null);
  }

  /**
   * Skipped when the fragment is detached or its activity is finishing, so late presenter
   * callbacks don't touch the list.
   */
  public void setNoMoreData(boolean noMoreData) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      recyclerView.setIsNoMoreData(noMoreData);
    }
  }

  /**
   * Keyboard open means publish mode. On close, the bar resets and the hint returns to the
   * default, dropping any reply target set by showReplyHint.
   */
  @Override
  public void keyOpen(boolean isOpen) {
    if (isOpen) {
      showPublishButton();
    } else {
      resetCommentInput();
      setCommentHint();
    }
  }

  /**
   * A tap outside the bar while typing only hides the keyboard. keyOpen then resets the bar, and
   * returning true reports the tap as handled.
   */
  @Override
  public boolean keyOtherNoClick() {
    hideKeyboard();
    return true;
  }

  /**
   * Both show methods hand the data to the presenter, trigger a full refresh and end the load-more
   * spinner, so a pending load-more always finishes here.
   */
  public void showComments(List<CommentSingleInfo> data) {
    mPresenter.updateComments(data);
    recyclerView.notifyDataSetChanged();
    recyclerView.setLoadingMore(false);
  }

  public void showCommentUsers(List<CommentUser> data) {
    mPresenter.updateComments(data);
    recyclerView.notifyDataSetChanged();
    recyclerView.setLoadingMore(false);
  }

  public void updateComments(int idx, List<CommentSingleInfo> data) {
    mPresenter.updateComments(data);
    recyclerView.notifyItemChanged(idx, data.size() - idx - 1);
  }

  public void refreshList() {
    recyclerView.notifyDataSetChanged();
  }

  public void refreshItem(int idx) {
    recyclerView.notifyItemChanged(idx);
  }

  /**
   * An empty list shows the already-added shelf icon. Any books in the list switch it to the
   * add-to-shelf icon that the ShelfMenu button acts on.
   */
  public void updateShelfButton(List<BookDetailsTwo> books) {
    if (books.isEmpty()) {
      shelfButton.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_already_add_book_shelf));
      return;
    }
    shelfButton.setText(getResources().getString(com.selmero.reader.resources.R.string.ic_see_add_shelf));
  }

  /**
   * Tree grade 1 gets the comment prefix and any other grade the reply prefix, followed by the
   * author nickname passed through StringUtil.userName with 8. Focus is requested before the input
   * method is shown so the keyboard attaches to this field.
   */
  public void showReplyHint(CommentSingleInfo commentSingleInfo) {
    commentInput.setHint((commentSingleInfo.getTreeGrade() == 1 ? "评论:" : "回复:") + StringUtil.userName(8, commentSingleInfo.getAuthor().getNickName()));
    showPublishButton();
    commentInput.setFocusable(true);
    commentInput.setFocusableInTouchMode(true);
    commentInput.requestFocus();
    commentInput.findFocus();
    Util.showInputMethodManagerKeyStore(commentInput, true);
  }

  /**
   * Only the icon and color change: the liked icon with the highlight point color, or the unliked
   * icon with the primary text color.
   */
  public void updateLikeButton(boolean liked, int likeCount) {
    starButton.setText(getResources().getString(liked ? com.selmero.reader.resources.R.string.icon_like : com.selmero.reader.resources.R.string.icon_no_like));
    starButton.setTextColor(ContextCompat.getColor(getContext(), liked ? com.selmero.reader.resources.R.color.msg_point_out : com.selmero.reader.resources.R.color.text_one_level_color));
  }

  /**
   * Returns 0, so the parallax branch in initAppBar runs only if a subclass overrides this to
   * return 1.
   */
  public int getHeadSlideType() {
    return 0;
  }

  /**
   * Packs the latest comment count, like count and like state from the presenter with the given
   * type, and sets them as result code 1 for whoever opened this screen.
   */
  public void updateResult(int type) {
    if (resultIntent == null) {
      resultIntent = new Intent();
    }
    resultIntent.putExtra("type", type);
    int commentCount = mPresenter.getCommentCount();
    int likeCount = mPresenter.getStarCount();
    resultIntent.putExtra("commentCount", commentCount);
    resultIntent.putExtra("likeCount", likeCount);
    resultIntent.putExtra("isLike", mPresenter.isStarred());
    setResult(1, resultIntent);
  }

  /**
   * Uses the input's window token, so it works only while commentInput is attached to a window.
   */
  public void hideKeyboard() {
    InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    im.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
  }

  public void clearComment() {
    commentInput.setText("");
    hideKeyboard();
  }

  /**
   * bindViews runs before super.onViewCreated, so views and listeners are ready before the base
   * class continues, including any loading it may start there.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    bindViews(view);
    super.onViewCreated(view, savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_book_list2_layout, container, false);
  }

  @Override
  public void onLoadMore() {
    mPresenter.loadMoreComments();
  }

  /**
   * Positions of 10000 and above mark books not yet on the shelf. Clicking one adds it to the
   * shelf, marks it joined, removes it from the presenter's unshelved set and refreshes the real
   * row, so 10003 refreshes row 3. Smaller positions open the book detail page.
   */
  @Override
  public void onItemClick(View v, int position, Object data) {
    if (data instanceof BookDetailsTwo) {
      BookDetailsTwo book = (BookDetailsTwo) data;
      if (position >= 10000) {//未加入书架的书籍
        ShelfDataManager.getInstance().addShelf(book.toShelfBook());
        book.setJoinShelf(true);
        mPresenter.removeFromUnshelved(book);
        recyclerView.notifyItemChanged(position - 10000);
      } else {
        PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookType());
      }
    }
  }

  /**
   * Rows carry a click type and a position in view tags. Type 1 selects a comment, 2 stars it, 3
   * opens it and 4 closes it. A tag that is not an Integer only records the click.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    Object type = v.getTag(R.id.comment_item_click_type);
    Object position = v.getTag(R.id.comment_detail_item_position);
    if (type instanceof Integer) {
      int type0 = (int) type;
      Integer idx = (Integer) position;
      if (type0 == 1) {
        mPresenter.selectComment(idx);
      }
      if (type0 == 2) {
        mPresenter.starComment(2, idx);
      }
      if (type0 == 3) {
        mPresenter.openComment(idx);
      }
      if (type0 == 4) {
        mPresenter.closeComment(idx);
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public int getMinHeight() {
    return (int) (Util.getStatusBarHeight() + getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.title_bar_height));
  }

  /**
   * The collapsing toolbar keeps the title bar height when collapsed. The header is padded by the
   * same amount so its content starts below the immersive title bar. A null outline provider on
   * the app bar stops it from casting an elevation shadow.
   */
  public final void initAppBar() {
    topPadding = getMinHeight();
    collapsingToolbar.setMinimumHeight(topPadding);
    appBarLayout.setOutlineProvider(null);
    coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    headRoot.setPadding(0, topPadding, 0, 0);
    if (getHeadSlideType() == 1) {
      CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headRoot.getLayoutParams();
      // Collapse mode 2 is CollapsingToolbarLayout's parallax mode. A multiplier of 1.0 makes the
      // header move with the scroll.
      layoutParams.setCollapseMode(2);
      layoutParams.setParallaxMultiplier(1.0F);
    }
  }

  public FrameLayout headRoot;
  public TextView titleView;
  public ExpandCollpaseTextView subTitleView;
  public TabStreamLayout<JSONObject> labelLayout;
  public RelativeLayout userRoot;
  public ImageView userCover;
  public TextView userName;
  public TextView collectionButton;
  public LinearLayout themeContainer;

  /**
   * Moves the screen to the content state, then fills the header. An empty intro hides the
   * subtitle.
   */
  public void bindBookList(BookListInfo detail) {
    showContent();
    titleView.setText(detail.getName());
    if (TextUtils.isEmpty(detail.getIntro())) {
      subTitleView.setVisibility(View.GONE);
    } else {
      subTitleView.setVisibility(View.VISIBLE);
      subTitleView.setText(detail.getIntro());
    }
    List<JSONObject> label = detail.getLabel();
    labelLayout.setKeywords(label);
    updateLikeButton(detail.isZaned(), detail.getZanCount());
    // The author row and edit button are chosen as follows. An AI list shows both. The owner (the
    // current user id, as a string, equals the list's user id) sees only edit. A list with no
    // author also shows only edit. Anyone else sees only the author row with avatar, nickname and
    // collect button.
    if (detail.isAi()) {
      editButton.setVisibility(View.VISIBLE);
      userRoot.setVisibility(View.VISIBLE);
      updateCollectionText(detail);
      AuthorUser author = detail.getAuthor();
      if (author != null) {
        GlideLoader.setCoverCircle(userCover, author.getAvatar());
        userName.setText(author.getNickName());
      }
    } else {
      if (String.valueOf(UserDataManager.getInstance().getUserId()).equals(detail.getUserId())) {
        editButton.setVisibility(View.VISIBLE);
        userRoot.setVisibility(View.GONE);
      } else {
        if (detail.getAuthor() == null) {
          editButton.setVisibility(View.VISIBLE);
          userRoot.setVisibility(View.GONE);
        } else {
          editButton.setVisibility(View.GONE);
          userRoot.setVisibility(View.VISIBLE);
          updateCollectionText(detail);
          AuthorUser author = detail.getAuthor();
          if (author != null) {
            GlideLoader.setCoverCircle(userCover, author.getAvatar());
            userName.setText(author.getNickName());
          }
        }
      }
    }
  }

  /**
   * Only request 888 is handled. Result 101 closes this screen and result 100 reloads the book
   * list.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 888) {
      if (resultCode == 101) {
        finish();
      } else if (resultCode == 100) {
        getPresenter().loadBookList();
      }
    }
  }

  /**
   * Inflates the header layout into headRoot (attached, hence true) and looks up its children
   * there. updateCollectionText and bindBookList depend on these fields.
   */
  public final void initHeadView() {
    getLayoutInflater().inflate(R.layout.item_book_list2_head_layout, headRoot, true);
    titleView = headRoot.findViewById(R.id.et_title);
    subTitleView = headRoot.findViewById(R.id.et_sub_title);
    labelLayout = headRoot.findViewById(R.id.ll_label_root);
    userCover = headRoot.findViewById(R.id.iv_user_cover);
    userName = headRoot.findViewById(R.id.tv_user_name);
    userRoot = headRoot.findViewById(R.id.user_root);
    collectionButton = headRoot.findViewById(R.id.bt_collection);
    int color = ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.app_theme_select_color_bg_text_color);
    collectionButton.setTextColor(color);
    // Border background for the collect button using the app highlight color, with arguments 0.5F,
    // 12.5F and 0 passed to ViewUtil.frameDrawable2.
    collectionButton.setBackground(ViewUtil.frameDrawable2(
        0.5F,
        12.5F,
        0,
        PluginRely.getHighlightColor())
    );
    collectionButton.setOnClickListener(v -> {
      mPresenter.toggleCollect();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    // Labels have no outer margins, 16dp horizontal and 5dp vertical gaps, and all of them are
    // shown. Each one is built by createLabelView, and label taps do nothing.
    labelLayout.setFirstTopMargin(0)
        .setRightMargin(0)
        .setLeftMargin(0)
        .setHorizontalMargin(getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_16))
        .setVerticalMargin(getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_5))
        .setShowAll(true)
        .setCallback(new TabStreamLayout.TabLayoutCallback<JSONObject>() {
          @Override
          public View createTextView(JSONObject label) {
            return createLabelView(label);
          }

          @Override
          public void onClicked(View tabView, JSONObject label) {
          }
        });
  }

  public final void initToolbar2() {
    titleBar.setImmersive(true);
    titleBar.setNavigationIconDefault();
    titleBar.setNavigationOnClickListener(v -> {
      finish();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    // The shelf menu is added before the edit menu. Each menu assigns shelfButton or editButton
    // when its view is built.
    titleBar.addMenu(new ShelfMenu());
    titleBar.addMenu(new EditMenu());
  }

  /**
   * Builds the shelf icon button and stores it in shelfButton, which updateShelfButton later
   * relabels. Its padding is 8dp on the left and 16dp on the right.
   */
  public class ShelfMenu extends Menu<TextView> {

    @Override
    public TextView getMenuView() {
      int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
      shelfButton = new IconView(getContext());
      shelfButton.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_main_tab_shelf));
      shelfButton.setTextColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.text_one_level_color));
      shelfButton.setTextSize(22.0F);
      shelfButton.setGravity(Gravity.CENTER);
      shelfButton.setPadding(padding, 0, padding + padding, 0);
      shelfButton.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      shelfButton.setOnClickListener(v -> {
        mPresenter.addAllToShelf();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
      return shelfButton;
    }
  }

  /**
   * Builds the edit icon button and stores it in editButton, whose visibility bindBookList
   * switches by ownership.
   */
  public class EditMenu extends Menu<TextView> {

    @Override
    public TextView getMenuView() {
      int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
      editButton = new IconView(getContext());
      editButton.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_edit));
      editButton.setTextColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.text_one_level_color));
      editButton.setTextSize(22.0F);
      editButton.setGravity(Gravity.CENTER);
      editButton.setPadding(padding, 0, padding + padding, 0);
      editButton.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      editButton.setOnClickListener(v -> {
        mPresenter.openEditPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
      return editButton;
    }
  }

  /**
   * Shows the label object's name field with a leading '#', on one line, in the tertiary text
   * color.
   */
  @SuppressLint("SetTextI18n")
  public View createLabelView(JSONObject label) {
    TextView labelView = new TextView(getContext());
    labelView.setSingleLine(true);
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
    labelView.setTextColor(getResources().getColor(com.selmero.reader.resources.R.color.text_three_level_color));
    labelView.setGravity(Gravity.CENTER);
    labelView.setText("#" + label.getString("name"));
    return labelView;
  }

  /**
   * Does nothing before the header is inflated. When collected, the count is always appended. When
   * not collected, a count of 0 shows the plain collect label, while 5 gives the collect label
   * followed by '·5'.
   */
  public void updateCollectionText(BookListInfo detail) {
    if (collectionButton != null) {
      if (detail.isCollected()) {
        collectionButton.setText("已收藏·" + detail.getCollectCount());
      } else {
        if (detail.getCollectCount() == 0) {
          collectionButton.setText("收藏书单");
        } else {
          collectionButton.setText("收藏书单·" + detail.getCollectCount());
        }
      }
    }
  }

  /**
   * Hands the payloads to the adapter and redraws the whole list.
   */
  public void appendList(List<Object> payloads) {
    adapter.setItems(payloads);
    recyclerView.notifyDataSetChanged();
  }

  /**
   * 显示目录
   */
  public void bindThemes(List<BooklistThemeInfo> thems) {
    // A null list leaves the current entries in place. Otherwise old entries are cleared and a
    // 20dp by 1dp divider with a 20dp top margin goes between neighbours, so 3 themes make 5
    // children.
    if (thems != null) {
      themeContainer.removeAllViews();
      int size = thems.size();
      for (int i = 0; i < size; i++) {
        themeContainer.addView(createThemeView(thems.get(i), i));
        if (i < size - 1) {
          View line = new View(getContext());
          line.setBackgroundColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.segment_line_color));
          int width = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_20);
          int height = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
          layoutParams.topMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_20);
          themeContainer.addView(line, layoutParams);
        }
      }
    }
  }

  /**
   * Each entry is a 40dp oval holding a 24dp icon above a 65dp-wide single-line title that is
   * ellipsized at the end. Icon, oval tint (20% or 10% highlight alpha) and text color come from
   * selected/default pairs, so they follow the view's selected state. setSelected on the
   * LinearLayout also propagates to its children.
   */
  public final View createThemeView(BooklistThemeInfo theme, int idx) {
    LinearLayout themeView = new LinearLayout(getContext());
    themeView.setOrientation(LinearLayout.VERTICAL);
    themeView.setGravity(Gravity.CENTER_HORIZONTAL);
    FrameLayout themeIcon = new FrameLayout(getContext());
    final int iconSize = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_24);
    ImageView iconImage = new ImageView(getContext());
    iconImage.setImageDrawable(ViewUtil.frameSelectedDrawable(
        ContextCompat.getDrawable(getContext(), R.drawable.icon_booklist_theme_sele),
        ContextCompat.getDrawable(getContext(), R.drawable.icon_booklist_theme_def)
    ));
    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(iconSize, iconSize);
    imageParams.gravity = Gravity.CENTER;
    themeIcon.addView(iconImage, imageParams);
    int backgroundSize = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_40);
    themeIcon.setBackground(ViewUtil.frameSelectedDrawable(
        ViewUtil.ovalDrawable(
            ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.2F), backgroundSize),
        ViewUtil.ovalDrawable(
            ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.1F), backgroundSize)));
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(backgroundSize, backgroundSize);
    themeView.addView(themeIcon, iconParams);
    TextView textView = new TextView(getContext());
    textView.setTextSize(13.0F);
    textView.setLines(1);
    textView.setTextColor(ViewUtil.frameSelectedColor(
        PluginRely.getHighlightColor(),
        ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.text_two_level_color)));
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setGravity(Gravity.CENTER);
    int width = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_65);
    textView.setText(theme.getTitle());
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.topMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
    themeView.addView(textView, textParams);
    themeView.setSelected(false);
    themeView.setOnClickListener(v -> {
      // Tapping the selected entry again only records the click, so the list does not scroll back.
      if (v.isSelected()) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
      }else {
        // Clears selection on every child, dividers included, so at most one entry stays selected.
        int childCount = themeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
          themeContainer.getChildAt(i).setSelected(false);
        }
      v.setSelected(true);
        // The theme's sort value is used as the list position, and an offset of 0 places that row
        // at the top of the visible area.
        int start = theme.getSort();
        layoutManager.scrollToPositionWithOffset(start, 0);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    return themeView;
  }
}
