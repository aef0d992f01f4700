/*
 * Gives fastjson the full generic type NetInfo<CommentHeadDetailInfo> for parsing the note header
 * response, and keeps the presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.NetInfo;

public class CommentHeadType extends TypeReference<NetInfo<CommentHeadDetailInfo>> {
    public final CommentPresenter presenter;
    public CommentHeadType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
