/*
 * Null-tolerant string helpers: truncation to a maximum length, and an emptiness test.
 */
package com.netease.nis.bugrpt.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 截取前 maxLength 个字符，不超长或为 null 时原样返回
     */
    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        // For example, truncate("abcdef", 4) returns "abcd".
        return s.substring(0, maxLength);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
