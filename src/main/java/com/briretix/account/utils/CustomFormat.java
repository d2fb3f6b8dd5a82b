/*
 * Converts between Date values and display strings using four numbered pattern styles, and formats
 * money amounts to two decimals with the stored currency symbol placed before or after the number.
 * The Context given to the constructor must be the app's MainActivity, because parsing logs
 * through its customContext and money formatting reads its session settings.
 */
package com.briretix.account.utils;

import android.content.Context;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class CustomFormat {
	private SimpleDateFormat simpleDateFormat;
	public static final int FORMAT_DD_MM_YYYY_SLASH = 0;
	public static final int FORMAT_HH_MM_AP = 1;
	public static final int FORMAT_DD_MM_YYYY_HH_MM_PP_AP = 2;
	public static final int FORMAT_YYYY_MM_DD_HH_MM_SS_AP = 3;

	private String PATTERN_DD_MM_YYYY_SLASH = "dd/MM/yyyy (E)";
	private String PATTERN_HH_MM_AP = "hh:mm a";
	private String PATTERN_DD_MM_YYYY_HH_MM_AP = "dd/MM/yyyy hh:mm a";
	private String PATTERN_YYYY_MM_DD_HH_MM_SS_AP = "yyyy_MM_dd_hh_mm_ss_a";
	private MainActivity mainActivity;
	private Context context;
	/**
	 * Throws ClassCastException if the context is not a MainActivity; getDisplayDate uses only the
	 * plain context, for its error string.
	 */
	public CustomFormat(Context context){
		this.context = context;
		this.mainActivity = (MainActivity) context;
	}

	/**
	 * Builds a new formatter in the default locale on each call; an unknown style returns the
	 * localized error text instead of throwing, so callers always get a String back.
	 */
	public String getDisplayDate(int style,Date date) {
		switch (style) {
			case FORMAT_DD_MM_YYYY_SLASH: {
				simpleDateFormat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_SLASH);
				return simpleDateFormat.format(date);
			}
			case FORMAT_HH_MM_AP: {
				simpleDateFormat = new SimpleDateFormat(PATTERN_HH_MM_AP);
				return simpleDateFormat.format(date);
			}
			case FORMAT_DD_MM_YYYY_HH_MM_PP_AP:{
				simpleDateFormat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_HH_MM_AP);
				return simpleDateFormat.format(date);
			}
			case FORMAT_YYYY_MM_DD_HH_MM_SS_AP:{
				simpleDateFormat = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS_AP);
				return simpleDateFormat.format(date);
			}
			default:{
				return context.getString(R.string.error_message_invalid_style);
			}
		}
	}

	/**
	 * Only the first three styles are parsed; the file-name style and unknown styles fall through
	 * to null, as does text that fails to parse. With the first style the input must carry the
	 * weekday in parentheses to match the "(E)" part of the pattern.
	 */
	public Date getDate(int style,String strDate) {
        mainActivity.customContext.log("STRING_DATE" + strDate);
		if(style == FORMAT_DD_MM_YYYY_SLASH)
		{
			try {
				simpleDateFormat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_SLASH);
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}else if (style == FORMAT_HH_MM_AP)
		{
			try {
				simpleDateFormat = new SimpleDateFormat(PATTERN_HH_MM_AP);
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

		}else if (style == FORMAT_DD_MM_YYYY_HH_MM_PP_AP)
		{
			try {
                simpleDateFormat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_HH_MM_AP);
				return simpleDateFormat.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

		}

		return null;
	}

	public String getTwoDecimalPoint(double amount, boolean dis_symbol) {
		StringBuilder stringBuilder = new StringBuilder();
		// The session flag defaults to true, so the symbol is a prefix unless set otherwise:
		// 1234.5 with symbol "$" gives "$1234.50", or "1234.50$" when the flag is false.
		if (mainActivity.session.isKeyCurrencySymbolPosition() && dis_symbol) {
			stringBuilder.append(mainActivity.session.getKeyCurrencySymbol());
		}
		// The default locale picks the decimal separator, so some locales produce "1234,50".
		Formatter fmt = new Formatter(Locale.getDefault());
		fmt.format("%.2f", amount);

		stringBuilder.append(fmt.toString());

		if (!mainActivity.session.isKeyCurrencySymbolPosition() && dis_symbol) {
			stringBuilder.append(mainActivity.session.getKeyCurrencySymbol());
		}
		fmt.close();

		return stringBuilder.toString();
	}
}
