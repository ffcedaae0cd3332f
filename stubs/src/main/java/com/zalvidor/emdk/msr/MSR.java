/*
 * Stand-in for the device's magnetic stripe reader API (com.zalvidor.emdk.msr.MSR): the reader's connection,
 * its head settings and swipes. Only the members the scan wedge calls, answering from this class's own state;
 * a test connects the reader with setConnected() and swipes a card with swipe(). Raw swipe data holds the
 * tracks' characters, each track ended by a 0 byte.
 */
package com.zalvidor.emdk.msr;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class MSR {
    public static final int USBHIDModeScript = 1;
    public static final int terminatorScript = 2;
    public static final int trackSelectionScript = 3;
    public static final int trackSeparatorScript = 4;
    public static final int startEndSentinelScript = 5;
    public static final int enableScript = 6;

    public interface SwipeCallback { void onSwipe(byte[] data, int datalen); }

    public interface NotificationCallback { void onConnectionChange(boolean connected); }

    private static boolean sConnected;
    private static boolean sEncrypted;
    private static Context sReceiverContext;
    private static NotificationCallback sNotification;
    private static MSR sOpen;

    /** The head settings applied through this instance, by script. */
    public final HashMap<Integer, Integer> settings = new HashMap<Integer, Integer>();
    private SwipeCallback mSwipe;

    public static boolean isMsrConnected() { return sConnected; }

    public static boolean isMsrEncrypted() { return sEncrypted; }

    /** Plugs the reader in or out (the device's part); a registered listener hears of it. */
    public static void setConnected(boolean connected, boolean encrypted) {
        sConnected = connected;
        sEncrypted = encrypted;
        if (!connected && sOpen != null) sOpen.close();
        if (sReceiverContext != null && sNotification != null) sNotification.onConnectionChange(connected);
    }

    public static void MsrRegisterRecv(Context context) { sReceiverContext = context; }

    public static void MsrUnRegisterRecv() { sReceiverContext = null; }

    public static void setNotificationCallback(NotificationCallback cb) { sNotification = cb; }

    /** The reader that is open now, or null. */
    public static MSR opened() { return sOpen; }

    public int open() {
        if (!sConnected || sOpen != null) return -1;
        sOpen = this;
        return 0;
    }

    public void close() {
        if (sOpen == this) sOpen = null;
    }

    public void setSwypeCallback(SwipeCallback cb) { mSwipe = cb; }

    public void applySetting(int script, int value) {
        if (sOpen != this) throw new IllegalStateException("MSR not open");
        settings.put(script, value);
    }

    /** A card swiped through the open, enabled reader (the device's part); false when nothing takes it. */
    public static boolean swipe(byte[] data) {
        MSR m = sOpen;
        Integer enabled = m == null ? null : m.settings.get(enableScript);
        if (enabled == null || enabled != 0x31 || m.mSwipe == null) return false;
        m.mSwipe.onSwipe(data, data.length);
        return true;
    }

    /** Joins the tracks of a swipe with the separator character; null when the data holds no track. */
    public static Bundle processSwipeOutput(byte[] data, int datalen, int separator) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i < datalen; i++) {
            if (data[i] != 0) continue;
            if (i > start) {
                if (out.length() > 0) out.append((char) separator);
                out.append(new String(data, start, i - start));
            }
            start = i + 1;
        }
        if (out.length() == 0) return null;
        Bundle b = new Bundle();
        b.putString("com.zalvidor.emdk.datawedge.data_string", out.toString());
        return b;
    }
}
