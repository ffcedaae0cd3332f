/*
 * Reapplies persisted XML at startup on a background thread, then tells the framework that reapply
 * is finished. It first waits briefly for the framework binding, then waits for the enterprise
 * directory and the persist manager. Only if both are ready and the record file exists does it
 * send each reapply-flagged XML to the framework. The framework responses are merged into one
 * results file in the persist directory before the service unbinds and stops itself. The
 * ReApplyDone message is sent on both paths.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.xml.XmlDocument;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReapplyTask extends AsyncTask<String, String, String> {

	final MxPersistCSPService service; 

	public ReapplyTask(
			MxPersistCSPService service) 
	{
		this.service = service;
	}

	@Override
	protected String doInBackground(String... sendArgs) 
	{	
		// wait for MX to offer service
		try 
		{ 
			int waitCount = 0;
			// Post-increment allows at most 10 sleeps of 100 ms, about one second, after which the
			// task goes on whether or not the framework is bound.
			while((service.frameworkService == null) && (waitCount++<10)) 
			{ 
				try 
				{
					Thread.sleep(100);
					if(DebugFlags.debugEnabled) Log.d("MxPersistCSPService", "Waiting for framework");
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			} 
			Log.i("MxPersistCSPService", "Reapply task start");
			MxPersistCSPService.serviceRunning = true;

			// Wait for the Enterprise directory and the persist manager to be ready
			Boolean bDirExists = false;
			{
				// Three getParentFile calls climb three levels above the persist directory.
				File fileEnterpriseDir = new File(MxPersistCSPService.persistDir).getParentFile().getParentFile().getParentFile();
				int waitLoops = 0;

				// At most 13 checks with a 5 s sleep after each failed one, so the wait can last
				// about 65 s; bDirExists stays false if time runs out.
				while (waitLoops < 13 && !bDirExists) {

					if (fileEnterpriseDir.exists()) {
						if (service.persistManager.isInitialized()){
							bDirExists = true;
							break;
						}
					}

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) { }

					waitLoops += 1;
				}
			}

			File f = new File(MxPersistCSPService.persistDir + File.separator + "persistentXmlRecords");
			//Reapply records if they exist
			if(bDirExists && f.exists()) {

				Map <String, String> mapToFramework = new HashMap<String,String>();
				String returnValueFromFramework = "";
				List <XmlDoc> reapplyResultsList = new ArrayList<XmlDoc>();
				XmlDocument[] xmlList = null;
				// xmlList[x] is paired with recordList.get(x) below, so this relies on getRecords
				// returning the records in the same order on both calls.
				xmlList = service.persistManager.loadRecordXmls();
				List<PersistEntry> recordList = service.persistManager.getRecords();


				//For each record in the DB, determine if we should reapply the XML.
				for(int x = 0; x < recordList.size(); x++) {
					// Decide if the current CSP XML should be reapplied.
					int reapply = recordList.get(x).getReapply();
					String reapplyValue = Integer.toString(reapply);

					if (reapply == 1) {
						Log.i("MxPersistCSPService", "onServiceConnected: " + recordList.get(x).getPersistName() + " will be reapplied");

						//CSP should be reapplied
						mapToFramework.put("ReapplyByPersistMgr", reapplyValue);
						returnValueFromFramework = service.frameworkService.executeWithParams(xmlList[x].toString(), mapToFramework);
						reapplyResultsList.add(new XmlDoc(returnValueFromFramework));
						Log.i("MxPersistCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
					} else {
						Log.i("MxPersistCSPService", "onServiceConnected: " + recordList.get(x).getPersistName() + " will not be reapplied");
					}
				}

				//  merge all results to a single xml document
				XmlDoc[] xmlResultsInput = reapplyResultsList.toArray(new XmlDoc[reapplyResultsList.size()]);
				XmlDoc xmlFromMx = XmlHelper.combineXmlDocs(xmlResultsInput);

				String resultsFile = MxPersistCSPService.persistDir + File.separator + "MxFrameworkResults.xml";
				XmlHelper.writeXmlDocToFile(resultsFile,xmlFromMx);
				Runtime.getRuntime().exec("chmod 770 " + resultsFile);
				MxPersistCSPService.executor.runChownCommand("chown system:system ",resultsFile);
				// Unbinding and stopping happen only on the reapply path, after the results file
				// is written.
				service.unbindService(service.frameworkConnection);
				Log.i("MxPersistCSPService", "onServiceConnected: unbindService");
				service.stopSelf();
				Log.i("MxPersistCSPService", "onServiceConnected: stopSelf");
			} else {
				Log.e("MxPersistCSPService", "Did not reapply XMLs.");
			}
			Map<String, String> mapReApplyDone = new HashMap<String,String>();
			mapReApplyDone.put("ReApplyDone","true");
			// A null XML with the ReApplyDone flag signals completion, reached whether or not any
			// XML was reapplied.
			String sFromMx = service.frameworkService.executeWithParams(null, mapReApplyDone);
			Log.i("MxPersistCSPService", "PersistMgr reapply finished - Sending map to framework: " + mapReApplyDone.toString());
			Log.i("MxPersistCSPService", "returnValueFromFramework" + sFromMx);
		} 
		catch(RemoteException ex) { Log.e("MxPersistCSPService", "Reapply task failed", ex); }
		catch(IOException ex) { Log.e("MxPersistCSPService", "Reapply task failed", ex); }
		return "";
	}
}
