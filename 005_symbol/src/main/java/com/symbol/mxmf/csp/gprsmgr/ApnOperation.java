/*
 * Forwards APN add, lookup, delete and preferred-APN calls to the inherited mBoundService, and
 * reports whether a mobile network is connected.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symbol.mxmf.csp.apnmngr.ApnMngrService;

public class ApnOperation extends GPRSMngrCSPService {

    /**
     * The context argument is not stored; every method works through members inherited from
     * GPRSMngrCSPService.
     */
    public ApnOperation(Context appContext) {

    }

    // use ApnMngr to do actual work.
    public int addAPN(ApnMngrService.ApnValues apnVal) {
        return mBoundService.addNewApn(apnVal);
    }

    public int getApnID(String APN) {
        return mBoundService.getApnID(APN);
    }

    public int deleteAPN(String APN) {
        return mBoundService.deleteApn(APN);
    }

    public void deleteAPN(int id) {
        mBoundService.deleteApn(id);
    }

    public void deleteAllAPN() {
        mBoundService.deleteAllAPN();
    }

    public boolean setPreferredApn(int id) {
        return mBoundService.setPreferredApn(id);
    }

    public ApnMngrService.ApnValues getPreferredApn() {
       return mBoundService.getPreferredApn();
    }

    /**
     * Gives the same answer as haveNetworkConnection; id is not consulted.
     */
    public boolean checkInternetWithNewApn(int id) {
        return haveNetworkConnection();
    }

    public boolean haveNetworkConnection() {
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // Scans every network that ConnectivityManager reports and sets the flag if any of type
        // MOBILE is connected; with no such network the result stays false.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedMobile;
    }
}
