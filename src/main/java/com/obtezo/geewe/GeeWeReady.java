package com.obtezo.geewe;

/**
 * Posted on EventBus when a camera call is connected and its stream is ready.
 */
public class GeeWeReady {
}
