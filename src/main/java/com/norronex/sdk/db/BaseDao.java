/*
 * Base for DAOs that run raw SQL on the shared DBHelper database and turn each result row into a T
 * through the subclass's extractData.
 */
package com.norronex.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norronex.sdk.logger.QLLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> implements CursorDataExtractor<T>
{
	protected Context context;
	protected DBHelper dbHelper;

	public BaseDao(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context should not be null");
		}
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
	}

	public List<T> find(String sql, int pageindex, int pagesize)
	{
		StringBuilder sb = new StringBuilder();
		// pageindex starts at 1, so pageindex 3 with pagesize 20 wraps the query with limit 20
		// offset 40.
		sb.append("select * from (").append(sql).append(") limit ").append(pagesize).append(" offset ").append((pageindex - 1) * pagesize);
		return find(sb.toString());
	}

	public List<T> find(String sql)
	{
		return queryList(dbHelper.getWritableDatabase(), sql);
	}

	List<T> queryList(SQLiteDatabase sqLiteDatabase, String sql)
	{
		QLLogger.d(context, "SQLiteDatabase Query " + sql);
		// Stays null when the query returns no rows, so callers get null rather than an empty
		// list.
		List<T> list = null;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				list = new ArrayList<T>();
				do
				{
					list.add(extractData(sqLiteDatabase, cursor));
				} while (cursor.moveToNext());
			}
			// The cursor is closed once extraction ends, so extractData must not keep a reference
			// to it.
			cursor.deactivate();
			cursor.close();
		}
		return list;
	}

	public T query(String sql)
	{
		return queryOne(dbHelper.getWritableDatabase(), sql);
	}

	T queryOne(SQLiteDatabase sqLiteDatabase, String sql)
	{
		T result = null;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor != null)
		{
			// Only the first row is used; any further rows are ignored, and the method returns
			// null when there are none.
			if (cursor.moveToFirst())
			{
				result = extractData(sqLiteDatabase, cursor);
			}
			cursor.deactivate();
			cursor.close();
		}
		return result;
	}

	/**
	 * True for null or for an empty List, and false for any other object, including an empty
	 * String.
	 */
	protected static boolean isNull(Object obj)
	{
		boolean flag = false;
		if (obj == null)
		{
			flag = true;
		}
		else if (obj instanceof List<?>)
		{
			List<?> list = (List<?>) obj;
			if (list == null || list.size() == 0)
			{
				flag = true;
			}
		}
		return flag;
	}
}
