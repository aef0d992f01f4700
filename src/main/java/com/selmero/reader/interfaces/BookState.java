package com.selmero.reader.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 书的状态
 */
@StringDef({BookState.newShelf, BookState.onShelf, BookState.offShelf})
@Retention(RetentionPolicy.SOURCE)
public @interface BookState {

    //新建
    String newShelf = "new";

    //设置上架
    String onShelf = "onShelf";

    //下架
    String offShelf = "offShelf";
}
