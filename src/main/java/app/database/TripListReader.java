package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.TripRecord;
import app.sqlite.DatabaseHelper;

import java.util.ArrayList;

/**
    This class is used to read all data present on the database
*/

public class TripListReader extends DatabaseHelper {

    public TripListReader(Context context) {
        super(context, "speeddb.db", null, 1);
    }

    /**
     * Fills only the id, name, distance and date of each record. Other fields are left unset.
     */
    public ArrayList loadAllTrips(){
        ArrayList trips =  new ArrayList<TripRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM MST_TripRecords";
        Cursor cursor = db.rawQuery(query, null);
        try {
            // On an empty table moveToFirst returns false and the first read throws, which leads
            // to the catch below.
            cursor.moveToFirst();
            do {
                TripRecord trip = new TripRecord();
                trip.setId(cursor.getInt(cursor.getColumnIndex("id")));
                trip.setName(cursor.getString(cursor.getColumnIndex("TripName")));
                trip.setDistance(cursor.getString(cursor.getColumnIndex("TripDistance")));
                trip.setDate(cursor.getString(cursor.getColumnIndex("TripDate")));
                trips.add(trip);
            } while (cursor.moveToNext());
        }catch (Exception e){
            // An empty table ends up here and yields a single placeholder entry
            TripRecord trip = new TripRecord();
            // Must equal the name TripListAdapter checks, which it compares ignoring case.
            trip.setName("No Records Found");
            trip.setId(0);
            trip.setDate("");
            trips.add(trip);
        }
        cursor.close();
        db.close();
        return trips;
    }
}
