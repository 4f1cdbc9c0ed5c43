package com.obtezo.basebean;

/**
 * Posted when the side menu closes, so edit mode ends and the grids are saved.
 */
public class CloseMenu {
}
