package com.obtezo.basebean;

import java.io.Serializable;

/**
 * Serializable icon entry holding its link, network name, display name, update time and a flag
 * that marks the selected icon.
 */
public class CustomIcon implements Serializable {
    private String iconLink;        //  图片的地址

    private String allIconName;     // 图片的网络名字

    private boolean click;        // 当前是否被点击 用以标记

    private String allShowName;     //  图片的名字

    private String updateTime;

    public String getAllShowName() {
        return allShowName;
    }

    public void setAllShowName(String allShowName) {
        this.allShowName = allShowName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getAllIconName() {
        return allIconName;
    }

    public void setAllIconName(String allIconName) {
        this.allIconName = allIconName;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    /**
     * Sets only updateTime; the other strings stay null and click starts false.
     */
    public CustomIcon(String updateTime) {
        this.updateTime = updateTime;
    }

    public CustomIcon() {

    }

    /**
     * Omits allShowName and updateTime, and its label reads CustomIconTwo rather than the class
     * name.
     */
    @Override
    public String toString() {
        return "CustomIconTwo [iconLink=" + iconLink + ", allIconName=" + allIconName + ", click=" + click + "]";
    }

}
