/*
 * Holds the display flags and date text for one day cell of a sign-in row; the constructor sets
 * all six public fields in parameter order.
 */
package com.obtezo.basebean;

public class Sign {

    public boolean rightLine;//右边的线
    public boolean leftLine;//左边的线
    public String signText;//日期显示文字
    public boolean signTextColor;//文字颜色
    public boolean signToday;//是否签到
    public boolean sign;//背景



    /**
     * Four booleans share one type here, so swapping two arguments still compiles and silently
     * changes which line, colour or background is drawn.
     */
    public Sign(boolean rightLine, boolean leftLine, String signText, boolean signTextColor, boolean signToday, boolean sign) {
        this.rightLine = rightLine;
        this.leftLine = leftLine;
        this.signText = signText;
        this.signTextColor = signTextColor;
        this.signToday = signToday;
        this.sign = sign;
    }
}
