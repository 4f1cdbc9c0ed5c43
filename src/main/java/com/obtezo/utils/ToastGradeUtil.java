/*
 * Shows reward toasts for experience and gold, each kind kept in one static instance built once
 * from the application context and afterwards only given new text before showing. The message gets
 * a plus sign and a suffix, so "5" becomes "+5点经验值".
 */
package com.obtezo.utils;

import android.content.Context;

public class ToastGradeUtil {

    private static GradeTipsToast tipToastGrade = null;
    private static GoldTipsToast tipToastGold = null;

    private ToastGradeUtil() {

    }

    public static void showGrade(final Context context, final CharSequence message) {

        String messageF = "+" + message + "点经验值";

        if (tipToastGrade == null) {
            tipToastGrade = GradeTipsToast.makeText(context.getApplicationContext(), messageF);
        } else {
            tipToastGrade.setText(messageF);
        }

        tipToastGrade.show();
    }

    public static void showGold(final Context context, final CharSequence message) {

        String messageF = "+" + message + "金币";

        if (tipToastGold == null) {
            tipToastGold = GoldTipsToast.makeText(context.getApplicationContext(), messageF);
        } else {
            tipToastGold.setText(messageF);
        }

        tipToastGold.show();
    }

}
