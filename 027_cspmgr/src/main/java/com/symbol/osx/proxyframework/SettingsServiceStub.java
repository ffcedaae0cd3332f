/*
 * Receives Binder transactions for a device settings service and hands each numbered transaction
 * code to an abstract ISettingsService method that a concrete subclass implements. asInterface is
 * the client-side entry: it turns an IBinder into an ISettingsService, using the local object when
 * one is registered under the descriptor and otherwise wrapping the binder in
 * SettingsServiceProxy. onTransact is the server-side entry: for each code it checks the interface
 * token, reads the arguments in a fixed order, calls the method, then writes a no-exception header
 * followed by any result. Whoever marshals these calls must write and read each code's values in
 * exactly the order used here, because parcels carry no field names.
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

/**
 * Abstract base for the service side: it supplies only the unmarshalling in onTransact, while
 * every operation it dispatches to is left to the subclass through the ISettingsService methods.
 */
public abstract class SettingsServiceStub extends Binder implements ISettingsService {
	
	/**
	 * Returns null for a null binder. A new SettingsServiceProxy is created on every call that
	 * does not find a matching local interface, so callers may want to keep the result rather than
	 * call this repeatedly.
	 */
	public static ISettingsService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // The descriptor string here must stay identical to the one checked by enforceInterface
        // and returned for INTERFACE_TRANSACTION. If they drift apart, the local lookup misses and
        // every transaction fails its interface check.
        IInterface iin = obj.queryLocalInterface("com.symbol.osx.proxyframework.ISettingsService");
        // queryLocalInterface yields an object only for a binder living in this process; the
        // instanceof test rejects any other IInterface type registered under the same descriptor,
        // which then falls through to the proxy path.
        if (iin != null && iin instanceof ISettingsService) {
            return (ISettingsService) iin;
        }
        return new SettingsServiceProxy(obj);
    }
	
	/**
	 * Every handled case returns true after filling the reply. Codes not listed fall through to
	 * Binder.onTransact at the end. Each case calls writeNoException only after the method
	 * returns, so a method that throws leaves the header unwritten and the exception goes to the
	 * Binder framework.
	 */
	@Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        // The interface-descriptor query is answered before any enforceInterface check, since the
        // caller is asking which interface this binder speaks and sends no token.
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.symbol.osx.proxyframework.ISettingsService");
            return true;
        }

        case 1: {
            // enforceInterface reads the token the caller wrote first and throws a
            // SecurityException if it is not this descriptor, so no argument is read from a parcel
            // meant for another interface.
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String name0 = data.readString();
            String value1 = data.readString();
            boolean _result = this.securePutString(name0, value1);
            reply.writeNoException();
            // Booleans travel as an int: 1 for true, 0 for false. The same encoding is used for
            // every boolean result below.
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 2: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String name0 = data.readString();
            int value1 = data.readInt();
            boolean _result = this.securePutInt(name0, value1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 3: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String name0 = data.readString();
            long value1 = data.readLong();
            boolean _result = this.securePutLong(name0, value1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 4: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String name0 = data.readString();
            float value1 = data.readFloat();
            boolean _result = this.securePutFloat(name0, value1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 5: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            int value0 = data.readInt();
            // Void methods send back only the no-exception header and no value, so the reader must
            // not expect a result int.
            this.setBacklightBrightness(value0);
            reply.writeNoException();
            return true;
        }

        case 6: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            int _result = this.getBacklightBrightness();
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }

        case 7: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            float[] _result = this.getAnimationScales();
            reply.writeNoException();
            // writeFloatArray writes the length and then each element; a null array is written as
            // length -1, so a null result survives the trip.
            reply.writeFloatArray(_result);
            return true;
        }

        case 8: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            // createFloatArray reads the length first and returns null when it is negative, so
            // setAnimationScales can receive null.
            float[] values0 = data.createFloatArray();
            this.setAnimationScales(values0);
            reply.writeNoException();
            return true;
        }

        case 9: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String provider0 = data.readString();
            boolean _result = this.isLocationProviderEnabled(provider0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 10: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String provider0 = data.readString();
            // Any non-zero int is read as true, not just 1. For example, 2 enables the provider
            // and only 0 disables it.
            boolean enable1 = (0 != data.readInt());
            this.setLocationProviderEnabled(provider0, enable1);
            reply.writeNoException();
            return true;
        }

        case 11: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            List<ComponentName> _result = this.getAllDeviceAdmins();
            reply.writeNoException();
            // writeTypedList writes the element count and then each ComponentName behind its own
            // presence marker; a null list is written as count -1.
            reply.writeTypedList(_result);
            return true;
        }

        case 12: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            ComponentName compName0;
            // A leading int says whether a ComponentName follows: 0 means the caller sent null and
            // no further bytes are read for it; any other value means the ComponentName fields
            // come next.
            if ((0 != data.readInt())) {
                compName0 = ComponentName.CREATOR.createFromParcel(data);
            }
            else {
                compName0 = null;
            }
            this.setActiveAdmin(compName0);
            reply.writeNoException();
            return true;
        }

        case 13: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            ComponentName compName0;
            if ((0 != data.readInt())) {
                compName0 = ComponentName.CREATOR.createFromParcel(data);
            }
            else {
                compName0 = null;
            }
            this.removeActiveAdmin(compName0);
            reply.writeNoException();
            return true;
        }

        case 14: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            // The char is carried in a full int and the cast keeps only the low 16 bits. For
            // example, 0x10041 becomes 0x41, the character 'A'.
            char shortcut0 = (char)data.readInt();
            Intent _result = this.getIntentForShortcut(shortcut0);
            reply.writeNoException();
            // A nullable Parcelable result is preceded by a presence int, 1 or 0.
            // PARCELABLE_WRITE_RETURN_VALUE marks the Intent as a return value when it is written.
            if ((_result!=null)) {
                reply.writeInt(1);
                _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else {
                reply.writeInt(0);
            }
            return true;
        }

        case 15: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            char shortcut0 = (char)data.readInt();
            this.clearShortcut(shortcut0);
            reply.writeNoException();
            return true;
        }

        case 16: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            char shortcut0 = (char)data.readInt();
            Intent intent1;
            // The order is fixed: the shortcut int first, then the Intent presence flag, then the
            // Intent fields. Reading the flag before the shortcut would shift every later value.
            if ((0 != data.readInt())) {
                intent1 = Intent.CREATOR.createFromParcel(data);
            }
            else {
                intent1 = null;
            }
            this.updateShortcut(shortcut0, intent1);
            reply.writeNoException();
            return true;
        }

        case 17: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            // readString returns null when the caller wrote a null string, so forceAppStop, like
            // every method taking a String here, can be called with null.
            String packageName0 = data.readString();
            this.forceAppStop(packageName0);
            reply.writeNoException();
            return true;
        }

        case 18: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            boolean _result = this.clearAppData(packageName0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 19: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            // The package name is read before the flag. For example, a parcel carrying a package
            // name and then 0 calls changeAppSDCardState with storEnabled1 set to false.
            boolean storEnabled1 = (0 != data.readInt());
            boolean _result = this.changeAppSDCardState(packageName0, storEnabled1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 20: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            PackageStats _result = this.getPackageSize(packageName0);
            reply.writeNoException();
            // PackageStats uses the same presence-flag pattern as the Intent result, so a null
            // result costs only the single int 0.
            if ((_result!=null)) {
                reply.writeInt(1);
                _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else {
                reply.writeInt(0);
            }
            return true;
        }

        case 21: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean dataPolicy0 = (0 != data.readInt());
            this.setBackgroundDataSetting(dataPolicy0);
            reply.writeNoException();
            return true;
        }

        case 22: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            // The time is read as a 64-bit long, so millisecond values past the int range arrive
            // intact.
            long timeInMilliSecs0 = data.readLong();
            this.setTime(timeInMilliSecs0);
            reply.writeNoException();
            return true;
        }

        case 23: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String tz0 = data.readString();
            this.setTimeZone(tz0);
            reply.writeNoException();
            return true;
        }

        case 24: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            // The three SD card operations take no arguments: after the token check the parcel is
            // not read again, and the reply holds only the header and the result int.
            boolean _result = this.mountSDCard();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 25: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.unMountSDCard();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 26: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.eraseSDCard();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 27: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            List<String> _result = this.getAllLocales();
            reply.writeNoException();
            // writeStringList writes the count and then each string; a null list is written as
            // count -1.
            reply.writeStringList(_result);
            return true;
        }

        case 28: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String _result = this.getCurrentLocale();
            reply.writeNoException();
            // The locale result is written as is, so a null from getCurrentLocale reaches the
            // caller as a null string.
            reply.writeString(_result);
            return true;
        }

        case 29: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String language0 = data.readString();
            boolean _result = this.setCurrentLocale(language0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 30: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            this.closeSettingsActivities();
            reply.writeNoException();
            return true;
        }

        case 31: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String key0 = data.readString();
            boolean defValue1 = (0 != data.readInt());
            // The default is read from the parcel and passed through unchanged; what it does when
            // the key is absent is decided by the subclass.
            boolean _result = this.latinIMEGetBoolean(key0, defValue1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 32: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String key0 = data.readString();
            boolean value1 = (0 != data.readInt());
            this.latinIMEPutBoolean(key0, value1);
            reply.writeNoException();
            return true;
        }

        case 33: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String key0 = data.readString();
            // Both key and default are strings read in that order; either may be null.
            String defValue1 = data.readString();
            String _result = this.latinIMEGetString(key0, defValue1);
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        case 34: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String key0 = data.readString();
            String value1 = data.readString();
            this.latinIMEPutString(key0, value1);
            reply.writeNoException();
            return true;
        }

        case 35: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            this.clearLock();
            reply.writeNoException();
            return true;
        }

        case 36: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String password0 = data.readString();
            // The password arrives as a plain String in the parcel and is handed straight to
            // saveLockPassword; no reply value follows the header.
            this.saveLockPassword(password0);
            reply.writeNoException();
            return true;
        }

        case 37: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.isLockPasswordEnabled();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 38: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            boolean enable1 = (0 != data.readInt());
            // The name is read first and then the flag. For example, a name and then the int 1
            // call setApplicationEnabledSetting with enable1 set to true, and that call's boolean
            // comes back as 1 or 0.
            boolean _result = this.setApplicationEnabledSetting(packageName0, enable1);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 39: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            boolean _result = this.getApplicationEnabledSetting(packageName0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 40: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String packageName0 = data.readString();
            this.forceStopPackage(packageName0);
            reply.writeNoException();
            return true;
        }

        case 41: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            String defaultProxy0 = data.readString();
            // Only one string is read for the proxy setting; how it is parsed is up to
            // setWifiProxySettings.
            boolean _result = this.setWifiProxySettings(defaultProxy0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 42: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean dataPolicy0 = (0 != data.readInt());
            // This case and setBackgroundDataSetting (code 21) read the same single boolean, but
            // only this one writes a boolean result after the header.
            boolean _result = this.setBackgroundDataUI(dataPolicy0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 43: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.getBackgroundDataUIStatus();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 44: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.getBackgroundDataStatus();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 45: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean roamData0 = (0 != data.readInt());
            // Codes 45 and 47 share the same encoding, one boolean in and one boolean out, so only
            // the code number tells them apart.
            boolean _result = this.setDataRoamingUI(roamData0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 46: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.getDataRoamingUIStatus();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 47: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean roamData0 = (0 != data.readInt());
            boolean _result = this.setDataRoaming(roamData0);
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }

        case 48: {
            data.enforceInterface("com.symbol.osx.proxyframework.ISettingsService");
            boolean _result = this.getDataRoamingStatus();
            reply.writeNoException();
            reply.writeInt(((_result)?(1):(0)));
            return true;
        }
        }
        // Binder.onTransact covers the codes this switch does not list and returns false for any
        // code it does not recognise, which tells the caller the transaction was not handled.
        return super.onTransact(code, data, reply, flags);
    }

}
