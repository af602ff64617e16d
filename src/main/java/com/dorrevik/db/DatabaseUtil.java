/*
 * Stores menu items in one SQLite table, each row tagged with a category number, through one
 * helper per application context. saveMenuItems replaces a category's rows inside a transaction,
 * and getMenuItems reads them back in insertion order. Both are synchronized on the helper, so
 * through one instance a read never interleaves with a write.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.data.to.FloatMenuItemTO;

import java.util.ArrayList;
import java.util.List;

/** The menu items the server gave at init, kept by category: 1 the float menu, 4 the forum's links. */
public final class DatabaseUtil extends SQLiteOpenHelper {
	private static DatabaseUtil instance;
	private final Context context;

	private DatabaseUtil(Context context) {
		super(context, "dorrevik.db", null, 1);
		this.context = context;
	}

	public static synchronized DatabaseUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The application context is compared, not the caller's, so activities of one app share a
		// single helper; only a different application context replaces it.
		if (instance == null || instance.context != app) {
			instance = new DatabaseUtil(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE menu_item (category INTEGER, type INTEGER, title TEXT, link TEXT, icon_url TEXT,"
				+ " pressed_icon_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void saveMenuItems(int category, List<FloatMenuItemTO> items) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes each save a full replace: saving an empty list leaves the
			// category with no rows.
			db.delete("menu_item", "category = ?", new String[] {String.valueOf(category)});
			for (FloatMenuItemTO item : items) {
				ContentValues values = new ContentValues();
				values.put("category", category);
				values.put("type", item.getType());
				values.put("title", item.getTitle());
				values.put("link", item.getLink());
				values.put("icon_url", item.getIconUrl());
				values.put("pressed_icon_url", item.getPressedIconUrl());
				db.insert("menu_item", null, values);
			}
			// Without this mark endTransaction rolls back, so an exception from any insert also
			// undoes the delete and the old rows stay.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<FloatMenuItemTO> getMenuItems(int category) {
		List<FloatMenuItemTO> items = new ArrayList<FloatMenuItemTO>();
		// Ordering by rowid returns rows in insertion order, which is the order of the list that
		// was saved.
		Cursor cursor = getReadableDatabase().query("menu_item", new String[] {"type", "title", "link", "icon_url",
				"pressed_icon_url"}, "category = ?", new String[] {String.valueOf(category)}, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				items.add(new FloatMenuItemTO(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}
}
