/*
 * Runs a detail screen for one commented item. The launch arguments pick a header and a presenter,
 * the header is bound to a list whose adapter follows the same choice, and a bottom bar takes
 * comment text and like taps. User actions go to mPresenter, which calls back into the public load
 * and status methods to fill the list, the tab counts and the like icon. Most callbacks return at
 * once if the activity is gone or finishing. Comment rows are refreshed either all at once or by
 * range, using shownComments to find the rows inserted or removed. setResultData hands the current
 * counts and like state back as the screen's result.
 */
package app.booklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.ExRelativeLayout;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SquareImageView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

import java.util.List;

import app.comment.adapter.BaseCommentAdapter;
import app.comment.adapter.CommentAdapter;
import app.comment.adapter.SimpleCommentAdapter;

import app.booklist2.BookListCommentPresenter;
import app.booklist2.BaseCommentPresenter;
import app.booklist2.CommentPresenter;
import app.booklist2.NoteCommentPresenter;

public class CommentDetailFragment extends BaseFragment<BaseCommentPresenter> implements View.OnClickListener, SuperRecycleView.LoadMoreListener, OnActionClickListener, ExRelativeLayout.ViewListener {

    public TitleBar titleBar;
    public SuperRecycleView recyclerView;
    public EditText commentInput;
    public IconView commentButton, likeButton;
    public BaseCommentAdapter adapter;
    public ExRelativeLayout inputContainer;
    public BottomLineDialog actionDialog;

    /**
     * Input bar height in pixels, cached by the first etViewHeight call.
     */
    public int inputViewHeight;
    /**
     * Number of comment rows after the last onCommentsLoaded; the next partial refresh compares
     * the new row count against it.
     */
    public int shownComments;
    /**
     * Created by the first setResultData call and reused, so later calls overwrite its extras.
     */
    public Intent resultIntent;
    public String from;
    /**
     * Launch type from the arguments: 2 selects the book-list header, presenter and adapter flag;
     * 1 together with from "meta_group" selects the group variant.
     */
    public int commentType;
    public boolean isGroupComment = false;

    /**
     * Default header, kept when there are no arguments; onCreate replaces it otherwise.
     */
    public IHeader header = new CommentHeader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments neither branch runs, so no presenter is set here and the default
        // header stays.
        final Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
            commentType = args.getInt("type");

            // The group case needs both from "meta_group" and type 1. Otherwise type 2 selects the
            // book list, and every other case, including "meta_group" with another type, falls to
            // the note presenter.
            if ("meta_group".equals(from) && commentType == 1) {
                header = new CommentHeader();
                isGroupComment = true;
                setPresenter(new CommentPresenter(this));//圈子评论
            } else if(commentType == 2){
                header = new BookListHeader();
                setPresenter(new BookListCommentPresenter(this));//书单评论
            }else {
                header = new CommentHeader();
                setPresenter(new NoteCommentPresenter(this));//笔记
            }
        }
        // Header and presenter are both chosen before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.selmero.reader.common.R.layout.fragment_comment_detail1_layout, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = findViewById(com.selmero.reader.common.R.id.title_bar);
        recyclerView = findViewById(com.selmero.reader.common.R.id.rv_show_list_comment);
        // The header is attached to the list before initList sets the adapter, and its action taps
        // arrive through onActionClick.
        header.bindHeader(recyclerView);
        header.setListener(this);


        commentInput = findViewById(com.selmero.reader.common.R.id.et_comment_in);
        commentButton = findViewById(com.selmero.reader.common.R.id.bt_comment);
        likeButton = findViewById(com.selmero.reader.common.R.id.bt_star);

        inputContainer = findViewById(com.selmero.reader.common.R.id.et_comment_bg);
        initTitleBar();
        initList();

        // Listeners are attached last, after every view field they use has been found.
        bindEvents();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEvents(){
        // Returning false leaves the touch to the EditText, so it still takes focus and places the
        // cursor; the press only switches the bar to its expanded look.
        commentInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showExpandedInput();
            }
            return false;
        });

        // The soft keyboard's send key posts the comment like the button does; returning false
        // keeps the IME's own handling.
        commentInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment();
            }
            return false;

        });

        inputContainer.setViewListener(this);

        commentButton.setOnClickListener(v -> {
            sendComment();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        likeButton.setOnClickListener(v -> {
            // Type 1 with position 0 likes the item itself; onLikeStatusChanged(1) later redraws
            // this button from the presenter's header info.
            mPresenter.toggleLike(1, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setDefaultTab(int index) {
        header.getCustomTabLayout().defaultIndex(index);
    }


    public void initTitleBar() {
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleBar.setImmersive(true);
        // The share menu is added only on phones, outside comic mode, and not for group comments.
        if (!PluginRely.isComic() && PluginRely.isPhone() && !isGroupComment) {
            titleBar.addMenu(new ShareMenu(this));
        }
    }


    public void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setClipToPadding(false);
        recyclerView.setLoadMoreListener(this);

        // Notes (neither group nor type 2) get the simple adapter. Groups and book lists get
        // CommentAdapter, whose flag is true only for book lists off big screens.
        adapter = (!isGroupComment && commentType != 2) ? new SimpleCommentAdapter(getActivity(), this) : new CommentAdapter(getActivity(), commentType == 2 && !PluginRely.isBigScreen(), this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the header and paints the like button: liked shows the filled icon in the highlight
     * color, otherwise the outline icon in the primary text color.
     */
    public void bindHeaderInfo(IHeaderInfo info) {
        // Returns when the activity is missing or finishing, or this fragment is detached, so no
        // views are touched then.
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())
                || isDetached()) {
            return;
        }
        header.bindHeadData(getContext(), info);
        likeButton.setText(getResources().getString(info.isLike() ? R.string.icon_like : R.string.icon_no_like));
        likeButton.setTextColor(ContextCompat.getColor(getContext(), info.isLike() ? R.color.msg_point_out : R.color.text_one_level_color));

    }

    public void showShareDialog() {
        // A new dialog is built on each call from the presenter's book detail and share sign.
        ShareOrMoreDialog dialog = new ShareOrMoreDialog(getContext(), mPresenter.getBookDetail())
                .setOnThemeListener(new DefaultThemeColorUtil(getResources()));
        dialog.showInfo(mPresenter.getShareChapterSign());

        // Group items pass share options 1 and 2 only; all others also pass 0.
        if("meta_group".equals(from)){
            dialog.showShare(1, 2);
        }else {
            dialog.showShare(0, 1, 2);
        }
        dialog.show();
    }

    public void showError() {
        hideProgressDialog();
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    public void showNoMoreData() {
        // Guarded like the load callbacks, so a finishing screen's list is left alone.
        if (getActivity() != null && (getActivity() != null && !getActivity().isFinishing())) {
            recyclerView.setIsNoMoreData(true);
        }
    }

    public void hideNoMoreData() {
        if (getActivity() != null && (getActivity() != null && !getActivity().isFinishing())) {
            recyclerView.setIsNoMoreData(false);
        }
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadNextPage();
    }

    public void notifyItemsInserted(int start, int count) {
        // start is a row index; adding 1 skips the header at list position 0.
        getListAdapter().notifyItemRangeInserted(start + 1, count);
    }

    public RecyclerView.Adapter<?> getListAdapter() {
        return (recyclerView.getAdapter());
    }

    /**
     * Hook for the header's custom action, type 6. It is empty here and public, so subclasses can
     * override it.
     */
    public void onCustomAction(Object data) {
    }

    @Override
    public void onActionClick(int type, View v, Object data) {
        switch (type) {
            case 0://全部
                mPresenter.switchTab(0);
                break;
            case 1://点赞的
                mPresenter.switchTab(1);
                break;
            case 5:
                // Collecting runs only when the permission manager allows the function. The
                // progress dialog shown first is hidden by later callbacks such as showError,
                // hideLoading or a load.
                if (AccountPermissionManager.getInstance().runFunction("meta_bookstore/collectBookList")) {
                    showProgressDialog("");
                    mPresenter.toggleCollect();
                }
                break;
            case 4:
                showProgressDialog("");
                mPresenter.deleteNote();
                break;
            case 6://更多自定义操作
                onCustomAction(data);
                break;
            case 3:
                mPresenter.openBookDetail();
                break;
        }

    }

    /**
     * Callback for the comments tab. It replaces the adapter's kind-0 rows, then refreshes either
     * the whole list (firstEnd -1) or only the part from row firstEnd on. hots becomes the first
     * tab's count, and the presenter's tab type is set to 0.
     */
    public void onCommentsLoaded(int hots, int firstEnd, List<CommentSingleInfo> rows) {
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        }
        hideKeyboard();

        Util.showViews(recyclerView);
        hideProgressDialog();
        adapter.setItems(0, rows);


        //全部局部刷新,
        if (firstEnd == -1) {

            // A full refresh also ends the load-more state.
            recyclerView.notifyMoreFinishAll(true);
        } else {
            // The rows added since the last call (a reply, replies or their next page) or removed
            // (a collapse) follow row firstEnd; the rows from firstEnd on are bound again, as their
            // expand and collapse controls and positions change. The list's positions count the
            // header row first.
            if (rows.size() > shownComments) {
                // Expand example: with 5 rows shown, 8 rows now and firstEnd 2, list positions 4
                // to 6 are inserted and positions 3 to 8 (rows 2 to 7) are rebound.
                notifyItemsInserted(firstEnd + 1, rows.size() - shownComments);
            } else {
                // Collapse example: with 8 rows shown, 5 rows now and firstEnd 2, positions 4 to 6
                // are removed and positions 3 to 5 are rebound. Equal sizes remove a count of 0.
                getListAdapter().notifyItemRangeRemoved(firstEnd + 2, shownComments - rows.size());
            }
            getListAdapter().notifyItemRangeChanged(firstEnd + 1, rows.size() - firstEnd);
        }
        // Updated only after the notifications, because they are computed from the old count.
        shownComments = rows.size();

        header.getCustomTabLayout().setNum1(hots);
        mPresenter.setTabType(0);
    }

    /**
     * Likers-tab callback. The liked tab count is set first, so it updates even when rows is null;
     * a null rows leaves the list, the progress dialog and the tab type unchanged.
     */
    public void onLikersLoaded(int likes, List<CommentUser> rows) {
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        }
        hideKeyboard();

        header.getCustomTabLayout().setNum2(likes);
        if (rows == null) {
            return;
        }

        hideProgressDialog();
        Util.showViews(recyclerView);
        adapter.setItems(1, rows);
        recyclerView.notifyMoreFinishAll(true);

        mPresenter.setTabType(1);

    }

    public void onAllCommentsLoaded(int hots, List<CommentSingleInfo> rows) {

        // firstEnd -1 makes onCommentsLoaded refresh the whole list.
        onCommentsLoaded(hots, -1, rows);

    }

    /**
     * Only type 1, the item itself, is handled. It rereads the like state and count from the
     * presenter's header info, so that info must already hold the new values.
     */
    public void onLikeStatusChanged(int type) {
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
            return;
        }

        if (type == 1) {
            likeButton.setText(getResources().getString(mPresenter.getHeaderInfo().isLike() ? R.string.icon_like : R.string.icon_no_like));
            likeButton.setTextColor(ContextCompat.getColor(getContext(), mPresenter.getHeaderInfo().isLike() ? R.color.msg_point_out : R.color.text_one_level_color));
            header.getCustomTabLayout().setNum2(mPresenter.getHeaderInfo().getLikesCount());
        }
    }

    public void clearInput() {
        commentInput.setText("");
        hideKeyboard();
    }

    /**
     * While typing, the button is labelled as send and the like button is hidden.
     */
    private void showExpandedInput() {
        commentInput.setCursorVisible(true);
        commentButton.setText("发表");
        likeButton.setVisibility(View.GONE);
    }

    /**
     * Collapsing also clears the typed text, so closing the keyboard drops an unsent draft.
     */
    private void showCollapsedInput() {
        commentInput.setCursorVisible(false);
        commentInput.setText("");
        commentButton.setText(getResources().getString(R.string.icon_comment));
        likeButton.setVisibility(View.VISIBLE);
    }

    private void showDefaultHint() {
        commentInput.setHint("发表评论");
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * The trimmed text is sent; blank or whitespace-only input shows a toast and sends nothing.
     */
    public final void sendComment() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            PluginRely.showToast("输入内容后操作");
            return;
        }
        mPresenter.sendComment(content);
    }


    @Override
    public boolean onBackPress() {
        // Back always closes the screen and reports the press as handled.
        finish();
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tags on the clicked view carry the click kind and the row position. A view without an
        // Integer kind tag is only tracked.
        Object typeObj = v.getTag(com.selmero.reader.common.R.id.comment_item_click_type);
        Object positionObj = v.getTag(com.selmero.reader.common.R.id.comment_detail_item_position);
        if (typeObj instanceof Integer) {
            int type = (int) typeObj;
            int position = (int) positionObj;
            // Kind 1 is a tap on a comment: selectComment marks it in the presenter and returns
            // it. The user's own comments open a copy/delete sheet; other users' comments turn the
            // bar into a reply box.
            if (type == 1) {
                CommentSingleInfo item = mPresenter.selectComment(position);
                if (item.getAuthor().getId() == UserDataManager.getInstance().getUserId()) {
                    // The sheet is built once and reused until dismissed, when the field is
                    // cleared. Its title is reset to the tapped comment on every show.
                    if (actionDialog == null) {
                        actionDialog = new BottomLineDialog(getContext());
                        BottomLineDialog.TextInfo t1 = new BottomLineDialog.TextInfo();
                        t1.text = "复制";
                        BottomLineDialog.TextInfo t2 = new BottomLineDialog.TextInfo();
                        t2.text = "删除";
                        t2.textColor = ContextCompat.getColor(getContext(), R.color.msg_point_out);
                        actionDialog.setDataView(t1, t2);
                        actionDialog.setOnActionClickListener((action, v1, obj) -> {
                            // -1 clears the selection. Copy takes the sheet title, which holds the
                            // comment text, and then clears the selection. Delete leaves the
                            // selection in place for deleteComment.
                            if (action == -1) {
                                mPresenter.selectComment(-1);
                            }
                            if (action == 0) {
                                Util.copyText(actionDialog.getTitleContent());
                                PluginRely.showToast("拷贝到剪切板");
                                mPresenter.selectComment(-1);
                            }

                            if (action == 1) {
                                mPresenter.deleteComment();
                            }
                        });

                        actionDialog.setOnDismissListener(dialog -> actionDialog = null);
                    }
                    BottomLineDialog.TextInfo t3 = new BottomLineDialog.TextInfo();
                    t3.text = item.getContent();
                    t3.textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
                    t3.textColor = getResources().getColor(R.color.text_two_level_color);
                    actionDialog.setTitle(t3);
                    actionDialog.show();
                } else {
                    int grade = item.getTreeGrade();
                    // Grade 1 comments get the "评论:" prefix and deeper ones "回复:", followed by the
                    // author name passed through StringUtil.userName with 8.
                    commentInput.setHint((grade == 1 ? "评论:" : "回复:") + StringUtil.userName(8, item.getAuthor().getNickName()));
                    showExpandedInput();
                    // The field is made focusable and focused before the keyboard is requested, so
                    // typed text goes into it.
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    commentInput.requestFocus();
                    commentInput.findFocus();
                    Util.showInputMethodManagerKeyStore(commentInput, true);
                }

            }

            // Kinds 2 to 4 pass the row position to the presenter to like that comment, expand its
            // replies or collapse them.
            if (type == 2) {
                mPresenter.toggleLike(2, position);
            }

            if (type == 3) {
                mPresenter.expandReplies(position);
            }

            if (type == 4) {
                mPresenter.collapseReplies(position);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refreshCollection() {
        header.updateCollection();
    }

    @Override
    public int etViewHeight() {
        if (inputViewHeight == 0) {
            inputViewHeight = Util.dipToPixel2(60);
        }
        return inputViewHeight;
    }

    /**
     * Builds the result for the caller from the given type plus the presenter's comment count,
     * like count and like state, and sets it with result code 1.
     */
    public void setResultData(final int type) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("type", type);
        int commentCount = mPresenter.getCommentsCount2();
        int likeCount = mPresenter.getLikesCount2();
        resultIntent.putExtra("commentCount", commentCount);
        resultIntent.putExtra("likeCount", likeCount);
        resultIntent.putExtra("isLike", mPresenter.isLike2());
        setResult(1, resultIntent);
    }


    @Override
    public void keyOpen(boolean open) {
        if (open) {
            showExpandedInput();
        } else {
            showCollapsedInput();
            showDefaultHint();
        }
    }

    @Override
    public boolean keyOtherNoClick() {
        hideKeyboard();
        return true;
    }

    /**
     * 小图,图片回显
     */
    public static class ImageAdapter extends BaseListAdapter<String, ImageViewHolder> {
        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(Context context, int viewType) {
            return new ImageViewHolder(context);
        }

        @Override
        public void onBindHolder(ImageViewHolder holder, String o, int position) {
            // Each item is an image URL string, loaded into the square view with corner radius 20.
            GlideLoader.setCoverCircleRadius(holder.itemView, o, 20);
        }
    }

    /**
     * Holder whose item view is a new SquareImageView created for each holder.
     */
    public static class ImageViewHolder extends BaseListViewHolder<SquareImageView> {

        public ImageViewHolder(Context mContext) {
            super(mContext);
        }

        @Override
        public SquareImageView getItemView(Context context) {
            return new SquareImageView(context);
        }
    }
}
