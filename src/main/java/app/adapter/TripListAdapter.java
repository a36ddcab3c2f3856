/*
 * Binds a list of TripRecord objects to list rows. getView inflates item_trip for each position
 * and fills its name, distance and id text views from the record at that position. Tapping a row
 * opens Activity_Trip_Detail with the record's id and isNewEntry set to false. If the row is the
 * "No Records Found" placeholder, a short toast is shown instead.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleto.R;
import com.zalleto.design.Activity_Trip_Detail;
import app.model.TripRecord;

import java.util.ArrayList;

public class TripListAdapter extends ArrayAdapter {

    Context context;
    TextView titleView;
    TextView distanceView;
    TextView timeView;

    /**
     * This is the same list handed to the ArrayAdapter superclass. getView and the click listener
     * index into it by position and cast each item, so every item must be a TripRecord.
     */
    ArrayList trips;

    public TripListAdapter(Context context, int resourceId, final ArrayList trips) {
        super(context, resourceId, trips);
        this.context = context;
        this.trips = trips;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Each call inflates a new row instead of reusing convertView, so the three view fields
        // always point at the row just built.
        View view = layoutInflater.inflate(R.layout.item_trip, parent, false);

        titleView = view.findViewById(R.id.txtTripName);
        distanceView = view.findViewById(R.id.txtTripDistance);
        timeView = view.findViewById(R.id.txtTripTime);

        titleView.setText(((TripRecord) trips.get(position)).getName());
        distanceView.setText(((TripRecord) trips.get(position)).getDistance());
        // The int id is joined with an empty string so that setText receives text; an int alone
        // would select the overload that treats its argument as a resource id.
        timeView.setText(((TripRecord) trips.get(position)).getId() + "");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case and matches the placeholder name TripListReader adds
                // when the table is empty.
                if(!(((TripRecord) trips.get(position)).getName()).equalsIgnoreCase("No Records Found")) {
                    Intent intent = new Intent(context, Activity_Trip_Detail.class);
                    intent.putExtra("id", ((TripRecord) trips.get(position)).getId());
                    Log.i("adapterid", "onClick: "+ ((TripRecord) trips.get(position)).getId());
                    intent.putExtra("isNewEntry", false);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "There is nothing to display!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

}
