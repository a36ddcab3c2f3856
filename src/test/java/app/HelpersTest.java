/*
 * Robolectric tests for KeyboardWatcher and MotionUtils. Root fakes a window whose visible frame
 * can be shorter than the 1920 px view. Each round sets that height and dispatches a global layout
 * so the watcher measures again. The MotionUtils test pins interpolation results with
 * hand-computed values.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.animation.MotionUtils;
import app.keyboard.KeyboardWatcher;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** A 1920 px high root view whose window shows only visibleHeight px of it. */
    static class Root extends FrameLayout {
        /**
         * Starts at full height, so the first layout sees no keyboard.
         */
        int visibleHeight = 1920;

        Root(Context context) {
            super(context);
            // Gives the view its 1080 x 1920 bounds without attaching it to a window.
            layout(0, 0, 1080, 1920);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect rect) {
            rect.set(0, 0, 1080, visibleHeight);
        }
    }

    @Test
    public void keyboardWatcherTellsOnlyChangesPast300Pixels() {
        Root root = new Root(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        new KeyboardWatcher(root).addListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                heard.add("hidden");
            }

            @Override
            public void onKeyboardShown(int height) {
                heard.add("shown " + height);
            }
        });
        // The hidden part, 1920 minus the visible height, runs 0, 300, 720, 720, 300, 220, 0. A
        // 300 px difference is not past the threshold, the repeated 720 is reported once, and
        // hidden is reported once, not again at 220 or 0.
        for (int visible : new int[]{1920, 1620, 1200, 1200, 1620, 1700, 1920}) {
            root.visibleHeight = visible;
            root.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(List.of("shown 720", "hidden"), heard);
    }

    @Test
    public void motionUtilsInterpolate() {
        // lerp(10, 20, 0.25) = 10 + 0.25 × 10 = 12.5.
        assertEquals(12.5f, MotionUtils.lerp(10, 20, 0.25f), 0);
        // The fraction is mapped through the window 0.2 to 0.6: 0.1 lies below it and gives the
        // start 0, 0.4 lies halfway and gives 50, and 0.9 lies above it and gives the end 100.
        assertEquals(0f, MotionUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.1f), 0);
        assertEquals(50f, MotionUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.4f), 0.001);
        assertEquals(100f, MotionUtils.clampedLerp(0, 100, 0.2f, 0.6f, 0.9f), 0);
        // Results are rounded: 0 + 0.25 × 10 = 2.5 gives 3, and 5 − 0.25 × 5 = 3.75 gives 4.
        assertEquals(3, MotionUtils.lerpInt(0, 10, 0.25f));
        assertEquals(4, MotionUtils.lerpInt(5, 0, 0.25f));
        assertEquals(0.5f, MotionUtils.linearInterpolator.getInterpolation(0.5f), 0);
        assertEquals(1f, MotionUtils.fastOutSlowInInterpolator.getInterpolation(1f), 0.001);
    }
}
