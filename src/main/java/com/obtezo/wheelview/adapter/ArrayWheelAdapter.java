/*
 * Row count is the array length, 0 for a null array; getItemText returns CharSequence elements as
 * they are and others through toString.
 */
package com.obtezo.wheelview.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array: row i shows items[i].toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes, a null array and null elements all give null text rather than an
        // exception.
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return item.toString();
    }
}
