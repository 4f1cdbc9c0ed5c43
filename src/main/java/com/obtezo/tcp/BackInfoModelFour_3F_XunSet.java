/*
 * Adds no fields or methods to HeadModel; only its own type and the Serializable marker set it
 * apart.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelFour_3F_XunSet extends HeadModel implements Serializable {
}
