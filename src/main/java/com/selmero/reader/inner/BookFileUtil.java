/*
 * Fills in the identity fields of a local, externally sourced shelf book and supplies the MD5 hex
 * helpers for that. initLocalBook checks that the file exists. Only for SourceType.external books
 * does it then derive the book id from md5Hex of the file path, set version "1.0", mark the book
 * free, set its operate state and use the file name as the title.
 */
package com.selmero.reader.inner;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.SourceType;
import com.selmero.reader.util.StringUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BookFileUtil {


    //使用此方法

    public static void initLocalBook(ShelfBook book) {

        File file = new File(book.getFilePath());
        if (!file.exists()) {
            PluginRely.showToast("文件不存在！");
            return;
        }

        String localBookId = book.getFilePath();//使用文件的绝对路径ID

        // The missing-file toast is checked first, so it shows for every source type, not only
        // external books.
        if (book.getBookSource() != SourceType.external) {//服务器返回的不管
            return;
        }

        // The same path always yields the same 32-character lowercase hex id, so re-adding a file
        // gives a matching id.
        book.setBookId(md5Hex(localBookId));
        book.setBookVersion("1.0");
        book.setIsGratis(true);
        book.setOperateState((byte) 5);
        book.setBookName(file.getName());
    }


//-------------------------------------------------------------------------------------------------
//md5计算


    //二进制转十六进制
    public static String bytesToHex(byte[] bytes) {

        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            // %02x keeps leading zeros, so each byte gives exactly two hex digits; for example
            // 0x0a becomes "0a", never "a".
            String format = String.format("%02x", bytes[i]);
            md5str.append(format);
        }
        return md5str.toString();
    }


    //加密规则
    public static String md5Hex(String src) {
        // Empty or null input and an unavailable MD5 provider both return an empty string instead
        // of throwing.
        if (StringUtil.isEmptyNull(src)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes() with no argument encodes with the platform default charset, so non-ASCII
        // paths hash according to that charset.
        byte[] bs = md5.digest(src.getBytes());
        return bytesToHex(bs);
    }


}
