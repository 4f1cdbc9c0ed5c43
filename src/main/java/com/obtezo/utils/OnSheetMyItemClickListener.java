package com.obtezo.utils;

/**
 * The Interface OnSheetMyItemClickListener once user click SheetMyItem, this
 * interface is active
 */
public interface OnSheetMyItemClickListener {

	/**
	 * On click my dialog item.
	 *
	 * @param position Position of item
	 */
	void onClickItem(int position);

}
