/*
 * Returns an empty string for null input, and otherwise the input with every match of a fixed
 * regex replaced by nothing.
 */
package com.dorravik.newvideotwo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String工具类
 */

public class StringUtils {

    /**
     * 去除制表符，回车，换行符
     */
    public static String removeWhitespace(String src) {
        String dst = "";
        if (src != null) {
            Pattern pattern = Pattern.compile("|\t|\r|\n");
            Matcher matcher = pattern.matcher(src);
            dst = matcher.replaceAll("");
        }

        return dst;
    }
}
