package com.obtezo.view;

/** One line of an IosBottomDialog: its text, its colour ("#rrggbb", or null for the usual blue) and the value a click reports. */
public class SheetItem {

    public final String name;
    public final String color;
    public final int value;

    public SheetItem(String name, String color, int value) {
        this.name = name;
        this.color = color;
        this.value = value;
    }
}
