/*
 * Defines the two int values a feed switch takes, as constants in a source-only annotation.
 */
package com.obtezo.tcp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 喂食开关
 */


@Retention(RetentionPolicy.SOURCE)//将注解信息只包含在源码中

public @interface FishFeedType {
    public static final int CLOSE_FISH_FEED = 0; //关
    public static final int OPEN_FISH_FEED = 1; //开
}
