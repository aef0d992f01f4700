/*
 * Lists the int codes for where a shelf item comes from, checked at compile time by @IntDef.
 * BookFileUtil.initLocalBook sets the id, name and flags only for items whose source is external
 * (3).
 */
package com.selmero.reader.interfaces;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SourceType.meta_net, SourceType.meta_local, SourceType.meta_local_inner, SourceType.external,
        SourceType.cip, SourceType.collection})
@Retention(RetentionPolicy.SOURCE)
public @interface SourceType {
    //当前条目的条目源-网络meta资源（meta是存储结构）
    int meta_net = 0;
    //当前条目的条目源-本地meta资源
    int meta_local = 1;
    //inner-assets目录下的meta资源
    int meta_local_inner = 2;

    //外部书籍 pdf、epub等等
    int external = 3;

    //作为资源是：解析OPS压缩包资源（即web资源）
    int cip = 4;

    //当作书籍收藏
    int collection = 5;


}
