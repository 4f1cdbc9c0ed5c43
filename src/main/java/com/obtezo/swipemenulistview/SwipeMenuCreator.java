/*
 * Single-method callback that is handed a SwipeMenu; what it does with the menu is left to each
 * implementation.
 */
package com.obtezo.swipemenulistview;

public interface SwipeMenuCreator {

	public abstract void create(SwipeMenu menu);

}
