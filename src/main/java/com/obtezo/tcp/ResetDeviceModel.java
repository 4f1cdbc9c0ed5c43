/*
 * A header-only model; OrderModel uses it for both check codes 0X14 and 0X13.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class ResetDeviceModel extends HeadModel implements Serializable {

}
