/*
 * Once a reset flag has been set, binds to the framework service in MX_FRAMEWORK_PKG, sends it a
 * PersistMgr provisioning document through executeWithParams, then unbinds and stops the hosting
 * service. The flag is static, so every instance shares it. It is cleared only after the send
 * returns without a RemoteException. The context passed in must be a Service, because the
 * connection callback casts it in order to stop it.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.HashMap;
import java.util.Map;

public class ConnectToMxService {

	private Context mContext;
	private IMxFrameworkService2 mMxFrameworkService;
	private static final String TAG = "MxCSPManagerService";
	/**
	 * Static, so all instances read and write the same value. It starts false, so
	 * bindAidlMxFrameworkService does nothing until a caller sets it.
	 */
	private static boolean FactoryOrEnterpriseResetFlag = false ; 
	
	private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf"; // Mx
	private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService";

	/**
	 * Request body sent once on each connection: a provisioning document holding a single
	 * PersistMgr characteristic with a Version parm.
	 */
	private String StringToPersist = "<wap-provisioningdoc>"+"\t"+"<characteristic type=\"PersistMgr\"> <parm name=\"Version\" value=\"placeholder\"/> </characteristic> </wap-provisioningdoc>";
	
	public ConnectToMxService(Context contextFrameworkService) {
		mContext = contextFrameworkService;
	}

	public synchronized void SetResetFlag(boolean flag){
		FactoryOrEnterpriseResetFlag = flag ; 
	}
	
	public boolean GetResetFlag(boolean flag){
		return FactoryOrEnterpriseResetFlag ; 
	}
	
	/**
	 * Android delivers these callbacks on the main thread, some time after bindService returns
	 * true.
	 */
	private ServiceConnection mAidlMxFrameworkServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,	IBinder boundService) {
			
			mMxFrameworkService = MxFrameworkServiceStub.asInterface(boundService);
			
			if (mMxFrameworkService != null) {
				Log.d(TAG, "onServiceConnected: Mx framework service is connected");
			}
			
			String returnValueFromFramework = null;
			boolean persisted = false;
			try {
				// Process xml request:
				Map<String, String> hmExtra = new HashMap<String, String>();
				hmExtra.put("AllBuildInCSPRegistered", "TRUE");
				// The extra map carries AllBuildInCSPRegistered=TRUE with the request. A
				// RemoteException skips the next line, so persisted stays false.
				returnValueFromFramework = mMxFrameworkService.executeWithParams(
						StringToPersist,
						hmExtra);
				persisted = true;
				
			} catch (RemoteException e) {
				Log.e(TAG, "onServiceConnected: executeWithParams failed", e);
			} // catch(RemoteException e)
			
			Log.d(TAG, "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
			// Unbinds from inside its own callback, so the connection lasts for exactly one
			// request. It then stops the hosting service, which throws ClassCastException if
			// mContext is not a Service.
			mContext.unbindService(ConnectToMxService.this.mAidlMxFrameworkServiceConnection);
			Log.d(TAG, "onServiceConnected: unbindService"); 
			((Service)mContext).stopSelf();
			// The flag is cleared only after a send that did not throw, so a failed send leaves it
			// set for a later bind.
			if (persisted) {
				SetResetFlag(false);
			}
			Log.d(TAG, "onServiceConnected: stopSelf"); 
			
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mMxFrameworkService = null;
			Log.d(TAG, "onServiceDisconnected");
		}
	};
	
	public void bindAidlMxFrameworkService() {
		
		// While the flag is false, nothing is bound and no request is sent.
		if ( FactoryOrEnterpriseResetFlag ){
			Intent bindServiceIntent = new Intent();
        	bindServiceIntent.setComponent(new ComponentName(
        		MX_FRAMEWORK_PKG,
                MX_FRAMEWORK_SERVICE_CLS)
        	);
      
        	// BIND_AUTO_CREATE starts the target if it is not running. A false result means the
        	// connection callback will not run.
        	boolean bBind = mContext.bindService(
        		bindServiceIntent,
        		mAidlMxFrameworkServiceConnection, 
        		Context.BIND_AUTO_CREATE
        	);
        
        	if (bBind) {
        		Log.d(TAG, "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
        	} else {
        		Log.e(TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
        	}
		}
		else {
			Log.d(TAG, "Doesn't need to send message Out"); 
		}
	}

}
