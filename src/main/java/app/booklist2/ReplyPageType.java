/*
 * Captures NetInfo<NetPagerInfo<CommentSingleInfo>> so fastjson can parse a page of replies under
 * a thread root, and keeps the presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

public class ReplyPageType extends TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>> {
    public final CommentPresenter presenter;
    public ReplyPageType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
