/*
 * Builds one T from the row at the cursor's current position.
 */
package com.norronex.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface CursorDataExtractor<T>
{
	T extractData(SQLiteDatabase sqLiteDatabase, Cursor cursor);
}
