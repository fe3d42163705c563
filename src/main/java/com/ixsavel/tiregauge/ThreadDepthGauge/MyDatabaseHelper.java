/*
 * Creates and versions the SQLite file DepthGauge.db used by CommentsDataSource. The first open
 * runs onCreate, which builds the VehicleRecord and DefaultValue tables. An open with a higher
 * DATABASE_VERSION runs onUpgrade, which drops both tables and rebuilds them empty.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	public MyDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private static final String DATABASE_NAME = "DepthGauge.db";
	/**
	 * Raising this number triggers onUpgrade on existing installs, which discards all stored
	 * readings and defaults.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column but id is text, so readings and units come back as strings.
	 */
	private static final String DATABASE_CREATE_TEST = "create table VehicleRecord(id integer primary key autoincrement,"
			+ "Vin_Number text, "
			+ "Date text, "
			+ "Time text,"
			+ "Pressure_Unit text, "
			+ "Default_Left_Front_Pressure text, "
			+ "Left_Front_Pressure text, "
			+ "Default_Right_Front_Pressure text,"
			+ "Right_Front_Pressure text, "
			+ "Default_Left_Rear_Pressure text, "
			+ "Left_Rear_Pressure text, "
			+ "Default_Right_Rear_Pressure text,"
			+ "Right_Rear_Pressure text, "
			+ "Depth_Unit text,"
			+ "Left_Front_Depth text,"
			+ "Right_Front_Depth text, "
			+ "Left_Rear_Depth text,"
			+ "Right_Rear_Depth text"
			+")";

	/**
	 * Only Vin_Number is not null, and with no unique constraint one VIN can have several default
	 * rows.
	 */
	private static final String DATABASE_DEFAULT_VALUE = "create table DefaultValue(id integer primary key autoincrement,"
		+ "Vin_Number text not null, "
			+ "Pressure_Unit text, "

			+ "Default_Left_Front_Pressure text, "


			+ "Default_Right_Front_Pressure text, "
			+ "Default_Left_Rear_Pressure text, "
			+ "Default_Right_Rear_Pressure text"
			+")";


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_TEST);
		db.execSQL(DATABASE_DEFAULT_VALUE);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(MyDatabaseHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS VehicleRecord");
		db.execSQL("DROP TABLE IF EXISTS DefaultValue");

		// The tables are rebuilt after the drops so they exist when the open completes.
		onCreate(db);
	}
}
