/*
 * Close helpers for SQLite cursors and databases that skip null arguments. closeAll closes the
 * cursor before the database it was read from.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbCloser {
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    public static void closeAll(Cursor cursor, SQLiteDatabase database) {
        closeCursor(cursor);
        closeDatabase(database);
    }
}
