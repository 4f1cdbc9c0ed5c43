package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询喂食设置：number 0x09 (check code 0x16)
 */
public class QueryFeedFishModel extends OrderTimeSumModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
