package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *
 *           This class is used to set system properties
 *           This class is used by MxAccessMngrCSPService to set the application properties
 */

public class SystemPropertySetter {

	/**
	 * This field is static, so creating a new instance replaces the runner used by all existing
	 * instances.
	 */
	private  static  IPrivilegedCommandRunner mPrivilegedCommandRunner;

	private Context context;

	//Constructor for setting system properties
	SystemPropertySetter(Context context, IPrivilegedCommandRunner mPrivilegedCommandRunner)
    {
		this.context = context;
		this.mPrivilegedCommandRunner = mPrivilegedCommandRunner;
	}

    //Sets system property for the given key value pair
	public void setSystemProperty ( String key, String value )
	{
		String reducedSettingsPath = "reducedSettings";
		// Both key and value are single-quoted, so shell metacharacters in them reach setprop as
		// literal text.
		String setPropertyCommand = "setprop " + quoteShellArgument(key) +" " + quoteShellArgument(value) + "\n";

		try {
			reducedSettingsPath =  context.getFilesDir().getAbsolutePath()+"/reducedSettings";

			File reducedSettingsFile = new File(reducedSettingsPath);
			// The old file is deleted and recreated so the script holds only this one command.
			reducedSettingsFile.delete();
			reducedSettingsFile.createNewFile();

			FileWriter writer = new FileWriter(reducedSettingsFile);
			if( MxAccessMngrCSPService.debugLogging) Log.i("MxAccessMngrCSPService", setPropertyCommand);
			writer.write(setPropertyCommand);
			writer.flush();
			writer.close();
		}
		catch (IOException e){
			Log.e("MxAccessMngrCSPService", "reducedSettings IOEception exception!" ,e);
		}

		try
		{
			if(null != mPrivilegedCommandRunner)
			{
				// If writing the file failed, this still runs the path, which may be a stale
				// script from an earlier call or a missing file.
				int jobID = mPrivilegedCommandRunner.execute("/system/bin/sh " + reducedSettingsPath);

				// The wait is limited to 5000 ms, and -1 is treated as a timeout; the property may
				// still be set later.
				if (-1 == mPrivilegedCommandRunner.exit(jobID, 5000)) {
					Log.e("MxAccessMngrCSPService","readOutput Timed Out");
				}
			}
			else
			{
				if( MxAccessMngrCSPService.debugLogging)Log.e("MxAccessMngrCSPService", "mPrivilegedCommandRunner is null!");
			}
		}
		catch (Exception e) {

			Log.e("MxAccessMngrCSPService", "reducedSettings mPrivilegedCommandRunner exception!" ,e);
		}
	}

	//Wraps a value in single quotes so the shell passes it on as one literal argument
	private static String quoteShellArgument(String argument)
	{
		// Each embedded quote becomes '\'' to close the quote, add an escaped quote and reopen it,
		// so a'b becomes 'a'\''b'. A null argument becomes the literal text 'null'.
		return "'" + String.valueOf(argument).replace("'", "'\\''") + "'";
	}
}
