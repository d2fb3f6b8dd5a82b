/*
 * Wraps one private SharedPreferences file that holds login, PIN, user name, currency and app
 * settings, with a getter and a setter for each key. Every setter writes through the single editor
 * created in the constructor and commits synchronously before returning, so a later getter sees
 * the value at once. Absent keys yield fixed defaults that callers must handle, including null for
 * the PIN and for the currency name and symbol.
 */
package com.briretix.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.briretix.account.R;

public class SessionManager {
	public static final String FIRST_USE = "FIRST_USE";
	private static final String KEY_HEADER_IMAGE = "headerImage";
	private String keyDevideId;
	private boolean keyResetPin;
	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private static final String FILE_NAME = "session_account_data";
	private static final int FILE_MODE = Context.MODE_PRIVATE;
	private static final String KEY_IS_LOGIN = "isLogin";
	private static final String KEY_USER_NAME = "username";
	private static final String KEY_PIN = "pin_no";
	private static final String KEY_NEW_PIN = "new_pin_no";
	private static final String KEY_CURRENCY_NAME = "currency_name";
	private static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
	private static final String KEY_CURRENCY_SYMBOL_POSITION = "currency_symbol_position";
	private static final String KEY_CURRENCY_POSITION = "currency_position";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_RESET_PIN = "reset_pin";
	private static final String KEY_QUICK_ADD = "quick_add";
	private static final String KEY_LAST_VERSION_CODE = "last_version_code";

	/**
	 * Each construction overwrites the stored device id with the current ANDROID_ID. The system
	 * returns the same preferences object for the same file name, so all instances read and write
	 * one shared store.
	 */
	public SessionManager(Context context) {
		this.context = context;
		sharedPreferences = this.context.getSharedPreferences(FILE_NAME, FILE_MODE);
		editor = sharedPreferences.edit();
		setDevideId(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}

	/**
	 * Defaults to true, so a fresh install reports first use until false is committed.
	 */
	public boolean isFirstUse() {
		return sharedPreferences.getBoolean(FIRST_USE, true);
	}

	public void setFirstUse(boolean isFirstUse) {
		editor.putBoolean(FIRST_USE, isFirstUse);
		editor.commit();
	}

	public boolean getKeyIsLogin() {
		return sharedPreferences.getBoolean(KEY_IS_LOGIN, false);
	}

	public void setKeyIsLogin(boolean isLogin) {
		editor.putBoolean(KEY_IS_LOGIN, isLogin);
		editor.commit();
	}

	/**
	 * Falls back to the localized default name resource when no name has been saved.
	 */
	public String getKeyUserName() {
		return sharedPreferences.getString(KEY_USER_NAME, context
				.getString(R.string.default_user_name));
	}

	public void setKeyUserName(String userName) {
		editor.putString(KEY_USER_NAME, userName);
		editor.commit();
	}

	/**
	 * Both PIN accessors use the new_pin_no key; null means no PIN is stored.
	 */
	public String getKeyPin() {
		return sharedPreferences.getString(KEY_NEW_PIN,
				null);
	}

	public void setKeyPin(String pin) {
		editor.putString(KEY_NEW_PIN, pin);
		editor.commit();
	}

	public String getKeyCurrencyName() {
		return sharedPreferences.getString(KEY_CURRENCY_NAME,
				null);
	}

	public void setKeyCurrencyName(String currencyName) {
		editor.putString(KEY_CURRENCY_NAME, currencyName);
		editor.commit();
	}

	public String getKeyCurrencySymbol() {
		return sharedPreferences.getString(KEY_CURRENCY_SYMBOL,
				null);
	}

	public void setKeyCurrencySymbol(String currencySymbol) {
		editor.putString(KEY_CURRENCY_SYMBOL, currencySymbol);
		editor.commit();
	}

	public int getKeyCurrencyPosition() {
		return sharedPreferences.getInt(KEY_CURRENCY_POSITION, 0);
	}

	public void setKeyCurrencyPosition(int currencyPosition) {
		editor.putInt(KEY_CURRENCY_POSITION, currencyPosition);
		editor.commit();
	}

	/**
	 * Reads the value back from preferences rather than from the platform, so it returns what the
	 * constructor last stored, or an empty string when nothing is stored.
	 */
	public String getDevideId() {
		return sharedPreferences.getString(KEY_DEVICE_ID, "");
	}

	public void setDevideId(String devideId) {
		editor.putString(KEY_DEVICE_ID, devideId);
		editor.commit();
	}

	public String getKeyHeaderImage() {
		return sharedPreferences.getString(KEY_HEADER_IMAGE, "");
	}

	public void setKeyHeaderImage(String keyHeaderImage) {
		editor.putString(KEY_HEADER_IMAGE, keyHeaderImage);
		editor.commit();
	}

	public boolean isKeyResetPin() {
		return sharedPreferences.getBoolean(KEY_RESET_PIN, false);
	}

	public void setKeyResetPin(boolean resetPin) {
		editor.putBoolean(KEY_RESET_PIN, resetPin);
		editor.commit();
	}

	/**
	 * True, the default, puts the symbol before the amount in CustomFormat.getTwoDecimalPoint;
	 * false puts it after.
	 */
	public boolean isKeyCurrencySymbolPosition() {
		return sharedPreferences.getBoolean(KEY_CURRENCY_SYMBOL_POSITION,
				true);
	}

	public void setKeyCurrencySymbolPosition(boolean currencySymbolPosition) {
		editor.putBoolean(KEY_CURRENCY_SYMBOL_POSITION, currencySymbolPosition);
		editor.commit();
	}

	public boolean isKeyQuickAdd() {
		return sharedPreferences.getBoolean(KEY_QUICK_ADD, false);
	}

	public void setKeyQuickAdd(boolean keyQuickAdd) {
		editor.putBoolean(KEY_QUICK_ADD, keyQuickAdd);
		editor.commit();
	}

	/**
	 * The stored int reads back as 0 until it is first written.
	 */
	public void setKeyLastVersionCode(int lastVersionCode) {
		editor.putInt(KEY_LAST_VERSION_CODE, lastVersionCode);
		editor.commit();
	}

	public int getKeyLastVersionCode() {
		return sharedPreferences.getInt(KEY_LAST_VERSION_CODE, 0);

	}
}
