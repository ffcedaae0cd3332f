package com.symbol.osx.mxaddonservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.symbol.osx.proxyframework.ServiceProxy;

/**
 * Client side of IMxAddonServiceManager: the transactions that MxAddonServiceManagerStub.onTransact
 * reads, by its codes.
 */
class MxAddonServiceManagerProxy extends ServiceProxy implements IMxAddonServiceManager {
	MxAddonServiceManagerProxy(IBinder remote) {
		super(remote, "com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
	}

	public boolean blockFrontCamera(boolean mOverride) throws RemoteException { return call(1, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public int getFrontCameraStatus() throws RemoteException { return call(2, INT, null); }
	public boolean blockBackCamera(boolean mOverride) throws RemoteException { return call(3, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public int getBackCameraStatus() throws RemoteException { return call(4, INT, null); }
	public boolean blockImager(boolean mOverride) throws RemoteException { return call(5, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public int getImagerStatus() throws RemoteException { return call(6, INT, null); }
	public int addToHostsFile(String hostName, boolean mOverride) throws RemoteException { return call(7, INT, data -> { data.writeString(hostName); data.writeInt(mOverride ? 1 : 0); }); }
	public int getIpFromHostsFile(String hostName, String[] outIpAddress) throws RemoteException { return call(8, reply -> { int result = reply.readInt(); reply.readStringArray(outIpAddress); return result; }, data -> { data.writeString(hostName); data.writeStringArray(outIpAddress); }); }
	public int removeFromHostsFile(String addressToRemove) throws RemoteException { return call(9, INT, data -> data.writeString(addressToRemove)); }
	public int addToHostsFileWithIP(String hostName, String ip) throws RemoteException { return call(10, INT, data -> { data.writeString(hostName); data.writeString(ip); }); }
	public boolean blockBluetooth(boolean mOverride) throws RemoteException { return call(11, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public int getBluetoothStatus() throws RemoteException { return call(12, INT, null); }
	public String getHomePage() throws RemoteException { return call(13, STRING, null); }
	public boolean setHomePage(String page) throws RemoteException { return call(14, BOOLEAN, data -> data.writeString(page)); }
	public boolean getSaveFormData() throws RemoteException { return call(15, BOOLEAN, null); }
	public boolean setSaveFormData(boolean status) throws RemoteException { return call(16, BOOLEAN, data -> data.writeInt(status ? 1 : 0)); }
	public boolean getRememberPasswords() throws RemoteException { return call(17, BOOLEAN, null); }
	public boolean setRememberPasswords(boolean status) throws RemoteException { return call(18, BOOLEAN, data -> data.writeInt(status ? 1 : 0)); }
	public boolean enableClipboard() throws RemoteException { return call(19, BOOLEAN, null); }
	public boolean disableClipboard() throws RemoteException { return call(20, BOOLEAN, null); }
	public boolean clearClipboard() throws RemoteException { return call(21, BOOLEAN, null); }
	public boolean getClipboardStatus() throws RemoteException { return call(22, BOOLEAN, null); }
	public void factoryReset() throws RemoteException { call(23, null, null); }
	public void enterpriseReset() throws RemoteException { call(24, null, null); }
	public void fullDeviceWipe() throws RemoteException { call(25, null, null); }
	public boolean enableEnterpriseResetUI() throws RemoteException { return call(26, BOOLEAN, null); }
	public boolean getEnterpriseResetUIStatus() throws RemoteException { return call(27, BOOLEAN, null); }
	public boolean disableEnterpriseResetUI() throws RemoteException { return call(28, BOOLEAN, null); }
	public boolean blockAppInfo(boolean mOverride) throws RemoteException { return call(29, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public boolean getAppInfoStatus() throws RemoteException { return call(30, BOOLEAN, null); }
	public boolean setWiFiUIStatus(boolean value) throws RemoteException { return call(31, BOOLEAN, data -> data.writeInt(value ? 1 : 0)); }
	public boolean getWiFiUIStatus() throws RemoteException { return call(32, BOOLEAN, null); }
	public boolean enableAutoCorrection() throws RemoteException { return call(33, BOOLEAN, null); }
	public boolean disableAutoCorrection() throws RemoteException { return call(34, BOOLEAN, null); }
	public boolean getAutoCorrectionStatus() throws RemoteException { return call(35, BOOLEAN, null); }
	public boolean enableInstallApps() throws RemoteException { return call(36, BOOLEAN, null); }
	public boolean disableInstallApps() throws RemoteException { return call(37, BOOLEAN, null); }
	public boolean getInstallAppsStatus() throws RemoteException { return call(38, BOOLEAN, null); }
	public boolean setWWANStatus(boolean action) throws RemoteException { return call(39, BOOLEAN, data -> data.writeInt(action ? 1 : 0)); }
	public boolean getWWANStatus() throws RemoteException { return call(40, BOOLEAN, null); }
	public boolean enablePowerButtonInstantlyLock() throws RemoteException { return call(41, BOOLEAN, null); }
	public boolean disablePowerButtonInstantlyLock() throws RemoteException { return call(42, BOOLEAN, null); }
	public boolean getPowerButtonInstantlyLockStatus() throws RemoteException { return call(43, BOOLEAN, null); }
	public boolean isCallingPackageOSX() throws RemoteException { return call(44, BOOLEAN, null); }
	public boolean enableSDcardUsage() throws RemoteException { return call(45, BOOLEAN, null); }
	public boolean disableSDcardUsage() throws RemoteException { return call(46, BOOLEAN, null); }
	public boolean getSDcardUsageStatus() throws RemoteException { return call(47, BOOLEAN, null); }
	public boolean setAirplaneMode(boolean setwhat) throws RemoteException { return call(48, BOOLEAN, data -> data.writeInt(setwhat ? 1 : 0)); }
	public boolean getAirplaneModeStatus() throws RemoteException { return call(49, BOOLEAN, null); }
	public boolean setSafeMode(boolean status) throws RemoteException { return call(50, BOOLEAN, data -> data.writeInt(status ? 1 : 0)); }
	public boolean getSafeModeStatus() throws RemoteException { return call(51, BOOLEAN, null); }
	public boolean turnOnPwrBtnInstantLock() throws RemoteException { return call(52, BOOLEAN, null); }
	public boolean turnOffPwrBtnInstantLock() throws RemoteException { return call(53, BOOLEAN, null); }
	public boolean getTurnOnPwrBtnInstantLockStatus() throws RemoteException { return call(54, BOOLEAN, null); }
	public boolean setDisplayPwrBtnMenu(boolean mOverride) throws RemoteException { return call(55, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public boolean getDisplayPwrBtnMenuStatus() throws RemoteException { return call(56, BOOLEAN, null); }
	public boolean setEnablePwrBtnMenu(boolean mOverride) throws RemoteException { return call(57, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public boolean getEnablePwrBtnMenuStatus() throws RemoteException { return call(58, BOOLEAN, null); }
	public boolean enableBTPairingPopup() throws RemoteException { return call(59, BOOLEAN, null); }
	public boolean disableBTPairingPopup() throws RemoteException { return call(60, BOOLEAN, null); }
	public boolean getBTPairingPopupStatus() throws RemoteException { return call(61, BOOLEAN, null); }
	public boolean turnOnAirplaneMode(boolean setOn) throws RemoteException { return call(62, BOOLEAN, data -> data.writeInt(setOn ? 1 : 0)); }
	public boolean setReducedSysSettings(boolean status) throws RemoteException { return call(63, BOOLEAN, data -> data.writeInt(status ? 1 : 0)); }
	public boolean getReducedSysSettings() throws RemoteException { return call(64, BOOLEAN, null); }
	public void setSystemProperty(String key, String value) throws RemoteException { call(65, null, data -> { data.writeString(key); data.writeString(value); }); }
	public boolean enableBrowserAddressBar() throws RemoteException { return call(66, BOOLEAN, null); }
	public boolean disableBrowserAddressBar() throws RemoteException { return call(67, BOOLEAN, null); }
	public boolean isBrowserAddressBarEnabled() throws RemoteException { return call(68, BOOLEAN, null); }
	public boolean setEthernetUIStatus(boolean value) throws RemoteException { return call(69, BOOLEAN, data -> data.writeInt(value ? 1 : 0)); }
	public boolean getEthernetUIStatus() throws RemoteException { return call(70, BOOLEAN, null); }
	public boolean setEthernetState(boolean action) throws RemoteException { return call(71, BOOLEAN, data -> data.writeInt(action ? 1 : 0)); }
	public int getEthernetState() throws RemoteException { return call(72, INT, null); }
	public boolean setAppSectionSettingUI(boolean mOverride) throws RemoteException { return call(73, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public boolean getAppSectionSettingUIStatus() throws RemoteException { return call(74, BOOLEAN, null); }
	public boolean setNtpSyncUI(boolean mOverride) throws RemoteException { return call(75, BOOLEAN, data -> data.writeInt(mOverride ? 1 : 0)); }
	public boolean getNtpSyncUIStatus() throws RemoteException { return call(76, BOOLEAN, null); }
	public boolean initiateNtpSync() throws RemoteException { return call(77, BOOLEAN, null); }
}
