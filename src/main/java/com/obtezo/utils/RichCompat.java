/*
 * Appends styled pieces to the end of a TextView's text: subscript or superscript text, colored or
 * sized text, and a drawable shown inline. Each method builds a SpannableString whose spans cover
 * its whole length and passes it to append, so existing text and spans stay as they are. The
 * shorter overloads delegate with a default color or alignment.
 */
package com.obtezo.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

/**
 * 文本增强类，向textview等的文本添加上标、下标、图标等属性。
 */
public class RichCompat {
    /**
     * 向TextView中添加下标文本
     *
     * @param tv
     * @param sub
     */
    public static void appendSubscript(TextView tv, CharSequence sub) {
        appendSubscript(tv, sub, -1);
    }

    /**
     * 向TextView中添加下标文本
     *
     * @param tv
     * @param sub
     * @param color -1表示不设置色彩
     */
    public static void appendSubscript(TextView tv, CharSequence sub, int color) {
        // Null or empty text returns early, so nothing is appended and no empty span is created.
        if (TextUtils.isEmpty(sub))
            return;

        SpannableString subS = new SpannableString(sub);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from taking on the
        // subscript.
        subS.setSpan(new SubscriptSpan(), 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white, so white cannot be set through this
        // parameter.
        if (color != -1)
            subS.setSpan(new ForegroundColorSpan(color), 0, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.append(subS);
    }

    /**
     * 向TextView中添加上标文本
     *
     * @param tv
     * @param sup
     */
    public static void appendSuperscript(TextView tv, CharSequence sup) {
        appendSuperscript(tv, sup, -1);
    }

    /**
     * 向TextView中添加上标文本
     *
     * @param tv
     * @param sup
     * @param color -1表示不设置色彩
     */
    public static void appendSuperscript(TextView tv, CharSequence sup, int color) {
        if (TextUtils.isEmpty(sup))
            return;

        SpannableString supS = new SpannableString(sup);
        supS.setSpan(new SuperscriptSpan(), 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (color != -1)
            supS.setSpan(new ForegroundColorSpan(color), 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.append(supS);
    }

    /**
     * 向TextView添加一个图标，底部对齐
     *
     * @param tv
     * @param iconRes
     */
    public static void appendIcon(TextView tv, int iconRes) {
        // ALIGN_BOTTOM lines the image up with the bottom of the line rather than the text
        // baseline.
        appendIcon(tv, iconRes, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * 向TextView添加一个图标
     *
     * @param tv
     * @param iconRes
     * @param verticalAlignment {@link ImageSpan}类的对齐样式。
     */
    public static void appendIcon(TextView tv, int iconRes, int verticalAlignment) {
        // Zero or negative ids are taken as no icon, since resource ids are positive.
        if (iconRes <= 0)
            return;

        ImageSpan span = new ImageSpan(tv.getContext(), iconRes, verticalAlignment);
        // The image is drawn in place of these four placeholder characters, which is why the span
        // ends at index 4; the characters stay in the underlying text.
        SpannableString spanS = new SpannableString("icon");
        spanS.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spanS);
    }

    /**
     * 使用自定义格式向TextView添加文本
     *
     * @param tv
     * @param txt
     * @param color
     */
    public static void appendText(TextView tv, CharSequence txt, int color) {
        if (TextUtils.isEmpty(txt))
            return;

        SpannableString span = new SpannableString(txt);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(span);
    }

    /**
     * 使用自定义格式向TextView添加文本
     *
     * @param tv
     * @param txt
     * @param color
     * @param size
     */
    public static void appendText(TextView tv, CharSequence txt, int color, int size) {
        // Unlike the three-argument form there is no empty check, and one-argument
        // AbsoluteSizeSpan reads size in pixels, not scaled units.
        SpannableString span = new SpannableString(txt);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(size), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(span);
    }
}
