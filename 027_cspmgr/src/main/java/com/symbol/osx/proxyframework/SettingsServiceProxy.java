/*
 * Turns each ISettingsService call into a Binder transaction on one remote IBinder, then reads the
 * reply. Every method follows the same steps. It obtains a request Parcel and a reply Parcel,
 * writes the interface token and then the arguments in a fixed order, and calls transact with a
 * method-specific integer code and flag 0. It then rethrows any exception carried in the reply,
 * reads the result, and recycles both Parcels in a finally block. Parcels carry no field names, so
 * the argument order and the code number of each method must match whatever unpacks the
 * transaction on the other side.
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy whose only state is the binder handle. It is package-private, so only code in
 * this package can construct it, by wrapping a binder obtained elsewhere.
 */
class SettingsServiceProxy implements com.symbol.osx.proxyframework.ISettingsService
{
	/**
	 * Target of every transact call. It is assigned once in the constructor, never reassigned, and
	 * not checked for null, so a null binder surfaces as a NullPointerException on the first call.
	 */
	private IBinder remote;
	SettingsServiceProxy(IBinder binder)
	{
		remote=binder;
	}
	/**
	 * Satisfies IInterface by exposing the same binder that every transaction in this class goes
	 * through.
	 */
	public IBinder asBinder()
	{
		return remote;
	}
	/**
	 * Uses code 1. The request holds the key and then the value, both as nullable strings. The
	 * reply holds an int that counts as true when nonzero, so 1 yields true and 0 yields false.
	 */
	public boolean securePutString(String key,String value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			// The token goes first so that a stub calling enforceInterface with the same
			// descriptor can reject a Parcel meant for another interface. Every method here writes
			// the identical string.
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			data.writeString(value);
			// Flag 0 makes this a two-way call: the thread blocks until the other side has filled
			// reply, which is why reply can be read right afterwards.
			remote.transact(1, data, reply, 0);
			// Must run before the result is read. The reply begins with an exception header, and
			// if the remote side wrote an exception, this rethrows it here instead of letting
			// readInt misread the header as the result.
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			// Recycling in finally returns both Parcels to the pool even when transact or
			// readException throws. The result is copied into res before this point, because a
			// recycled Parcel must not be read again.
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Same shape as securePutString, but uses code 2 and writes the value as a 32-bit int.
	 */
	public boolean securePutInt(String key,int value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			data.writeInt(value);
			remote.transact(2, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Same shape as securePutString, but uses code 3 and writes the value as a 64-bit long.
	 */
	public boolean securePutLong(String key,long value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			data.writeLong(value);
			remote.transact(3, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Same shape as securePutString, but uses code 4 and writes the value as a float.
	 */
	public boolean securePutFloat(String key,float value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			data.writeFloat(value);
			remote.transact(4, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Code 5 sends one int and expects no result value. readException is still called so that a
	 * failure on the remote side reaches the caller rather than being dropped.
	 */
	public void setBacklightBrightness(int val)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeInt(val);
			remote.transact(5, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Code 6 sends only the token. The result is the first int after the exception header,
	 * returned unchanged.
	 */
	public int getBacklightBrightness()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		int res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(6, data, reply, 0);
			reply.readException();
			res=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Code 7 sends only the token. createFloatArray reads a length and then that many floats, and
	 * gives null when the sender wrote a negative length, so callers must handle a null array.
	 */
	public float[] getAnimationScales()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		float[] res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(7, data, reply, 0);
			reply.readException();
			res=reply.createFloatArray();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void setAnimationScales(float[] scales)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// writeFloatArray writes the length followed by the elements, or -1 for a null array,
			// so a null argument is encoded rather than failing locally. Uses code 8.
			data.writeFloatArray(scales);
			remote.transact(8, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Code 9 sends the provider string and reads back a nonzero-means-true int.
	 */
	public boolean isLocationProviderEnabled(String provider)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(provider);
			remote.transact(9, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void setLocationProviderEnabled(String provider,boolean enabled)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(provider);
			// Booleans travel as ints, true as 1 and false as 0, matching the nonzero test used
			// when booleans come back in replies. Uses code 10.
			data.writeInt((enabled ? 1 : (0)));
			remote.transact(10, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Code 11 returns a raw List. createTypedArrayList rebuilds each element with
	 * ComponentName.CREATOR, so the elements are ComponentName instances, and the list itself is
	 * null if the sender wrote a negative count.
	 */
	public List getAllDeviceAdmins()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		List res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(11, data, reply, 0);
			reply.readException();
			res=reply.createTypedArrayList(ComponentName.CREATOR);
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void setActiveAdmin(ComponentName name)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Follows the nullable Parcelable convention: a 1 marker followed by the object's
			// fields, or a lone 0 for null, so the receiver can tell null from a value before
			// unparceling. A null name therefore produces just the token plus a single int 0. Uses
			// code 12.
			if (name != null)
			{
				data.writeInt(1);
				name.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			remote.transact(12, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Same null-marker encoding as setActiveAdmin, but sent with code 13.
	 */
	public void removeActiveAdmin(ComponentName name)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			if (name != null)
			{
				data.writeInt(1);
				name.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			remote.transact(13, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public Intent getIntentForShortcut(char ch)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		Intent res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// The char is widened to an int, so 'A' goes out as 65 and has to be narrowed back on
			// the receiving side. Uses code 14.
			data.writeInt(ch);
			remote.transact(14, data, reply, 0);
			reply.readException();
			// Mirrors the nullable marker. A nonzero int means an Intent follows and is built with
			// Intent.CREATOR. A 0 means null is returned without reading any further.
			if (0!=reply.readInt())
			{
				res = Intent.CREATOR.createFromParcel(reply);
			}
			else
			{
				res=null;
			}
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	/**
	 * Code 15 sends only the char, widened to an int as in getIntentForShortcut, and returns
	 * nothing.
	 */
	public void clearShortcut(char ch)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeInt(ch);
			remote.transact(15, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public void updateShortcut(char ch,Intent intent)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Order on the wire is the char first, then the null marker, then the Intent body if
			// present. Reversing these would shift every field the receiver reads. Uses code 16.
			data.writeInt(ch);
			if (intent != null)
			{
				data.writeInt(1);
				intent.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			remote.transact(16, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Code 17 sends the package name string and returns nothing.
	 */
	public void forceAppStop(String pName)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(pName);
			remote.transact(17, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Code 18 sends the package name and returns a nonzero-means-true int as a boolean.
	 */
	public boolean clearAppData(String pName)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(pName);
			remote.transact(18, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean changeAppSDCardState(String pName,boolean isSDCard)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(pName);
			// The package name precedes the 0/1 flag. Both are sent with code 19, and the reply is
			// a boolean int.
			data.writeInt((isSDCard ? 1 : (0)));
			remote.transact(19, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public PackageStats getPackageSize(String pName)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		PackageStats res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(pName);
			remote.transact(20, data, reply, 0);
			reply.readException();
			// Same marker check as getIntentForShortcut with code 20. A 0 marker yields null, so
			// callers must not assume a PackageStats is present.
			if (0!=reply.readInt())
			{
				res= PackageStats.CREATOR.createFromParcel(reply);
			}
			else
			{
				res=null;
			}
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void setBackgroundDataSetting(boolean bckDataEnabled)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 21 sends the flag as 1 or 0 and returns nothing.
			data.writeInt((bckDataEnabled ? 1 : (0)));
			remote.transact(21, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public void setTime(long time)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 22 sends the long unchanged and returns nothing.
			data.writeLong(time);
			remote.transact(22, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public void setTimeZone(String timezone)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 23 sends the string argument unchanged and returns nothing.
			data.writeString(timezone);
			remote.transact(23, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Codes 24, 25 and 26 (this method and the next two) send only the token and return a
	 * nonzero-means-true int.
	 */
	public boolean mountSDCard()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(24, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean unMountSDCard()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(25, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean eraseSDCard()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(26, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public List getAllLocales()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		List res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(27, data, reply, 0);
			reply.readException();
			// createStringArrayList reads a count and then each string. It returns null for a
			// negative count, and individual entries may themselves be null. Uses code 27.
			res=reply.createStringArrayList();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public String getCurrentLocale()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		String res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(28, data, reply, 0);
			reply.readException();
			// readString can return null if the sender wrote a null string, so the result of code
			// 28 is nullable.
			res=reply.readString();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean setCurrentLocale(String locale)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 29 sends the locale string and returns a boolean int.
			data.writeString(locale);
			remote.transact(29, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void closeSettingsActivities()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 30 carries no arguments and no result, but still rethrows a remote exception.
			remote.transact(30, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public boolean latinIMEGetBoolean(String key,boolean def)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			// The default follows the key as a 0/1 int under code 31. The answer comes back as an
			// int and is compared with zero.
			data.writeInt((def ? 1 : (0)));
			remote.transact(31, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void latinIMEPutBoolean(String key,boolean value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			// Code 32 writes the key, then the value as 1 or 0, and returns nothing.
			data.writeInt((value ? 1 : (0)));
			remote.transact(32, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public String latinIMEGetString(String key,String def)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		String res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			// The default is the second string after the key, under code 33. The reply string may
			// be null.
			data.writeString(def);
			remote.transact(33, data, reply, 0);
			reply.readException();
			res=reply.readString();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void latinIMEPutString(String key,String value)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(key);
			// Code 34 writes the key, then the value string, and returns nothing.
			data.writeString(value);
			remote.transact(34, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public void clearLock()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 35 sends only the token.
			remote.transact(35, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public void saveLockPassword(String password)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 36 sends a single string argument.
			data.writeString(password);
			remote.transact(36, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public boolean isLockPasswordEnabled()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 37 sends only the token and returns a boolean int.
			remote.transact(37, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean setApplicationEnabledSetting(String packageName,boolean enableForDevice)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(packageName);
			// Code 38 writes the package name, then the flag as 1 or 0, and returns a boolean int.
			data.writeInt((enableForDevice ? 1 : (0)));
			remote.transact(38, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean getApplicationEnabledSetting(String packageName)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(packageName);
			// Code 39 sends only the package name and returns a boolean int.
			remote.transact(39, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public void forceStopPackage(String packageName)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeString(packageName);
			// Code 40 sends only the package name and returns nothing.
			remote.transact(40, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	public boolean setWifiProxySettings(String proxy_host)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 41 sends a single string and returns a boolean int.
			data.writeString(proxy_host);
			remote.transact(41, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean getBackgroundDataUIStatus()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Uses code 43, while setBackgroundDataUI below uses 42. Codes follow the transaction
			// numbering expected by the receiver, not the order of methods in this class, so
			// moving methods changes nothing, but editing a code number breaks the pairing.
			remote.transact(43, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean getBackgroundDataStatus()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 44 sends only the token and returns a boolean int.
			remote.transact(44, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean setBackgroundDataUI(boolean val)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeInt((val ? 1 : (0)));
			// Code 42 sends the flag as 1 or 0 and returns a boolean int.
			remote.transact(42, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean setDataRoamingUI(boolean val)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeInt((val ? 1 : (0)));
			// Code 45 sends the flag as 1 or 0 and returns a boolean int.
			remote.transact(45, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean getDataRoamingUIStatus()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			// Code 46 sends only the token and returns a boolean int.
			remote.transact(46, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean setDataRoaming(boolean val)  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			data.writeInt((val ? 1 : (0)));
			// Code 47 sends the flag as 1 or 0 and returns a boolean int.
			remote.transact(47, data, reply, 0);
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
	public boolean getDataRoamingStatus()  throws RemoteException
	{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		boolean res;
		try
		{
			data.writeInterfaceToken("com.symbol.osx.proxyframework.ISettingsService");
			remote.transact(48, data, reply, 0);
			// Code 48 sends only the token and returns a boolean int.
			reply.readException();
			res=0!=reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
		return res;
	}
}
