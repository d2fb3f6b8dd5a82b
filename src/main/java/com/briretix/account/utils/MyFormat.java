/*
 * Formats and parses dates by an integer style code, and renders amounts with two decimals. Each
 * call builds a fresh SimpleDateFormat in the default locale and stores it in a field that the
 * next call overwrites. The codes do not map the same way in both directions: MONTH formats a full
 * month name but parses "MM-yyyy", and BACKUP_DATE has a parsing case, the same pattern as
 * DATE_SQLITE, but no formatting case.
 */
package com.briretix.account.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFormat {
	String Tag = this.getClass().getSimpleName();
	public static final int DATE_DISPLAY = 1;
	public static final int DATE_SQLITE = 2;
	public static final int DATE_DAY = 3;
	public static final int HSM_TIME = 4;
	public static final int MONTH = 5;
	public static final int YEAR = 6;
	public static final int FILE_DATE = 7;
	public static final int BACKUP_DATE = 8;


	private SimpleDateFormat simpleDateFormat;
	/**
	 * HSM_TIME output begins with a space taken from its pattern; BACKUP_DATE and unknown codes
	 * return the fixed text "Invalid style".
	 */
	public String getDisplayDate(Date date, int style) {
		switch (style) {
		case DATE_DAY:
			simpleDateFormat = new SimpleDateFormat("E");
			return simpleDateFormat.format(date);
		case DATE_DISPLAY:
			simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			return simpleDateFormat.format(date);
		case DATE_SQLITE:
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			return simpleDateFormat.format(date);
		case MONTH:
			simpleDateFormat = new SimpleDateFormat("MMMM");
			return simpleDateFormat.format(date);
		case YEAR:
			simpleDateFormat = new SimpleDateFormat("yyyy");
			return simpleDateFormat.format(date);
		case HSM_TIME:
			simpleDateFormat = new SimpleDateFormat(" hh:mm:ss");
			return simpleDateFormat.format(date);
		case FILE_DATE:
			simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss_a");
			return simpleDateFormat.format(date);
		default:
			return "Invalid style";
		}
	}

	/**
	 * Unmatched styles return null, and so does unparseable text, after its stack trace is
	 * printed.
	 */
	public Date getDate(String strDate, int style) {
		if(style == DATE_DISPLAY)
		{
			try {
				simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}else if (style == DATE_SQLITE)
		{
			try {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

		}else if(style == MONTH)
		{
			try {
				simpleDateFormat = new SimpleDateFormat("MM-yyyy");
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}else if (style == BACKUP_DATE)
		{
			try {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

		}

		return null;
	}

	public String getTwoDecimalPoint(Double amount) {
		return String.format("%.2f", amount);
	}

	/**
	 * Builds a new SessionManager on each call, which also rewrites the stored device id.
	 */
	public String getCurrencySymbol(Context context) {
		SessionManager session = new SessionManager(context);
		return session.getKeyCurrencySymbol();
	}

	/**
	 * Parsing is lenient by default, so day 5 and month 3 become "5/3/" plus the year and come
	 * back zero-padded as "05/03/" plus the four-digit year, while an out-of-range day such as 32
	 * rolls into the next month.
	 */
	public String getDate(int day, int month, int year) {
		Date date = null;
		try {
			simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			date = simpleDateFormat.parse(day+"/"+month+"/"+year);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return simpleDateFormat.format(date);
	}

	/**
	 * Converts a 24-hour pair to 12-hour text: hour 14 and minute 5 parse from "14:5" and format
	 * as "02:05" followed by the locale's PM marker.
	 */
	public String getTime(int hour,int minute) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = inputFormat.parse(hour+":"+minute);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		simpleDateFormat = new SimpleDateFormat("hh:mm a");
		return simpleDateFormat.format(date);
	}
}
