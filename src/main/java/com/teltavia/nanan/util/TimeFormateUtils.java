/*
 * Formats epoch milliseconds in the default time zone as a 14-digit string: year, month, day,
 * 24-hour hour, minute and second, with no separators.
 */
package com.teltavia.nanan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormateUtils {
	/**
	 * 格式化时间戳
	 * @param time
	 * @return
	 */
	public static String timestamp(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = null;
		try {
			timestamp = sf.format(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return timestamp;
	}
}
