/*
 * Static date and time helpers built on SimpleDateFormat, covering ages, elapsed and remaining
 * time, hour arithmetic on "HH:mm" strings, and formatted current dates. Each method creates its
 * own formatter, so no state is shared between calls.
 */
package com.alrilor.listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Time {

	/**
	 * Expects "yyyy-MM-dd" and returns whole years as a string. The birth year is also read from
	 * the first four characters, so the input must start with a four-digit year.
	 */
	public static String getAge(String birthDate) throws ParseException {
		int age = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateNow = new Date();
		Date dateBirthday = sdf.parse(birthDate);

		Calendar cal = Calendar.getInstance();

		long dateNowMin = dateNow.getTime();
		long dateBirthdayMin = dateBirthday.getTime();
		long dateMin = dateNowMin - dateBirthdayMin;

		// Elapsed whole days. From the 2000-01-01 birthday to 2010-01-01, this gives 3653.
		long dateDay = dateMin / 1000 / 60 / 60 / 24;

		int nowYear = Integer.parseInt(birthDate.substring(0, 4));
		int nowto = cal.get(Calendar.YEAR);

		int year = 0;
		// Counts leap years from the birth year through the current year, inclusive. For 2000 to
		// 2010 that is 2000, 2004 and 2008, so 3653 - 3 = 3650, and 3650 / 365 = 10.
		for (int i = nowto; i >= nowYear; i--) {
			if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
				year++;
			}
		}

		dateDay = dateDay - year;
		age = (int) dateDay / 365;
		return age + "";
	}

	/**
	 * 通过服务器时间计算需要经过的时间
	 * 
	 * @throws ParseException
	 */
	public static int getCompare(String endDate) throws ParseException {
		int hour = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Formatting and re-parsing now drops the milliseconds, so both times are compared at
		// whole-second precision.
		String startDate = format.format(new Date());

		Date start = format.parse(startDate);
		Date end = format.parse(endDate);

		// Whole hours until endDate, truncated toward zero; the result is negative once endDate
		// has passed.
		hour = (int) ((end.getTime() - start.getTime()) / 1000 / 3600);

		return hour;
	}

	/**
	 * 计算两个时间段的时间差(时间格式要相同)
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings("unused")
	public static String getCompareDate(String startDate) throws ParseException {
		long day = 0; // 天
		long hour = 0; // 时
		long minute = 0; // 分
		long sencond = 0; // 秒
		String time = null;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endDate = format.format(new Date());

		Date start = format.parse(startDate);
		Date end = format.parse(endDate);

		// Seconds elapsed since startDate, in the same "yyyy-MM-dd HH:mm:ss" format.
		long data = (end.getTime() - start.getTime()) / 1000;

		day = data / 86400;
		hour = data % 86400 / 3600;
		minute = data % 3600 / 60;
		sencond = data % 60 / 60;

		// Under an hour, only minutes are shown. Once there is a day, minutes are dropped, so
		// 90061 s (1 day, 1 hour, 1 minute) gives "1天1小时", and exactly 1 day gives "1天".
		if (day == 0 && hour == 0) {
			time = minute + "分";
		} else if (day == 0 && hour != 0) {
			time = hour + "小时" + minute + "分";
		} else if (day != 0 && hour == 0) {
			time = day + "天";
		} else if (day != 0 && hour != 0) {
			time = day + "天" + hour + "小时";
		}

		return time;
	}
	
	/**
	 * 两个小时相加的方法
	 * @param startDate
	 * @return
	 * @throws ParseException
	 */
	public static String getTimeAdd(String startDate,String addDate)throws ParseException{
		String time = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// With UTC, an "HH:mm" value parses to its offset from midnight of the epoch day, so the
		// times can be added as milliseconds.
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date add = format.parse(addDate);
		Date start = format.parse(startDate);

		// The sum wraps at 24 hours and minutes are discarded, so "22:30" + "03:00" = 25.5 h,
		// which gives "01:00".
		long hour = (start.getTime() + add.getTime()) / 1000 % 86400 / 3600;
		if(hour < 10){
			time = "0"+hour+":"+"00";
		}else {
			time = hour+":"+"00";
		}
		return time;
	}
	
	/**
	 * 两个小时相减的方法（结束时间）
	 * @param startDate
	 * @return
	 * @throws ParseException
	 */
	public static String getTimeJian(String startDate,String addDate)throws ParseException{
		String time = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date add = format.parse(addDate);
		Date start = format.parse(startDate);

		// Adding one day keeps the difference non-negative before the modulo, so "01:00" - "03:00"
		// = -2 h + 24 h, which gives "22:00".
		long hour = (start.getTime() - add.getTime() + 86400000) / 1000 % 86400 / 3600;
		if(hour < 10){
			time = "0"+hour+":"+"00";
		}else {
			time = hour+":"+"00";
		}
		return time;
	}

	public static String getTime() throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date());
	}

	public static String getCurrent() throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date());
	}
	
	public static String getToday() throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}
	
	public static String getTomorrow()throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 Date date = new Date();
		 Calendar calendar = new GregorianCalendar();
	     calendar.setTime(date);
		 // DATE is a static constant reached through the instance, and adding 1 rolls over month
		 // and year ends.
		 calendar.add(calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动  
	 	 date=calendar.getTime();   //这个时间就是日期往后推一天的结果  
		return formatter.format(date);
	}
	
	public static String getTwoDayTime()throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 Date date = new Date();
		 Calendar calendar = new GregorianCalendar();
	     calendar.setTime(date);
		 // Two days before now, with minute precision.
		 calendar.add(calendar.DATE,-2);//把日期往前移动两天.整数往后推,负数往前移动  
	 	 date=calendar.getTime();   //这个时间就是日期往前推两天的结果  
		return formatter.format(date);
	}

}
