package com.symbol.mxmf.csp.persistmgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PrivilegedScriptRunner
{
	private Context context;

	private static IPrivilegedCommandRunner mPrivilegedCommandRunner;

	PrivilegedScriptRunner(Context context,
			IPrivilegedCommandRunner reducedSettingsCommandRunner) 
	{
		this.context = context;

		mPrivilegedCommandRunner = reducedSettingsCommandRunner;
	}

	/***********************************************************************************
	 * Name: 	runChownCommand
	 * Description:	Sends CLI chown commands to change the ownership of an xml file on
	 * 			the device via a reduced privileges process.
	 * Input:	Chown command, full file path
	 * Output:	Process id returned by the command runner, or -1
	 ***********************************************************************************/
	public int runChownCommand(String command,String path) 
	{
		int processHandle = -1;
		String fileLoc = "chownPersistFiles";
		// Quote the path so that the shell treats it as a single argument
		String quotedPath = (path == null) ? path : "'" + path.replace("'", "'\\''") + "'";
		String sCommandToExecute = command + quotedPath + "\n";
		try
		{
			fileLoc = context.getFilesDir().getAbsolutePath() + "/" + fileLoc;
			File file = new File(fileLoc);
			file.delete();
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			if(DebugFlags.debugEnabled) Log.i("MxPersistCSPService", sCommandToExecute);
			fw.write(sCommandToExecute);

			fw.flush();
			fw.close();
		} catch (IOException e) 
		{
			// If anything goes wrong, print stuff to LogCat.
			Log.e("MxPersistCSPService", "reducedSettings IOEception exception!", e);
		}

		try
		{
			if (mPrivilegedCommandRunner != null) 
			{
				final String cmd = "/system/bin/sh " + fileLoc;
				processHandle = mPrivilegedCommandRunner.execute(cmd);
				Log.i("MxPersistCSPService", "processID " + processHandle);
			}
			else if(DebugFlags.debugEnabled)Log.e("MxPersistCSPService", "mPrivilegedCommandRunner is null!");
		} catch (Exception e) 
		{
			Log.e("MxPersistCSPService", "reducedSettings mPrivilegedCommandRunner exception!", e);
		}
		return processHandle;
	}
}
