package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.os.Bundle;

import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;
import com.zalvidor.emdk.scanning.ScanResult;
import com.zalvidor.emdk.scanning.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static com.zalvidor.emdk.datawedge.WedgeHost.app;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts ScanningService on a device with one imager, the input method bound, and runs the lines of
 * the file -Din=&lt;file&gt;: "set &lt;table&gt; &lt;plugin&gt; &lt;param&gt;=&lt;value&gt;" (a setting of the default profile,
 * stored before the service starts), "foreground &lt;package&gt; &lt;activity&gt;", "broadcast &lt;action&gt; [&lt;extra&gt;=&lt;value&gt;]",
 * "command &lt;command xml&gt; [| &lt;data xml&gt;]" (IDWServiceBinder.processCommand) and "scan &lt;label&gt;" (the imager
 * reads a label). Prints the keystrokes, intents and replies that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningServiceStart {
    @Test
    public void start() throws Exception {
        Scanner imager = WedgeHost.freshDevice();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("in")));
        WedgeHost.db();
        for (String line : lines) {
            String[] w = line.trim().split("\\s+|=", 5);
            if (!w[0].equals("set")) continue;
            dwPrefsDbAdapter prefs = new dwPrefsDbAdapter(w[1], app());
            prefs.open();
            prefs.setParamValue(1, w[2], w[3], w.length > 4 ? w[4] : "");
            prefs.close();
        }
        ScanningService service = WedgeHost.start();
        ((IKeyEventNotification) WedgeHost.bind(WedgeHost.IME_BIND)).registerCallback(new IIMSCallback.Stub() {
            @Override
            public void inject(String text, Bundle params) {
                System.out.println("keystrokes: " + text.replace("\n", "\\n"));
            }

            @Override
            public void setVFRunning(boolean running) {
            }
        });
        IDWServiceBinder dw = IDWServiceBinder.Stub.asInterface(WedgeHost.bind(WedgeHost.DW_BIND));
        pause();
        for (String line : lines) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#") || w[0].equals("set")) continue;
            System.out.println("> " + line.trim());
            int sent = shadowOf(app()).getBroadcastIntents().size();
            if (w[0].equals("foreground")) {
                WedgeHost.foreground(w[1], w[2]);
                pause();
            } else if (w[0].equals("broadcast")) {
                Intent i = new Intent(w[1]);
                if (w.length > 2) i.putExtra(w[2].split("=", 2)[0], w[2].split("=", 2)[1]);
                app().sendBroadcast(i);
                sent++;
            } else if (w[0].equals("command")) {
                String[] cmd = line.trim().substring(7).split("\\|", 2);
                System.out.println("reply: " + dw.processCommand(cmd[0].trim(), cmd.length > 1 ? cmd[1].trim() : null));
            } else if (w[0].equals("scan")) {
                if (!imager.decode(new ScanResult(w[1], "LABEL-TYPE-EAN13"))) System.out.println("the scanner is not scanning");
            } else {
                System.out.println("unknown line");
            }
            WedgeHost.idle();
            List<Intent> out = shadowOf(app()).getBroadcastIntents();
            for (Intent i : out.subList(Math.min(sent, out.size()), out.size())) print("broadcast", i);
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) print("activity", i);
        }
        service.onDestroy();
    }

    private static void print(String how, Intent i) {
        String[] list = i.getStringArrayExtra(ScanningService.KEY_ENUMERATEDSCANNERLIST);
        String data = i.getStringExtra("com.zalvidor.emdk.datawedge.data_string");
        System.out.println(how + " " + i.getAction() + ": " + (list != null ? Arrays.toString(list) : String.valueOf(data).replace("\n", "\\n")));
    }

    /** Lets the tracker see the foreground activity (it polls every second). */
    private static void pause() throws Exception {
        final long end = System.currentTimeMillis() + 1500;
        WedgeHost.until(() -> System.currentTimeMillis() > end);
    }
}
