/*
 * Formats the current moment in three fixed layouts. Each call builds its own SimpleDateFormat,
 * using the default locale and time zone.
 */
package com.obtezo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
	
    public static String getTime(){
    	// The pattern ends with a space, so the result carries a trailing space after the
    	// milliseconds.
    	SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd-HH:mm:ss SSS ");
    	Date curDate   =   new Date(System.currentTimeMillis());
    	String   str   =   formatter.format(curDate);   
    	return str;
    }

	public static String getSimpleTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date    curDate   =   new Date();
		String   str   =   format.format(curDate);
		return str;
	}

	public static String getOKTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date    curDate   =   new Date();
		String   str   =   format.format(curDate);
		return str;
	}
    
    
}
