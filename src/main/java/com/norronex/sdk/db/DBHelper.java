/*
 * Provides one process-wide database helper whose schema is a single HistoryAccount table at
 * version 1. The file name is fixed when the class loads, from QLEnvironment's debug flag, so that
 * flag must be set before DBHelper is first used.
 */
package com.norronex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norronex.sdk.QLEnvironment;

public class DBHelper extends SQLiteOpenHelper
{
	private static DBHelper instance;
	private static final String databaseName = QLEnvironment.isDebugMode() ? "qlgame_sdk_debug.db" : "qlgame_sdk.db";
	private String[] createSqls = null;
	private String[] dropSqls = null;
	
	private DBHelper(Context context)
	{
		super(context, databaseName, null, 1);
		initSql(context);
	}
	
	/**
	 * The instance keeps the context from the first call, and contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized DBHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DBHelper(context);
		}
		
		return instance;
	}
	
	private void initSql(Context context)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" CREATE TABLE IF NOT EXISTS [HistoryAccount] (");
		sb.append(" [Account_ID]\t\tINTEGER \tNOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb.append("[Account_Name]\t\tTEXT \t\tNOT NULL,");
		sb.append("[Account_Secret]\tTEXT \t\tNOT NULL,");
		sb.append("[Logined_App]\t\tTEXT \t\tNOT NULL,");
		sb.append("[Login_At]\t\t\tDATETIME \tNOT NULL,");
		sb.append("[State]\t\t\tINTEGER \tNOT NULL ");
		sb.append(");");
		this.createSqls = new String[] { 
				sb.toString()
		};
		
		sb = new StringBuilder();
		sb.append(" DROP TABLE IF EXISTS [HistoryAccount]; ");
		this.dropSqls = new String[] { 
				sb.toString()
		};
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		// The base helper runs this when the stored version is 0, inside its own transaction.
		for (int i = 0; i < createSqls.length; i++)
		{
			sqLiteDatabase.execSQL(createSqls[i]);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{
		// An upgrade drops and recreates HistoryAccount, so every stored account is lost.
		if (newVersion > oldVersion)
		{
			executeSql(sqLiteDatabase, dropSqls);
			executeSql(sqLiteDatabase, createSqls);
		}
	}
	
	private void executeSql(SQLiteDatabase sqLiteDatabase, String[] sqls)
	{
		if (sqls == null || sqls.length <= 0)
		{
			return;
		}
		
		for (int i = 0; i < sqls.length; i++)
		{
			Log.d("EXECSQL", sqls[i]);
			sqLiteDatabase.execSQL(sqls[i]);
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Closes and clears the shared instance, so the next getInstance call builds a fresh
		// helper.
		if (instance != null)
		{
			instance.close();
			instance = null;
		}
		super.finalize();
	}
}
