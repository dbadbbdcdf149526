/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed
 * accessor from the runtime class of the value or default.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @ClassName: SPreferencesmyy 
 * @Description: 保存Object数据类
 *
 */
public class SPreferencesmyy {
	
	private static final String SP_NAME = "save_shared_data";

	/**
	 * 根据key存储Object数据
	 * @param context
	 * @param key
	 * @param data String、Long、Boolean、Float、Integer 类型直接保存，其他类型不保存
	 * @return true:存储成功   false:存入失败
	 */
	public static boolean setData(Context context, String key, Object data){
		if(null == context) return false;
		
		// commit writes synchronously and returns whether it succeeded. A null or unsupported
		// value type writes nothing and returns false.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		boolean isSave = false;
		if(data instanceof String){
			isSave = sp.edit().putString(key, (String) data).commit();
		} else if (data instanceof Long){
			isSave = sp.edit().putLong(key, (Long) data).commit();
		} else if (data instanceof Boolean){
			isSave = sp.edit().putBoolean(key, (Boolean) data).commit();
		} else if (data instanceof Float){
			isSave = sp.edit().putFloat(key, (Float) data).commit();
		} else if (data instanceof Integer){
			isSave = sp.edit().putInt(key, (Integer) data).commit();
		}
		
		return isSave;
	}
	
	/**
	 * The default's runtime class picks the getter, e.g. an Integer 0 calls getInt, and a null or
	 * unsupported default returns null. A key stored under another type makes the getter throw
	 * ClassCastException.
	 */
	public static Object getData(Context context, String key, Object defaultValues){
		if(null == context) return null;
		
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Object obj = null;
		if(defaultValues instanceof String){
			obj = sp.getString(key, (String) defaultValues);
		} else if (defaultValues instanceof Long){
			obj = sp.getLong(key, (Long) defaultValues);
		} else if (defaultValues instanceof Boolean){
			obj = sp.getBoolean(key, (Boolean) defaultValues);
		} else if (defaultValues instanceof Float){
			obj = sp.getFloat(key, (Float) defaultValues);
		} else if (defaultValues instanceof Integer){
			obj = sp.getInt(key, (Integer) defaultValues);
		}
		
		return obj;
	}
}
