/*
 * Captures NetInfo<NetPagerInfo<CommentSingleInfo>> so fastjson can parse a page of the note's
 * comments despite generic erasure, and keeps the presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

public class CommentPageType extends TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>> {
    public final CommentPresenter presenter;
    public CommentPageType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
