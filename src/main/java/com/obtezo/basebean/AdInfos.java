/*
 * Holds one advertisement's id, image, link and type, with int codes 1 to 7 naming the screen or
 * slot an ad belongs to.
 */
package com.obtezo.basebean;

/**
 * 广告
 */

public class AdInfos {
    public static final int HOMEAD = 1;    //首页广告
    public static final int INFORMATIONAD = 2;    // 咨询广告
    public static final int SHOPLISTAD = 3;    // 商铺广告
    public static final int SIGNAD = 4;     // 签到广告
    public static final int LOOKFISHAD = 5;    // 看鱼广告
    public static final int FISHDOCTORAD = 6;   // 鱼医商品广告
    public static final int LOADINGAD = 7;   // 启动广告

    public String adId;
    public String adImage;
    public String adLink;
    /**
     * Kept as text, so comparing it with the int codes above needs a conversion first.
     */
    public String adType;
}
