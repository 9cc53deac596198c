/*
 * Turns a string into two forms, its initials and its full romanised spelling, and returns them as
 * {initials, full}; the input must not be null.
 */
package com.dorravik.newvideotwo.util;

public class PinyinHelper {
    public static String[] getPinyinInitialsAndFull(String pinyin) {
        StringBuffer initials = new StringBuffer();
        StringBuffer full = new StringBuffer();
        char[] charArray = pinyin.toCharArray();

        // Characters above 128 go through the Pinyin library. When it returns a string, all of it
        // goes into full and its first character into initials; otherwise the character is copied
        // to both, as is every character up to 128, so "ab" gives {"ab", "ab"}.
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] > 128) {
                //当前为中文
                String curPinyin = com.github.promeg.pinyinhelper.Pinyin.toPinyin(charArray[i]);
                if (curPinyin != null) {
                    full.append(curPinyin);
                    initials.append(curPinyin.charAt(0));
                } else {
                    full.append(charArray[i]);
                    initials.append(charArray[i]);
                }
            } else {
                full.append(charArray[i]);
                initials.append(charArray[i]);
            }
        }

        String[] results = new String[2];
        results[0] = initials.toString();
        results[1] = full.toString();
        return results;
    }
}
