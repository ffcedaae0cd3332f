/*
 * Builds a one-line shell script from a command and a path, writes it to a fixed file in the app's
 * files directory, and asks a privileged command runner to run it with /system/bin/sh. It returns
 * the runner's result, or -1 when writing fails, the runner is null, or the runner throws. The
 * runner is static, so constructing a new instance replaces it for all instances.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PropertySetting {
    private Context context ;
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner;
    private static final String TAG = "MxCSPManagerService";
    
    PropertySetting(Context appContext, IPrivilegedCommandRunner commandRunner) {
        context = appContext ;
        mPrivilegedCommandRunner = commandRunner;
    }

    // Writes the command into a script file and runs it through the privileged command runner
    public int setProperty(String command,String filePath) {
        int processID = -1;
        String scriptName = "chownCSPMgrFiles";
        // No separator is added between the two parts, so the command must end with one: "ls " and
        // "/a" give "ls /a\n".
        String scriptValue = command + filePath + "\n";
        
        try {
            // The script has a fixed name, so each call overwrites the previous one. The file is
            // deleted and then created afresh.
            scriptName = context.getFilesDir().getAbsolutePath() + "/" + scriptName;
            File scriptFile = new File(scriptName);
            scriptFile.delete();

            scriptFile.createNewFile();
            FileWriter script = new FileWriter(scriptFile);
            try {
                Log.i(TAG, scriptValue);
                script.write(scriptValue);
                script.flush();
            } finally {
                script.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "reducedSettings IOEception exception!", e);
            // The script is not run if it could not be written.
            return processID;
        }

        try {
        	// With no runner, processID stays -1.
        	if ( mPrivilegedCommandRunner!=null ){
        	    //set privilege for file
        	    processID = mPrivilegedCommandRunner.execute("/system/bin/sh " + scriptName);
        	    
        	    Log.i(TAG, "processID " + processID);
        	}else {
        	    Log.e(TAG, "mPrivilegedCommandRunner is null!");
        	}
        } catch(Exception e) {
            // The exception is logged and processID stays -1.
            Log.e(TAG, "reducedSettings mPrivilegedCommandRunner exception!", e);
        }
        
        return processID;
    }
}
