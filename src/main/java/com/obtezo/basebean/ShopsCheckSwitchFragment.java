/*
 * Carries one int telling which fragment to switch to, fixed when the object is built.
 */
package com.obtezo.basebean;

/**
 * discription:首页审核切换
 */

public class ShopsCheckSwitchFragment {

    public int fragment;

    public ShopsCheckSwitchFragment(int fragment) {
        this.fragment = fragment;
    }

}
