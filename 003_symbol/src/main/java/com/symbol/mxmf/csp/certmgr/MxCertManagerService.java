/*
 * Android service that receives certificate-manager XML through its binder and passes each
 * authorized request to a new CertificateInstaller. onCreate stores the context and starts binding
 * the remote installer through a static CertServiceHelper, which onDestroy unbinds; requests that
 * arrive before the binding connects wait in CertificateInstaller.handleRequest.
 */
package com.symbol.mxmf.csp.certmgr;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.util.Map;

public class MxCertManagerService extends Service {

    private AlarmManager mAlarmManager = null;
    private final MxFrameworkServiceStub mBinder = new CertManagerBinder(this);
    private static String TAG = "CertMgr";
    private static Context appContext;
    private static CertServiceHelper certHelper;

    /**
     * Synchronized, so requests through this service run one at a time, and each gets a fresh
     * CertificateInstaller whose instance fields start clean. A RegisteredCsp value of "1",
     * ignoring case, sets the isIlinkCertificate flag.
     */
    synchronized final String handleRequest(String xml, Map params) {
        String retval = "";
        XmlDocument doc = new XmlDocument(xml);
        if (isCallerAuthorized() == false) {
            retval = XmlUtils.renderChildren(doc, "CertMgr", "Caller is Unauthorized").toString();
            return retval;
        } else {
        	mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        	boolean isIlinkCA = (params.containsKey("RegisteredCsp")) ? params.get("RegisteredCsp").toString().equalsIgnoreCase("1") : false;
			retval = new CertificateInstaller(certHelper, appContext, mAlarmManager).handleRequest(xml, isIlinkCA);
        }
        return retval;
    }

    /**
     * Maps the calling UID to a package name and allows only an exact match with the one permitted
     * package; a UID without a name gives null and is refused.
     */
    private boolean isCallerAuthorized() {
        int nCallerUID = MxFrameworkServiceStub.getCallingUid();
        String callerPackageName = getPackageManager().getNameForUid(nCallerUID);
        return "com.symbol.mxmf".equals(callerPackageName);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        certHelper = new CertServiceHelper(appContext);
        certHelper.bindCertService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        certHelper.unbindCertService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }
}
