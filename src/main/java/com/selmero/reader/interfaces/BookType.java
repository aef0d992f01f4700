/*
 * Lists the string values allowed wherever BookType annotates a String, checked by Android lint
 * through @StringDef. Source retention drops the annotation at compile time, so at run time these
 * are plain String constants.
 */
package com.selmero.reader.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({BookType.inner_html, BookType.html, BookType.pdf, BookType.epub, BookType.audio, BookType.video,
        BookType.txt, BookType.outer_sklib, BookType.outer_lrts, BookType.outer_qq})
@Retention(RetentionPolicy.SOURCE)
public @interface BookType {
    //内部网页阅读
    String inner_html = "inner-html";

    //外部阅读 --书籍阅读
    String html = "html";

    String pdf = "pdf";

    String epub = "epub";

    // The stored value for audio books is "mp3", not "audio".
    String audio = "mp3";

    String video = "video";

    String txt = "txt";

    //外部项目书籍对接
    String outer_sklib = "outer-sklib";

    //外部项目书籍对接
    String outer_lrts = "outer-lrts";

    //外部项目书籍对接
    String outer_qq = "outer-qq";
}
