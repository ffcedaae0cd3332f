/*
 * Declares a remote interface extending IInterface, so an implementation exposes its binder
 * through asBinder and every call can fail with RemoteException. Most methods are switches or
 * queries returning boolean. The hosts-file calls return int codes, and the reset actions return
 * nothing.
 */
package com.symbol.osx.mxaddonservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMxAddonServiceManager extends IInterface {
	/**
	 * Returns an int where most methods here return a boolean; the meaning of its values is
	 * defined by the implementation.
	 */
	int addToHostsFile(String hostName, boolean mOverride) throws RemoteException;

	/**
	 * Takes the address as a second string, whereas addToHostsFile takes only a host name and a
	 * flag.
	 */
	int addToHostsFileWithIP(String hostName, String ip) throws RemoteException;

	boolean blockAppInfo(boolean mOverride) throws RemoteException;

	boolean blockBackCamera(boolean mOverride) throws RemoteException;

	boolean blockBluetooth(boolean mOverride) throws RemoteException;

	boolean blockFrontCamera(boolean mOverride) throws RemoteException;

	boolean blockImager(boolean mOverride) throws RemoteException;

	boolean clearClipboard() throws RemoteException;

	boolean disableAutoCorrection() throws RemoteException;

	boolean disableBTPairingPopup() throws RemoteException;

	boolean disableBrowserAddressBar() throws RemoteException;

	boolean disableClipboard() throws RemoteException;

	boolean disableEnterpriseResetUI() throws RemoteException;

	boolean disableInstallApps() throws RemoteException;

	boolean disablePowerButtonInstantlyLock() throws RemoteException;

	boolean disableSDcardUsage() throws RemoteException;

	boolean enableAutoCorrection() throws RemoteException;

	boolean enableBTPairingPopup() throws RemoteException;

	boolean enableBrowserAddressBar() throws RemoteException;

	boolean enableClipboard() throws RemoteException;

	boolean enableEnterpriseResetUI() throws RemoteException;

	boolean enableInstallApps() throws RemoteException;

	boolean enablePowerButtonInstantlyLock() throws RemoteException;

	boolean enableSDcardUsage() throws RemoteException;

	/**
	 * Void, so a caller learns of failure only through an exception.
	 */
	void enterpriseReset() throws RemoteException;

	void factoryReset() throws RemoteException;

	void fullDeviceWipe() throws RemoteException;

	boolean getAirplaneModeStatus() throws RemoteException;

	boolean getAppInfoStatus() throws RemoteException;

	boolean getAppSectionSettingUIStatus() throws RemoteException;

	boolean getAutoCorrectionStatus() throws RemoteException;

	boolean getBTPairingPopupStatus() throws RemoteException;

	/**
	 * Camera, Bluetooth and imager status come back as ints, while the matching block calls return
	 * booleans.
	 */
	int getBackCameraStatus() throws RemoteException;

	int getBluetoothStatus() throws RemoteException;

	boolean getClipboardStatus() throws RemoteException;

	boolean getDisplayPwrBtnMenuStatus() throws RemoteException;

	boolean getEnablePwrBtnMenuStatus() throws RemoteException;

	boolean getEnterpriseResetUIStatus() throws RemoteException;

	/**
	 * Reads state as an int, while setEthernetState takes a boolean and returns one.
	 */
	int getEthernetState() throws RemoteException;

	boolean getEthernetUIStatus() throws RemoteException;

	int getFrontCameraStatus() throws RemoteException;

	String getHomePage() throws RemoteException;

	int getImagerStatus() throws RemoteException;

	boolean getInstallAppsStatus() throws RemoteException;

	/**
	 * The only method with an array parameter. Values written into it reach a remote caller only
	 * if the marshalling code copies the array back into the reply.
	 */
	int getIpFromHostsFile(String hostName, String[] outIpAddress) throws RemoteException;

	boolean getNtpSyncUIStatus() throws RemoteException;

	boolean getPowerButtonInstantlyLockStatus() throws RemoteException;

	boolean getReducedSysSettings() throws RemoteException;

	boolean getRememberPasswords() throws RemoteException;

	boolean getSDcardUsageStatus() throws RemoteException;

	boolean getSafeModeStatus() throws RemoteException;

	boolean getSaveFormData() throws RemoteException;

	boolean getTurnOnPwrBtnInstantLockStatus() throws RemoteException;

	boolean getWWANStatus() throws RemoteException;

	boolean getWiFiUIStatus() throws RemoteException;

	boolean initiateNtpSync() throws RemoteException;

	boolean isBrowserAddressBarEnabled() throws RemoteException;

	boolean isCallingPackageOSX() throws RemoteException;

	int removeFromHostsFile(String addressToRemove) throws RemoteException;

	boolean setAirplaneMode(boolean setwhat) throws RemoteException;

	boolean setAppSectionSettingUI(boolean mOverride) throws RemoteException;

	boolean setDisplayPwrBtnMenu(boolean mOverride) throws RemoteException;

	/**
	 * The public modifier changes nothing, because interface methods are public anyway.
	 */
	public boolean setEnablePwrBtnMenu(boolean mOverride) throws RemoteException;

	boolean setEthernetState(boolean action) throws RemoteException;

	boolean setEthernetUIStatus(boolean value) throws RemoteException;

	boolean setHomePage(String page) throws RemoteException;

	boolean setNtpSyncUI(boolean mOverride) throws RemoteException;

	boolean setReducedSysSettings(boolean status) throws RemoteException;

	boolean setRememberPasswords(boolean status) throws RemoteException;

	boolean setSafeMode(boolean status) throws RemoteException;

	boolean setSaveFormData(boolean status) throws RemoteException;

	/**
	 * Void, so no status comes back beyond exceptions.
	 */
	void setSystemProperty(String key, String value) throws RemoteException;

	boolean setWWANStatus(boolean action) throws RemoteException;

	boolean setWiFiUIStatus(boolean value) throws RemoteException;

	boolean turnOffPwrBtnInstantLock() throws RemoteException;

	boolean turnOnAirplaneMode(boolean setOn) throws RemoteException;

	boolean turnOnPwrBtnInstantLock() throws RemoteException;
}
