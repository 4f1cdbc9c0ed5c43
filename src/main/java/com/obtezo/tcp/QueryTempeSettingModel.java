package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询温度校准：number 0x0B (check code 0x16)
 */
public class QueryTempeSettingModel extends OrderTimeSumModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
