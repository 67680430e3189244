/*
 * Opens the SQLite file MoreGame.db at version 1 and creates two tables. The ad table is keyed by
 * ad_id and has an image blob and two URL columns. The integral_wall table is keyed by IW_id and
 * has an image blob plus text columns for amount, date, image URL, item, state and URL. Callers
 * share one instance through getInstance.
 */
package com.zenranex.moregame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenranex.moregame.MoreGameSDK;

public class MoreGameDbHelper extends SQLiteOpenHelper {
	
	private String SQL_CREATE_AD = "CREATE TABLE IF NOT EXISTS ad (ad_id TEXT PRIMARY KEY, ad_img BLOB, ad_img_url TEXT, ad_url TEXT  )" ;
	private String SQL_CREATE_InteGralWall = "CREATE TABLE IF NOT EXISTS integral_wall (IW_id TEXT PRIMARY KEY, IW_img BLOB, IW_amnt TEXT, IW_date TEXT, IW_img_url TEXT, IW_item TEXT, IW_state TEXT, IW_url TEXT  )" ;
	
	public static final String DATABASE_NAME = "MoreGame.db";
    public static final int DATABASE_VERSION = 1;
    public static final String AD = "ad";
    public static final String IntegralWall = "integral_wall";
    public static MoreGameDbHelper transDbHelper = null;

    
    /**
     * Builds the shared helper lazily with double-checked locking. Its context is whatever
     * MoreGameSDK.getInstance().getActivity() returns on that first call, and later calls reuse
     * that helper.
     */
    public static MoreGameDbHelper getInstance(){
    	if (transDbHelper == null) {
			synchronized (MoreGameDbHelper.class) {
				if(transDbHelper == null){
					transDbHelper = new MoreGameDbHelper(MoreGameSDK.getInstance().getActivity());
				}
			}
    	}			
    	return transDbHelper;
    }

    
    public MoreGameDbHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(SQL_CREATE_AD);
    	db.execSQL(SQL_CREATE_InteGralWall);
    	
    }
    
    /**
     * Both statements use IF NOT EXISTS, so an upgrade adds only a missing table, and existing
     * tables keep their columns and rows.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_CREATE_AD);
		db.execSQL(SQL_CREATE_InteGralWall);
		
	}
}
