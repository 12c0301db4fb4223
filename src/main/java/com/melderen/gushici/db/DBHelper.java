/*
 * Supplies the app's SQLite connection by copying a bundled raw resource into the database
 * directory rather than building tables. When SQLiteOpenHelper calls onCreate, the file at
 * getDatabasePath(DB_NAME) is overwritten by the resource if it is missing or small, and isCopied
 * makes the next get…Database call reopen on the copy. onUpgrade deletes that file instead,
 * guarded by static flags. Write-ahead logging is turned off in onConfigure, onCreate and onOpen.
 */
package com.melderen.gushici.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melderen.gushici.MainActivity;
import com.melderen.gushici.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
	//db
	public static final String DB_NAME = "DB_DICT";
	private String DATABASE_PATH;			//数据库路径
	private Context myContext;
	private SQLiteDatabase myDataBase = null;
	public static final int DB_VERSION = 4;
	
	//标记
	private static boolean isUpdate = false;
	/**
	 * Both flags are static, so they hold across helper instances for the whole process:
	 * isAlreadyCreate, set by onCreate, makes onUpgrade return at once, and isUpdate keeps
	 * onUpgrade to one run.
	 */
	private static boolean isAlreadyCreate = false;
	/** Set when onCreate has copied the bundled file over the one the helper's connection holds. */
	private boolean isCopied = false;

	public DBHelper(Context iContext, String psName, int piVersion) {
		super(iContext, psName, null, piVersion);
		myContext = iContext;
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return reopenIfCopied(super.getWritableDatabase());
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return reopenIfCopied(super.getReadableDatabase());
	}

	/** The connection onCreate ran on still points at the replaced file; open the copy instead. */
	private SQLiteDatabase reopenIfCopied(SQLiteDatabase db) {
		if (!isCopied) return db;
		isCopied = false;
		// Closing drops the connection opened before the copy replaced its file; the fresh open
		// reads the copy, and both getters return it through getReadableDatabase.
		close();
		return super.getReadableDatabase();
	}

    @Override
    public void onOpen(SQLiteDatabase db){
    	db.disableWriteAheadLogging();
        super.onOpen(db);
    }

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.disableWriteAheadLogging();
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
			db.disableWriteAheadLogging();
            isAlreadyCreate = true;
            boolean dbExist = true;
            DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
            File f = new File(DATABASE_PATH + File.separator + DB_NAME);
            // A file under 1,000,000 bytes counts as not the bundled data and gets overwritten;
            // the handler receives message 0 just before the copy and message 1 after it.
            if (!f.exists() || f.length() < 1000000L){
            	dbExist = false;
            }
            if(!dbExist){	// 版本新建，版本升级，数据库错误
                MainActivity.handler.sendEmptyMessage(0);
                initialDatabase();
                isCopied = true;
                MainActivity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**	复制数据库文件 */
	private void copyDataBase() throws IOException {
		File df = new File(DATABASE_PATH + File.separator + DB_NAME);
		if (df.exists()) df.delete();
		df.createNewFile();
		OutputStream myOutput = new FileOutputStream(df);
		byte[] buffer = new byte[1024];
		int length;
		
		InputStream myInput = myContext.getResources().openRawResource(R.raw.poem);
		try {
			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
				myOutput.flush();
			}
			myOutput.flush();
		} finally {
			myInput.close();
			myOutput.close();
		}
	}
	
	private void initialDatabase() throws IOException {
		File f = new File(DATABASE_PATH);	
	    if (!f.exists())
	        f.mkdir();
        copyDataBase();
	}
	
	/**
	 * delete database before updating
	 * 
	 * @param filepath
	 */
	public static void delete(File filepath) {
		// A file is removed directly and a directory after its children; a path that is neither is
		// left alone.
		if (filepath.isFile()) {
			filepath.delete();
			return;
		} else if (filepath.isDirectory()) {
			File files[] = filepath.listFiles();
			if(files == null || files.length == 0) {
				filepath.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}

			filepath.delete();
		}
	}	
	
	
	/** 模拟覆盖安装，*/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if(isUpdate || isAlreadyCreate)	return;
    	isUpdate = true;
		try {
			DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
			File f = new File(DATABASE_PATH + File.separator + DB_NAME);
			try {
				if (f.exists()) {
					delete(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unless deletion failed, the file is now missing, so messages 0 and 1 are sent back
			// to back with no copy in this method.
			if (!f.exists() || f.length() < 1000000L) {
				MainActivity.handler.sendEmptyMessage(0);
				MainActivity.handler.sendEmptyMessage(1);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
