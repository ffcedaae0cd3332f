package com.symbol.mxmf.csp.sdcardmgr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.mxmf.csp.touchmgr.RegisterCspConnection;
import com.symbol.mxmf.csp.touchmgr.RequestServiceConnection;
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

    private final RequestServiceConnection mMxAddonServiceConnection = new RequestServiceConnection(this, "com.symbol.osx.proxyframework.IMxAddonServiceManager");
    private final RequestServiceConnection mSecureStorageConnection = new RequestServiceConnection(this, ISecureStorageService.class.getName());

    private final MxFrameworkServiceStub mSdCardMgrCSPBinder = new MxFrameworkServiceStub() {
        @Override
        public String processXml(String sRequest) {
            return executeWithParams(sRequest, null);
        }

        // The services are bound for each request; without them the characteristic reports "Not bind".
        @Override
        public synchronized String executeWithParams(String sRequest, Map mapExtra) {
            String callerPackage = getPackageManager().getNameForUid(Binder.getCallingUid());
            RequestServiceConnection.bindAndWait(mMxAddonServiceConnection, mSecureStorageConnection);
            String sReturn = new SdCardMgrCharacteristic(MxSdCardMgrCSPService.this,
                    MxAddonServiceManagerStub.asInterface(mMxAddonServiceConnection.getBinder()),
                    ISecureStorageService.Stub.asInterface(mSecureStorageConnection.getBinder())).processRequest(callerPackage, SDCARDMGR, sRequest);
            mMxAddonServiceConnection.unbind();
            mSecureStorageConnection.unbind();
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
