/*
 * Captures NetInfo<Boolean> for fastjson when parsing a like response, and keeps the presenter
 * passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

public class LikeResultType extends TypeReference<NetInfo<Boolean>> {
    public final CommentPresenter presenter;
    public LikeResultType(CommentPresenter presenterArg) {
        presenter = presenterArg;
    }
}
