/*
 * Drives Activity_Main under Robolectric with preferences, simulated GPS fixes and dialog clicks,
 * and checks what the screen shows, what it saves and what it starts. startTracking presses Start
 * and then opens the Activity_Main that Start launches, because that second copy is the one that
 * listens for GPS. fix sends fixes 2 s and one stride apart and idles the main looper so each fix
 * is handled before the next assertion. Expected numbers derive from stepKm, the exact length of
 * one STEP, and from one, which matches the screen's own number format.
 */
package com.zalleto.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // About 50 m along the equator: 2 s apart that is about 90 km/h.
    static final double STEP = 0.00045;
    Application app;
    Activity_Main main;
    ActivityController<Activity_Main> tracking;
    /**
     * Counts the fixes sent so far; fix n carries the time 1,000,000 ms + 2000 × n, plus late.
     */
    int fixes;
    /**
     * east accumulates longitude. A test can change stride between fixes to change speed: 4/3 STEP
     * per 2 s is about 120 km/h.
     */
    double east, stride = STEP;
    /**
     * Shifts the time of every later fix, which lets a test add 13 hours to a trip without
     * waiting.
     */
    long late;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Integer values go to putInt and everything else is cast to String, so another type throws
     * ClassCastException. commit writes synchronously, so the screen opened next reads the value.
     */
    void prefs(String key, Object value) {
        if (value instanceof Integer) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(key, (Integer) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    TextView text(int id) {
        return main.findViewById(id);
    }

    /** Opens the main screen, presses Start, and opens the screen that Start asks for. */
    void startTracking() {
        // Both location permissions are granted before the screen opens; without them, the screen
        // requests code 123 on open instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        text(R.id.btn_start_stop).performClick();
        // Start does not track in place: it launches Activity_Main again with
        // startReceivingLocation set, and the assertion guards that.
        Intent start = shadowOf(main).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("startReceivingLocation", false));
        // The controller is kept so a test can pause, stop and destroy the tracking screen later.
        tracking = Robolectric.buildActivity(Activity_Main.class, start).setup();
        main = tracking.get();
    }

    /** Sends the next GPS fix, stride further east and 2 s (plus late) after the last. */
    void fix(float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Latitude stays 0, so every step runs along the equator and all steps have the same
        // length.
        location.setLongitude(east += stride);
        location.setTime(1_000_000L + fixes * 2000L + late);
        // The same instant as setTime, in nanoseconds.
        location.setElapsedRealtimeNanos((1_000_000L + fixes * 2000L + late) * 1_000_000L);
        location.setAccuracy(accuracy);
        fixes++;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the screen's handling of the fix before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String one(double value) {
        // "###.#" keeps at most one decimal and drops a trailing zero, so 90.0 prints as 90.
        return new DecimalFormat("###.#").format(value);
    }

    static float stepKm() {
        float[] meters = new float[1];
        // Uses the platform's own distance so the expected values rest on the exact length of one
        // STEP rather than the approximate 50 m.
        Location.distanceBetween(0, 0, 0, STEP, meters);
        return meters[0] / 1000;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog latestAlert() {
        // ProgressDialog is a subclass of AlertDialog, so this returns the waiting dialog too
        // while it is the latest one; the limit test waits until it is replaced.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void openAppliesPreferencesAndAsksForPermission() {
        prefs("color", "red");
        prefs("background", "colored");
        prefs("unit", "mile");
        prefs("speedometertype", "digital");
        prefs("digitalfontsize", 70);
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();

        // The red colour with a colored background paints the frame red and the speed digits
        // black.
        assertEquals(app.getColor(R.color.red), ((ColorDrawable) main.findViewById(R.id.frameLayout).getBackground()).getColor());
        assertEquals(app.getColor(R.color.black), text(R.id.tv_currentspeed).getCurrentTextColor());
        // The mile unit changes the speed and distance labels and the dial drawable.
        assertEquals("mile/hr", text(R.id.tv_label).getText().toString());
        assertEquals("mile", text(R.id.tv_dist_unit).getText().toString());
        assertEquals(R.drawable.dial_mile, shadowOf(((ImageView) main.findViewById(R.id.view_needle)).getDrawable()).getCreatedFromResId());
        // The font size preference is in sp: dividing the pixel size by scaledDensity gives 70
        // back.
        assertEquals(70f, text(R.id.tv_currentspeed).getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(View.GONE, main.findViewById(R.id.digital_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.analog_layout).getVisibility());
        // Without granted permissions, opening the screen asks for them with request code 123, the
        // code that the permission test feeds back.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(5, ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbarid)).getMenu().size());
    }

    @Test
    public void defaultsShowTheDialWithTheDigitalSpeedOnADarkBackground() {
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(app.getColor(R.color.black), ((ColorDrawable) main.findViewById(R.id.frameLayout).getBackground()).getColor());
        assertEquals(app.getColor(R.color.yellow), text(R.id.tv_currentspeed).getCurrentTextColor());
        assertEquals(R.drawable.dial_km, shadowOf(((ImageView) main.findViewById(R.id.view_needle)).getDrawable()).getCreatedFromResId());
        // These defaults show the opposite layout visibilities from the digital setting above.
        assertEquals(View.GONE, main.findViewById(R.id.analog_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_digital_speed).getVisibility());
    }

    @Test
    public void startShowsSpeedFromTheSeventhFix() {
        startTracking();
        // Start registers exactly one GPS listener; the count drops to 0 after destroy below.
        assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // The waiting dialog is up as soon as tracking starts, before any fix arrives.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Waiting for Location", shadowOf(waiting).getMessage().toString());
        // Six accurate fixes keep the dialog up while the button already reads Stop; the seventh
        // fix dismisses it and shows the first speed.
        for (int i = 0; i < 6; i++) {
            fix(5);
        }
        assertTrue(waiting.isShowing());
        assertEquals("Stop", text(R.id.btn_start_stop).getText().toString());
        fix(5);
        assertFalse(waiting.isShowing());
        // One step every 2 s is stepKm × 3600 / 2 = stepKm × 1800 km/h, about 0.05 × 1800 ≈ 90.
        int speed = Math.round(stepKm() * 1800);
        assertEquals("" + speed, text(R.id.tv_currentspeed).getText().toString());
        // Time and distance run from the sixth fix: at the seventh they show 2 s, and at the
        // eighth 4 s and two steps. The average still reads 0 at the seventh.
        assertEquals("00:00:02", text(R.id.tv_time).getText().toString());
        assertEquals("0", text(R.id.tv_avgspeed).getText().toString());
        fix(5);
        assertEquals("00:00:04", text(R.id.tv_time).getText().toString());
        assertEquals(one(stepKm() * 2), text(R.id.tv_distance).getText().toString());
        // The average is two steps over 4 s, the same stepKm × 1800 as the speed at each fix.
        assertEquals(one(stepKm() * 1800), text(R.id.tv_avgspeed).getText().toString());
        assertEquals(one(stepKm() * 1800), text(R.id.tv_maxspeed).getText().toString());
        // The default limit is 100 km/h: 90 km/h passes, 120 km/h beeps.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        // Speed becomes 4/3 × 1800 = 2400 × stepKm, and the first fix over the limit plays one
        // tone.
        stride = STEP * 4 / 3;
        fix(5);
        assertEquals("" + Math.round(stepKm() * 2400), text(R.id.tv_currentspeed).getText().toString());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // Leaving the screen stops its GPS updates and the beep queued for it.
        tracking.pause().stop().destroy();
        assertEquals(0, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Six seconds of idle time would run any delayed beep; the count staying at 1 shows that
        // it was dropped with the screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void inaccurateFixesAreSkippedButMeasuredFrom() {
        startTracking();
        for (int i = 0; i < 6; i++) {
            fix(5);
        }
        // A fix with accuracy 21 keeps the screen waiting, and a fix with accuracy 20 is accepted.
        fix(21);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fix(20);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The time reads 2 s, not the 4 s since the sixth fix, so the skipped 21 m fix still
        // became the point that the clock runs from.
        assertEquals("00:00:02", text(R.id.tv_time).getText().toString());
    }

    @Test
    public void overTheLimitBeepsWarnsAndSavesTheLimitData() throws Exception {
        // With the knot unit, about 90 km/h converts to a speed above the limit of 40.
        prefs("unit", "knot");
        prefs("speedlimit", 40);
        startTracking();
        for (int i = 0; i < 8; i++) {
            fix(5);
        }
        // The warning is not there right after the fixes. The test therefore polls real time and
        // the looper up to 50 × 20 ms, about 1 s, until the latest dialog is no longer the waiting
        // ProgressDialog.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog warning = latestAlert();
        assertEquals("Speed Limit Exceed!", shadowOf(warning).getMessage().toString());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        click(warning, AlertDialog.BUTTON_POSITIVE);
        // After OK, six seconds of idling play no second tone.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // The counter is in seconds: 2 s over the limit plus 13 × 3600 = 46,802 s, which is saved
        // as "13:0:2". The fields are not zero-padded here, unlike TripTime.
        main.limitCrossCount += 13 * 3600;
        text(R.id.btn_start_stop).performClick();
        // Stop asks whether to save the trip; OK starts the trip screen with the limit extras.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(1, trip.getIntExtra("isCrossedLimit", 0));
        assertEquals("13:0:2", trip.getStringExtra("LimitCrossedTime"));
        // The distance over the limit is two steps, printed with up to two decimals and "knot"
        // appended without a space.
        assertEquals(new DecimalFormat("###.##").format(stepKm() * 2 * 0.539956803455724) + "knot",
                trip.getStringExtra("LimitCrossedDistance"));
    }

    @Test
    public void stopOffersToSaveTheTripInTheChosenUnit() {
        prefs("unit", "mile");
        startTracking();
        for (int i = 0; i < 9; i++) {
            fix(5);
        }
        String speed = text(R.id.tv_currentspeed).getText().toString();
        // The mile speed is the km/h figure × 0.621371, rounded to a whole number.
        assertEquals("" + Math.round(stepKm() * 1800 * 0.621371), speed);
        // Pushes the tenth fix 13 hours later, so the trip time gains 13 hours.
        late = 13 * 3600_000L;
        fix(5);
        text(R.id.btn_start_stop).performClick();
        AlertDialog ask = latestAlert();
        assertEquals("Do you want to save the Trip?", shadowOf(ask).getMessage().toString());
        // The button already reads Start while the save question is open.
        assertEquals("Start", text(R.id.btn_start_stop).getText().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        // Declining starts nothing; the test then answers the same dialog object with OK.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(ask, AlertDialog.BUTTON_POSITIVE);
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Trip_Detail.class.getName(), trip.getComponent().getClassName());
        assertTrue(trip.getBooleanExtra("isNewEntry", false));
        // 13 h plus 8 s, which is four 2 s steps from the sixth fix.
        assertEquals("13:00:08", trip.getStringExtra("TripTime"));
        // Four steps; here the unit follows the number after a space.
        assertEquals(one(stepKm() * 4 * 0.621371) + " mile", trip.getStringExtra("TripDistance"));
        // Max and average stay at the per-step speed although the trip lasted 13 h, so neither is
        // total distance over total time.
        assertEquals(one(stepKm() * 1800 * 0.621371) + " mile/hr", trip.getStringExtra("TripMax"));
        assertEquals(one(stepKm() * 1800 * 0.621371) + " mile/hr", trip.getStringExtra("TripAvg"));
        // The default value 1 makes a missing extra fail this check: no fix crossed the default
        // limit.
        assertEquals(0, trip.getIntExtra("isCrossedLimit", 1));
    }

    @Test
    public void resetAsksThenRestartsTheScreen() {
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        text(R.id.btn_reset).performClick();
        assertEquals("Are you sure to RESET ?", shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Reset finishes this screen and starts a fresh Activity_Main flagged isReset.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isReset", false));
    }

    @Test
    public void menuOpensScreensMirrorsAndTurns() {
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.mx_tripsmenu);
        assertEquals(Activity_Trips.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.mx_settings);
        assertEquals(Activity_Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.mx_developer);
        Intent developer = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Developer.class.getName(), developer.getComponent().getClassName());
        // The developer intent is built into a real screen to check its title.
        Activity_Developer screen = Robolectric.buildActivity(Activity_Developer.class, developer).setup().get();
        assertEquals("Developer", screen.getTitle().toString());

        View speedometer = main.findViewById(R.id.speedometerLayout);
        shadowOf(main).clickMenuItem(R.id.mx_rotateviewmenu);
        // Rotate mirrors the speedometer vertically: scaleY becomes -1, and a second click
        // restores 1.
        assertEquals(-1f, speedometer.getScaleY(), 0);
        shadowOf(main).clickMenuItem(R.id.mx_rotateviewmenu);
        assertEquals(1f, speedometer.getScaleY(), 0);

        shadowOf(main).clickMenuItem(R.id.mx_portraitlandscape);
        // The orientation change asks first; OK requests landscape.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void locationOffAsksToEnableItAndBackOnWaitsAgain() {
        startTracking();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the global switch and the GPS provider are turned off, and idling delivers the
        // change to the screen.
        shadowOf(locationManager).setLocationEnabled(false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog enable = latestAlert();
        assertEquals("Please Enable Location", shadowOf(enable).getMessage().toString());
        // Losing location stops tracking, so the button returns to Start.
        assertEquals("Start", text(R.id.btn_start_stop).getText().toString());
        click(enable, AlertDialog.BUTTON_POSITIVE);
        // OK opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turning location back on and idling 1 s brings back a showing waiting dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(locationManager).setLocationEnabled(false);
        // onStatusChanged is called directly. With location off, it builds a new warning dialog
        // rather than showing the first one again.
        main.onStatusChanged(LocationManager.GPS_PROVIDER, 0, null);
        assertEquals("Please Enable Location", shadowOf(latestAlert()).getMessage().toString());
        assertTrue(latestAlert() != enable && latestAlert().isShowing());
    }

    @Test
    public void permissionAnswerToastsAndBackTwiceLeaves() {
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        main.onRequestPermissionsResult(123, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The expected text contains two spaces, matching the screen's toast exactly.
        assertEquals("Location Permission  Granted", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(123, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission Not Granted", ShadowToast.getTextOfLatestToast());

        // The first back press only shows a snackbar. After 3 s that press has expired, so the
        // next press counts as a first press again and only the one after finishes the screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press Back Again to Exit", ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void needleAngleFollowsTheUnitAndStopsAt180() {
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The angle scales linearly with speed up to 180°: in km, 120 gives 90°, so 240 reaches
        // full scale and 300 is held at 180.
        main.rotatePin(120);
        assertEquals(90f, main.currentAngle, 0.001);
        main.rotatePin(300);
        assertEquals(180f, main.currentAngle, 0.001);
        // In mile, 60 gives 90°, so full scale is 120. In knot, 121 already reaches 180.
        main.unit = "mile";
        main.rotatePin(60);
        assertEquals(90f, main.currentAngle, 0.001);
        main.unit = "knot";
        main.rotatePin(121);
        assertEquals(180f, main.currentAngle, 0.001);
    }
}
