/*
 * Holds an index, a score and content text, all strings set together by the only constructor.
 */
package com.obtezo.basebean;

public class PopFood {

    public PopFood(String index, String score, String content) {
        this.index = index;
        this.score = score;
        this.content = content;
    }

    public String index;
    public String score;
    public String content;
}
