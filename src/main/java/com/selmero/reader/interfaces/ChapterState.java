/*
 * Defines the int codes allowed for a chapter state, running from error at -1 through start, info,
 * content and receipt to end at 4. @IntDef checks them only at compile time.
 */
package com.selmero.reader.interfaces;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ChapterState.error, ChapterState.start, ChapterState.info, ChapterState.content,
        ChapterState.receipt, ChapterState.end})
@Retention(RetentionPolicy.SOURCE)
public @interface ChapterState {
    //异常
    int error = -1;
    //开头
    int start = 0;
    //章节内容，包含--说明信息，目录信息
    int info = 1;
    //章节内容
    int content = 2;
    //章节内容加载圆圈
    int receipt = 3;
    //结束标识
    int end = 4;
}
