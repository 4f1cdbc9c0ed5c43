// Small working replacement, written for this project, for the paging view library
// com.jude.rollviewpager (not served by a registry): only the members the app calls.
package com.jude.rollviewpager;

/** Told which page of a RollPagerView was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
