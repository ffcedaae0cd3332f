package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

/**
 * Publishes the addon service manager into the static MxAccessMngrCSPService.addonServiceManager
 * when bound and clears it on disconnect, so every service instance shares one reference.
 */
class AddonServiceConnection
  implements ServiceConnection
{
     final MxAccessMngrCSPService service;

     AddonServiceConnection( MxAccessMngrCSPService service )
     {
        this.service = service;
     }

     @Override
     public void onServiceConnected( ComponentName name, IBinder service )
     {
         // waitForServices includes this field in its connected result, and unbindServices unbinds
         // only while it is set.
         MxAccessMngrCSPService.addonServiceManager =  MxAddonServiceManagerStub.asInterface( service );
     }

     @Override public void onServiceDisconnected( ComponentName name )
     {
         MxAccessMngrCSPService.addonServiceManager = null;
     }
  }
