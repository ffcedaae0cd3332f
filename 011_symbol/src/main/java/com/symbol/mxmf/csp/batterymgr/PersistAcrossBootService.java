package com.symbol.mxmf.csp.batterymgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Short-lived service that schedules PersistWriteTask one second out and then stops.
 */
public class PersistAcrossBootService extends Service {
        /**
         * Field to hold a connection instance necessary to 
         * bind to the privileged command runner service
         */

        private ServiceConnection osxConnection = new PersistProxyConnection(this);

        /** OSX Runner **/
        static IPrivilegedCommandRunner runner = null;
        
        /**
         * Shared preferences holding the stored thresholds
         */
        private static SharedPreferences prefs;
        
        /**
         * Field never set in this class.
         */
        SysfsWriter sysfsWriter = null;

        /**
         * Polls for up to 40 steps of 40 ms, about 1.6 seconds, for this service's own static
         * runner; it is separate from the runner in MxBatteryMgrCSPService.
         */
        public static boolean waitForRunner() {
            final int STEPS = 40;
            final int WAIT_PER_STEP = 40;//Milliseconds to wait for each step
            int step = 0;
            while (runner == null && step < STEPS) {
                try {
                    Thread.sleep(WAIT_PER_STEP);
                    ++step;
                } catch (InterruptedException e) {
                }
            }
            return runner != null;
        }
        
        /**
         * Nothing in this class binds before the unbind, so the unbind runs only if the runner was
         * set elsewhere; the timer task still runs after stopSelf.
         */
        private void startCheckAndStop() {

            long delay = 1000;
            final Timer timer = new Timer();
            final TimerTask task = new PersistWriteTask(this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, delay);
            
            unbindOsxService();
            stopSelf(); 
        }

        final boolean bindOsxService() {
            boolean bBind = false;
            try {
                Intent bindServiceIntent  = new Intent(IPrivilegedCommandRunner.class.getName()); 

                bBind = bindService(bindServiceIntent, osxConnection, Context.BIND_AUTO_CREATE);
            }
            catch (java.lang.SecurityException ex) {
                ex.printStackTrace();
            }
            return bBind;
        }
        
        private void unbindOsxService() {
            if (runner != null) {
                unbindService(osxConnection);
            }
        }
        
         
         /**
          * Same preference file and keys as MxBatteryMgrCSPService, so both classes read the same
          * stored thresholds.
          */
         public int[] loadThresholds() {
               int[] thresholds = {0,0};
               try{
                 prefs = getSharedPreferences(
                           "BatteryMgr_CSP_Prefs", Context.MODE_PRIVATE);
                 
                 thresholds[0] = prefs.getInt("BatteryUsage_Decommission_threshold", 0);
                 thresholds[1] = prefs.getInt("Percent_Decommission_threshold", 0);
              }
              catch(Exception e) {
                   e.printStackTrace();
              }
              return thresholds;
            }
        
        /**
         * Overridden onBind(Intent) method; this service returns no binder
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Overridden onCreate() method
         */
        @Override
        public void onCreate() {
            super.onCreate();
        }


        /**
         * Overridden onStartCommand() inherited from service class
         * that schedules the persist task and stops the service
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) 
        {   
            startCheckAndStop();
            return START_NOT_STICKY;
        }

}
