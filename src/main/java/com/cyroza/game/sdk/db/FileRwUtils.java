/*
 * Keeps a history of game users in the user_history SQLite table through DbHelper, one row per
 * user_profileid as written here. Each row holds the access token as a UTF-8 blob, user_checked as
 * the text 'true' or 'false', and a millisecond timestamp. addUser and setCheckedUser mark the
 * given user 'true' and every row with another profile id 'false'. getAllUserHistory reads rows
 * back newest first, and the delete methods remove rows by profile id, by the oldest timestamp, or
 * all of them. Each method opens its own database handle and closes it in finally; caught SQL
 * errors are logged, not rethrown.
 */
package com.cyroza.game.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.DbCloser;
import unnamed.DbHelper;
import unnamed.Logger;
import unnamed.UserEntity;

public class FileRwUtils {

	public  static final String TAG = "FileRW";
	private final DbHelper dbHelper;

	public FileRwUtils(Context context) {
		dbHelper = new DbHelper(context);
	}


	/**
	 * Upserts by profile id: an existing row keeps its _id and profile id but gets a new name,
	 * token, checked flag and timestamp; otherwise a new row is inserted. Any exception, such as a
	 * null token in getBytes, is logged and the method returns.
	 */
	public final void addUser(UserEntity data) {
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {

			sqliteDatabase = dbHelper.getWritableDatabase();

			//查找该用户是否已存在
			cursor = sqliteDatabase.rawQuery("SELECT * FROM user_history where user_profileid=?", new String[] { data.gameUserId});

				if (cursor.moveToFirst()) {
					String mId = cursor.getString(cursor.getColumnIndex("_id"));
					ContentValues contentValues = new ContentValues(4);
					contentValues.put("user_name", data.userName);
					contentValues.put("user_accesstoken", data.gameToken.getBytes("UTF-8"));
					contentValues.put("user_checked", "true");
					contentValues.put("timestamp", System.currentTimeMillis());
					sqliteDatabase.update("user_history", contentValues, "_id=?", new String[] { mId });
				} else {
					//插入数据
					ContentValues contentValues = new ContentValues(4);
					contentValues.put("user_name", data.userName);
					contentValues.put("user_profileid", data.gameUserId);
					contentValues.put("user_accesstoken", data.gameToken.getBytes("UTF-8"));
					contentValues.put("user_checked", "true");
					contentValues.put("timestamp", System.currentTimeMillis());
					sqliteDatabase.insert("user_history", null, contentValues);
				}
			//更新全部不等于该user_profileid的记录的user_checked为false
			String sql = "update user_history set user_checked = 'false' where user_profileid <> ?";
			sqliteDatabase.execSQL(sql, new Object[] { data.gameUserId });
		} catch (Exception e) {
			Logger.logError(TAG, "addUser() ERROR:" + e.getMessage());
			return;
		} finally {
			DbCloser.closeCursor(cursor);
			DbCloser.closeAll(cursor, sqliteDatabase);
		}
	}

	/**
	 * 获取所有用户
	 */
	public final ArrayList<UserEntity> getAllUserHistory() {
		Cursor cursor = null;
		ArrayList<UserEntity> allUser = new ArrayList<>();
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
			// Descending timestamp puts the most recently added or re-added user first.
			cursor = database.rawQuery("SELECT * FROM user_history order by timestamp desc ", new String[0]);
			int userNameIndex = cursor.getColumnIndex("user_name");
			int userIdIndex = cursor.getColumnIndex("user_profileid");
			int userTokenIndex = cursor.getColumnIndex("user_accesstoken");
			int checkIndex = cursor.getColumnIndex("user_checked");
			while (cursor.moveToNext()) {
				UserEntity info = new UserEntity();
				info.userName = cursor.getString(userNameIndex);
				info.gameUserId = cursor.getString(userIdIndex);
				String tokenString = null;
				try {
					tokenString = new String(cursor.getBlob(userTokenIndex), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					tokenString = "";
					e.printStackTrace();
				}
				info.gameToken = tokenString;
				String checked = cursor.getString(checkIndex);
				// Any stored value other than exactly "true", including null, reads as unchecked.
				if (checked != null && checked.equals("true")) {
					info.checked = true;
				} else {
					info.checked = false;
				}
				allUser.add(info);
			}

		} catch (SQLException e) {
			Logger.logError(TAG, "getAllUserHistory() ERROR:" + e.getMessage());
			return allUser;
		} finally {
			DbCloser.closeCursor(cursor);
			DbCloser.closeDatabase(database);
		}
		return allUser;
	}
	
	public final void clearUserHistory() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			// A null where clause deletes every row of user_history.
			sqliteDatabase.delete("user_history", null, new String[0]);
		} catch (SQLException e) {
			Logger.logError(TAG, "deleteProductHistory() ERROR:" + e.getMessage());
		} finally {
			DbCloser.closeDatabase(sqliteDatabase);
		}
	}

	/**
	 * Returns true only when at least one row with the user's profile id was deleted; an SQL error
	 * gives false.
	 */
	public final boolean deleteUser(UserEntity info) {
		SQLiteDatabase sqliteDatabase = null;
		boolean result = false;
		int effectRow = 0;

		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			effectRow = sqliteDatabase.delete("user_history", "user_profileid=?",new String[] { info.gameUserId});
			if (effectRow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (SQLException e) {
			Logger.logError(TAG, "deleteProductHistory() ERROR:" + e.getMessage());
			return false;
		} finally {
			DbCloser.closeDatabase(sqliteDatabase);
			Logger.logDebug(TAG, "deleteProductHistory() result:" + result + "  effected:" + effectRow);
		}
		return result;
	}

	public final boolean deleteOldestUser() {
		SQLiteDatabase sqliteDatabase = null;
		boolean result = false;
		int effectRow = 0;

		Cursor cursor = null;
		String oldestId = "";
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			//查找时间戳最早的记录
			cursor = sqliteDatabase.rawQuery("SELECT _id FROM user_history where timestamp = (SELECT min(timestamp) from user_history)", new String[0]);
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("_id");
				oldestId = cursor.getString(index);
				cursor.getPosition();
			}
			effectRow = sqliteDatabase.delete("user_history", " _id=?",new String[] { oldestId});
			if (effectRow > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (SQLException e) {
			Logger.logError(TAG, "deleteProductHistory() ERROR:" + e.getMessage());
			return false;
		} finally {
			DbCloser.closeCursor(cursor);
			DbCloser.closeDatabase(sqliteDatabase);
			Logger.logDebug(TAG, "deleteProductHistory() result:" + result + "  effected:" + effectRow);
		}
		return result;
	}

	/**
	 * Marks the given user checked and every other profile id unchecked, the same two updates
	 * addUser ends with, without changing name, token or timestamp.
	 */
	public final void setCheckedUser(UserEntity info) {
		SQLiteDatabase sqliteDatabase = null;
		boolean result = false;

		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			String sqlTrue = "update user_history set user_checked = 'true' where user_profileid = ?";
			String sqlFalse = "update user_history set user_checked = 'false' where user_profileid <> ?";
			sqliteDatabase.execSQL(sqlTrue, new Object[] { info.gameUserId });
			sqliteDatabase.execSQL(sqlFalse, new Object[] { info.gameUserId });
		} catch (SQLException e) {
			Logger.logError(TAG, "addUser() ERROR:" + e.getMessage());
			return;
		} finally {
			DbCloser.closeCursor(null);
			DbCloser.closeAll(null, sqliteDatabase);
			Logger.logDebug(TAG, "ExistRecord:" + result);
		}
	}
}
