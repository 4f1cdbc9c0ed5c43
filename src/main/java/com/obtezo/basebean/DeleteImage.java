/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

public class DeleteImage {
    public int position;

    public DeleteImage(int position) {
        this.position = position;
    }

    public DeleteImage() {
    }
}
