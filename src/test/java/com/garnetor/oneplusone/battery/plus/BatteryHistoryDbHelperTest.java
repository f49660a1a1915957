package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryHistoryDbHelperTest {

	@Test
	public void createsTheHistoryTableAndReadsBackARow() {
		SQLiteDatabase db = new BatteryHistoryDbHelper(RuntimeEnvironment.getApplication(), "BatteryHistory.db", null, 2)
				.getWritableDatabase();
		assertEquals(2, db.getVersion());
		db.execSQL("INSERT INTO BatteryHistory (_DATETIME,_LEVEL,_CHARGING,_WIFI,_MOBILE,_SCREEN) VALUES ('9:05 12/16','57','1','0','1','1')");
		Cursor cursor = db.query(BatteryDbSchema.TABLE_NAMES[0], BatteryDbSchema.COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		assertEquals("9:05 12/16", cursor.getString(1));
		assertEquals(57, cursor.getInt(2));
		assertEquals(1, cursor.getInt(3));
		assertEquals(0, cursor.getInt(4));
		assertEquals(1, cursor.getInt(5));
		assertEquals(1, cursor.getInt(6));
		cursor.close();
	}
}
