package com.cydenex.mCamView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens a database whose tables are described by the caller's arrays: fieldNames[i] and
 * fieldTypes[i] give the columns of tables[i], in the order the cursors read them.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private final String[] tables;
	private final String[][] fieldNames;
	private final String[][] fieldTypes;

	public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version);
		this.tables = tables;
		this.fieldNames = fieldNames;
		this.fieldTypes = fieldTypes;
	}

	// IF NOT EXISTS: the recording databases may already hold the table, written natively.
	private void createTable(SQLiteDatabase db, int i) {
		String[] columns = new String[fieldNames[i].length];
		for (int j = 0; j < columns.length; j++)
			columns[j] = fieldNames[i][j] + " " + fieldTypes[i][j];
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tables[i] + " (" + TextUtils.join(",", columns) + ")");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < tables.length; i++)
			createTable(db, i);
	}

	/**
	 * Rebuilds each table with the current columns, in their order, and copies the rows over with
	 * the columns the old and the new table share.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < tables.length; i++) {
			Cursor c = db.rawQuery("PRAGMA table_info(" + tables[i] + ")", null);
			boolean exists = c.getCount() > 0;
			ArrayList<String> kept = new ArrayList<String>();
			while (c.moveToNext()) {
				if (Arrays.asList(fieldNames[i]).contains(c.getString(1)))
					kept.add(c.getString(1));
			}
			c.close();
			if (!exists) {
				createTable(db, i);
				continue;
			}
			String old = tables[i] + "_old";
			db.execSQL("ALTER TABLE " + tables[i] + " RENAME TO " + old);
			createTable(db, i);
			String columns = TextUtils.join(",", kept);
			db.execSQL("INSERT INTO " + tables[i] + " (" + columns + ") SELECT " + columns + " FROM " + old);
			db.execSQL("DROP TABLE " + old);
		}
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	// values[j] goes into column fields[j]
	private static ContentValues toValues(String[] fields, String[] values) {
		ContentValues cv = new ContentValues();
		for (int j = 0; j < fields.length; j++)
			cv.put(fields[j], values[j]);
		return cv;
	}

	public long insertOrThrow(String table, String[] fields, String[] values) {
		return getWritableDatabase().insertOrThrow(table, null, toValues(fields, values));
	}

	public int update(String table, String[] fields, String[] values, String where, String[] whereArgs) {
		return getWritableDatabase().update(table, toValues(fields, values), where, whereArgs);
	}

	public int delete(String table, String where, String[] whereArgs) {
		return getWritableDatabase().delete(table, where, whereArgs);
	}
}
