package com.norronex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.norronex.sdk.QLEnvironment;

import java.io.File;

public abstract class SQLiteOpenHelper
{
	private static final String TAG = SQLiteOpenHelper.class.getSimpleName();

	private final Context context;
	private final String name;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database = null;
	private boolean initializing = false;
	
	public static String databaseDirectory(Context context)
	{
		File file = new File(context.getFilesDir() + QLEnvironment.getDBPath());
		if(!file.exists())
		{
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Create a helper object to create, open, and/or manage a database. The
	 * database is not actually created or opened until one of
	 * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
	 * 
	 * @param context
	 *            used to locate the database directory
	 * @param name
	 *            of the database file, or null for an in-memory database
	 * @param factory
	 *            to use for creating cursor objects, or null for the default
	 * @param version
	 *            number of the database (starting at 1); if the database is
	 *            older, {@link #onUpgrade} will be used to upgrade the database
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		if (version < 1) 
			throw new IllegalArgumentException("Version must be >= 1, was " + version);

		this.context = context;
		this.name = name;
		this.factory = factory;
		this.version = version;
	}
	
	 /**
     * Create and/or open a database that will be used for reading and writing.
     * The first time this is called, the database will be opened and
     * {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be
     * called.
     *
     * <p>Once opened successfully, the database is cached, so you can call this
     * method every time you need to write to the database. (Make sure to call
     * {@link #close} when you no longer need the database.)</p>
     *
     * @throws SQLiteException if the database cannot be opened for writing
     * @return a read/write database object valid until {@link #close} is called
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;  // The database is already open for business
        }

        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;
            if (name == null) {
            	db = SQLiteDatabase.create(null);
            } else {
            	db = SQLiteDatabase.openDatabase(databaseDirectory(context) + File.separator + name, factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }

            final int version = db.getVersion();
            if (version != this.version) {
            	db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                	db.endTransaction();
                }
            }

            onOpen(db);
            success = true;
            return db;
        } finally {
            initializing = false;
            if (success) {
                if (database != null) {
                    try {
                    	database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null) db.close();
            }
        }
    }
    
    /**
     * Create and/or open a database. This will be the same object returned by
     * {@link #getWritableDatabase} unless the database cannot be opened for
     * writing. In that case, a read-only database object will be returned.
     *
     * @throws SQLiteException if the database cannot be opened
     * @return a database object valid until {@link #getWritableDatabase}
     *     or {@link #close} is called.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (this.database != null && this.database.isOpen()) {
            return this.database;  // The database is already open for business
        }

        if (initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (name == null) throw e;  // Can't open a temp database read-only!
            Log.e(TAG, "Couldn't open " + name + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            initializing = true;
            String path = databaseDirectory(context) + File.separator + name;
            db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + version + ": " + path);
            }
            onOpen(db);
            Log.w(TAG, "Opened " + name + " in read-only mode");
            database = db;
            return database;
        } finally {
            initializing = false;
            if (db != null && db != database) db.close();
        }
    }
    
    /**
     * Close any open database object.
     */
    public synchronized void close()
    {
        if (initializing) throw new IllegalStateException("Closed during initialization");

        if (database != null && database.isOpen()) {
        	database.close();
        	database = null;
        }
    }
    
    
    /**
     * Called when the database is created for the first time.
     * 
     * @param db
     *            The database.
     */
    public abstract void onCreate(SQLiteDatabase db);
    
    /**
     * Called when the stored database version differs from the requested one.
     * 
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    
    /**
     * Called when the database has been opened, after it has been created or
     * upgraded as necessary.
     * 
     * @param db
     *            The database.
     */
    public  void onOpen(SQLiteDatabase db) {}
}
