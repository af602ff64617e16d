/*
 * Stores login-history accounts in the HistoryAccount table, keyed by Account_ID. Secrets are
 * encrypted with QLCXRuntime.QLEncrypt and hex-encoded before they are written, and extractData
 * reverses both steps when rows are read back. add inserts new accounts and hands existing ones to
 * update, and each insert and update runs in its own transaction.
 */
package com.norronex.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.util.QLStringUtils;

import java.util.Date;
import java.util.List;

public class HistoryAccountDao extends BaseDao<HistoryAccount>
{
	public HistoryAccountDao(Context context)
	{
		super(context);
	}

	public void add(HistoryAccount account)
	{
		if(isNull(account))
			return;
		
		// Looking up the Account_ID decides between inserting a new row and updating the existing
		// one.
		HistoryAccount acc = this.findById(account.Account_ID);
		if(isNull(acc))
		{
			SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
			
			sqLiteDatabase.beginTransaction();
			try
			{
				insertRow(sqLiteDatabase,account);
				sqLiteDatabase.setTransactionSuccessful();
			}
			finally
			{
				sqLiteDatabase.endTransaction();
			}
		}
		else 
		{
			if(!acc.Logined_App.equals(account))
			{
				update(account);
			}
		}
		
	}
	
	void insertRow(SQLiteDatabase sqLiteDatabase, HistoryAccount account)
	{
		ContentValues val = new ContentValues();
		
		byte[] bytes = QLCXRuntime.QLEncrypt(null, account.Account_Secret.getBytes());
		String secret = QLStringUtils.bytesToHexString(bytes);
		
		// Account_ID is written explicitly, so the column's autoincrement value is not used.
		val.put("Account_ID", account.Account_ID);
		val.put("Account_Name", account.Account_Name);
		val.put("Account_Secret",secret);
		val.put("Logined_App", account.Logined_App);
		
		// Stores the login time as epoch milliseconds, using the current time when Login_At is
		// unset.
		long loginAt = account.Login_At == null ? new Date().getTime() : account.Login_At.getTime();
		val.put("Login_At",loginAt);
		val.put("State", account.State);
		
		sqLiteDatabase.insert("HistoryAccount", null, val);
	}
	
	public int update(HistoryAccount account)
	{
		if(isNull(account))
			return -1;
		
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		int affectCount = 0;
		try
		{
			affectCount = updateRow(sqLiteDatabase, account);
			
			sqLiteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
		}
		return affectCount;
	}
	
	/**
	 * Writes the same columns as insertRow except Account_ID, which selects the row. Returns the
	 * number of rows changed, or -1 for a null account.
	 */
	int updateRow(SQLiteDatabase sqLiteDatabase, HistoryAccount account)
	{
		if(isNull(account))
			return -1;
		
		ContentValues val = new ContentValues();
		
		byte[] bytes = QLCXRuntime.QLEncrypt(null, account.Account_Secret.getBytes());
		String secret = QLStringUtils.bytesToHexString(bytes);
		
		val.put("Account_Name", account.Account_Name);
		val.put("Account_Secret",secret);
		val.put("Logined_App", account.Logined_App);
		
		long loginAt = account.Login_At == null ? new Date().getTime() : account.Login_At.getTime();
		val.put("Login_At",loginAt);
		
		val.put("State", account.State);
		
		return sqLiteDatabase.update("HistoryAccount", val, "Account_ID = ?", new String[] { String.valueOf(account.Account_ID) });
	}

	public int delete(HistoryAccount account)
	{
		if(isNull(account))
			return -1;
		
		// Returns -1 without touching the database for a null account or an empty ID; otherwise
		// returns the count of deleted rows.
		if(QLStringUtils.isEmpty(account.Account_ID))
			return -1;
		
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		return sqLiteDatabase.delete("HistoryAccount", " Account_ID = ?", new String[] { account.Account_ID });
	}

	public HistoryAccount findById(String id)
	{
		StringBuilder sql = new StringBuilder();
		// sqlEscapeString quotes the ID. A null ID becomes the literal null, which no row equals
		// in SQL, so the lookup returns null.
		sql.append("SELECT * FROM HistoryAccount WHERE Account_ID = ").append(id == null ? "null" : DatabaseUtils.sqlEscapeString(id));
		return query(sql.toString());
	}

	public List<HistoryAccount> findAll()
	{
		// Lists the newest login first, and returns null rather than an empty list when the table
		// has no rows.
		return find("SELECT * FROM HistoryAccount ORDER BY Login_At DESC");
	}

	@Override
	public HistoryAccount extractData(SQLiteDatabase sqLiteDatabase, Cursor cursor)
	{
		HistoryAccount account = new HistoryAccount();
		
		// Any exception is printed and the account is still returned. Fields assigned after the
		// failing step keep their defaults.
		try
		{
			String secret = cursor.getString(cursor.getColumnIndex("Account_Secret"));
			
			byte[] bytes = QLStringUtils.hexStringToBytes(secret);
			byte[] data = QLCXRuntime.QLDecrypt(null, bytes);
			long dateVal = cursor.getLong(cursor.getColumnIndex("Login_At"));
			
			account.Account_ID = cursor.getString(cursor.getColumnIndex("Account_ID"));
			account.Account_Name = cursor.getString(cursor.getColumnIndex("Account_Name"));
			account.Account_Secret = new String(data, "UTF-8");
			account.Logined_App = cursor.getString(cursor.getColumnIndex("Logined_App"));
			account.State = cursor.getString(cursor.getColumnIndex("State"));
			account.Login_At = new Date(dateVal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return account;
	}
}
