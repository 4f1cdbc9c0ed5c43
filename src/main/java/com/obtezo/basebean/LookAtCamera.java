/*
 * Pairs a position with a status string, both set by its only constructor.
 */
package com.obtezo.basebean;

public class LookAtCamera {
    public LookAtCamera(int position, String status) {
        this.position = position;
        this.status = status;
    }

    public int position;
    public String status;
}
