/*
 * Adds no fields or methods; it only gives HeadModel a separate serializable type.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelSeven_2F_TimeSet extends HeadModel implements  Serializable{
}
