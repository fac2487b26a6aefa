package com.cydenex.mCamView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database of the local recordings index (Recording_all_info.db); MySQLiteOpenHelper does the work.
 */
public class PlaybackSQLiteOpenHelper extends MySQLiteOpenHelper {

	public PlaybackSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version, tables, fieldNames, fieldTypes);
	}
}
