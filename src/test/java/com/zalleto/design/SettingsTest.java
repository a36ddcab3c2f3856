/*
 * Robolectric checks that Activity_Setting writes each control to the default SharedPreferences
 * the moment it is clicked or edited, with no save step, and that the stored values come back both
 * on reopening the screen and in a later Activity_Main. The preferences field reads the same store
 * the activities write to. Robolectric gives each test a fresh application, so every test starts
 * with nothing stored and sees the screen's defaults. A third test covers leaving the screen.
 */
package com.zalleto.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Read after a click or text change to prove the activity saved the value at once.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * setup() runs the activity up to resumed, and idling the main looper then runs anything it
     * posted, so views and preferences are settled before the first assert.
     */
    Activity_Setting open() {
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void eachControlIsStoredAtOnceAndReadByTheMainScreen() {
        Activity_Setting settings = open();
        // With nothing stored, the analogue-digital design is checked and the limit box shows 100.
        assertTrue(((CompoundButton) settings.findViewById(R.id.design_analogue_digital_radio)).isChecked());
        assertEquals("100", ((EditText) settings.findViewById(R.id.input_speed_limit)).getText().toString());

        // Clicking the orange row layout, not a radio button, is enough to store "orange" and show
        // the toast.
        settings.findViewById(R.id.theme_orange_layout).performClick();
        assertEquals("orange", preferences.getString("color", null));
        assertEquals("Speedometer Theme Changed!", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.background_colored_radio).performClick();
        settings.findViewById(R.id.measure_knot_radio).performClick();
        settings.findViewById(R.id.design_analogue_radio).performClick();
        settings.findViewById(R.id.font_size90_radio).performClick();
        settings.findViewById(R.id.beep_switch).performClick();
        ((EditText) settings.findViewById(R.id.input_speed_limit)).setText("80");
        ((EditText) settings.findViewById(R.id.input_speed_difference)).setText("-5");
        // Each value was read right after its click or setText, so the screen saves per control
        // rather than on leaving; "-5" shows that a negative difference is kept as the int -5.
        assertEquals("colored", preferences.getString("background", null));
        assertEquals("knot", preferences.getString("unit", null));
        assertEquals("analog", preferences.getString("speedometertype", null));
        assertEquals(90, preferences.getInt("digitalfontsize", 0));
        assertFalse(preferences.getBoolean("beepsound", true));
        assertEquals(80, preferences.getInt("speedlimit", 0));
        assertEquals(-5, preferences.getInt("speeddiff", 0));

        // A second instance reads back from preferences only, so these checks prove the stored
        // values restore the controls.
        settings = open();
        assertTrue(((CompoundButton) settings.findViewById(R.id.measure_knot_radio)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.font_size90_radio)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.beep_switch)).isChecked());
        assertEquals("-5", ((EditText) settings.findViewById(R.id.input_speed_difference)).getText().toString());

        // Built after the settings were stored, Activity_Main reads the same preferences: orange
        // becomes the frame colour and the knot unit gives the "knot/hr" label.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(settings.getColor(R.color.orange), ((ColorDrawable) main.findViewById(R.id.frameLayout).getBackground()).getColor());
        assertEquals("knot/hr", ((TextView) main.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.analog_layout).getVisibility());
        // These fields are read directly, so they must stay visible to this package.
        assertEquals(80, main.speedLimit);
        assertEquals(-5, main.speedDiff);
        assertFalse(main.beepEnabled);
    }

    @Test
    public void limitsAreCappedAndAnEmptyBoxStoresNothing() {
        Activity_Setting settings = open();
        EditText limit = settings.findViewById(R.id.input_speed_limit);
        EditText difference = settings.findViewById(R.id.input_speed_difference);
        limit.setText("400");
        difference.setText("150");
        // Typing 400 is replaced in the box by 360 and 360 is stored; 150 for the difference
        // becomes 100, so these are the caps.
        assertEquals("360", limit.getText().toString());
        assertEquals(360, preferences.getInt("speedlimit", 0));
        assertEquals("100", difference.getText().toString());
        assertEquals(100, preferences.getInt("speeddiff", 0));
        limit.setText("");
        difference.setText("");
        // Clearing either box stores nothing, so the last capped values 360 and 100 remain.
        assertEquals(360, preferences.getInt("speedlimit", 0));
        assertEquals(100, preferences.getInt("speeddiff", 0));
    }

    @Test
    public void backAndTheMenuBackReturnToTheMainScreen() {
        Activity_Setting settings = open();
        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), back.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so adding any other flag fails
        // this test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        // getNextStartedActivity consumes started intents in order, so this reads the intent from
        // the menu item, not the one from back.
        shadowOf(settings).clickMenuItem(R.id.action_back);
        assertEquals(Activity_Main.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
