/*
 * Wraps one private SharedPreferences file, "share_date", with typed save, read and remove
 * helpers. Writes use apply(), so they update memory at once and reach disk asynchronously.
 * setParam and getParam choose the typed call from the runtime class of the value or default.
 */
package com.dralatec.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSharedPreferencesUtil {
	private  static final  String FILE_NAME = "share_date";

	/**
	 * 功能描述:保存数据string 到sharedPreference文件中
	 * @param context context
	 * @param key String
	 * @param value String
	 */
	public static void setStringParam(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * 功能描述:从sharedPreference中取数据 数据类型:String
	 * @param context context
	 * @param key String
	 * @param defaultObject : 按照defaultObject的类型返回数据
	 * @return String
	 */
	public static String getStringParam(Context context, String key, String defaultObject) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultObject);
	}

	/**
	 * 功能描述:保存数据到sharedPreference文件中
	 * @param context context
	 * @param key key
	 * @param object String,Integer,Boolean,Float,Long五种之一的数据
	 */
	public static void setParam(Context context, String key, Object object) {

		// Dispatches on the simple class name. object must be non-null, and any type other than
		// the five listed stages nothing, though apply() still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		editor.apply();
	}

	/**
	 * 功能描述:从sharedPreference中取数据
	 * @param context context
	 * @param key key
	 * @param defaultObject : 按照defaultObject的类型返回数据
	 * @return String,Integer,Boolean,Float,Long五种之一的数据
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		// The default's type picks the getter and must match the stored type; a key saved as
		// Integer but read with a Boolean default makes SharedPreferences throw
		// ClassCastException. Any other default type returns null.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sPreferences.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sPreferences.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sPreferences.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sPreferences.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	// 移除某一个key值以及对应的值
	public static void removeKey(Context context, String key) {
		SharedPreferences sPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// Removing a key that is absent leaves the file unchanged.
		editor.remove(key);
		editor.apply();
	}
}
