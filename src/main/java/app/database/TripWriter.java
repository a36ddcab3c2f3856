/*
 * Writes trip rows to MST_TripRecords in speeddb.db. saveTrip inserts one row from a Bundle,
 * updateTripName renames the row with a given id, and deleteTrip removes that row. Each method
 * opens a writable database, runs one statement and closes the database before returning. No
 * set-up or call order is needed between them.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import app.sqlite.DatabaseHelper;

/**
    This class is used to write data to the database
 */

public class TripWriter extends DatabaseHelper {

    public TripWriter(Context context) {
        super(context, "speeddb.db", null, 1);
    }

    /**
     * The Bundle is read by nine keys named after the columns. If isCrossedLimit is absent,
     * Bundle.getInt stores 0 for it.
     */
    public void saveTrip(Bundle trip) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Placeholders are bound by position. The values array must list its nine entries in the
        // same order as the column names here.
        String query = new StringBuilder()
                .append("INSERT INTO MST_TripRecords (")
                .append("TripName,")
                .append("TripDistance,")
                .append("TripTime,")
                .append("TripAvg,")
                .append("TripMax,")
                .append("TripDate,")
                .append("isCrossedLimit,")
                .append("LimitCrossedDistance,")
                .append("LimitCrossedTime")
                .append(") VALUES (?,?,?,?,?,?,?,?,?);")
                .toString();
        // Missing text values are stored as the text "null"
        Object[] values = new Object[]{
                String.valueOf(trip.getString("TripName")),
                String.valueOf(trip.getString("TripDistance")),
                String.valueOf(trip.getString("TripTime")),
                String.valueOf(trip.getString("TripAvg")),
                String.valueOf(trip.getString("TripMax")),
                String.valueOf(trip.getString("TripDate")),
                trip.getInt("isCrossedLimit"),
                String.valueOf(trip.getString("LimitCrossedDistance")),
                String.valueOf(trip.getString("LimitCrossedTime"))
        };
        // A failed insert is logged and the exception is caught, so the caller is not told whether
        // the row was stored.
        try {
            db.execSQL(query, values);
            Log.i("DBSave", "saveToDB: True | " + query);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("DBSave", "saveToDB: False");
        }
        db.close();
    }

    public void updateTripName(int id, String tripname) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = new StringBuilder()
                .append("UPDATE MST_TripRecords ")
                .append("SET TripName=? ")
                .append("WHERE ")
                .append("id=")
                .append(id)
                .toString();
        // The name is bound as a parameter. A null name becomes the text "null" through
        // String.valueOf.
        db.execSQL(query, new Object[]{String.valueOf(tripname)});
        db.close();
    }

    public void deleteTrip(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = new StringBuilder()
                .append("DELETE FROM MST_TripRecords ")
                .append("WHERE ")
                .append("id=")
                .append(id)
                .toString();
        // An id that matches no row deletes nothing and raises no error.
        db.execSQL(query);
        db.close();
    }
}
