/*
 * Binds to the privileged command runner service and hands its interface to callers.
 * bindProxyServices starts an auto-create bind using an intent named after the runner interface,
 * and the connection callback later stores the converted binder in a static field. Until that
 * callback runs, and again after a disconnect, getCommandRunner returns null, so callers poll it
 * after binding. mBound records whether a bind is held, so unbindProxyServices can release it.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectToService {
    
private static String TAG = "MXAudioVolUIMgr";
 private Context mContext;
 /**
  * Static, so a runner obtained through any instance is seen by every instance until a disconnect
  * clears it.
  */
 private static IPrivilegedCommandRunner mPrivilegedCommandRunner=null;
 private boolean mBound = false;
 
 BlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();
 enum Event {
     Event, 
     Stop
 }
 
 public ConnectToService(Context contextFrameworkService) {
    
    this.mContext = contextFrameworkService;
    Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + this.mContext);    
 }    
 
 /**
  * Returned as Object, so callers cast it back to IPrivilegedCommandRunner.
  */
 public Object getCommandRunner () 
 {
     return mPrivilegedCommandRunner;
 }
 
 public ServiceConnection mProxyRunnerConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mPrivilegedCommandRunner = PrivilegedCommandRunnerStub.asInterface(service);
            Log.i(TAG, "###Sevice Connected");            
        }

        public void onServiceDisconnected(ComponentName className) {
            mPrivilegedCommandRunner = null;            
        }
 };
 
 public void bindProxyServices() {
     
     try {
         // A false result leaves mBound false, so a later unbind does nothing.
         mBound = mContext.bindService(
                 new Intent(IPrivilegedCommandRunner.class.getName()),
                 mProxyRunnerConnection, Context.BIND_AUTO_CREATE);
     } catch (SecurityException e) {
         e.printStackTrace();
     }
     
 }
 
 /**
  * Unbinds whenever a binding is held, even before connection or after a disconnect.
  */
 public void unbindProxyServices() {
     if(mBound) {
         mContext.unbindService(mProxyRunnerConnection);
         mBound = false;
     }
}

}
