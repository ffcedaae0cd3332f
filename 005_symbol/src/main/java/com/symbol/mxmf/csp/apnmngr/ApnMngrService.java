package com.symbol.mxmf.csp.apnmngr;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.symbol.mxmf.csp.gprsmgr.GPRSMngrCSPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Service that allows to interact with existing APN (Access Point Names) and create new APN entries.
 */
public class ApnMngrService extends GPRSMngrCSPService{

	private static final String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";
	private static final Uri PREFERAPN_URI = Uri.parse(PREFERRED_APN_URI);
	public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");

	private static final String APN_ID = "apn_id";

	public static final String PASSWORD = "password";
	public static final String USER = "user";
	public static final String SERVER = "server";
	public static final String PORT = "port";
	public static final String PROXY = "proxy";
	public static final String MMSPORT = "mmsport";
	public static final String MMSPROXY = "mmsproxy";
	public static final String MMSC = "mmsc";
	public static final String TYPE = "type";
	public static final String CURRENT = "current";
	public static final String APN = "apn";
	public static final String _ID = "_id";
	public static final String DEFAULT_SORT_ORDER = "date DESC"; 
	public static final String NAME = "name";
	public static final String MCC = "mcc";
	public static final String MNC = "mnc";
	public static final String NUMERIC = "numeric";
	public static final String AUTH_TYPE = "authtype";
	public static final String PROTOCOL = "protocol";
	public static final String ROAMING_PROTOCOL = "roaming_protocol";
	private final IBinder mBinder = new LocalBinder();
	private String mCurMcc;
	private String mCurMnc;

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MxApnMngrService", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
	}


	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	public class LocalBinder extends Binder {

		public ApnMngrService getService() {
			return ApnMngrService.this;
		}

	}

	/**
	 * Returns the MCC+MNC string of the SIM operator. The result is never null, but it may be
	 * empty.
	 */
	private String getIccOperatorNumeric() {
		String operatorNumeric = "";
		try {    		

			Process p;
			p = Runtime.getRuntime().exec("getprop gsm.sim.operator.numeric");
			InputStream in = p.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while (true)
			{
				int c = in.read();
				if (c == -1)
				{
					break;
				}
				baos.write((char)c);
			}
			operatorNumeric = new String(baos.toByteArray());
			in.close();
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// Falls back to the network operator from TelephonyManager when getprop printed nothing or
		// failed.
		if((operatorNumeric.isEmpty()) || (operatorNumeric.equals("") ))
		{
			TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			operatorNumeric= telManager.getNetworkOperator();

		}    		
		// getprop output ends with a newline and may carry other whitespace. Tabs, newlines and
		// spaces are stripped so the value can be matched against the "numeric" column.
		String delimiter ="\t";
		operatorNumeric = operatorNumeric.replaceAll(delimiter, "");
		delimiter ="\n";
		operatorNumeric = operatorNumeric.replaceAll(delimiter, "");
		delimiter =" ";
		operatorNumeric = operatorNumeric.replaceAll(delimiter, "");
		return operatorNumeric; 
	}   	
	/**
	 * Obtain the Access Point Name identifier from the internal storage.
	 * 
	 * @param name  Name of the APN entry.
	 * 
	 * @return Id of the APN entry corresponding to the specified name or -1 if the name does not exist. 
	 */
	public int getApnID(String name) {
		int result = -1;
		Cursor cursor = null;
		String operatornumber = getIccOperatorNumeric();
		String selection = null;
		if (operatornumber != null) {
			if (name == null) {
				selection = "numeric = ?";
				cursor = getContentResolver().query(CONTENT_URI, null,selection, new String[] { operatornumber }, null);
			} else {
				selection = "numeric = ?";
				cursor = getContentResolver().query(CONTENT_URI, null, selection, new String[] { operatornumber }, null);
			}

			// Scans every APN of the current operator and compares names in Java. The first row
			// whose name equals the argument wins, so the result is -1 when name is null.
			if (cursor != null) {
				if (cursor.moveToFirst() == true) {
					do {
						String apn = cursor.getString(cursor.getColumnIndexOrThrow("name"));

						if (apn.equals(name)) {
							result = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
							break;
						} 
					} while (cursor.moveToNext());

				}
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Add a new APN using the information passed. <p>
	 * The MCC value must have exactly 3 digits and the MNC value 2 or 3 digits. Otherwise the function fails.
	 * If MCC or MNC is not given, both are taken from the current operator.
	 * 
	 *  @param newApn  Information about the new APN entry to create.
	 *  @see ApnValues
	 *  
	 * @return ID of the new APN entry if the insertion was successful or -1 otherwise.
	 */
	public int addNewApn(ApnValues newApn) {
		Log.e("MxApnMngrService", "addNewApn start");
		int ID = -1;
		String mcc = "";
		String mnc = "";
		ContentResolver resolver = this.getContentResolver();
		String errorMsg = null;    	
		Log.e("MxApnMngrService", "addNewApn");
		if(newApn.NAME != null && newApn.NAME.length() >= 1){ 
			if(newApn.APN ==null || newApn.APN.length() < 1)
				errorMsg = "The APN cannot be empty.";    		    	
		}else{
			errorMsg = "The Name field cannot be empty.";
		}


		// Validation only records the last error message. Later checks overwrite earlier ones, so
		// a missing name can be reported as an MCC or MNC error instead.
		if(newApn.MCC != null && newApn.MCC.length() >= 1 && newApn.MNC != null && newApn.MNC.length() >= 1){

			if(newApn.MCC !=null && newApn.MCC.length() == 3){
				//validate MCC is numeric
				for(int i=0; i<newApn.MCC.length(); i++){
					if(Character.isDigit(newApn.MCC.charAt(i)) == false){
						errorMsg = "MCC field must be only digits.";
					}
				}
				mcc = newApn.MCC;
			}else{
				errorMsg = "MCC field must be 3 digits.";
			}

			if(newApn.MNC != null && (newApn.MNC.length() == 2 || newApn.MNC.length() == 3 )){
				//validate MNC is numeric
				for(int i=0; i<newApn.MNC.length(); i++){
					if(Character.isDigit(newApn.MNC.charAt(i)) == false){
						errorMsg = "MNC field must be only digits.";
					}
				}
				mnc = newApn.MNC;
			}else{
				errorMsg = "MNC field must be 2 or 3 digits.";
			}	    		
		}else{
			// Reached when MCC or MNC is null or empty. The operator numeric is split as three
			// digits of MCC and the rest as MNC, e.g. "310260" gives mcc "310" and mnc "260". At
			// least five characters are required so the MNC keeps two or more digits.
			String numeric = this.getIccOperatorNumeric();
			if(numeric !=null && numeric.length() > 4){
				mcc = numeric.substring(0, 3);
				mnc = numeric.substring(3);
			}else{
				errorMsg = "The MCC,MNC are wrong or empty.";
			}

		}

		if(errorMsg!=null){
			Log.e("MxApnMngrService", errorMsg);    		
		}else{

			ContentValues values = new ContentValues();
			values.put(NAME, newApn.NAME);
			values.put(APN, newApn.APN);
			values.put(USER, checkNotSet(newApn.USER));
			values.put(PASSWORD, checkNotSet(newApn.PASSWORD));
			values.put(PROXY, checkNotSet(newApn.PROXY));
			values.put(PORT, checkNotSet(newApn.PORT));
			values.put(MMSPROXY, checkNotSet(newApn.MMSPROXY));
			values.put(MMSPORT, checkNotSet(newApn.MMSPORT));
			values.put(SERVER, checkNotSet(newApn.SERVER));
			values.put(MMSC, checkNotSet(newApn.MMSC));
			values.put(TYPE, checkNotSet(newApn.TYPE));
			values.put(MCC, mcc);
			values.put(MNC, mnc);
			values.put(NUMERIC, mcc + mnc);

			// The entry is marked current only when it matches the stored mCurMcc/mCurMnc. Those
			// fields are never assigned in this class, so the check only takes effect if they are
			// set elsewhere.
			if(mCurMnc!=null && mCurMcc !=null){
				if(mCurMnc.equals(mnc) && mCurMcc.equals(mcc)){
					values.put(CURRENT, 1);
				}
			}
			if(newApn.AUTH_TYPE != null){
				// The auth type is stored as the decimal string of the enum id, e.g. CHAP is
				// stored as "2". createApnList reads it back with getInt.
				values.put(AUTH_TYPE, Integer.toString(newApn.AUTH_TYPE.getValue()));
			}else{
				// Defaults to PAP_OR_CHAP (3) when no auth type is given.
				values.put(AUTH_TYPE, ApnValues.AuthType.PAP_OR_CHAP.getValue());
			}

			if(newApn.PROTOCOL != null){
				values.put(PROTOCOL, checkNotSet(newApn.PROTOCOL.getValue()));
			}else{
				// Defaults to IPv4, which is stored as "IP".
				values.put(PROTOCOL, ApnValues.ApnProtocol.IPv4.getValue());
			}    		  		

			if(newApn.ROAMING_PROTOCOL != null){
				values.put(ROAMING_PROTOCOL, checkNotSet(newApn.ROAMING_PROTOCOL.getValue()));
			}else{
				values.put(ROAMING_PROTOCOL, ApnValues.ApnProtocol.IPv4.getValue());
			}

			Uri newRow = resolver.insert(CONTENT_URI, values);
			Cursor c = null;
			if(newRow != null){
				// The ID is read back from the row at the URI returned by insert.
				c = resolver.query(newRow, null, null, null, null);
				int keyIndex = c.getColumnIndex(_ID);
				c.moveToFirst();
				ID = c.getInt(keyIndex);    		    			
			}

			if (c != null) {
				c.close();
			} 
		}
		return ID;
	}

	/**
	 * Make an APN entry the preferred one. 
	 * 
	 * @param apnID  ID of the APN entry to be preferred.
	 * 
	 * @return True if the APN was selected as the preferred one successfully or false otherwise.
	 */
	public boolean setPreferredApn(int apnID) {
		boolean res = false;
		ContentResolver resolver = getContentResolver();
		// Negative IDs are ignored and the method returns false.
		if (apnID >= 0) {
			// The existing preferred entry is deleted before the new apn_id is inserted, so only
			// the latest selection remains.
			resolver.delete(PREFERAPN_URI, null, null);
			ContentValues value = new ContentValues();
			value.put(APN_ID, apnID);
			resolver.insert(PREFERAPN_URI, value);
			// Success means the query returned the preferred row for this ID. An empty cursor yields false.
			Cursor c = resolver.query(PREFERAPN_URI, new String[] { "name", "apn" }, _ID + "=" + apnID,
				null, null);
			if (c != null) {
				res = c.getCount() > 0;
				c.close();
			} 
		}
		return res;
	}
	/**
	 * Get a list of all APN entries of the current operator. 
	 * @return A ArrayList associated with those APN configurations, or null if there is none.
	 * @see ApnValues
	 */
	public ArrayList<ApnValues> getAllApnList() {
		ArrayList<ApnValues> ApnList = null;
		// Rows are selected by the exact operator numeric string. If it is empty, the query
		// matches nothing and the method returns null.
		String numeric = getIccOperatorNumeric();
		
		String selection = null;
		if (numeric != null) {
			 selection = "numeric = ?";
			Cursor cursor = getContentResolver().query(CONTENT_URI, null,selection, new String[] { numeric }, null);
			if (cursor != null) {
				if ((cursor.getCount()) > 0) {				
					ApnList = createApnList(cursor);  
				}
				cursor.close();
			}
		}
		return (ApnList);
	}

	private ArrayList<ApnValues> createApnList(Cursor cursor) {

		ArrayList<ApnValues> apnList =new  ArrayList<ApnValues>();     
		// The caller checks getCount first. With an empty cursor this still returns an empty list.
		if (cursor.moveToFirst() == true) {
			do {
				ApnValues entry = new ApnValues();
				entry.ID = (cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));             
				entry.NAME = (cursor.getString(cursor.getColumnIndexOrThrow(NAME)));    
				entry.APN = (cursor.getString(cursor.getColumnIndexOrThrow(APN)));    
				entry.PROXY = (cursor.getString(cursor.getColumnIndexOrThrow(PROXY)));     
				entry.PORT = (cursor.getString(cursor.getColumnIndexOrThrow(PORT)));
				entry.MMSC = (cursor.getString(cursor.getColumnIndexOrThrow(MMSC)));
				entry.MMSPROXY = (cursor.getString(cursor.getColumnIndexOrThrow(MMSPROXY)));
				entry.MMSPORT = (cursor.getString(cursor.getColumnIndexOrThrow(MMSPORT)));
				entry.USER = (cursor.getString(cursor.getColumnIndexOrThrow(USER)));
				entry.PASSWORD = (cursor.getString(cursor.getColumnIndexOrThrow(PASSWORD)));
				entry.TYPE = (cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
				entry.MCC = (cursor.getString(cursor.getColumnIndexOrThrow(MCC)));
				entry.MNC = (cursor.getString(cursor.getColumnIndexOrThrow(MNC)));
				entry.SERVER = (cursor.getString(cursor.getColumnIndexOrThrow(SERVER)));

				int authType = (cursor.getInt(cursor.getColumnIndexOrThrow(AUTH_TYPE)));
				// Maps stored auth ids back to the enum. Unknown values and 0 become None.
				switch(authType){
				case 1:
					entry.AUTH_TYPE = ApnValues.AuthType.PAP;
					break;
				case 2:
					entry.AUTH_TYPE = ApnValues.AuthType.CHAP;
					break;				
				case 3:
					entry.AUTH_TYPE = ApnValues.AuthType.PAP_OR_CHAP;
					break;				
				case 0:
				default:    				
					entry.AUTH_TYPE =  ApnValues.AuthType.None;
				}				

				String protocol = (cursor.getString(cursor.getColumnIndexOrThrow(PROTOCOL)));
				// Any protocol other than "IPV6" or "IPV4V6", including "IP", maps to IPv4. A null
				// column value would throw here.
				if(protocol.equals("IPV6")){
					entry.PROTOCOL = ApnValues.ApnProtocol.IPv6;
				}else if(protocol.equals("IPV4V6")){
					entry.PROTOCOL = ApnValues.ApnProtocol.IPv4_IPv6;
				}else{
					entry.PROTOCOL = ApnValues.ApnProtocol.IPv4;
				}				

				String roamprotocol = (cursor.getString(cursor.getColumnIndexOrThrow(ROAMING_PROTOCOL)));
				if(roamprotocol.equals("IPV6")){
					entry.ROAMING_PROTOCOL = ApnValues.ApnProtocol.IPv6;
				}else if(roamprotocol.equals("IPV4V6")){
					entry.ROAMING_PROTOCOL = ApnValues.ApnProtocol.IPv4_IPv6;
				}else{
					entry.ROAMING_PROTOCOL = ApnValues.ApnProtocol.IPv4;
				}
				apnList.add(entry);
			} while (cursor.moveToNext());

		}
		return apnList;
	}

	/**
	 * Obtain the APN entry selected as the preferred one if it is set. 
	 * 
	 * @return Information of the preferred APN if any is set or null.
	 * @see #setPreferredApn(int)
	 */
	public ApnValues getPreferredApn() {
		ApnValues target = null;
		ContentResolver resolver = getContentResolver();    			
		ArrayList<ApnValues> apnList = getAllApnList();
		// The preferred APN is returned only when it belongs to the current operator's list.
		// Otherwise the result is null.
		if(apnList!=null && !apnList.isEmpty()){
			Cursor cursor = null;
			cursor = resolver.query(PREFERAPN_URI, new String[] { _ID, NAME, APN},
				null, null, DEFAULT_SORT_ORDER);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// Only the first row of the preferred cursor, sorted by date descending, is
					// used.
					cursor.moveToFirst();
					int apnID = (cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));
					for(ApnValues p : apnList){
						if(p.ID == apnID){
							target = p;
							break;
						}
					}
				}
				cursor.close();
			} 		
		}
		return target;
	}

	/**
	 * Delete an APN from the database obtaining its ID from a previous query with its name.
	 * 
	 * @param name  Name of the APN entry to delete.
	 * 
	 * @return ID of the APN entry deleted or -1 if none matches the specified name. 
	 * @see #getApnID(String)
	 */
	public int deleteApn(String name){
		// Deletes only the first entry with this name under the current operator.
		int currentId = this.getApnID(name);        	
		if(currentId >= 0){
			ContentResolver resolver = this.getContentResolver();       		
			Uri url = ContentUris.withAppendedId(CONTENT_URI, currentId);
			resolver.delete(url, null, null);
		}
		return currentId;
	}

	/**
	 * Delete an APN from the database from its ID.
	 * 
	 * @param apnID  ID of the APN entry to delete.
	 */
	public void deleteApn(int apnID){
		if(apnID >= 0){
			ContentResolver resolver = this.getContentResolver();   			
			Uri url = ContentUris.withAppendedId(CONTENT_URI, apnID);

			resolver.delete(url, null, null);
		}
	}
	/**
	 * Delete all APN entries of the current operator existing on the internal storage. 
	 */
	public void deleteAllAPN(){
		// Deletes rows by the IDs read from storage. Entries from other operators are kept.
		ArrayList<ApnValues> apnList = this.getAllApnList();

		if(apnList !=null){
			int i=0;
			while (i < apnList.size()) {	            
				this.deleteApn(apnList.get(i).getApnId());
				i++;
			}
		}
	}

	/**
	 * Class that stores details about an APN configuration data.
	 * 
	 * @see ApnMngrService
	 */
	public static class  ApnValues{
		/**
		 * Stays -1 unless the entry was filled from a storage row by createApnList.
		 */
		private int ID = -1;
		/*Name selected by the user to identify the	APN*/
		public String NAME = null;
		/*APN URL*/
		public String APN = null;
		/*APN proxy URL*/
		public String PROXY = null;
		/*APN port*/
		public String PORT = null;
		/*APN authentication username*/
		public String USER = null;	
		/*APN authentication password*/
		public String PASSWORD = null;
		/*APN server*/
		public String SERVER = null;
		/*APN Multimedia Message Service Centre*/
		public String MMSC = null;
		/*APN MMS proxy*/
		public String MMSPROXY = null;
		/*APN MMS port*/
		public String MMSPORT = null;
		/*Mobile Country Code.*/
		public String MCC = null;
		/*Mobile Network Code*/
		public String MNC = null;
		/*APN authentication type*/
		public AuthType AUTH_TYPE = null;
		/*APN type*/
		public String TYPE = null;
		/*APN protocol*/
		public ApnProtocol PROTOCOL = null;
		/* APN roaming protocol  */
		public ApnProtocol ROAMING_PROTOCOL = null;
		/**
		 * Get the ID of the APN entry.
		 * 
		 * @return Return the ID of the APN entry or -1 if it was not read from storage.
		 */
		public int getApnId(){
			return ID;
		}

		/**
		 * The ids are the integer codes written to the authtype column.
		 */
		public enum AuthType{
			None(0),
			PAP(1),
			CHAP(2),
			PAP_OR_CHAP(3);

			private final int id;
			AuthType(int id) { this.id = id; }
			private int getValue() { return id; }
		};

		/**
		 * The strings are the values written to the protocol and roaming_protocol columns.
		 */
		public enum ApnProtocol{
			IPv4("IP"),
			IPv6("IPV6"),
			IPv4_IPv6("IPV4V6");

			private final String ApnValue;
			ApnProtocol(String ApnValue) { this.ApnValue = ApnValue; }
			private String getValue() { return ApnValue; }
		};
	}

	/**
	 * Converts null to an empty string so optional fields are stored as empty text.
	 */
	private String checkNotSet(String val){
		if(val == null)
			return "";
		else
			return val;
	}
}
