/*
 * Holds one int position; with no constructor declared, it starts at 0.
 */
package com.obtezo.basebean;

public class RefreshCamera {

    public int position;

}
