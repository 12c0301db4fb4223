/*
 * Reads and updates poems in the poem table and author entries in the tangshizuozhe table, all
 * through one connection kept in MainActivity.sqliteDatabase. Every method opens that shared
 * connection with a new DBHelper while it is still null, so the first call of any of them can
 * trigger the bundled-file copy in DBHelper. Queries walk their cursor from the first row until
 * isAfterLast, fill one PoemBean per row by column position, and close the cursor. Shifted text
 * columns pass through unshift, and list previews cut content to 50 characters.
 */
package com.melderen.gushici.db;

import android.content.Context;
import android.database.Cursor;

import com.melderen.gushici.MainActivity;
import com.melderen.gushici.bean.PoemBean;

import java.util.ArrayList;

public class DBManager {
	//移位
	private static final int SHIFT = 1235;
	
	//已读
	public static void updateRead(Context ctx,int id) {
		// The int id is concatenated into the SQL; an id with no row updates nothing.
		String sqlUpdate = "UPDATE poem SET isRead=1 WHERE id="+id;
		// This lazy open repeats in every method; once stored, the connection is reused whatever
		// mode the later caller asks for.
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		MainActivity.sqliteDatabase.execSQL(sqlUpdate);
	}
	//是否已读
	public static boolean getReadState(Context ctx,int id) {			
		boolean read = false;
		String sqlQuery = "select isRead from poem WHERE id="+id;
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getReadableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		// Each row overwrites read, so the last matching row wins and no row leaves false.
		while(!cursor.isAfterLast()){
			read = (cursor.getInt(0)>0);
			cursor.moveToNext();
		}
		cursor.close();
		return read;
	}
	//是否收藏
	public static String getCollectState(Context ctx, int id) {			
		String reserved = "";
		String sqlQuery = "select reserved from poem WHERE id="+id;
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getReadableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			// No matching row returns the empty string; a NULL reserved column gives null.
			reserved = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return reserved;
	}
	//收藏作者
	public static void updateCollectAuthor(Context ctx,int id,int isCollect) {
		// isCollect is written as given; the collected lists select only reserved=1, so any other
		// value drops the entry from them.
		String sqlUpdate = "UPDATE tangshizuozhe SET reserved="+isCollect+" WHERE id="+id;
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		MainActivity.sqliteDatabase.execSQL(sqlUpdate);
	}
	//收藏诗文
	public static void updateCollect(Context ctx,int id,int isCollect) {
		String sqlUpdate = "UPDATE poem SET reserved="+isCollect+" WHERE id="+id;
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		MainActivity.sqliteDatabase.execSQL(sqlUpdate);
	}
	
	//收藏作者列表
	public static ArrayList<PoemBean> getListByCollectAuthor(Context ctx) {
		Cursor cursor;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		if(null==MainActivity.sqliteDatabase){	
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		cursor = MainActivity.sqliteDatabase.rawQuery("select id,title,content,analysis,reserved FROM tangshizuozhe where reserved=1", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			String content = cursor.getString(2);
			// Author previews keep the first 50 characters with no ellipsis, unlike the poem
			// lists.
			if(null!=content&&content.length()>50)	content=content.substring(0, 50);
			info.setGushi(content);
			// The analysis column must be non-null here, since unshift calls toCharArray on it.
			info.setJiedu(unshift(cursor.getString(3)));
			info.setReserved(cursor.getString(4));
			PoemList.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		return PoemList;
	}
	//收藏诗文
	public static ArrayList<PoemBean> getListByCollectArticle(Context ctx) {
		Cursor cursor;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		if(null==MainActivity.sqliteDatabase){	
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		// Poems listed here keep their full content, without the 50-character cut the other lists
		// apply.
		cursor = MainActivity.sqliteDatabase.rawQuery("select id,title,dynasty,author,content,isRead,reserved FROM poem where reserved=1", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			info.setChaodai(cursor.getString(2));		//chaodai
			info.setZuozhe(cursor.getString(3));		//zuozhe
			info.setGushi(cursor.getString(4));			//gushi
			info.setRead(cursor.getInt(5)>0);			//isRead
			info.setReserved(cursor.getString(6));		//reserved
			PoemList.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		return PoemList;
	}
	
	/**
	 * Lowers every char code by SHIFT, one char at a time: a stored code of 1300 becomes 65. src
	 * must not be null.
	 */
	private static String unshift(String src){
		StringBuffer sbNew = new StringBuffer();
		char[] srcArr = src.toCharArray();
		for (int i = 0; i < srcArr.length; i++) {
			sbNew.append((char) (srcArr[i] - SHIFT));
		}
		return sbNew.toString();
	}
	
	
	
	
	//诗文
	public static PoemBean getOnePoemByID(Context ctx, int id){
		Cursor cursor;
		PoemBean info = new PoemBean();
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		// select * is read by position 0 to 10, so the poem table's column order must match these
		// indexes; the int id is quoted into the SQL text.
		cursor = MainActivity.sqliteDatabase.rawQuery("select * from poem where Id = '" + id + "'", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			info.setChaodai(cursor.getString(2));		//chaodai
			info.setZuozhe(cursor.getString(3));		//zuozhe
			// Runs of three newlines become two in one left-to-right pass, so four newlines become
			// three; trim then drops leading and trailing whitespace.
			info.setGushi(cursor.getString(4).replaceAll("\n\n\n", "\n\n").trim());	//gushi
			info.setFanyi(unshift(cursor.getString(5)));			//fanyi
			info.setJiedu(unshift(cursor.getString(6)).replaceAll("\n\n\n", "\n\n").trim());			//jiedu
			info.setTags(cursor.getString(7));			//tag
			info.setReadUrl(cursor.getString(8));		//readurl
			info.setRead(cursor.getInt(9)>0);			//isRead
			info.setReserved(cursor.getString(10));		//reserved
			
			cursor.moveToNext();
		}
		cursor.close();
		//判空
		if(info.getTitle()==null||info.getTitle().trim().length()==0){
			return null;
		}
		return info; 
	}
	
	//搜索
	public static ArrayList<PoemBean> getListBySearchKey(Context ctx,String keyword) {
		// Blank or null input returns null rather than an empty list, so callers must handle both.
		if(keyword==null||keyword.trim().length()==0)	return null;
		Cursor cursor;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		String sql = "select id,title,dynasty,author,content,isRead,reserved FROM poem where title LIKE ? or author LIKE ? or content LIKE ?";
		// The keyword is wrapped in %…% and bound as an argument, so 月 becomes %月% and matches
		// anywhere in title, author or content; a % or _ in the keyword still acts as a LIKE
		// wildcard.
		String pattern = "%"+keyword+"%";
				if(null==MainActivity.sqliteDatabase){
					MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
				}
				cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{pattern, pattern, pattern});
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					PoemBean info = new PoemBean();
					
					info.setId(cursor.getInt(0));
					info.setTitle(cursor.getString(1));			//title
					info.setChaodai(cursor.getString(2));		//chaodai
					info.setZuozhe(cursor.getString(3));		//zuozhe
					String content = cursor.getString(4).trim();
					// An 80-character text becomes its first 50 characters plus …, 51 in all; the
					// content column must be non-null, since trim is called on it directly.
					if(null!=content&&content.length()>50)	content=content.substring(0, 50)+"…";
					info.setGushi(content);
					info.setRead(cursor.getInt(5)>0);			//isRead
					info.setReserved(cursor.getString(6));		//reserved
					
					PoemList.add(info);
					cursor.moveToNext();			
				}
				cursor.close();
				return PoemList;
	}
	//搜索  标签
	public static ArrayList<PoemBean> getListByTag(Context ctx,String tags) {
		if(tags==null||tags.trim().length()==0)	return null;
		Cursor cursor;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		String sql = "select id,title,dynasty,author,content,isRead,reserved FROM poem where tags LIKE ?";
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		// A comma follows the tag in the pattern, so tag 送别 matches a stored value like 送别,思乡, but
		// not one ending in 送别 without a trailing comma; the leading % also lets longer tags
		// ending in 送别 match.
		cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{"%"+tags+",%"});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			info.setChaodai(cursor.getString(2));		//chaodai
			info.setZuozhe(cursor.getString(3));		//zuozhe
			String content = cursor.getString(4).trim();
			if(null!=content&&content.length()>50)	content=content.substring(0, 50)+"…";
			info.setGushi(content);
			info.setRead(cursor.getInt(5)>0);			//isRead
			info.setReserved(cursor.getString(6));		//reserved
			
			PoemList.add(info);
			cursor.moveToNext();			
		}
		cursor.close();
		return PoemList;
	}
	
	//首页
	public static ArrayList<PoemBean> getPoemList(Context ctx, String dynasty){ 
		Cursor cursor = null;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		try{
			if(null==MainActivity.sqliteDatabase){	
				MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
			}
			cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved FROM poem where dynasty=?", new String[]{dynasty});
		}
		catch (Exception e) {
			// On any failure the shared connection is closed, cleared and reopened once before the
			// same query is retried; if the retry fails too, cursor stays null and an empty list
			// is returned.
			try {
				if(MainActivity.sqliteDatabase != null){
					MainActivity.sqliteDatabase.close();
					MainActivity.sqliteDatabase = null;
				}
				MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
				cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved FROM poem where dynasty=?", new String[]{dynasty});
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if(cursor==null){
			return PoemList;
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			// The dynasty comes from the argument, because this query does not select that column.
			info.setChaodai(dynasty);					//chaodai
			info.setZuozhe(cursor.getString(2));		//zuozhe
			String content = cursor.getString(3);
			if(null!=content&&content.length()>50)	content=content.substring(0, 50)+"…";
			info.setGushi(content);
			info.setRead(cursor.getInt(4)>0);			//isRead
			info.setReserved(cursor.getString(5));		//reserved
			
			PoemList.add(info);
			cursor.moveToNext();			
		}
		cursor.close();
		return PoemList; 
	}
	//每日
	public static ArrayList<PoemBean> getDailyList(Context ctx, ArrayList<PoemBean> lastDailyList){ 
		// A non-empty previous list is returned as the same object after each entry's collected
		// and read state is refreshed with two queries per poem, so the daily picks stay fixed
		// while those flags follow later changes.
		if(lastDailyList!=null&&lastDailyList.size()>0){
			for(PoemBean info: lastDailyList){
				info.setReserved(getCollectState(ctx, info.getId()));					// 收藏
				info.setRead(getReadState(ctx, info.getId()));			// 已读
			}
			return lastDailyList;
		}
		ArrayList<PoemBean> dailyList = new ArrayList<>();
		Cursor cursor = null;
		try{
			if(null==MainActivity.sqliteDatabase){	
				MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
			}
			// Picks up to 20 random poems; analysis <> '' leaves out both empty and NULL analysis
			// values, since a comparison with NULL is never true.
			cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved,dynasty FROM poem where analysis <> '' ORDER BY RANDOM() LIMIT 20", null);
		}
		catch (Exception e) {
			try {
				if(MainActivity.sqliteDatabase != null){
					MainActivity.sqliteDatabase.close();
					MainActivity.sqliteDatabase = null;
				}
				MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
				cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved,dynasty FROM poem where analysis <> '' ORDER BY RANDOM() LIMIT 20", null);
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if(cursor==null){
			return dailyList;
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));			//title
			info.setZuozhe(cursor.getString(2));		//zuozhe
			String content = cursor.getString(3);
			if(null!=content&&content.length()>50)	content=content.substring(0, 50)+"…";
			info.setGushi(content);
			info.setRead(cursor.getInt(4)>0);			//isRead
			info.setReserved(cursor.getString(5));		//reserved
			info.setChaodai(cursor.getString(6));		//chaodai
			
			dailyList.add(info);
			cursor.moveToNext();			
		}
		cursor.close();
		return dailyList; 
	}
	
	
	//作者  找到对应的作者
	public static ArrayList<PoemBean> getListByAuth(Context ctx,String authorKey) {
		if(authorKey==null||authorKey.trim().length()==0)	return null;
		Cursor cursor;
		ArrayList<PoemBean> PoemList = new ArrayList<>();
		// The author name must match exactly, not through LIKE, and the select * columns are read
		// by position 0 to 5.
		String sql = "select * FROM tangshizuozhe where title=?";
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{authorKey});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			PoemBean info = new PoemBean();
			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));						//title
			info.setGushi(cursor.getString(2).trim());				//gushi
			info.setJiedu(unshift(cursor.getString(3)));			//jiedu
			info.setRead(cursor.getInt(4)>0);						//isRead
			info.setReserved(cursor.getString(5));					//reserved
			
			PoemList.add(info);
			cursor.moveToNext();			
		}
		cursor.close();
		return PoemList;
	}
	//作者  找到对应的作者
	public static PoemBean getOneAuthByID(Context ctx,int id) {	
		Cursor cursor;
		PoemBean info = new PoemBean();
		if(null==MainActivity.sqliteDatabase){
			MainActivity.sqliteDatabase = new DBHelper(ctx, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		// Same pattern as getOnePoemByID on tangshizuozhe: the last matching row fills the bean,
		// and no row or a blank title gives null.
		cursor = MainActivity.sqliteDatabase.rawQuery("select * from tangshizuozhe where Id = '" + id + "'", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));						//title
			info.setGushi(cursor.getString(2));						//gushi
			info.setJiedu(unshift(cursor.getString(3)));			//jiedu
			info.setRead(cursor.getInt(4)>0);						//isRead
			info.setReserved(cursor.getString(5));					//reserved
			
			cursor.moveToNext();
		}
		cursor.close();
		//判空
		if(info.getTitle()==null||info.getTitle().trim().length()==0){
			return null;
		}
		return info; 
	}

}
