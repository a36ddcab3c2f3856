/*
 * Supplies static interpolation helpers and interpolator instances shared across animations.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class MotionUtils {
    /**
     * With f at 0 this gives the start and with f at 1 the end; values outside that range
     * extrapolate. For example, lerp(10, 20, 0.25) gives 12.5.
     */
    public static float lerp(float startFloat, float endFloat, float f) {
        return startFloat + (f * (endFloat - startFloat));
    }

    /**
     * Maps f from the window [startFraction, endFraction] onto [startFloat, endFloat] and holds
     * the end values outside that window. For example, 0 to 100 with window 0.2 to 0.6 and f 0.4
     * gives (0.4-0.2)/0.4 = 0.5, so 50. Equal fractions never reach the division, because one of
     * the two checks always catches f.
     */
    public static float clampedLerp(float startFloat, float endFloat, float startFraction, float endFraction, float f) {
        if (f <= startFraction) {
            return startFloat;
        }
        return f >= endFraction ? endFloat : lerp(startFloat, endFloat, (f - startFraction) / (endFraction - startFraction));
    }

    public static int lerpInt(int startInt, int endInt, float f) {
        // The scaled difference is rounded before it is added, so lerpInt(0, 10, 0.25) gives
        // round(2.5) = 3.
        return startInt + Math.round(f * ((float) (endInt - startInt)));
    }

  /**
   * Each instance is created once at class load and shared by every caller.
   */
  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
