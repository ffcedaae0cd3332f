/*
 * Stand-in for the device's alarm service's part in AlarmManager.setTime, which sets the wall clock (Robolectric's
 * alarm shadow has none, and the JVM's clock cannot be set): the time the app set is the device's clock, kept here.
 * Put it in robolectric.properties (shadows=...) of a module whose app sets the clock.
 */
package com.symbol.host.clock;

import android.app.AlarmManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlarmManager;

@Implements(AlarmManager.class)
public class ShadowClockAlarmManager extends ShadowAlarmManager {
    /** The wall clock the app set last (ms), or null if it never set it. */
    public static Long time;

    @Implementation
    protected void setTime(long millis) {
        time = millis;
    }

    @Resetter
    public static void reset() {
        time = null;
        ShadowAlarmManager.reset();
    }
}
