/*
 * Masks text: replaceKeywords swaps each listed keyword for a replacement or same-length stars,
 * maskDigits hides the middle of long digit runs, and both build their stars with repeatStar;
 * copyToClipboard puts plain text on the system clipboard.
 */
package com.norvomex.module.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关工具
 */

public class TextUtil {
    /**
     * 替换内容中敏感词汇为*
     */
    public static String replaceKeywords(String content, String keywords, String replace) {
        StringBuffer patternStr = new StringBuffer("(");
        keywords = keywords.toLowerCase();
        // Comma-separated keywords become one alternation group without escaping, so each entry is
        // read as a regex; "foo,bar" gives "(foo|bar)".
        patternStr.append(keywords.replace(',', '|'));
        patternStr.append(")");
        String s = content.toString();
        Pattern p = Pattern.compile(patternStr.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // Matching runs case-insensitively on the original text, so unmatched text keeps its case.
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        boolean contains = false;
        while (m.find()) {
            contains = true;
            // The pattern has one group, so this loop runs once per match and group(0) is the
            // whole match; "FOO bar" with no replacement becomes "*** ***".
            int count = m.groupCount();
            for (int k = 0; k < count; k++) {
                String kw = m.group(k);
                if (replace != null && replace.length() > 0) {
                    // appendReplacement reads $ and backslash in the replacement as group
                    // references and escapes.
                    m.appendReplacement(sb, replace);
                } else {
                    m.appendReplacement(sb, repeatStar(kw.length()));
                }
            }
        }
        m.appendTail(sb);
        return contains ? sb.toString() : content;
    }

    /**
     * 敏感数字替换
     */
    public static String maskDigits(String s, int len) {
        // Below 2 there is no middle to hide, so the text is returned unchanged.
        if (len < 2) {
            return s;
        }
        StringBuffer patternStr = new StringBuffer("(");
        // Matches runs of at least len digits and keeps their first and last digit; with len 4,
        // "12345678" becomes "1******8".
        patternStr.append("\\d{").append(len).append(",}");
        patternStr.append(")");
        Pattern p = Pattern.compile(patternStr.toString());
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int count = m.groupCount();
            for (int k = 0; k < count; k++) {
                String w = m.group(k);
                String w0 = w.substring(0, 1);
                String w1 = w.substring(w.length() - 1, w.length());
                m.appendReplacement(sb, w0 + repeatStar(w.length() - 2) + w1);
            }
        }
        m.appendTail(sb);
        return sb.length() == 0 ? s : sb.toString();
    }

    public static void copyToClipboard(Context ctx, String s) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy from Demo App", s);
        cm.setPrimaryClip(clip);
    }

    private static String repeatStar(int count) {
        if (count == 0)
            return "";
        String stars = "***************************************************";
        StringBuffer sb = new StringBuffer(stars);
        // Returns the first count characters of a fixed run of stars.
        return sb.substring(0, count);
    }
}
