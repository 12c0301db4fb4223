/*
 * Keeps the app's settings in the private preferences file MySharedPreferencesEdit through one
 * shared instance: getters read with a fixed default, and each setter writes through a single
 * editor and commits synchronously.
 */
package com.melderen.gushici.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MySPEdit {
	private static MySPEdit instance;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	
	private MySPEdit(Context context){
		sPreferences = context.getSharedPreferences("MySharedPreferencesEdit", Context.MODE_PRIVATE);
		editor = sPreferences.edit();
	}
	
	/**
	 * The first caller's context builds the instance; later calls return it and ignore their
	 * context.
	 */
	public static MySPEdit getInstance(Context context){
		if(instance == null){
			instance = new MySPEdit(context);
		}
		return instance;
	}
	
	////////////// isFirst
	public boolean getIsFirstUse(){
		// Defaults when unset: first use true, day mode false, font size 22, pro state false, app
		// font true.
		return sPreferences.getBoolean("IsFirstUse", true);
	}
	public void setIsFirstUse(boolean isFirstUse){
		editor.putBoolean("IsFirstUse", isFirstUse).commit();
	}
	
	////////////// isDayMode
	public boolean getIsDayMode(){
		return sPreferences.getBoolean("IsDayMode", false);
	}
	public void setIsDayMode(boolean isDayMode){
		editor.putBoolean("IsDayMode", isDayMode).commit();
	}
	
	////////////// FontSize
	public int getFontSize(){
		return sPreferences.getInt("FontSize", 22);
	}
	public void setFontSize(int fontSize){
		editor.putInt("FontSize", fontSize).commit();
	}
	
	////////////// ProState
	public boolean getProState(){
		return sPreferences.getBoolean("ProState", false);
	}
	public void setProState(boolean state){
		editor.putBoolean("ProState", state).commit();
	}
	
	////////////// 是否使用自定义字体
	public boolean isAppFont(){
		return sPreferences.getBoolean("isAppFont", true);
	}
	public void setIsAppFont(boolean isAppFont){
		editor.putBoolean("isAppFont", isAppFont).commit();
	}

}
