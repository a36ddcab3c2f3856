/*
 * Lists every stored trip from TripListReader and filters the list as the user types part of a
 * name. The full list is kept in trips, and each keystroke builds a new TripListAdapter over
 * either a filtered copy or the full list. onResume reloads trips and re-sets the search text so
 * the current filter applies to fresh data. An interstitial ad is loaded on creation and shown
 * after back if it has arrived.
 */
package com.zalleto.design;

import com.zalleto.R;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.TripListAdapter;
import app.database.TripListReader;
import base.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import model.Trip;

public class Activity_Trips extends BaseActivity {
    TextView iconText;
    ListView tripsList;
    EditText searchInput;
    /**
     * Raw list of Trip objects; the filter casts each element back to Trip.
     */
    ArrayList trips;
    public InterstitialAd mInterstitialAd;

    private void bindViews() {
        iconText = findViewById(R.id.maximize_icon);
        tripsList = findViewById(R.id.trips_list);
        searchInput = findViewById(R.id.input_search);

        // The icon is a glyph from a font in the app's assets, so the text set below renders as an
        // icon only with this typeface.
        Typeface iconsfont = Typeface.createFromAsset(getAssets(), "MaterialFont.ttf");
        iconText.setTypeface(iconsfont);
        iconText.setText("\uF1C3");
    }

    public boolean showInterstitialAd() {

        // True only once the asynchronous load below has succeeded.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            return true;
        }

        return false;
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Returns at once; the callback later sets mInterstitialAd, or clears it on failure.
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
        // Closes the screen first, then shows an ad only if one has loaded.
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        loadBannerAd(R.string.ad_id_banner_trips);
        setTitle("Trips");

        bindViews();
        loadInterstitialAd();

        TripListReader triplistDatabase = new TripListReader(this);

        // Replaced again in onResume, so the watcher always filters the latest load.
        trips = triplistDatabase.loadAllTrips();

        TripListAdapter tripListAdapter = new TripListAdapter(this, R.layout.sample_triplist, trips);

        tripsList.setAdapter(tripListAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String searchValue = searchInput.getText().toString();

                ArrayList searchedtrips = new ArrayList();

                TripListAdapter listAdapter;

                // Filter trips by name, case-insensitive
                if (searchValue.length() > 0) {

                    // This is a substring test on lowercased text, so searching "run" keeps both
                    // "Morning Run" and "Rerun".
                    for (int j = 0; j < trips.size(); j++) {

                        if (((Trip) trips.get(j)).getTripName()
                                .toLowerCase()
                                .contains(searchValue.toLowerCase())) {
                            searchedtrips.add(trips.get(j));
                        }
                    }

                    listAdapter = new TripListAdapter(Activity_Trips.this, R.layout.sample_triplist, searchedtrips);

                } else {
                    // An empty box restores the full list.
                    listAdapter = new TripListAdapter(Activity_Trips.this, R.layout.sample_triplist, trips);
                }

                // A fresh adapter replaces the old one on every keystroke instead of the old one
                // being updated.
                tripsList.setAdapter(listAdapter);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void onResume() {
        // The list is reloaded on every resume so trips saved or deleted on other screens show up.
        // This also runs right after onCreate, so the first load happens twice. Setting the search
        // text again filters the reloaded list by it.
        TripListReader triplistDatabase = new TripListReader(this);
        trips = triplistDatabase.loadAllTrips();

        TripListAdapter tripListAdapter = new TripListAdapter(this, R.layout.sample_triplist, trips);

        tripsList.setAdapter(tripListAdapter);
        searchInput.setText(searchInput.getText());
        // Puts the cursor back at the end of the restored search text.
        searchInput.setSelection(searchInput.length());
        super.onResume();
    }
}
