/*
 * Serves the settings interface over Binder: each incoming transaction code is decoded, its
 * arguments are read from the data parcel, the matching abstract ISettingsService method
 * (implemented by a subclass) is called, and any result is written to the reply parcel.
 * asInterface4 is the client-side entry point. It returns a same-process implementation directly,
 * or otherwise a HomeScreenDefaultServiceProxy that sends these same codes. Every handled case
 * follows the same order: check the interface token, read the arguments in the order the caller
 * wrote them, call the method, write the no-exception header, then write the result. Booleans
 * travel as ints, and nullable parcelables are preceded by a presence flag.
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public abstract class HomeScreenDefaultServiceStub extends Binder implements ISettingsService {
	
	/**
	 * A null binder yields null rather than a proxy. If the binder resolves locally to an
	 * ISettingsService for the descriptor string, that object is returned, so calls skip
	 * parceling. Any other binder is wrapped in a new proxy.
	 */
	public static ISettingsService asInterface4(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// queryLocalInterface is matched against the exact descriptor that every case below
		// enforces, so the two strings must stay identical.
		IInterface iin = obj.queryLocalInterface("com.symbol.osx.proxyframework.ISettingsService");
		if ((iin != null) && ((iin instanceof ISettingsService)))
			return (ISettingsService) iin;
		// The proxy is built on the raw binder, so its transaction codes and argument order must
		// match the cases in onTransact exactly.
		return new HomeScreenDefaultServiceProxy(obj);
	}


	/**
	 * The cases appear in switch order, not numeric order; 32 comes before 31 and 34 before 33,
	 * but dispatch depends only on the code value. There is no case for code 0.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// INTERFACE_TRANSACTION is the Binder descriptor query. It returns the descriptor without
		// enforcing a token, because the caller does not send one.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.symbol.osx.proxyframework.ISettingsService");
			return true;
		}
		/* SECURITY SETTINGS */
		case 1: {
			// enforceInterface throws a SecurityException when the caller's token differs from
			// this descriptor, so no settings method runs for a mismatched interface.
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String table = data.readString();
			String key = data.readString();
			boolean result = this.securePutString(table, key);
			// The no-exception header must be written before any payload, because the caller reads
			// the exception status first and then the result.
			reply.writeNoException();
			// The boolean is sent as an int: true becomes 1 and false becomes 0, and the caller is
			// expected to treat any nonzero value as true.
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 2: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			int val = data.readInt();
			boolean result = this.securePutInt(key, val);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 3: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			long val = data.readLong();
			boolean result = this.securePutLong(key, val);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 4: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			// Each typed put reads its value with the matching Parcel reader (int, long, float),
			// so the caller must write exactly that type after the key, or every later read is
			// shifted.
			float val = data.readFloat();
			boolean result = this.securePutFloat(key, val);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		/* BRIGHTNESS SETTINGS */
		case 5: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			int brightness = data.readInt();
			this.setBacklightBrightness(brightness);
			reply.writeNoException();
			return true;
		}
		case 6: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// This getter reads no arguments from data beyond the token, and its only payload is
			// the int brightness.
			int result = this.getBacklightBrightness();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		/* ANIMATION SCALE SETTINGS */
		case 7: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			float[] result = this.getAnimationScales();
			reply.writeNoException();
			// writeFloatArray writes a length followed by the elements, which the proxy reads back
			// as a float array.
			reply.writeFloatArray(result);
			return true;
		}
		case 8: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// createFloatArray allocates an array from the length prefix the caller wrote, so the
			// array's size comes from the caller.
			float[] val = data.createFloatArray();
			this.setAnimationScales(val);
			reply.writeNoException();
			return true;
		}
		/* LOCATION SETTINGS */
		case 9: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String provider = data.readString();
			boolean result = this.isLocationProviderEnabled(provider);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 10: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String provider = data.readString();
			// Any nonzero int enables the provider. For example, 2 becomes true and 0 becomes
			// false.
			boolean enabled = ((data.readInt() != 0) ? true : false);
			this.setLocationProviderEnabled(provider, enabled);
			reply.writeNoException();
			return true;
		}
		/* DEVICE ADMIN SETTINGS */
		case 11: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			List<ComponentName> result = this.getAllDeviceAdmins();
			reply.writeNoException();
			// The device admins are written with writeTypedList, so the caller must read them back
			// with ComponentName.CREATOR.
			reply.writeTypedList(result);
			return true;
		}
		case 12: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			ComponentName name;
			// A leading int flag marks whether a ComponentName follows. With flag 0 nothing more
			// is read, and null is passed to setActiveAdmin.
			if (0 != data.readInt())
				name = ComponentName.CREATOR.createFromParcel(data);
			else {
				name = null;
			}
			this.setActiveAdmin(name);
			reply.writeNoException();
			return true;
		}
		case 13: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			ComponentName name;
			// Uses the same presence-flag encoding as setActiveAdmin, and can likewise pass null
			// to removeActiveAdmin.
			if (0 != data.readInt())
				name = ComponentName.CREATOR.createFromParcel(data);
			else {
				name = null;
			}
			this.removeActiveAdmin(name);
			reply.writeNoException();
			return true;
		}
		/* SHORTCUT SETTINGS */
		case 14: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The shortcut key is sent as an int and cast to char, keeping the low 16 bits. For
			// example, 65 becomes 'A'.
			char key = (char) data.readInt();
			Intent result = this.getIntentForShortcut(key);
			reply.writeNoException();
			// A null Intent is sent as the flag 0 with no body. Otherwise the flag 1 is followed
			// by the flattened Intent, which mirrors how arguments are decoded.
			if (result != null) {
				reply.writeInt(1);
				// PARCELABLE_WRITE_RETURN_VALUE tells the Intent it is being written as a return
				// value.
				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else {
				reply.writeInt(0);
			}
			return true;
		}
		case 15: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			char key = (char) data.readInt();
			this.clearShortcut(key);
			reply.writeNoException();
			return true;
		}
		case 16: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			char key = (char) data.readInt();
			Intent intent;
			// The key is read before the presence flag, so the caller must write the char first,
			// then the flag, then the Intent when the flag is nonzero.
			if (0 != data.readInt())
				intent = Intent.CREATOR.createFromParcel(data);
			else {
				intent = null;
			}
			this.updateShortcut(key, intent);
			reply.writeNoException();
			return true;
		}
		/* APP INFO SETTINGS */
		case 17: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			this.forceAppStop(packageName);
			reply.writeNoException();
			return true;
		}
		case 18: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			boolean result = this.clearAppData(packageName);
			reply.writeNoException();
			// clearAppData reports its success as a 1 or 0 int, unlike forceAppStop above, which
			// writes no payload after the header.
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 19: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			boolean enabled = ((data.readInt() != 0) ? true : false);
			boolean result = this.changeAppSDCardState(packageName, enabled);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 20: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			PackageStats stats = this.getPackageSize(packageName);
			reply.writeNoException();
			// Uses the same flag-then-body encoding as the shortcut Intent. If getPackageSize
			// returns null, only a 0 is written.
			if (stats != null) {
				reply.writeInt(1);
				stats.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
				reply.writeInt(0);
			return true;
		}
		/* BACKGROUND DATA SETTINGS */
		case 21: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// This setter replies with only the no-exception header and sends back no result.
			boolean value = data.readInt() != 0;
			this.setBackgroundDataSetting(value);
			reply.writeNoException();
			return true;
		}
		/* DATE & TIME SETTINGS */
		case 22: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The time is passed through as a long with no range check here; its unit is whatever
			// setTime expects.
			long time = data.readLong();
			this.setTime(time);
			reply.writeNoException();
			return true;
		}
		case 23: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String timeZoneId = data.readString();
			this.setTimeZone(timeZoneId);
			reply.writeNoException();
			return true;
		}
		/* SD CARD SETTINGS */
		case 24: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The SD card operations take no arguments beyond the token, and each returns its
			// success flag as an int.
			boolean result = this.mountSDCard();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 25: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.unMountSDCard();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 26: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.eraseSDCard();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		/* LANGUAGE SETTINGS */
		case 27: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			List<String> result = this.getAllLocales();
			reply.writeNoException();
			// writeStringList sends the locale names in list order, and getCurrentLocale's value
			// is expected to be one of these strings.
			reply.writeStringList(result);
			return true;
		}
		case 28: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String result = this.getCurrentLocale();
			reply.writeNoException();
			// The locale string is written as returned, so a null result reaches the caller as a
			// null string.
			reply.writeString(result);
			return true;
		}
		case 29: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String local = data.readString();
			boolean result = this.setCurrentLocale(local);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 30: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			this.closeSettingsActivities();
			reply.writeNoException();
			return true;
		}
		// The boolean write for the input-method store reads the key and then the value as an int
		// flag, and sends back nothing after the header.
		case 32: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			boolean value = data.readInt() != 0;
			this.latinIMEPutBoolean(key, value);
			reply.writeNoException();
			return true;
		}
		case 31: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			// The caller supplies the default, and latinIMEGetBoolean returns it when the key is
			// absent, so the reply always carries a value.
			boolean defaultValue = data.readInt() != 0;
			boolean result = this.latinIMEGetBoolean(key, defaultValue);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 34: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			String value = data.readString();
			this.latinIMEPutString(key, value);
			reply.writeNoException();
			return true;
		}
		// The string getter likewise takes a caller-supplied default, and it is read after the
		// key.
		case 33: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String key = data.readString();
			String defaultValue = data.readString();
			String result = this.latinIMEGetString(key, defaultValue);
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}
		/* LOCK PASSWORD SETTINGS */
		case 35: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			this.clearLock();
			reply.writeNoException();
			return true;
		}
		case 36: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The password arrives as a plain parcel string and is handed straight to
			// saveLockPassword.
			String password = data.readString();
			this.saveLockPassword(password);
			reply.writeNoException();
			return true;
		}
		case 37: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.isLockPasswordEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		/* APP ENABLE TOGGLE SETTINGS */
		case 38: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			// The application enabled state is decoded as nonzero-is-true, and the call's outcome
			// returns as a separate 1 or 0.
			boolean enabled = data.readInt() != 0;
			boolean result = this.setApplicationEnabledSetting(packageName, enabled);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 39: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			boolean result = this.getApplicationEnabledSetting(packageName);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 40: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			String packageName = data.readString();
			this.forceStopPackage(packageName);
			reply.writeNoException();
			return true;
		}
		/* WIFI SETTINGS */
		case 41: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The single string argument is passed unchanged to setWifiProxySettings, which alone
			// interprets its content.
			String wifiSsidScanProxy = data.readString();
			boolean result = this.setWifiProxySettings(wifiSsidScanProxy);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 42: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// The UI setters and their status getters come in pairs: each setter takes an int flag
			// and each getter takes no argument, and all of them reply with a 1 or 0 int.
			boolean enable = data.readInt() != 0;
			boolean result = this.setBackgroundDataUI(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 43: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.getBackgroundDataUIStatus();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 44: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.getBackgroundDataStatus();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		
		/* DATA ROAMING SETTINGS */
		case 45: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			// Data roaming has both a UI form (45 and 46) and a direct form (47 and 48), and each
			// form uses the same flag encoding.
			boolean enable = data.readInt() != 0;
			boolean result = this.setDataRoamingUI(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 46: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.getDataRoamingUIStatus();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 47: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean enable = data.readInt() != 0;
			boolean result = this.setDataRoaming(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case 48: {
			data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
			boolean result = this.getDataRoamingStatus();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		
		}
		// Codes not handled above, for example 49, fall through to Binder.onTransact, which
		// handles the system codes and returns false for unknown ones.
		return super.onTransact(code, data, reply, flags);
	}
}
