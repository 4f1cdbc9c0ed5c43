package com.obtezo.geewe;

/**
 * Posted on EventBus after a screenshot was deleted from the gallery grid.
 */
public class DelImg {
}
