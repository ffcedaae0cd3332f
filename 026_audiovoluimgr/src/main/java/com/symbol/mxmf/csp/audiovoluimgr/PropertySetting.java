package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs a one-line shell command through the privileged command runner by way of a script file.
 */
public class PropertySetting {
    private static final String TAG = "MXAudioVolUIMgr";
    /**
     * Static, so each new instance replaces the runner used by every instance.
     */
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner=null;
    private Context context;
    
    PropertySetting(Context appContext,IPrivilegedCommandRunner commandRunner) {
        this.context = appContext;
        mPrivilegedCommandRunner = commandRunner;
      }
    
    /**
     * Builds command plus filePath, so the command must end with a space, as in "chown
     * system:system ". Returns the runner's process ID, or -1 if the script cannot be written, the
     * runner is null or the call throws.
     */
    public int setProperty(String command,String filePath)
    {
        

        int processID = -1;
        String scriptName = "chownAudioFiles";
       String scriptValue = command+filePath+"\n";
        try {
            
            //prepare shell script
            scriptName = context.getFilesDir().getAbsolutePath() + "/" + scriptName;
            File scriptFile = new File(scriptName);
            // The old script is deleted first so each call runs only its own command. A write
            // failure is logged and nothing is run.
            scriptFile.delete();

            // Create a shell script
            scriptFile.createNewFile();
            FileWriter script = new FileWriter(scriptFile);
            try {
                Log.i(TAG, scriptValue);
                script.write(scriptValue);
                script.flush();
            } finally {
                script.close();
            }

        } catch (IOException ex) {
            // Log exceptions
            Log.e(TAG, "reducedSettings IOEception exception!", ex);
            return processID;
        }
        
        try{
                 
              // execute the scripts
              if (null != mPrivilegedCommandRunner) {
                  processID = mPrivilegedCommandRunner.execute("/system/bin/sh "
                          + scriptName);
                  Log.i(TAG, "processID " + processID);
              } else {
                  Log.e(TAG, "mPrivilegedCommandRunner is null!");

              }
           
        } catch(Exception e) {
            Log.e(TAG, "reducedSettings mPrivilegedCommandRunner exception!" , e);
        }
           
        return processID; 
    }

}
