/*
 * Robolectric checks the trip screens against a real trip database: Activity_Trip_Detail saving a
 * new trip from the extras the main screen sends, showing, renaming and deleting a stored one, and
 * Activity_Trips listing, searching and opening trips. The helpers either go through the screen
 * (newTrip, open) or write and read the database directly (store, stored), so each test can set up
 * trips without the UI. An empty database still lists one placeholder record named "No Records
 * Found", which the tests use to prove nothing was saved. The last test reads the "Ads" log lines
 * that the ad classes write instead of showing ads.
 */
package com.zalleto.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.database.TripListReader;
import app.database.TripReader;
import app.database.TripWriter;
import app.model.TripRecord;
import model.Trip;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /** The extras that the main screen's Stop and YES put for a new trip. */
    static Intent newTrip(int crossedLimit) {
        // The figures are preformatted strings stored as given; isNewEntry true is what makes the
        // detail screen editable for a first save.
        return new Intent(RuntimeEnvironment.getApplication(), Activity_Trip_Detail.class)
                .putExtra("TripDistance", "1.5 km").putExtra("TripTime", "00:02:00")
                .putExtra("TripMax", "50 km/hr").putExtra("TripAvg", "45 km/hr")
                .putExtra("isCrossedLimit", crossedLimit).putExtra("LimitCrossedTime", "0:0:7")
                .putExtra("LimitCrossedDistance", "0.1km").putExtra("isNewEntry", true);
    }

    /**
     * Writes straight through TripWriter, adding the name and date that the detail screen would
     * otherwise add itself.
     */
    static void store(String name, int crossedLimit) {
        Bundle trip = newTrip(crossedLimit).getExtras();
        trip.putString("TripName", name);
        trip.putString("TripDate", "01-02-2026");
        new TripWriter(RuntimeEnvironment.getApplication()).saveTrip(trip);
    }

    static Activity_Trip_Detail open(Intent intent) {
        Activity_Trip_Detail detail = Robolectric.buildActivity(Activity_Trip_Detail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Returns one placeholder row named "No Records Found" when no trip is stored, so get(0) never
     * fails here.
     */
    static ArrayList<TripRecord> stored() {
        return new TripListReader(RuntimeEnvironment.getApplication()).loadAllTrips();
    }

    @Test
    public void newTripIsSavedWithANameOnly() {
        // A new trip with crossedLimit 1 opens with the name editable, no delete button and the
        // limit-crossed row shown.
        Activity_Trip_Detail detail = open(newTrip(1));
        EditText name = detail.findViewById(R.id.input_trip_name);
        assertTrue(name.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.crossed_limit_layout).getVisibility());
        assertEquals("1.5 km", ((TextView) detail.findViewById(R.id.distance)).getText().toString());

        // An empty name only toasts; the list still holds the placeholder, so nothing was written.
        detail.findViewById(R.id.action).performClick();
        assertEquals("Please Enter Trip Name!", ShadowToast.getTextOfLatestToast());
        assertEquals("No Records Found", stored().get(0).getName());

        name.setText("Coast road");
        detail.findViewById(R.id.action).performClick();
        assertEquals("Trip has been Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_Main.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The saved date is today's in dd-MM-yyyy form, since the new-trip extras carry no date;
        // the other fields are the extras as sent.
        Trip trip = new TripReader(detail).loadTrip(stored().get(0).getId());
        assertEquals("Coast road", trip.getTripName());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), trip.getTripDate());
        assertEquals("45 km/hr", trip.getTripAvg());
        assertEquals(1, trip.getIsCrossedLimit());
        assertEquals("0.1km", trip.getLimitCrossedDistance());
        assertEquals("0:0:7", trip.getLimitCrossedTime());
    }

    @Test
    public void storedTripIsShownRenamedAndDeleted() {
        store("Hills", 0);
        int id = stored().get(0).getId();
        // A stored trip is opened by its id with isNewEntry false, so the screen loads every field
        // from the database.
        Activity_Trip_Detail detail = open(new Intent(RuntimeEnvironment.getApplication(), Activity_Trip_Detail.class)
                .putExtra("id", id).putExtra("isNewEntry", false));
        EditText name = detail.findViewById(R.id.input_trip_name);
        assertEquals("Hills", name.getText().toString());
        assertEquals("00:02:00", ((TextView) detail.findViewById(R.id.trip_time)).getText().toString());
        // crossedLimit 0 hides the limit-crossed row, and the name stays read-only until the first
        // action click.
        assertEquals(View.GONE, detail.findViewById(R.id.crossed_limit_layout).getVisibility());
        assertFalse(name.isEnabled());

        // On a stored trip the action button works in two steps: the first click unlocks the name,
        // the second saves the rename under the same id.
        detail.findViewById(R.id.action).performClick();
        assertTrue(name.isEnabled());
        name.setText("High hills");
        detail.findViewById(R.id.action).performClick();
        assertEquals("High hills", new TripReader(detail).loadTrip(id).getTripName());

        detail.findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete?", shadowOf(ask).getMessage().toString());
        // The negative button leaves the row in place; only the positive one deletes it and
        // finishes the screen.
        MainScreenTest.click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(id, stored().get(0).getId());
        MainScreenTest.click(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Records Found", stored().get(0).getName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tripsAreListedSearchedOpenedAndReloaded() {
        // The controller is kept so the test can pause and resume the same activity.
        ActivityController<Activity_Trips> controller = Robolectric.buildActivity(Activity_Trips.class).setup();
        Activity_Trips trips = controller.get();
        ListView list = trips.findViewById(R.id.trips_list);
        // With an empty database the list shows only the placeholder, and clicking it toasts
        // instead of opening a trip.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("There is nothing to display!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trips).getNextStartedActivity());

        controller.pause();
        store("Road to town", 0);
        store("Beach", 1);
        // Trips stored while paused appear after resume, so the list is reloaded from the database
        // in onResume; the list view is fetched again after that.
        controller.resume();
        list = trips.findViewById(R.id.trips_list);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) trips.findViewById(R.id.input_search)).setText("ROAD");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Road to town", ((TextView) row.findViewById(R.id.txtTripName)).getText().toString());
        assertEquals("1.5 km", ((TextView) row.findViewById(R.id.txtTripDistance)).getText().toString());
        row.performClick();
        // The row passes its trip id as the "id" extra, and loading that id gives the same trip
        // back.
        Intent open = shadowOf(trips).getNextStartedActivity();
        assertEquals(Activity_Trip_Detail.class.getName(), open.getComponent().getClassName());
        assertEquals("" + open.getIntExtra("id", 0), ((TextView) row.findViewById(R.id.txtTripTime)).getText().toString());
        assertEquals("Road to town", new TripReader(trips).loadTrip(open.getIntExtra("id", 0)).getTripName());
        ((EditText) trips.findViewById(R.id.input_search)).setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tripScreensLoadTheirAdsAndShowTheInterstitialOnBack() {
        store("Hills", 0);
        Activity_Trips trips = Robolectric.buildActivity(Activity_Trips.class).setup().get();
        // The looper idle inside open also delivers the interstitial load that Activity_Trips
        // posted, so both interstitials are loaded before the back presses.
        Activity_Trip_Detail detail = open(newTrip(0));
        trips.onBackPressed();
        detail.onBackPressed();
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("Ads").forEach(item -> log.append(item.msg).append('\n'));
        // Banners are logged in creation order when each screen is set up, then the interstitials
        // in back-press order, each naming the activity it covers.
        assertEquals("banner banner-trips on Activity_Trips\n"
                + "banner banner-trip-detail on Activity_Trip_Detail\n"
                + "interstitial interstitial shown over Activity_Trips\n"
                + "interstitial interstitial shown over Activity_Trip_Detail\n", log.toString());
    }
}
