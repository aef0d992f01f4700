/*
 * Renders one comment in a three-level tree chosen by treeGrade. Grade 1 is a top-level comment
 * with a left avatar. Grade 2 is a reply with a right avatar and an optional expand link. Grade 3
 * is a reply that also names the user it answers. The constructor finds the views, attaches one
 * shared click listener to the row, the like button and the expand controls, and caches two colors
 * and two like glyph strings. bind tags the clickable views with a click type and the adapter
 * position, so that listener can tell which control on which row was tapped.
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
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;

public class CommentItemHolder extends RecyclerView.ViewHolder {
    /**
     * These are two avatar slots: grade 1 uses the left one, while grades 2 and 3 make the left
     * one INVISIBLE, so it still takes up layout space, and load into the right one.
     */
    public ImageView coverLeft, coverRight;
    public TextView nameText, identityText, toText, toUserText,
            timeText, typeText, contentText, starText;
    public LinearLayout starContainer;
    public IconView starIcon;
    public View starButton, lineView;
    public LinearLayout  moreRoot;
    public TextView moreNumText;
    public IconView moreIcon;
    public View moreLine;

    /**
     * Text color of the star icon when the comment is liked; textColor is used when it is not.
     */
    public final int pointOutColor;//高亮
    public final int textColor;
    /**
     * Read once in the constructor, so bind only swaps the star icon's text between these two
     * strings.
     */
    public final String likeIcon, noLikeIcon;

    public CommentItemHolder(@NonNull View itemView,View.OnClickListener listener) {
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
        moreLine = itemView.findViewById(R.id.more_item_line);
        // The same listener receives row, like and expand clicks and can separate them only
        // through the click-type and position tags that bind writes.
        itemView.setOnClickListener(listener);
        starButton.setOnClickListener(listener);

        moreNumText.setTextColor(PluginRely.getHighlightColor());
        moreIcon.setTextColor(PluginRely.getHighlightColor());
        moreNumText.setOnClickListener(listener);
        moreIcon.setOnClickListener(listener);

        pointOutColor = ContextCompat.getColor(itemView.getContext(), com.selmero.reader.resources.R.color.msg_point_out);
        textColor = itemView.getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        likeIcon = itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_like);
        noLikeIcon = itemView.getResources().getString(com.selmero.reader.resources.R.string.icon_no_like);
    }

    public void bind(CommentSingleInfo item, int position, boolean isLast) {
        // Type 1 marks a tap on the whole row and type 2 a tap on the like button. The tags are
        // rewritten on each bind because a recycled holder can now stand for another position.
        itemView.setTag(R.id.comment_item_click_type, 1);
        itemView.setTag(R.id.comment_detail_item_position, position);
        starButton.setTag(R.id.comment_item_click_type, 2);
        starButton.setTag(R.id.comment_detail_item_position, position);

        // A treeGrade other than 1, 2 or 3 matches no case, so the content views keep what an
        // earlier bind put in them and only the divider below is updated.
        int treeGrade = item.getTreeGrade();
        switch (treeGrade) {
            case 1:
                // In grade 1, all four expand views are set to GONE whatever the item's flags are.
                moreRoot.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
                moreNumText.setVisibility(View.GONE);
                moreLine.setVisibility(View.GONE);

                coverLeft.setVisibility(View.VISIBLE);
                coverRight.setVisibility(View.GONE);
                typeText.setText("");
                CommentUser user = item.getAuthor();
                toText.setVisibility(View.GONE);
                toUserText.setVisibility(View.GONE);
                if (user != null) {
                    GlideLoader.setCoverCircle(coverLeft, user.getAvatar());
                    // The nickname goes through StringUtil.userName with a limit argument of 8,
                    // and " [我]" is appended when the author id equals the logged-in user's id
                    // from UserDataManager.
                    nameText.setText(StringUtil.userName(8, user.getNickName()) +
                            (user.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                } else {
                    // A null author shows a fixed failure text. The log line records content, time
                    // and note id, and the digit at the start of its message tells which grade
                    // produced it.
                    nameText.setText("用户获取失败");
                    Logger.E("评论测试","1用户获取失败：" + item.getContent() + ",," +
                            item.getTime()  + "," + item.getNoteId());
                }

                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                // A liked comment gets the like glyph in pointOutColor; otherwise it gets the
                // no-like glyph in textColor.
                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount = item.getLikesCount();
                // A count of 0 or less shows an empty string rather than "0"; for example, 3 shows
                // "3" and 0 shows nothing.
                starText.setText(likeCount > 0 ? String.valueOf(likeCount) : "");
                break;
            case 2:
                // Type 3 marks a tap on the expand link. These tags are set only in grade 2, the
                // only case here that can show that link.
                moreIcon.setTag(R.id.comment_item_click_type, 3);
                moreIcon.setTag(R.id.comment_detail_item_position, position);
                moreNumText.setTag(R.id.comment_item_click_type, 3);
                moreNumText.setTag(R.id.comment_detail_item_position, position);

                // The expand root, icon, text and line appear together when isOpen is true and
                // disappear together otherwise.
                moreRoot.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);
                moreIcon.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);
                moreNumText.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);
                moreLine.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);

                // The link text embeds the sub-comment count; for example, 5 sub-comments give
                // "展开更多5个回复".
                moreNumText.setText("展开更多" + item.getSubCommentsCount() + "个回复");
                // INVISIBLE rather than GONE keeps the left avatar's space, so the right avatar
                // stays in the same place.
                coverLeft.setVisibility(View.INVISIBLE);
                coverRight.setVisibility(View.VISIBLE);
                typeText.setText("");

                CommentUser user1 = item.getAuthor();
                toText.setVisibility(View.GONE);
                toUserText.setVisibility(View.GONE);
                if (user1 != null) {
                    GlideLoader.setCoverCircle(coverRight, user1.getAvatar());
                    nameText.setText(StringUtil.userName(8, user1.getNickName()) +
                            (user1.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                } else {
                    nameText.setText("用户获取失败");
                    Logger.E("评论测试","2用户获取失败：" + item.getContent() + ",," +
                            item.getTime()  + "," + item.getNoteId());
                }

                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount2 = item.getLikesCount();
                starText.setText(likeCount2 > 0 ? String.valueOf(likeCount2) : "");
                break;
            case 3:
                moreIcon.setVisibility(View.GONE);
                moreRoot.setVisibility(View.GONE);
                moreNumText.setVisibility(View.GONE);
                moreLine.setVisibility(View.GONE);

                coverLeft.setVisibility(View.INVISIBLE);
                coverRight.setVisibility(View.VISIBLE);
                typeText.setText("");

                CommentUser user2 = item.getAuthor();

                CommentUser replyUser = item.getReplyUser();
                // A null reply user falls back to "游客" and never gets " [我]", because the null
                // check comes first in the condition below.
                String replyUserName = "游客";
                if (replyUser != null) {
                    replyUserName = replyUser.getNickName();
                }
                // Only grade 3 shows the reply-target pair; grades 1 and 2 hide them, so recycled
                // rows do not carry a stale target.
                toText.setVisibility(View.VISIBLE);
                toUserText.setVisibility(View.VISIBLE);
                toUserText.setText(StringUtil.userName(8,replyUserName)+ (
                        replyUser != null && replyUser.getId() == UserDataManager.getInstance().getUserId() ?
                                " [我]" :"" ));

                if (user2 != null) {
                    GlideLoader.setCoverCircle(coverRight, user2.getAvatar());
                    // an empty nickname is shown as a guest
                    nameText.setText(StringUtil.userName(8,
                            TextUtils.isEmpty(user2.getNickName()) ? "游客" : user2.getNickName()) +
                            (user2.getId() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                } else {
                    nameText.setText("用户获取失败");
                    Logger.E("评论测试","3用户获取失败：" + item.getContent() + ",," +
                            item.getTime()  + "," + item.getNoteId());
                }

                timeText.setText(item.getTime());
                contentText.setText(item.getContent());

                starIcon.setText(item.isLike() ? likeIcon : noLikeIcon);
                starIcon.setTextColor(item.isLike() ? pointOutColor : textColor);
                int likeCount3 = item.getLikesCount();
                starText.setText(likeCount3 > 0 ? String.valueOf(likeCount3) : "");
                break;
        }
        // On the last row, the divider becomes INVISIBLE, so it is hidden but still reserves its
        // height.
        lineView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }
}
