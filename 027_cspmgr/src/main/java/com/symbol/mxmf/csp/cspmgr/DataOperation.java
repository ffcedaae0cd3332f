package com.symbol.mxmf.csp.cspmgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataOperation {
	private SQLiteDatabase database;
	private DataBaseWrapper dbHelper;
	
	//All the available table rows to read and write
	public String[] CSP_TABLE_COLUMNS = {DataBaseWrapper.CSP_Characteristic, DataBaseWrapper.CSP_Package, DataBaseWrapper.CSP_Class, DataBaseWrapper.CSP_PriorityOrder, DataBaseWrapper.CSP_VersionName, 
			DataBaseWrapper.CSP_Type, DataBaseWrapper.CSP_DsdPath, DataBaseWrapper.CSP_DsdFile, DataBaseWrapper.CSP_EncryptedParm };

	//Constructor
	public DataOperation(Context context) {
		dbHelper = new DataBaseWrapper(context);
	}

	//Open database; returns true if it has just been created
	public boolean open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		boolean CreateDatabase = dbHelper.GetCreateDatabase();
		dbHelper.SetCreateDatabase(false);
		return CreateDatabase;
	}

	//Close database
	public void close() {
		dbHelper.close();
	}

	//insert CSP record into database; before inserting, first search if the CSP_Characteristic already exists in the database
	public long addCSP(String[] val_parameter) {
		ContentValues values = new ContentValues();
		//put values into SQLite database
		values.put(DataBaseWrapper.CSP_Characteristic, val_parameter[0]);
		values.put(DataBaseWrapper.CSP_Package, val_parameter[1]);
		values.put(DataBaseWrapper.CSP_Class, val_parameter[2]);
		values.put(DataBaseWrapper.CSP_PriorityOrder, val_parameter[3]);
		values.put(DataBaseWrapper.CSP_VersionName, val_parameter[4]);
		values.put(DataBaseWrapper.CSP_Type, val_parameter[5]);
		values.put(DataBaseWrapper.CSP_DsdPath, val_parameter[6]);
		values.put(DataBaseWrapper.CSP_DsdFile, val_parameter[7]);
		values.put(DataBaseWrapper.CSP_EncryptedParm, val_parameter[8]);
		
		String sql = "select " + DataBaseWrapper.CSP_Characteristic +  " from " + DataBaseWrapper.CSPTABLE + " where " + DataBaseWrapper.CSP_Characteristic + " = ?";
		Cursor mCursor = database.rawQuery(sql, new String[] { String.valueOf(val_parameter[0]) });
		long retid = 0; 

		//if the specific element is not currently in the database
		if (mCursor != null) {
			if(mCursor.getCount() < 1) {
				retid = database.insert(DataBaseWrapper.CSPTABLE, null, values); //insert the element
			}
		} 
		mCursor.close();  
		return retid;
	}
	 
	//delete CSP record according to CSP_Characteristic
	public int deleteCSP(String characteristic) {
		String strWhere = " characteristic = ?";
		return database.delete(DataBaseWrapper.CSPTABLE, strWhere, new String[] { String.valueOf(characteristic) });
	}

	//get all saved CSP records 
	public  List<CSPRecord>  getAllCSPs() {
		List<CSPRecord> csp_rec  = new ArrayList<CSPRecord>();
		Cursor cursor = database.query(DataBaseWrapper.CSPTABLE, CSP_TABLE_COLUMNS, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CSPRecord csprecord = parseCSPRecord(cursor);
			csp_rec.add(csprecord);
			cursor.moveToNext();
		}

		cursor.close(); 
		return csp_rec;
	}

	//Parse out the CSP record at the cursor's current row
	private CSPRecord parseCSPRecord(Cursor cursor) {
		CSPRecord csprecord = new CSPRecord();
		csprecord.setCSP_Characteristic(cursor.getString(0));
		csprecord.setCSP_Package(cursor.getString(1));
		csprecord.setCSP_Class(cursor.getString(2));
		csprecord.setCSP_PriorityOrder(cursor.getString(3));
		csprecord.setCSP_VersionName(cursor.getString(4));
		csprecord.setCSP_Type(cursor.getString(5));
		csprecord.setCSP_DsdPath(cursor.getString(6));
		csprecord.setCSP_DsdFile(cursor.getString(7));
		csprecord.setCSP_EncryptedParm(cursor.getString(8));
		return csprecord;
	}

}
