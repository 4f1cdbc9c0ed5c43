/*
 * Serializable record for one brand entry: small logo address, numeric id, name, introduction and
 * an appShow int, each behind a getter and setter.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * discription:开关商列表
 */

public class venderList implements Serializable {

    private String logo;//LOGO地址（小图）
    private int venderId;//品牌ID
    private String brandName;//品牌名称
    private String brandIntroduce;//品牌介绍
    private int appShow;

    public String getLogo() {
        return logo;
    }

    /**
     * The only constructor takes just the name, so there is no no-arg constructor; venderId and
     * appShow start at 0 and the other strings at null until their setters run.
     */
    public venderList(String brandName) {
        this.brandName = brandName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandIntroduce() {
        return brandIntroduce;
    }

    public void setBrandIntroduce(String brandIntroduce) {
        this.brandIntroduce = brandIntroduce;
    }

    public int getAppShow() {
        return appShow;
    }

    public void setAppShow(int appShow) {
        this.appShow = appShow;
    }


}
