package com.app.olasports.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Today's date, yyyy-MM-dd: the daily version check runs when it differs from the saved one.
	 */
	public static String getPersentTime() {
		return dateToStr("yyyy-MM-dd", new Date());
	}

	/**
	 * Now as year, month (1-12) and day.
	 */
	public static String[] getDate() {
		return dateToStr("yyyy-M-d", new Date()).split("-");
	}

	/**
	 * Now as year, month (1-12), day, hour and minute.
	 */
	public static String[] getDate1() {
		return dateToStr("yyyy-M-d-H-m", new Date()).split("-");
	}

	public static String getDateToString(String format, long time) {
		return dateToStr(format, new Date(time));
	}

	public static String dateToStr(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	public static int compareDate(String date) {
		return compareDate(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Compares a date, given in the format, with now at the format's precision: 1 if it lies
	 * before now, 0 if it is now, -1 if it lies after now (or can't be read).
	 */
	public static int compareDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			long d = sdf.parse(date.trim()).getTime();
			long now = sdf.parse(sdf.format(new Date())).getTime();
			return d < now ? 1 : (d == now ? 0 : -1);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The weekday of a yyyy-MM-dd day, as the character shown after "星期" ("" if it can't be read).
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			return "日一二三四五六".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
