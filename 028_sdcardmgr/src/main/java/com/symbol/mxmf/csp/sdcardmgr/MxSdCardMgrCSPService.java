package com.symbol.mxmf.csp.sdcardmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.mxmf.csp.touchmgr.RegisterCspConnection;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;
import com.symbol.osx.securestorage.ISecureStorageService;

import java.util.Map;

/**
 * The SdCardMgr CSP. Started, it registers itself with the MX framework (its asset RegisterCSP.xml);
 * bound, it answers the framework's SdCardMgr requests through SdCardMgrCharacteristic, with the
 * device's add-on and secure storage services bound for the request.
 */
public class MxSdCardMgrCSPService extends Service {
    private static final String SDCARDMGR = "SdCardMgr";

    private IMxAddonServiceManager mIMxAddonServiceManager;
    private ISecureStorageService mISecureStorageService;

    private ServiceConnection mMxAddonServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mIMxAddonServiceManager = MxAddonServiceManagerStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mIMxAddonServiceManager = null;
        }
    };

    private ServiceConnection mSecureStorageConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mISecureStorageService = ISecureStorageService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mISecureStorageService = null;
        }
    };

    private final MxFrameworkServiceStub mSdCardMgrCSPBinder = new MxFrameworkServiceStub() {
        @Override
        public String processXml(String sRequest) {
            return executeWithParams(sRequest, null);
        }

        // The services are bound for each request; without them the characteristic reports "Not bind".
        @Override
        public synchronized String executeWithParams(String sRequest, Map mapExtra) {
            String callerPackage = getPackageManager().getNameForUid(Binder.getCallingUid());
            boolean addonBound = bindService(new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"), mMxAddonServiceConnection, BIND_AUTO_CREATE);
            boolean storageBound = bindService(new Intent(ISecureStorageService.class.getName()), mSecureStorageConnection, BIND_AUTO_CREATE);
            // Up to about 3 s for both connections.
            for (int i = 0; i < 100 && (mIMxAddonServiceManager == null || mISecureStorageService == null); i++) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                }
            }
            String sReturn = new SdCardMgrCharacteristic(MxSdCardMgrCSPService.this, mIMxAddonServiceManager,
                    mISecureStorageService).processRequest(callerPackage, SDCARDMGR, sRequest);
            if (addonBound) unbindService(mMxAddonServiceConnection);
            if (storageBound) unbindService(mSecureStorageConnection);
            mIMxAddonServiceManager = null;
            mISecureStorageService = null;
            return sReturn;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new RegisterCspConnection(this).bind();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSdCardMgrCSPBinder;
    }
}
