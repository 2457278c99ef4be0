/*
 * Checks that DatabaseHelper leaves a database at schema version 9, both when it creates one from
 * nothing and when it opens one built by hand in the shape of each of versions 1 through 8. Both
 * tests open the helper's writable database and pass it to one shared check, which compares each
 * table's column names as sets.
 */
package com.dalnotor.TaxiDriver.Activity.Util;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * NOTIFY and ORDER are column lists that get spliced into create statements below, while WHO
	 * is a complete statement; the old versions add columns to the first two.
	 */
	private static final String NOTIFY = "NotifyID integer PRIMARY KEY autoincrement, NotifyType string, NotifyPeriod string, NotifyMessage string";
	private static final String WHO = "create table WhoHelpedMe (ID integer PRIMARY KEY, Period string, Phone string, DriverName string)";
	private static final String ORDER = "SerialNumber string, Period string, Type string, StartAddress string, EndAddress string, VoicePath string, Comment string, PComment string";

	private final Context context = RuntimeEnvironment.getApplication();

	private static Set<String> columns(SQLiteDatabase db, String table) {
		Set<String> names = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}

	/**
	 * The sets must match exactly, so a missing column and a leftover extra column both fail.
	 */
	private static void assertCurrentSchema(SQLiteDatabase db) {
		assertEquals(9, db.getVersion());
		assertEquals(new HashSet<String>(Arrays.asList("NotifyID", "NotifyType", "NotifyPeriod", "NotifyMessage", "NotifyTitle", "NotifyPath")), columns(db, "Notify"));
		assertEquals(new HashSet<String>(Arrays.asList("SerialNumber", "PhoneNumber", "Period", "Type", "StartAddress", "EndAddress", "VoicePath", "Integral", "Comment", "PComment")), columns(db, "OrderRecord"));
		assertEquals(new HashSet<String>(Arrays.asList("ID", "Period", "Phone", "DriverName")), columns(db, "WhoHelpedMe"));
	}

	@Test
	public void createsTheTables() {
		SQLiteDatabase db = new DatabaseHelper(context, "DalnoTorDB").getWritableDatabase();
		assertCurrentSchema(db);
		db.close();
	}

	/** Each old version's schema, as the upgrade branches say it stood. */
	@Test
	public void upgradesEachOldVersion() {
		// Each version gets its own file so runs cannot see each other; for example, version 4 has
		// a Notify table with NotifyTitle and NotifyPath, no WhoHelpedMe table and no OrderRecord
		// table.
		for (int version = 1; version <= 8; version++) {
			String name = "old" + version;
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
			old.execSQL("create table Notify (" + NOTIFY + (version >= 2 ? ", NotifyTitle string" : "") + (version >= 3 ? ", NotifyPath string" : "") + ")");
			if (version >= 5)
				old.execSQL(WHO);
			if (version == 7)
				old.execSQL("create table OrderRecord (" + ORDER + ")");
			if (version == 8)
				old.execSQL("create table OrderRecord (" + ORDER + ", Integral string)");
			// The stored version is what makes the helper run its upgrade from that point, and the
			// file is closed before the helper reopens it.
			old.setVersion(version);
			old.close();
			SQLiteDatabase db = new DatabaseHelper(context, name).getWritableDatabase();
			assertCurrentSchema(db);
			db.close();
		}
	}
}
