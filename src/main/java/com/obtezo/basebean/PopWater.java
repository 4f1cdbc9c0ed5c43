/*
 * Holds an index, a score and content as strings, so comparing score with the thresholds above
 * needs parsing first.
 */
package com.obtezo.basebean;

/**
 * 大于半分 为非常 等于一分 为非常  零.五为良
 */

public class PopWater {

    public PopWater(String index, String score, String content) {
        this.index = index;
        this.score = score;
        this.content = content;
    }

    public String index;
    public String score;
    public String content;
}
