package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询循环时间：number 为 0xE1..0xE6 (check code 0x16)
 */
public class QueryXunHuanTimeMode extends OrderTimeSumModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
