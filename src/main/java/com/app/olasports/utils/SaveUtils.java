/*
 * Stores one string under the "data" key of a named preferences file, optionally tagged with a
 * uid, and reads it back.
 */
package com.app.olasports.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存
 */
public class SaveUtils {
	
	private static SharedPreferences sp;

	public static void save(Context context,String save,String data){
		sp = context.getSharedPreferences(save, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("data", data);
		edit.commit();
	}
	
	public static void save(Context context,String save,String uid,String data){
		sp = context.getSharedPreferences(save, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("data", data);
		// Saving the uid with the data lets the three-argument getData refuse data saved under
		// another uid.
		edit.putString("uid", uid);
		edit.commit();
	}
	
	public static String getData(Context context,String save){
		sp = context.getSharedPreferences(save, Context.MODE_PRIVATE);
		String data = "";
		data = sp.getString("data","");
		return data;
	}
	
	public static String getData(Context context,String save,String uid){
		sp = context.getSharedPreferences(save, Context.MODE_PRIVATE);
		String cuid = "";
		String data = "";
		cuid = sp.getString("uid","");
		// On a uid mismatch, or when nothing is stored, the empty string is returned.
		if(cuid.equals(uid)){
			data = sp.getString("data","");
		}
		return data;
		
	}
}
