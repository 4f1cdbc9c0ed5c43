/*
 * Holds one goods item's id, shop, name, picture, link and two prices as strings, with int codes 1
 * to 4 naming where goods appear.
 */
package com.obtezo.basebean;

public class ObtezoGoods {
    public static final int HOME_TYPE = 1;  // 首页的广告
    public static final int FISHDOCTOR_TYPE = 2;  //鱼药
    public static final int DISCOVE_TYPE = 3;  //发现
    public static final int SHOPS_TYPE = 4;  //商铺

    public String goodsId;
    public String shopName;
    public String goodsName;
    public String goodsPicture;
    public String goodsLink;
    public String prePrice;
    public String oriPrice;
}
