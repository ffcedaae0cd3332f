package com.symbol.emdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.emdk.emdkservice.IEMDKService;

/**
 * Binds the device's EMDK service for one {@link EMDKManager} and tells its listeners when the
 * service is opened or closed.
 */
public class EMDKServiceConnection implements ServiceConnection {

    /** The device service is bound by its interface name, in the package of its data classes. */
    static final String SERVICE_ACTION = IEMDKService.class.getName();
    static final String SERVICE_PACKAGE = IEMDKService.class.getPackage().getName();

    private final Context context;
    private final EMDKManager emdkManager;
    IEMDKService service = null;

    EMDKServiceConnection(Context context, EMDKManager emdkManager) throws EMDKServiceConnectionException {
        this.context = context;
        this.emdkManager = emdkManager;
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            throw new EMDKServiceConnectionException("EMDK service not found");
        }
    }

    public boolean isServiceConnected() {
        return service != null;
    }

    public IEMDKService getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IEMDKService.asInterface(binder);
        if (service != null) {
            for (EMDKManager.EMDKListener listener : emdkManager.listeners) {
                listener.onOpened(emdkManager);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        for (EMDKManager.EMDKListener listener : emdkManager.listeners) {
            listener.onClosed();
        }
    }

    void release() {
        service = null;
        context.unbindService(this);
    }
}
