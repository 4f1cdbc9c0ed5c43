package com.obtezo.wheelview.adapter;

/**
 * What a WheelView shows: a number of rows and the text of each row.
 */
public interface WheelViewAdapter {

    /** Number of rows in the wheel. */
    int getItemsCount();

    /** Text of the row at index (0 to getItemsCount() - 1). */
    CharSequence getItemText(int index);
}
