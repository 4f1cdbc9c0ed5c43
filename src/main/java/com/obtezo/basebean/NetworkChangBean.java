package com.obtezo.basebean;

/**
 * Description :网络发生改变时的类
 */

public class NetworkChangBean {
}
