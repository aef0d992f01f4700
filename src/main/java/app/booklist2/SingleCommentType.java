/*
 * Captures NetInfo<CommentSingleInfo> for fastjson when parsing a saved reply, and keeps the
 * presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;

public class SingleCommentType extends TypeReference<NetInfo<CommentSingleInfo>> {
    public final CommentPresenter presenter;
    public SingleCommentType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
