/*
 * Opens a local SQLite database at schema version 10 with one user_history table of saved
 * accounts. Any version change drops the table and recreates it empty, so stored rows do not
 * survive an upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        super(context, "gomegame.db", null, 10);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        // Columns other than _id have no declared type, so SQLite keeps each value with the type
        // it was bound as.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS user_history( _id INTEGER PRIMARY KEY AUTOINCREMENT,user_name, user_profileid, user_accesstoken, user_checked, timestamp)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS user_history");
        onCreate(sqlitedatabase);
    }
}
