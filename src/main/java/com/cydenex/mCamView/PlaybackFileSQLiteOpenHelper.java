package com.cydenex.mCamView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database of one recording's frames; MySQLiteOpenHelper does the work.
 */
public class PlaybackFileSQLiteOpenHelper extends MySQLiteOpenHelper {

	public PlaybackFileSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version, tables, fieldNames, fieldTypes);
	}
}
