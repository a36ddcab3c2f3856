/*
 * Reads one trip row from MST_TripRecords in speeddb.db by id into a TripRecord. loadTrip opens a
 * readable database and moves the cursor to the first matching row. It then copies each column
 * into the record and closes the cursor and the database before returning.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.TripRecord;
import app.sqlite.DatabaseHelper;

/**
    This class is used to read data from the database
*/

public class TripReader extends DatabaseHelper {

    public TripReader(Context context) {
        super(context, "speeddb.db", null, 1);
    }

    public TripRecord loadTrip(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        TripRecord trip = new TripRecord();
        String query = "SELECT * FROM MST_TripRecords WHERE id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // The id comes from the argument itself and is not read back from the row.
        trip.setId(id);
        trip.setName(cursor.getString(cursor.getColumnIndex("TripName")));
        trip.setDistance(cursor.getString(cursor.getColumnIndex("TripDistance")));
        trip.setTime(cursor.getString(cursor.getColumnIndex("TripTime")));
        trip.setAvg(cursor.getString(cursor.getColumnIndex("TripAvg")));
        trip.setMax(cursor.getString(cursor.getColumnIndex("TripMax")));
        trip.setDate(cursor.getString(cursor.getColumnIndex("TripDate")));
        // isCrossedLimit is read as an int, while every other value here is read as a string.
        trip.setCrossedLimit(cursor.getInt(cursor.getColumnIndex("isCrossedLimit")));
        trip.setLimitCrossedDistance(cursor.getString(cursor.getColumnIndex("LimitCrossedDistance")));
        trip.setLimitCrossedTime(cursor.getString(cursor.getColumnIndex("LimitCrossedTime")));
        cursor.close();
        db.close();
        return trip;
    }
}
