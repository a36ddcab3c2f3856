/*
 * Detail screen for one trip, in one of two modes chosen by the "isNewEntry" extra. A new trip is
 * shown from intent extras and saved with its name and today's date by passing the whole extras
 * bundle to TripWriter. An existing trip is loaded by its "id" extra through TripReader and can
 * only be renamed or deleted. The action button's label acts as the state: SAVE for a new trip,
 * then EDIT and Update for an existing one. An interstitial ad is requested on creation and shown
 * on back once loaded, alongside the banner requested through BaseActivity.
 */
package com.zalleto.design;

import com.zalleto.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.database.TripReader;
import app.database.TripWriter;
import base.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import model.Trip;

public class Activity_Trip_Detail extends BaseActivity {
    TextView dateText, distanceText, timeText, avgText, maxText, limitDistanceText, limitTimeText;
    EditText tripNameInput;
    Button actionButton, deleteButton;
    String unit = "km";
    DecimalFormat formatter = new DecimalFormat("###.##");
    LinearLayout crossedLimitLayout;
    /**
     * Set only for existing trips; for a new trip it stays 0, but the delete button is hidden and
     * Update can't be reached in that mode.
     */
    int tripId;
    SharedPreferences preferences;
    TripWriter tripDatabase;
    /**
     * Null until the asynchronous load succeeds, and set back to null on failure;
     * showInterstitialAd checks it.
     */
    public InterstitialAd mInterstitialAd;

    private void bindViews() {
        dateText = findViewById(R.id.trip_date);
        distanceText = findViewById(R.id.distance);
        timeText = findViewById(R.id.trip_time);
        avgText = findViewById(R.id.average);
        maxText = findViewById(R.id.max);
        limitDistanceText = findViewById(R.id.limitcrossed_distance);
        limitTimeText = findViewById(R.id.limitcrossed_time);
        tripNameInput = findViewById(R.id.input_trip_name);
        actionButton = findViewById(R.id.action);
        deleteButton = findViewById(R.id.delete);
        crossedLimitLayout = findViewById(R.id.crossed_limit_layout);
    }

    /**
     * Returns true only when a loaded ad was shown; false means no ad had arrived yet.
     */
    public boolean showInterstitialAd() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            return true;
        }

        return false;
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Returns at once. One of the callbacks later sets or clears mInterstitialAd, so an ad is
        // available only some time after onCreate.
        InterstitialAd.load(this, getResources().getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", loadAdError.toString());
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the screen closes whether or not an ad is shown.
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        loadBannerAd(R.string.ad_id_banner_trip_detail);
        setTitle("Trip Details");

        bindViews();
        loadInterstitialAd();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unit = preferences.getString("unit", "km");

        // The caller must supply extras, since they are read without a null check; the save
        // listener later captures and writes this same bundle.
        Bundle extras = getIntent().getExtras();
        tripDatabase = new TripWriter(this);

        final String tripDistance = extras.getString("TripDistance");
        final String tripTime = extras.getString("TripTime");
        String tripMax = extras.getString("TripMax");
        String tripAvg = extras.getString("TripAvg");
        // A missing flag defaults to 1, which shows the limit panel.
        int isCrossedLimit = extras.getInt("isCrossedLimit", 1);
        String limitCrossedTime = extras.getString("LimitCrossedTime");
        String limitCrossedDistance = extras.getString("LimitCrossedDistance");

        // Today's date as day-month-four-digit-year; this, not the trip's start, becomes the saved
        // trip date.
        String tripDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        boolean isNewTrip = extras.getBoolean("isNewEntry");

        // Put into extras so that saveTrip receives the date along with the other trip fields.
        extras.putString("TripDate", tripDate);

        if (isCrossedLimit == 1) {
            crossedLimitLayout.setVisibility(View.VISIBLE);
        } else {
            crossedLimitLayout.setVisibility(View.GONE);
        }

        // A missing "isNewEntry" reads as false and takes the existing-trip path, and a missing
        // "id" then loads id 0.
        if (isNewTrip) {
            actionButton.setText("SAVE");
            deleteButton.setVisibility(View.GONE);

            distanceText.setText(tripDistance);
            timeText.setText(tripTime);
            maxText.setText(tripMax);
            avgText.setText(tripAvg);
            dateText.setText(tripDate);
            limitDistanceText.setText(limitCrossedDistance);
            limitTimeText.setText(limitCrossedTime);

            tripNameInput.setEnabled(true);

        } else {
            actionButton.setText("EDIT");

            tripId = extras.getInt("id");

            TripReader databaseReader = new TripReader(this);
            Trip trip = databaseReader.loadTrip(tripId);

            // The stored flag replaces the visibility set above from extras.
            if (trip.getIsCrossedLimit() == 1) {
                crossedLimitLayout.setVisibility(View.VISIBLE);
            } else {
                crossedLimitLayout.setVisibility(View.GONE);
            }

            tripNameInput.setText(trip.getTripName());
            dateText.setText(trip.getTripDate());
            timeText.setText(trip.getTripTime() + "");
            distanceText.setText(trip.getTripDistance());
            avgText.setText(trip.getTripAvg());
            maxText.setText(trip.getTripMax());
            limitDistanceText.setText(trip.getLimitCrossedDistance() + "");
            limitTimeText.setText(trip.getLimitCrossedTime() + "");
        }

        // The label drives the flow and the comparisons ignore case, so "SAVE" matches "Save" and
        // "EDIT" matches "Edit". Edit enables the name box and relabels the button to Update;
        // Update saves the name and relabels it back to Edit.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;

                if (actionButton.getText().toString().equalsIgnoreCase("Save")) {

                    // Only an empty name is refused; a name made of spaces is accepted.
                    if (!tripNameInput.getText().toString().equalsIgnoreCase("")) {

                        extras.putString("TripName", tripNameInput.getText().toString());

                        // The full extras bundle is what gets written, now also holding TripName
                        // and TripDate.
                        tripDatabase.saveTrip(extras);

                        Toast.makeText(Activity_Trip_Detail.this, "Trip has been Saved!", Toast.LENGTH_SHORT)
                                .show();

                        // Returns to Activity_Main, finishing this screen when Main is below it in
                        // the stack.
                        intent = new Intent(Activity_Trip_Detail.this, Activity_Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {

                        Toast.makeText(Activity_Trip_Detail.this, "Please Enter Trip Name!",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (actionButton.getText().toString().equalsIgnoreCase("Edit")) {

                    tripNameInput.setEnabled(true);
                    actionButton.setText("Update");
                } else if (actionButton.getText().toString().equalsIgnoreCase("Update")) {

                    if (!tripNameInput.getText().toString().equalsIgnoreCase("")) {

                        // Only the name changes; every other field stays as stored.
                        tripDatabase.updateTripName(tripId, tripNameInput.getText().toString());
                        actionButton.setText("Edit");

                        Toast.makeText(Activity_Trip_Detail.this, "Trip has been Updated!", Toast.LENGTH_SHORT)
                                .show();

                        intent = new Intent(Activity_Trip_Detail.this, Activity_Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(Activity_Trip_Detail.this, "Please Enter Trip Name!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_Trip_Detail.this);
                alertDialog.setMessage("Are you sure to delete?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The trip is deleted and the screen simply closes, unlike save and
                        // update, which go to Activity_Main.
                        tripDatabase.deleteTrip(tripId);
                        finish();

                    }
                });

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });

                alertDialog.create().show();

            }
        });

    }
}
