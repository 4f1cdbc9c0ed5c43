package com.obtezo.basebean;

/**
 * One tile of the control grid: its label, its background colour resource and its icon resource.
 */
public class GridViewBean {
    private String name;
    private int colorRes;
    private int iconRes;

    public GridViewBean(String name, int colorRes, int iconRes) {
        this.name = name;
        this.colorRes = colorRes;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
