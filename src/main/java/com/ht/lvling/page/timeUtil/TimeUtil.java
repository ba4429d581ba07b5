package com.ht.lvling.page.timeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {
	/**
	 * 当前时间按格式取出的数字，如 "yyyy" 年、"M" 月、"d" 日、"H" 时、"m" 分
	 */
	public static int getTimeInt(String pattern) {
		return Integer.parseInt(new SimpleDateFormat(pattern).format(new Date()));
	}
}
