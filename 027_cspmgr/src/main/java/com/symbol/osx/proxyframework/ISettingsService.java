/*
 * Declares a remote interface of settings operations. They cover app state and data, SD card
 * handling, the lock password, device admins, locale, animation scales, brightness, roaming and
 * background data, secure setting writes, keyboard preferences, time, time zone and shortcuts.
 * Results range from void and boolean to platform types such as Intent, PackageStats and a float
 * array, and every call may throw RemoteException.
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISettingsService extends IInterface {
	boolean changeAppSDCardState(String packageFileName, boolean state_status) throws RemoteException;

	boolean clearAppData(String packageName) throws RemoteException;

	void clearLock() throws RemoteException;

	/**
	 * The shortcut is identified by a single char, and the same key type is used by
	 * getIntentForShortcut and updateShortcut.
	 */
	void clearShortcut(char shortcut) throws RemoteException;

	void closeSettingsActivities() throws RemoteException;

	boolean eraseSDCard() throws RemoteException;

	void forceAppStop(String packageName) throws RemoteException;

	void forceStopPackage(String packageName) throws RemoteException;

	List getAllDeviceAdmins() throws RemoteException;

	List getAllLocales() throws RemoteException;

	/**
	 * Returns the scales as a float array, which setAnimationScales accepts back.
	 */
	float[] getAnimationScales() throws RemoteException;

	boolean getApplicationEnabledSetting(String packageName) throws RemoteException;

	boolean getBackgroundDataStatus() throws RemoteException;

	boolean getBackgroundDataUIStatus() throws RemoteException;

	int getBacklightBrightness() throws RemoteException;

	String getCurrentLocale() throws RemoteException;

	boolean getDataRoamingStatus() throws RemoteException;

	boolean getDataRoamingUIStatus() throws RemoteException;

	Intent getIntentForShortcut(char shortcut) throws RemoteException;

	/**
	 * Returns the platform PackageStats type, so it must be parcelable to cross processes.
	 */
	PackageStats getPackageSize(String packageFileName) throws RemoteException;

	boolean isLocationProviderEnabled(String provider) throws RemoteException;

	boolean isLockPasswordEnabled() throws RemoteException;

	/**
	 * Takes a fallback of the same type as the result, as does latinIMEGetString.
	 */
	boolean latinIMEGetBoolean(String key, boolean def) throws RemoteException;

	String latinIMEGetString(String key, String def) throws RemoteException;

	void latinIMEPutBoolean(String key, boolean value) throws RemoteException;

	void latinIMEPutString(String key, String value) throws RemoteException;

	boolean mountSDCard()throws RemoteException;

	void removeActiveAdmin(ComponentName who) throws RemoteException;

	void saveLockPassword(String password) throws RemoteException;

	/**
	 * The secure put calls return a boolean status for each value type, while the keyboard put
	 * calls return nothing.
	 */
	boolean securePutFloat(String key, float value) throws RemoteException;

	boolean securePutInt(String key, int value) throws RemoteException;

	boolean securePutLong(String key, long value) throws RemoteException;

	boolean securePutString(String key, String value) throws RemoteException;

	void setActiveAdmin(ComponentName who) throws RemoteException;

	void setAnimationScales(float[] scales) throws RemoteException;

	boolean setApplicationEnabledSetting(String packageName, boolean status) throws RemoteException;

	void setBackgroundDataSetting(boolean status) throws RemoteException;

	boolean setBackgroundDataUI(boolean status) throws RemoteException;

	void setBacklightBrightness(int brightness) throws RemoteException;

	boolean setCurrentLocale(String locale) throws RemoteException;

	boolean setDataRoaming(boolean status) throws RemoteException;

	boolean setDataRoamingUI(boolean status) throws RemoteException;

	void setLocationProviderEnabled(String provider, boolean enabled) throws RemoteException;

	/**
	 * The time is passed as a long, and setTimeZone takes a string id.
	 */
	void setTime(long when) throws RemoteException;

	void setTimeZone(String id) throws RemoteException;

	boolean setWifiProxySettings(String filePath) throws RemoteException;

	boolean unMountSDCard() throws RemoteException;

	void updateShortcut(char shortcut, Intent data) throws RemoteException;
}
