/*
 * Turns each scan into an intent that carries the input bundle as extras, with the action and an
 * optional category taken from the profile. The intent is delivered by starting an activity,
 * starting a service or broadcasting, as the delivery setting chooses. The constructor reads the
 * settings once from the profile's preference rows. Nothing is sent unless the enabled row parses
 * as true.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;

import java.util.List;

/**
 * Sends out intents with scanned data.
 * <p/>
 * The scanned data is passed as extras; the intent action, category and
 * delivery mechanism are taken from the plugin properties.
 */
public class IntentPlugin extends DWPlugin {

    /**
     * Passed to the base class and used as the key that selects this plugin's rows in the
     * preference database.
     */
    public final static String PLUGIN_ID = "plugin_output_intent";

    private final static String TAG = IntentPlugin.class.getSimpleName();
    public static boolean DEBUG = false;

    // Preference DB access
    private dwPrefsDbAdapter dbHelper = null;

    // Plugin parameters
    String mIntentAction;
    String mIntentCategory;
    /**
     * Holds one of the dwIntentPrefs delivery constants; a value that matches no case makes input
     * send nothing.
     */
    int mDeliveryMechanism;

    // enable reflects the state of the feature
    boolean mEnable = false;

    Context mContext = null;

    /**
     * Constructor
     * 
     * @param profileID - the profile the plugin belongs to
     * @param ctx - the context
     */
    public IntentPlugin(Integer profileID, Context ctx) {
        super(profileID, PLUGIN_ID, ctx);

        mContext = ctx;
        loadParams();
    }

    /**
     * Does nothing: output is gated only by mEnable, loaded from the profile.
     */
    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public void input(Bundle input) {
        if (mEnable) {
            if (DEBUG) {
                Log.d(TAG, "Received scan data " + input + " "
                        + mIntentAction + " " + "Cat: " + mIntentCategory + " "
                        + mDeliveryMechanism);
            }

            Intent intent = new Intent();

            // Create an intent with the category, action and data
            if (mIntentCategory != null && mIntentCategory.length() > 0) {
                intent.addCategory(mIntentCategory);
            } else {
                if (DEBUG)
                    Log.w(TAG, "Category empty " + mIntentCategory);
            }
            // Stays null if the profile has no "intent_action" row.
            intent.setAction(mIntentAction);

            // Every key in the scan bundle, including the data string, becomes an extra of the
            // outgoing intent.
            intent.putExtras(input);

            try {
                switch (mDeliveryMechanism) {
                    case dwIntentPrefs.INTENT_START_ACTIVITY: // start the activity
                        if (DEBUG)
                            Log.d(TAG, "starting activity for intent " + intent);
                        // Needed because mContext need not be an Activity, and starting an
                        // activity from a non-Activity context without this flag throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        break;
                    case dwIntentPrefs.INTENT_START_SERVICE: // start the service
                        if (DEBUG)
                            Log.d(TAG, "starting service for intent " + intent);
                        // Makes the intent explicit, using the first matching service. If none
                        // match, the implicit intent reaches startService unchanged.
                        List<ResolveInfo> services = mContext.getPackageManager()
                                .queryIntentServices(intent, 0);
                        if (services != null && !services.isEmpty()) {
                            ResolveInfo ri = services.get(0);
                            intent.setComponent(new ComponentName(
                                    ri.serviceInfo.packageName, ri.serviceInfo.name));
                        }
                        mContext.startService(intent);
                        break;
                    case dwIntentPrefs.INTENT_BROADCAST: // broadcast via send broadcast
                        if (DEBUG)
                            Log.d(TAG, "broadcasting intent " + intent);
                        mContext.sendBroadcast(intent);
                        break;
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Column 0 is the key and column 1 the value. A non-numeric delivery value throws out of the
     * loop, so later rows, possibly including the enabled flag, are skipped.
     */
    synchronized void loadParams() {
        Cursor c = null;

        try {
            dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, mContext);
            dbHelper.open();
            c = dbHelper.getAllParams(mProfileID);

            while ((c != null) && (c.isAfterLast() == false)) {
                if (c.getString(0).equals("intent_action")) {
                    mIntentAction = c.getString(1);
                } else if (c.getString(0).equals("intent_category")) {
                    mIntentCategory = c.getString(1);
                } else if (c.getString(0).equals(
                        "intent_delivery")) {
                    mDeliveryMechanism = Integer.parseInt(c.getString(1));
                }
                // Enable the output plugin
                else if (c.getString(0).equals(
                        "intent_output_enabled")) {
                    mEnable = Boolean.parseBoolean(c.getString(1));
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.d(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
            dbHelper = null;
        }
    }
}
