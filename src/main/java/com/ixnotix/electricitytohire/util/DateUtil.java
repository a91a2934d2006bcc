/*
 * Formats a Unix timestamp in seconds, multiplied by 1000 for Date, as yyyy-MM-dd in the default
 * time zone.
 */
package com.ixnotix.electricitytohire.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String parseFromTimeStamp(long ts){
        Date date = new Date(ts * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
