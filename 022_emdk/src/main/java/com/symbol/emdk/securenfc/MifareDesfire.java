/*
 * Exposes MIFARE DESFire card operations by forwarding each call to the connected EMDK service and
 * turning its replies into Java results or MifareDesfireExpection. Every public operation follows
 * the same path: check that the shared EMDKServiceConnection exists and is connected, convert any
 * enum argument to its ordinal, call the matching remote method, and read the result code from the
 * returned SvcMifareDesfireData. A non-success code throws an exception carrying the mapped
 * result, the raw code and the service's error message; otherwise a field of the reply is
 * returned, sometimes first copied into one of the nested classes. The class keeps no tag,
 * application or transaction state of its own, so it enforces no order between enable,
 * selectApplication, authenticate and later commands. The nested classes are public-field holders
 * filled from the matching service objects, and their constructors leave default values when given
 * null.
 */
package com.symbol.emdk.securenfc;

import android.content.Context;
import android.nfc.Tag;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireAppKeySettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireCardVersionInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireDFNames;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireFileAccessRights;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireFileSettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireFileTypeSpecificSettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireHardwareInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireKeySettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireManufacturerInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireMasterKeySettingsType;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireRecordFileSettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireSoftwareInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireValueFileSettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcMifareDesfireData;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamDiverseParams;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamKey;

import java.util.Arrays;

/**
 * This class provides access to MIFARE DESFire tags through the EMDK service. For more information on how to find and access tags, see TagTechBase
 */

public class MifareDesfire extends TagTechBase {

	/**
	 * Used only by the debug log line in getFileIDs.
	 */
	private static final String TAG = MifareDesfire.class.getSimpleName();
	/**
	 * The one link to the EMDK service, shared by every operation. Each method checks it for null
	 * and for a live connection on every call rather than trusting a single check made here.
	 */
	private EMDKServiceConnection emdkServiceConnection = null;
	private Context context = null;
	
	/**
	 * Package-private, so only code in this package creates instances. Both arguments are stored
	 * as given; a null connection is not rejected here, but every later operation then throws
	 * EMDK_NOT_OPENED.
	 */
	MifareDesfire(Context context, EMDKServiceConnection emdkServiceConnection) {
		this.context = context;
		this.emdkServiceConnection = emdkServiceConnection;
	}
	/**
	 * Activates the NFC reader to connect to the MIFARE DESFire tag.
	 * @throws MifareDesfireExpection
	 */
	public void enable(Tag tag) throws MifareDesfireExpection {
		// Starts as FAILURE so that, if the remote call throws RemoteException and the catch below
		// swallows it, the final check still sees a non-success value and throws instead of
		// returning silently.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		// Pre-built so that errorMessage can still be read in the throw below when the remote call
		// never returned a reply.
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		// Checked before the connection, so a null tag reports INVALID_VALUE even when the service
		// is not connected.
		if(tag == null)
			throw new MifareDesfireExpection(MifareDesfireResults.INVALID_VALUE);
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		// Any RemoteException is only printed; the FAILURE value set above then drives the
		// exception thrown after the block.
		try {
			svcDesfireData = emdkServiceConnection.getService().mifareDesEnable(tag);
			retValue = svcDesfireData.result.getValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		// Every code other than SUCCESS, including the FAILURE left by a swallowed
		// RemoteException, becomes an exception with the mapped result, the raw code and the
		// service's message.
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Disables the MIFARE DESFire reader.
	 * @throws MifareDesfireExpection
	 */
	public void disable() throws MifareDesfireExpection {
		
		// Same pattern as enable but with no argument. Nothing here checks that enable was called
		// first.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			svcDesfireData = emdkServiceConnection.getService().mifareDesDisable();
			
			retValue = svcDesfireData.result.getValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}

	/**
	 * Authenticates a card side application key against a SAM key.
	 * @param authType - Authentication type
	 * @param cardKeyNum - Key number on card with which authentication is to be done.
	 * @param samkey - SAM key to be used for Authentication with Card
	 * @param samDiverseParams - Diversification parameters; may be null.
	 * @throws MifareDesfireExpection
	 */
	public void authenticate(AuthenticateType authType, int cardKeyNum, SamKey samkey, SamDiverseParams samDiverseParams) throws MifareDesfireExpection {
		// The result code, reply object and thrown exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		// Stays null when the caller passes no diversification parameters, and is handed to the
		// service as null in that case.
		SvcSamDiverseParams svcSamDiverseParams = null;
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		// Only samkey is validated. authType must also be non-null, because its ordinal() is read
		// below.
		if(samkey == null)
			throw new MifareDesfireExpection(MifareDesfireResults.INVALID_VALUE);
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
	
		try {
			// Copies the public SamKey into the service-side type before the remote call.
			SvcSamKey svcSamKey = new SvcSamKey(samkey);
			
			if(samDiverseParams != null)			
				svcSamDiverseParams = new SvcSamDiverseParams(samDiverseParams);
			
			// authType goes over as its ordinal, so NATIVE, ISO and AES are sent as 0, 1 and 2.
			// Reordering those enum constants would change what the service receives. cardKeyNum
			// is passed through unchecked.
			svcDesfireData = emdkServiceConnection.getService().mifareDesAuthenticate(authType.ordinal(), cardKeyNum, svcSamKey, svcSamDiverseParams);
			
			retValue = svcDesfireData.result.getValue();
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Gets the version of the key used for Authentication
	 * @param keyNum - key Number on card
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public byte getKeyVersion(byte keyNum) throws MifareDesfireExpection {
		
		// The result check and exception follow the same path as in enable; the key version only
		// comes back on success.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// keyNum is sent as the raw byte; no range check is made here.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetKeyVersion(keyNum);
			retValue = svcDesfireData.result.getValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);

		// The service reports the version in an int. The cast keeps only the low 8 bits, so an
		// intData of 300 would be returned as 44.
		return (byte)svcDesfireData.intData;
	
	}
	
	/**
	 * Retrieves the application IDs from the currently selected PICC Level. AIDs are returned as an array of Integers. 
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public int[] getApplicationIDs() throws MifareDesfireExpection {
		
		// The initial FAILURE code makes a swallowed RemoteException surface as an exception
		// below.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
	
		try {
			// The reply carries the IDs in intArrData.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetApplicationIDs();
			
			retValue = svcDesfireData.result.getValue();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// A null array counts as an error even when the result is SUCCESS, so the exception then
		// carries the SUCCESS code. An empty array passes and is returned as is, so callers never
		// receive null.
		if(svcDesfireData.intArrData == null || retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		// The service's array is returned directly, without copying.
		return svcDesfireData.intArrData;	
	}
	
	/**
	 * Returns the number of free bytes currently available for creating files in the currently active application. 
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public int getFreeMemory() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// The free byte count arrives in intData.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetFreeMemory();
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
			
		// Returned as the int the service reported, with no range check.
		return svcDesfireData.intData;
	}
	
	/**
	 * Gets an array of dfNames assigned to currently selected PICC Level
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public DFNames[] getDFNames() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		// Remains null when the service sends no dfnames. That case is not an error, so this
		// method can return null on success.
		DFNames[] dfnamesArray = null;
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		try {
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetDFNames();
			
			// The array is converted before the result code is checked; on failure the converted
			// array is dropped when the exception is thrown.
			if(svcDesfireData.dfnames != null) {
				dfnamesArray = new DFNames[svcDesfireData.dfnames.length];
				for (int index = 0; index < svcDesfireData.dfnames.length; index++) {
					// Each DFNames copies its isoDFName bytes, so the returned entries do not
					// share arrays with the reply object.
					dfnamesArray[index] = new DFNames(svcDesfireData.dfnames[index]); 
				}				
			}
			retValue = svcDesfireData.result.getValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return dfnamesArray;
	}
	
	/**
	 * Gets the properties of Key Settings.
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public KeySettings getKeySettings() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		KeySettings keySettings = null;
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		try {
			
			// The reply carries both the master-key and application-key parts in keySettings.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetKeySettings();

			// Built before the result check. A null keySettings in the reply gives a KeySettings
			// whose two fields stay null rather than an error.
			keySettings = new KeySettings(svcDesfireData.keySettings);
			
			retValue = svcDesfireData.result.getValue();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
			
		return keySettings;		
	}
	
	/**
	 * Selects the application for further card command.
	 * @param appID - application ID
	 * @throws MifareDesfireExpection
	 */
	public void selectApplication(int appID) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// appID is sent unchanged. This class keeps no record of which application is
			// selected.
			svcDesfireData = emdkServiceConnection.getService().mifareDesSelectApplication(appID);
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	
	}
	
	/**
	 * Method returns the structure objects which contain card details like
	 * 1. Hardware Information 
	 * 2. Software Information
	 * 3. Manufacture information.
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public CardVersionInfo getCardVersion() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		// Only replaced inside the try. On a swallowed RemoteException it stays null, but the
		// exception below prevents it from being returned.
		CardVersionInfo desfireCardInfo = null;
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// The reply carries hardware, software and manufacturer parts in
			// svcDesfireCardVersionInfo.
			svcDesfireData = emdkServiceConnection.getService().mifareDesCardInfo();
			
			// A null svcDesfireCardVersionInfo yields a CardVersionInfo with all three parts null
			// rather than an exception.
			desfireCardInfo = new CardVersionInfo(svcDesfireData.svcDesfireCardVersionInfo);
			retValue = svcDesfireData.result.getValue();				
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return desfireCardInfo;
	}
	
	/**
	 * Returns the list of file ID's in the currently selected application as an array of Integers. 
	 * @param fileIDType - Type NATIVE refers to standard format
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public int[] getFileIDs(FileIDType fileIDType) throws MifareDesfireExpection {
		
		// The result check and exception follow the same path as in enable; a null array is also
		// rejected below.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);

		try {
			// Logs the enum's name at debug level before the call.
			Log.d(TAG, "fileIDType"+ fileIDType);
			// NATIVE is sent as 0 and ISO7816 as 1. A null fileIDType already fails at the log
			// line's string concatenation? No; concatenation prints "null", and ordinal() then
			// throws NullPointerException.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetFileIDs(fileIDType.ordinal());
			
			retValue = svcDesfireData.result.getValue();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		// As in getApplicationIDs, a null array is an error even on SUCCESS, and an empty array is
		// returned.
		if(svcDesfireData.intArrData == null || retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return svcDesfireData.intArrData;
	}
	
	/**
	 * Returns the details of the properties of a file.
	 * @param fileID
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public FileSettings getFileSettings(byte fileID) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		FileSettings fileSettings = null;
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// fileID is sent as the raw byte.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetFileSettings(fileID);
			// Conversion maps the service's enums onto FileType and FileCommMode by ordinal; see
			// the FileSettings constructor.
			fileSettings = new FileSettings(svcDesfireData.fileSettings);
			retValue = svcDesfireData.result.getValue();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}					
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return fileSettings;
	}
	
		
	/**
	 * Reads sequentially the data from the card into a byte buffer, starting from the file offset with the length (bytes to be read).
	 * @param fileID
	 * @param fileCommMode
	 * @param readOffset
	 * @param bytesToBeRead
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public byte[] readData(byte fileID, FileCommMode fileCommMode, int readOffset, int bytesToBeRead) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// readOffset and bytesToBeRead are sent unchecked. fileCommMode becomes 0, 1 or 2 for
			// PLAIN, MACED and ENCIPHERED.
			svcDesfireData = emdkServiceConnection.getService().mifareDesReadData(fileID, fileCommMode.ordinal(), readOffset, bytesToBeRead);
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A null byteData counts as an error even on SUCCESS; a non-null array is returned
		// directly, without copying.
		if(svcDesfireData.byteData == null || retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return svcDesfireData.byteData;
	}
	
	/**
	 * Writes sequentially the data into the card from the byte buffer, starting from the file offset with the length (bytes to be written).
	 * @param fileID
	 * @param fileCommMode
	 * @param writeOffset
	 * @param writeDataBuffer
	 * @throws MifareDesfireExpection
	 */
	public void writeData(byte fileID, FileCommMode fileCommMode, int writeOffset, byte[] writeDataBuffer) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// No length is sent separately. The buffer is all the service receives for the data,
			// and a null buffer is not rejected here.
			svcDesfireData = emdkServiceConnection.getService().mifareDesWriteData(fileID, fileCommMode.ordinal(), writeOffset, writeDataBuffer);
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Gets the value stored.
	 * @param fileID
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public int getValue(byte fileID) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);

		try {
			// Reads the current value of a value file; the number comes back in intData.
			svcDesfireData = emdkServiceConnection.getService().mifareDesGetValue(fileID);
			
			retValue = svcDesfireData.result.getValue();							
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		// Returned as reported; no limit check against ValueFileSettings is made here.
		return svcDesfireData.intData;
	}
	
	/**
	 * The Credit command is used to increase the value of a file, using the given credit type.
	 * @param creditType
	 * @param fileID
	 * @param fileCommMode
	 * @param value
	 * @throws MifareDesfireExpection
	 */
	public void credit(CreditType creditType,byte fileID, FileCommMode fileCommMode, int value) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// creditType is sent as 0 for STANDARD or 1 for LIMITED, fileCommMode as its ordinal,
			// and value unchanged. No sign check is made, so a negative value reaches the service
			// as is.
			svcDesfireData = emdkServiceConnection.getService().mifareDesCredit(creditType.ordinal(), fileID, fileCommMode.ordinal(), value);
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue, svcDesfireData.errorMessage);
	}
	
	/**
	 * The Debit command is used to decrease the value of a file.
	 * @param fileID
	 * @param fileCommMode
	 * @param value
	 * @throws MifareDesfireExpection
	 */
	public void debit(byte fileID, FileCommMode fileCommMode, int value) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// Unlike credit, no type is sent; value is passed through unchanged.
			svcDesfireData = emdkServiceConnection.getService().mifareDesDebit(fileID, fileCommMode.ordinal(), value);
			
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Reads records from a record file into a byte buffer, starting from the record offset.
	 * @param fileID
	 * @param fileCommMode
	 * @param recordOffset
	 * @param recordsToBeRead
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public byte[] readRecord(byte fileID, FileCommMode fileCommMode,int recordOffset, int recordsToBeRead) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable; a null byteData is
		// also rejected below.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// recordOffset and recordsToBeRead count records, not bytes, and are sent unchecked.
			svcDesfireData = emdkServiceConnection.getService().mifareDesReadRecord(fileID, fileCommMode.ordinal(), recordOffset, recordsToBeRead);
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// As in readData, a null byteData is an error even on SUCCESS.
		if(svcDesfireData.byteData == null || retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
		
		return svcDesfireData.byteData;
	}
	
	/**
	 * Writes a record into a record file from the byte buffer, starting from the record offset.
	 * @param fileID
	 * @param fileCommMode
	 * @param recordOffset
	 * @param recordSize
	 * @param writeRecordBuffer
	 * @throws MifareDesfireExpection
	 */
	public void writeRecord(byte fileID, FileCommMode fileCommMode, int recordOffset, int recordSize, byte[] writeRecordBuffer) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// recordSize and the buffer are sent separately and never compared here, so any
			// mismatch between them is left to the service.
			svcDesfireData = emdkServiceConnection.getService().mifareDesWriteRecord(fileID, fileCommMode.ordinal(), recordOffset, recordSize, writeRecordBuffer);
			retValue = svcDesfireData.result.getValue();				
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * The Reset file command is used to clear the contents of the record file. 
	 * @param fileID
	 * @throws MifareDesfireExpection
	 */
	public void resetRecord(byte fileID) throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// Only the file ID is sent; nothing local is cleared.
			svcDesfireData = emdkServiceConnection.getService().mifareDesResetRecord(fileID);
			
			retValue = svcDesfireData.result.getValue();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Commits the pending write operations of the current transaction.
	 * @throws MifareDesfireExpection
	 */
	public void commitTransaction() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);
		
		try {
			// This class does not track whether writes are pending, so commit is forwarded even
			// when nothing was written.
			svcDesfireData = emdkServiceConnection.getService().mifareDesCommitTransaction();
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Aborts the current transaction, discarding the pending write operations.
	 * @throws MifareDesfireExpection
	 */
	public void abortTransaction() throws MifareDesfireExpection {
		// The result check and exception follow the same path as in enable.
		int retValue = MifareDesfireResults.FAILURE.getValue();
		SvcMifareDesfireData svcDesfireData = new SvcMifareDesfireData();
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);

		try {
			// Forwarded without any local state change, like commitTransaction.
			svcDesfireData = emdkServiceConnection.getService().mifareDesAbortTransaction();
			
			retValue = svcDesfireData.result.getValue();						
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(retValue != MifareDesfireResults.SUCCESS.getValue())
			throw new MifareDesfireExpection(MifareDesfireResults.getResult(retValue), retValue,svcDesfireData.errorMessage);
	}
	
	/**
	 * Enum used to define the Authentication Type
	 *
	 */
	public enum AuthenticateType{
		/**
		 * The order of these constants matters: authenticate sends the ordinal, 0 to 2.
		 */
		NATIVE,
		ISO,
		AES
	}

	/**
	 * Enum used to define the file ID type
	 *
	 */
	public enum FileIDType{
		/**
		 * getFileIDs sends the ordinal, so NATIVE is 0 and ISO7816 is 1.
		 */
		NATIVE,
		ISO7816
	}
	/**
	 * Enum used to define the FileCommMode
	 *
	 */
	public enum FileCommMode{
		/**
		 * The order is used both ways. Data commands send the ordinal, and FileSettings decodes
		 * the service's commMode by indexing values(). Both rely on this order.
		 */
		PLAIN,
		MACED,
		ENCIPHERED
	}
	/**
	 * Enum used to define the credit type
	 *
	 */
	public enum CreditType{
		/**
		 * credit sends the ordinal: STANDARD is 0 and LIMITED is 1.
		 */
		STANDARD,
		LIMITED
	}
	/**
	 * Enum used to define the FileType
	 *
	 */
	public enum FileType{
		/**
		 * FileSettings indexes values() with the service's file type ordinal, so an ordinal of 3
		 * becomes LINEAR_RECORD. Adding or reordering constants changes that mapping.
		 */
		STANDARD,
		BACKUP,
		VALUE,
		LINEAR_RECORD,
		CYCLIC_RECORD
	}
	
	/**
	 * Method returns a Boolean which is true if the Reader is enabled or else it is set to false.
	 * @return
	 * @throws MifareDesfireExpection
	 */
	public boolean isEnabled() throws MifareDesfireExpection {
		// Unlike the other operations, only a missing connection throws. There is no result code
		// to check.
		boolean retValue;
		
		if(emdkServiceConnection == null || !emdkServiceConnection.isServiceConnected())
			throw new MifareDesfireExpection(MifareDesfireResults.EMDK_NOT_OPENED);

		try {
			// The service's boolean is returned directly.
			retValue = emdkServiceConnection.getService().mifareDesIsEnabled();						
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call reports false, so it cannot be told apart from a reader that is
			// disabled.
			retValue = false;
		}
	
		return retValue;
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to the MifareDesfire that built
	 * it. Its constructor is package-private, so callers get instances only from getCardVersion.
	 */
	public class CardVersionInfo {
				
		CardVersionInfo(SvcDesfireCardVersionInfo svcDesfireCardVersionInfo) {
			// With a null source, all three parts stay null. Otherwise each part is built even if
			// its own source is null, and its fields then keep Java defaults: null strings and 0.
			if(svcDesfireCardVersionInfo != null) {
				hardwareInfo = new HardwareInfo(svcDesfireCardVersionInfo.hardwareInfo); 
				softwareInfo = new SoftwareInfo(svcDesfireCardVersionInfo.softwareInfo);
				manufacturerInfo = new ManufacturerInfo(svcDesfireCardVersionInfo.manufacturerInfo);
			}
		}
		
		public HardwareInfo hardwareInfo = null;
		public SoftwareInfo softwareInfo = null;
		public ManufacturerInfo manufacturerInfo  = null;
		
		/**
		 * Copies the hardware part field by field. The strings are shared, not duplicated.
		 */
		public class HardwareInfo {
			HardwareInfo(SvcDesfireHardwareInfo svcDesfireHardwareInfo) {
				if(svcDesfireHardwareInfo != null) {
					vendorId = svcDesfireHardwareInfo.vendorId;
					type = svcDesfireHardwareInfo.type;
					version = svcDesfireHardwareInfo.version;
					storageSize = svcDesfireHardwareInfo.storageSize;
					protocol = svcDesfireHardwareInfo.protocol;
				}				
			}
			public String vendorId;
			public String type;
			public String version;			
			public int storageSize;
			public String protocol;
		}
		
		/**
		 * Same five fields as HardwareInfo, filled from the software part of the reply.
		 */
		public class SoftwareInfo {
			SoftwareInfo(SvcDesfireSoftwareInfo svcDesfireSoftwareInfo) {
				if(svcDesfireSoftwareInfo != null) {
					vendorId = svcDesfireSoftwareInfo.vendorId;
					type = svcDesfireSoftwareInfo.type;
					version = svcDesfireSoftwareInfo.version;
					storageSize = svcDesfireSoftwareInfo.storageSize;
					protocol = svcDesfireSoftwareInfo.protocol;
				}				
			}
			public String vendorId;
			public String type;
			public String version;			
			public int storageSize;
			public String protocol;
		}			
	
		/**
		 * All four manufacturer values are kept as strings, exactly as the service supplied them.
		 */
		public class ManufacturerInfo {		
			ManufacturerInfo(SvcDesfireManufacturerInfo svcManufacturerInfo) {
				if(svcManufacturerInfo != null) {
					uid = svcManufacturerInfo.uid;
					batchNo = svcManufacturerInfo.batchNo;
					productionWeek = svcManufacturerInfo.productionWeek;
					productionYear = svcManufacturerInfo.productionYear;
				}
			}
			public String uid;
			public String batchNo;
			public String productionWeek;			
			public String productionYear;
		}	
	}
	
	/**
	 * Created only by FileTypeSpecificSettings. A null source leaves both limits and value at 0
	 * and both flags false.
	 */
	public class ValueFileSettings {
		ValueFileSettings(SvcDesfireValueFileSettings svcValueFileSettings) {
			if(svcValueFileSettings != null) {
				lowerLimit = svcValueFileSettings.lowerLimit;
				upperLimit = svcValueFileSettings.upperLimit;
				value = svcValueFileSettings.value;				
				limitedCreditEnabled= svcValueFileSettings.limitedCreditEnabled;
				freeGetValue = svcValueFileSettings.freeGetValue;
			}	
		}
				
		public int lowerLimit;
		public int upperLimit;		
		public int value;		
		public boolean limitedCreditEnabled;
		public boolean freeGetValue;		
	}
	
	/**
	 * The source field curNumOfRecords is stored here under the name currentNumOfRecords.
	 */
	public class RecordFileSettings {
		RecordFileSettings(SvcDesfireRecordFileSettings svcRecordfilesettings) {
			if(svcRecordfilesettings != null) {
				recordSize = svcRecordfilesettings.recordSize;
				maxNumOfRecords = svcRecordfilesettings.maxNumOfRecords;
				currentNumOfRecords = svcRecordfilesettings.curNumOfRecords;
			}
		}
		public int recordSize;
		public int maxNumOfRecords;		
		public int currentNumOfRecords;
	}
	
	public class DFNames {
		/**
		 * Built once per entry by getDFNames. A null source leaves appID and isoFileID at 0 and
		 * isoDFName null.
		 */
		DFNames(SvcDesfireDFNames svcDesfireDFNames) {
			if(svcDesfireDFNames != null) {
				appID = svcDesfireDFNames.appID;		
				isoFileID = svcDesfireDFNames.isoFileID;
				// Arrays.copyOf with the source's own length gives an independent array of
				// identical content, so later changes to either side do not affect the other.
				if(svcDesfireDFNames.isoDFName != null)
					isoDFName = Arrays.copyOf(svcDesfireDFNames.isoDFName, svcDesfireDFNames.isoDFName.length);
				else
					isoDFName = null;
			}			
		}
		public int appID;
		public short isoFileID;
		public byte[] isoDFName;		
	}	
	
	public class FileSettings {
		/**
		 * Built by getFileSettings. A null source leaves all four fields null.
		 */
		FileSettings(SvcDesfireFileSettings svcDesfireFileSettings) {
			if(svcDesfireFileSettings != null) {
				// Looks up the local enum by the service enum's ordinal. The service enum must
				// list file types in the same order and have no more than the five constants here,
				// or values() is indexed out of bounds. An ordinal of 4, for example, gives
				// CYCLIC_RECORD.
				fileType = FileType.values()[svcDesfireFileSettings.fileType.ordinal()];
				// Same ordinal mapping onto FileCommMode's three constants, PLAIN, MACED and
				// ENCIPHERED.
				commMode =  FileCommMode.values()[svcDesfireFileSettings.commMode.ordinal()];
				// The nested objects are built even when their own source is null; they then hold
				// only default values.
				accessRights = new FileAccessRights(svcDesfireFileSettings.accessRights);
				typeSpecificSettings = new FileTypeSpecificSettings(svcDesfireFileSettings.typeSpecificSettings);
			}
		}
		public FileType fileType;
		public FileCommMode commMode;
		public FileAccessRights accessRights;
		public FileTypeSpecificSettings typeSpecificSettings;		
	}
	
	public class AppKeySettings {
		/**
		 * Copies the application key settings from the service unchanged; a null source leaves 0
		 * and false.
		 */
		AppKeySettings(SvcDesfireAppKeySettings appkeySettings) {
			if(appkeySettings != null) {
				numOfKey = appkeySettings.numOfKey;
				isoCompliantFileIDs = appkeySettings.isoCompliantFileIDs;
				cryptoMethod = appkeySettings.cryptoMethod;
			}
		}
		public byte numOfKey;
		public boolean isoCompliantFileIDs;
		public byte cryptoMethod;	
	}
	
	public class MasterKeySettingsType {
		/**
		 * Copies the four flags and the access-rights byte unchanged; no bits are decoded here.
		 */
		MasterKeySettingsType(SvcDesfireMasterKeySettingsType masterkeySettings) {
			if(masterkeySettings != null) {
				masterKeyChangeable = masterkeySettings.masterKeyChangeable;
				freeDirList = masterkeySettings.freeDirList;
				freeCreateDelete = masterkeySettings.freeCreateDelete;
				configChangeable = masterkeySettings.configChangeable;
				changeKeyAccessRights = masterkeySettings.changeKeyAccessRights;
			}
		}
		public boolean masterKeyChangeable;
		public boolean freeDirList;
		public boolean freeCreateDelete;
		public boolean configChangeable;
		public byte changeKeyAccessRights;		
	}
	
	public class KeySettings {
		/**
		 * Filled only by getKeySettings. With a null source, both parts stay null; otherwise each
		 * part is built even if its own source is null.
		 */
		KeySettings(SvcDesfireKeySettings svcDesfireKeySettings) {
			if(svcDesfireKeySettings != null) {
				masterkeySettings = new MasterKeySettingsType(svcDesfireKeySettings.masterkeySettings);
				appkeySettings = new AppKeySettings(svcDesfireKeySettings.appkeySettings);
			}
		}
		
		public MasterKeySettingsType masterkeySettings; 
		public AppKeySettings appkeySettings;
	}
	
	public class FileTypeSpecificSettings {
		/**
		 * The constructor does not look at any file type, so the data, value and record settings
		 * are all filled side by side. Nothing here picks the one that matches
		 * FileSettings.fileType.
		 */
		FileTypeSpecificSettings(SvcDesfireFileTypeSpecificSettings svcDesfireFileTypeSpecificSettings) {
			if(svcDesfireFileTypeSpecificSettings != null) {
				dataFileSettings = svcDesfireFileTypeSpecificSettings.dataFileSettings;
				valueFileSettings = new ValueFileSettings(svcDesfireFileTypeSpecificSettings.valueFileSettings);
				// The source field is spelled recordfilesettings, in lower case.
				recordFileSettings = new RecordFileSettings(svcDesfireFileTypeSpecificSettings.recordfilesettings);
			}
		 }
		public int dataFileSettings;
		public ValueFileSettings valueFileSettings;
		public RecordFileSettings recordFileSettings;				
	}

	public class FileAccessRights {
		/**
		 * The four access-right bytes are copied as is; this class does not split them into key
		 * numbers.
		 */
		FileAccessRights(SvcDesfireFileAccessRights svcDesfireFileAccessRights) {
			if(svcDesfireFileAccessRights != null) {
				read = svcDesfireFileAccessRights.read;
				write = svcDesfireFileAccessRights.write;
				readWrite = svcDesfireFileAccessRights.readWrite;
				changeAccessRights = svcDesfireFileAccessRights.changeAccessRights;
			}
		}
		public byte read;
		public byte write;
		public byte readWrite;
		public byte changeAccessRights;				
	}	
}
