/*
 * When the activity's bind to the framework service completes, this connection checks the calling
 * activity's package with the service and, if the service allows it, forwards the request intent's
 * "XMLRequest" extra to processXml. The XML reply goes back to the caller as the "XMLResponse"
 * extra with RESULT_OK, and then the activity finishes. The service proxy is written into the
 * activity's frameworkService field on connect and cleared on disconnect, so the activity and this
 * callback share one reference. A refused caller, a null proxy or a remote failure is turned into
 * XML text and still returned as a normal result. Only a missing caller finishes the activity
 * without setting any result.
 */
package com.symbol.mxmf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class ActivityServiceConnection implements ServiceConnection {
    final MxFrameworkActivity activity;

    ActivityServiceConnection(MxFrameworkActivity activity) {
        this.activity = activity;
    }

    //Hook method to link to framework service component
    @Override
    public void onServiceConnected(ComponentName className, IBinder serviceBinder) {

        //check who is calling this client activity
        activity.frameworkService = MxFrameworkServiceStub.asInterface(serviceBinder);
        // getCallingActivity is null when the activity was not started with
        // startActivityForResult, so there is no caller to check or reply to.
        ComponentName callerComponentName = activity.getCallingActivity();
        String errorMessageActivitySelfDefended;
        if (callerComponentName == null) {
            //smth wrong here, just quit the client
            errorMessageActivitySelfDefended = com.symbol.xmlutil.XmlEditor.buildDocument(null, "Permission Error", "MxFrameworkActivity: the name of the calling activity is " + callerComponentName + ", the caller is NOT allowed to access MX Framework!", new String[]{}, new String[]{}, new String[]{});
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkActivity", "onServiceConnected: " + errorMessageActivitySelfDefended);
            }
            // No result is set on this path, so the caller sees the default canceled result rather
            // than an XML reply.
            activity.finish();//close the activity
        } else {
            String sCallerComponentName = callerComponentName.getPackageName();
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkActivity", "onServiceConnected: check who is the caller: callerComponentName=" + sCallerComponentName);
            }

            String returnValueFromFramework;

            String xmlrequest = null;
            if (activity.frameworkService != null) {
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkActivity", "onServiceConnected: Mx framework service is connected");
                }
                try {
                    // The service is asked about the caller's package name. parseBoolean is true
                    // only for "true" in any case, so "TRUE" allows the caller, while "yes", "1"
                    // or null refuse it.
                    String bAllowedApplication = activity.frameworkService.getValue(sCallerComponentName);
                    boolean isAllowed = Boolean.parseBoolean(bAllowedApplication);
                    if (!isAllowed) {
                        errorMessageActivitySelfDefended = com.symbol.xmlutil.XmlEditor.buildDocument(null, "Permission Error", "MxFrameworkActivity" + sCallerComponentName + " is NOT allowed to access MX Framework!", new String[]{}, new String[]{}, new String[]{});
                        if (DebugFlags.errorLogEnabled) {
                            Log.e("MxFrameworkActivity", "onServiceConnected: return ERROR: " + errorMessageActivitySelfDefended);
                        }

                        returnValueFromFramework = errorMessageActivitySelfDefended;
                    } else {
                        //if the application is allowed, the explicit intent should be set!
                        //get the data strings from request intent
                        Intent requestIntent = activity.getIntent();
                        if (DebugFlags.debugLogEnabled) {
                            Log.d("MxFrameworkActivity", "onServiceConnected: Explicit Intent .......");
                        }
                        // getStringExtra returns null when the extra is absent, and that null is
                        // passed to processXml as it is.
                        xmlrequest = requestIntent.getStringExtra("XMLRequest");
                        returnValueFromFramework = activity.frameworkService.processXml(xmlrequest);
                    }
                } catch (RemoteException e) {
                    if (DebugFlags.errorLogEnabled) {
                        Log.e("MxFrameworkActivity", "onServiceConnected: mMxFrameworkService: RemoteException: " + e);
                    }
                    // On a binder failure the reply is built from the request XML and the
                    // exception text. xmlrequest may still be null here if the failure came from
                    // getValue.
                    returnValueFromFramework = com.symbol.xmlutil.XmlEditor.findParameter(new com.symbol.xmlutil.XmlDocument(xmlrequest), "MxFrameworkActivity", e.toString());
                }
            } else {
                // This branch runs when asInterface gave no proxy, so the message carries the text
                // "null".
                errorMessageActivitySelfDefended = com.symbol.xmlutil.XmlEditor.buildDocument(null, "Service connection is " + activity.frameworkService, "MxFrameworkActivity", new String[]{}, new String[]{}, new String[]{});
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkActivity", "onServiceConnected: return ERROR: " + errorMessageActivitySelfDefended);
                }
                returnValueFromFramework = errorMessageActivitySelfDefended;
            }

            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkActivity", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
            }
            //generate the response back
            Intent responseToCallerIntent = new Intent();
            responseToCallerIntent.putExtra("XMLResponse", returnValueFromFramework);
            // RESULT_OK is used for error replies too, so the caller must read the XML to tell
            // success from failure.
            activity.setResult(Activity.RESULT_OK, responseToCallerIntent);
            // setResult must come before finish, or the reply would not reach the caller.
            activity.finish();
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkActivity", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
            }
        }
    }

    //Hook method to link to framework service component
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Clearing the shared field stops the activity from calling a proxy whose service process
        // has gone.
        activity.frameworkService = null;
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onServiceDisconnected");
        }
    }
}
