/*
 * Adds no fields of its own and reuses BackInfoModel's state under a distinct type.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class HeartModel extends BackInfoModel implements Serializable {

    private static final long serialVersionUID = 6505955386118222808L;

}
