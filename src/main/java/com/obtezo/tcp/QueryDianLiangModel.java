package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询电量：number 0x08 (check code 0x16)
 */
public class QueryDianLiangModel extends OrderTimeSumModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
