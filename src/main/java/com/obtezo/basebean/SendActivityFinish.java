/*
 * Holds one package-private string s with no accessors, so only same-package code can set or read
 * it.
 */
package com.obtezo.basebean;

public class SendActivityFinish {
    String s;
}
