/*
 * Builds a bottom dialog that can show a share card (a book, a signed excerpt or a comment), a row
 * of share buttons and a row of function buttons, and then acts on clicks. Callers build it with
 * one of the constructors, chain setters and the showInfo, showInfoView, showShare and
 * showFunction calls, and then call show(). show() first applies theme colours through
 * updateRealStyle and then fills in data through bindView. Both of these tag each visible button
 * with an int and route its clicks to onClick. onClick lets the OnShareDialogClickListener handle
 * a click first. Otherwise it shares a screenshot, a web page or a bitmap through WxShareTask,
 * saves an image to the gallery, or calls the book-list, visibility and download flows, which talk
 * to the network and to the local shelf and read-record stores.
 */
package com.selmero.reader.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.callback.OnShareBindViewCallback;
import com.selmero.reader.callback.OnShareDialogClickListener;
import com.selmero.reader.callback.OnShareMoreCallback;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.ThemeColorListener;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.UnderlineTextView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.WriterException;

import share.WxShareTask;

//分享及更多操作弹窗
public class ShareOrMoreDialog extends BaseDialog implements View.OnClickListener {
    //标准分享
    public static final int share_meta=0;
    //微信分享
    public static final int share_wx=1;
    //微信分享(另一场景)
    public static final int share_wx_o=2;
    //保存图片到相册
    public static final int share_album=3;
    //其他方法分享
    public static final int share_other=4;

    //书籍详情
    public static final int function_bookInfo=10;
    //书签
    public static final int function_bookmark=11;
    //阅读可见范围
    public static final int function_readPrivate=12;
    //添加到书单
    public static final int function_bookList=13;
    //下载到本地
    public static final int function_download=14;
    //问题反馈
    public static final int function_error=15;

    //区域子容器 信息
    private LinearLayout mInfoRootRoot;
    //区域子容器 信息
    private LinearLayout mInfoRoot;
    //区域子容器 书籍信息
    private RelativeLayout mBookInfo;
    //区域子容器 书籍封面
    private XBookView mIvShareBookCove;
    //区域子容器 书名
    private TextView mTvShareBookName;
    //区域子容器 作者
    private TextView mTvShareAuthor;
    //区域子容器 分割线1
    private View mIconLine1;
    //区域子容器 引言符
    private ImageView mIconImg;
    //区域子容器 原文(带下划线的文字)
    private UnderlineTextView mTvShareContent;
    //区域子容器 分割线4
    private View mIconLine4;
    //区域子容器 引用原文
    private TextView mTvShareQuote;
    //区域子容器 用户
    private RelativeLayout mRootShareUser;
    //区域子容器 用户头像
    private ImageView mIvShareUserCove;
    //区域子容器 用户昵称
    private TextView mTvShareUserName;
    //区域子容器 时间
    private TextView mTvShareTime;
    //区域子容器 二维码
    private ImageView mIconQrCode;
    //区域子容器 tv_share_meta_au
    private TextView mTvShareMetaAu;
    //区域子容器 Logo
    private ImageView mIvLogo;
    //区域子容器 分割线2
    private View mIconLine2;

    //可提供外部自定义的详细信息容器
    private View mExtInfoRoot;
    //可提供外部自定义的详细信息
    private OnShareBindViewCallback mBindViewCallback;
    //扩展回调(功能按钮文字绑定)
    private OnShareMoreCallback mCallback;

    //容器 操作
    private LinearLayout mSignShareBts;
    //容器 分享
    private HorizontalScrollView mShareRoot;
    //容器 功能
    private HorizontalScrollView mFunctionRoot;

    //分享 公共
    private LinearLayout mShareMetaBt;
    private FrameLayout mShareMetaBg;
    private ImageView mShareMetaImg;
    private TextView mShareMetaTxt;
    //分享 分享微信
    private LinearLayout mShareWxBt;
    private FrameLayout mShareWxBg;
    private ImageView mShareWxImg;
    private TextView mShareWxTxt;
    //分享 分享微信(另一场景)
    private LinearLayout mShareWxOBt;
    private FrameLayout mShareWxOBg;
    private ImageView mShareWxOImg;
    private TextView mShareWxOTxt;
    //分享 保存到相册
    private LinearLayout mShareSaveAlbumBt;
    private FrameLayout mShareSaveAlbumBg;
    private ImageView mShareSaveAlbumImg;
    private TextView mShareSaveAlbumTxt;
    //分享 其他
    private LinearLayout mShareOtherBt;
    private FrameLayout mShareOtherBg;
    private ImageView mShareOtherImg;
    private TextView mShareOtherTxt;

    //按钮 书籍详情
    private LinearLayout mFunctionBookInfoBt;
    private IconView mFunctionBookInfoBg;
    private TextView mFunctionBookInfoTxt;
    //按钮 书签
    private LinearLayout mFunctionBookmarkBt;
    private IconView mFunctionBookmarkBg;
    private TextView mFunctionBookmarkTxt;
    //按钮 阅读可见范围
    private LinearLayout mFunctionPrivateBt;
    private IconView mFunctionPrivateBg;
    private TextView mFunctionPrivateTxt;
    //按钮 添加到书单
    private LinearLayout mFunctionBookListBt;
    private IconView  mFunctionBookListBg;
    private TextView mFunctionBookListTxt;
    //按钮 下载
    private LinearLayout mFunctionDownloadBt;
    private IconView mFunctionDownloadBg;
    private TextView mFunctionDownloadTxt;
    //按钮 问题反馈
    private LinearLayout mFunctionErrorBt;
    private IconView mFunctionErrorBg;
    private TextView mFunctionErrorTxt;
    //按钮及菜单容器分割线
    private View mIconLine3;

    /**
     * Close button at the bottom of the dialog; init wires it to dismiss, and updateRealStyle
     * gives it the first-level bottom text colour.
     */
    private Button mBtSignBookClear;

    //事件回调
    private OnShareDialogClickListener mActionListener;
    //针对于主题样式
    private ThemeColorListener mThemeListener;
    //根部View
    private View rootView;
    //是否显示所属用户
    private boolean showSignUser=true;
    /**
     * 设置所属用户是否显示
     * @param showSignUser 如果传入为true,默认赋值当前用户
     */
    public ShareOrMoreDialog setShowSignUser(boolean showSignUser) {
        // Read only in bindView, which runs inside show(), so it must be set before show(). When
        // false, the time row is hidden, and a sign without its own user also loses its avatar and
        // name.
        this.showSignUser = showSignUser;
        return this;
    }


    //图片权限
    String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //截图对象
    private View mShareImageView;
    //签名实体
    private Chapter_Sign shareSign;
    //下载预览图
    private Bitmap mBitmap;
    //书籍详情
    private BookDetail bookDetail;
    //其他主体参数
    private JSONObject otherDetail;

    /**
     * 显示功能，有多少的功能就显示多少的按钮，种类为下方字段
     * @param functions 功能类型,见 function_ 开头的常量
     */
    public ShareOrMoreDialog showFunction(int ...functions){
        // Only makes views visible. A button shown earlier is never hidden again, and unknown
        // values are ignored. Tags and click listeners for these buttons are attached later, in
        // show(), so this must be called before show().
        mFunctionRoot.setVisibility(View.VISIBLE);
        // Several values may be passed in one call, and duplicates are harmless because each only
        // sets VISIBLE again.
        for (int function : functions) {
            switch (function){
                case function_bookInfo:
                    mFunctionBookInfoBt.setVisibility(View.VISIBLE);
                    break;
                case function_bookmark:
                    mFunctionBookmarkBt.setVisibility(View.VISIBLE);
                    break;
                case function_readPrivate:
                    mFunctionPrivateBt.setVisibility(View.VISIBLE);
                    break;
                case function_bookList:
                    mFunctionBookListBt.setVisibility(View.VISIBLE);
                    break;
                case function_download:
                    mFunctionDownloadBt.setVisibility(View.VISIBLE);
                    break;
                case function_error:
                    mFunctionErrorBt.setVisibility(View.VISIBLE);
                    break;
                default:break;
            }
        }
        return this;
    }

    /**
     * 显示分享，有多少的分享就显示多少的按钮，种类为下方字段
     * @param shareTypes 分享类型,见 share_ 开头的常量,可以多选
     */
    public ShareOrMoreDialog showShare(int ...shareTypes){
        //漫画不显示任何分享
        if (!PluginRely.isComic()) {
            // The share row becomes visible even when none of the passed types shows a button, for
            // example showShare(share_other) leaves an empty row.
            mShareRoot.setVisibility(View.VISIBLE);
            for (int shareType : shareTypes) {
                switch (shareType) {
                    case share_meta:
                        // The standard share button appears only when PluginRely reports the
                        // config group; otherwise share_meta is silently skipped.
                        if(PluginRely.isConfigGroup()){
                            mShareMetaBt.setVisibility(View.VISIBLE);
                        }
                        break;
                    case share_wx:
                        mShareWxBt.setVisibility(View.VISIBLE);
                        break;
                    case share_wx_o:
                        mShareWxOBt.setVisibility(View.VISIBLE);
                        break;
                    case share_album:
                        mShareSaveAlbumBt.setVisibility(View.VISIBLE);
                        break;
                    // share_other is accepted but never shows its button, so that button can never
                    // be clicked from this dialog.
                    case share_other:
                        //不显示
                        break;
                    default:break;
                }
            }
        }
        return this;
    }

    /**
     * 显示主体
     * @param sign 签名实体:根据类型类调整UI样式
     */
    public ShareOrMoreDialog showInfo(@NonNull Chapter_Sign sign){
        // Makes the built-in card visible and stores the sign that bindView and onClick read. The
        // layout adjustment is deferred to the first layout pass, because measured heights are
        // zero until then.
        mInfoRootRoot.setVisibility(View.VISIBLE);
        // Registered on mInfoRoot's tree observer; if showInfoView later replaces mInfoRoot, this
        // listener still runs once on the first layout.
        mInfoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the re-parenting below happens on one layout pass only and does
                // not repeat on every later layout.
                mInfoRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //如果容器自适应内容没有超过限制,是div样式
                int height=rootView.getMeasuredHeight()-mSignShareBts.getMeasuredHeight();
                // Relies on the layout's structure: the card's second child is the content group,
                // its parent is a wrapper and the wrapper's parent is the outer container.
                ViewGroup mContent = (ViewGroup) mInfoRootRoot.getChildAt(1);
                ViewGroup mFa = (ViewGroup) mInfoRootRoot.getParent();
                ViewGroup mFa2 = (ViewGroup) mFa.getParent();
                //可以移除
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mContent.getLayoutParams();
                // Example: top and bottom margins 20 and 20, content 300, outer paddings 10 and 10
                // and info 200 give 560; with a root of 1000 and a bar of 400 the limit is 600, so
                // the card fits.
                int childHeight = lp1.topMargin+lp1.bottomMargin+mContent.getMeasuredHeight()+mFa2.getPaddingTop()+mFa2.getPaddingBottom()+mInfoRoot.getMeasuredHeight();
                // When the card fits, it is lifted out of its wrapper and placed directly in the
                // outer container, and the wrapper is dropped; when it is taller, it stays inside
                // the wrapper.
                if(childHeight <= height){
                    mFa.removeView(mInfoRootRoot);
                    mFa2.removeView(mFa);
                    mFa2.addView(mInfoRootRoot);
                }
            }
        });
        // The same card view is later captured as a bitmap for image shares and gallery saves, so
        // it includes the card background set in updateRealStyle.
        shareSign=sign;
        mShareImageView=mInfoRootRoot;
        return  this;
    }

    /**
     * 显示外部自定义的主体
     * @param view 替换内部信息容器的视图
     */
    public ShareOrMoreDialog showInfoView(View view){
        // Swaps the caller's view into the exact slot and layout params of the built-in info
        // container, so sizing stays the same.
        mExtInfoRoot=view;
        ViewGroup viewGroup = (ViewGroup) mInfoRoot.getParent();
        viewGroup.removeView(mInfoRoot);
        viewGroup.addView(mExtInfoRoot,mInfoRoot.getLayoutParams());
        //内部的信息容器已被替换
        mInfoRoot=null;
        // Same fit-or-wrap logic as showInfo, but measured with the external view's height in
        // place of mInfoRoot.
        mExtInfoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mExtInfoRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //如果容器自适应内容没有超过限制,是div样式
                int height=rootView.getMeasuredHeight()-mSignShareBts.getMeasuredHeight();
                ViewGroup mContent = (ViewGroup) mInfoRootRoot.getChildAt(1);
                ViewGroup mFa = (ViewGroup) mInfoRootRoot.getParent();
                ViewGroup mFa2 = (ViewGroup) mFa.getParent();
                //可以移除
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mContent.getLayoutParams();
                // Uses the external view's measured height as the info part; the other terms are
                // the same as in showInfo.
                int childHeight = lp1.topMargin+lp1.bottomMargin+mContent.getMeasuredHeight()+mFa2.getPaddingTop()+mFa2.getPaddingBottom()+mExtInfoRoot.getMeasuredHeight();
                if(childHeight <= height){
                    mFa.removeView(mInfoRootRoot);
                    mFa2.removeView(mFa);
                    mFa2.addView(mInfoRootRoot);
                }
            }
        });
        // shareSign stays unset here, so the Wx share buttons do not use the screenshot path
        // unless showInfo was also called.
        mShareImageView=mInfoRootRoot;
        return  this;
    }

    /**
     * 使用Bitmap构建分发对象
     */
    public ShareOrMoreDialog(Context context, Bitmap bitmap){
        // The bitmap is what share_wx, share_wx_o and share_album send or save, as long as it has
        // not been recycled.
        super(context);
        mBitmap=bitmap;
        init(context);
    }

    /**
     * 使用BookDetail构建分发对象
     */
    public ShareOrMoreDialog(Context context, @NonNull BookDetail detail){
        // A book detail drives the cover, title, author and QR code in bindView, and it is
        // required by the book info, visibility, book list and download functions.
        super(context);
        bookDetail=detail;
        init(context);
    }


    /**
     * 使用JSONObject构建分发对象
     */
    public ShareOrMoreDialog(Context context, @NonNull JSONObject detail){
        // The JSON object supplies share_img, title_txt, share_detail and url for the Wx web-page
        // share when neither a sign nor a book is set.
        super(context);
        otherDetail=detail;
        init(context);
    }

    /**
     * 创建一个基础的标准对象
     */
    public ShareOrMoreDialog(Context context, int themeResId) {
        // Builds the dialog with a theme and no share subject, so only listener-handled actions
        // and screenshots of a shown card have data to act on.
        super(context, themeResId);
        init(context);
    }

    public ShareOrMoreDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * 设置事件回调
     */
    public ShareOrMoreDialog setOnDialogClickListener(OnShareDialogClickListener listener){
        // This listener gets first refusal on every tagged click; returning true from its onClick
        // stops the built-in handling.
        mActionListener=listener;
        return this;
    }


    /**
     * 需要绑定自定义 View
     * @param viewCallback 使用 showInfoView 时才有用
     */
    public ShareOrMoreDialog setOnShareBindViewCallback(OnShareBindViewCallback viewCallback){
        // Called from bindView with the card root, only while the external info view is visible.
        mBindViewCallback=viewCallback;
        return this;
    }

    /**
     * 设置扩展回调(用于绑定功能按钮的文字)
     */
    public ShareOrMoreDialog setOnShareMoreCallback(OnShareMoreCallback callback){
        // Without this callback, bindView neither binds text nor attaches tags and listeners for
        // the function buttons.
        this.mCallback=callback;
        return this;
    }

    /**
     * 设置实例样式
     */
    public ShareOrMoreDialog setOnThemeListener(ThemeColorListener listener){
        // Without this listener, updateRealStyle returns early, so share buttons get no tag and no
        // click listener at all.
        mThemeListener=listener;
        return this;
    }

    /**
     * logo选择
     * @param type 1:使用logo_share2 其他:不修改
     */
    public ShareOrMoreDialog setLogoType(int type){
        // Any type other than 1 leaves the logo that the layout supplies.
        if (type==1){
            mIvLogo.setBackground(ContextCompat.getDrawable(getContext(),R.mipmap.logo_share2));
        }
        return this;
    }


    private void init(Context context){
        // Inflated with no parent, so the dialog's own window supplies the root layout params when
        // setContentView runs.
        rootView= LayoutInflater.from(context).inflate(R.layout.sign_share_layout,null,false);
        setContentView(rootView);
        // 一些基础属性
        setCanceledOnTouchOutside(false);
        // Must run after setContentView, because the dialog's findViewById searches only the
        // content that is already set.
        findById();

        //关闭按钮
        mBtSignBookClear.setOnClickListener((View.OnClickListener) v -> {
            // The close click only dismisses the dialog; it never reaches onClick or the action
            // listener.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 将视图和相关数据绑定
     */
    private void bindView(){
        //信息
        if (isUpdate(mInfoRoot)) {

            // Book fields are filled only when a BookDetail was given; the QR code for the book is
            // generated near the end of bindView.
            if (bookDetail!=null){
                //书籍详情
                GlideLoader.setBookCover(mIvShareBookCove, bookDetail.getCoverUrl());
                //图书名
                mTvShareBookName.setText(bookDetail.getName());
                //作者
                mTvShareAuthor.setText(bookDetail.getAuthors());
            }

            // Default prefix for the time row; sign types 31 and 41 switch it to the comment
            // prefix before the time is written.
            String timeType="摘录于 ";
            if (shareSign != null) {
                Log.e("测试类型","sign="+shareSign.getType()+",time="+shareSign.getClientTime());
                // Only types 11, 31 and 41 change the content views; any other type leaves the
                // layout defaults but still gets the user binding below.
                int signType = shareSign.getType();
                //签名
                if (signType == 11) {
                    // Type 11 shows only the underlined original text, so the quote block, its
                    // divider and the quote mark are hidden.
                    Util.hideViews(mTvShareQuote,mIconLine4,mIconImg);
                    //签名原文
                    mTvShareContent.setDrawUnderline(true);
                    // The underline thickness comes from a 0.5dp dimension resource, converted to
                    // pixels.
                    mTvShareContent.setUnderlineHeight(getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0_5));
                    mTvShareContent.setText(shareSign.getChapterContent());
                }
                //引用原文的评论
                if (signType == 31) {
                    // Type 31 shows the comment text in the main area and the quoted original
                    // below it, so it turns the quote views back on.
                    Util.showViews(mTvShareQuote,mIconLine4,mIconImg);
                    timeType="评论于 ";
                    mTvShareContent.setDrawUnderline(false);
                    //书评内容
                    mTvShareContent.setText(shareSign.getContent());
                    //引用评论的内容
                    mTvShareQuote.setText(shareSign.getChapterContent());
                }
                //评论
                if (signType == 41) {
                    // Type 41 does not touch the quote views' visibility, so they keep whatever
                    // state the layout or an earlier bind gave them.
                    timeType="评论于 ";
                    mTvShareContent.setDrawUnderline(false);
                    mTvShareContent.setText(shareSign.getContent());
                }
                // Avatar and name come from the sign's own user first, then from the current user
                // when showSignUser is true; otherwise both views are hidden.
                CommentUser userData = shareSign.getUser();
                if (userData != null) {
                    //用户头像
                    GlideLoader.setCoverCircle(mIvShareUserCove, userData.getAvatar());
                    //用户名称
                    mTvShareUserName.setText(StringUtil.userName(10, userData.getNickName()));
                }else if(showSignUser){
                    // UserDataManager is asked for the current user only in this branch, so a sign
                    // that has its own user never depends on a signed-in user.
                    User userBean = UserDataManager.getInstance().getCurrentUser();
                    //用户头像
                    GlideLoader.setCoverCircle(mIvShareUserCove, userBean.getAvatar());
                    //用户名称
                    mTvShareUserName.setText(StringUtil.userName(10, userBean.getNickName()));
                }else{
                    // Hiding the avatar and name here is what lets the check below hide the whole
                    // user row.
                    Util.hideViews(mIvShareUserCove,mTvShareUserName);
                }
            }
            //时间
            if(showSignUser) {
                // The time shown is the moment of binding, taken from the system clock, not a time
                // stored in the sign.
                mTvShareTime.setText(timeType + Util.getDateFormatStr(new Date(System.currentTimeMillis())));
            }else{
                Util.hideViews(mTvShareTime);
            }
            //当三者都不存在时就隐藏用户区域
            if(isHide(mTvShareTime)&&isHide(mIvShareUserCove)&&isHide(mTvShareUserName)){
                // isHide counts only GONE or null, so an INVISIBLE view keeps the row. The row is
                // dropped when the time row is hidden and the avatar and name were hidden in the
                // branch above.
                Util.hideViews(mRootShareUser);
            }
        }
        //额外扩展信息
        if (isUpdate(mExtInfoRoot)&&mBindViewCallback!=null){
            // The caller's callback receives the whole card root rather than only its own view, so
            // it can reach any view inside the card.
            mBindViewCallback.bindView(mInfoRootRoot);
        }
        //功能按钮视图(内部需要绑定功能按钮)
        //保证有回调接口才能绑定事件
        if(isUpdate(mFunctionRoot)&&mCallback!=null){
            // The function row is a scroll view whose first child holds one button group per
            // function, in the same order as the function_ constants.
            ViewGroup mContent = (ViewGroup) mFunctionRoot.getChildAt(0);
            for(int i=0;i<mContent.getChildCount();++i){
                ViewGroup child = (ViewGroup)mContent.getChildAt(i);
                if(child.getVisibility()==View.VISIBLE){
                    // Each button group is expected to hold the icon at index 0 and the label at
                    // index 1; another layout would break these casts.
                    IconView mIcon = (IconView) child.getChildAt(0);
                    TextView mText = (TextView) child.getChildAt(1);
                    // Tags use the same scheme as updateRealStyle: position plus 10.
                    child.setTag(i+10);
                    child.setOnClickListener(this);
                    // The tag is the child's position plus 10, so it equals a function_ constant
                    // only while the layout keeps buttons in constant order, for example the first
                    // at index 0 maps to 10.
                    int partType = (int) child.getTag();

                    // function_download and function_readPrivate get their label here; all other
                    // visible functions are labelled through the OnShareMoreCallback.
                    switch (partType){
                        case function_download:
                            // When bookDetail is null or the shelf has no record for the book,
                            // control falls through to the function_readPrivate case, so bindText
                            // is not called for the download button.
                            if (bookDetail != null) {
                                // 根据书架中的下载状态显示文字
                                ShelfBook book = ShelfDataManager.getInstance().queryShelf_book(bookDetail.getId(),bookDetail.getVersion());
                                if (book == null) {
                                    mText.setText("下载到本地");
                                } else {
                                    // The label follows the shelf operate state: 1 or 2 shows the
                                    // in-progress text, 4 shows the done text, and any other value
                                    // shows the default download text.
                                    byte state = book.getOperateState();
                                    if (state == 1 || state == 2) {
                                        mText.setText("正在下载");

                                    } else if (state == 4) {
                                        mText.setText("下载完成");
                                    } else{
                                        mText.setText("下载到本地");
                                    }

                                    dismiss();
                                    break;
                                }
                            }
                        // The visibility button keeps its layout label; it is not passed to the
                        // callback.
                        case function_readPrivate:
                            break;
                        default:
                            // Passes this dialog, the function constant and the icon and label
                            // views so the caller can set the label for any function not handled
                            // above.
                            mCallback.bindText(this, partType,mIcon,mText);
                            break;
                    }

                }
            }

        }
        // 绑定生成二维码
        if (bookDetail != null) {
            // The QR bitmap is a square of the dp_60 dimension, converted to pixels.
            int dimension = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_60);
            try {
                // Encodes the book's share URL built from the book id and type; an encoding
                // failure is only printed and leaves the QR view unchanged.
                Bitmap qrImageBitmap = BitmapUtil.encodeAsBitmap(UrlManager.getShareBook(bookDetail.getId(),bookDetail.getBookType()),dimension, dimension);
                mIconQrCode.setImageBitmap(qrImageBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一种判断组件是否需要绑定显示的方法
     * 不为null且显示对象为显示状态
     */
    private boolean isUpdate(View view){
        // True only for a non-null view in the VISIBLE state; INVISIBLE and GONE both count as not
        // shown.
        return !(view==null||view.getVisibility()!=View.VISIBLE);
    }

    /**
     * 一种判断组件是否都没绑定显示的方法
     * 此组件为null或处于GONE状态
     */
    private boolean isHide(View view){
        // Unlike isUpdate, an INVISIBLE view is not treated as hidden here; only null or GONE
        // count.
        return view==null||view.getVisibility()==View.GONE;
    }

    /**
     * 更新涉及颜色相关的
     * 注意是执行色系的
     */
    private void updateRealStyle(){
        // 需要谨慎对待 要去判断是否为空
        if(mThemeListener==null) return;

        // Everything below depends on the theme listener; with no listener the method has already
        // returned, and no colours, tags or share click listeners are applied.
        int mTitleIconColor = mThemeListener.lineColor();//分割线颜色
        int mTitleContentColor = mThemeListener.twoTextColor();//二级文字
        int mOneTextColor = mThemeListener.oneTextColor();//一级文字
        int mSelectItemColor = mThemeListener.highlightingColor();//高亮色
        Drawable mDiv=mThemeListener.contentBg();//内容背景

        // Card colours apply only while the built-in info container is still in place; after
        // showInfoView they are skipped.
        if (isUpdate(mInfoRootRoot)&&mInfoRoot!=null) {
            mTvShareBookName.setTextColor(mOneTextColor);//书名颜色
            mTvShareAuthor.setTextColor(mTitleContentColor);//作者颜色

            mIconLine1.setBackgroundColor(mTitleIconColor);
            mIconLine2.setBackgroundColor(mTitleIconColor);
            mIconLine4.setBackgroundColor(mTitleIconColor);

            mTvShareContent.setTextColor(mOneTextColor);
            mTvShareContent.setUnderlineColor(mTitleContentColor);
            mTvShareUserName.setTextColor(mOneTextColor);
            mTvShareTime.setTextColor(mTitleContentColor);
            mTvShareQuote.setTextColor(mTitleContentColor);


            // A background from the theme wins; otherwise the card gets a layered background built
            // from the highlight colour.
            if(mDiv!=null){
                mInfoRootRoot.setBackground(mDiv);
            }else {
                // The gradient runs from the highlight colour with alpha argument 38 to the same
                // colour with 0, top right to bottom left, laid over a white rounded rectangle
                // with radius 16.
                int[] ints = {ViewUtil.alphaThemeColor(mSelectItemColor,38), ViewUtil.alphaThemeColor(mSelectItemColor,0)};
                Drawable bg0 = ViewUtil.normalDrawable(16f, ContextCompat.getColor(getContext(),com.selmero.reader.resources.R.color.white));
                Drawable bg1 = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TR_BL,16,ints);
                mInfoRootRoot.setBackground(new LayerDrawable(new Drawable[]{bg0, bg1}));
            }

            mTvShareMetaAu.setTextColor(mTitleContentColor);
        }

        //分享 按钮区域  取色
        int mOneLevelColor = mThemeListener.bottomOneTextColor();
        // The bottom area uses its own four theme colours, separate from the card colours above.
        int mSubTextColor = mThemeListener.bottomTwoTextColor();
        int mHintColor = mThemeListener.bottomLineColor();
        int mCloseColor = mThemeListener.bottomBgColor();
        //定义底部操作容器圆角弧度
        float radius = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_15);
        //定义空心边框粗细	 dp_1
        int edge = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);

        // One oval outline with a transparent fill and a stroke of dp_1 in the bottom line colour
        // is created and set as the icon background of every visible button in both rows.
        GradientDrawable drawableImg = new GradientDrawable();
        drawableImg.setColor(0x00000000);
        drawableImg.setStroke(edge, mHintColor);
        drawableImg.setShape(GradientDrawable.OVAL);

        // Only visible share buttons are styled and tagged, so showShare must run before show()
        // for its buttons to respond.
        if(isUpdate(mShareRoot)){
            ViewGroup mContent = (ViewGroup) mShareRoot.getChildAt(0);
            for(int i=0;i<mContent.getChildCount();++i){
                ViewGroup child = (ViewGroup)mContent.getChildAt(i);
                if(child.getVisibility()==View.VISIBLE){
                    View mImg = child.getChildAt(0);
                    TextView mText = (TextView) child.getChildAt(1);
                    mImg.setBackground(drawableImg);
                    mText.setTextColor(mSubTextColor);

                    // The share tag is the child's position, which matches a share_ constant only
                    // while the layout keeps the buttons in constant order, for example position 1
                    // maps to share_wx.
                    child.setTag(i);
                    child.setOnClickListener(this);
                }
            }
        }
        // Function buttons are tagged here too, and bindView later sets the same tags again when
        // an OnShareMoreCallback is set.
        if(isUpdate(mFunctionRoot)){
            ViewGroup mContent = (ViewGroup) mFunctionRoot.getChildAt(0);
            for(int i=0;i<mContent.getChildCount();++i){
                ViewGroup child = (ViewGroup)mContent.getChildAt(i);
                if(child.getVisibility()==View.VISIBLE){
                    // The function icon is an IconView and is cast to TextView here, which the
                    // book list rows also rely on when they assign an IconView to a TextView.
                    TextView mImg = (TextView) child.getChildAt(0);
                    TextView mText = (TextView) child.getChildAt(1);
                    mImg.setBackground(drawableImg);
                    mImg.setTextColor(mOneLevelColor);
                    mText.setTextColor(mSubTextColor);

                    // The offset of 10 keeps function tags clear of the share tags 0 to 4, so one
                    // onClick switch can tell them apart.
                    child.setTag(i+10);
                    child.setOnClickListener(this);
                }
            }
        }

        mIconLine3.setBackgroundColor(mHintColor);
        // Both branches round only the top two corners with radius dp_15; the PluginRely.isIReader
        // branch also adds a dp_1 border in the bottom line colour.
        if(PluginRely.isIReader()){
            int  dp=getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);
            mSignShareBts.setBackground(ViewUtil.radiusThemeDrawable(radius, radius,0f,0f,mCloseColor,dp,mHintColor));
        }else{
            mSignShareBts.setBackground(ViewUtil.radiusThemeDrawable(radius, radius,0f,0f,mCloseColor));
        }

        // The close button takes the first-level bottom text colour, not the second-level colour
        // that the button labels use.
        mBtSignBookClear.setTextColor(mOneLevelColor);
    }

    /**
     * 将控件id实例化
     */
    private void findById() {
        // Every id must exist in sign_share_layout; a missing id leaves its field null, and later
        // unchecked uses would then fail.
        mInfoRootRoot=findViewById(R.id.info_root_root);
        mInfoRoot=findViewById(R.id.info_root);
        mBookInfo=findViewById(R.id.book_info);
        mIvShareBookCove=findViewById(R.id.iv_share_book_cove);
        mTvShareBookName=findViewById(R.id.tv_share_book_name);
        mTvShareAuthor=findViewById(R.id.tv_share_author);
        mIconLine1=findViewById(R.id.icon_line1);
        mIconImg=findViewById(R.id.icon_img);
        mTvShareContent=findViewById(R.id.tv_share_content);
        mIconLine4=findViewById(R.id.icon_line4);
        mTvShareQuote=findViewById(R.id.tv_share_quote);
        mRootShareUser=findViewById(R.id.root_share_user);
        mIvShareUserCove=findViewById(R.id.iv_share_user_cove);
        mTvShareUserName=findViewById(R.id.tv_share_user_name);
        mTvShareTime=findViewById(R.id.tv_share_time);
        mIconLine2=findViewById(R.id.icon_line2);

        mSignShareBts=findViewById(R.id.sign_share_bts);

        //分享
        mShareRoot=findViewById(R.id.share_root);
        mShareMetaBt=findViewById(R.id.share_meta_bt);
        mShareMetaBg=findViewById(R.id.share_meta_bg);
        mShareMetaImg=findViewById(R.id.share_meta_img);
        mShareMetaTxt=findViewById(R.id.share_meta_txt);
        mShareWxBt=findViewById(R.id.share_wx_bt);
        mShareWxBg=findViewById(R.id.share_wx_bg);
        mShareWxImg=findViewById(R.id.share_wx_img);
        mShareWxTxt=findViewById(R.id.share_wx_txt);
        mShareWxOBt=findViewById(R.id.share_wx_o_bt);
        mShareWxOBg=findViewById(R.id.share_wx_o_bg);
        mShareWxOImg=findViewById(R.id.share_wx_o_img);
        mShareWxOTxt=findViewById(R.id.share_wx_o_txt);
        mShareSaveAlbumBt=findViewById(R.id.share_save_album_bt);
        mShareSaveAlbumBg=findViewById(R.id.share_save_album_bg);
        mShareSaveAlbumImg=findViewById(R.id.share_save_album_img);
        mShareSaveAlbumTxt=findViewById(R.id.share_save_album_txt);
        mShareOtherBt=findViewById(R.id.share_other_bt);
        mShareOtherBg=findViewById(R.id.share_other_bg);
        mShareOtherImg=findViewById(R.id.share_other_img);
        mShareOtherTxt=findViewById(R.id.share_other_txt);

        //功能
        mFunctionRoot=findViewById(R.id.function_root);
        mFunctionBookInfoBt=findViewById(R.id.function_book_info_bt);
        mFunctionBookInfoBg=findViewById(R.id.function_book_info_bg);
        mFunctionBookInfoTxt=findViewById(R.id.function_book_info_txt);
        mFunctionBookmarkBt=findViewById(R.id.function_bookmark_bt);
        mFunctionBookmarkBg=findViewById(R.id.function_bookmark_bg);
        mFunctionBookmarkTxt=findViewById(R.id.function_bookmark_txt);
        mFunctionPrivateBt=findViewById(R.id.function_private_bt);
        mFunctionPrivateBg=findViewById(R.id.function_private_bg);
        mFunctionPrivateTxt=findViewById(R.id.function_private_txt);
        mFunctionBookListBt=findViewById(R.id.function_book_list_bt);
        mFunctionBookListBg=findViewById(R.id.function_book_list_bg);
        mFunctionBookListTxt=findViewById(R.id.function_book_list_txt);
        mFunctionDownloadBt=findViewById(R.id.function_download_bt);
        mFunctionDownloadBg=findViewById(R.id.function_download_bg);
        mFunctionDownloadTxt=findViewById(R.id.function_download_txt);
        mFunctionErrorBt=findViewById(R.id.function_error_bt);
        mFunctionErrorBg=findViewById(R.id.function_error_bg);
        mFunctionErrorTxt=findViewById(R.id.function_error_txt);
        mIconLine3=findViewById(R.id.icon_line3);


        // 二维码
        mIconQrCode=findViewById(R.id.iv_share_qrCode);

        mTvShareMetaAu=findViewById(R.id.tv_share_meta_au);

        mBtSignBookClear=findViewById(R.id.bt_sign_book_clear);
        mIvLogo=findViewById(R.id.iv_logo);
    }

    @Override
    public void show() {
        // Styling runs before binding because bindView needs the visibility set by the show calls
        // and may override tags and listeners that updateRealStyle set.
        updateRealStyle();//更新下样式
        // Binding happens on every show() call, so calling show() again refreshes the card text,
        // labels and QR code.
        bindView();
        super.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
		// Only views tagged with an Integer by updateRealStyle or bindView are handled; any other
		// view is just tracked and ignored.
		if(!(v.getTag()instanceof Integer)){
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		return;
		}
        //按钮类型
        int partType=(int) v.getTag();
        // The listener receives the dialog, the tag and the label view at child index 1; a true
        // result means the click is fully handled here.
        if(mActionListener!=null&&mActionListener.onClick(this,partType,((ViewGroup)v).getChildAt(1))){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Each early return above and below calls trackViewOnClick first, so any new exit from
        // this method should do the same.
        switch (partType) {
            case share_meta://站内分享
                // The standard share posts the sign itself, so without showInfo there is nothing
                // to post and only an error toast is shown.
                if (shareSign==null){
                    PluginRely.showToast("配置出错");
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Sets the version field on the shared sign object before it is serialized, so the
                // change also stays on the sign the caller passed in.
                shareSign.setVersion(1);
                //提交到网络
                PluginRely.showLoading("分享中...");
                // The sign is serialized with fastjson and sent through Comment.addComment with
                // false as its first argument.
                Comment.addComment(false, JSON.toJSONString(shareSign), new Fetcher.OnFetchFinishListener<NetInfo<Long>>() {
                    @Override
                    public void showError(int code, String msg) {
                        PluginRely.hideLoading();
                        PluginRely.showToast("分享失败！");
                    }

                    @Override
                    public void showView(NetInfo<Long> data,boolean isCache) {
                        PluginRely.hideLoading();
                        PluginRely.showToast("分享成功");
                        // The dialog closes only on success; on failure it stays open so the user
                        // can try again.
                        dismiss();
                    }
                });
                break;
            case share_wx://微信
                // Source priority: a screenshot of the card when a sign is set, then the book
                // cover as a web page, then the JSON subject, then the constructor bitmap.
                if (shareSign != null) {
                    //分享截图
                    new WxShareTask(getContext()).shareImage(0,BitmapUtil.screenPicture(mShareImageView)).execute();
                } else {
                    // The cover must be downloaded before sharing because the web-page share needs
                    // a bitmap thumbnail; the loading indicator covers that wait.
                    if (bookDetail != null) {
                        //通过图片格式传递的普通样式
                        PluginRely.showLoading(null);
                        // Both callbacks hide the loading indicator first, so it never stays up
                        // after the download ends either way.
                        GlideLoader.downloadImage(bookDetail.getCoverUrl(),new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e,String model) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络("+e.getMessage()+")");
                            }

                            @Override
                            public void onResponse(Bitmap response,String model,boolean isFormCache) {
                                PluginRely.hideLoading();
                                try {
                                    // The description falls back in order: summary, then authors,
                                    // then the book name when both are empty.
                                    new WxShareTask(getContext())
                                            .shareWebPage(0,UrlManager.getShareBook(bookDetail.getId(),bookDetail.getBookType()),bookDetail.getName(),TextUtils.isEmpty(bookDetail.getSummary())? (TextUtils.isEmpty(bookDetail.getAuthors())?bookDetail.getName():bookDetail.getAuthors()) :bookDetail.getSummary(),response)
                                            .execute();
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }else if (otherDetail!=null){
                        // Only these four keys are read from the JSON subject; a missing key gives
                        // null, which the empty checks below replace with defaults.
                        String img = otherDetail.getString("share_img");
                        String name = otherDetail.getString("title_txt");
                        String sub = otherDetail.getString("share_detail");

                        // Without an image URL, the bundled logo drawable is decoded and shared at
                        // once, so no download or loading indicator is needed.
                        if(TextUtils.isEmpty(img)){
                            new WxShareTask(getContext())
                                    .shareWebPage(0,UrlManager.getShareUrl(otherDetail.getString("url")),TextUtils.isEmpty(name)?"悦书":name,TextUtils.isEmpty(sub)?"...":sub, BitmapUtil.decode(getContext().getResources(),R.drawable.logo))
                                    .execute();
		                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The image named by share_img is downloaded first, and the same title and
                        // description defaults apply once it arrives.
                        PluginRely.showLoading("请求图片中...");
                        //通过图片格式传递的普通样式
                        GlideLoader.downloadImage(img,new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e,String model) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络("+e.getMessage()+")");
                            }

                            @Override
                            public void onResponse(Bitmap response,String model,boolean isFormCache) {
                                PluginRely.hideLoading();
                                try {
                                    new WxShareTask(getContext())
                                            .shareWebPage(0,UrlManager.getShareUrl(otherDetail.getString("url")),TextUtils.isEmpty(name)?"悦书":name,TextUtils.isEmpty(sub)?"...":sub, response)
                                            .execute();
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }else if(mBitmap!=null&&!mBitmap.isRecycled()){
                        //分享传入的图片
                        new WxShareTask(getContext()).shareImage(0,mBitmap).execute();
	                    // When no share source is set, nothing is shared and the click only
	                    // reaches the shared tracking call after the switch.
	                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                break;
            case share_wx_o://微信 另一场景
                // Same flow as share_wx, with 1 instead of 0 passed as the first argument of every
                // WxShareTask share call.
                if (shareSign != null) {
                    //分享截图
                    new WxShareTask(getContext()).shareImage(1,BitmapUtil.screenPicture(mShareImageView)).execute();
                } else {
                    if (bookDetail != null) {
                        //通过图片格式传递的普通样式
                        PluginRely.showLoading(null);
                        GlideLoader.downloadImage(bookDetail.getCoverUrl(),new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e,String model) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络("+e.getMessage()+")");
                            }

                            @Override
                            public void onResponse(Bitmap response,String model,boolean isFormCache) {
                                PluginRely.hideLoading();
                                try {
                                    new WxShareTask(getContext())
                                            .shareWebPage(1,UrlManager.getShareBook(bookDetail.getId(),bookDetail.getBookType()),bookDetail.getName(),TextUtils.isEmpty(bookDetail.getSummary())? (TextUtils.isEmpty(bookDetail.getAuthors())?bookDetail.getName():bookDetail.getAuthors()) :bookDetail.getSummary(),response)
                                            .execute();
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }else if (otherDetail!=null){
                        String img = otherDetail.getString("share_img");
                        String name = otherDetail.getString("title_txt");
                        String sub = otherDetail.getString("share_detail");

                        if(TextUtils.isEmpty(img)){
                            new WxShareTask(getContext())
                                    .shareWebPage(1,UrlManager.getShareUrl(otherDetail.getString("url")),TextUtils.isEmpty(name)?"悦书":name,TextUtils.isEmpty(sub)?"...":sub, BitmapUtil.decode(getContext().getResources(),R.drawable.logo))
                                    .execute();
		                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        //通过图片格式传递的普通样式
                        PluginRely.showLoading(null);
                        GlideLoader.downloadImage(img,new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e,String model) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络("+e.getMessage()+")");
                            }

                            @Override
                            public void onResponse(Bitmap response,String model,boolean isFormCache) {
                                PluginRely.hideLoading();
                                try {
                                    new WxShareTask(getContext())
                                            .shareWebPage(1,UrlManager.getShareUrl(otherDetail.getString("url")),TextUtils.isEmpty(name)?"悦书":name,TextUtils.isEmpty(sub)?"...":sub, response)
                                            .execute();
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }else if(mBitmap!=null&&!mBitmap.isRecycled()){
                        //分享传入的图片
                        new WxShareTask(getContext()).shareImage(1,mBitmap).execute();
	                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                break;
            case share_album:// 保存图片到相册
                // A live constructor bitmap is saved directly; otherwise the visible card is
                // captured and saved.
                if (mBitmap!=null&&!(mBitmap.isRecycled())){
                    // From API 33 (TIRAMISU) on, the storage check is skipped. Below it, a
                    // non-empty result from PermissionHelper.checkPermission shows the explanation
                    // dialog instead of saving.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU&&PermissionHelper.checkPermission(permissions).length>0){
                        showMsgDialog();
                    }else {
                        // The file name is the current time in milliseconds, so two saves in a row
                        // get different names.
                        if (BitmapUtil.saveImageToGallery(getContext(), mBitmap, String.valueOf(System.currentTimeMillis()))) {
                            PluginRely.showToast("保存完成");
                        } else {
                            PluginRely.showToast("保存异常");
                        }
                    }
                }else {
                    //判断保存文字的签名样式还是书简样式
                    if (mShareImageView.getVisibility() == View.VISIBLE) {
                        // The card is saved only while it is visible; if showInfo or showInfoView
                        // was never called, nothing is done here.
                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU&&PermissionHelper.checkPermission(permissions).length>0){
                            showMsgDialog();
                        }else {
                            // The capture includes the card background and any re-parenting done
                            // in the layout listener.
                            Bitmap signImg = BitmapUtil.screenPicture(mShareImageView);
                            if (BitmapUtil.saveImageToGallery(getContext(), signImg, String.valueOf(System.currentTimeMillis()))) {
                                PluginRely.showToast("保存完成");
                            } else {
                                PluginRely.showToast("保存异常");
                            }
                        }
                    }
                }
                break;
            case function_bookInfo://书籍详情
                // Book functions need a BookDetail; without one the click is only tracked.
                if (bookDetail==null){
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Opens the book detail with the id, version, name and type, then closes this
                // dialog.
                PluginRely.openBookDetail(bookDetail.getId(),bookDetail.getVersion(), bookDetail.getName(), bookDetail.getBookType());
                dismiss();
                break;
            case function_readPrivate://阅读私密设置
                if (bookDetail==null){
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //在书架中也可以获取
                ShelfBook book=ShelfDataManager.getInstance().queryShelf_book(bookDetail.getId(),bookDetail.getVersion());
                // Defaults to 0 when the book is neither on the shelf nor in the local reading
                // records.
                int range=0;
                if (book!=null){
                    //在书架中获取范围
                    range = book.getReadVisible();
                }else {
                    //本地阅读记录中获取范围
                    ReadRecord_Book book2 = ReaderDataManager.getInstance().
                            queryReaderRecord(bookDetail.getId(),bookDetail.getBookType(),bookDetail.getVersion());
                    if (book2!=null){
                        range = book2.getReadRange();
                    }
                }


                // The current range is passed in, and the picker's selected position becomes the
                // new visible value sent to the server.
                VisibleSelectDialog dialog = new VisibleSelectDialog(getContext(), range);
                dialog.showPublic();
                dialog.setTitle("阅读可见范围");
                dialog.setItemClickListener((view1, position, dia) -> {
                    dia.dismiss();
                    // The picker is dismissed before the request starts; this dialog stays open
                    // while it runs.
                    netReadPrivate(position);
                });
                dialog.show();
                break;
            case function_bookList: //书单设置
                if (bookDetail==null){
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // showBookList closes this dialog itself before loading the user's book lists.
                showBookList(bookDetail);
                break;
            case function_download: //下载到本地
                if (bookDetail==null){
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //查询或创建下载记录
                DownloadBook dBook=DownloadBookManager.getInstance().query_book(bookDetail.getId());
                // A download record is created on first use, so the state below is read from an
                // existing or a newly inserted record.
                if (dBook==null){
                    dBook=DownloadBookManager.getInstance().insert(bookDetail.getId(),bookDetail.getVersion(),bookDetail.getName(),bookDetail.getBookType(),bookDetail.getCoverUrl(),bookDetail.getBookSize(),bookDetail.getWordCount(),null);
                }
                // State mapping used here: 0 starts a download, 3 or 5 restart it, 4 reports it
                // done, 2 reports it running and 1 reports it queued; any other value shows no
                // toast.
                int state= dBook.getState();

                if (state == 0) {
                    //未开始 开始下载
                    PluginRely.showToast("开始下载");
                    // Start and restart go through the same PluginRely.jump call with the book id;
                    // only the toast text differs.
                    PluginRely.jump("", 110, dBook.getBookId());

                } else if (state == 3 || state == 5) {
                    // 重新开始下载
                    PluginRely.showToast("重新开始下载");
                    PluginRely.jump("", 110, dBook.getBookId());
                } else if (state == 4) {
                    PluginRely.showToast("已下载");
                } else if (state == 2) {
                    // 下载中
                    PluginRely.showToast("正在下载");
                } else if (state == 1) {
                    // 等待中
                    PluginRely.showToast("已添加到下载队列");
                }

                // Closes the dialog for every state, including ones that only show a toast.
                dismiss();
                break;
            default: //其他
                // Share and function types without a case of their own, such as function_bookmark
                // and function_error, go to the action listener again with the same arguments.
                if (mActionListener!=null){
                    mActionListener.onClick(this,partType,((ViewGroup)v).getChildAt(1));
                }
                break;
        }
	    // Tracking runs last so it follows whatever action the switch took.
	    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	/**
	 * Fetches the names of the user's book lists for this book and opens the selection dialog when
	 * they arrive.
	 */
	private void showBookList(BookDetail bookDetail) {
		// This dialog is dismissed before the request, so the picker and any toasts appear without
		// it.
		dismiss();
		PluginRely.showLoading("请求中...");
		new Fetcher.Build<NetInfo<List<BookListInfo>>>()
			.setParams("bookId", bookDetail.getId())
			.setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<BookListInfo>>>() {
				@Override
				public void showError(int code, String msg) {
					PluginRely.hideLoading();
					PluginRely.showToast(msg);
				}

				@Override
				public void showView(NetInfo<List<BookListInfo>> data, boolean isCache) {
					PluginRely.hideLoading();
					List<BookListInfo> bookListInfoList = data.getData();
					// A missing list in the response is treated as empty, so the picker still
					// opens with just the create row.
					List<BookListInfo> listInfos = bookListInfoList == null ? new ArrayList<>() : bookListInfoList;
					showBookListDialog(bookDetail, listInfos);
				}
			})
			.build(json -> {
				// 解析返回数据
				return JSON.parseObject(json, new TypeReference<NetInfo<List<BookListInfo>>>() {
				});
			})
			.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/names");
	}

	/**
	 * The list passed in is changed: an empty BookListInfo is inserted at index 0 as the create
	 * row, so real lists start at position 1.
	 */
	private void showBookListDialog(BookDetail bookDetail, @NonNull List<BookListInfo> bookListInfos) {
		// Collects only the list ids the user newly ticks in this picker; it is sent when the
		// confirm action fires.
		List<Long> ids = new ArrayList<>();

		CenterRootDialog commentDialog = new CenterRootDialog(getContext())
			.setTitle("添加到书单")
			.showType(1)
			.setOnDialogClickListener((dialog1, type, child) -> {
				dialog1.dismiss();
				// Only a click of type 1 submits; every other click just closes the picker.
				if (type == 1) {
					addBookToBookList(bookDetail, ids);
				}
			});

		// 添加新建事项
		bookListInfos.add(0, new BookListInfo());

		// 每条高度
		int itemHeight = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_60);

		RecyclerView recyclerView = new RecyclerView(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				LinearLayout linearLayout = new LinearLayout(getContext());
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams lp_icon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams lp_hasBook = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each row holds three children in a fixed order that onBindViewHolder reads by
				// index: icon, name and check mark.
				TextView icon = new IconView(getContext());
				TextView bookListText = new TextView(getContext());
				IconView hasBook = new IconView(getContext());

				icon.setTextSize(20);
				icon.setGravity(Gravity.CENTER);
				bookListText.setTextSize(16);
				bookListText.setSingleLine();
				bookListText.setEllipsize(TextUtils.TruncateAt.END);
				hasBook.setTextSize(20);
				hasBook.setGravity(Gravity.CENTER);

				// 绑定的图标均是小图片 logo 名称和已添加
				lp_icon.leftMargin = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_16);
				lp_icon.rightMargin = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
				linearLayout.addView(icon, lp_icon);
				linearLayout.addView(bookListText, lp_text);
				// Setting the weight after addView still works because the view keeps this same
				// params object, and the weight is read at layout time.
				lp_text.weight = 1;
				linearLayout.addView(hasBook, lp_hasBook);
				lp_hasBook.rightMargin = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_16);
				hasBook.setText(getContext().getString(com.selmero.reader.resources.R.string.icon_check1));
				// The check mark starts hidden, and onBindViewHolder shows it only for lists that
				// hold the book.
				hasBook.setVisibility(View.GONE);

				// The row's position, set as its tag in onBindViewHolder, tells the click handler
				// which item was clicked.
				linearLayout.setOnClickListener(v -> {
					Object tag = v.getTag();
					if (!(tag instanceof Integer)) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					int tagIndex = (int) tag;
					// Position 0 is the create row: the picker closes and the new-book-list page
					// opens with this book preselected.
					if (tagIndex == 0) {
						//点击添加事件
						commentDialog.dismiss();
						String targetUrl = Router.makePluginUrl("meta_bookstore") + "/newBookList";
						Bundle bundle = new Bundle();
						// toTwo is stored as a Serializable extra under selectedBook, next to
						// newActivity and from.
						bundle.putSerializable("selectedBook", bookDetail.toTwo());
						bundle.putBoolean("newActivity", true);
						bundle.putString("from", "moreDialog");
						Router.startActivityOrFragment(APP.getActivity(), targetUrl, bundle);
					} else {
						// Uses the clicked position as an index into the same list the adapter
						// shows, which includes the create row at 0.
						BookListInfo bookListInfo = bookListInfos.get(tagIndex);

						long bookListInfoId = bookListInfo.getId();
						// Clicking a list that was ticked in this session unticks it; clicking one
						// that already held the book before is ignored.
						if (ids.contains(bookListInfoId)) {
							// 移除并展示结果
							bookListInfo.setHasBook(false);
							// bookListInfoId is a long, so this call boxes it and resolves to
							// remove(Object), removing the id by value rather than by index.
							ids.remove(bookListInfoId);
						} else {
							if (bookListInfo.isHasBook()) {
								//已在书单中则不处理
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							bookListInfo.setHasBook(true);
							ids.add(bookListInfoId);
						}
						// Only the clicked row is rebound, which updates its name colour and check
						// mark.
						recyclerView.getAdapter().notifyItemChanged(tagIndex);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				});
				// Every row has the fixed dp_60 height, which the container height below depends
				// on.
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				return new RecyclerView.ViewHolder(linearLayout) {
				};
			}

			@Override
			public int getItemCount() {
				return bookListInfos.size();
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				BookListInfo bookListInfo = bookListInfos.get(position);
				// Tagging in bind, not in create, keeps the tag correct after RecyclerView reuses
				// a row for another position.
				holder.itemView.setTag(position);
				// The create row uses the import icon and highlight colours, with the check mark
				// hidden; other rows colour the name by whether the list holds the book.
				if (position == 0) {
					((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setText(getContext().getResources().getString(com.selmero.reader.resources.R.string.icon_import));
					((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setTextColor(PluginRely.getHighlightColor());
					((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setText("新建书单");
					((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setTextColor(PluginRely.getHighlightColor());
					((LinearLayout) holder.itemView).getChildAt(2).setVisibility(View.GONE);
				} else {
					((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setText(getContext().getResources().getString(com.selmero.reader.resources.R.string.icon_function_book_list_img));
					((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setTextColor(ContextCompat.getColor(getContext(),com.selmero.reader.resources.R.color.text_one_level_color));
					((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setText(bookListInfo.getName());
					((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setTextColor(bookListInfo.isHasBook()?PluginRely.getHighlightColor():ContextCompat.getColor(getContext(),com.selmero.reader.resources.R.color.text_one_level_color));
					((TextView) ((LinearLayout) holder.itemView).getChildAt(2)).setTextColor(PluginRely.getHighlightColor());
					((LinearLayout) holder.itemView).getChildAt(2).setVisibility(bookListInfo.isHasBook()?View.VISIBLE:View.GONE);
				}
			}
		});
		// Height is at most seven rows: 3 lists plus the create row give 4 times dp_60, while 10
		// lists are capped at 7 rows and the rest scroll.
		int size = Math.min(bookListInfos.size(), 7);
		FrameLayout.LayoutParams lp_container = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * itemHeight);
		lp_container.leftMargin = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
		lp_container.rightMargin = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
		recyclerView.setLayoutParams(lp_container);
		recyclerView.setBackground(ViewUtil.normalDrawable(12f, ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.bg_color)));
		// The list is wrapped in a CenterRootDialog with show type 1 and shown at once.
		commentDialog.addContent(recyclerView).show();
	}


	private void addBookToBookList(BookDetail bookDetail, List<Long> ids) {
		// No request is made when nothing was ticked, so confirming an unchanged picker does
		// nothing.
		if (ids.isEmpty()) {
			return;
		}
		//请求添加
		JSONObject putObject = new JSONObject();
		// The POST body is a JSON object with the book id and the array of ticked list ids.
		putObject.put("bookId", bookDetail.getId());
		putObject.put("ids", ids);
		PluginRely.showLoading("提交中...");
		// Sends the JSON body with the default headers; the response body is not used beyond the
		// success toast.
		new Fetcher.Build<NetInfo<Object>>()
			.setDefHeadContent()
			.setJsonParams(putObject.toJSONString())
			.setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
				@Override
				public void showError(int code, String msg) {
					PluginRely.hideLoading();
					PluginRely.showToast(msg);
				}

				@Override
				public void showView(NetInfo<Object> data, boolean isCache) {
					PluginRely.hideLoading();
					PluginRely.showToast("添加完成");
				}
			})
			.build(json -> {
				return JSON.parseObject(json, new TypeReference<NetInfo<Object>>() {
				});
			})
			.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/add");
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 7777 is the request code passed by showMsgDialog, so only that request is handled here.
        if (requestCode == 7777){
            // With permission granted, the save repeats the same bitmap-first, then visible-card
            // order as the share_album click.
            if (PermissionHelper.verifyPermissions(grantResults)){
                if (mBitmap!=null&&!(mBitmap.isRecycled())){
                    if (BitmapUtil.saveImageToGallery(getContext(), mBitmap, String.valueOf(System.currentTimeMillis()))) {
                        PluginRely.showToast("保存完成");
                    } else {
                        PluginRely.showToast("保存异常");
                    }
                }else {
                    //判断保存文字的签名样式还是书简样式
                    if (mShareImageView.getVisibility() == View.VISIBLE) {
                        Bitmap signImg = BitmapUtil.screenPicture(mShareImageView);
                        if (BitmapUtil.saveImageToGallery(getContext(), signImg, String.valueOf(System.currentTimeMillis()))) {
                            PluginRely.showToast("保存完成");
                        } else {
                            PluginRely.showToast("保存异常");
                        }
                    }
                }
            }else {
                PluginRely.showToast("授权失败");
            }
            // Returning true marks the result as handled, so the base dialog does not process it
            // again.
            return true;
        }
		// Any other request code is passed to the base dialog's handling.
		return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //没有权限 提示用户弹窗
    public void showMsgDialog(){
        // Explains the storage need before the system prompt; the left button is hidden, leaving a
        // single confirm action.
        CenterCommentDialog userMsgDialog = new CenterCommentDialog(getContext())
                .setTitle("保存图片需要你的授权")
                .setContent("保存图片需要存储权限请在后续的授权对话框选择[允许],否则将无法选择图片上传")
                .left(view -> {
                    view.setVisibility(View.GONE);
                }).right(view -> {
                    ((TextView)view).setText("我知道了");
                }).setOnDialogClickListener((dialog2, which, child) -> {
                    // Any click closes the explanation and then requests the storage permissions,
                    // and the result comes back to onRequestPermissionsResult with 7777.
                    dialog2.dismiss();
                    requestPermission(permissions,7777);
                });
        userMsgDialog.show();
    }

    /**
     * 设置内容字体
     * @param face 字体设置
     */
    public ShareOrMoreDialog setContentTypeface(Typeface face){
        // A null face is ignored, which keeps the layout's font.
        if (face!=null)
            mTvShareContent.setTypeface(face);
        return this;
    }


    /**
     * 网络请求修改隐私阅读
     * @param range 范围
     */
    private void netReadPrivate(int range) {
        // Only called from the visibility picker, after function_readPrivate has checked that
        // bookDetail is not null.
        PluginRely.showLoading("加载中");
        JSONObject putObject = new JSONObject();
        // Sends a one-element id array and the chosen range as visible, serialized to JSON and
        // passed under the params key.
        putObject.put("ids",new String[]{bookDetail.getId()});
        putObject.put("visible",range);

        Map<String,String> headers=new HashMap<>();
        Map<String,String> params=new HashMap<>();
        headers.put("Content-Type","application/json");
        // The JSON Content-Type header is set by hand, and setPostParamsType receives 0; the
        // response is parsed by Shelf.PrivateShelfFetcher.
        params.put("params",putObject.toJSONString());
        new Fetcher.Build<NetInfo<Boolean>>()
                .setHeadParams(headers)
                .setParams(params)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int code, String msg) {
                        PluginRely.hideLoading();
                        PluginRely.showToast(msg);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isCache) {
                        PluginRely.hideLoading();
                        //是否存在书架
                        if (ShelfDataManager.getInstance().isShelf(bookDetail.getId(),bookDetail.getVersion())){
                            ShelfDataManager.getInstance().updateShelf_item_private(range,bookDetail.getId(),bookDetail.getVersion());
                        }else {
                            //本地阅读记录中更新范围
                            ReadRecord_Book book = ReaderDataManager.getInstance().
                                    queryReaderRecord(bookDetail.getId(),bookDetail.getBookType(),bookDetail.getVersion());
                            // A missing reading record is created with the book's basic fields and
                            // zero or null for the rest, then queried back so it can be updated.
                            if (book==null) {
                                ReaderDataManager.getInstance().insertReadRecord_book(bookDetail.getId(), bookDetail.getName(),
                                        bookDetail.getBookType(), bookDetail.getVersion(), 0,
                                        bookDetail.getWordCount(), bookDetail.getCoverUrl(), null, null,
                                        null, 0, 0, null, null);
                                book = ReaderDataManager.getInstance().
                                        queryReaderRecord(bookDetail.getId(),bookDetail.getBookType(),bookDetail.getVersion());
                            }
                            // The range is written to the record and saved back through
                            // insertReadRecord_book.
                            book.setReadRange(range);
                            ReaderDataManager.getInstance().insertReadRecord_book(book);
                        }
                    }
                }).build(Shelf.PrivateShelfFetcher.class).fetch();
    }

}
