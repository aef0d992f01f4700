/*
 * Renders one book-list card: a title, a visibility badge, book-count labels, a strip of themed
 * cover stacks and a row of three edit buttons. The constructor inflates the layout, looks up each
 * child and attaches a BookAdapter to the NumberHorizontalLayout strip, capped at showNumber
 * items. Callers choose which count labels appear with the show and noShow methods and set the
 * badge flags. They then call bindView, which reads those states to decide what to fill.
 * BookAdapter makes one BookHolder per theme; each holder builds three overlapping covers above a
 * one-line title and binds up to three book covers into them.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BookListItem3View extends RelativeLayout {
	private TextView mTvTitle ;
	private IconView mIvMore1 ;
	private TextView mTvMore1 ;
	private LinearLayout mTvTopRight ;

	private IconView mPrivateIv ;
	private TextView mPrivateTv ;
	private BookListItem3View.BookAdapter bookAdapter ;

	private NumberHorizontalLayout<BooklistThemeInfo> mLlRoot;
	private LinearLayout mLLSuTitleRoot;
	private LinearLayout mLLSuTitleRoot2;
	private ImageView mIvIcon ;
	private TextView mTvSuTitle ;

	private ImageView mIvIcon2 ;
	private TextView mTvSuTitle2 ;
	private LinearLayout mLlRootAdd ;
	private LinearLayout mLlEditRoot ;
	private TextView mTvMore2;
	
	private TextView mBtEdit1 ;
	private TextView mBtEdit2 ;
	private TextView mBtEdit3 ;

	/**
	 * Keys accepted by getEditView; any other value returns null.
	 */
	public static final int edit_top = 0 ;
	public static final int edit_edit = 1 ;
	public static final int edit_delete = 2 ;
	
	/**
	 * Highlight and neutral colors, with matching framed drawables, are computed once in init and
	 * swapped by updateTop.
	 */
	private int sColor,nColor ;
	private Drawable sDrawable,nDrawable ;
	
	public BookListItem3View(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context) ;
	}

	public BookListItem3View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context) ;
	}

	public BookListItem3View(Context context) {
		super(context);
		init(context) ;
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.dynamic_holder4_layout, this, true) ;
		
		mTvTitle = findViewById(R.id.tv_txt1) ;
		
		mPrivateIv = findViewById(R.id.private_iv) ;
		mPrivateTv = findViewById(R.id.private_tv) ;
		
		mIvMore1 = findViewById(R.id.iv_icon1) ;
		mTvMore1 = findViewById(R.id.tv_txt2) ;
		mTvTopRight = findViewById(R.id.tv_top_right) ;
		
		mLLSuTitleRoot = findViewById(R.id.ll_icon_root);
		mIvIcon = findViewById(R.id.icon_iv) ;
		mTvSuTitle = findViewById(R.id.tv_txt3);
		
		mLLSuTitleRoot2 = findViewById(R.id.ll_icon_root2);
		mIvIcon2 = findViewById(R.id.icon_iv2) ;
		mTvSuTitle2 = findViewById(R.id.tv_txt5);
		
		mLlRoot = findViewById(R.id.ll_root) ;
		mLlRootAdd = findViewById(R.id.ll_root_add) ;
		mLlEditRoot = findViewById(R.id.ll_edit_root) ;
		
		mBtEdit1 = findViewById(R.id.bt_edit1) ;
		mBtEdit2 = findViewById(R.id.bt_edit2) ;
		mBtEdit3 = findViewById(R.id.bt_edit3) ;
		mTvMore2 = findViewById(R.id.tv_txt4);
		
		bookAdapter = new BookListItem3View.BookAdapter(getContext());
		mLlRoot.setAdapter(bookAdapter);
		// Field initializers have run by the time each constructor reaches init, so showNumber
		// already holds 3 here.
		mLlRoot.setShowCount(showNumber);
		mLlRoot.setDynamicsToUi(PluginRely.isPad());
		
		//字体颜色
		sColor = PluginRely.getHighlightColor() ;
		nColor = ContextCompat.getColor(getContext(),com.selmero.reader.resources.R.color.segment_line_color);
		//边框
		sDrawable = ViewUtil.frameDrawable(1f,2f,sColor) ;
		nDrawable = ViewUtil.frameDrawable(1f,2f,nColor) ;
		
		// The top and edit buttons start in the highlight style; the delete button gets a fixed
		// msg_point_out frame and text color that updateTop never changes.
		mBtEdit1.setBackground(sDrawable);
		mBtEdit2.setBackground(sDrawable) ;
		mBtEdit3.setBackground(ViewUtil.frameDrawable(1f,2f,ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out)));
		
		mBtEdit1.setTextColor(sColor);
		mBtEdit2.setTextColor(sColor) ;
		mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out));
	}

	/**
	 * These four methods only set the visibility of the right-hand count views and the bottom
	 * link. Call them before bindView, which writes count text only into views that are VISIBLE at
	 * bind time.
	 */
	public void showMoreRight(){
		mIvMore1.setVisibility(View.VISIBLE);
		mTvMore1.setVisibility(View.VISIBLE);
		mTvMore2.setVisibility(View.GONE);
	}
	
	public void showMoreRightBottom(){
		mIvMore1.setVisibility(View.VISIBLE);
		mTvMore1.setVisibility(View.VISIBLE);
		mTvMore2.setVisibility(View.VISIBLE);
	}
	
	public void noShowMore(){
		mIvMore1.setVisibility(View.GONE);
		mTvMore1.setVisibility(View.GONE);
		mTvMore2.setVisibility(View.GONE);
	}
	
	public void showMoreBottom(){
		mIvMore1.setVisibility(View.GONE);
		mTvMore1.setVisibility(View.GONE);
		mTvMore2.setVisibility(View.VISIBLE);
	}

	public ImageView getIvIcon() {
		return mIvIcon ;
	}

	public ImageView getIvIcon2() {
		return mIvIcon2 ;
	}
	
	public LinearLayout getSuTitleRoot2() {
		return mLLSuTitleRoot2 ;
	}
	
	public LinearLayout getSuTitleRoot() {
		return mLLSuTitleRoot ;
	}
	
	public TextView getTvSuTitle() {
		return mTvSuTitle ;
	}
	
	public TextView getTvSuTitle2() {
		return mTvSuTitle2 ;
	}
	
	public TextView getTvMore1() {
		return mTvMore1 ;
	}

	public LinearLayout getTvTopRight() {
		return mTvTopRight ;
	}

	public TextView getTvMore2() {
		return mTvMore2 ;
	}
	
	/**
	 * Both flags are read only in bindView, so a change shows on the next bind; showPrivatePublic
	 * matters only when visible is 1.
	 */
	private boolean showPrivate = true;
	private boolean showPrivatePublic = true;//是否显示公开标识
	
	public void showPrivate(boolean show){
		showPrivate = show;
	}
	public void showPrivatePublic(boolean show){
		showPrivatePublic = show;
	}
	
	private boolean isShow(View view){
		return view.getVisibility() == View.VISIBLE ;
	}
	
	/**
	 * visible 1 shows a public badge, or hides it when showPrivatePublic is false; 2 shows an
	 * organization badge, 3 a private badge, and any other value hides it. With showPrivate false
	 * the badge is always hidden.
	 */
	public void bindView(BookListInfo listInfo) {
		mTvTitle.setText(StringUtil.userName(12,listInfo.getName()));
		if(showPrivate){
			switch (listInfo.getVisible()){
				case 1:
					if(showPrivatePublic){
						Util.showViews(mPrivateIv,mPrivateTv );
						mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_function_private_img));
						mPrivateTv.setText("公开");
					}else {
						Util.hideViews(mPrivateIv,mPrivateTv);
					}
					break;
				case 2:
					Util.showViews(mPrivateIv,mPrivateTv );
					mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_briefcase));
					mPrivateTv.setText("机构");
					break;
				case 3:
					Util.showViews(mPrivateIv,mPrivateTv );
					mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_private));
					mPrivateTv.setText("私密");
					break;
				default:
					Util.hideViews(mPrivateIv,mPrivateTv);
					break;
			}
		}else {
			Util.hideViews(mPrivateIv,mPrivateTv);
		}
		
		// For example, a getBookNumber() of 5 gives "5本" on the right and "查看书单 · 5本书" at the
		// bottom, each only if that label is visible.
		if(isShow(mTvMore1)){
			mTvMore1.setText(listInfo.getBookNumber() + "本");
		}
		if(isShow(mTvMore2)){
			mTvMore2.setText("查看书单 · " + listInfo.getBookNumber()+"本书");
		}
		
		// A null or empty theme list leaves the strip holding whatever data it was last given, so
		// a reused view can still show an earlier list's themes.
		if(listInfo.getKnows() != null && !listInfo.getKnows().isEmpty()){
			mLlRoot.setData(listInfo.getKnows());
		}
	}
	
	private XBookView getBookView(LevelBooksView booksView){
		ViewGroup frameLayout =  (ViewGroup) booksView.getChildAt(2);
		XBookView bookView = (XBookView) frameLayout.getChildAt(0);
		return bookView ;
	}
	
	private View.OnClickListener bookClick = view -> {
		if(view.getTag() instanceof BookDetailsTwo){
			BookDetailsTwo data = (BookDetailsTwo)view.getTag();
			PluginRely.openBookDetail(data.getBookId(),data.getBookVersion(), data.getBookType());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	} ;
	
	public ViewGroup getBooksRoot(){
		return mLlRoot ;
	}

	public LinearLayout getBooksAdd() {
		return mLlRootAdd ;
	}

	public LinearLayout getEditRoot(){
		return mLlEditRoot ;
	}
	
	public TextView getEditView(int state){
		if(state == edit_top ) {
			return mBtEdit1 ;
		}else if( state == edit_edit){
			return mBtEdit2 ;
		}else if( state == edit_delete){
			return mBtEdit3 ;
		}
		return null ;
	}
	
	/**
	 * True restores the highlight frame and color set in init; false switches the top button to
	 * the segment-line color.
	 */
	public void updateTop(boolean isTop){
		mBtEdit1.setBackground(isTop ? sDrawable : nDrawable );
		mBtEdit1.setTextColor(isTop ? sColor : nColor );
	}

	/**
	 * Only init passes this to setShowCount, so reassigning it later does not change the strip.
	 */
	int showNumber = 3; // 默认显示3本
	
	/**
	 * bookView and titleTv are assigned in getItemView, so bindData depends on getItemView having
	 * run first.
	 */
	public static class BookHolder extends BaseListViewHolder<View>{
		public LevelBooksView bookView;
		public TextView titleTv;
		public final View.OnClickListener cliclListener ;
		
		public BookHolder(Context context,View.OnClickListener cliclListener){
			super(context) ;
			this.cliclListener = cliclListener ;
		}

		@Override
		public View getItemView(Context context) {
			// On phones the stack height is dp_100. On tablets it is book_cove_width_two divided
			// by XBookView.w_h and truncated, so 100 px and 0.7 give 142.86, which becomes 142.
			int height = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_100);
			if(PluginRely.isPad()) {
				int w = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.book_cove_width_two);
				height = (int) (w / XBookView.w_h);
			}
			LevelBooksView relativeLayout = new LevelBooksView(context);
			relativeLayout.margin = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_10);
			relativeLayout.alphaColor = Color.WHITE;
			XBookView imageView0 = new XBookView(context);
			XBookView imageView1 = new XBookView(context);
			XBookView imageView = new XBookView(context);
			// The three covers are added in order; bindData fills them in reverse, so the last one
			// added, at index 2, gets the first book.
			relativeLayout.addView(imageView0);
			relativeLayout.addView(imageView1);
			relativeLayout.addView(imageView);
			relativeLayout.setCenter(false);

			TextView titleTv = new TextView(context);
			titleTv.setTextSize(13f);
			titleTv.setTextColor(ContextCompat.getColor(context,com.selmero.reader.resources.R.color.text_one_level_color));
			titleTv.setSingleLine() ;
			titleTv.setEllipsize(TextUtils.TruncateAt.END);

			// 宽度跟随第一个子控件
			LinearLayout linearLayout = new LinearLayout(context){
				@Override
				public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
					super.onMeasure(MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredWidth(),MeasureSpec.EXACTLY), heightMeasureSpec);
				}
			};

			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height)) ;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12) ;
			linearLayout.addView(titleTv,layoutParams);

			this.bookView = relativeLayout ;
			this.titleTv = titleTv ;

			return linearLayout;
		}
		
		/**
		 * A null book list sets only the title and leaves the covers from the previous bind.
		 */
		public void bindData(BooklistThemeInfo data, int position,boolean isFirst,boolean isEnd) {
			titleTv.setText(data.getTitle());
			List<BookDetailsTwo> books = data.getBooks() ;
			if(books == null )return ;
			int size = books.size() ;
			// The loop always visits three slots. Slot 2-i gets book i when it exists, otherwise
			// its cover is cleared; for example, two books fill slots 2 and 1 and blank slot 0.
			for(int i = 0 ; i < 3 ; i++ ){
				// bookView here still refers to the holder's LevelBooksView field; the local
				// declared just below shadows it only after its declaration.
				ViewGroup linearLayout = (ViewGroup) bookView.getChildAt(2-i);
				XBookView bookView = (XBookView) linearLayout.getChildAt(0);
				if(i < size){
					GlideLoader.setBookCover(bookView,books.get(i).getBookCoverUrl());
					// The audio mark is shown only when the book type equals "mp3".
					bookView.showAudio(Util.equals(books.get(i).getBookType(),"mp3"));
				}else {
					bookView.setImageDrawable(null);
				}
			}
		}
	}
	
	/**
	 * showTopLine and showBottomLine are passed to every holder as isFirst and isEnd; they are not
	 * computed per position.
	 */
	public static class BookAdapter extends BaseListAdapter<BooklistThemeInfo, BookHolder>{
		public boolean showTopLine,showBottomLine;

		public BookAdapter(Context context){
			super(context) ;
		}

		@Override
		public BookHolder onCreateViewHolder(Context context, int viewType) {
			return new BookHolder(context,bookClickListener);
		}

		@Override
		public void onBindHolder(BookHolder holder, BooklistThemeInfo data, int position) {
			holder.bindData(data,position,showTopLine,showBottomLine);
		}

		/**
		 * This listener is handed to each new holder. A tagged BookDetailsTwo of type 20 opens its
		 * detail with 4 as the third argument, and any other type opens it with 0. The click is
		 * reported to the Sensors tracker either way.
		 */
		public View.OnClickListener bookClickListener = ( v) -> {

			if(v.getTag() instanceof BookDetailsTwo){
				BookDetailsTwo de = (BookDetailsTwo) v.getTag() ;
				if(de.getType() == 20 ){
					PluginRely.openBookDetail(de.getBookId(),de.getBookType(), 4);
				}else {
					PluginRely.openBookDetail(de.getBookId(),de.getBookType(), 0);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		} ;
	}

	
}
