/*
 * Captures NetInfo<NetPagerInfo<CommentUser>> so fastjson can parse a paged likers response
 * despite generic erasure, and keeps the presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

public class CommentLikesPageType extends TypeReference<NetInfo<NetPagerInfo<CommentUser>>> {
    public final CommentPresenter presenter;
    public CommentLikesPageType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
