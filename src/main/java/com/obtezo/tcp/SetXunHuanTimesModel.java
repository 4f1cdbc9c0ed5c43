/*
 * A header-only model that adds nothing to HeadModel except its serialVersionUID.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class SetXunHuanTimesModel extends HeadModel implements Serializable {

    private static final long serialVersionUID = -2325422299839483328L;

}
