/*
 * Converts between Chinese-formatted date text, second-based Unix timestamps and formatted date
 * strings. The two format methods use the device's default time zone. The parse methods and the
 * PHP-timestamp methods fix the zone to Asia/Shanghai. A parse failure prints a stack trace and
 * returns null; a failure in getDateTimeByPHP returns an empty string.
 */
package com.sysatia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	private static SimpleDateFormat sf=null;
	/** 
	 * 获取系统时间 格式为："yyyy年MM月dd日"
	 * */ 
	public static  String getCurrentDate(){ 
		Date d=new Date(); 
		// No zone is set, so the result follows the device default, unlike the parsing methods.
		sf=new SimpleDateFormat("yyyy年MM月dd日"); 
		return sf.format(d);
	}
	/**
	 * 时间戳转换成字符窜
	 */
	public static String getDateToString(long time) {
		// time is in milliseconds here, while the other methods use second-based strings.
		Date d=new Date(time); 
		sf=new SimpleDateFormat("yyyy年MM月dd日"); 
		return sf.format(d);
	}
	/**将字符串转为时间戳
	 */
	public static String getStringToDate(String time) {
		// Stays null when the input does not match the pattern, e.g. "2017-07-14".
		String retime = null;
		SimpleDateFormat  sf1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		// 获取中国时区
		TimeZone t = TimeZone.getTimeZone("Asia/Shanghai");
		sf1.setTimeZone(t);
		Date nd = new Date();
		try {
			// 数据格式化为想要的格式
			long l = sf1.parse(time).getTime();
			// Turns milliseconds into seconds: 1500000000000 becomes "1500000000".
			retime = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retime ;
	}
	/**将字符串转为时间戳
	 */
	public static String getStringToDate2(String time) {
		String retime = null;
		// Same flow as getStringToDate, but expects input such as "2017-07-14 10:40:00".
		SimpleDateFormat  sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取中国时区
		TimeZone t = TimeZone.getTimeZone("Asia/Shanghai");
		sf1.setTimeZone(t);
		Date nd = new Date();
		try {
			// 数据格式化为想要的格式
			long l = sf1.parse(time).getTime();
			retime = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retime ;
	}
	public static String getDateTimeByPHP(String timeLong){
		return getDateTimeByPHP(timeLong,"yyyy-MM-dd HH:mm:ss");
	}
	public static String getDateTimeByPHP(String timeLong,String dateformat){
		String s = ""; 
		try{
			// Appending "000" multiplies the seconds by 1000 as text: "1500000000" becomes
			// 1500000000000 ms. A null input becomes "null000" and throws NumberFormatException,
			// caught below, so "" is returned.
			Long milliseconds = Long.valueOf(timeLong+"000");
			Date d=new Date();
			d.setTime(milliseconds);
			SimpleDateFormat sf1 = new SimpleDateFormat(dateformat);
			// 获取中国时区
			TimeZone t = TimeZone.getTimeZone("Asia/Shanghai");
			sf1.setTimeZone(t);
			s = sf1.format(d);
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
}
