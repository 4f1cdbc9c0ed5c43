package com.obtezo.basebean;

import java.io.Serializable;

/**
 * description : 监测页面看鱼部分有关的类
 */

public class LookReport implements Serializable {
    public String reportId; // 报告的id
    public String timestamp; // 报告的时间
    public String createTime; // 报告所反应的时间
    public String fileName; // 报告的文件名    报告的截图
    public String htmlName; // 报告的网页名 fileName是下标 htxt是本名
    /**
     * Positions and scores are strings, so any arithmetic needs parsing first.
     */
    public String baifenbi; // 报告的总位置
    /**
     * Each indexN pairs with indexNText: 1 water quality, 2 environment, 3 health.
     */
    public String index1; // 水质的位置
    public String index1Text;    // 水质的 奇苛刻 text
    public String index2; // 环境的位置
    public String index2Text;    // 环境的 奇苛刻 text
    public String index3; // 健康的位置
    public String index3Text;    // 健康的 奇苛刻 text
    public String shopsName; // 店铺的名字
    public String signature; // 签名
    public String userImg; // 头像的链接
    public String suggestion; // 鱼友的建议
    public String totalIndex; // 总体评价的值

    public String shareImg;
}
