/*
 * Builds a camList database with only the first 13 columns at version 3 and stores one row in it.
 * It then reopens the same mCamView.db file at version 6 with all 22 columns. The test checks that
 * the row survives and that the columns come back in the declared order.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseUpgradeTest {
	// the camera list schema as MCamView declares it (version 6) and its v3 column set
	static final String[] tables = {"camList"};
	/**
	 * Names and types pair by index; both arrays hold 22 entries and must stay the same length and
	 * order.
	 */
	static final String[][] fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
		"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
		"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
		"f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
		"f_temperature_scale", "f_action_auto_upgrade"}};
	static final String[][] fieldTypes = {{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
		"integer default 0", "text", "text", "text", "integer",
		"integer", "integer", "integer", "integer", "integer",
		"integer", "integer", "integer", "integer", "integer", "integer", "integer"}};
	/**
	 * The first 13 columns, f_camId through f_speaker_volume, form the version 3 set.
	 */
	static final String[][] v3_fieldNames = {Arrays.copyOf(fieldNames[0], 13)};
	static final String[][] v3_fieldTypes = {Arrays.copyOf(fieldTypes[0], 13)};

	@Test
	public void upgradeKeepsCamerasAndAddsNewColumns() {
		Context context = RuntimeEnvironment.getApplication();
		MySQLiteOpenHelper old = new MySQLiteOpenHelper(context, "mCamView.db", null, 3, tables, v3_fieldNames, v3_fieldTypes);
		// Holds one text value for each of the 13 version 3 columns.
		String[] row = {"123456789", "Door", "ipcam", "1", "0", "1", "admin", "pw", "reg", "1", "1", "0", "70"};
		old.insertOrThrow(tables[0], v3_fieldNames[0], row);
		old.close();

		// Opening the same file with version 6 instead of 3 takes the helper's upgrade path.
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "mCamView.db", null, 6, tables, fieldNames, fieldTypes);
		Cursor c = helper.select(tables[0], new String[] {"*"}, null, null, null, null, null);
		assertEquals(1, c.getCount());
		// The new columns must follow the old ones, in fieldNames order.
		assertEquals(Arrays.asList(fieldNames[0]), Arrays.asList(c.getColumnNames()));
		c.moveToFirst();
		// Only the 13 old values are compared, each read as text, so an integer such as 70 reads
		// back as "70".
		for (int i = 0; i < row.length; i++)
			assertEquals(row[i], c.getString(i));
		c.close();
		helper.close();
	}
}
