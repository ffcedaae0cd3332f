/*
 * Registers CSP plug-ins in a database by handling XML requests, and answers queries about them.
 * processXMLString opens the database. When open() returns true, it first replays every asset XML
 * as a built-in registration, then sends the caller's input to a report or to
 * postprocessXMLString, and closes the database at the end. postprocessXMLString checks the DSD
 * version, then either answers a query by listing the records or runs an Add or Remove action. Add
 * needs the package's APK in a system app folder, and plug-in Remove needs an ETV check. After
 * each successful change UpdateDsd rebuilds the dsd folder from all records. SendOutRegisteredDone
 * and the connection helpers are static, so all instances share them.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSPXMLProcess {

	private static final String  TAG 		  					= "MxCSPManagerService";
	/**
	 * Folders searched to decide whether a package is a system app, with priv-app searched first;
	 * system properties can replace both.
	 */
	private static final String apkAppLocation  		= System.getProperty("cspmgr.app", "/system/app/");
	private static final String apkPrivAppLocation  = System.getProperty("cspmgr.privapp", "/system/priv-app/");

	private Context  				mContextService = null;
	private DataOperation 		mCspDBoperation = null;
	/**
	 * Asset names under "xml"; static, so each replay run overwrites them for every instance.
	 */
	private static String[] 					XML_CONFIG_FILE;
	private String 					XMLConfigString;
	private static ConnectToService mhelperConnection;
	private static ConnectToMxService helperMxConnection;

	private static final String  dsdfilepathLocation  		= System.getProperty("cspmgr.dsd", "/enterprise/usr/persist/cspmgr/");
	private static final String  persistLocation  			= System.getProperty("cspmgr.persist", "/enterprise/usr/persist/");

	/**
	 * Folder holding every DSD file written and cleaned; with the defaults it is
	 * "/enterprise/usr/persist/cspmgr/dsd/".
	 */
	private static final String  dsdfilepath    = dsdfilepathLocation + "dsd/";

	/**
	 * Top-level characteristic used to read the DSD version and inner characteristics and to label
	 * replies; a query for it, or for it with the "NoDSD" suffix, lists the registered CSPs.
	 */
	static String MX_CSP_TLC = "CspMgr";
	/**
	 * Highest DSD version accepted; validateDsd compares against it as a float, and accepted
	 * requests are stamped with it.
	 */
	static String DSD_VERSION = "4.2";
	private IPrivilegedCommandRunner mPrivilegedCommandRunner ;
	/**
	 * Static latch, false from a replay run until the Mx framework bind is sent, so the bind goes
	 * out once per replay.
	 */
	static boolean SendOutRegisteredDone = true;
	/**
	 * Created anew and unbound in every ChangeDSDPermission call.
	 */
	private static ConnectToPrivilegedService mhelperPrivilegedConnection = null;

	protected CSPXMLProcess(Context contextFrameworkService, DataOperation cspDBoperation, ConnectToService helperConnection)
	{
		mContextService = contextFrameworkService;
		mCspDBoperation = cspDBoperation;
		// Stored in a static field, so the newest instance's connection is used by all instances.
		mhelperConnection = helperConnection;
	}

/**
 * processXMLString: this function will process both input xml and xml in assets folder
 * processing xml in assets folder first then input xml
 */
	public synchronized String processXMLString(String inputxml)
	{
    String resultString;
    boolean createDatabase;

    // Every database call below depends on this open(); the close() before returning pairs with
    // it, and a true result starts the asset replay.
    createDatabase = mCspDBoperation.open();
    if(createDatabase == true) {

    	SendOutRegisteredDone = false;
    	helperMxConnection = new ConnectToMxService(mContextService);
    	helperMxConnection.SetResetFlag(true);

  		try {
  			// If listing fails the exception is swallowed and XML_CONFIG_FILE keeps its previous
  			// value.
  			XML_CONFIG_FILE = mContextService.getAssets().list("xml");
  		} catch (IOException e) {
  		}

    	for(int i=0; i<XML_CONFIG_FILE.length; i++) {
    		// Passing "dsd/<name>" as process_name marks the entry BuiltIn and loads its DSD from
    		// assets, e.g. "foo.xml" reads asset "dsd/foo.dsd"; the replies are discarded.
    		XMLConfigString = getXml("xml/"+XML_CONFIG_FILE[i]);
    		Log.d(TAG, "### CSP Manager Processing XML File: "+ XML_CONFIG_FILE[i]);
    		postprocessXMLString(XMLConfigString, "dsd/"+XML_CONFIG_FILE[i]);
      }
		}

    // Two reserved strings select reports rather than XML parsing; a null input throws here,
    // outside any catch.
    if(inputxml.equals("AllEncryptParms")) {
    	resultString = processGetValue(inputxml);
    } else if (inputxml.equals("AllBuiltInCsps")) {
    	resultString = processGetBuildInCSP();
    } else {
    	resultString = postprocessXMLString(inputxml);
    }

   	// Short-circuit: the priv-app scan runs only while the latch is false, and the Mx framework
   	// bind is sent once every CSP apk there is registered.
   	if(SendOutRegisteredDone == false && AllcspRegistered() == true) {
   		SendOutRegisteredDone = true;
   		helperMxConnection = new ConnectToMxService(mContextService);
    	helperMxConnection.bindAidlMxFrameworkService();
   	}

    mCspDBoperation.close();
    return resultString;
  }
/**
 * processGetBuildInCSP: return the list of build in CSPs
 *
 * @return
 */
	private String processGetBuildInCSP() {

    // Each priv-app file ending ".apk" with the CSP prefix adds its name with ".apk" turned into a
    // comma, e.g. "X.apk" gives "X,". The result is empty when no file matches or the listing
    // fails (a null array throws inside the try).
    File f = new File(apkPrivAppLocation);
    File filesList[] = f.listFiles();
    String filePath;
    String pcklist,packagelist;
    packagelist="";
    try {
    	for (int i = 0; i < filesList.length; i++) {
    		File file = filesList[i];
    		filePath = file.getName();
    		if ( filePath.endsWith(".apk") && filePath.startsWith("com.symbol.mxmf.csp") ) {
    			pcklist = filePath.toString().replace(".apk", ",");
    			packagelist = packagelist + pcklist;
    		}
    	}

    } catch (Exception e) {
    	e.printStackTrace();
    }
		return packagelist;
	}
/**
 * processGetValue: Get all the CSPs with Encrypted Parameter
 *
 * @param inputStr
 * @return
 */
	private String processGetValue(String inputStr) {
		// Builds "char,parm#" pairs from records whose encrypted parm is non-empty, e.g. A/"p1",
		// B/"", C/"p3" gives "A,p1#C,p3#"; empty when none qualify.
		List<CSPRecord> CSPs = mCspDBoperation.getAllCSPs();
		String resultStr = "";
		String EncryptStr;

		for (int i = 0; i < CSPs.size(); i++) {
			EncryptStr = CSPs.get(i).getCSP_EncryptedParm();
			if (EncryptStr != null && EncryptStr.length() > 0) {
				if (resultStr.length() > 0)
					resultStr = resultStr + "#"+CSPs.get(i).getCSP_Characteristic()+","+EncryptStr;
				else
					resultStr = CSPs.get(i).getCSP_Characteristic()+","+EncryptStr;
			}
		}

		if (resultStr.length() > 0)
			resultStr = resultStr + "#";
		Log.d(TAG, "### "+resultStr);
		return resultStr;
	}

/**
 * Validate the received DSD Version
 *
 * @param xdRequest
 * @return
 */
	private boolean validateDsd(XmlDoc xdRequest) {
		boolean flag = true;
  	// A request without a version passes. "4.2" passes and "4.3" fails; a non-numeric version
  	// throws, and postprocessXMLString turns that into an input error.
  	String xmlDsdVersion = XmlHelper.getDSDVersion(xdRequest, MX_CSP_TLC);
  	if (xmlDsdVersion != null) {
  		float floatVerProg = Float.valueOf(DSD_VERSION).floatValue();
  		float floatVerXml = Float.valueOf(xmlDsdVersion).floatValue();
  		if (!(floatVerXml <= floatVerProg)) {
  			flag = false;
  		}
  	}
  	return flag;
	}

	/**
	 * postprocessXMLString: is for backward compatibility, where caller require that the method only process input XML
	 *
	 * @param inputxml
	 * @return
	 */
	public synchronized String postprocessXMLString(String inputxml) {
    // A null process_name marks an external plug-in request: it is stored as PlugIn, its DSD comes
    // from a file or embedded data, and Remove needs the ETV check.
    return postprocessXMLString( inputxml, null);
  }

	/**
	 * postprocessXMLString
	 *
	 * @param inputxml
	 * @param process_name
	 * @return
	 */
	public synchronized String postprocessXMLString(String inputxml, String process_name) {
		// One-element key, value and error arrays for genReturnXMLDoc; the catch block reuses
		// them.
		String[] returnKeyNameArray = new String[1];
  	String[] returnValueArray = new String[1];
  	String[] returnerror = new String[1];

		try {
			// Check if we have received a XML Doc
			XmlDoc return_doc;
			XmlDoc doc = new XmlDoc(inputxml);

			// Validate the received DSD Version
			if (!validateDsd(doc)) {
				Log.e(TAG, "processXmlRequest: DSD Version is not correct");
				// A rejected version returns at once, before any database change.
				return XmlHelper.createCharErrorString(doc, MX_CSP_TLC, "DSD Version is not correct");
			} else {
				// add the supported DSD Version in response
				doc = XmlHelper.addOrChangeDSDVersion(doc, MX_CSP_TLC, DSD_VERSION);
			}
			// Detect if its a query after DSD Version check
			String [] strQuery = XmlHelper.getCharacteristicQueryTypes(doc);
			String returnString;
			if (strQuery != null) {
				returnKeyNameArray[0] = "Reason";
				returnValueArray[0] = "Not Found";
				returnerror[0] = null;
				// This "Query Error" reply stays unless the request has exactly one CspMgr or
				// CspMgrNoDSD query and at least one record exists.
				return_doc = XmlHelper.genReturnXMLDoc(null, MX_CSP_TLC, "Query Error",
						returnKeyNameArray, returnValueArray, returnerror);
				returnString = return_doc.toXmlWholeDoc(false);
				if (1 == strQuery.length) {
					if (strQuery[0].equalsIgnoreCase(MX_CSP_TLC)||strQuery[0].equalsIgnoreCase(MX_CSP_TLC+"NoDSD")) {
						XmlDoc query_doc=null;
						String[] KeyList;
						String[] ValueList;
						String DsdFile;
						boolean dsdflag = true;

						// NoDSD only skips writing DSD files; the dsd folder is still emptied
						// below.
						if (strQuery[0].equalsIgnoreCase(MX_CSP_TLC+"NoDSD")) {
							dsdflag = false;
						}
						List<CSPRecord> CSPs = mCspDBoperation.getAllCSPs();
						int length = mCspDBoperation.CSP_TABLE_COLUMNS.length;
						int sizeofColumn = 3;
						KeyList = new String[sizeofColumn];
						ValueList = new String[sizeofColumn];

						// The first three column names become the keys for each record's
						// characteristic, package and class.
						KeyList[0] = mCspDBoperation.CSP_TABLE_COLUMNS[0];
						KeyList[1] = mCspDBoperation.CSP_TABLE_COLUMNS[1];
						KeyList[2] = mCspDBoperation.CSP_TABLE_COLUMNS[2];

						CleanDsdFolder();

						 for (int i = 0; i < CSPs.size(); i++) {

							 ValueList[0] = CSPs.get(i).getCSP_Characteristic();
							 ValueList[1] = CSPs.get(i).getCSP_Package();
							 ValueList[2] = CSPs.get(i).getCSP_Class();
							 // Each record adds a nested csp-details entry to query_doc, which
							 // starts as null.
							 query_doc = XmlHelper.genXMLDocNested(query_doc, MX_CSP_TLC, "csp-details", KeyList, ValueList);
							 if (true == dsdflag) {
								 DsdFile = CSPs.get(i).getCSP_DsdFile();
								 WriteDsdFile(DsdFile, ValueList[0]);
							 }
						 }
						 // With no records query_doc stays null and the "Query Error" reply is
						 // returned.
						 if (query_doc != null) {
							 returnString = query_doc.toXmlWholeDoc(false);
						 }
					}
				}
			} else {
				returnKeyNameArray[0] = "Reason";
		  	returnValueArray[0] = "No action or illegal action";
		  	returnerror[0] = null;
		  	String[] innerCharStrRegCsp;
		  	String[] strData = new String[10];
		  	// Element 0 holds the registration parms; an optional element 1 holds the Alias and
		  	// ETV auth parms.
		  	innerCharStrRegCsp = XmlHelper.getXmlStringForInnerCharacteristics(doc, MX_CSP_TLC);
		  	String ActionStr = XmlHelper.getParmValue(doc, "CspAction");
	  	  String [] parm = {"Version"};
	    	// Version parm queries are answered with this app's versionName; a failed package
	    	// lookup throws into the catch below.
	    	String [] parmval = {mContextService.getPackageManager().getPackageInfo(mContextService.getPackageName(),0).versionName};
		    // With no inner characteristic, the reply is the request with its parm queries filled
		    // in, and no action runs.
		    if(innerCharStrRegCsp.length == 0) {
		    	return XmlHelper.convertParmQueriesDoc(doc,parm,parmval).toString();
		    } else {
	        doc = XmlHelper.convertParmQueriesDoc(doc,parm,parmval);
	        XmlDoc CspMgrdoc = new XmlDoc(innerCharStrRegCsp[0]);
	        XmlDoc CspAuthdoc = null;
	        if(innerCharStrRegCsp.length == 2){
	          CspAuthdoc = new XmlDoc(innerCharStrRegCsp[1]);
	        }
	      	return_doc = XmlHelper.genReturnXMLDoc(null, MX_CSP_TLC, "CSP Error",
	      			returnKeyNameArray, returnValueArray, returnerror);
	      	returnString = return_doc.toXmlWholeDoc(false);
	      	// Without a CspAction the default "CSP Error" reply is returned.
	      	if (null != ActionStr) {
	      		if(ActionStr.equalsIgnoreCase("Add") || (ActionStr.equalsIgnoreCase("1"))) {
	      			// strData slots: 0 characteristic, 1 package, 2 class, 3 priority order, 4
	      			// version name (default "0"), 5 BuiltIn or PlugIn, 6 DSD source, 7 DSD text, 8
	      			// encrypted parms.
	      			strData[0] = XmlHelper.getParmValue(CspMgrdoc, "Characteristic");
	      			strData[1] = XmlHelper.getParmValue(CspMgrdoc, "Package");
	      			strData[2] = XmlHelper.getParmValue(CspMgrdoc, "Class");
	      			strData[3] = XmlHelper.getParmValue(CspMgrdoc, "PriorityOrder");
	      			strData[4] = XmlHelper.getParmValue(CspMgrdoc, "VersionName");
	      			if(strData[4]==null) strData[4] = "0";
	      			String ReplaceIfExisting = XmlHelper.getParmValue(CspMgrdoc, "ReplaceIfExisting");
	      			if(process_name == null) {
	      				strData[5] = "PlugIn";       //PlugIn
	      			} else {
	      				strData[5] = "BuiltIn";        //BuiltIn
	      			}
	      			strData[6] = XmlHelper.getParmValue(CspMgrdoc, "DsdFile");
	      			if(process_name != null) {
	      				// Asset DSD path from the process name, e.g. "dsd/foo.xml" becomes
	      				// "dsd/foo.dsd".
	      				strData[7] = getAssetDsd(process_name.replace(".xml", ".dsd"));
	      			} else {
	      				String DsdMethod = XmlHelper.getParmValue(CspMgrdoc, "DsdMethod");
	      				int dsdmode = 0;
	      				// DsdMethod 1 selects the embedded DsdData. Any other number, or no
	      				// DsdMethod, reads the path in DsdFile, and a non-numeric value throws
	      				// into the input-error reply.
	      				if (DsdMethod != null) dsdmode = Integer.parseInt(DsdMethod);
	      				if (dsdmode != 1) {
	      					strData[7] = getDsdFile(strData[6]);
	      				} else {
	      					strData[6] = "Embedded DSD";
	      					strData[7] = XmlHelper.getParmValue(CspMgrdoc, "DsdData");
	      					if (strData[7] != null) {
	      						strData[7] = XmlHelper.decodeValue(strData[7]);
	      					}
	      				}
	      			}
	      			// Encrypted parms come from the DSD text; without a DSD they are "", so
	      			// processGetValue skips the record.
	      			if (strData[7] != null) {
	      				strData[8] = XmlHelper.getEncryptParmsFromDsd(strData[7]);
	      			}
	      			else {
	      				strData[8] = "";
	      			}

	      			Boolean apkExistInSystemApp = false;
	      			// A package containing '/' is rejected before it is used in a path; "com.x" is
	      			// looked for as priv-app "com.x.apk", then app "com.x.apk".
	      			boolean validPackageName = strData[1] != null && !strData[1].contains("/");
	      			String apkfilename = apkPrivAppLocation +  strData[1] + ".apk";
	      			if(validPackageName && new File(apkfilename).exists()) {
	      				apkExistInSystemApp = true;
	      			}
	      			if(validPackageName && apkExistInSystemApp == false){
	      				apkfilename = apkAppLocation + strData[1] + ".apk" ;
	      				if(new File(apkfilename).exists()) {
	      					Log.i(TAG, "### found system app"+apkfilename);
	      					apkExistInSystemApp = true;
	      				}
	      			}
	      			if(apkExistInSystemApp == true) {
	      				// With ReplaceIfExisting TRUE the record with the same characteristic is
	      				// deleted first, so the add can replace it.
	      				if(ReplaceIfExisting != null && ReplaceIfExisting.equalsIgnoreCase("TRUE")) {
	      					mCspDBoperation.deleteCSP(strData[0]);
	      				}
	      				// On success the reply echoes the input, and the dsd folder is rebuilt
	      				// from all records.
	      				if(mCspDBoperation.addCSP(strData) > 0) {
	      					returnString = inputxml;
	      					UpdateDsd();
	      				} else {
	      					doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "CSP registration error");
	      					returnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "Characteristic", strData[0], "Cannot add CSP");
	      				}
	      			} else {
	      				doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "CSP registration error");
	      				// A package that is neither in priv-app nor in app is refused with a
	      				// CspAction error.
	      				returnString =  XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "CspAction", "Add", "The apk is not system application");
	      				Log.i(TAG, "### retrun Str = "+returnString);

	      			}

	      		} else if(ActionStr.equalsIgnoreCase("Remove") || (ActionStr.equalsIgnoreCase("2"))) {
	  		      	  strData[0] = XmlHelper.getParmValue(CspMgrdoc, "Characteristic");
        		      // Built-in removals (process_name set) pass VerifyETV without a check;
        		      // success needs deleteCSP to report at least one deleted row.
        		      if(VerifyETV(CspAuthdoc,process_name)) {
        		      	  if(mCspDBoperation.deleteCSP(strData[0]) > 0) {
	      					returnString = inputxml;
	      					UpdateDsd();
	      				} else {
	      					doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "CSP registration error");
	      					returnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "Characteristic", strData[0], "Cannot remove CSP");
	      				}
        		      } else {
        		      	String ETV = XmlHelper.getParmValue(CspAuthdoc,"ETV");
        		      	doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "CSP registration error");
        		      	returnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "ETV", ETV, "ETV verification fail");
        		      }
	      		} else {
	      			doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "CSP registration error");
	    				// An unknown action is echoed back in the error.
	    				returnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "CspAction", ActionStr, "Not supported Action");
	      		}
	      	}
		    }
			}
			return returnString;
		}catch (Exception e) {
			// Any exception, such as a parse failure, a bad number or a failed package lookup,
			// becomes a generic "CSP MGR Input Error" reply.
			Log.e(TAG, "Exception");
	  	returnKeyNameArray[0] = "Reason";
	  	returnValueArray[0] = "CSP MGR Input Error";
	  	returnerror[0] = null;
	  	XmlDoc return_doc = XmlHelper.genReturnXMLDoc(null, MX_CSP_TLC, "CSP MGR Input Error",
	  			returnKeyNameArray, returnValueArray, returnerror);
	  	return return_doc.toXmlWholeDoc(false);
		}

	}
/**
 * UpdateDsd: get all the CSPs in DB, write out the DSD file
 * and change the folder permission
 */
	private void UpdateDsd() {
		String[] KeyList;
		String[] ValueList;
		String DsdFile;

		// The folder is emptied before rewriting, so DSD files of removed CSPs disappear and each
		// remaining record writes "<characteristic>.dsd".
		List<CSPRecord> CSPs = mCspDBoperation.getAllCSPs();
		int length = mCspDBoperation.CSP_TABLE_COLUMNS.length;
		int sizeofColumn = 3;
		KeyList = new String[sizeofColumn];
		ValueList = new String[sizeofColumn];
		for(int i=0;i< sizeofColumn;i++){
			KeyList[i] = mCspDBoperation.CSP_TABLE_COLUMNS[i];
		}
		CleanDsdFolder();

		 for (int i = 0; i < CSPs.size(); i++) {

			 ValueList[0] = CSPs.get(i).getCSP_Characteristic();
			 ValueList[1] = CSPs.get(i).getCSP_Package();
			 ValueList[2] = CSPs.get(i).getCSP_Class();
			 DsdFile = CSPs.get(i).getCSP_DsdFile();
			 WriteDsdFile(DsdFile, ValueList[0]);
		 }
	}
	/**
	 * Change the folder permission for read, write, execute
	 */
	private void ChangeDSDPermission(String folderPath) {
		int nTimeout = 0;
		String command;
		try {
			Thread.sleep(50);
			// chmod 770 runs through Runtime.exec without waiting; the 50 ms sleeps around it are
			// the only pacing.
			command = "chmod 770 " + folderPath;
			Runtime.getRuntime().exec(command);
			Thread.sleep(50);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		mhelperPrivilegedConnection = new ConnectToPrivilegedService(mContextService.getApplicationContext());
		mhelperPrivilegedConnection.bindProxyServices();

		// Polls up to 10 times at 100 ms for the privileged command runner, then continues even if
		// it is still null.
		while(mhelperPrivilegedConnection.getCommandRunner() == null && nTimeout < 10) {
			Log.e(TAG, "Helperconnection is null");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			nTimeout++;
		}

		mPrivilegedCommandRunner = (IPrivilegedCommandRunner)mhelperPrivilegedConnection.getCommandRunner();
		PropertySetting ps= new PropertySetting(mContextService.getApplicationContext(), mPrivilegedCommandRunner);
		try {
			if ( ps != null )
			{
				// Asks PropertySetting, which wraps the command runner, to chown the folder to
				// system:system; the proxy is unbound afterwards.
				ps.setProperty("chown system:system ", folderPath);
			}
    	Thread.sleep(50);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		mhelperPrivilegedConnection.unbindProxyServices();
	}
/**
 * Verify ETV
 *
 * @param cspAuthdoc
 * @param csp_flag
 * @return
 */
	private boolean VerifyETV(XmlDoc cspAuthdoc, String csp_flag ) {
		 boolean ETVResult = true;
		 String ETV;
		 String cspAlias;
	   int nTimeout = 0;
		 // Only plug-in requests (csp_flag null) are checked; built-in requests always return
		 // true.
		 if(csp_flag == null) {
		   cspAlias = XmlHelper.getParmValue(cspAuthdoc,"Alias");
		   ETV = XmlHelper.getParmValue(cspAuthdoc,"ETV");

			 // Waits about one second for the installer; if it is still missing it rebinds the
			 // proxy services and waits another second.
			 while(mhelperConnection.getInstaller() == null && nTimeout < 10) {
					Log.e(TAG, "Helperconnection is null");
					try {
          	Thread.sleep(100);
          } catch (InterruptedException e2) {
          	e2.printStackTrace();
          }
				 nTimeout++;
			 }
			 if(mhelperConnection.getInstaller() == null){
				 nTimeout = 0;
				 mhelperConnection.bindProxyServices();
				 while(mhelperConnection.getInstaller() == null && nTimeout < 10) {
					 Log.e(TAG, "Helperconnection is null");
						try {
	          	Thread.sleep(100);
	          } catch (InterruptedException e2) {
	          	e2.printStackTrace();
	          }
					 nTimeout++;
				 }
			 }
			 CSPAuth cspAuth = new CSPAuth(mhelperConnection.getInstaller(), mContextService);
			 // The verdict comes from CSPAuth.verifyCspCertificate with the auth document's Alias
			 // and ETV.
			 ETVResult = cspAuth.verifyCspCertificate(cspAlias, ETV);
		 }

		 return ETVResult;
	}
/**
 * Remove the files in the dsd folder
 */
	private void CleanDsdFolder() {
		try {
			File file = new File(dsdfilepath);
			File[] listOfFiles = file.listFiles();
			// Only regular files are deleted and subfolders stay; a missing folder makes listFiles
			// return null, and only an error is logged.
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					new File(listOfFiles[i].toString()).delete();
				}
			}
		} catch (Exception e) {
			Log.d(TAG,"CleanDsdFolder error");
		}
	}
/**
 * Write dsd out to file
 *
 * @param data
 * @param filename
 */
	private void WriteDsdFile(String data, String filename) {
    // getName keeps the last path segment of the characteristic, so "a/b" writes "dsd/b.dsd", and
    // a null characteristic writes "null.dsd".
    String fn = dsdfilepath + new File(String.valueOf(filename)).getName() + ".dsd";
    if (data == null) {
    	Log.e(TAG, "dsd data is empty" + fn);
    } else {
    	try {
    		File filedir = new File(dsdfilepathLocation);
    		// Permissions are changed only on folders created here; the persist folder is created
    		// without that step.
    		if (!filedir.exists()) {
    			filedir.mkdirs();
    			ChangeDSDPermission(dsdfilepathLocation);
    		}
    		File dbdir = new File(dsdfilepath);
    		if (!dbdir.exists()) {
    			dbdir.mkdirs();
    			ChangeDSDPermission(dsdfilepath);
    		}
    		File persistdir = new File(persistLocation);
    		if (!persistdir.exists()) {
    			persistdir.mkdirs();
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "Error create DSD Folder");
    	}

    	try
    	{
    		BufferedWriter writer = new BufferedWriter(new FileWriter(fn));
    		try {
    			writer.write(data);
    		} finally {
    			writer.close();
    		}
    		// The written file is made readable and writable by all users.
    		new File(fn).setReadable(true, false);
    		new File(fn).setWritable(true, false);
    	} catch (Exception e) {
    		Log.e(TAG, "Error Write DSD File" + fn);
    	}
    }
	}
/**
 * read the dsd file from the given file system path
 *
 * @param fileName
 * @return
 */
	private String getDsdFile(String fileName) {
		try {
			File file = new File(fileName);
			if (file.exists()){
				BufferedReader br = new BufferedReader(new FileReader(fileName));
				StringBuilder sb = new StringBuilder();
				String line;
				try {
					while ((line = br.readLine()) != null) {
						// Lines are trimmed and joined without separators, e.g. "  <a>\n  <b/>"
						// gives "<a><b/>"; a missing or unreadable file, or a null name, returns
						// null.
						sb.append(line.trim());
					}
				} finally {
					br.close();
				}
				return sb.toString();
			}
		} catch (Exception e){
			e.getMessage();
		}
		return null;
	}
/**
 * get the dsd file from assets folder
 *
 * @param fileName
 * @return
 */
	private String getAssetDsd(String fileName)
	{
		String s;
		try {
			// Reads an asset with the same trim-and-join; a missing asset returns null.
			BufferedReader br = new BufferedReader(new InputStreamReader(mContextService.getAssets().open(fileName)));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line.trim());
			}
			br.close();
			s = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}
/**
 * get the XML Strings in the assets folder
 *
 * @param fileName
 * @return
 */
	private String getXml(String fileName) {
		String s;
		try {
			// Same trim-and-join read for the asset request XML; failure returns null.
			BufferedReader br = new BufferedReader(new InputStreamReader(mContextService.getAssets().open(fileName)));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line.trim());
			}
			br.close();
			s = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}
/**
 * Return the status if this apk file is registered
 *
 * @param apkname
 * @return
 */
	private boolean IsApkInRegisteredCSPList(String apkname) {
		String[] ValueList;
		boolean result = false;
		List<CSPRecord> CSPs = mCspDBoperation.getAllCSPs();
		int length = mCspDBoperation.CSP_TABLE_COLUMNS.length;
		int sizeofColumn = 3;
		ValueList = new String[sizeofColumn];

		 for (int i = 0; i < CSPs.size(); i++) {
			 ValueList[1] = CSPs.get(i).getCSP_Package();

			 // Case-insensitive match against "<package>.apk", e.g. "Com.X.apk" matches package
			 // "com.x".
			 if(apkname.equalsIgnoreCase(ValueList[1]+ ".apk"))
			 {
				 result = true;
				 break;
			 }
		 }
		 return result;
	}

	private List<String> getPrivAppFolderList() {
    File f = new File(apkPrivAppLocation);
    File filesList[] = f.listFiles();
    String filePath;
    List<String>tFileList= new ArrayList<String>();
    try {
    	for (int i = 0; i < filesList.length; i++) {
    		File file = filesList[i];
    		filePath = file.getName();
    		// Same filter as processGetBuildInCSP, but keeps the full names with ".apk".
    		if ((filePath.endsWith(".apk")) && (filePath.startsWith("com.symbol.mxmf.csp")) ) {
    			tFileList.add(filePath);
    		}
    	}
    } catch (Exception e) {
    	e.printStackTrace();
    }
		return tFileList;
	}

/**
 * Check whether every CSP apk in the priv-app folder, except the CSP manager itself,
 * is registered in the database
 */
	private boolean AllcspRegistered() {
		int i;

		List<String>tFileList = getPrivAppFolderList();

		// An empty priv-app list counts as not registered, so the Mx framework bind is not sent.
		if(tFileList.size() ==0 )
			return false;

		for(i=0; i<tFileList.size(); i++) {
			String packagename = tFileList.get(i).toString();
			// The manager's own apk never needs a record.
			if(packagename.equalsIgnoreCase("com.symbol.mxmf.csp.cspmgr.apk"))
				continue;

			if( IsApkInRegisteredCSPList(packagename) == false )	{
				return false;
			}
		}
		Log.i(TAG, "Find all");
		return true;
	}

	public  boolean waitForServiceToBeReady(){

	    int nTimeout = 0;
	    // Polls up to 100 times at 10 ms; an interrupted sleep does not count toward the limit,
	    // and the result is whether the installer is present.
	    while(mhelperConnection.getInstaller() == null && nTimeout <100) {
	      try {
	        Thread.sleep(10);
	        nTimeout++;
	      } catch (InterruptedException e2) {
	      }
	    }
	    if(mhelperConnection.getInstaller() == null){
	    }

	    return (mhelperConnection.getInstaller() != null);
	}

	/**
	 * Runs waitForServiceToBeReady off the main thread and returns a status string, which
	 * onPostExecute ignores.
	 */
	class mCertInstallerServiceManagerHelper extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... statuses) {
			if(!waitForServiceToBeReady()){
				return "Not Connect";
			}
			return "Connected To Service";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}


}
