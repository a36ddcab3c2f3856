/*
 * Runs a GPS speedometer screen: it turns successive location readings into current, average and
 * maximum speed, trip distance and elapsed time, and shows them as text and as a rotating needle.
 * It also alerts when a configured speed limit is reached. Settings come from default shared
 * preferences in onCreate, and a trip starts when Start relaunches the screen with an extra that
 * makes onCreate register for GPS updates. Each accepted reading flows from onLocationChanged
 * through updateSpeedFromLocation, which accumulates distance and seconds in fields, to
 * updateDisplay, which converts units, updates history, maximum and limit counters and redraws.
 * Stop offers to pass the shown totals to a trip detail screen.
 */
package com.zalleto.design;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalleto.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import base.BaseActivity;

/**
 * Acts as its own LocationListener, so it is the listener passed to requestLocationUpdates and
 * removeUpdates; all trip totals live in its fields and start at zero with each new instance.
 */
public class Activity_Main extends BaseActivity implements LocationListener {
    // Converts meters travelled over milliseconds into km/h
    private float calculateSpeed(float distanceMeters, float intervalMillis) {
        // The expression reduces to 3600 * meters / milliseconds; for example 10 m over 1000 ms
        // gives 3600 * 10 / 1000 = 36 km/h. A zero distance leaves the speed at 0.
        float speed = 0;

        if (distanceMeters > 0) {
            speed = (1000 * 3600 * distanceMeters) / (intervalMillis * 1000);
        }
        return speed;
    }

    /**
     * Measures from lastLocation, so callers must have set it; adds the step to totalDistance in
     * kilometres and its whole seconds to elapsedSeconds, then returns the step's speed in km/h.
     */
    private float updateSpeedFromLocation(Location location) {
        float distanceInMeters = location.distanceTo(lastLocation);
        totalDistance += (distanceInMeters / 1000);

        // Uses the readings' own timestamps. The long division drops the fraction before it is
        // added, so a 2500 ms step adds 2 seconds to elapsedSeconds.
        long timeIntervalInMillsec = location.getTime() - lastLocation.getTime();
        elapsedSeconds += timeIntervalInMillsec / 1000;

        float newSpeed = 0;
        // elapsedSeconds is the running total, so once one second has been counted every later
        // step gets a speed even when its own interval is under a second; before that the speed
        // stays 0.
        if (elapsedSeconds > 0) {
            Log.i("Ac_Main", "getSpeed: " + calculateSpeed(distanceInMeters, timeIntervalInMillsec));
            newSpeed = calculateSpeed(distanceInMeters, timeIntervalInMillsec);
        }
        return newSpeed;
    }

    /**
     * Reads the system location mode; a missing setting leaves the mode at 0, the value of
     * LOCATION_MODE_OFF, so location is then reported as off. The provider callbacks use this to
     * decide whether to prompt for settings.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Last formatted hh:mm:ss timer text, reused as the trip time when saving.
     */
    String elapsedTime = "";
    /**
     * Indeterminate wait dialog created by startLocationUpdates; it is dismissed by the first
     * displayed reading or when the provider is disabled.
     */
    ProgressDialog waitingDialog;
    /**
     * Previous reading, the start point for each distance and interval; it is replaced on every
     * update, including ones too inaccurate to display.
     */
    Location lastLocation = null;

    SharedPreferences preferences;

    /**
     * Highest displayed speed so far, already in the selected unit and including the speedDiff
     * adjustment.
     */
    Float maxSpeed = 0.0f;
    /**
     * Whole seconds of counted travel, summed step by step in updateSpeedFromLocation.
     */
    Float elapsedSeconds = 0.0f;
    /**
     * Trip distance in kilometres; converted only for display.
     */
    Float totalDistance = 0.0f;
    /**
     * Number of displayed readings at or over the limit; when saving it is formatted as if each
     * were one second.
     */
    Float limitCrossCount = 0.0f;
    /**
     * Kilometres travelled during over-limit readings.
     */
    Float distanceOverLimit = 0.0f;

    /**
     * Static, so the reference outlives the instance; each bindViews reassigns it.
     */
    public static Button resetButton;
    Button startStopButton;

    TextView mainSpeedText;
    TextView avgSpeedText;
    TextView maxSpeedText;
    TextView timeText;
    TextView distanceText;
    TextView labelText;

    TextView unitLabel;

    TextView digitalSpeedText;
    TextView avgUnitText;
    TextView maxUnitText;
    TextView distanceUnitText;

    ImageView dialImage;
    ImageView needleImage;

    LinearLayout digitalLayout;
    LinearLayout analogLayout;
    FrameLayout frameLayout;
    LinearLayout speedometerLayout;
    FrameLayout backgroundLayout;
    /**
     * Layout mode from preferences; "analog", "digital" and "analogdigital" are the values
     * compared.
     */
    String speedometerType;

    Typeface digitalTypeface;
    /**
     * Base text size from preferences; applyTextSizes derives the smaller sizes from it.
     */
    int digitalFontSize;

    /**
     * Percentage added to each displayed speed, from preferences; 0 leaves speeds unchanged.
     */
    int speedDiff;

    /**
     * Requests both permissions together when either is missing; request code 123 is the one
     * handled in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
    }

    private void applyDigitalTypeface() {
        // Loads the font from the app's assets; the unit labels keep their default font.
        digitalTypeface = Typeface.createFromAsset(getAssets(), "digital.ttf");
        mainSpeedText.setTypeface(digitalTypeface);
        avgSpeedText.setTypeface(digitalTypeface);
        maxSpeedText.setTypeface(digitalTypeface);
        distanceText.setTypeface(digitalTypeface);
        timeText.setTypeface(digitalTypeface);
        digitalSpeedText.setTypeface(digitalTypeface);
    }

    private Float computeAverage(ArrayList list) {
        Float sum = 0.0f;

        // The cast unboxes each stored Float; a non-Float element would throw ClassCastException.
        for (int i = 0; i < list.size(); i++)
            sum += (float) list.get(i);

        // An empty list averages to 0. The elements are boxed Float values appended in
        // updateDisplay.
        return list.isEmpty() ? 0.0f : sum / list.size();

    }

    /**
     * Must run first in onCreate, since it loads preferences and every view reference that the
     * theme, font, label and size methods use. backgroundLayout and frameLayout both point at the
     * same view.
     */
    private void bindViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        mainSpeedText = findViewById(R.id.tv_currentspeed);
        avgSpeedText = findViewById(R.id.tv_avgspeed);
        maxSpeedText = findViewById(R.id.tv_maxspeed);
        distanceText = findViewById(R.id.tv_distance);
        timeText = findViewById(R.id.tv_time);
        unitLabel = findViewById(R.id.tv_label);

        avgUnitText = findViewById(R.id.tv_avg_unit);
        maxUnitText = findViewById(R.id.tv_max_unit);
        distanceUnitText = findViewById(R.id.tv_dist_unit);
        labelText = findViewById(R.id.tv_label_time);

        digitalSpeedText = findViewById(R.id.tv_digital_speed);

        backgroundLayout = findViewById(R.id.frameLayout);
        startStopButton = findViewById(R.id.btn_start_stop);
        resetButton = findViewById(R.id.btn_reset);

        dialImage = findViewById(R.id.view_needle);

        needleImage = findViewById(R.id.imageViewNeedle);
        digitalLayout = findViewById(R.id.digital_layout);
        analogLayout = findViewById(R.id.analog_layout);

        frameLayout = findViewById(R.id.frameLayout);
        speedometerLayout = findViewById(R.id.speedometerLayout);
    }

    /**
     * Display values in the selected unit, kept between readings; currentSpeed is also what the
     * limit check compares.
     */
    float currentSpeed = 0;
    float averageSpeed = 0;
    float maxSpeedValue = 0;
    float distanceValue = 0;

    /**
     * Converts a km/h speed, or a kilometre distance, to the selected unit: 100 becomes 62.1371
     * miles or about 54.0 knots. Any other unit string returns the value unchanged. Requires unit
     * to be set in onCreate.
     */
    private float convertSpeed(float speed)
    {
        if (unit.equalsIgnoreCase("km")) {
            return speed;
        } else if (unit.equalsIgnoreCase("mile")) {
            return (float) (speed * 0.621371);
        } else if (unit.equalsIgnoreCase("knot")) {
            return (float) (speed * 0.539956803455724);
        }
        return speed;
    }

    /**
     * Count of readings received; the first six only fill lastLocation.
     */
    int updateCount = 0;
    /**
     * Starts from the beepsound preference; pressing STOP Beeping clears it, which ends the alert
     * branch for the rest of the instance.
     */
    boolean beepEnabled = true;
    /**
     * Set at the first limit crossing; it gates the immediate tone and makes Stop include
     * over-limit data in the saved trip.
     */
    boolean limitCrossed = false;
    /**
     * Rebuilt on each over-limit reading; the posted show call displays whichever dialog this
     * field holds when it runs.
     */
    AlertDialog speedLimitDialog;
    /**
     * True for two seconds after a first back press.
     */
    boolean backPressedOnce = false;

    /**
     * Called only after updateSpeedFromLocation has accumulated this step, with its km/h speed. It
     * formats the timer, converts the speed, records it, redraws text and needle, then raises the
     * running maximum and checks the speed limit.
     */
    private void updateDisplay(Location location, float speedfromlocation) {
        // "###.#" gives one decimal for average, maximum and distance, "###" rounds the current
        // speed to a whole number, and "00" pads the timer fields.
        DecimalFormat decimalFormat = new DecimalFormat("###.#");
        DecimalFormat decimalFormatWhole = new DecimalFormat("###");
        DecimalFormat decimalFormatTwoDigits = new DecimalFormat("00");

        // The first displayed reading ends the wait started in startLocationUpdates.
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            Toast.makeText(this, "Location Fetched! Speed-O-Meter Running", Toast.LENGTH_SHORT).show();
        }

        // The same step distance updateSpeedFromLocation used, kept in metres for the over-limit
        // distance.
        float finalDistance = location.distanceTo(lastLocation);

        Calendar calendar = Calendar.getInstance();
        // GMT keeps the Calendar from adding the local offset, so the millisecond count reads
        // directly as hours, minutes and seconds; 3725 s shows 01:02:05. updateSpeedFromLocation
        // has already added this fix's seconds, and its distance to totalDistance.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        calendar.setTimeInMillis(elapsedSeconds.longValue() * 1000);
        elapsedTime = decimalFormatTwoDigits.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + decimalFormatTwoDigits.format(calendar.get(Calendar.MINUTE)) + ":" + decimalFormatTwoDigits.format(calendar.get(Calendar.SECOND));
        timeText.setText("" + elapsedTime);

        if (speedfromlocation >= 0) {
            currentSpeed = convertSpeed(speedfromlocation);
            // The average is taken before the current speed is added, so it covers earlier
            // readings only.
            Float averageSpeedvalue = computeAverage(speedHistory).floatValue();
            // Adds speedDiff percent on top: 50 km/h with speedDiff 10 becomes 50 + 5 = 55.
            currentSpeed = currentSpeed + adjustSpeedForDiff(speedfromlocation).floatValue();
            // speedHistory and maxSpeed already hold speeds in the selected unit.
            averageSpeed = averageSpeedvalue;
            // Only positive speeds enter speedHistory, so readings while stopped don't lower the
            // average.
            if (currentSpeed > 0) {
                speedHistory.add(currentSpeed);
            }
            distanceValue = convertSpeed(totalDistance);
            // maxSpeed is raised only below, so the shown maximum reflects readings up to the
            // previous update.
            maxSpeedValue = maxSpeed;

            // All three branches write the same text; an unrecognised unit leaves the labels as
            // they were.
            if (unit.equalsIgnoreCase("km")) {
                unitLabel.setText(unit + "/hr");
                maxUnitText.setText(unit + "/hr");
                avgUnitText.setText(unit + "/hr");
                distanceUnitText.setText(unit + "");
            } else if (unit.equalsIgnoreCase("mile")) {
                unitLabel.setText(unit + "/hr");
                maxUnitText.setText(unit + "/hr");
                avgUnitText.setText(unit + "/hr");
                distanceUnitText.setText(unit + "");
            } else if (unit.equalsIgnoreCase("knot")) {
                unitLabel.setText(unit + "/hr");
                maxUnitText.setText(unit + "/hr");
                avgUnitText.setText(unit + "/hr");
                distanceUnitText.setText(unit + "");
            }

            // Only the analog modes move the needle and fill the speed text beside it.
            if (speedometerType.equalsIgnoreCase("analog") || speedometerType.equalsIgnoreCase("analogdigital")) {
                rotatePin(currentSpeed);
                digitalSpeedText.setText("" + decimalFormatWhole.format(currentSpeed));
            }
            mainSpeedText.setText("" + decimalFormatWhole.format(currentSpeed));
            avgSpeedText.setText("" + decimalFormat.format(averageSpeed));
            maxSpeedText.setText("" + decimalFormat.format(maxSpeedValue));
            distanceText.setText("" + decimalFormat.format(distanceValue));
        }
        // Compares in the selected unit, with the speedDiff adjustment applied.
        if (currentSpeed > maxSpeed) {
            maxSpeed = currentSpeed;
        }

        // Speed limit alert handling
        if ((currentSpeed >= speedLimit) && beepEnabled) {
            // speedLimit is compared against the converted, adjusted speed, so a limit of 100
            // means 100 of the selected unit. Every reading at or over it counts once and adds its
            // step distance in kilometres.
            limitCrossCount = limitCrossCount + 1;
            distanceOverLimit += finalDistance / 1000;
            // A new dialog is built for every over-limit reading, but it is shown only when none
            // is marked as showing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Speed Limit Exceed!");
            // Stopping the beeps also clears beepEnabled, which turns off this whole branch,
            // counters included, until a new instance starts.
            builder.setPositiveButton("STOP Beeping", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    toneGenerator.stopTone();
                    beepEnabled = false;
                }
            });
            // Cancel clears dialogShown so a later over-limit reading may show a new dialog.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogShown = false;
                }
            });
            speedLimitDialog = builder.create();

            if (!dialogShown) {
                // The Handler is created here on the main thread, so the Runnable posted from the
                // worker thread runs there and may show the dialog; isFinishing keeps it from
                // appearing on a closing screen.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (!isFinishing()){
                                        speedLimitDialog.show();
                                        dialogShown = true;
                                    }

                                }
                            });
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }

            // The immediate tone sounds only at the first crossing; limitCrossed is never cleared
            // within the instance.
            if (!limitCrossed && beepEnabled) {
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
                limitCrossed = true;
            }

            // Every over-limit reading also queues one 200 ms tone five seconds later, skipped if
            // beeping was turned off meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (beepEnabled) {
                        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Limit in the selected unit, default 100.
     */
    int speedLimit;
    /**
     * True when the launching intent asked to start tracking.
     */
    boolean receivingLocation = false;
    /**
     * Selected unit string; "km", "mile" and "knot" are matched, ignoring case.
     */
    String unit;
    LocationManager locationManager;

    /**
     * Reads preferences directly because it runs in onCreate before unit and speedometerType are
     * loaded. An unknown color name falls back to white.
     */
    public void applyColorTheme() {
        String themetype = preferences.getString("color", "yellow");
        String backgroundcolor = preferences.getString("background", "dark");

        int foregroundColor;
        switch (themetype) {
            case "orange":
                foregroundColor = R.color.orange;
                break;
            case "silver":
                foregroundColor = R.color.silver;
                break;
            case "yellow":
                foregroundColor = R.color.yellow;
                break;
            case "red":
                foregroundColor = R.color.red;
                break;
            case "blue":
                foregroundColor = R.color.blue;
                break;
            case "cyan":
                foregroundColor = R.color.cyan;
                break;
            case "pink":
                foregroundColor = R.color.pink;
                break;
            case "green":
                foregroundColor = R.color.green;
                break;
            case "light_yellow":
                foregroundColor = R.color.light_yellow;
                break;
            default:
                foregroundColor = R.color.white;
                break;
        }
        // Dark mode gives a black background with text in the theme color; otherwise the theme
        // color becomes the background, with white text in analogdigital mode and black text in
        // the others.
        if (backgroundcolor.equalsIgnoreCase("dark")) {
            applyColors(R.color.black, foregroundColor);
        } else if (preferences.getString("speedometertype", "analogdigital").equalsIgnoreCase("analogdigital")) {
            applyColors(foregroundColor, R.color.white);
        } else {
            applyColors(foregroundColor, R.color.black);
        }
    }

    /**
     * Returns speedDiff percent of a km/h value in the selected unit: 80 km/h in miles with
     * speedDiff 5 gives 80 × 0.621371 × 5 / 100 ≈ 2.49.
     */
    public Double adjustSpeedForDiff(double value) {
        if (unit.equalsIgnoreCase("km")) {
            value *= speedDiff;
        } else if (unit.equalsIgnoreCase("mile")) {
            value = value * 0.621371;
            value *= speedDiff;
        } else if (unit.equalsIgnoreCase("knot")) {
            value = value * 0.539956803455724;
            value *= speedDiff;
        }
        return value / 100;
    }

    /**
     * Reads the unit preference itself since it runs before the unit field is set; updateDisplay
     * writes the same labels on each reading.
     */
    public void updateUnitLabels() {
        String unitType = preferences.getString("unit", "km");
        if (unitType.equalsIgnoreCase("km")) {
            unitLabel.setText(unitType + "/hr");
            maxUnitText.setText(unitType + "/hr");
            avgUnitText.setText(unitType + "/hr");
            distanceUnitText.setText(unitType + "");
        } else if (unitType.equalsIgnoreCase("mile")) {
            unitLabel.setText(unitType + "/hr");
            maxUnitText.setText(unitType + "/hr");
            avgUnitText.setText(unitType + "/hr");
            distanceUnitText.setText(unitType + "");
        } else if (unitType.equalsIgnoreCase("knot")) {
            unitLabel.setText(unitType + "/hr");
            maxUnitText.setText(unitType + "/hr");
            avgUnitText.setText(unitType + "/hr");
            distanceUnitText.setText(unitType + "");
        }
    }

    float initialAngle = 0f;
    /**
     * Needle angle left by the previous rotatePin call, the start of the next animation.
     */
    float currentAngle = 0f;
    float initialValue = 10f;


    /**
     * Maps speed onto a half turn: 0–240 km/h or 0–120 miles or knots span 0–180 degrees, and
     * faster speeds stay at 180. For example 60 km/h gives 45 degrees and 90 miles gives 135. An
     * unmatched unit sends the needle to 0.
     */
    public void rotatePin(float currentSpeed) {
        float rotationAngle = 0;

        if (unit.equalsIgnoreCase("km")) {
            if (currentSpeed > 240) {
                rotationAngle = 180;
            } else {
                rotationAngle = currentSpeed * 180 / 240;
            }
        } else if (unit.equalsIgnoreCase("mile")) {
            if (currentSpeed > 120) {
                rotationAngle = 180;
            } else {
                rotationAngle = currentSpeed * 180 / 120;
            }
        } else if (unit.equalsIgnoreCase("knot")) {
            if (currentSpeed > 120) {
                rotationAngle = 180;
            } else {
                rotationAngle = currentSpeed * 180 / 120;
            }
        }

        // Animates from the previous angle around the needle's pivot over one second; setFillAfter
        // holds the end angle, which otherwise would revert when the animation ends.
        RotateAnimation animation = new RotateAnimation(currentAngle, rotationAngle, needleImage.getPivotX(), needleImage.getPivotY());
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        needleImage.setAnimation(animation);

        // Saved so the next call starts where this one ended; Stop calls this with 0 to bring the
        // needle back.
        currentAngle = rotationAngle;
        Log.i("Ac_Main", "rotateThePin: speed: " + currentSpeed);
    }

    /**
     * Takes color resource ids, not color values; each is resolved through getResources. The
     * status bar gets the background color too.
     */
    public void applyColors(int colorBG, int colorfg) {
        backgroundLayout.setBackgroundColor(getResources().getColor(colorBG));

        mainSpeedText.setTextColor(getResources().getColor(colorfg));
        avgSpeedText.setTextColor(getResources().getColor(colorfg));
        maxSpeedText.setTextColor(getResources().getColor(colorfg));
        distanceText.setTextColor(getResources().getColor(colorfg));
        timeText.setTextColor(getResources().getColor(colorfg));
        digitalSpeedText.setTextColor(getResources().getColor(colorfg));

        unitLabel.setTextColor(getResources().getColor(colorfg));
        avgUnitText.setTextColor(getResources().getColor(colorfg));
        maxUnitText.setTextColor(getResources().getColor(colorfg));
        distanceUnitText.setTextColor(getResources().getColor(colorfg));

        labelText.setTextColor(getResources().getColor(colorfg));
        startStopButton.setTextColor(getResources().getColor(colorfg));
        resetButton.setTextColor(getResources().getColor(colorfg));

        getWindow().setStatusBarColor(getResources().getColor(colorBG));
    }

    /**
     * Integer division from the base size: the default 110 gives 55 for distance, average and
     * maximum, 36 for time, 27 for the main unit, 18 for the small units and 15 for the time
     * label. Sizes are in scaled pixels.
     */
    public void applyTextSizes() {
        mainSpeedText.setTextSize(digitalFontSize);
        distanceText.setTextSize(digitalFontSize / 2);
        timeText.setTextSize(digitalFontSize / 3);
        avgSpeedText.setTextSize(digitalFontSize / 2);
        maxSpeedText.setTextSize(digitalFontSize / 2);
        unitLabel.setTextSize(digitalFontSize / 4);
        distanceUnitText.setTextSize(digitalFontSize / 6);
        labelText.setTextSize(digitalFontSize / 7);
        avgUnitText.setTextSize(digitalFontSize / 6);
        maxUnitText.setTextSize(digitalFontSize / 6);
    }

    /**
     * Created in onCreate on the alarm stream at volume 100 and released in onDestroy.
     */
    ToneGenerator toneGenerator;

    /**
     * Runs only with at least one location permission; otherwise nothing happens, the wait dialog
     * included.
     */
    public void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS only, at most every 2000 ms with no minimum distance; callbacks arrive on the
            // calling thread's looper, here the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);

            // Disabled until the first reading, when onLocationChanged re-enables it as Stop.
            startStopButton.setEnabled(false);

            waitingDialog = new ProgressDialog(Activity_Main.this);
            waitingDialog.setMessage("Waiting for Location");
            waitingDialog.setIndeterminate(true);
            // The dialog can't be cancelled; it closes only from updateDisplay or
            // onProviderDisabled.
            waitingDialog.setCancelable(false);
            waitingDialog.show();
        }
    }

    /**
     * Requires both permissions, stricter than startLocationUpdates, which accepts either.
     */
    boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the two-second window exits through the default behaviour.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Snackbar.make(findViewById(android.R.id.content), "Press Back Again to Exit", Snackbar.LENGTH_LONG).show();

            // Clears the flag after two seconds, so a later single press only warns again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    backPressedOnce = false;
                }
            }, 2000);
        }

    }

    @Override
    protected void onDestroy() {
        // A screen that is left, turned or relaunched by Start stops its GPS updates and frees its
        // tone generator; clearing beepEnabled silences the beeps still queued for it.
        locationManager.removeUpdates(this);
        beepEnabled = false;
        toneGenerator.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadBannerAd(R.string.ad_id_banner_main);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbarid);
        setSupportActionBar(toolbar);
        setTitle("");

        // Asks without waiting for the answer; a plain launch doesn't start tracking, so the
        // result matters once Start is pressed.
        if (!hasLocationPermission())
            requestLocationPermission();

        // Order matters: bindViews supplies preferences and views to the three calls after it.
        bindViews();
        applyColorTheme();
        applyDigitalTypeface();
        updateUnitLabels();

        toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);

        speedLimit = preferences.getInt("speedlimit", 100);
        beepEnabled = preferences.getBoolean("beepsound", true);

        speedometerType = preferences.getString("speedometertype", "analogdigital");

        unit = preferences.getString("unit", "km");
        digitalFontSize = preferences.getInt("digitalfontsize", 110);
        speedDiff = preferences.getInt("speeddiff", 0);

        try {
            // A launch without extras makes getExtras return null; the resulting exception is
            // caught and tracking stays off.
            receivingLocation = getIntent().getExtras().getBoolean("startReceivingLocation");
        }catch (Exception e){
            receivingLocation = false;
        }

        // Needs digitalFontSize loaded above.
        applyTextSizes();

        // Picks the dial drawable for the unit; an unmatched unit keeps the layout's own image.
        if (unit.equalsIgnoreCase("km")) {
            dialImage.setImageResource(R.drawable.dial_km);
        } else if (unit.equalsIgnoreCase("mile")) {
            dialImage.setImageResource(R.drawable.dial_mile);
        } else if (unit.equalsIgnoreCase("knot")) {
            dialImage.setImageResource(R.drawable.dial_knot);
        }

        if (speedometerType.equalsIgnoreCase("analogdigital")) {
            analogLayout.setVisibility(View.GONE);
            digitalSpeedText.setVisibility(View.VISIBLE);
        } else if (speedometerType.equalsIgnoreCase("digital"))
            digitalLayout.setVisibility(View.GONE);
        else if (speedometerType.equalsIgnoreCase("analog"))
            analogLayout.setVisibility(View.GONE);

        // Assigned before startLocationUpdates and the listeners below, which all use it.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if(receivingLocation)
            startLocationUpdates();

        startStopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's own text holds the state: Start before tracking, Stop once readings
                // arrive.
                if (startStopButton.getText().toString().equalsIgnoreCase("Start")) {
                    // Relaunches this activity with the start extra, so the new instance's
                    // onCreate begins tracking with fresh fields.
                    Intent intent = new Intent(Activity_Main.this, Activity_Main.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("startReceivingLocation",true);
                    startActivity(intent);


                } else if (startStopButton.getText().toString().equalsIgnoreCase("Stop")) {
                    // Tracking stops at once; the save question is asked afterwards, and the
                    // screen is reset below without waiting for the answer.
                    locationManager.removeUpdates(Activity_Main.this);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main.this);
                    builder.setMessage("Do you want to save the Trip?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the texts currently shown, units appended, so the saved trip
                            // matches the display rather than the raw fields.
                            Intent intent = new Intent(Activity_Main.this, Activity_Trip_Detail.class);
                            intent.putExtra("TripDistance", "" + distanceText.getText().toString() + " " + distanceUnitText.getText().toString());
                            intent.putExtra("TripTime", "" + elapsedTime);
                            intent.putExtra("TripMax", "" + maxSpeedText.getText().toString() + " " + maxUnitText.getText().toString());
                            intent.putExtra("TripAvg", "" + avgSpeedText.getText().toString() + " " + avgUnitText.getText().toString());
                            intent.putExtra("isNewEntry", true);

                            if (limitCrossed) {
                                DecimalFormat decimalFormat = new DecimalFormat("###.##");
                                intent.putExtra("isCrossedLimit", 1);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                                // The over-limit reading count is shown as seconds without zero
                                // padding: 75 readings become "0:1:15".
                                calendar.setTimeInMillis(limitCrossCount.longValue() * 1000);

                                intent.putExtra("LimitCrossedTime", "" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));

                                if (unit.equalsIgnoreCase("km")) {
                                    // distanceOverLimit is in kilometres and is converted in each
                                    // branch with up to two decimals; the unit name follows
                                    // without a space.
                                    intent.putExtra("LimitCrossedDistance", "" + decimalFormat.format(distanceOverLimit) + unit);
                                } else if (unit.equalsIgnoreCase("mile")) {
                                    intent.putExtra("LimitCrossedDistance", "" + decimalFormat.format(distanceOverLimit * 0.621371) + unit);
                                } else if (unit.equalsIgnoreCase("knot")) {
                                    intent.putExtra("LimitCrossedDistance", "" + decimalFormat.format(distanceOverLimit * 0.539956803455724) + unit);
                                }
                            } else {
                                intent.putExtra("isCrossedLimit", 0);
                                intent.putExtra("LimitCrossedTime", "");
                                intent.putExtra("LimitCrossedDistance", "");
                            }
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                    // Returns the needle and speed texts to zero; average, maximum, distance and
                    // time stay shown.
                    rotatePin(0);
                    digitalSpeedText.setText("0");
                    mainSpeedText.setText("0");
                    Toast.makeText(Activity_Main.this, "Stopped", Toast.LENGTH_SHORT).show();
                    startStopButton.setText("Start");
                }


            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main.this);
                builder.setMessage("Are you sure to RESET ?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops updates, then finishes and restarts with the same intent plus
                        // isReset; since that intent keeps startReceivingLocation, a screen begun
                        // with Start resumes tracking from zero.
                        locationManager.removeUpdates(Activity_Main.this);
                        startStopButton.setEnabled(true);
                        startStopButton.setText("Start");

                        Intent intent = getIntent();
                        intent.putExtra("isReset", true);
                        finish();
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });


    }

    /**
     * Keeps limit dialogs from stacking; set when one is shown, cleared by its Cancel button.
     */
    boolean dialogShown = false;
    /**
     * Raw list of positive displayed speeds in the selected unit, averaged by computeAverage.
     */
    ArrayList speedHistory = new ArrayList();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any reading, even a rejected one, marks tracking as running.
        startStopButton.setText("Stop");
        startStopButton.setEnabled(true);
        Log.i("Ac_Main", "accuracy: "+location.getAccuracy());

        // The first six readings are skipped, so the seventh is the first that can be displayed;
        // updateCount is checked before it is incremented.
        if (!(lastLocation == null) && updateCount > 5) {
            // Only readings with an accuracy radius from 0 to 20 metres are shown; others still
            // replace lastLocation below, so the next step is measured from them.
            if (location.getAccuracy() <=  20 && location.getAccuracy() >= 0) {
                float speedfromlocation = updateSpeedFromLocation(location);
                updateDisplay(location, speedfromlocation);
            }
        }

        updateCount += 1;
        // Stored after processing because updateSpeedFromLocation and updateDisplay need the
        // previous reading.
        lastLocation = location;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.mx_tripsmenu) {
            Intent intent = new Intent(this, Activity_Trips.class);
            startActivity(intent);
        }else if (id == R.id.mx_rotateviewmenu) {

            // Toggles a vertical mirror of the speedometer layout: scale -1 flips it, 1 restores
            // it.
            if (speedometerLayout.getScaleY() == -1f) {
                speedometerLayout.setScaleY(1f);
            } else {
                speedometerLayout.setScaleY(-1f);
            }
        }else if (id == R.id.mx_portraitlandscape) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main.this);
            builder.setMessage("Current Data will be lost! Do you want to change ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Requests the opposite fixed orientation, after which the screen stays locked
                    // to it.
                    switch (getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }else if (id == R.id.mx_developer) {

            Intent i = new Intent(this, Activity_Developer.class);
            startActivity(i);

        } else if (id == R.id.mx_settings) {

            Intent i = new Intent(this, Activity_Setting.class);
            startActivity(i);

        }

        // Every item falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Acts only when the system location mode is off, not merely this provider; it drops the
        // wait dialog and offers location settings. Updates stay registered, so re-enabling leads
        // to onProviderEnabled.
        if (!isLocationEnabled(Activity_Main.this)) {
            waitingDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main.this);
            builder.setMessage("Please Enable Location");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            Dialog alertDialog = builder.create();
            try {
                alertDialog.show();
            } catch (Exception e) {
                Toast.makeText(Activity_Main.this, "Error! GPS Provider Disabled!", Toast.LENGTH_SHORT).show();
            }

            // Resets the button so tracking can be restarted once location is back.
            startStopButton.setText("Start");
            startStopButton.setEnabled(true);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-shows the wait dialog a second after the provider returns, unless the screen is
        // closing; the next displayed reading dismisses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing())
                    waitingDialog.show();

            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first result is checked, which is coarse location given the order used
                // in requestLocationPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(Activity_Main.this, "Location Permission  Granted", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Activity_Main.this, "Location Permission Not Granted", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Same settings prompt as onProviderDisabled, but it leaves the wait dialog and button
        // untouched and skips showing on a closing screen.
        if (!isLocationEnabled(Activity_Main.this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main.this);
            builder.setMessage("Please Enable Location");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            Dialog alertDialog = builder.create();
            try {
                if (!isFinishing())
                    alertDialog.show();
            } catch (Exception e) {
                Toast.makeText(Activity_Main.this, "Error! Location Provider Disabled!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
