package com.cydenex.mCamView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database of the Dropbox accounts; MySQLiteOpenHelper does the work.
 */
public class DropBoxSQLiteOpenHelper extends MySQLiteOpenHelper {

	public DropBoxSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version, tables, fieldNames, fieldTypes);
	}
}
