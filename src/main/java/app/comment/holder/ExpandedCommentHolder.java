/*
 * Renders one comment in an expandable reply tree, with both expand and collapse controls whose
 * visibility follows per-item flags. The constructor attaches one click listener to the row, the
 * like button, the expand text and icon, and the collapse text and icon, and it caches colors and
 * like glyphs. bind first tags each of those views with a click type (1 row, 2 like, 3 expand) and
 * the position. It then fills the content by treeGrade: 1 is a top-level comment, 2 a reply, and 3
 * a reply that names the user it answers.
 */
package app.comment.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

public class ExpandedCommentHolder extends RecyclerView.ViewHolder {
    /**
     * These are two avatar slots: grade 1 shows the left one, while grades 2 and 3 keep it
     * INVISIBLE for its space and use the right one.
     */
    public ImageView coverLeft, coverRight;
    public TextView nameText, identityText, toText, toUserText,
            timeText, typeText, contentText, starText;
    public LinearLayout starContainer;
    public IconView starIcon;
    public View starButton, lineView;
    public LinearLayout  moreRoot;
    /**
     * moreCloseText and moreCloseIcon are the collapse controls, shown next to the expand pair in
     * grades 2 and 3.
     */
    public TextView moreNumText, moreCloseText;
    public IconView moreIcon ,moreCloseIcon;
    public View moreLine;

    /**
     * Star icon color for a liked comment; textColor is used otherwise.
     */
    public final int pointOutColor;//高亮
    public final int textColor;
    public final String likeIcon, noLikeIcon;

    public ExpandedCommentHolder(@NonNull View itemView, View.OnClickListener listener) {
        super(itemView);
        coverLeft = itemView.findViewById(R.id.item_user_cove1);
        coverRight = itemView.findViewById(R.id.item_user_cove2);
        nameText = itemView.findViewById(R.id.item_user_name);
        identityText = itemView.findViewById(R.id.item_user_identity);
        toText = itemView.findViewById(R.id.item_user_to);
        toUserText = itemView.findViewById(R.id.item_user_to_user);
        timeText = itemView.findViewById(R.id.item_comment_time);
        typeText = itemView.findViewById(R.id.item_comment_type);
        contentText = itemView.findViewById(R.id.item_comment_txt);
        starContainer = itemView.findViewById(R.id.item_comment_star_ct);
        starText = itemView.findViewById(R.id.item_comment_star_tv);
        starIcon = itemView.findViewById(R.id.item_comment_star_iv);
        starButton = itemView.findViewById(R.id.item_comment_star_bt);
        lineView = itemView.findViewById(R.id.item_line);

        moreRoot = itemView.findViewById(R.id.more_root);
        moreNumText = itemView.findViewById(R.id.tv_more_num);
        moreIcon = itemView.findViewById(R.id.iv_more);
        moreCloseText = itemView.findViewById(R.id.tv_more_close);
        moreCloseIcon = itemView.findViewById(R.id.iv_more_close);
        moreLine = itemView.findViewById(R.id.more_item_line);
        // One listener serves six views (the row, the like button, and the expand and collapse
        // pairs) and tells them apart by the tags bind sets.
        itemView.setOnClickListener(listener);
        starButton.setOnClickListener(listener);

        moreNumText.setTextColor(PluginRely.getHighlightColor());
        moreIcon.setTextColor(PluginRely.getHighlightColor());
        moreCloseText.setTextColor(PluginRely.getHighlightColor());
        moreCloseIcon.setTextColor(PluginRely.getHighlightColor());
        moreNumText.setOnClickListener(listener);
        moreIcon.setOnClickListener(listener);
        moreCloseText.setOnClickListener(listener);
        moreCloseIcon.setOnClickListener(listener);


        pointOutColor = ContextCompat.getColor(itemView.getContext(), com.selmero.reader.resources.R.color.msg_point_out);
        textColor = itemView.getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        likeIcon = itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_like);
        noLikeIcon = itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_no_like);
    }

    public void bind(CommentSingleInfo item, int position, boolean isLast) {
        // The tags are set before the switch, so they are refreshed on each bind whatever the
        // grade, which keeps a recycled holder pointing at its current position.
        itemView.setTag(R.id.comment_item_click_type, 1);
        itemView.setTag(R.id.comment_detail_item_position, position);
        starButton.setTag(R.id.comment_item_click_type, 2);
        starButton.setTag(R.id.comment_detail_item_position, position);
        moreIcon.setTag(R.id.comment_item_click_type, 3);
        moreIcon.setTag(R.id.comment_detail_item_position, position);
        moreNumText.setTag(R.id.comment_item_click_type, 3);
        moreNumText.setTag(R.id.comment_detail_item_position, position);
        // Both the collapse text and the collapse icon get type 4 here.
        moreCloseText.setTag(R.id.comment_item_click_type, 4);
        moreCloseText.setTag(R.id.comment_detail_item_position, position);
        moreCloseIcon.setTag(R.id.comment_item_click_type, 4);
        moreCloseIcon.setTag(R.id.comment_detail_item_position, position);

        // A treeGrade outside 1 to 3 matches no case, leaving the content views as the previous
        // bind left them.
        int treeGrade = item.getTreeGrade();
        switch (treeGrade) {
            case 1:
                coverLeft.setVisibility(View.VISIBLE);
                coverRight.setVisibility(View.GONE);
                typeText.setText("");
                CommentUser user = item.getAuthor();
                // The author must be non-null in all three grades, since its avatar and id are
                // read directly.
                GlideLoader.setCoverCircle(coverLeft, user.getAvatar());
                nameText.setText(StringUtil.userName(8, user.getNickName())
                        + (user.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                toText.setVisibility(View.GONE);
                toUserText.setVisibility(View.GONE);

                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount = item.getLikesCount();
                starText.setText(likeCount > 0 ? String.valueOf(likeCount) : "");

                // A top-level comment can show only the expand link, not collapse. The
                // hidden-reply count comes from replyCount when dataId is empty and from
                // subCommentsCount otherwise. For example, an empty dataId with replyCount 4 gives
                // "展开4条回复".
                if (item.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine);
                    int totalHide = TextUtils.isEmpty(item.getDataId()) ? item.getReplyCount() : item.getSubCommentsCount();
                    moreNumText.setText("展开" + totalHide + "条回复");
                    // The top-level expand link uses a right arrow, while grades 2 and 3 use a
                    // down arrow.
                    moreIcon.setText(itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_arrow_right));
                } else {
                    Util.hideViews(moreRoot, moreIcon, moreNumText, moreLine);
                }
                // For grade 1 the collapse pair is hidden whatever isShowMore says.
                Util.hideViews(moreCloseIcon, moreCloseText);
                break;
            case 2:
                // When isShowMore is set, grades 2 and 3 show the expand pair and the collapse
                // pair together. The expand text carries no count here, unlike grade 1.
                if (item.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine, moreCloseIcon, moreCloseText);
                    moreNumText.setText("展开更多回复");
                    moreIcon.setText(itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_arrow_down));
                } else {
                    // Without isShowMore, the expand pair hides, and the collapse pair, the root
                    // and the line appear only if isShowMoreClose is true; for example, false and
                    // true shows collapse alone.
                    Util.hideViews(moreIcon, moreNumText);
                    if (item.isShowMoreClose()) {
                        Util.showViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    } else {
                        Util.hideViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    }
                }
                // INVISIBLE keeps the left avatar's space so the reply content lines up under the
                // right avatar.
                coverLeft.setVisibility(View.INVISIBLE);
                coverRight.setVisibility(View.VISIBLE);
                typeText.setText("");

                CommentUser user1 = item.getAuthor();
                GlideLoader.setCoverCircle(coverRight, user1.getAvatar());
                nameText.setText(StringUtil.userName(8, user1.getNickName()) +
                        (user1.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));

                toText.setVisibility(View.GONE);
                toUserText.setVisibility(View.GONE);
                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount2 = item.getLikesCount();
                starText.setText(likeCount2 > 0 ? String.valueOf(likeCount2) : "");
                break;
            case 3:
                if (item.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine, moreCloseIcon, moreCloseText);
                    moreNumText.setText("展开更多回复");
                    moreIcon.setText(itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_arrow_down));
                } else {
                    Util.hideViews(moreIcon, moreNumText);
                    if (item.isShowMoreClose()) {
                        Util.showViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    } else {
                        Util.hideViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    }
                }
                coverLeft.setVisibility(View.INVISIBLE);
                coverRight.setVisibility(View.VISIBLE);

                CommentUser user2 = item.getAuthor();
                GlideLoader.setCoverCircle(coverRight, user2.getAvatar());
                // an empty nickname is shown as a guest
                nameText.setText(StringUtil.userName(8,
                        TextUtils.isEmpty(user2.getNickName()) ? "游客" : user2.getNickName())
                        + (user2.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                typeText.setText("");
                CommentUser replyUser = item.getReplyUser();
                // A null reply user shows "游客" and gets no "[我]" suffix, since the null check is
                // evaluated first in the condition below.
                String replyUserName = "游客";
                if (replyUser != null) {
                    replyUserName = replyUser.getNickName();
                }
                toText.setVisibility(View.VISIBLE);
                toUserText.setVisibility(View.VISIBLE);
                // Unlike the author name, this suffix is appended as "[我]" without a leading
                // space.
                toUserText.setText(StringUtil.userName(8,replyUserName)+ (
                        replyUser != null && replyUser.getId() == UserDataManager.getInstance().getUserId() ?
                                "[我]" :"" ));

                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount3 = item.getLikesCount();
                // A like count of 0 or less leaves the text empty; for example, 2 shows "2".
                starText.setText(likeCount3 > 0 ? String.valueOf(likeCount3) : "");
                break;
        }
        // On the last row the divider is INVISIBLE, which hides it but keeps its height.
        lineView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }
}
