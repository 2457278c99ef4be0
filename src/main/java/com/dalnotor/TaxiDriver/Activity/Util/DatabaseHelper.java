/*
 * SQLite helper that creates the Notify, OrderRecord and WhoHelpedMe tables and, on upgrade to
 * schema version 9, brings older databases up to that layout. onCreate builds all three tables
 * unless Name is "message_db". onUpgrade picks exactly one branch by the old version and adds only
 * what that version lacked, using CREATE TABLE IF NOT EXISTS for whole tables and ALTER TABLE for
 * missing columns.
 */
package com.dalnotor.TaxiDriver.Activity.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private String Name = "";
	/**
	 * Default schema version for the two-argument constructor; opening a database stored at a
	 * lower version runs onUpgrade with that version.
	 */
	private static final int VERSION = 9;

	@SuppressWarnings("unused")
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Both short constructors funnel into the four-argument one with a null cursor factory.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table creation is skipped entirely when Name is "message_db".
		if (!Name.equals("message_db")) {
			// NotifyID autoincrements, so deleted IDs are not reused.
			db.execSQL("create table IF NOT EXISTS "
					+ "Notify (NotifyID integer PRIMARY KEY autoincrement, NotifyType string, NotifyPeriod string, NotifyMessage string, NotifyTitle string, NotifyPath string)");

			// OrderRecord has no primary key, so duplicate rows are possible.
			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
			db.execSQL("create table IF NOT EXISTS "
					+ "WhoHelpedMe (ID integer PRIMARY KEY, "
					+ "Period string, " + "Phone string, " + "DriverName string)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Branches test only oldVersion, never newVersion, and oldVersion has a single value, so
		// at most one branch runs; versions 0 and above 8 change nothing. For example, from
		// version 2 the NotifyPath column is added, then the two tables are created if missing.
		if (oldVersion == 1) {
			// Version 1 Notify lacked both NotifyTitle and NotifyPath; each ALTER adds one column.
			db.execSQL("ALTER TABLE Notify ADD COLUMN NotifyTitle string");
			db.execSQL("ALTER TABLE Notify ADD COLUMN NotifyPath string");
			// IF NOT EXISTS leaves an existing table untouched, so these statements are harmless
			// when the table is already there.
			db.execSQL("create table IF NOT EXISTS "
					+ "WhoHelpedMe (ID integer PRIMARY KEY,"
					+ "Period string," + "Phone string," + "DriverName string)");

			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		}

		if (oldVersion == 2) {
			db.execSQL("ALTER TABLE Notify ADD COLUMN NotifyPath string");
			db.execSQL("create table IF NOT EXISTS "
					+ "WhoHelpedMe (ID integer PRIMARY KEY,"
					+ "Period string," + "Phone string," + "DriverName string)");

			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		} else if (oldVersion == 3) {
			db.execSQL("create table IF NOT EXISTS "
					+ "WhoHelpedMe (ID integer PRIMARY KEY,"
					+ "Period string," + "Phone string," + "DriverName string)");

			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		} else if (oldVersion == 4) {
			db.execSQL("create table IF NOT EXISTS "
					+ "WhoHelpedMe (ID integer PRIMARY KEY,"
					+ "Period string," + "Phone string," + "DriverName string)");

			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		} else if (oldVersion == 5) {
			// Versions 5 and 6 already had WhoHelpedMe; only OrderRecord may be missing.
			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		} else if (oldVersion == 6) {
			db.execSQL("create table IF NOT EXISTS "
					+ "OrderRecord (" + "SerialNumber string, "
					+ "PhoneNumber string, " + "Period string, "
					+ "Type string, " + "StartAddress string, "
					+ "EndAddress string, " + "VoicePath string, "
					+ "Integral string, " + "Comment string, "
					+ "PComment string)");
		} else if (oldVersion == 7) {
			// SQLite adds only one column per ALTER TABLE statement
			db.execSQL("ALTER TABLE OrderRecord ADD COLUMN "
					+ "Integral string");
			// SQLite rejects adding a column that already exists, so this branch relies on version
			// 7 tables lacking both Integral and PhoneNumber.
			db.execSQL("ALTER TABLE OrderRecord ADD COLUMN "
					+ "PhoneNumber string");
		} else if (oldVersion == 8) {
			// SQLite treats the COLUMN keyword as optional, so this adds the PhoneNumber column.
			db.execSQL("ALTER TABLE OrderRecord ADD PhoneNumber string");
		}
	}

}
