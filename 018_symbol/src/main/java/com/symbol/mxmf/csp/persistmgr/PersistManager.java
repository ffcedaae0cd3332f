package com.symbol.mxmf.csp.persistmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.xml.XmlDocument;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;
import com.symbol.xml.XmlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistManager
{
	String rootElementName = "PersistMgr";

	static Context context;
	private final XmlRecordDatabase store;
	private final String persistDir = MxPersistCSPService.persistDir;
	public static Map encryptParmsMap = new HashMap<String,String>();


	/**
	 * Name: PersistManager
	 * Description: Constructor
	 * @param context
	 */
	public PersistManager(Context context)
	{
		PersistManager.context = context;
		store = new XmlRecordDatabase(PersistManager.context);	
	}

	/**
	 * Name: persistXml
	 * Description: This method persists the xml file
	 * Inputs:
	 * 		entry - PersistEntry object
	 * 		xml - XmlDocument object
	 */
	private String persistXml(PersistEntry entry, XmlDocument xml) {

		String path, order;
		String returnStatus;

		try {

			/* Add a leading zero to the order if it is a single digit */
			order = Integer.toString(entry.getOrder());
			if (order.length() == 1) {
				order = "0" + order;
			} else if (order.length() < 1 || order.length() > 2) {
				order = "99"; //If the order is an invalid length, reset it to the default.
			}

			//Create the filename
			String fileName = order + "-" + entry.getPersistName() + "-" + entry.getVersion() + ".xml";
			path = persistDir + File.separator + fileName;

			if (!isInsidePersistDir(new File(path))) {
				return "Error adding XML file";
			}

			XmlHelper.writeXmlDocToFile(path, new XmlDoc(xml.toString()));
			Runtime.getRuntime().exec("chmod 770 " + path).waitFor();
			MxPersistCSPService.executor.runChownCommand("chown system:system ", path);
			returnStatus = "OK";

		} catch (Exception e)
		{
			e.getStackTrace();
			returnStatus = "Error adding XML file";
		}

		return returnStatus;
	}

	/**
	 * Name: deleteXmlFile
	 * Description: This method deletes the xml file
	 * Inputs:
	 * 		entry - PersistEntry object
	 * Outputs:
	 * 		success - true if the file was successfully deleted, false otherwise
	 */
	private boolean deleteXmlFile(PersistEntry entry) {
		boolean success = false;
		String order, filename;

		try {
			/* Add a leading zero to the order if it is a single digit */
			order = Integer.toString(entry.getOrder());
			if (order.length() == 1) {
				order = "0" + order;
			} else if (order.length() < 1 || order.length() > 2) {
				order = "99"; //If the order is an invalid length, reset it to the default.
			}

			//Create the filename
			filename = order + "-" + entry.getPersistName() + "-" + entry.getVersion() + ".xml";
			File deleteFile = new File(persistDir, filename);
			if (isInsidePersistDir(deleteFile)) {
				success = deleteFile.delete();
			}

		} catch (Exception ex) {
			ex.getMessage();
		}
		return success;
	}

	/**
	 * Checks that the given file resolves to a location inside the persist directory.
	 */
	private boolean isInsidePersistDir(File file) throws IOException {
		String base = new File(persistDir).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Name: buildRecordResponse
	 * Description: This method builds an xml response for the requested xml
	 * Inputs:
	 * 		requestXml - the request xml
	 * 		xml - the xml that receives the error details if the name is not found
	 * 		persistAsName - the name of the persistent xml
	 * Outputs:
	 * 		response - the response
	 */
	public XmlDocument buildRecordResponse(XmlDocument requestXml, XmlDocument xml, String persistAsName) {
		PersistEntry entry;
		XmlDocument response = null;

		//Find the requested name in the DB
		entry = store.findRecord(persistAsName);

		if (entry == null) {

			//Response if the object is not found in the DB
			xml =  XmlUtils.addChild(xml,"persist-details","The XML could not be found");
			xml = new XmlDocument(XmlUtils.renderElement(xml,"persist-details","PersistAsName",persistAsName,"The XML could not be found"));

			//Format response XML from xml
			response = XmlUtils.replaceChild(requestXml,"persist-details",xml);

		} else {
			try {
				//Create the xml
				StringBuilder xmlTags = new StringBuilder();

				// start xml
				xmlTags.append(XmlDocument.docStart());

				// start PersistMgr
				xmlTags.append(XmlDocument.openTag("PersistMgr"));

				// set PersistAction
				xmlTags.append(XmlDocument.paramTag("PersistAction", "1"));

				// add all elements for the persist-details
				xmlTags.append(XmlDocument.openTag("persist-details"));
				xmlTags.append(XmlDocument.paramTag("PersistAsName",entry.getPersistName()));
				xmlTags.append(XmlDocument.paramTag("PersistAsVersion", entry.getVersion()));
				xmlTags.append(XmlDocument.paramTag("PersistAsOrder", Integer.toString(entry.getOrder())));
				if (entry.getIfError() == 1) {
					xmlTags.append(XmlDocument.paramTag("PersistIfError", "true"));
				} else {
					xmlTags.append(XmlDocument.paramTag("PersistIfError", "false"));
				}
				xmlTags.append(XmlDocument.paramTag("ProfileMethod", Integer.toString(entry.getProfileMethod())));
				if (entry.getProfileData() != null) {
					xmlTags.append(XmlDocument.paramTag("ProfileData", entry.getProfileData()));
				} else if (entry.getProfileFile() != null) {
					xmlTags.append(XmlDocument.paramTag("ProfileFile", entry.getProfileFile()));
				}
				xmlTags.append(XmlDocument.closeTag());
				xmlTags.append(XmlDocument.closeTag());

				// if need to delete the XML, remove it
				if(entry.getReapply()==0) {

					// start PersistMgr
					xmlTags.append(XmlDocument.openTag("PersistMgr"));

					// set PersistAction to delete XML
					xmlTags.append(XmlDocument.paramTag("PersistAction", "4"));

					// add all elements for the persist-details
					xmlTags.append(XmlDocument.openTag("persist-details"));
					xmlTags.append(XmlDocument.paramTag("PersistAsName",entry.getPersistName()));
					xmlTags.append(XmlDocument.paramTag("PersistAsVersion", entry.getVersion()));
					xmlTags.append(XmlDocument.paramTag("PersistAsOrder", Integer.toString(entry.getOrder())));
					xmlTags.append(XmlDocument.closeTag());
					xmlTags.append(XmlDocument.closeTag());
				}

				//add closing tags
				xmlTags.append(XmlDocument.docEnd());
				response = new XmlDocument(xmlTags.toString());
			}
			catch (Exception ex) {
				ex.getMessage();
			}

		}
		return response;
	}

	/**
	 * Name: processVersionRequest
	 * Description: This method builds and returns a string with the version number when requested
	 * Inputs:
	 * 		inputXml - the request xml
	 * Outputs:
	 * 		sXPathReturnString - the response with version number included
	 */
	public String processVersionRequest(XmlDocument inputXml) 
	{
		String sXPathReturnString;
		String[] childNames = XmlUtils.getValues(inputXml, "PersistMgr");
		List<String> childNamesList = Arrays.asList(childNames);

		/******************************************
		 * Process the Version Request
		 *
		 ******************************************/
		if (childNamesList.contains("Version")) {
			try {
				String[] keys = {"Version"};

				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				String[] values = {info.versionName};

				if(values[0] == null) {
					throw new Exception();
				} else {
					sXPathReturnString = XmlUtils.replaceValues(inputXml,keys,values);
				}
			} catch (Exception e) {

				String rootName = "PersistMgr";
				String[] tempNames = {""};
				inputXml = new XmlDocument(XmlUtils.replaceValues(inputXml,childNames,tempNames));
				inputXml = XmlUtils.addChild(inputXml,rootName,"Could not return version");
				sXPathReturnString = XmlUtils.renderChildren(inputXml,"Version","Could not return version");

				Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sXPathReturnString);
			}
		} else {
			sXPathReturnString = inputXml.toString();
		}
		return sXPathReturnString;
	}

	/**
	 * Name: validateProfileFile
	 * Description: Validates the ProfileFile element value
	 * Inputs:
	 * 		inputXml - the input xml 
	 * 		profileMethod  - the profile method
	 * 		profileFile - the profile file
	 * Outputs:
	 * 		sErrorString - the error response, or an empty string if the value is valid
	 */
	public String validateProfileFile(XmlDocument inputXml, int profileMethod, String profileFile) {

		String sErrorString = "";

		//Make sure the ProfileFile value isn't null if the profile method is 2
		if(profileFile == null && profileMethod == 2) {
			// ProfileFile value is null with profile method set to 2
			inputXml =  XmlUtils.addChild(inputXml,rootElementName, "ProfileFile value is null");
			sErrorString = inputXml.toString();
			Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);

			//Make sure the ProfileFile value isn't included with an incompatible local persistence method
		} else if(profileFile != null && profileMethod != 2) {
			String error = "ProfileFile should not be present when ProfileMethod is not 2.";
			sErrorString = XmlUtils.renderElement(
					XmlUtils.addChild(inputXml, rootElementName, error),

					rootElementName, 
					"ProfileFile", 
					profileFile, 
					error);
			Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);

			//Make sure the ProfileFile value is valid when the profile method is 2
		} else {

			if (profileFile != null && profileFile.equals("") && profileMethod == 2) {
				String error = "ProfileFile value was not valid.";
				sErrorString = XmlUtils.renderElement(
						XmlUtils.addChild(inputXml, rootElementName, error),
						rootElementName, 
						"ProfileFile", 
						profileFile, 
						error);
				Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);
			}
		}
		return sErrorString;
	}

	/**
	 * Name: removeXml
	 * Description: This method removes the xml file that the user requested
	 * Inputs:
	 * 		entry - PersistEntry object
	 * Outputs:
	 * 		returnStatus - "OK" upon success
	 */
	public String removeXml(PersistEntry entry) {

		String returnStatus;
		PersistEntry entryCursor;

		try {

			//Try to find the entry in the DB
			entryCursor = store.findRecord(entry.getPersistName());

			if (entryCursor != null) {
				/* Add a leading zero to the entry version if it is a single digit */
				String version = entryCursor.getVersion();
				if (version.length() == 1) {
					version = "0" + version;
				} else if (version.length() > 2 || version.length() < 1) {
					version = "01"; //default to 01 if the entry.getVersion is invalid
				}

				if ((entry.getVersion().equals("null") || entry.getVersion().equals("")) || version.equals(entry.getVersion())) {
					//Version numbers are the same, so delete the DB entry and the XML file
					if (deleteXmlFile(entryCursor) == true) {
						store.deleteRecord(entryCursor);
						returnStatus = "OK";
					} else {
						returnStatus = "Error removing XML file";

					}
				} else {
					returnStatus = "Error removing XML. The requested XML has a different version number in the database.";
				}
			} else {
				returnStatus = "Error removing XML. The requested XML was not found in the database.";
			}
		} catch (Exception ex) {
			returnStatus = "Error removing XML";
			ex.getMessage();
		}

		return returnStatus;
	}

	/**
	 * Name: replaceXml
	 * Description: This method replaces the xml file that the user requested
	 * Inputs:
	 * 		entry - PersistEntry object
	 * 		xml - XmlDocument object
	 * Outputs:
	 * 		returnStatus - "OK" upon success
	 */
	public String replaceXml(PersistEntry entry, XmlDocument xml) {

		String returnStatus;
		PersistEntry cursor;

		try {

			//Create the directory if it does not exist
			File dir = new File(persistDir);
			if(!dir.exists()){
				if(!dir.mkdirs()) {
					returnStatus = "Could not find and create directory";
					return returnStatus;
				}
			}

			//Search the DB for an existing entry
			cursor = store.findRecord(entry.getPersistName());

			if (cursor != null) {
				//The object already exists in the DB

				if (deleteXmlFile(cursor) == true) {
					//Add the new file
					returnStatus = persistXml(entry, xml);
					if (returnStatus.equals("OK")) {
						store.updateRecord(entry);
						returnStatus = "OK";
					} else {
						//Delete the partially written new file
						deleteXmlFile(entry);
						//The original file is gone, so drop its record
						store.deleteRecord(cursor);
					}
				} else {
					returnStatus = "Error removing the original XML file";
				}
			} else {
				//The file does not exist, so add it
				returnStatus = persistXml(entry, xml);
				if (returnStatus.equals("OK")) {
					store.insertRecord(entry);
					returnStatus = "OK";
				} else {
					//Roll back the insertion, and delete the file
					deleteXmlFile(entry);
				}
			}

		} catch (Exception ex) {
			returnStatus = "Error adding the new XML";
		}

		return returnStatus;
	}

	/**
	 * Name: padTwoDigits
	 * Description: This method pads the user input, anticipating that it contains one or two digits
	 * Inputs:
	 * 		version - the user input to make sure has proper length
	 * Outputs:
	 * 		version - the properly formatted input
	 */
	public String padTwoDigits(String version) {
		if (version.length() == 1) {
			version = "0" + version;
		} else if (version.length() > 2 || version.length() < 1) {
			version = "01"; //default to 01 if the entry.getVersion is invalid
		}

		return version;
	}

	/**
	 * Name: isInitialized
	 * Description: This method checks that the XmlRecordDatabase was created
	 * Outputs:
	 * 		true if the XmlRecordDatabase exists, false otherwise
	 */
	public boolean isInitialized() {

		if (store == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Name: getXmlAttributes
	 * Description: This method returns the requested values of a persistent xml record
	 * Inputs:
	 * 		persistAsName - the name of the persistent xml to get
	 * 		elementNames - an array of element names that will be returned, if they are valid
	 * Outputs:
	 * 		returnValues - an array of values to return
	 */
	public String[] getXmlAttributes(
			String persistAsName,
			String[] elementNames) {
		PersistEntry thisRecord;
		String[] returnValues = new String[elementNames.length];

		//Find the record corresponding to the PersistAsName
		thisRecord = store.findRecord(persistAsName);

		if (thisRecord == null) {
			//Return an error in the first value if the record cannot be found
			returnValues[0] = "ErrorNameNotFound";
		} else {
			//Loop through each element and set the value(s) to be returned
			for (int j = 0; j < elementNames.length; j++) {
				//Return the entry based on its element
				if (elementNames[j].equalsIgnoreCase("PersistAsVersion")) {
					returnValues[j] = thisRecord.getVersion();
				} else if (elementNames[j].equalsIgnoreCase("PersistAsOrder")) {
					returnValues[j] = Integer.toString(thisRecord.getOrder());
				} else if (elementNames[j].equalsIgnoreCase("PersistIfError")) {
					returnValues[j] = Integer.toString(thisRecord.getIfError());
				} else if (elementNames[j].equalsIgnoreCase("ProfileMethod")) {
					returnValues[j] = Integer.toString(thisRecord.getProfileMethod());
				} else if (elementNames[j].equalsIgnoreCase("ProfileData")) {
					returnValues[j] = thisRecord.getProfileData();
				} else if (elementNames[j].equalsIgnoreCase("ProfileFile")) {
					returnValues[j] = thisRecord.getProfileFile();
				}
			}
		}

		return returnValues;
	}

	/**
	 * Name: updateRecord
	 * Description: This method updates the DB to new values for PersistEntry objects,
	 * 		keeping the stored profile values
	 * Inputs:
	 * 		entry - PersistEntry object to update
	 * Outputs:
	 * 		result - integer result from the store.update()
	 */
	public int updateRecord(PersistEntry entry) {

		int result;
		PersistEntry cursor;

		//Find the record in the DB to update
		cursor = store.findRecord(entry.getPersistName());

		if (cursor != null) {
			entry.setProfileData(cursor.getProfileData());
			entry.setProfileFile(cursor.getProfileFile());
			entry.setProfileMethod(cursor.getProfileMethod());
			result = store.updateRecord(entry);
		} else {
			//Object not found in DB
			result = Integer.MAX_VALUE;
		}

		return result;
	}

	/**
	 * Name: parseOrder
	 * Description: This method makes sure the input is a valid integer order
	 * Inputs:
	 * 		order - order string to make sure has proper length
	 * Outputs:
	 * 		number - the properly formatted input
	 */
	public int parseOrder(String order) {

		int finalOrder;
		String strOrderToConvert;

		try {
			//Make sure we've been given an int as input for the order
			if (!order.equals("")) {
				if (order.length() < 1 || order.length() > 2) {
					strOrderToConvert = "99";
				} else {
					strOrderToConvert = order;
				}
				finalOrder = Integer.parseInt(strOrderToConvert);
			} else {
				finalOrder = 99;
			}
		} catch (Exception ex) {
			ex.getMessage();
			finalOrder = Integer.MAX_VALUE;
		}

		return finalOrder;

	}

	/**
	 * Name: validateProfileData
	 * Description: Validates the ProfileData element value
	 * Inputs:
	 * 		inputXml - the input xml 
	 * 		profileMethod  - the profile method
	 * 		profileData - the profile data
	 * Outputs:
	 * 		sErrorString - the error response, or an empty string if the value is valid
	 */
	public String validateProfileData(XmlDocument inputXml, int profileMethod, String profileData) {

		String sErrorString = "";

		//Make sure the ProfileData value isn't null if the profile method is 1
		if(profileData == null && profileMethod == 1) {
			// ProfileData value is null with profile method set to 1
			inputXml =  XmlUtils.addChild(inputXml,rootElementName, "ProfileData value is null");
			sErrorString = inputXml.toString();
			Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);

			//Make sure the ProfileData value isn't included with an incompatible local persistence method
		} else if(profileData != null && profileMethod != 1) {
			String error = "ProfileData should not be present when ProfileMethod is not 1.";
			sErrorString = XmlUtils.renderElement(
					XmlUtils.addChild(inputXml, rootElementName, error),

					rootElementName, 
					"ProfileData", 
					profileData, 
					error);
			Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);

			//Make sure the ProfileData value is valid when the profile method is 1
		} else {

			if (profileData != null && profileData.equals("") && profileMethod == 1) {
				String error = "ProfileData value was not valid.";
				sErrorString = XmlUtils.renderElement(
						XmlUtils.addChild(inputXml, rootElementName, error),
						rootElementName, 
						"ProfileData", 
						profileData, 
						error);
				Log.e("MxPersistCSPService", "processXmlRequest: sError = " + sErrorString);
			}
		}
		return sErrorString;
	}

	/**
	 * Name: getRecords
	 * Description: This method returns a list of all the records in the DB
	 * Outputs:
	 * 		recordList - a list of all the records in the DB
	 */	
	public List<PersistEntry> getRecords() {

		return store.getAllRecords();
	}

	/**
	 * Name: buildRecordListXml
	 * Description: This method builds a list of all the records in the DB
	 * Outputs:
	 * 		response - a XmlDocument of the list of records
	 */	
	public XmlDocument buildRecordListXml() {

		PersistEntry[] recordArray;
		XmlDocument response = null;

		try {
			List<PersistEntry> recordList = getRecords();

			recordArray = recordList.toArray(new PersistEntry[recordList.size()]);

			//Build the list response
			StringBuilder xmlTags = new StringBuilder();		

			// add xml version
			xmlTags.append(XmlDocument.docStart());

			//if records exist, create tags for them, else add a message that none exist
			if (recordArray.length > 0) {

				for(int i=0;i<recordArray.length;i++)
				{
					// start PersistMgr
					xmlTags.append(XmlDocument.openTag("PersistMgr"));

					// set PersistAction
					xmlTags.append(XmlDocument.paramTag("PersistAction", "1"));

					// add all elements for the persist-details
					xmlTags.append(XmlDocument.openTag("persist-details"));
					xmlTags.append(XmlDocument.paramTag("PersistAsName",recordArray[i].getPersistName()));
					xmlTags.append(XmlDocument.paramTag("PersistAsVersion", recordArray[i].getVersion()));
					xmlTags.append(XmlDocument.paramTag("PersistAsOrder", Integer.toString(recordArray[i].getOrder())));
					if (recordArray[i].getIfError() == 1) {
						xmlTags.append(XmlDocument.paramTag("PersistIfError", "true"));
					} else {
						xmlTags.append(XmlDocument.paramTag("PersistIfError", "false"));
					}
					xmlTags.append(XmlDocument.paramTag("ProfileMethod", Integer.toString(recordArray[i].getProfileMethod())));
					if (recordArray[i].getProfileData() != null) {
						xmlTags.append(XmlDocument.paramTag("ProfileData", recordArray[i].getProfileData()));
					} else if (recordArray[i].getProfileFile() != null) {
						xmlTags.append(XmlDocument.paramTag("ProfileFile", recordArray[i].getProfileFile()));
					}
					xmlTags.append(XmlDocument.closeTag());
					xmlTags.append(XmlDocument.closeTag());

					// if need to delete the XML, remove it
					if(recordArray[i].getReapply()==0) {

						// start PersistMgr
						xmlTags.append(XmlDocument.openTag("PersistMgr"));

						// set PersistAction to delete XML
						xmlTags.append(XmlDocument.paramTag("PersistAction", "4"));

						// add all elements for the persist-details
						xmlTags.append(XmlDocument.openTag("persist-details"));
						xmlTags.append(XmlDocument.paramTag("PersistAsName",recordArray[i].getPersistName()));
						xmlTags.append(XmlDocument.paramTag("PersistAsVersion", recordArray[i].getVersion()));
						xmlTags.append(XmlDocument.paramTag("PersistAsOrder", Integer.toString(recordArray[i].getOrder())));
						xmlTags.append(XmlDocument.closeTag());
						xmlTags.append(XmlDocument.closeTag());
					}
				}
			} else {
				//no records exist
				xmlTags.append(XmlDocument.emptyTagWithDesc("PersistMgr","No persistent XMLs exist."));
			}

			xmlTags.append(XmlDocument.docEnd());
			response = new XmlDocument(xmlTags.toString());

		} catch (Exception e) {
			e.getMessage();
		}


		return response;

	}

	/**
	 * Splits the '#'-separated entries and maps the first ','-separated token
	 * of each entry to the whole entry.
	 */
	public boolean parseEncryptParms(String stringEncryptParms)
	{
		List<String> myList=new ArrayList<String>();
		Log.i("MxPersistCSPService", "createMapCspTlcToEncryptParms: " + stringEncryptParms);

		if(stringEncryptParms==null)
		{
			Log.e("MxPersistCSPService", "createMapCspTlcToEncryptParms: " + stringEncryptParms);
			return false;
		}
		else {
			String[] myTokens = stringEncryptParms.split("#");
			myList = new ArrayList<String>(Arrays.asList(myTokens));
			String encryptParmString = "";

			if (myList.size() == 0) {
				Log.i("MxPersistCSPService", "createMapCspTlcToEncryptParms: return false - No Encrypt Parm Found!");
				return false;
			} else {
				encryptParmsMap.clear();
				for (String entry : myList) {
					myTokens = entry.split(",");
					List<String> myList2 = new ArrayList<String>(Arrays.asList(myTokens));
					encryptParmString = (new String(myList2.get(0)));
					myList2.remove(0);
					encryptParmsMap.put(encryptParmString, entry);
				}
				Log.i("MxPersistCSPService", "createMapCspTlcToEncryptParms: return true. mMapCspTlcToEncryptParms: " + encryptParmsMap);
				return true;
			}
		}
	}

	public byte[] readAssetBytes(String assetName) {
		byte[] buffer = null;
		try {
			InputStream is = context.getAssets().open(assetName);
			int size = is.available();

			buffer = new byte[size];
			BufferedInputStream inStream = new BufferedInputStream(is);
			inStream.read(buffer,0,buffer.length);
			inStream.close();
		}
		catch(Exception ex) {
			buffer = null;
		}
		return buffer;
	}

	public XmlDocument[] loadRecordXmls() {

		List<PersistEntry> recordList;
		XmlDocument[] xmlList;

		recordList = getRecords();
		xmlList = new XmlDocument[recordList.size()];
		String order;

		for(int x = 0; x < recordList.size(); x++) {

			/* Add a leading zero to the order if it is a single digit */
			order = Integer.toString(recordList.get(x).getOrder());
			if (order.length() == 1) {
				order = "0" + order;
			} else if (order.length() < 1 || order.length() > 2) {
				order = "99"; //If the order is an invalid length, reset it to the default.
			}

			String fileName = order + "-" + recordList.get(x).getPersistName() + "-" + padTwoDigits(recordList.get(x).getVersion());
			xmlList[x] = new XmlDocument(XmlHelper.getXmlStringByFilepath(persistDir + File.separator + fileName + ".xml"));
		}
		return xmlList;
	}

}
