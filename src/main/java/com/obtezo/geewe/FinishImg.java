package com.obtezo.geewe;

/**
 * Posted on EventBus when the picture shown full size is tapped; the viewer shows or hides its bars.
 */
public class FinishImg {
}
