/*
 * Ensures that the trips table exists before any read or write. SQLiteOpenHelper calls onCreate
 * only when it first creates the database, so later schema changes do not reach existing installs
 * through this method.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the trips table that TripWriter, TripReader and
 * TripListReader share.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value except id and isCrossedLimit is TEXT, so distances and times are stored as
        // already formatted strings.
        db.execSQL("CREATE TABLE MST_TripRecords (id INTEGER PRIMARY KEY, TripName TEXT, "
                + "TripDistance TEXT, TripTime TEXT, TripAvg TEXT, TripMax TEXT, TripDate TEXT, "
                + "isCrossedLimit INTEGER, LimitCrossedDistance TEXT, LimitCrossedTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
