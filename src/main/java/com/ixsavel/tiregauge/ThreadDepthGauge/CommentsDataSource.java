/*
 * Wraps the app's SQLite database, which has two tables. VehicleRecord holds one row per saved
 * reading of a vehicle's tire pressures and tread depths, with units, date and time. DefaultValue
 * holds default pressures per VIN. The constructor opens one writable handle through
 * MyDatabaseHelper, which creates both tables on first use, and every method then uses that
 * handle. Values are passed and stored as strings, selects return a cursor already moved to its
 * first row, and updates match rows by VIN.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CommentsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MyDatabaseHelper dbHelper;
	public String stringArray[]; 
	/**
	 * These names must match the columns created in MyDatabaseHelper's table definitions.
	 */
	public static final String USER_TABLE = "VehicleRecord";
	public static final String ID = "id";
	public static final String VIN = "Vin_Number";
	public static final String DATE = "Date";
	public static final String TIME = "Time";
	public static final String LFD = "Left_Front_Depth";
	public static final String RFD = "Right_Front_Depth";
	public static final String LRD = "Left_Rear_Depth";
	public static final String RRD = "Right_Rear_Depth";
	public static final String DUNIT = "Depth_Unit";
	public static final String PUNIT = "Pressure_Unit";
	public static final String DLFP = "Default_Left_Front_Pressure";
	public static final String LFP = " Left_Front_Pressure";
	public static final String DRFP = "Default_Right_Front_Pressure";
	public static final String RFP = "Right_Front_Pressure";
	public static final String DLRP = "Default_Left_Rear_Pressure";
	public static final String LRP = " Left_Rear_Pressure";
	public static final String DRRP = "Default_Right_Rear_Pressure";
	public static final String RRP = "Right_Rear_Pressure";

	public static final String DEFAULT_VALUE_TABLE = "DefaultValue";


	public CommentsDataSource(Context context) {
		dbHelper = new MyDatabaseHelper(context);
		// Opening here runs MyDatabaseHelper.onCreate on first use, so both tables exist before
		// any method below runs.
		database = dbHelper.getWritableDatabase();    
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails. Each call adds a row, even
	 * when the VIN already has readings.
	 */
	public long insertItem(String vin, String date, String time, String pressureUnit,String defaultLeftFrontPressure, String leftFrontPressure, String defaultRightFrontPressure, String rightFrontPressure,
			String defaultLeftRearPressure, String leftRearPressure, String defaultRightRearPressure, String rightRearPressure,String depthUnit, String leftFrontDepth, String rightFrontDepth, String leftRearDepth,String rightRearDepth) {
		// ContentValues holding the vehicle record
		ContentValues values = new ContentValues();
		values.put(VIN,  vin);
		values.put(DATE,  date);
		values.put(TIME, time);
		values.put(PUNIT, pressureUnit);
		values.put(DLFP, defaultLeftFrontPressure);
		values.put(LFP, leftFrontPressure);
		values.put(DRFP, defaultRightFrontPressure);
		values.put(RFP, rightFrontPressure);
		values.put(DLRP, defaultLeftRearPressure);
		values.put(LRP, leftRearPressure);
		values.put(DRRP, defaultRightRearPressure);
		values.put(RRP, rightRearPressure);
		values.put(DUNIT,  depthUnit);
		values.put(LFD, leftFrontDepth);
		values.put(RFD, rightFrontDepth);
		values.put(LRD, leftRearDepth);
		values.put(RRD, rightRearDepth);

		return database.insert(USER_TABLE, null, values);
	}

	/**
	 * Vin_Number is declared not null in DefaultValue, so a null vin makes this insert fail and
	 * return -1. A repeated VIN adds another row.
	 */
	public long insertDefaultValue(String vin,String pressureUnit,String defaultLeftFrontPressure, String defaultRightFrontPressure,String defaultLeftRearPressure, String defaultRightRearPressure){
		ContentValues values = new ContentValues();
		values.put(VIN,  vin);
		values.put(PUNIT, pressureUnit);
		values.put(DLFP, defaultLeftFrontPressure);
		values.put(DRFP, defaultRightFrontPressure);
		values.put(DLRP, defaultLeftRearPressure);
		values.put(DRRP, defaultRightRearPressure);
		return database.insert(DEFAULT_VALUE_TABLE, null, values);
	}

	public Cursor selectDefaultValues(String vin){
		String[] allColumns = { DLFP,
				DRFP,
				DLRP,
				DRRP,
		};
		// With distinct set, identical default rows for one VIN collapse into one. Differing rows
		// for the same VIN each appear, and the cursor starts on whichever comes first.
		Cursor cursor =  database.query(true,DEFAULT_VALUE_TABLE, allColumns, VIN + "=?",        
				new String[] {vin},
				null,
				null,
				null,
				null);
		// moveToFirst returns false on an empty result, so callers must check the count or
		// position before reading columns.
		if(cursor != null)
		{
			cursor.moveToFirst();
		}  
		return cursor;
	}

	public Cursor selectAll() {  
		String[] allColumns = { ID,
				VIN,
				DATE,
				TIME,
				PUNIT,
				DLFP,
				LFP,
				DRFP,
				RFP,
				DLRP,
				LRP,
				DRRP,
				RRP,
				DUNIT,
				LFD,
				RFD,
				LRD,
				RRD,
		};




		// There is no where clause, so every saved reading is returned. Including id makes each
		// row unique, so distinct removes nothing here.
		Cursor cursor =  database.query(true,USER_TABLE, allColumns, null,null,null,null,null,null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor selectvin(){   
		String[] allColumns = {VIN
		};

		// Lists the VINs that have defaults. Distinct removes repeats, so a VIN inserted twice
		// appears once.
		Cursor cursor =  database.query(true,DEFAULT_VALUE_TABLE, allColumns, null,null,null,null,null,null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public int UpdateItem(String date, String time, String vin,String leftFrontPressure,String rightFrontPressure,String leftRearPressure,String rightRearPressure,
			String leftFrontDepth,String rightFrontDepth,String leftRearDepth,String rightRearDepth,String pressureUnit,String depthUnit){
		ContentValues values = new ContentValues();       
		values.put(DATE, date);
		values.put(TIME, time);
		values.put(LFP, leftFrontPressure);
		values.put(RFP, rightFrontPressure);
		values.put(LRP, leftRearPressure);
		values.put(RRP, rightRearPressure);
		values.put(LFD, leftFrontDepth);
		values.put(RFD, rightFrontDepth);
		values.put(LRD, leftRearDepth);
		values.put(RRD, rightRearDepth);
		values.put(PUNIT, pressureUnit);
		values.put(DUNIT, depthUnit);

		// Changes every VehicleRecord row with this VIN and returns how many rows changed, which
		// is 0 when the VIN has none. Default pressures are not touched.
		return database.update(USER_TABLE, values, VIN + "=?", new String[] {vin});

	}

	public void deleteComment() {
		System.out.println("Comment deleted all data");
		// A null where clause deletes every row of VehicleRecord, while DefaultValue keeps its
		// rows.
		database.delete(USER_TABLE, null, null);

	}


}
