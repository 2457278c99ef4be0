/*
 * Wraps one private SharedPreferences file named by the caller. Each Put writes through a single
 * shared editor and commits at once. Each Get returns a fixed default when the key is missing.
 * Clear wipes the whole file.
 */
package com.dalnotor.TaxiDriver.Activity.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSetting {
	private SharedPreferences Local;
	/**
	 * One editor serves every Put; each commit writes that change synchronously before returning.
	 */
	private SharedPreferences.Editor LocalEditor;

	public LocalSetting(Context context, String localName) {
		Local = context.getSharedPreferences(localName, Context.MODE_PRIVATE);
		LocalEditor = Local.edit();
	}

	public void PutFloat(String Name, float Data) {
		LocalEditor.putFloat(Name, Data);
		LocalEditor.commit();
	}

	/**
	 * 获取Float型
	 * 
	 * @param Name
	 */
	public float GetFloat(String Name) {
		// Returns 0 when the key is missing, so a missing key and a stored zero look the same.
		return Local.getFloat(Name, 0);
	}

	public void PutString(String Name, String Data) {
		LocalEditor.putString(Name, Data);
		LocalEditor.commit();
	}

	/**
	 * 获取String型，没有时返回空字符串
	 * 
	 * @param Name
	 * @return 保存的文字/空字符串
	 */
	public String GetString(String Name) {
		return Local.getString(Name, "");
	}

	/**
	 * 存入int型
	 * 
	 * @param Name
	 * @param Data
	 */
	public void PutInt(String Name, int Data) {
		LocalEditor.putInt(Name, Data);
		LocalEditor.commit();
	}

	/**
	 * 获取Int型，没有时返回0
	 * 
	 * @param Name
	 */
	public int GetInt(String Name) {
		return Local.getInt(Name, 0);
	}

	/**
	 * 存入Boolean型
	 * 
	 * @param Name
	 * @param Data
	 */
	public void PutBoolean(String Name, boolean Data) {
		LocalEditor.putBoolean(Name, Data);
		LocalEditor.commit();
	}

	/**
	 * 获取Boolean型，没有时返回false
	 * 
	 * @param Name
	 */
	public boolean GetBoolean(String Name) {
		return Local.getBoolean(Name, false);
	}

	/**
	 * 清空全部数据
	 */
	public void Clear() {
		// Uses a fresh editor and commits at once, removing every key in this file.
		Local.edit().clear().commit();
	}
}
