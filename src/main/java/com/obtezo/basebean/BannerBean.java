/*
 * Carries one banner's link, image and type, where APP and LINK are the type values named here.
 */
package com.obtezo.basebean;

public class BannerBean {

    public static final String APP = "app";
    public static final String LINK = "link";
    public String bannerLink;
    public String bannerImg;
    public String bannerType;

    /**
     * bannerType is not included in this text.
     */
    @Override
    public String toString() {
        return "BannerBean{" +
                "bannerLink='" + bannerLink + '\'' +
                ", bannerImg='" + bannerImg + '\'' +
                '}';
    }

    /**
     * Sets only link and image; bannerType stays null until assigned directly.
     */
    public BannerBean(String bannerLink, String bannerImg) {
        this.bannerLink = bannerLink;
        this.bannerImg = bannerImg;
    }
}
