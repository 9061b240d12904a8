package org.galdenix.masterTJ;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets animation time pass as on a device: each read moves the clock on by one frame. Without it the
 * pull-to-refresh header's scroller, which reposts itself until its time is up, never ends under
 * Robolectric's paused clock.
 */
@Implements(AnimationUtils.class)
public class AnimationClockShadow {
    @Implementation
    protected static long currentAnimationTimeMillis() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return SystemClock.uptimeMillis();
    }
}
