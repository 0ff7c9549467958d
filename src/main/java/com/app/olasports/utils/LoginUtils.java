/*
 * Reads and clears login state in the "userInfo" preferences, decodes the stored "data" JSON into
 * a PersonageEntity for profile fields, and keeps per-key first-time flags in "isone" preferences.
 * Each method reloads the preferences into the static sp before use, so no setup call is needed.
 */
package com.app.olasports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.olasports.entity.PersonageEntity;
import com.google.gson.Gson;

public class LoginUtils {
	
	private static SharedPreferences sp;
	private static Gson gson = new Gson();
	
	public static boolean getLoginType(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		boolean isLogin = false;
		isLogin = sp.getBoolean("loginType",false);
		return isLogin;
	}
	
	public static String getUserId(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String id = "0";
		// Returns "0" when not logged in, even if an id is stored.
		if(getLoginType(context)){
			id = sp.getString("id","0");
		}
		return id;
	}
	
	public static void logOut(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("id", "");
		edit.putString("uid", "");
		edit.putString("email", "");
		edit.putString("nickname","");
		edit.putString("avatar","");
		edit.putString("password","");
		// Clearing loginType makes getUserId fall back to "0"; the "data" JSON is left in place,
		// so the profile getters can still read it.
		edit.putBoolean("loginType",false);
		edit.commit();
	}
	
	public static String getUserPhone(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Gson parses an empty "data" string to null, so null is returned instead of an exception.
		PersonageEntity user = gson.fromJson(sp.getString("data", ""), PersonageEntity.class);
		return user == null ? null : user.getPhone();
	}
	
	public static String getUserName(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		PersonageEntity user = gson.fromJson(sp.getString("data", ""), PersonageEntity.class);
		return user == null ? null : user.getName();
	}
	
	public static String getUserAvatar(Context context){
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		PersonageEntity user = gson.fromJson(sp.getString("data", ""), PersonageEntity.class);
		return user == null ? null : user.getAvatar();
	}
	
	public static boolean getIsOne(Context context,String activity){
		sp = context.getSharedPreferences("isone", Context.MODE_PRIVATE);
		boolean isOne = false;
		// Defaults to true for an unseen key; saveIsOne then stores false, so only the first call
		// per key returns true.
		isOne = sp.getBoolean(activity,true);
		saveIsOne(context,activity);
		return isOne;
	}
	
	public static void saveIsOne(Context context,String activity){
		sp = context.getSharedPreferences("isone", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(activity, false);
		edit.commit();
	}
	
}
