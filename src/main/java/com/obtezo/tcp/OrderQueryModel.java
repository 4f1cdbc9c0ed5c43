/*
 * A header-only command with no payload; OrderModel.OrderQueryModel builds it with check code
 * 0X06.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 查询数据
 */
public class OrderQueryModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 8470317692571925603L;

}
