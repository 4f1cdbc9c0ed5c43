// Small working replacement, written for this project, for the paging view library
// com.jude.rollviewpager (not served by a registry): only the members the app calls.
package com.jude.rollviewpager;

/** The page marks under a RollPagerView: one for each page, the current one set apart. */
public interface HintView {

    /** Builds length marks. */
    void initView(int length, int gravity);

    /** Sets apart the mark of page current. */
    void setCurrent(int current);
}
