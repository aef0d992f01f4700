/*
 * String checks, name truncation, password rules, integer parsing and width-based line wrapping
 * with a Paint.
 */
package com.selmero.reader.util;

import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 字符串辅助类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、"" 或 "null" 都算空
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 昵称超过 max 个字符时截断并加 "..."
     */
    public static String userName(int max, String name) {
        if (name == null) return "";
        if (name.length() <= max) return name;
        // Example: max 3 and "abcdef" give "abc...".
        return name.substring(0, max) + "...";
    }

    /**
     * 长度在 [min, max] 内，且数字、小写字母、大写字母、其他字符四类中至少含 kinds 类
     */
    public static boolean checkPasswordRule(String password, int min, int max, int kinds) {
        if (password == null || password.length() < min || password.length() > max) return false;
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII letters count as lower or upper case; any other character, including
            // non-ASCII letters and spaces, counts as other.
            if (c >= '0' && c <= '9') digit = true;
            else if (c >= 'a' && c <= 'z') lower = true;
            else if (c >= 'A' && c <= 'Z') upper = true;
            else other = true;
        }
        int count = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        // Example: "abc123" has lowercase letters and digits, so kinds 2 passes and kinds 3 fails.
        return count >= kinds;
    }

    public static int toInt(String str) {
        try {
            // Null, blank or non-numeric input, and values outside the int range, all give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按画笔和宽度把文字折成多行，遇到换行符另起一行
     */
    public static ArrayList<String> parser(Paint paint, String text, int width) {
        ArrayList<String> lines = new ArrayList<>();
        if (paint == null || text == null || width <= 0) return lines;
        // The -1 limit keeps trailing empty pieces, so "a" followed by a newline yields the lines
        // "a" and "".
        for (String para : text.split("\n", -1)) {
            int start = 0;
            if (para.length() == 0) {
                lines.add("");
                continue;
            }
            while (start < para.length()) {
                // breakText returns how many characters, counted from start, fit in width.
                int count = paint.breakText(para, start, para.length(), true, width, null);
                // Forcing at least one character keeps a glyph wider than the line from looping
                // forever.
                if (count <= 0) count = 1;
                lines.add(para.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}
