/*
 * Fills the list header of a comment-style detail page: user, quoted text, book, images or video,
 * post time and the comments and likes tabs. bindHeader must run first, because it inflates the
 * header, adds it to the SuperRecycleView and looks up every view that bindHeadData later writes.
 * bindHeadData reads a CommentHeadDetailInfo and picks its book source and media by extension
 * type. Clicks on the delete button and the book area, and tab actions, go to the
 * OnActionClickListener set through setListener.
 */
package app.booklist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.ui.widget.CustomGridLayout;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.FilletImageView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Device;

import java.util.Arrays;

//书单 话题 的详情header
public class CommentHeader implements View.OnClickListener , IHeader {
    public XBookView bookCover;                   //书籍图片
    public TextView bookName, bookAuthor;         //书籍 标题、作者
    public ImageView userAvatar;                     //用户头像
    public TextView userName, userComment;           // 用户名, 用户评论
    public TextView commentTime;                  //评论时间
    public TextView deleteButton;                 //用户可删除自己的评论
    public TextView starCount, videoTime;         // 视频播放数, 视频时长
    public FilletImageView videoCover;            // 视频封面
    public CustomTabLayout tabLayout;                    //评论 / 点赞 tab

    public LinearLayout contentRoot;
    public TextView selectedContent;              //评论节选的内容

    public RelativeLayout bookInfoView;           //书籍信息页
    public CustomGridLayout<String> imageGrid;          //多图 显示的gridview
    public View videoContainer;                   //视频容器

    /**
     * Set by setListener; while it is null, header clicks are only reported to analytics and
     * trigger no action.
     */
    public OnActionClickListener listener;

    @Override
    public void bindHeadData(Context context , Object object) {
        CommentHeadDetailInfo headerInfo = (CommentHeadDetailInfo) object;
        CommentUser user = headerInfo.getAuthor();
        if( user != null) {
            //用户信息
            GlideLoader.setCoverCircle(userAvatar, user.getAvatar());
            userName.setText(user.getNickName());

            //设置 是否有删除权限
            deleteButton.setVisibility( user.getId() == UserDataManager.getInstance().getUserId()?View.VISIBLE:View.GONE );
        }
        userComment.setText(headerInfo.getContent());

        //选中的文字内容
        String headerContent = headerInfo.getChapterContent();
        // The quoted-text block is hidden when the chapter excerpt is null or empty.
        if (TextUtils.isEmpty(headerContent)) {
            contentRoot.setVisibility(View.GONE);
        } else{
            contentRoot.setVisibility(View.VISIBLE);
            selectedContent.setText( headerContent);
        }
        // Type 1 takes the book from a nested BookDetailsTwo and may show images and a video; any
        // other type reads the book fields from the header info itself.
        if (headerInfo.getExtType() == 1) {     //图片视频
            BookDetailsTwo bookInfo = headerInfo.getBook();
            if(bookInfo != null) {
                GlideLoader.setCover(bookCover, bookInfo.getBookCoverUrl());
                bookName.setText(bookInfo.getBookName());
                bookAuthor.setText(bookInfo.getBookAuthors());
            }else {
                bookInfoView.setVisibility(View.GONE);
            }

            // Images arrive as one comma-separated string; "a.jpg,b.jpg" becomes two cells in a
            // three-column grid.
            if( !TextUtils.isEmpty(headerInfo.getImages()) ){
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setAdapter(new CommentDetailFragment.ImageAdapter(context));
                imageGrid.setColumnNumber(3);
                imageGrid.setData(Arrays.asList(headerInfo.getImages().split(",")));
            }else{
                imageGrid.setVisibility(View.GONE);
            }

            if(headerInfo.getVideo() != null ) {
                videoContainer.setVisibility(View.VISIBLE);
                // A horizontal video fills the width at a 1.777 aspect ratio. Otherwise the
                // container is 0.5333 of the display width at 0.75, so a 1080px display gives
                // 575px after the int cast.
                if (headerInfo.getVideo().getHorizontal()) {
                    videoContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    videoCover.setAspectRatio(1.777f);
                } else {
                    videoContainer.getLayoutParams().width = (int) (Device.DisplayWidth() * 0.5333f);
                    videoCover.setAspectRatio(0.75f);
                }
                GlideLoader.setCover(videoCover, headerInfo.getVideo().getCover());

                // A view count of zero or less shows as empty text rather than a number.
                starCount.setText(headerInfo.getVideo().getViewCount()>0?String.valueOf(headerInfo.getVideo().getViewCount()):"");
                videoTime.setText(headerInfo.getVideo().getTimes());
                videoContainer.setOnClickListener((v) -> {
                    Intent it = new Intent();
                    it.putExtra("info", headerInfo.getVideo());
                    PluginRely.jump(1001, it);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }else{
                videoContainer.setVisibility(View.GONE);
                // Clearing the listener keeps a video from an earlier bind from opening once this
                // header has none.
                videoContainer.setOnClickListener(null);
            }
        } else {
            GlideLoader.setCover(bookCover, headerInfo.getBookCoverUrl());
            bookName.setText(headerInfo.getBookName());
            bookAuthor.setText(headerInfo.getBookAuthors());
        }

        //发表时间
        StringBuilder builder = new StringBuilder("发表于: ");
        // Uses the time field and falls back to the created time when it is null or empty.
        builder.append(TextUtils.isEmpty(headerInfo.getTime())?headerInfo.getCreatedTime():headerInfo.getTime());
        commentTime.setText(builder.toString());
        builder.delete(0, builder.length());

        //头部tab 评论 - 点赞
        int commentsCount = headerInfo.getCommentsCount();
        int likesCount = headerInfo.getLikesCount();
        tabLayout.setNum1( headerInfo.getCommentsCount() );
        tabLayout.setNum2( headerInfo.getLikesCount() );

        // The comments tab is the default; it switches to likes only when there are no comments
        // but at least one like, so 0 comments and 3 likes selects tab 1.
        tabLayout.defaultIndex(0);
        if( commentsCount == 0 && likesCount > 0 ){
            tabLayout.defaultIndex(1);
        }
    }

    @Override
    public void bindHeader(SuperRecycleView recycleView) {
        // Inflated without a parent and then added as a header view of the list.
        View header = LayoutInflater.from(recycleView.getContext()).inflate(R.layout.comment_header_layout, null, false);
        recycleView.addHeaderView(header);

        userAvatar = header.findViewById(R.id.user_cove);
        userName = header.findViewById(R.id.user_name);
        userComment = header.findViewById(R.id.user_comment);
        bookAuthor = header.findViewById(R.id.book_author);

        contentRoot = header.findViewById(R.id.ll_content_root);
        selectedContent = header.findViewById(R.id.user_select_content);

        bookInfoView = header.findViewById(R.id.book_info_view);
        bookCover = header.findViewById(R.id.book_cove);
        bookName = header.findViewById(R.id.book_name);
        commentTime = header.findViewById(R.id.comment_time);
        deleteButton = header.findViewById(R.id.comment_delete);
        tabLayout = header.findViewById(R.id.tab_layout);

        imageGrid = header.findViewById(R.id.image_info_view);
        videoContainer = header.findViewById(R.id.video_content);
        videoCover = header.findViewById(R.id.fillet_image);
        starCount = header.findViewById(R.id.tv_star);
        videoTime = header.findViewById(R.id.tv_time);
        videoCover.setFillet(true, true, true, true);
        tabLayout.setTabText( "评论", "点赞");

        // Only the book area and the delete button use this class as their click listener, and
        // onClick tells them apart by reference.
        bookInfoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public CustomTabLayout getCustomTabLayout() {
        return tabLayout;
    }

    @Override
    public void updateCollection() {
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every path ends with the analytics call, so the early return repeats it.
        if(listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Delete sends action 4 and the book area sends action 3, each with no payload.
        if(v == deleteButton){
            listener.onActionClick(4, v, null);
        } else if(v == bookInfoView){
            listener.onActionClick(3, v, null);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
        // The tab layout exists only after bindHeader, so a listener set before that reaches
        // header clicks but not the tabs.
        if(tabLayout != null) {
            tabLayout.setOnActionClickListener(listener);
        }
    }
}
