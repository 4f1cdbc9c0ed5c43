package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询宠物循环：number 为循环通道 (check code 0x19)
 */
public class OrderQueryPetLoopModel extends OrderTimeSumModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
