/*
 * Holds one record's id, ramark text, value and creation time.
 */
package com.obtezo.basebean;

public class GradeRecord {
    public int id;
    public String ramark;
    public String value;
    public String createTime;
}
