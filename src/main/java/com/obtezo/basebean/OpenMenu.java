package com.obtezo.basebean;

/**
 * Posted when the side menu opens, so the device and camera grids refresh.
 */
public class OpenMenu {
}
