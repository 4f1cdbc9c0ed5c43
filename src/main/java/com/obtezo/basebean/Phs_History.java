/*
 * Serializable holder for a list of ChangeHot.Phs readings; the list is stored and returned by
 * reference, not copied.
 */
package com.obtezo.basebean;

import java.io.Serializable;
import java.util.ArrayList;

public class Phs_History implements Serializable {

    private ArrayList<ChangeHot.Phs> phs;


    public ArrayList<ChangeHot.Phs> getPhs() {
        return phs;
    }

    public void setPhs(ArrayList<ChangeHot.Phs> phs) {
        this.phs = phs;
    }
}
