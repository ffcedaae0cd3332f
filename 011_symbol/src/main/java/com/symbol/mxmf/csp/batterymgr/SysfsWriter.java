/*
 * Applies one battery setting in three steps. It writes a one-line shell script named BatteryStats
 * into the app's files directory that echoes the value into the matching file under SYSFS_DIR. It
 * then asks the privileged command runner to run the script with /system/bin/sh. The runner lives
 * in a static field, so each new SysfsWriter replaces the runner for all instances.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SysfsWriter
{

	private Context context;
	private static IPrivilegedCommandRunner runner = null;
	/** The device's battery sysfs folder. */
	static final String SYSFS_DIR = System.getProperty("batterymgr.sysfs", "/sys/power/batt_extras/");

	SysfsWriter(Context c, IPrivilegedCommandRunner r)
	{
		this.context=c;
		runner = r;
	}

	/**
	 * Write the current working Settings to SysFs(Requires OSX client)
	 *
	 */
	public void writeSetting(String settingName,String val)
	{
		String dirAbsPath = "";
		String filename="BatteryStats";
		// For example, writeSetting("percent_decommission_threshold", "20") with the default
		// folder produces "echo 20 > /sys/power/batt_extras/percent_decommission_threshold".
		String cmd="echo "+val+" > "+SYSFS_DIR+settingName+"\n";

		try
		{
			FileWriter wr;
			File file;

			dirAbsPath = context.getFilesDir().getAbsolutePath();
			file = new File (dirAbsPath + "/" + filename);
			file.delete();	// delete old copy, if present
			file.createNewFile();
			wr = new FileWriter(file);			
			if(MxBatteryMgrCSPService.debugEnabled)
			{
				Log.i("SysPropSetting", cmd);
			}
			wr.write(cmd);
			wr.flush();
			wr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Without a runner the script is still written but never run, and the setting stays
			// unchanged.
			if (null != runner)
			{
				int handle = runner.execute("/system/bin/sh " + dirAbsPath + "/" + filename);					
				// The code waits through exit with 5000 as its limit. A result of -1 is only
				// logged as a timeout and does not stop the method.
				if (-1 == runner.exit(handle, 5000))
				{
					if(MxBatteryMgrCSPService.debugEnabled)
						Log.e("SysPropSetting", "readOutput Timed Out");
				}
				
			}
			else
			{
				if(MxBatteryMgrCSPService.debugEnabled)
					Log.e("SysPropSetting", "mPrivilegedCommandRunner is null!");
			}
		}
		catch (Exception e)
		{
			Log.e("SysPropSetting", " mPrivilegedCommandRunner exception!", e);
		}
	}

}
