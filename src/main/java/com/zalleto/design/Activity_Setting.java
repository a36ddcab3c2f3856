/*
 * Settings screen that shows each preference it reads in a widget and writes every user change
 * straight back to the default SharedPreferences. onCreate binds the views and fills them from
 * storage through applySavedPreferences. Only after that does it attach listeners, so the initial
 * fill saves nothing. Each listener passes a fixed key and value to one of three save helpers,
 * which commit synchronously. Picking a theme tile also clears the inset on all nine tiles and
 * reruns applySavedPreferences, which insets the new choice. The back key and the menu's back item
 * both return to Activity_Main with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zalleto.design;

import com.zalleto.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Setting extends AppCompatActivity {
    /**
     * The nine theme tiles. Clicking one stores a colour name under the "color" key, and the tile
     * matching the stored name is drawn inset.
     */
    LinearLayout orangeLayout, cyanLayout, redLayout, greenLayout, silverLayout, yellowLayout,
            blueLayout, pinkLayout, lightYellowLayout;
    /**
     * Radio buttons for four settings: background, speed unit, speedometer type and digital font
     * size. Each is checked from storage and saves its own fixed value when clicked.
     */
    RadioButton darkRadio, coloredRadio, kmRadio, mileRadio, knotRadio, analogRadio, digitalRadio,
            analogDigitalRadio, fontSize70Radio, fontSize90Radio, fontSize110Radio;
    /**
     * Free text boxes for speed limit and speed difference; their watchers parse, cap and save the
     * value on every edit.
     */
    EditText speedLimitInput, speedDiffInput;
    Switch beepSwitch;
    /**
     * All three save helpers read this, so it must be assigned before any listener can fire;
     * onCreate sets it before attaching them.
     */
    SharedPreferences preferences;

    // Marks the selected theme tile with a small margin and padding
    private void applyLayoutInset(LinearLayout linearLayout) {
        // Posting defers the change until the tile has been laid out and has layout params. The
        // cast requires the tile's parent to give it FrameLayout params, and the values are raw
        // pixels, not density-scaled.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.setMargins(2, 2, 2, 2);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setPadding(4, 4, 4, 4);
            }
        });
    }

    /**
     * Every later step dereferences these fields, so this must run before applySavedPreferences
     * and before any listener is attached.
     */
    private void bindViews() {
        orangeLayout = findViewById(R.id.theme_orange_layout);
        cyanLayout = findViewById(R.id.theme_cyan_layout);
        redLayout = findViewById(R.id.theme_red_layout);
        greenLayout = findViewById(R.id.theme_green_layout);
        silverLayout = findViewById(R.id.theme_silver_layout);
        yellowLayout = findViewById(R.id.theme_yellow_layout);
        blueLayout = findViewById(R.id.theme_blue_layout);
        pinkLayout = findViewById(R.id.theme_pink_layout);
        lightYellowLayout = findViewById(R.id.theme_yellow_light_layout);

        darkRadio = findViewById(R.id.background_dark_radio);
        coloredRadio = findViewById(R.id.background_colored_radio);
        kmRadio = findViewById(R.id.measure_km_radio);
        mileRadio = findViewById(R.id.measure_mile_radio);
        knotRadio = findViewById(R.id.measure_knot_radio);

        speedLimitInput = findViewById(R.id.input_speed_limit);
        speedDiffInput = findViewById(R.id.input_speed_difference);
        beepSwitch = findViewById(R.id.beep_switch);

        analogRadio = findViewById(R.id.design_analogue_radio);
        digitalRadio = findViewById(R.id.design_digital_radio);
        analogDigitalRadio = findViewById(R.id.design_analogue_digital_radio);

        fontSize70Radio = findViewById(R.id.font_size70_radio);
        fontSize90Radio = findViewById(R.id.font_size90_radio);
        fontSize110Radio = findViewById(R.id.font_size110_radio);
    }

    /**
     * Reads each setting with a default and pushes it into the widgets. On a first run with
     * nothing stored, this checks the yellow theme, dark background, km, combined analog-digital,
     * limit 100, font 110, difference 0 and beep on.
     */
    private void applySavedPreferences() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String theme = preferences.getString("color", "yellow");
        String background = preferences.getString("background", "dark");
        String measurement = preferences.getString("unit", "km");
        String speedometerType = preferences.getString("speedometertype", "analogdigital");
        int limitSpeed = preferences.getInt("speedlimit", 100);
        int digitalFontSize = preferences.getInt("digitalfontsize", 110);
        int speedDiff = preferences.getInt("speeddiff", 0);
        boolean beepStatus = preferences.getBoolean("beepsound", true);

        // Any theme name not listed below, including an unexpected stored value, falls back to the
        // yellow tile.
        LinearLayout viewLayout = yellowLayout;

        switch (theme) {

            case "orange":
                viewLayout = orangeLayout;
                break;

            case "cyan":
                viewLayout = cyanLayout;
                break;

            case "red":
                viewLayout = redLayout;
                break;

            case "green":
                viewLayout = greenLayout;
                break;

            case "pink":
                viewLayout = pinkLayout;
                break;

            case "silver":
                viewLayout = silverLayout;
                break;

            case "blue":
                viewLayout = blueLayout;
                break;

            case "light_yellow":
                viewLayout = lightYellowLayout;
                break;

            default:
                viewLayout = yellowLayout;
                break;
        }

        applyLayoutInset(viewLayout);

        // viewRadio is reused for each group. The background, unit and font-size switches have no
        // default branch, so an unrecognised stored value leaves that group as the layout declares
        // it.
        RadioButton viewRadio;

        switch (background) {

            case "dark":
                viewRadio = darkRadio;
                viewRadio.setChecked(true);
                break;

            case "colored":
                viewRadio = coloredRadio;
                viewRadio.setChecked(true);
                break;
        }

        switch (measurement) {

            case "km":
                viewRadio = kmRadio;
                viewRadio.setChecked(true);
                break;

            case "mile":
                viewRadio = mileRadio;
                viewRadio.setChecked(true);
                break;

            case "knot":
                viewRadio = knotRadio;
                viewRadio.setChecked(true);
                break;
        }

        // Unlike the other groups, this chain always checks one button. Matching ignores case, and
        // any value other than the two named ones selects digital.
        if (speedometerType.equalsIgnoreCase("analogdigital")) {
            viewRadio = analogDigitalRadio;
        } else if (speedometerType.equalsIgnoreCase("analog")) {
            viewRadio = analogRadio;
        } else {
            viewRadio = digitalRadio;
        }

        viewRadio.setChecked(true);

        // When this method is rerun after a theme change, the listeners already exist, so this
        // setText fires the speed-limit watcher and it saves the same value back.
        speedLimitInput.setText(limitSpeed + "");

        // Only 70, 90 and 110 map to buttons, matching the three values the font-size listeners
        // save.
        switch (digitalFontSize) {

            case 70:
                viewRadio = fontSize70Radio;
                viewRadio.setChecked(true);
                break;

            case 90:
                viewRadio = fontSize90Radio;
                viewRadio.setChecked(true);
                break;

            case 110:
                viewRadio = fontSize110Radio;
                viewRadio.setChecked(true);
                break;
        }

        // As with the speed limit, on a rerun this setText triggers the speed-difference watcher,
        // which re-saves the value shown.
        speedDiffInput.setText(speedDiff + "");

        // On a rerun the switch's change listener runs only if this call actually flips its state.
        beepSwitch.setChecked(beepStatus);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an Activity_Main already in the back stack comes to the front
     * and the activities above it, this one included, are finished. If Activity_Main is not in the
     * stack, a new one is started.
     */
    private void openMainActivity() {

        Intent intent = new Intent(this, Activity_Main.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through openMainActivity instead of simply
        // finishing this screen.
        openMainActivity();
    }

    /**
     * Undoes applyLayoutInset on each tile given. The resets are posted to the main thread the
     * same way as the inset, so they run before any inset posted after them.
     */
    private void resetLayoutPadding(LinearLayout... layoutList) {

        for (int i = 0; i < layoutList.length; i++) {

            LinearLayout linearLayout = layoutList[i];
            linearLayout.post(new Runnable() {
                @Override
                public void run() {

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setPadding(0, 0, 0, 0);
                }
            });

        }
    }

    private void saveIntPreference(String key, int value) {

        // commit writes synchronously on the UI thread and its boolean result is ignored; the log
        // line runs even if the write failed.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
        Log.i("Prefs", "key: " + key + "| value: " + value);
    }

    private void saveStringPreference(String key, String value) {

        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();

        // Only the theme key refreshes the screen; for other keys the user has already set the
        // widget directly.
        if (key.contentEquals("color")) {

            // Clearing all nine tiles first means only the new choice keeps the inset. This must
            // come before applySavedPreferences, because the inset that call posts has to run
            // after these resets.
            resetLayoutPadding(orangeLayout, cyanLayout, redLayout, greenLayout, silverLayout,
                    yellowLayout, blueLayout, pinkLayout, lightYellowLayout);

            // Rereads every preference, not only the theme, and rewrites both text boxes, which
            // fires their watchers.
            applySavedPreferences();

            Toast.makeText(this, "Speedometer Theme Changed!",
                    Toast.LENGTH_SHORT)
                    .show();
        }

        Log.i("Prefs", "key: " + key + "| value: " + value);
    }

    private void saveBooleanPreference(String key, boolean value) {

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
        Log.i("Prefs", "key: " + key + "| value: " + value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("Settings");

        // Assigned before the listeners below so the save helpers never see it null;
        // applySavedPreferences then assigns it again from the same source.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        bindViews();
        // Runs before any listener is attached, so filling the widgets here triggers no saves.
        applySavedPreferences();

        // The colour strings saved by these tile listeners must match the cases in
        // applySavedPreferences exactly, "light_yellow" included. Otherwise the shown selection
        // reverts to the yellow tile.
        orangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "orange");

            }
        });

        cyanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "cyan");

            }
        });

        redLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "red");

            }
        });

        greenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "green");

            }
        });

        silverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "silver");

            }
        });

        yellowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "yellow");

            }
        });

        blueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "blue");

            }
        });

        pinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "pink");

            }
        });

        lightYellowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("color", "light_yellow");

            }
        });

        // The radio buttons use click listeners rather than checked-change ones, so a programmatic
        // setChecked in applySavedPreferences never saves anything.
        darkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("background", "dark");

            }
        });

        coloredRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("background", "colored");

            }
        });

        kmRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("unit", "km");

            }
        });

        mileRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("unit", "mile");

            }
        });

        knotRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("unit", "knot");

            }
        });

        // Saves the speed limit on each keystroke, capped at 360.
        speedLimitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An empty box saves nothing, so clearing it keeps the last saved limit.
                if (!speedLimitInput.getText().toString().equalsIgnoreCase("")) {

                    try {
                        // Speed limit is capped at 360
                        if (Integer.parseInt(speedLimitInput.getText().toString()) > 360) {
                            // This setText re-enters onTextChanged, and that nested call saves
                            // 360. The outer call then reads the box again, now "360", and saves
                            // 360 a second time, so typing "400" ends with 360 saved twice.
                            speedLimitInput.setText("360");
                        }
                        saveIntPreference("speedlimit",
                                Integer.parseInt(speedLimitInput.getText().toString()));
                    } catch (NumberFormatException ex) {
                        // The box takes digits only, so this is a number too large for int: it is
                        // capped the same way.
                        speedLimitInput.setText("360");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This is a checked-change listener, so it saves on any state change, whether from a tap
        // or from code.
        beepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                saveBooleanPreference("beepsound", isChecked);
            }
        });

        // These values must match what applySavedPreferences compares, where anything other than
        // "analog" and "analogdigital" counts as digital.
        analogRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("speedometertype", "analog");

            }
        });

        digitalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("speedometertype", "digital");

            }
        });

        analogDigitalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveStringPreference("speedometertype", "analogdigital");

            }
        });

        // Font sizes are stored as ints and must be 70, 90 or 110 to be shown checked again.
        fontSize70Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveIntPreference("digitalfontsize", 70);

            }
        });

        fontSize90Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveIntPreference("digitalfontsize", 90);

            }
        });

        fontSize110Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveIntPreference("digitalfontsize", 110);

            }
        });

        // Saves the speed difference on each keystroke, capped at 100.
        speedDiffInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Parses the new text directly, so an empty box or a lone "-" throws
                // NumberFormatException, which is logged, and nothing is saved. Entering "150"
                // sets "100", whose nested call saves 100. A negative value such as -5 passes the
                // cap unchanged and is saved.
                try {

                    // Speed difference is capped at 100
                    if (Integer.parseInt(charSequence.toString()) > 100) {
                        speedDiffInput.setText("100");
                    } else {

                        if (!speedDiffInput.getText().toString().equalsIgnoreCase("") ||
                                speedDiffInput.getText().toString().equalsIgnoreCase("-")) {

                            saveIntPreference("speeddiff",
                                    Integer.parseInt(speedDiffInput.getText().toString()));

                        }
                    }
                } catch (NumberFormatException ex) {

                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back item navigates away, but the item is still passed to super, and super's result
        // is returned.
        if (item.getItemId() == R.id.action_back) {

            openMainActivity();
        }

        return super.onOptionsItemSelected(item);
    }
}
