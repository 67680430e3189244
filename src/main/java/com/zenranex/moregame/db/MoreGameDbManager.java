/*
 * Wraps the shared MoreGameDbHelper with insert, read, update and delete operations on the ad and
 * integral_wall tables, and maps columns to and from AdData and IntegralWallData. One process-wide
 * instance from getInstance holds the helper, and each method fetches the helper's database
 * itself. Most methods catch their own exceptions. Failures then show up as an empty or partial
 * list, a null or false result, or a row that was never written.
 */
package com.zenranex.moregame.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.data.IntegralWallData;

import java.util.ArrayList;
import java.util.List;

public class MoreGameDbManager {


	/**
	 * Set once in the private constructor, and every operation goes through this helper.
	 */
	private MoreGameDbHelper dbHelper = null;

	private static MoreGameDbManager zenranexDbManager = null;

	private MoreGameDbManager() {
		if (dbHelper == null) {
			dbHelper = MoreGameDbHelper.getInstance();
		}
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		return dbHelper.getReadableDatabase();
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Creates the instance lazily with double-checked locking. The first call also triggers
	 * MoreGameDbHelper.getInstance(), which fixes the helper's context at that moment.
	 */
	public static MoreGameDbManager getInstance() {
		if (zenranexDbManager == null) {
			synchronized (MoreGameDbManager.class) {
				if (zenranexDbManager == null) {
					zenranexDbManager = new MoreGameDbManager();
				}
			}

		}
		return zenranexDbManager;
	}

	/**
	 * Acts as insert-or-replace. The row with the same ad_id is deleted first because ad_id is the
	 * primary key, and a plain insert with an existing id would not be stored. Exceptions, such as
	 * from a null data, are printed and otherwise ignored.
	 */
	public void insertAd(AdData data) {
		try {
			removeAdData(data.getId());
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			builder.setStrict(true);
			ContentValues values = new ContentValues();
			values.put("ad_id", data.getId());
			values.put("ad_img", data.getImg());
			values.put("ad_url", data.getUrl());
			values.put("ad_img_url", data.getImgUrl());
			// The connection is the helper's shared one, so it stays open for other callers.
			db.insert(MoreGameDbHelper.AD, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns true when the row with this ad_id was deleted and false when none matched. It
	 * returns null when an exception was swallowed, as with a null data.
	 */
	public Boolean removeAdData(AdData data) {
		Boolean isRemove = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			builder.setStrict(true);
			String whereClause = "ad_id = ?";
			String[] whereArgs = { data.getId() };
			int num = db.delete(MoreGameDbHelper.AD, whereClause, whereArgs);
			if (num == 1) {
				isRemove = true;
			} else {
				isRemove = false;
			}

		} catch (Exception e) {
		}
		return isRemove;
	}

	/**
	 * Same as the AdData form but keyed by the raw id. insertAd calls it to clear the old row
	 * before inserting.
	 */
	public Boolean removeAdData(String id) {
		Boolean isRemove = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			builder.setStrict(true);
			String whereClause = "ad_id = ?";
			String[] whereArgs = { id };
			int num = db.delete(MoreGameDbHelper.AD, whereClause, whereArgs);
			if (num == 1) {
				isRemove = true;
			} else {
				isRemove = false;
			}

		} catch (Exception e) {
		}
		return isRemove;
	}

	/**
	 * Removes the table itself, not just its rows. The helper runs its CREATE statements only in
	 * onCreate and onUpgrade, so a dropped table stays absent while the database version stays 1.
	 * Errors from execSQL are printed, not thrown.
	 */
	public synchronized void dropTable(String tableName) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		builder.setStrict(true);
		String sql = "DROP TABLE IF EXISTS " + tableName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns every ad row. If reading fails midway, the rows read so far are returned, and the
	 * finally block still closes the cursor.
	 */
	public List<AdData> selectAd(){
		System.out.println("MoreGameDbManager----selectAd()");
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		builder.setStrict(true);
		List<AdData> list = new ArrayList<AdData>();
		Cursor c = null;
		try{
			// Read all cached ads
			c = db.query(MoreGameDbHelper.AD, null, null, null, null, null, null);
			while(c.moveToNext()){
				AdData mAdData = new AdData();
				mAdData.setId(c.getString(c.getColumnIndex("ad_id")));
				mAdData.setImg(c.getBlob(c.getColumnIndex("ad_img")));
				mAdData.setUrl(c.getString(c.getColumnIndex("ad_url")));
				mAdData.setImgUrl(c.getString(c.getColumnIndex("ad_img_url")));

				list.add(mAdData);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * Follows the same pattern as selectAd for integral_wall and copies all eight columns into
	 * each IntegralWallData.
	 */
	public List<IntegralWallData> selectIW(){
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		builder.setStrict(true);
		List<IntegralWallData> list = new ArrayList<IntegralWallData>();
		Cursor c = null;
		try{
			// Read all cached integral wall entries
			c = db.query(MoreGameDbHelper.IntegralWall, null, null, null, null, null, null);
			while(c.moveToNext()){
				IntegralWallData mIntegralWallData = new IntegralWallData();
				mIntegralWallData.setImg(c.getBlob(c.getColumnIndex("IW_img")));
				mIntegralWallData.setId(c.getString(c.getColumnIndex("IW_id")));
				mIntegralWallData.setUrl(c.getString(c.getColumnIndex("IW_url")));
				mIntegralWallData.setImgUrl(c.getString(c.getColumnIndex("IW_img_url")));
				mIntegralWallData.setItem(c.getString(c.getColumnIndex("IW_item")));
				mIntegralWallData.setAmnt(c.getString(c.getColumnIndex("IW_amnt")));
				mIntegralWallData.setDate(c.getString(c.getColumnIndex("IW_date")));
				mIntegralWallData.setState(c.getString(c.getColumnIndex("IW_state")));
				list.add(mIntegralWallData);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns true when the row with this IW_id was deleted and false when none matched. It
	 * returns null when an exception was swallowed.
	 */
	public Boolean removeIWData(IntegralWallData data) {
		Boolean isRemove = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			builder.setStrict(true);
			String whereClause = "IW_id = ?";
			String[] whereArgs = { data.getId() };
			int num = db.delete(MoreGameDbHelper.IntegralWall, whereClause, whereArgs);
			if (num == 1) {
				isRemove = true;
			} else {
				isRemove = false;
			}

		} catch (Exception e) {
		}
		return isRemove;
	}

	/**
	 * Unlike insertAd, this does no prior delete. If IW_id already exists, the insert is rejected
	 * by the primary key and the stored row keeps its old values, and errors are swallowed without
	 * output.
	 */
	public void insertIW(IntegralWallData data) {
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			builder.setStrict(true);
			ContentValues values = new ContentValues();
			values.put("IW_id", data.getId());
			values.put("IW_img", data.getImg());
			values.put("IW_url", data.getUrl());
			values.put("IW_img_url", data.getImgUrl());
			values.put("IW_item", data.getItem());
			values.put("IW_amnt", data.getAmnt());
			values.put("IW_date", data.getDate());
			values.put("IW_state", data.getState());
			db.insert(MoreGameDbHelper.IntegralWall, null, values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Changes only the IW_img blob of the row with info's id, and the other stored fields stay as
	 * they are. It returns whether any row matched, and exceptions are not caught here.
	 */
	public boolean updateIW(IntegralWallData info){
	    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        builder.setStrict(true);
        ContentValues values = new ContentValues();
        values.put("IW_img", info.getImg());
        int rowNumber = db.update(MoreGameDbHelper.IntegralWall, values, "IW_id = ?", new String[] { info.getId() });
        return rowNumber > 0;	  
	}
	/**
	 * Deletes every row, since the where clause is null, but keeps the table, unlike dropTable.
	 * Exceptions propagate to the caller.
	 */
	public void deleteTable(String tableName) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		builder.setStrict(true);
		db.delete(tableName, null, null);
	}

	public void clear() {

	}
}
