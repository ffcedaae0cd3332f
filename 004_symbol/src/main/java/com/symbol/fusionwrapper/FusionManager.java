/*
 * Wraps a Wi-Fi management API that lives in a jar under /system/framework and is loaded at run
 * time with DexClassLoader, so an app can call it without linking against it. The static
 * getInstance builds one shared instance. Its constructor picks the jar, class and method names by
 * Build.VERSION.SDK_INT (9 and 10, or 16 and up) and stores the loaded classes and the API's own
 * singleton in fields. Most public methods then look up a method by name with getMethod, invoke it
 * on that singleton, and turn any failure into a logged default such as false, -1 or null. Band
 * and channel calls translate between channel numbers and bit masks. setAdvancedOption and
 * getAdvancedOption route named string options to private per-feature setters and getters.
 */
package com.symbol.fusionwrapper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 
 * This class wraps the Fusion Manager Class API through reflection so that
 * applications can run on devices with different Fusion builds.
 * 
 * Please note : At any point of time only one instance will be created
 * 
 */
public class FusionManager{

	/**
	 * Result codes returned by init(): 0 when the instance exists and Wi-Fi is on, 1 when Wi-Fi
	 * did not report enabled within the wait, and 2 when the context was null or no instance could
	 * be created.
	 */
	public static int FUSION_SUCCESS = 0;
	public static int FUSION_WIFI_NOT_ENABLED = 1;
	public static int FUSION_API_NOT_PRESENT = 2;

	/**
	 * Shared WifiManager read by init() for the enable check, by getFrequencyBand() and by
	 * getFusionLogDirPath(). It is assigned in init() and, on API 16+, also in the constructor.
	 */
	private static WifiManager mWifiManager;
	//Shared singleton instance
	public  static FusionManager mFusion = null;
	/**
	 * Instance obtained by the most recent init() call; init() clears it to null before trying
	 * again.
	 */
	private static FusionManager fm = null;
	/**
	 * Loader for the chosen framework jar. It writes its optimized dex output to the directory
	 * passed to the constructor and uses the system class loader as parent.
	 */
	private DexClassLoader dcl;
	/**
	 * Reflected static getInstance of the loaded class; it takes no arguments on API 9 and 10 and
	 * a Context on API 16+.
	 */
	private Method getInstance;
	/**
	 * The loaded API's own singleton and the receiver of every reflective invoke below. When
	 * loading failed it stays null, and those calls then throw inside their try blocks and return
	 * their defaults.
	 */
	private Object mFusionManager = null;
	/**
	 * Two-string constructor of the loaded country class, looked up while loading.
	 */
	private Constructor mCountryConstructor = null;

	/**
	 * Constants useful to specify a band
	 *
	 */
	public enum BAND {
		/**
		 * The constant order matters: toBandClass maps each constant by ordinal onto the loaded
		 * band enum, so 2.4 GHz, 5 GHz and AUTO must keep positions 0, 1 and 2.
		 */
		BAND_2_4_GHz,BAND_5_0_GHz, BAND_AUTO
	}

	/**
	 * Mapped by ordinal in toChannelTypeClass onto the loaded channel type enum, so ALL must stay
	 * at position 0 and Enabled at position 1.
	 */
	private enum WifiChannelType {
		ALL,Enabled

	}

	//Classes loaded from the Fusion framework jar
	private static Class mFusionManagerClass = null;
	/**
	 * Band enum of the loaded API; it is FusionManager$BAND on API 9 and 10 and
	 * FusionManager$WifiSpectrumBand on API 16+.
	 */
	private static Class mBandClass = null;
	/**
	 * Channel type enum, loaded only on API 16+ and null on other levels.
	 */
	private static Class mChannelTypeClass = null;
	/**
	 * Country class of the loaded API, used here only to fetch its two-string constructor.
	 */
	private static Class mCountryClass = null;

	//Frequency band values
	private static final int band5 = 1;
	/**
	 * band5, band24 and AUTO are compared with getFrequencyBand() and passed to
	 * setFrequencyBand(). As isBandEnabled reads them, 0 lets both bands be used, 1 only 5 GHz and
	 * 2 only 2.4 GHz.
	 */
	private static final int band24 = 2;
	private static final int AUTO = 0;


	/**
	 * SDK level recorded by the constructor and by init(). Every method branches on it: 9 and 10
	 * take the older method names, 16 or more the newer ones, and any other value is treated as
	 * unsupported.
	 */
	private static int version = 0;

	//Set once Wi-Fi has been turned on by init()
	private static boolean wifiCheck = false;

	private static final boolean DBG = false;

	private static final String TAG = "FUSION_WRAPPER";

	/**
	 * Loads the Fusion jar for the running API level and gets its singleton. API 16 and later
	 * first try the com.symbol jar and fall back to the com.zalvidor jar if a class is
	 * missing. API levels 11 to 15 load nothing, so every reflective call later fails and returns
	 * its default value.
	 */
	private FusionManager( String  fullPathDex, Context mContext ) 
			throws ClassNotFoundException, SecurityException, 
			NoSuchMethodException, IllegalArgumentException, 
			IllegalAccessException, InvocationTargetException  
	{	

		// Creates the dex output directory if it does not exist yet, because DexClassLoader writes
		// the optimized form of the jar there.
		File location = new File(fullPathDex);
		if(!location.isDirectory())
			location.mkdirs();

		// Written to the shared static field, so the level all methods see is set as soon as the
		// first instance is built.
		version = Build.VERSION.SDK_INT;

		// On API 9 and 10 nothing is caught inside the constructor. Any loading failure propagates
		// to getInstance(String, Context), which logs it and leaves mFusion null.
		if(version == 9 || version == 10)
		{
			//Support for API levels 9 and 10

			dcl = new DexClassLoader("/system/framework/com.zalvidor.fusionapi.jar",fullPathDex, null, ClassLoader.getSystemClassLoader());
			mFusionManagerClass = dcl.loadClass("com.zalvidor.fusion.FusionManager");  

			// On these levels getInstance is static and takes no parameters, so the lookup passes
			// a null parameter list.
			getInstance = mFusionManagerClass.getMethod("getInstance", (Class[]) null);

			// Both arguments are null: the receiver is ignored for a static method, and a null
			// argument array means no arguments.
			mFusionManager = getInstance.invoke( (Object[]) null, (Object[] ) null);
			// The country class and its constructor are loaded after the singleton. A failure here
			// still throws out of the constructor, so no instance is stored even though the
			// singleton was obtained.
			mCountryClass = dcl.loadClass("com.zalvidor.fusion.Country");
			mCountryConstructor = mCountryClass.getConstructor(new Class[] { String.class, String.class });

			// Only the band enum is loaded on these levels, with no channel type enum, which
			// matches toChannelTypeClass returning null below 16.
			mBandClass = dcl.loadClass("com.zalvidor.fusion.FusionManager$BAND");  

		}
		else if(version >= 16)
		{
			//Support for API level 16+
			Log.d(TAG, "Trying to load com.symbol.fusionmanager.jar"); 
			// Only ClassNotFoundException triggers the fallback below. A missing method or a
			// failing invoke in this block leaves the constructor through its throws clause.
			try {

				dcl = new DexClassLoader("/system/framework/com.symbol.fusionmanager.jar", fullPathDex, null, ClassLoader.getSystemClassLoader());
				mFusionManagerClass = dcl.loadClass("com.symbol.fusionapi.FusionManager");  

				getInstance = mFusionManagerClass.getMethod("getInstance", new Class[]{ Context.class } );
				// The receiver is null because getInstance is static; the single argument is the
				// caller's Context.
				mFusionManager = getInstance.invoke( (Object[]) null, new Object[] { mContext});
				mCountryClass = dcl.loadClass("com.symbol.fusionservice.Country");
				mCountryConstructor = mCountryClass.getConstructor(new Class[] { String.class, String.class });
				mBandClass = dcl.loadClass("com.symbol.fusionapi.FusionManager$WifiSpectrumBand");
				// Both nested enums must load. A ClassNotFoundException on either one sends the
				// whole setup to the fallback jar.
				mChannelTypeClass = dcl.loadClass("com.symbol.fusionapi.FusionManager$WifiChannelType");
				// Setting it here gives getFrequencyBand() a WifiManager even when the instance
				// was created through getInstance() or startFusion() without init().
				mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

			} catch (ClassNotFoundException e) {

				// Fallback: the same steps against a second jar with its own package names, using
				// a fresh DexClassLoader; each field is reassigned as its step succeeds.
				Log.d(TAG, "Trying to load com.zalvidor.fusionmanager.jar"); 
				try{

					dcl = new DexClassLoader("/system/framework/com.zalvidor.fusionmanager.jar", fullPathDex, null, ClassLoader.getSystemClassLoader());
					mFusionManagerClass = dcl.loadClass("com.zalvidor.fusionapi.FusionManager");  

					getInstance = mFusionManagerClass.getMethod("getInstance", new Class[]{ Context.class } );
					mFusionManager = getInstance.invoke( (Object[]) null, new Object[] { mContext} );
					mCountryClass = dcl.loadClass("com.zalvidor.fusionservice.Country");
					mCountryConstructor = mCountryClass.getConstructor(new Class[] { String.class, String.class });
					mBandClass = dcl.loadClass("com.zalvidor.fusionapi.FusionManager$WifiSpectrumBand");
					mChannelTypeClass = dcl.loadClass("com.zalvidor.fusionapi.FusionManager$WifiChannelType");
					mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

				}
				catch(ClassNotFoundException e1) {

					// Every exception in the fallback is caught, so on API 16+ the constructor
					// returns normally even when neither jar loads. mFusion is then non-null while
					// its loaded fields may be null, and later reflective calls return their
					// defaults.
					logError("Fusion API not found");
					e1.printStackTrace();
				} catch (Exception e2) {

					e2.printStackTrace();
				} 

			}
		}

	}


	/**
	 * Maps a wrapper BAND to the loaded enum constant at the same ordinal; for example
	 * BAND_5_0_GHz, ordinal 1, becomes the second constant. If the loaded enum has fewer
	 * constants, or was never loaded, the access throws, and each caller's catch turns that into
	 * its default.
	 */
	private Object toBandClass(BAND band) 
	{
		Object[] constants = mBandClass.getEnumConstants();
		return constants[band.ordinal()];

	}

	/**
	 * Same positional mapping for the channel type, for example Enabled to the second constant. It
	 * returns null below API 16, where the channel type class is not loaded.
	 */
	private synchronized Object toChannelTypeClass(WifiChannelType mChannel) 
	{
		//The channel type class is only loaded on API 16+
		if(version >= 16)
		{
			Object[] constants = mChannelTypeClass.getEnumConstants();
			return constants[mChannel.ordinal()];
		}

		return null;

	}

	/**
	 * This method only initializes the FusionManager instance;
	 * Developers are advised to use it only if they want to ensure the FusionManager
	 * is running and then using getInstance() in another application. 
	 * 
	 * Otherwise, init() or getInstance() would have created the instance for
	 * the very first time when it was called;
	 *
	 */
	public synchronized static void  startFusion(Context mContext)
	{
		// getInstance already catches construction failures, so this catch only guards the
		// remaining steps. startFusion reports nothing to its caller; init() or getInstance() tell
		// whether loading worked.
		try{
			getInstance( mContext);
		}
		catch(Exception e)
		{
			logError(e);
			e.printStackTrace();
		}

	}

	/**
	 * Initializes the wrapper. On API 16+ Wi-Fi is turned on if needed
	 * and up to 10 seconds are waited for it to become enabled.
	 * 
	 * @return  int  FUSION_SUCCESS				: 0  
	 *               FUSION_WIFI_NOT_ENABLED	: 1
	 *               FUSION_API_NOT_PRESENT		: 2
	 *
	 */
	public synchronized static int init(Context mContext) 
	{  
		// Starts as success; only a failed load or the Wi-Fi wait below changes it. For SDK levels
		// other than 9, 10 and 16 or more neither branch runs, so FUSION_SUCCESS is returned
		// without an instance being created.
		int initValue = FUSION_SUCCESS;
		// A null context returns FUSION_API_NOT_PRESENT before mContext is used.
		if(mContext == null)
		{
			return FUSION_API_NOT_PRESENT;
		}
		// Assigned before loading, so the Wi-Fi check below and getFrequencyBand() use this
		// context's WifiManager.
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		version = Build.VERSION.SDK_INT;
		// Cleared so that a failed attempt does not leave an instance from an earlier init() in
		// this field.
		fm = null;

		if(version == 9 || version == 10)
		{
			try {
				// A null result means construction threw. Because mFusion stays null in that case,
				// each later init() call retries the load.
				fm = getInstance(mContext);
				if(fm == null)
					return FUSION_API_NOT_PRESENT;

			} catch (Exception e) {

				e.printStackTrace();
				// Only this branch prints the stack trace; the API 16+ branch returns the same
				// code without printing.
				return FUSION_API_NOT_PRESENT;
			}

		}
		else if (version >= 16)
		{
			try {
				// On API 16+ the constructor swallows fallback failures, so a non-null instance
				// here does not prove that either jar was loaded.
				fm = getInstance(mContext);
				if(fm == null)
					return FUSION_API_NOT_PRESENT;

			} catch (Exception e) {

				// Construction failures are already caught inside getInstance. This handler only
				// sees exceptions thrown before construction, while the dex path is being built.
				return FUSION_API_NOT_PRESENT;
			}

			// If Wi-Fi is off it is switched on and then polled, without sleeping, until it
			// reports enabled or 10000 ms have passed. If the deadline is reached the result stays
			// FUSION_WIFI_NOT_ENABLED. If Wi-Fi was already on, wifiCheck is left as it was.
			if(!mWifiManager.isWifiEnabled())
			{
				initValue = FUSION_WIFI_NOT_ENABLED;
				mWifiManager.setWifiEnabled(true);
				long startTime = System.currentTimeMillis();
				// The loop spins on the calling thread while holding the class lock, so other
				// static synchronized calls such as getInstance wait for up to ten seconds.
				do
				{
					if(mWifiManager.isWifiEnabled())
					{
						wifiCheck = true;
						initValue = FUSION_SUCCESS;
						break;

					}
				}while((System.currentTimeMillis() - startTime) <= 10000);
			}
		}
		return initValue;

	}

	/**
	 *         
	 * @param mContext
	 * @return   FusionManager object
	 */
	public synchronized static FusionManager getInstance(Context mContext) 
	{
		// A null context gives null without touching or creating the shared instance.
		if(mContext == null)
			return null;

		// The dex output directory is a subfolder named dex inside the app's files directory, for
		// example <files dir>/dex.
		String path = String.format("%s%sdex",mContext.getFilesDir().getAbsolutePath(),File.separator);

		return getInstance(path, mContext);
	}

	private synchronized static FusionManager getInstance(String mPath,Context mContext) 
	{
		try {

			// The instance is built only once; later calls return it and ignore their path and
			// context. If construction throws, mFusion stays null and the next call tries again.
			if ( mFusion == null ) 
				mFusion =  new FusionManager(mPath, mContext );  

		} catch (ClassNotFoundException e1) {

			// Each failure is only logged. The method then returns mFusion, which is null when
			// construction failed on this call.
			logError(e1); 
		} catch (NoSuchMethodException e1) {

			logError(e1); 
		} catch (InvocationTargetException e1) {

			logError(e1); 
		} catch (SecurityException e1) {

			logError(e1);  
		} catch (IllegalArgumentException e1) {

			logError(e1);  
		} catch (IllegalAccessException e1) {

			logError(e1);  
		} 
		catch(NullPointerException e1)
		{
			logError(e1); 
		}
		catch (Exception e1) {

			logError(e1); 
		} 
		return mFusion;

	}


	private static void logError(String msg)
	{
		Log.e(TAG, msg);
	}


	private static void logError(Throwable msg)
	{
		Log.e(TAG,"Error!:" ,msg);
	}


	/**
	 * Returns the version of this wrapper
	 */
	public static String getWrapperVersion()
	{
		// The pieces are joined at run time into a single dotted string with the A_ prefix.
		return "A_"+"3.01.0.0"+"."+"1";
	}

	/**
	 * Enable/disable 802.11d support.
	 * 
	 * @param enable set 802.11d to true or false
	 * @return true if the value was set, false otherwise
	 */
	public synchronized boolean set802_11d( boolean enable) 
	{
		// Method names differ by level: set80211dEnabled on API 16+ and set802_11d on 9 and 10. At
		// any other level fmMethod stays null, and the invoke below throws a NullPointerException
		// that is caught and gives false.
		Method fmMethod = null;
		boolean bRet = false;

		try {
			if(version >= 16)
			{
				fmMethod = mFusionManagerClass.getMethod("set80211dEnabled", new Class[]{boolean.class});
			}
			else if( version == 9 || version == 10)
			{
				fmMethod = mFusionManagerClass.getMethod("set802_11d", new Class[]{boolean.class});
			}
			else
				logError("set802_11d(): Operation not supported");

		} catch (SecurityException e) {

			logError(e);
			return bRet;
		} catch (NoSuchMethodException e) {
			logError(e);
			return bRet;
		}catch(NullPointerException e)
		{
			logError(e);
			return bRet;
		}
		catch (Exception e) {
			logError(e); 
			return bRet;
		}

		try {
			// The boolean argument is autoboxed for invoke, and the returned Boolean is unboxed
			// into bRet.
			bRet = (Boolean)fmMethod.invoke(mFusionManager,enable);
		} catch (IllegalArgumentException e) {
			logError(e);
			return bRet;
		} catch (IllegalAccessException e) {
			logError(e);
			return bRet;
		} catch (InvocationTargetException e) {
			logError(e);
			return bRet;
		}catch(NullPointerException e)
		{
			logError(e);
			return bRet;
		}
		catch (Exception e) {
			logError(e);
			return bRet;
		} 
		return bRet;
	}

	/**
	 * Check whether 802.11d support is enabled or not
	 * 
	 * @return enabled true if supported, false if not or on error. 
	 * 
	 */
	public synchronized boolean is802_11dEnabled() 
	{
		// Same level-based choice as set802_11d: is80211dEnabled on API 16+ and is802_11dEnabled
		// on 9 and 10. Unsupported levels and every failure read as false, so a false result does
		// not tell disabled from unavailable.
		Method fmMethod = null;

		try {

			if(version >= 16)
			{
				fmMethod = mFusionManagerClass.getMethod("is80211dEnabled",new Class[]{});
			}
			else if(version == 9 || version == 10)
			{
				fmMethod = mFusionManagerClass.getMethod("is802_11dEnabled",new Class[]{});
			}
			else
				logError("is802_11d(): Operation not supported");

		} catch (SecurityException e) {

			logError(e);
			return false;
		} catch (NoSuchMethodException e) {
			logError(e);
			return false;
		}catch(NullPointerException e)
		{
			logError(e);
			return false;
		}
		catch (Exception e) {
			logError(e); 
			return false;
		}

		try {

			// The Boolean returned by the loaded getter is unboxed directly; a null return would
			// throw and be caught as false.
			return (Boolean)fmMethod.invoke(mFusionManager,new Object[] {});

		} catch (IllegalArgumentException e) {
			logError(e);
			return false;
		} catch (IllegalAccessException e) {
			logError(e);
			return false;
		} catch (InvocationTargetException e) {
			logError(e);
			return false;
		}catch(NullPointerException e)
		{
			logError(e);
			return false;
		}
		catch (Exception e) {
			logError(e);
			return false;
		} 
	}

	/**
	 * Enable/disable 802.11d strict mode support.
	 * 
	 * @param enable set 802.11d strict mode to true or false
	 * @return true value is returned when the operation is successful
	 * 
	 */
	public synchronized boolean set802_11dStrictMode( boolean enable) 
	{
		// Strict mode exists only on API 16+. On 9 and 10 and every other level the method logs
		// and returns false without any reflection.
		boolean bRet = false;

		if(version >= 16)
		{

			Method fmMethod = null;
			try {
				fmMethod = mFusionManagerClass.getMethod("set80211dStrictModeEnabled", new Class[]{boolean.class});
			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}

			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				// Passes the flag to set80211dStrictModeEnabled and returns the loaded method's
				// own result.
				bRet = (Boolean)fmMethod.invoke(mFusionManager,enable);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			} 

		}
		else
		{
			logError("set802_11dStrictMode(boolean enable) API not supported");
		}

		return bRet;
	}

	/**
	 * Check whether 802.11d strict mode support is enabled or not
	 * 
	 * @return enabled true if supported, false if not supported. 
	 * 
	 * Note: Always returns false below API level 16
	 * 
	 */
	public synchronized boolean is802_11dStrictModeEnabled() 
	{
		// False covers strict mode being off, the call failing, and every level below 16.
		boolean bRet = false;
		if(version >= 16)
		{
			Method fmMethod = null;
			try {
				fmMethod = mFusionManagerClass.getMethod("is80211dStrictModeEnabled", new Class[]{});
			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager,new Object[] {});
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			} 
		}
		else
		{
			logError("is802_11dStrictModeEnabled() API not supported");

		}
		return bRet;
	}


	/**
     * Set Country Code
     * 
     * @param countryCode - Country code
     * 
     * @return Returns true if country code set Successfully False otherwise.
	 * 
     */
	public synchronized boolean setCountry(String countryCode) 
	{
		boolean check = false;
		// The 802.11d state is captured first. When the code is rejected below, set802_11d(true)
		// is called again if that state was on.
		boolean is11dEnabled = is802_11dEnabled();
		// A null list from getCountryList leaves check false, so the country is refused.
		Country cList[]=getCountryList();
		// The code must equal one returned by getCountryList() exactly, case included; on API 9 or
		// 10, for example, US is accepted but us is not. A null list leaves every code rejected.
		if(cList != null)
		for(Country c: cList){
			if(c.getCountryCode().equals(countryCode)){
				check = true;
				break;
			}
		}
		// A rejected code never reaches the loaded setCountry. The method returns false after the
		// optional 802.11d re-enable.
		if(!check){
			if(is11dEnabled){
				logError("Setting back 11d");
				set802_11d(true);
			}
			return false;
		}
		Method fmMethod = null;
		boolean bRet = false;

		try {
			// The same name, setCountry(String), is looked up on every level.
			fmMethod = mFusionManagerClass.getMethod("setCountry", new Class[]{String.class});
		} catch (SecurityException e) {
			logError(e);
			return bRet;
		} catch (NoSuchMethodException e) {
			logError(e);
			return bRet;
		}catch(NullPointerException e)
		{
			logError(e);
			return bRet;
		}
		catch (Exception e) {
			logError(e); 
			return bRet;
		}

		try {
			// The loaded method's Boolean result is returned as is; every failure gives false.
			bRet = (Boolean)fmMethod.invoke(mFusionManager,countryCode);
		} catch (IllegalArgumentException e) {
			logError(e);
			return bRet;
		} catch (IllegalAccessException e) {
			logError(e);
			return bRet;
		} catch (InvocationTargetException e) {
			logError(e);
			return bRet;
		}catch(NullPointerException e)
		{
			logError(e);
			return bRet;
		}
		catch (Exception e) {
			logError(e);
			return bRet;
		} 

		return bRet;
	}


	/**
     * Get Country Code
     * 
     * @returns current country, null if country not set
	 * 
     */
	public synchronized String getCountry() 
	{
		Method fmMethod = null;
		String country = null;

		try {
			// Looked up by the same name on every level. Every failure, including a level with
			// nothing loaded, returns null, the same value as an unset country.
			fmMethod = mFusionManagerClass.getMethod("getCountry", new Class[]{});
		} catch (SecurityException e) {
			logError(e);
			return country;
		} catch (NoSuchMethodException e) {
			logError(e);
			return country;
		}catch(NullPointerException e)
		{
			logError(e);
			return country;
		}
		catch (Exception e) {
			logError(e); 
			return country;
		}

		try {
			country = (String) fmMethod.invoke(mFusionManager,(Object[])null);

		} catch (IllegalArgumentException e) {
			logError(e);
		} catch (IllegalAccessException e) {
			logError(e);
		} catch (InvocationTargetException e) {
			logError(e);
		}catch(NullPointerException e)
		{
			logError(e);
		}
		catch (Exception e) {
			logError(e);
		} 

		return  country;
	}



	/**
	 * Returns the country code in use by 802.11d
	 * 
	 * @return The country code; on API 16+ the driver country is
	 * returned, null otherwise
	 */
	public synchronized String getCountryFor11d() 
	{
		Method fmMethod = null;
		String country = null;

		try {
			// API 16+ reads getDriverCountry and API 9 and 10 read getCountryFor11d. At other
			// levels fmMethod stays null, and the invoke throws a caught NullPointerException that
			// gives null.
			if(version >= 16 )
				fmMethod = mFusionManagerClass.getMethod("getDriverCountry", new Class[]{});
			else if( version ==9 || version ==10)
				fmMethod = mFusionManagerClass.getMethod("getCountryFor11d", new Class[]{});
			else
				logError("Operation not supported");

		} catch (SecurityException e) {
			logError(e);
			return country;
		} catch (NoSuchMethodException e) {
			logError(e);
			return country;
		}catch(NullPointerException e)
		{
			logError(e);
			return country;
		}
		catch (Exception e) {
			logError(e); 
			return country;
		}

		try {
			country = (String) fmMethod.invoke(mFusionManager,(Object[])null);

		} catch (IllegalArgumentException e) {
			logError(e);
		} catch (IllegalAccessException e) {
			logError(e);
		} catch (InvocationTargetException e) {
			logError(e);
		}catch(NullPointerException e)
		{
			logError(e);
		}
		catch (Exception e) {
			logError(e);
		} 

		return  country;
	}


	/**
	 * @param option - on API 16+ only 0 is accepted
	 * @return the component version string; on API 16+ the
	 *         Fusion version for option 0, null otherwise
	 */
	public synchronized String getVersionForComponent(int option) 
	{
		Method fmMethod = null;
		String version_str = null ;
		String component = null;
		Iterator iterator = null;

		// On API 9 and 10 the option is passed straight to the loaded getVersionForComponent(int).
		// On API 16+ only option 0 is served, from the map of all component versions.
		try {
			if( version == 9 || version == 10)
			{
				fmMethod = mFusionManagerClass.getMethod("getVersionForComponent", new Class[]{int.class});
				version_str = (String)fmMethod.invoke(mFusionManager,option);
			}

			else if(version >= 16)
			{
				if(option == 0)
				{
					fmMethod = mFusionManagerClass.getMethod("getAllComponentVersions", new Class[]{});

					// The whole map is fetched and scanned for the key Fusion. That entry becomes
					// key, underscore, value, so an entry Fusion mapped to 5.0 yields Fusion_5.0.
					// Without that key the method returns null.
					HashMap<String,String> hashMap = (HashMap<String,String>)fmMethod.invoke(mFusionManager,(Object[])null);
					if(hashMap != null)
						iterator = hashMap.entrySet().iterator(); 

					while ( iterator.hasNext()) 
					{
						Map.Entry<String,String> mEntry = (Map.Entry<String,String>)iterator.next();
						if(mEntry.getKey().equals("Fusion"))
							component = mEntry.getKey() + "_" + mEntry.getValue();
					}

					return component;

				}
				else
				{
					// A nonzero option on API 16+ is only logged, and version_str is still null
					// when it is returned at the end.
					logError("Invalid option! Only 0 accepted");
				}
			}
			else
				logError("getComponentVersion(int): API not supported");



		}  catch (SecurityException e) {
			logError(e);
			return version_str;
		} catch (NoSuchMethodException e) {
			logError(e);
			return version_str;
		}catch(NullPointerException e)
		{
			logError(e);
			return version_str;
		}
		catch(IllegalArgumentException e)
		{
			logError(e);
			return version_str;

		}catch(IllegalAccessException e)
		{
			logError(e);
			return version_str;
		}catch (InvocationTargetException e) {
			logError(e);
			return version_str;
		}catch (Exception e) {
			logError(e); 
			return version_str;
		}
		return version_str;
	}


	/**
     * Returns the version of a particular component
     * 
     * @return the version of the component specified; null if
     *         it could not be retrieved
     */
	public synchronized String getVersionForComponent(String option) 
	{

		Method fmMethod = null;
		String version_str = null ;

		// A null name returns null before any lookup.
		if(option == null)
			return version_str;

		try {
			// API 16+ uses getComponentVersion and API 9 and 10 use getVersionForComponent, both
			// taking the name as a String; other levels end as null through the caught invoke.
			if(version >= 16)
				fmMethod = mFusionManagerClass.getMethod("getComponentVersion", new Class[]{String.class});
			else if(version == 9 || version == 10)
				fmMethod = mFusionManagerClass.getMethod("getVersionForComponent", new Class[]{String.class});
			else
				logError("Operation not supported");

		}  catch (SecurityException e) {
			logError(e);
			return version_str;
		} catch (NoSuchMethodException e) {
			logError(e);
			return version_str;
		}catch(NullPointerException e)
		{
			logError(e);
			return version_str;
		}
		catch (Exception e) {
			logError(e); 
			return version_str;
		}

		try {
			version_str = (String) fmMethod.invoke(mFusionManager,option);

		} catch (IllegalArgumentException e) {
			logError(e);
		} catch (IllegalAccessException e) {
			logError(e);
		} catch (InvocationTargetException e) {
			logError(e);
		}catch(NullPointerException e)
		{
			logError(e);
		}
		catch (Exception e) {
			logError(e);
		} 

		return version_str;
	}

	/**
     * Sets the band used by Fusion
     * 
     * @param BAND - - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
     * @param boolean - Enable or disable the band specified in first parameter
     * @param String channelMask - comma separated channels and channel ranges,
	 * 				or "all" for all channels of the band
	 * 
	 * 
	 * @return  boolean Returns true if band set Successfully and False if Unsuccessful
	 * 
	 */
	public boolean setBand(BAND band, boolean status, String channelMask) 
	{
		Method fmMethod = null;
		Boolean bRet = false;
		int[] channels ;
		try {
			// A null band is refused before any level check.
			if(band == null)
				return false;

			// On API 9 and 10 the mask string goes to the loaded setBand unchanged, so any parsing
			// happens in that code. AUTO is refused on these levels before toBandClass is used.
			if( version == 9 || version == 10)
			{
				if(band == BAND.BAND_AUTO)
				{
					logError("Invalid band");
					return false;
				}

				fmMethod = mFusionManagerClass.getMethod("setBand", mBandClass, boolean.class, String.class);
				bRet = (Boolean) fmMethod.invoke(mFusionManager,toBandClass(band),status,channelMask);
				return bRet;
			}
			else if(version >= 16)
			{
				// On API 16+ the mask is turned into channel numbers here, and the int[] overload
				// does the band and mask work. A null mask throws a NullPointerException in
				// parseChannelMask and a non-numeric token throws NumberFormatException; the
				// handlers below turn both into false.
				channels = getChannelsFromMask(band, channelMask);
				return setBand(band, status, channels);
			}

		}   catch (SecurityException e) {
			logError(e);
			return false;
		} catch (NoSuchMethodException e) {
			logError(e);
			return false;
		}catch(NullPointerException e)
		{
			logError(e);
			return false;
		}
		catch (IllegalArgumentException e) {
			logError(e);
			return false;
		} catch (IllegalAccessException e) {
			logError(e);
			return false;
		} catch (InvocationTargetException e) {
			logError(e);
			return false;
		}catch (Exception e1) {
			logError(e1); 
			return false;
		}
		// Reached only for levels other than 9, 10 and 16 or more, where it returns the initial
		// false.
		return bRet.booleanValue();
	}



	private int[] getChannelsFromMask(BAND band, String channelMask) 
	{
		int[] channels ;

		// The shared static flag is reset on every call and set only for the word all, in any
		// letter case. setBand(BAND, boolean, int[]) reads it later to decide whether full-band
		// masks replace the computed one when no country is known.
		allchannels = false;
		if("all".equalsIgnoreCase(channelMask))
		{
			allchannels = true; 
			// For all, the channels come from getChannelList with a null country, so the loaded
			// API's full list for that band is used.
			channels = getChannelList(band,null);
		}
		else
			channels = parseChannelMask(band, channelMask);

		return channels;
	}


	/**
	 * @param band
	 * @param channelMask - Channel mask containing comma separated list of 
	 * channels & channel ranges to enable
	 * @return sorted channels of the band that are selected by the mask
	 */

	private static int[] parseChannelMask(BAND band,String channelMask) 
	{ 
		// Channel tables in ascending order. The range loop below stops at the first channel above
		// the range end and the single-channel check uses Arrays.binarySearch, and both rely on
		// that order.
		final int[] channels_2_4GHz = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
		final int[] channels_5_0GHz = {36,40,44,48,52,56,60,64,100,104,108,112,116,120,124,128,132,136,140,149,153,157,161,165};
		// AUTO accepts channels from both tables, with all 2.4 GHz numbers before the 5 GHz ones.
		final int[] channels_AUTO = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,36,40,44,48,52,56,60,64,100,104,108,112,116,120,124,128,132,136,140,149,153,157,161,165};


		// Parentheses become spaces rather than being removed, so (1,6) turns into ' 1,6 ', and
		// the trim of each token strips the extra spaces.
		String mChannelString = channelMask.replace('(', ' ');
		mChannelString = mChannelString.replace(')', ' ');

		// A TreeSet keeps the result sorted and drops duplicates, so the mask 1,1-3 yields 1, 2
		// and 3 once each.
		TreeSet<Integer> mChannelList = new TreeSet<Integer>();

		int[] finalChannel;

		int[] bandChannel = null;

		// band is never null here, because setBand checks for null before getChannelsFromMask
		// runs.
		if(band == BAND.BAND_2_4_GHz)
			bandChannel = channels_2_4GHz;

		else if (band == BAND.BAND_5_0_GHz)
			bandChannel = channels_5_0GHz;

		else if (band ==BAND.BAND_AUTO)
			bandChannel = channels_AUTO;

		// An empty mask selects no channels. The int[] overload then falls back to the band's
		// currently enabled channels.
		if(mChannelString.isEmpty()){
			finalChannel = new int[0];
		}else{
			String delimiters = "[,]";
			// Commas separate tokens. A token containing a hyphen is a range, and anything else
			// must parse as one channel number; for example 1-3, 6 on 2.4 GHz gives the tokens 1-3
			// and ' 6'.
			String[] mNewChannelString = mChannelString.split(delimiters);

			for(String mChannel : mNewChannelString)
			{
				String mTrimmedChannel = mChannel.trim();
				Integer mRangeStartChannel,mRangeEndChannel;

				if(mTrimmedChannel.contains("-"))
				{
					String delim = "-";
					String[] channelrange = mTrimmedChannel.split(delim);

					// A token that splits into other than two parts, such as 1-3-5, is ignored
					// without error.
					if (channelrange.length==2)
					{
						// Both range ends are trimmed and parsed; a non-numeric end throws
						// NumberFormatException out of this method.
						mRangeStartChannel = Integer.parseInt(channelrange[0].trim());
						mRangeEndChannel = Integer.parseInt(channelrange[1].trim());

						// Adds the band's channels from start to end inclusive; for 36-48 on 5 GHz
						// this adds 36, 40, 44 and 48. A range with its start above its end adds
						// nothing, since the first channel not below the start is already above
						// the end.
						for(Integer mCurrentChannel: bandChannel)
						{

							if(mRangeStartChannel.compareTo(mCurrentChannel)<=0 )
							{

								if(mRangeEndChannel.compareTo(mCurrentChannel)<0)
									break;

								mChannelList.add(mCurrentChannel);
							}
						}

					}

				}
				else 
				{
					// A single value is parsed and added only when the lookup in the band table
					// succeeds.
					Integer mCurrentChannel = Integer.parseInt(mTrimmedChannel);

					if(-1 !=Arrays.binarySearch(bandChannel, mCurrentChannel))
					{
						mChannelList.add(mCurrentChannel);
					}
				}


			}

			// The sorted set is copied into a plain int array, so the returned channels are
			// ascending.
			Object[] mChannels = mChannelList.toArray();

			finalChannel = new int[mChannels.length];

			for(int k = 0; k < mChannels.length; k++){
				finalChannel[k] = Integer.valueOf((Integer)mChannels[k]);
			}
		}
		return finalChannel;

	}


	/**
	 * Sends one band and its bit mask to the loaded setWifiBandChannels. Any lookup or invoke
	 * failure gives false, and callers reach it through the shared mFusion instance.
	 */
	private synchronized boolean setBandChannelMask(BAND band,int actualChannelMask){

		Method fmMethod = null;
		Boolean bRet = null;
		try {

			fmMethod = mFusionManagerClass.getMethod("setWifiBandChannels", mBandClass, int.class);

			bRet = (Boolean) fmMethod.invoke(mFusionManager,toBandClass(band),actualChannelMask);

		}   catch (SecurityException e) {
			logError(e);
			return false;
		} catch (NoSuchMethodException e) {
			logError(e);
			return false;
		}catch(NullPointerException e)
		{
			logError(e);
			return false;
		}
		catch (IllegalArgumentException e) {
			logError(e);
			return false;
		} catch (IllegalAccessException e) {
			logError(e);
			return false;
		} catch (InvocationTargetException e) {
			logError(e);
			return false;
		}catch (Exception e1) {
			logError(e1); 
			return false;
		}
		return bRet.booleanValue();
	}

	//While setting the band we must know whether all channels
	//were selected by user (i.e. "all") in option, this way we can use
	//current country and fetch out the channels
	private static boolean allchannels = false; 


	/**
     * Sets the band used by Fusion
     * 
     * @param BAND - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
     *
     * @param boolean - Enable /disable the band specified
     *        
     * @param int[] - channels to enable; If a channel is specified
	 * that is not a supported channel for that band, it will be discarded.
     * 
     * 
     * @return Returns true if band set Successfully and False if Unsuccessful
     */
	public synchronized boolean setBand(BAND band,boolean enable, int[] channels) 
	{
		Method fmMethod = null;
		boolean bRet = false;
		// Holds the bits for the requested band. It stays 0 when none of the given channels is
		// valid for that band.
		int channelMask = 0;
		if(band == null){
			logError("Invalid BAND");
			return bRet;
		}
		// On API 9 and 10 the channel array is handed to the loaded setBand unchanged, and AUTO is
		// refused.
		if( version == 9 ||  version == 10) {
			if(band == BAND.BAND_AUTO ){
				logError("Invalid BAND");
				return bRet;
			}
			try {
				fmMethod = mFusionManagerClass.getMethod("setBand", mBandClass, boolean.class, int[].class);

			}   catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}

			catch (Exception e) {
				logError(e); 
				return bRet;
			}
			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager,toBandClass(band),enable,channels);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e)
			{
				logError(e); 
				return bRet;
			}
			return bRet;
		}
		else if (version >= 16)
		{    

			// The current frequency band is saved first, so the band switches below can be undone
			// when no channel bits are produced.
			int savedFrequencyBand = getFrequencyBand();
			// The region code system property defaults to eight zeros when unset. When it contains
			// C007, AUTO, disabling 2.4 GHz and enabling 5 GHz all return false, and disabling 5
			// GHz returns true, all without calling the loaded API.
			String regionCode = SystemProperties.get("region code", "00000000");
			if ( regionCode.contains("C007"))
			{
				if(band == BAND.BAND_AUTO)
					return bRet;
				else if( band == BAND.BAND_2_4_GHz)
				{
					if ( !enable)
						return bRet;
				}
				else if((band == BAND.BAND_5_0_GHz))
				{
					if (enable)
						return bRet;
					else if(!enable)
						return true;
				}
			}


			// An empty list means the band's currently enabled channels, as read by
			// getEnabledChannels, are used instead.
			if(channels.length == 0 ){
				logError("No channels");
				if(band == BAND.BAND_2_4_GHz ){
					channels = getEnabledChannels(BAND.BAND_2_4_GHz);
					logError("Channels are : "+ channels.toString());
				}


				else if(band == BAND.BAND_5_0_GHz ){
					channels = getEnabledChannels(BAND.BAND_5_0_GHz);
					logError("Channels are : "+ channels.toString());
				}

				else if(band == BAND.BAND_AUTO ){
					channels = getEnabledChannels(BAND.BAND_AUTO);
					logError("Channels are : "+ channels.toString());
				}
			}

			if(channels.length != 0){

				if(band == BAND.BAND_2_4_GHz ){

					// Disabling 2.4 GHz while both bands are allowed switches the frequency band
					// to 5 GHz only. If 2.4 GHz is the only band, the call returns true without
					// changes so that one band stays enabled. Enabling it while only 5 GHz is
					// allowed switches to both. The channel mask is still built and sent
					// afterwards.
					if (!enable){
						if ( savedFrequencyBand == AUTO )
							setFrequencyBand(band5); 
						else if (savedFrequencyBand == band24){
							logError("At least one band must be enabled. Current band is 2_4GHz");
							return true;
						}
					}
					else if (enable)
					{
						if (savedFrequencyBand == band5)
							setFrequencyBand(AUTO);
					}

					// Each 2.4 GHz channel c from 1 to 14 sets bit c-1, so channels 1, 6 and 11
					// give 1 + 32 + 1024 = 1057. Numbers outside 1 to 14 are skipped.
					for(int i =0; i<channels.length;i++)
					{
						if(channels[i]>=1 && channels[i]<=14)
							channelMask += 1 << (channels[i] - 1);

						else
							continue;
					}
				}

				else if(band == BAND.BAND_5_0_GHz ){

					// Mirror of the 2.4 GHz rules. Disabling 5 GHz under both bands switches to
					// 2.4 GHz only, and disabling it when it is the only band returns true
					// unchanged. Enabling it while only 2.4 GHz is allowed switches to both.
					if (!enable)
					{
						if ( savedFrequencyBand == AUTO )
							setFrequencyBand(band24); 
						else if ( savedFrequencyBand == band5 ){
							logError("At least one band must be enabled.Current band is 5GHz");
							return true;
						}
					} 
					else if (enable)
					{
						if (savedFrequencyBand == band24)
							setFrequencyBand(AUTO);
					}

					for(int i =0; i<channels.length;i++)
					{
						// Accepts exactly the 24 listed 5 GHz channel numbers; each pair of bounds
						// describes a single value.
						if(channels[i]>=36 && channels[i]<=36 || channels[i]>=40  && channels[i]<=40 || 
								channels[i]>=44  && channels[i]<= 44 || channels[i]>=48  && channels[i]<=48 || 
								channels[i]>=52  && channels[i]<= 52  || channels[i]>=56  && channels[i]<= 56 ||
								channels[i]>=60  && channels[i]<= 60  || channels[i]>=64  && channels[i]<= 64 || 
								channels[i]>=100  && channels[i]<= 100  || channels[i]>=104  && channels[i]<= 104 || 
								channels[i]>=108  && channels[i]<= 108  || channels[i]>=112  && channels[i]<= 112 || 
								channels[i]>=116  && channels[i]<= 116  || channels[i]>=120  && channels[i]<= 120 || 
								channels[i]>=124  && channels[i]<= 124  || channels[i]>=128  && channels[i]<= 128 || 
								channels[i]>=132  && channels[i]<= 132  || channels[i]>=136  && channels[i]<= 136 || 
								channels[i]>=140  && channels[i]<= 140  || channels[i]>=149  && channels[i]<= 149 || 
								channels[i]>=153  && channels[i]<= 153  || channels[i]>=157  && channels[i]<= 157 ||
								channels[i]>=161  && channels[i]<= 161  || channels[i]>=165  && channels[i]<= 165) 
						{
							// Maps a 5 GHz channel number to a bit index from 0 to 23, in the same
							// order that toFiveGhzChannels() uses when it reads the mask back. For example,
							// 36 gives (36-32)/4-1 = 0, 64 gives 7, 100 gives 8+1-1 = 8, 140 gives
							// 18, 149 gives 19+1-1 = 19 and 165 gives 23.
							int channel;
							if( 36 <= channels[i] && 64 >= channels[i])
							{
								channel = (channels[i] - 32)/4;
								channel -= 1;//Subtract 1

							}
							else if(100 <= channels[i] && 140 >= channels[i]) 
							{
								channel = 8;// For 9th channel 
								channel += (channels[i] - 96)/4;  
								channel -= 1;//Subtract 1
							}
							else if(149 <= channels[i] && 165 >= channels[i]) 
							{
								channel = 19;// For 20th channel 
								channel += (channels[i] - 145)/4;  
								channel -= 1;//Subtract 1

							}
							else
								continue;

							// The bits are added rather than ORed, so each channel should appear
							// only once. Input built by parseChannelMask is deduplicated
							// by its TreeSet.
							channelMask += 1 << (channel);
						}
						else
							continue;
					}
				}

				else if (band == BAND.BAND_AUTO )
				{
					// AUTO cannot be disabled here. Enabling it splits the channels by band and
					// sets each band on its own.
					if(!enable)
					{
						logError("At least one band must be enabled");
						return false;
					}
					else
					{
						return setBandForAll(enable,channels);
					}
				}

			}

			// The country comes from 802.11d when that is on and otherwise from the configured
			// country. It matters only for the all case below.
			String country = null;
			if(is802_11dEnabled()){
				country = getCountryFor11d();
			}else{
				country = getCountry();
			}
			// allchannels is a static flag set by getChannelsFromMask for the "all" mask. It is
			// read and cleared here, so it does not carry over into a later call.
			boolean useAllChannels = allchannels;
			allchannels = false;
			// With the all mask and no known country, fixed full masks replace the computed one.
			// 8191 sets bits 0 to 12, which are channels 1 to 13 in the 2.4 GHz mapping, and
			// 16777215 sets all 24 bits of the 5 GHz index mapping. For AUTO both are sent, and
			// the second only when the first succeeds.
			if((country == null) && (useAllChannels == true)){
				if(band == BAND.BAND_2_4_GHz)
				{ 
					allchannels = false;
					return mFusion.setBandChannelMask(band,8191);
				}
				else if(band == BAND.BAND_5_0_GHz)
				{
					allchannels = false;
					return mFusion.setBandChannelMask(band,16777215);
				}
				else if(band == BAND.BAND_AUTO)
				{
					allchannels = false;
					return ((mFusion.setBandChannelMask(BAND.BAND_2_4_GHz,8191)) && (mFusion.setBandChannelMask(BAND.BAND_5_0_GHz,16777215)));

				}
			}

			//restore the old frequency band in case there's a problem
			if (channelMask == 0){
				setFrequencyBand(savedFrequencyBand); 
				return bRet;
			}
			else
			{
				// Otherwise the computed mask is sent for this band through the shared instance,
				// and its result is returned.
				return  mFusion.setBandChannelMask(band,channelMask);
			}
		}

		else
		{
			// Levels other than 9, 10 and 16 or more only log and return false.
			logError("setBand(BAND,boolean,int[]): API not supported");
			return bRet;
		}
	}



	/**
	 * Splits the channel array into 2.4 GHz and 5 GHz channels
	 * and enables both bands with them.
	 * 
	 * @param enable
	 * @param channels
	 * @return true if both bands were set
	 */
	private boolean setBandForAll(boolean enable,int[] channels) {
		// Channels up to 14 go to 2.4 GHz and the rest to 5 GHz, keeping input order; for example
		// {1, 6, 36} becomes {1, 6} and {36}.
		List<Integer> list_2_4 = new ArrayList();
		List<Integer> list_5_0 = new ArrayList();

		for(int i=0;i<channels.length;i++)
		{
			if(channels[i] <= 14)
			{
				list_2_4.add(channels[i]);
			}
			else if (channels[i] > 14)
			{
				list_5_0.add(channels[i]);
			}
		}
		int[] band_2_4 = new int[list_2_4.size()];
		for(int i =0 ;i< list_2_4.size();i++)
			band_2_4[i] = list_2_4.get(i);

		int[] band_5_0 = new int[list_5_0.size()];
		for(int i =0 ;i< list_5_0.size();i++)
			band_5_0[i] = list_5_0.get(i);

		// Each band goes through the full int[] setBand, including its frequency band switch. The
		// 5 GHz call is skipped when the 2.4 GHz call fails, and an empty half is replaced there
		// by that band's enabled channels.
		return (setBand(BAND.BAND_2_4_GHz,true,band_2_4) && setBand(BAND.BAND_5_0_GHz,true,band_5_0));
	}


	/**
	 * Returns the list of supported countries.
     * @return Returns an array of Java Country class instances, one element for each country
     *         
	 */
	public synchronized Country[] getCountryList() 
	{
		Country[] cList = null;

		// On API 9 and 10 the list is a fixed table built here on each call; on API 16+ it comes
		// from the loaded API, and other levels give null.
		if( version == 9 || version == 10)
		{
			// Country name and two-letter code pairs. On these levels setCountry accepts only
			// codes that appear in this table.
			Country countries[] =new Country[] {
					new Country("Algeria","DZ"),
					new Country("Anguilla","AI"),
					new Country("Argentina","AR"),
					new Country("Australia","AU"),
					new Country("Austria","AT"),
					new Country("Bahamas","BS"),
					new Country("Bahrain","BH"),
					new Country("Barbados","BB"),
					new Country("Belarus","BY"),
					new Country("Belgium","BE"),
					new Country("Bermuda","BM"),
					new Country("Bolivia","BO"),
					new Country("Bosnia Herzegovina","BA"),
					new Country("Bonaire Saint Eustatius Saba","BQ"),
					new Country("Brazil","BR"),
					new Country("British Virgin Isl","VG"),
					new Country("Bulgaria","BG"),
					new Country("Canada","CA"),
					new Country("Cayman Islands","KY"),
					new Country("Chile","CL"),
					new Country("China","CN"),
					new Country("Christmas Island","CX"),
					new Country("Colombia","CO"),
					new Country("Costa Rica","CR"),
					new Country("Croatia","HR"),
					new Country("Curacao","CW"),
					new Country("Cyprus","CY"),
					new Country("Denmark","DK"),

					new Country("Czech Republic","CZ"),			
					new Country("Dominican Republic","DO"),
					new Country("Ecuador","EC"),
					new Country("Egypt","EG"),
					new Country("El Salvador","SV"),
					new Country("Estonia","EE"),
					new Country("Falkland Islands","FK"),
					new Country("Finland","FI"),
					new Country("France","FR"),

					new Country("French Guiana","GF"),
					new Country("Germany","DE"),
					new Country("Greece","GR"),
					new Country("Guadeloupe","GP"),
					new Country("Guam","GU"),
					new Country("Guatemala","GT"),
					new Country("Guyana","GY"),			
					new Country("Haiti","HT"),
					new Country("Honduras","HN"),
					new Country("Hong Kong","HK"),
					new Country("Hungary","HU"),
					new Country("Iceland","IS"),
					new Country("India","IN"),
					new Country("Indonesia","ID"),
					new Country("Ireland","IE"),
					new Country("Israel","IL"),
					new Country("Italy","IT"),
					new Country("Jamaica","JM"),
					new Country("Japan","JP"),
					new Country("Jordan","JO"),
					new Country("Kazakhstan","KZ"),
					new Country("Kenya","KE"),
					new Country("Korea Republic","KR"),
					new Country("Kuwait","KW"),
					new Country("Latvia","LV"),
					new Country("Lebanon","LB"),
					new Country("Liechtenstein","LI"),
					new Country("Lithuania","LT"),
					new Country("Luxembourg","LU"),
					new Country("Macedonia","MK"),
					new Country("Malaysia","MY"),
					new Country("Malta","MT"),
					new Country("Northern Mariana Islands","MP"),
					new Country("Martinique","MQ"),
					new Country("Mexico","MX"),
					new Country("Montenegro","ME"),
					new Country("Morocco","MA"),
					new Country("Netherlands","NL"),
					new Country("Netherlands Antilles","AN"),
					new Country("New Zealand","NZ"),
					new Country("Nicaragua","NI"),
					new Country("Nigeria","NG"),
					new Country("Niue Island","NU"),
					new Country("Norfolk Island","NF"),
					new Country("Norway","NO"),
					new Country("Oman","OM"),
					new Country("Pakistan","PK"),
					new Country("Panama","PA"),
					new Country("Paraguay","PY"),
					new Country("Peru","PE"),
					new Country("Philippines","PH"),
					new Country("Poland","PL"),
					new Country("Portugal","PT"),
					new Country("Puerto Rico","PR"),
					new Country("Qatar","QA"),
					new Country("Romania","RO"),
					new Country("Russia","RU"),
					new Country("Saudi Arabia","SA"),
					new Country("Serbia","RS"),
					new Country("Singapore","SG"),
					new Country("Slovakia","SK"),
					new Country("Slovenia","SI"),
					new Country("South Africa","ZA"),
					new Country("Spain","ES"),
					new Country("Sri Lanka","LK"),
					new Country("St Maarten","SX"),
					new Country("Sweden","SE"),
					new Country("Switzerland","CH"),
					new Country("Taiwan","TW"),
					new Country("Thailand","TH"),
					new Country("Trinidad and Tobago","TT"),
					new Country("Turkey","TR"),
					new Country("UK","GB"),
					new Country("Ukraine","UA"),
					new Country("United Arab Emirates","AE"),
					new Country("Uruguay","UY"),
					new Country("USA","US"),
					new Country("US Virgin Islands","VI"), 
					new Country("Venezuela","VE"),
					new Country("Vietnam","VN"),
			};

			cList = countries;

		}
		else if (version >= 16)
		{
			cList = getParsedCountryList();
		}
		else
		{
			logError("getCountryList() API not supported");
		}


		return cList;
	}

	private synchronized Country[] getParsedCountryList() {

		Method fmMethod = null;
		String cListStr[][] = null;
		Country cList[] = null;
		int i, sz = 0;
		try {
			// sendCountries is fetched with getDeclaredMethod and made accessible, so a non-public
			// method declared on the loaded class itself can be called; inherited methods are not
			// found this way.
			fmMethod = mFusionManagerClass.getDeclaredMethod("sendCountries", new Class[]{});
			fmMethod.setAccessible(true);
			cListStr =  (String[][]) fmMethod.invoke(mFusionManager,(Object[])null);
			// Each row must hold the name at index 0 and the code at index 1. A null result or a
			// short row throws, and the whole list becomes null.
			sz = cListStr.length;
			cList = new Country[sz];

			for ( i = 0; i < sz; i++) {
				cList[i] = new Country(cListStr[i][0], cListStr[i][1]);
			}
		}   catch (SecurityException e) {
			logError(e);
			return null;
		} catch (NoSuchMethodException e) {
			logError(e);
			return null;
		}
		catch (IllegalArgumentException e) {
			logError(e);
			return null;
		} catch (IllegalAccessException e) {
			logError(e);
			return null;
		} catch (InvocationTargetException e) {
			logError(e);
			return null;
		}catch(NullPointerException e)
		{
			logError(e);
			return null;
		}
		catch (Exception e) {
			logError(e);
			return null;
		}

		return cList;
	}

	/**
	 * The device's WifiManager.getFrequencyBand (not in the SDK), read by reflection; AUTO where it is absent.
	 */
	private static int getFrequencyBand() {
		// Returns AUTO, which is 0, on any failure, including a null WifiManager; isBandEnabled
		// then reports every band as enabled.
		try {
			return (Integer) WifiManager.class.getMethod("getFrequencyBand").invoke(mWifiManager);
		} catch (Exception e) {
			logError(e);
			return AUTO;
		}
	}

	/**
	 * Sets the frequency band through the Fusion API
	 * 
	 * @param band  frequency band (0,1,2)
	 */
	private void setFrequencyBand(int band) {
		// Failures are only logged, so the callers in setBand cannot tell whether the switch took
		// effect.
		Method fmMethod = null;
		try {

			fmMethod = mFusionManagerClass.getMethod("setFrequencyBand",new Class[]{int.class});
			fmMethod.invoke(mFusionManager,band);

		}   catch (SecurityException e) {
			logError(e);
		} catch (NoSuchMethodException e) {
			logError(e);
		}catch(NullPointerException e)
		{
			logError(e);
		}

		catch (IllegalArgumentException e) {
			logError(e);
		} catch (IllegalAccessException e) {
			logError(e);
		} catch (InvocationTargetException e) {
			logError(e);
		}catch (Exception e1) {
			logError(e1); 
		}
	}


	/**
	 * Checks whether the band is enabled/disabled.
	 * 
	 * @param BAND - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
	 *
	 */
	public synchronized boolean isBandEnabled(BAND band) 
	{
		Method fmMethod = null;

		Boolean bRet = false;
		// On API 16+ the answer comes from the frequency band, not from channel masks. AUTO makes
		// every band, BAND_AUTO included, report true; 1 makes only BAND_5_0_GHz true and 2 only
		// BAND_2_4_GHz. Any other value leaves false.
		if(version >= 16)
		{
			if(band == null){
				return false;
			}
			String regionCode = SystemProperties.get("region code", "00000000");
			// When the region code contains C007, only the 2.4 GHz band can report true.
			if ( regionCode.contains("C007")&&(band != BAND.BAND_2_4_GHz)){
				bRet = false;
			}
			else{
				int mBand = getFrequencyBand(); 
				if (mBand == AUTO)
					bRet = true;
				else if (mBand == band5 ){
					if (band == BAND.BAND_5_0_GHz)
						bRet = true;
					else
						bRet = false;
				}else if ( mBand == band24 ){
					if (band == BAND.BAND_2_4_GHz)
						bRet = true;
					else
						bRet = false;
				}
			}
		}
		else if(version == 9 || version == 10)
		{
			// On API 9 and 10 the loaded isBandEnabled answers for the two real bands; AUTO and
			// null are refused.
			if(band == BAND.BAND_AUTO || band == null)
			{
				logError("Invalid option");
				return false;
			}
			else
			{
				try {
					fmMethod = mFusionManagerClass.getMethod("isBandEnabled", mBandClass);

				}   catch (SecurityException e) {
					logError(e);
					return false;
				} catch (NoSuchMethodException e) {
					logError(e);
					return false;
				}catch(NullPointerException e)
				{
					logError(e);
					return false;
				}

				try {
					bRet = (Boolean)fmMethod.invoke(mFusionManager,toBandClass(band));
				} catch (IllegalArgumentException e) {
					logError(e);
					return false;
				} catch (IllegalAccessException e) {
					logError(e);
					return false;
				} catch (InvocationTargetException e) {
					logError(e);
					return false;
				}catch(NullPointerException e)
				{
					logError(e);
					return false;
				}
				catch (Exception e) {
					logError(e);
					return false;
				} 
			}

		}
		else
		{
			// Levels other than 9, 10 and 16 or more return the initial false.
			return bRet;
		}
		return bRet;
	}


	/**
     * This method retrieves the list of enabled channels
     * from a specified band; 
     * 
     * @param BAND - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
     * 
     * @return  int[] - list of enabled channels for a particular band; 
     * 		   null if not available
     *	 
     */
	public synchronized int[] getEnabledChannels(BAND band) 
	{

		Method fmMethod = null;
		int[] channels = null;
		if(band == null)
			return channels;

		if( version == 9 ||  version == 10)
		{
			// On API 9 and 10 the loaded getEnabledChannels returns the array directly, and AUTO
			// is refused.
			if(band == BAND.BAND_AUTO)
			{
				logError("Invalid option");
				return channels;
			}

			try {
				fmMethod = mFusionManagerClass.getMethod("getEnabledChannels", mBandClass);

			} catch (SecurityException e) {

				logError(e);
				return null;
			} catch (NoSuchMethodException e) {
				logError(e);
				return channels;
			}catch(NullPointerException e)
			{
				logError(e);
				return channels;
			}
			catch (Exception e) {
				logError(e);
				return channels;
			}
			try {
				channels = (int[]) fmMethod.invoke(mFusionManager,toBandClass(band));
			} catch (IllegalArgumentException e) {
				logError(e);
				return channels;
			} catch (IllegalAccessException e) {
				logError(e);
				return channels;
			} catch (InvocationTargetException e) {
				logError(e);
				return channels;
			}catch(NullPointerException e)
			{
				logError(e);
				return channels;
			}
			catch (Exception e) {
				logError(e);
				return channels;
			} 
		}
		else if (version >= 16)
		{
			int count = 0;
			int[] returnArray = null;
			// On API 16+ the channels are decoded from the band's enabled-channel bit mask. When
			// the region code contains C007, only 2.4 GHz is answered, and AUTO joins both bands.
			String regionCode = SystemProperties.get("region code", "00000000");
			if ( regionCode.contains("C007")&&(band != BAND.BAND_2_4_GHz))
				return channels;
			else if(band == BAND.BAND_AUTO)
				return getEnabledChannelsForAll();
			else
			{
				if(band == BAND.BAND_2_4_GHz)
				{
					// The fixed mask 0x1FFF covers bits 0 to 12, so this first pass fills
					// positions 1 to 13 and the last slot stays 0; channel 14 is therefore never
					// listed.
					final int range = 14;
					int mask = 0x1FFF;
					int bitMask = 0x1;
					int[] mChannels_2_4 = new int[range];
					for(int i=1;i<=range;i++)
					{
						if( (mask & bitMask) != 0)
						{
							mChannels_2_4[count] = i;
							count++;
						}
						bitMask = bitMask << 1;
					}

					int enabledChannelMask = 0;
					// A failed read gives 0 from getWifiBandChannels, which yields an empty array.
					enabledChannelMask = mFusion.getWifiBandChannels(band,WifiChannelType.Enabled);
					// One slot per position; slots whose bit is not enabled stay 0 until the
					// filter below.
					returnArray = new int[mChannels_2_4.length];
					int arrayCount = 0;
					bitMask = 0x1;
					// Walks the bits one by one. For each bit in the fixed mask that is also set
					// in the enabled mask, the channel at that position is copied; an enabled mask
					// of 0x421, bits 0, 5 and 10, gives channels 1, 6 and 11.
					for(int i=0,j=0;i<mChannels_2_4.length && j< range;){
						if((mask & bitMask) != 0)
						{
							if((enabledChannelMask & bitMask) !=0){
								returnArray[arrayCount] = mChannels_2_4[i];
								arrayCount++;
							}
							bitMask = bitMask << 1;
							i++;
						}else{
							bitMask = bitMask << 1;
						}
						j++;
					}
				}else if(band == BAND.BAND_5_0_GHz)
				{ 
					// For 5 GHz, the bit positions become indexes from 1 to 24. toFiveGhzChannels() turns
					// these into real channel numbers after the zero entries are removed.
					final int range = 24;
					// All 24 bits are in the fixed mask, so positions 1 to 24 are filled in order.
					int mask = 0xFFFFFF;
					int bitMask = 0x1;
					int[] mChannels_5_0 = new int[range];
					for(int i=1;i<=range;i++)
					{
						if( (mask & bitMask) != 0)
						{
							mChannels_5_0[count] = i;
							count++; 
						}
						bitMask = bitMask << 1;
					}

					int enabledChannelMask = 0;
					enabledChannelMask = mFusion.getWifiBandChannels(band,WifiChannelType.Enabled);
					returnArray = new int[mChannels_5_0.length];
					int arrayCount = 0;
					bitMask = 0x1;
					// Same bit walk as for 2.4 GHz. Bits 0 and 8 set, for example, produce indexes
					// 1 and 9, which toFiveGhzChannels turns into 36 and 100.
					for(int i=0,j=0;i<mChannels_5_0.length && j< range;){
						if((mask & bitMask) != 0)
						{
							if((enabledChannelMask & bitMask) !=0){
								returnArray[arrayCount] = mChannels_5_0[i];
								arrayCount++;
							}
							bitMask = bitMask << 1;
							i++;
						}else{
							bitMask = bitMask << 1;
						}
						j++;
					}
				}

				//Drop the unused zero entries
				List<Integer> intList = new ArrayList<Integer>();
				// Unfilled slots hold 0, which is never a channel or an index here, so they can be
				// filtered out by value.
				for(int i =0 ;i < returnArray.length; i++) {
					if(returnArray[i] != 0)
						intList.add(returnArray[i]);
				}

				int[] enabledChannels = new int[intList.size()];
				for( int k = 0; k <intList.size(); k++){
					enabledChannels[k] = intList.get(k);
				}

				if(band == BAND.BAND_5_0_GHz) 
				{

					enabledChannels = toFiveGhzChannels(enabledChannels);
				}
				channels = enabledChannels;
			}
		}

		else
		{
			logError("getEnabledChannels(BAND): API not supported"); 
			return channels;
		}
		return channels;

	}
	private int[] getEnabledChannelsForAll() {

		int[] band_2_4 = getEnabledChannels(BAND.BAND_2_4_GHz);
		int[] band_5_0 = getEnabledChannels(BAND.BAND_5_0_GHz);

		// Joins the 2.4 GHz channels followed by the 5 GHz channels, each half keeping its own
		// ascending order.
		int[] all = new int[band_2_4.length+band_5_0.length];

		System.arraycopy(band_2_4,0,all,0,band_2_4.length);
		System.arraycopy(band_5_0,0,all,band_2_4.length,band_5_0.length);

		return all;
	}

	//Maps 5 GHz channel indexes (1-24) to channel numbers
	private int[] toFiveGhzChannels(int[] channelIndexes){

		// Rewrites the array in place and returns the same array object. Values outside 1 to 24
		// are left unchanged.
		for(int i =0; i<channelIndexes.length;i++){

			if(channelIndexes[i] == 1)
				channelIndexes[i] = 36;
			else if(channelIndexes[i] == 2)
				channelIndexes[i] = 40;
			else if(channelIndexes[i] == 3)
				channelIndexes[i] = 44;
			else if(channelIndexes[i] == 4)
				channelIndexes[i] = 48;
			else if(channelIndexes[i] == 5)
				channelIndexes[i] = 52;
			else if(channelIndexes[i] == 6)
				channelIndexes[i] = 56;
			else if(channelIndexes[i] == 7)
				channelIndexes[i] = 60;
			else if(channelIndexes[i] == 8)
				channelIndexes[i] = 64;
			else if(channelIndexes[i] == 9)
				channelIndexes[i] = 100;
			else if(channelIndexes[i] == 10)
				channelIndexes[i] = 104;
			else if(channelIndexes[i] == 11)
				channelIndexes[i] = 108;
			else if(channelIndexes[i] == 12)
				channelIndexes[i] = 112;
			else if(channelIndexes[i] == 13)
				channelIndexes[i] = 116;
			else if(channelIndexes[i] == 14)
				channelIndexes[i] = 120;
			else if(channelIndexes[i] == 15)
				channelIndexes[i] = 124;
			else if(channelIndexes[i] == 16)
				channelIndexes[i] = 128;
			else if(channelIndexes[i] == 17)
				channelIndexes[i] = 132;
			else if(channelIndexes[i] == 18)
				channelIndexes[i] = 136;
			else if(channelIndexes[i] == 19)
				channelIndexes[i] = 140;
			else if(channelIndexes[i] == 20)
				channelIndexes[i] = 149;
			else if(channelIndexes[i] == 21)
				channelIndexes[i] = 153;
			else if(channelIndexes[i] == 22)
				channelIndexes[i] = 157;
			else if(channelIndexes[i] == 23)
				channelIndexes[i] = 161;
			else if(channelIndexes[i] == 24)
				channelIndexes[i] = 165;		
		}	
		return channelIndexes;

	}


	/**
     * Retrieves the channels of a band
     * @param BAND - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
     * @param Country - Lists channels for specified country
     * 
     * @return int[] - channels of the band; null if not available
	 * 
     */
	public synchronized int[] getChannelList(BAND band,String mCountry) 
	{
		Method fmMethod = null;
		int[] channel = null;

		if(band == null)
			return channel;

		try {
			// API 9 and 10 use getChannelList and API 16+ uses getBandChannels, both taking the
			// band and a country string. The country may be null, as getChannelsFromMask passes
			// it.
			if(version == 9 || version == 10)
			{
				if(band == BAND.BAND_AUTO)
				{
					logError("Invalid option");
					return channel;
				}

				fmMethod = mFusionManagerClass.getMethod("getChannelList", mBandClass,String.class);

			}
			else if (version >=16)
			{
				String regionCode = SystemProperties.get("region code", "00000000");
				// When the region code contains C007, only 2.4 GHz is answered; AUTO joins both
				// bands through getChannelListForAll.
				if ( regionCode.contains("C007")&&(band != BAND.BAND_2_4_GHz))
					return channel;
				else if (band == BAND.BAND_AUTO)
					return getChannelListForAll(mCountry); 
				else
					fmMethod = mFusionManagerClass.getMethod("getBandChannels", mBandClass,String.class);
			}
			else
			{
				// At other levels fmMethod stays null, so the invoke below throws a caught
				// NullPointerException and null is returned.
				logError("getChannelList(BAND,String): Operation not supported"); 
			}
		}   catch (SecurityException e) {
			logError(e);
			return channel;
		} catch (NoSuchMethodException e) {
			logError(e);
			return channel;
		}catch(NullPointerException e)
		{
			logError(e);
			return channel;
		}
		catch (Exception e1) {
			logError(e1); 
			return channel;
		}

		try {
			channel = (int[]) fmMethod.invoke(mFusionManager,toBandClass(band),mCountry);
		} catch (IllegalArgumentException e) {
			logError(e);
		} catch (IllegalAccessException e) {
			logError(e);
		} catch (InvocationTargetException e) {
			logError(e);
		}catch(NullPointerException e)
		{
			logError(e);
		}
		catch (Exception e) {
			logError(e);
		} 

		return channel;
	}

	private int[] getChannelListForAll(String mCountry) 
	{

		int[] band_2_4 = getChannelList(BAND.BAND_2_4_GHz,mCountry);
		int[] band_5_0 = getChannelList(BAND.BAND_5_0_GHz,mCountry);

		// Joins the 2.4 GHz list followed by the 5 GHz list for the same country into one array.
		int[] all = new int[band_2_4.length+band_5_0.length];

		System.arraycopy(band_2_4,0,all,0,band_2_4.length);
		System.arraycopy(band_5_0,0,all,band_2_4.length,band_5_0.length);

		return all;
	}


	/**
	 * Retrieves DFS (Dynamic frequency selection) channels for the country passed.
	 * @param BAND - BAND_2_4_GHz, BAND_5_0_GHz, BAND_AUTO
	 * @return the DFS channels, or null for error 
	 */

	public  synchronized int[] getDFSChannels(BAND band, String countryCode) 
	{
		Method fmMethod = null;
		int[] channels = null;

		// Only API 9 and 10 support DFS channel lookup; every other level logs and returns null.
		if( version ==9 || version ==10)
		{
			if(band == BAND.BAND_AUTO || band == null)
			{
				logError("Invalid option");
				return channels;
			}
			try {
				fmMethod = mFusionManagerClass.getMethod("getDFSChannels", mBandClass, String.class);

			} catch (SecurityException e) {
				logError(e);
				return channels;
			} catch (NoSuchMethodException e) {
				logError(e);
				return channels;
			}
			catch (Exception e) {
				logError(e); 
				return channels;
			}

			try {

				channels = (int[]) fmMethod.invoke(mFusionManager, toBandClass(band),countryCode);

			} catch (IllegalArgumentException e) {
				logError(e);
			} catch (IllegalAccessException e) {
				logError(e);
			} catch (InvocationTargetException e) {
				logError(e);
			}
			catch (Exception e) {
				logError(e);
			} 
		}

		else
		{
			logError("getDFSChannels(BAND, String): API not supported");

		}
		return channels;
	}


	/**
	 * Save Fusion related advanced logging info into a file
	 *  
	 * @param filename file where logging is to be saved
	 * @return true if success, false if unsuccessful. In case
	 * of unsupported platforms, always false returned
	 */
	public synchronized boolean saveLogToFile(String filename)
	{

		Method fmMethod = null;
		Boolean bRet = false;
		// Only API 9 and 10 have this call, and the file name is passed to the loaded
		// saveLogToFile as is.
		if( version ==9 || version ==10)
		{
			try {

				fmMethod = mFusionManagerClass.getMethod("saveLogToFile",new Class[]{String.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, filename);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else 
			logError("saveLogToFile(String): API not supported");

		return bRet;
	}


	/**
     * Helper Method to get Channel Information
     * 
     * @param BAND         - 2_4_Ghz, 5_0_Ghz, AUTO
     * @param ChannelType  - ALL, Enabled
     * 
     * @return int - returns selected channel mask
     * 
     */

	private synchronized int getWifiBandChannels(BAND band,WifiChannelType chtype){

		Integer channelStatus = null;
		Method fmMethod = null;
		try {

			// Reads a band's channel mask of the given type. Failures are printed rather than sent
			// through logError, and a missing method leaves fmMethod null, so the invoke fails as
			// well. Any failure returns 0, an empty mask.
			fmMethod = mFusionManagerClass.getMethod("getWifiBandChannels",mBandClass,mChannelTypeClass); 
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		}catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Both enum arguments go through the ordinal mappings; below API 16 the channel type
			// argument is null.
			channelStatus = (Integer) fmMethod.invoke(mFusionManager, toBandClass(band),toChannelTypeClass(chtype));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelStatus == null ? 0 : channelStatus;
	}


	/**
	 * Save Fusion version info into a file
	 *  
	 * @param filename file where version info to be saved
	 * @return true if success, false if unsuccessful. In case
	 * of unsupported platforms, always false returned
	 */

	public synchronized boolean saveVersionToFile(String filename)
	{

		Method fmMethod = null;
		Boolean bRet = false;
		// Same shape as saveLogToFile: API 9 and 10 only, with the file name passed through
		// unchanged.
		if( version ==9 || version ==10)
		{
			try {

				fmMethod = mFusionManagerClass.getMethod("saveVersionToFile",new Class[]{String.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, filename);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else 
			logError("saveVersionToFile(String): API not supported");

		return bRet;
	}



	/**
	 * Serves the UserType option. API 16+ calls the loaded setUserType(int) with the parsed value.
	 * API 9 and 10 return false first, so the final else is reached only at the remaining
	 * unsupported levels.
	 */
	private synchronized boolean setUserType(int userType)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setUserType(int): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setUserType",new Class[]{int.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}
			catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, userType);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setUserType(int): API not supported"); 

		return bRet;
	}

	/**
	 * Read side of UserType. -1 means unsupported or failed, so a real -1 from the loaded API
	 * looks the same.
	 */
	private synchronized int getUserType()
	{
		int userType = -1;
		if( version == 9 || version ==10)
		{
			logError("getUserType(): API not supported");
			return userType;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getUserType",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return userType;
			} catch (NoSuchMethodException e) {
				logError(e);
				return userType;
			}
			catch(NullPointerException e)
			{
				logError(e);
				return userType;
			}
			catch (Exception e) {
				logError(e); 
				return userType;
			}

			try {

				userType = (Integer)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return userType;
			} catch (IllegalAccessException e) {
				logError(e);
				return userType;
			} catch (InvocationTargetException e) {
				logError(e);
				return userType;
			}catch(NullPointerException e)
			{
				logError(e);
				return userType;
			}
			catch (Exception e) {
				logError(e);
				return userType;
			}
		}
		else
			logError("getUserType(): API not supported");

		return userType;
	}


	//status to enable or disable
	private synchronized boolean setFusionAdvancedLogging(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setFusionAdvancedLogging(boolean): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setFusionAdvancedLogging",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setFusionAdvancedLogging(boolean): API not supported"); 

		return bRet;
	}


	/**
	 * The loaded getter is getFusionAdvancedLogging. False covers both logging off and a failed
	 * read.
	 */
	private synchronized boolean isAdvancedLoggingEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isAdvancedLoggingEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getFusionAdvancedLogging",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isAdvancedLoggingEnabled(): API not supported"); 

		return bRet;

	}



	//status to enable or disable

	private synchronized boolean setProfileRoamingEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setProfileRoamingEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setProfileRoamingEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setProfileRoamingEnabled(boolean): API not supported");

		return bRet;
	}


	/**
	 * Reads isProfileRoamingEnabled on API 16+; every failure and every other level read as false.
	 */
	private synchronized boolean isProfileRoamingEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isProfileRoamingEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{

			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isProfileRoamingEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isProfileRoamingEnabled(): API not supported");

		return bRet;
	}



	//status to enable or disable

	private synchronized boolean setPreauthEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setPreauthEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setPreauthEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setPreauthEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Reads isPreauthEnabled. The API 9 and 10 check comes first, so its log line differs from the
	 * one for other unsupported levels.
	 */
	private synchronized boolean isPreauthEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isPreauthEnabled(): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try 
			{
				fmMethod = mFusionManagerClass.getMethod("isPreauthEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isPreauthEnabled(): API not supported"); 

		return bRet;
	}


	//status to enable or disable
	private synchronized boolean setAutotimeEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setAutotimeEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setAutotimeEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setAutotimeEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Read side of AutoTimeConfig through isAutotimeEnabled, reported as text by
	 * getAdvancedOption.
	 */
	private synchronized boolean isAutotimeEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isAutotimeEnabled(): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isAutotimeEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isAutotimeEnabled(): API not supported"); 

		return bRet;
	}



	//status to enable or disable
	private synchronized boolean setHFSREnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setHFSREnabled(boolean): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setHFSREnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setHFSREnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Reads isHFSREnabled. A thrown exception in the loaded code arrives as
	 * InvocationTargetException and reads as false.
	 */
	private synchronized boolean isHFSREnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isHFSREnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isHFSREnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isHFSREnabled(): API not supported"); 

		return bRet;
	}



	//status to enable or disable
	private synchronized boolean setCCKMEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version == 10)
		{
			logError("setCCKMEnabled(boolean): API not supported");
			return bRet;
		}

		else if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setCCKMEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setCCKMEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Reads isCCKMEnabled on API 16+, with false as the default in every failing case.
	 */
	private synchronized boolean isCCKMEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isCCKMEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isCCKMEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isCCKMEnabled(): API not supported"); 

		return bRet;
	}




	//status to enable or disable
	private synchronized boolean setFTEnabled(boolean status)
	{
		boolean bRet = false; 

		if( version == 9 || version == 10)
		{
			logError("setFTEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setFTEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}

		}
		else
			logError("setFTEnabled(boolean): API not supported");

		return bRet;
	}




	/**
	 * Read side of FT through isFTEnabled.
	 */
	private synchronized boolean isFTEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isFTEnabled(): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isFTEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isFTEnabled(): API not supported"); 

		return bRet;
	}



	//status to enable or disable

	private synchronized boolean setFTRICEnabled(boolean status)
	{
		boolean bRet = false; 
		if( version == 9 || version == 10)
		{
			logError("setFTRICEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setFTRICEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}

		}
		else
			logError("setFTRICEnabled(boolean): API not supported");

		return bRet;
	}




	/**
	 * Read side of FTRIC through isFTRICEnabled.
	 */
	private synchronized boolean isFTRICEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isFTRICEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isFTRICEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isFTRICEnabled(): API not supported"); 

		return bRet;
	}



	//status to enable or disable
	private synchronized boolean setOKCEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setOKCEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setOKCEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}

		}
		else
			logError("setOKCEnabled(boolean): API not supported");

		return bRet;
	}


	/**
	 * Reads isOKCEnabled; the Boolean result is unboxed directly into bRet.
	 */
	private synchronized boolean isOKCEnabled()
	{
		boolean bRet = false;

		if( version == 9 || version ==10)
		{
			logError("isOKCEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isOKCEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isOKCEnabled(): API not supported"); 

		return bRet;
	}




	//status to enable or disable
	private synchronized boolean setPMKIDEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setPMKIDEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setPMKIDEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setPMKIDEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Read side of PMKID through isPMKIDEnabled.
	 */
	private synchronized boolean isPMKIDEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("isPMKIDEnabled(): API not supported");
			return bRet;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isPMKIDEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isPMKIDEnabled(): API not supported"); 

		return bRet;
	}



	//status to enable or disable
	private synchronized boolean setFIPSEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setFIPSEnabled(boolean): API not supported");
			return bRet;
		}


		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setFIPSEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setFIPSEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Read side of FIPS through isFIPSEnabled, with false for failure.
	 */
	private synchronized boolean isFIPSEnabled()
	{
		boolean bRet = false;

		if( version == 9 || version ==10)
		{
			logError("isFIPSEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isFIPSEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("isFIPSEnabled(): API not supported"); 

		return bRet;

	}




	/**
	 * Serves PowerSave. The integer is passed through without a range check, so the loaded
	 * setPowerSaveMode decides which values are valid.
	 */
	private synchronized boolean setPowerSaveMode(int status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setPowerSaveMode(int): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setPowerSaveMode",new Class[]{int.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setPowerSaveMode(int): API not supported");

		return bRet;
	}



	/**
	 * Read side of PowerSave. The loaded getPowerSaveMode result is unboxed, and -1 is returned on
	 * failure or an unsupported level.
	 */
	private synchronized int getPowerSaveMode()
	{
		int result = -1;
		if( version == 9 || version ==10)
		{
			logError("getPowerSaveMode(): API not supported");
			return result;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getPowerSaveMode",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getPowerSaveMode(): API not supported"); 

		return result;
	}




	/**
	 * Serves 802.11k. The value is written to the error log before the loaded set80211kEnabled is
	 * called.
	 */
	private synchronized boolean set80211kEnabled(boolean status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("set80211kEnabled(boolean): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			logError("11k  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("set80211kEnabled",new Class[]{boolean.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("set80211kEnabled(boolean): API not supported");

		return bRet;
	}



	/**
	 * Read side of 802.11k through is80211kEnabled.
	 */
	private synchronized boolean is80211kEnabled()
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("is80211kEnabled(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("is80211kEnabled",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("is80211kEnabled(): API not supported"); 

		return bRet;

	}



	/**
	 * Serves BandPreference with an unchecked integer passed to the loaded setBandPreference. It
	 * is separate from the frequency band switches that setBand makes.
	 */
	private synchronized boolean setBandPreference(int status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setBandPreference(int): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			logError("BPreference :   Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setBandPreference",new Class[]{int.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setBandPreference(int): API not supported");

		return bRet;
	}



	/**
	 * Read side of BandPreference; -1 when it could not be read.
	 */
	private synchronized int getBandPreference()
	{
		int result = -1;
		if( version == 9 || version ==10)
		{
			logError("getBandPreference(): API not supported");
			return result;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getBandPreference",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getBandPreference(): API not supported"); 

		return result;

	}




	/**
	 * Serves WLANPowerSave through the loaded setPowerSaveType(int); the value is logged first.
	 */
	private synchronized boolean setPowerSaveType(int status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10)
		{
			logError("setPowerSaveType(int): API not supported");
			return bRet;
		} 

		if( version >= 16)
		{
			logError("WLANPS :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setPowerSaveType",new Class[]{int.class});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setPowerSaveType(int): API not supported");

		return bRet;
	}



	/**
	 * Read side of WLANPowerSave through getPowerSaveType, with -1 on failure.
	 */
	private synchronized int getPowerSaveType()
	{
		int result = -1;
		if( version == 9 || version ==10)
		{
			logError("getPowerSaveType(): API not supported");
			return result;
		}
		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getPowerSaveType",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getPowerSaveType(): API not supported"); 

		return result;

	}


	/**
	 * Serves 802.11w with an unchecked integer passed to set80211wState.
	 */
	private synchronized boolean set80211wState(int status)
	{
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("set80211wState(int): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("set80211wState :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("set80211wState",new Class[]{int.class});

			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("set80211wState(int): API not supported");

		return bRet;
	}


	/**
	 * Serves WanCountry. The loaded method is named enableWanCountry, and setAdvancedOption maps 1
	 * to true and 0 to false.
	 */
	private synchronized boolean setWanCountry(boolean status) {
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("setWanCountry(int): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("setWanCountry :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("enableWanCountry",new Class[]{boolean.class});

			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setWanCountry(boolean): API not supported");
		return bRet;
	}


	/**
	 * Serves FTOverTheDS, which is mapped from 1 or 0 to a boolean by setAdvancedOption.
	 */
	private synchronized boolean setFTOverTheDS(boolean status) {
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("setFTOverTheDS(boolean): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("setFTOverTheDS :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setFTOverTheDS",new Class[]{boolean.class});

			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setFTOverTheDS(boolean): API not supported");
		return bRet;
	}

	/**
	 * Reads the loaded isFTOverTheDS and casts its result to Integer. A result of another type
	 * fails the cast, which the generic handler turns into -1.
	 */
	private synchronized int getFTOverTheDS() {
		int result = -1;
		if( version == 9 || version == 10 ){
			logError("getFTOverTheDS(): API not supported");
			return result;
		}
		if( version >= 16){
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isFTOverTheDS",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);
			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getFTOverTheDS(): API not supported"); 
		return result;
	}

	/**
	 * Serves AggregatedFT through the loaded setAggregatedFT(boolean).
	 */
	private synchronized boolean setAggregatedFT(boolean status) {
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("setAggregatedFT(boolean): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("setAggregatedFT :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setAggregatedFT",new Class[]{boolean.class});
			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setAggregatedFT(boolean): API not supported");
		return bRet;
	}

	/**
	 * Reads isAggregatedFT with the same Integer cast and -1 default as getFTOverTheDS.
	 */
	private synchronized int getAggregatedFT() {
		int result = -1;
		if( version == 9 || version ==10){
			logError("getAggregatedFT(): API not supported");
			return result;
		}

		if( version >= 16){
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isAggregatedFT",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);
			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getAggregatedFT(): API not supported"); 
		return result;

	}

	/**
	 * Serves ScanAssist through setScanAssist(boolean).
	 */
	private synchronized boolean setScanAssist(boolean status) {
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("setScanAssist(boolean): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("setScanAssist :  Option Value : "+status);
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("setScanAssist",new Class[]{boolean.class});

			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setScanAssist(boolean): API not supported");
		return bRet;
	}

	/**
	 * Reads isScanAssist as an Integer, with -1 when unsupported or failed.
	 */
	private synchronized int getScanAssist() {
		int result = -1;
		if( version == 9 || version ==10){
			logError("getScanAssist(): API not supported");
			return result;
		}

		if( version >= 16){
			Method fmMethod = null;
			try {
				fmMethod = mFusionManagerClass.getMethod("isScanAssist",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);
			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getScanAssist(): API not supported"); 
		return result;

	}


	/**
	 * Serves CHD through setCHD(boolean), logging the value first.
	 */
	private synchronized boolean setCHD(boolean status) {
		boolean bRet = false;
		if( version == 9 || version ==10){
			logError("setCHD(boolean): API not supported");
			return bRet;
		}

		if( version >= 16){
			logError("setCHD :  Option Value : "+status);
			Method fmMethod = null;
			try {
				fmMethod = mFusionManagerClass.getMethod("setCHD",new Class[]{boolean.class});
			} catch (SecurityException e) {
				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {
				bRet = (Boolean)fmMethod.invoke(mFusionManager, status);
			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("setCHD(boolean): API not supported");
		return bRet;
	}

	/**
	 * Reads isCHD as an Integer for getAdvancedOption.
	 */
	private synchronized int getCHD() {
		int result = -1;
		if( version == 9 || version ==10){
			logError("getCHD(): API not supported");
			return result;
		}

		if( version >= 16){
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("isCHD",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {
				result = (Integer)fmMethod.invoke(mFusionManager);
			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("getCHD(): API not supported"); 
		return result;
	}

	/**
	 * Returns the WAN country status reported by the Fusion API,
	 * or -1 if it could not be retrieved or parsed.
	 */
	private synchronized int getWANCountryStatus()
	{
		int cStatus = -1;
		// Backs the WANCOUNTRY option of getAdvancedOption; API 9 and 10 return -1 at once.
		if( version == 9 || version ==10){
			logError("getWANCountryStatus(): API not supported");
			return cStatus;
		}
		if( version >= 16){
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("getWANCountryStatus",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return cStatus;
			} catch (NoSuchMethodException e) {
				logError(e);
				return cStatus;
			}catch(NullPointerException e)
			{
				logError(e);
				return cStatus;
			}
			catch (Exception e) {
				logError(e); 
				return cStatus;
			}
			String value = null;
			try {
				value = (String)fmMethod.invoke(mFusionManager);		
			} catch (IllegalArgumentException e) {
				logError(e);
				return cStatus;
			} catch (IllegalAccessException e) {
				logError(e);
				return cStatus;
			} catch (InvocationTargetException e) {
				logError(e);
				return cStatus;
			}catch(NullPointerException e)
			{
				logError(e);
				return cStatus;
			}
			catch (Exception e) {
				logError(e);
				return cStatus;
			}
			// The loaded getter returns text. A null or non-numeric value fails the parse and
			// leaves -1.
			try{
				cStatus = Integer.parseInt(value);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			logError("getWANCountryStatus: API not supported"); 
		return cStatus;

	}



	/**
	 * Read side of 802.11w through the loaded get80211wState.
	 */
	private synchronized int get80211wState() {
		int result = -1;

		if( version == 9 || version ==10){
			logError("get80211wState(): API not supported");
			return result;
		}

		if( version >= 16){
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("get80211wState",new Class[]{});
			} catch (SecurityException e) {
				logError(e);
				return result;
			} catch (NoSuchMethodException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e); 
				return result;
			}

			try {

				result = (Integer)fmMethod.invoke(mFusionManager);
			} catch (IllegalArgumentException e) {
				logError(e);
				return result;
			} catch (IllegalAccessException e) {
				logError(e);
				return result;
			} catch (InvocationTargetException e) {
				logError(e);
				return result;
			}catch(NullPointerException e)
			{
				logError(e);
				return result;
			}
			catch (Exception e) {
				logError(e);
				return result;
			}
		}
		else
			logError("get80211wState(): API not supported"); 
		return result;

	}

	/**
	 * Reached through setAdvancedOption only when WLANFactoryReset is given exactly 1. On API 16+
	 * it calls the loaded wifiFactoryReset and returns its result.
	 */
	private synchronized boolean wifiFactoryReset()
	{
		boolean bRet = false;

		if( version == 9 || version ==10)
		{
			logError("wifiFactoryReset(): API not supported");
			return bRet;
		}

		if( version >= 16)
		{
			Method fmMethod = null;
			try {

				fmMethod = mFusionManagerClass.getMethod("wifiFactoryReset",new Class[]{});

			} catch (SecurityException e) {

				logError(e);
				return bRet;
			} catch (NoSuchMethodException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e); 
				return bRet;
			}

			try {

				bRet = (Boolean)fmMethod.invoke(mFusionManager);

			} catch (IllegalArgumentException e) {
				logError(e);
				return bRet;
			} catch (IllegalAccessException e) {
				logError(e);
				return bRet;
			} catch (InvocationTargetException e) {
				logError(e);
				return bRet;
			}catch(NullPointerException e)
			{
				logError(e);
				return bRet;
			}
			catch (Exception e) {
				logError(e);
				return bRet;
			}
		}
		else
			logError("wifiFactoryReset(): API not supported"); 

		return bRet;

	}


	/**
     * This method sets advanced options; The available options are as follows:
     * (The option name is followed by the value to set).
     * 
     * 1. UserType - integer
     * 2. ProfileRoaming - true/false
     * 3. Preauthentication - true /false
     * 4. AutoTimeConfig - true/false
     * 5. HFSR - true /false
     * 6. CCKM - true/false
     * 7. FT - true/false
     * 8. FTRIC - true/false
     * 9. OKC - true/false
     * 10. PMKID - true/false
     * 11. FIPS - true/false
     * 12. PowerSave - integer
     * 13. AdvancedLogging - true/false
     * 14. 802.11k - true/false
     * 15. BandPreference - integer
     * 16. WLANPowerSave - integer
     * 17. WLANFactoryReset - 1 performs a Wi-Fi factory reset
     * 18. 802.11w - integer
     * 19. WanCountry - 1/0
     * 20. FTOverTheDS - 1/0
     * 21. AggregatedFT - 1/0
     * 22. ScanAssist - 1/0
     * 23. CHD - 1/0
     *
     * @param String -option name(refer above)
     * @param String- value  of option
     *  
     * @return true for set value success, false for failure
     */
	public synchronized boolean setAdvancedOption(String optName, String optVal)
	{
		// Any path that does not return inside a branch, such as an unknown name or a boolean
		// option given a value other than exactly true or false, ends at the final log line and
		// returns false.
		boolean bRet = false;

		if(optName!= null)
		{
			// Option names are compared exactly, with case.
			if(optName.equals("UserType"))
			{
				if(optVal == null)
					return bRet;
				else
				{
					try 
					{
						// Integer options are parsed with Integer.parseInt; text such as 2a is
						// logged as invalid and gives false.
						return setUserType(Integer.parseInt(optVal));
					}catch (NumberFormatException e) {
						logError("Invalid value");
						return bRet;
					}

				}
			}


			else if(optName.equals("ProfileRoaming"))
			{
				if(optVal == null)
					return bRet;

				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setProfileRoamingEnabled(Boolean.parseBoolean(optVal));
				}

			}
			else if(optName.equals("Preauthentication"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setPreauthEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("AutoTimeConfig"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setAutotimeEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("HFSR"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setHFSREnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("CCKM"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setCCKMEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("FT"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setFTEnabled(Boolean.parseBoolean(optVal));
				}
			}

			else if(optName.equals("FTRIC"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setFTRICEnabled(Boolean.parseBoolean(optVal));
				}
			}

			else if(optName.equals("OKC"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setOKCEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("PMKID"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setPMKIDEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("FIPS"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setFIPSEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("PowerSave"))
			{
				if(optVal == null)
					return bRet;
				else 
				{
					try
					{
						return setPowerSaveMode(Integer.parseInt(optVal));
					}catch (NumberFormatException e) {
						logError("Invalid value");
						return bRet;
					}
				}
			}
			else if(optName.equals("AdvancedLogging"))
			{
				if(optVal == null)
					return bRet;
				else if(optVal.equals("true") || optVal.equals("false"))
				{
					return setFusionAdvancedLogging(Boolean.parseBoolean(optVal));
				}
			} 

			else if(optName.equals("802.11k"))
			{  
				if(optVal == null)
					return bRet;
				else
				{
					logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
					if(optVal.equals("true") || optVal.equals("false"))
						return set80211kEnabled(Boolean.parseBoolean(optVal));
				}
			}
			else if(optName.equals("BandPreference"))
			{
				if(optVal == null)
					return bRet;
				else
				{ 
					logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
					try
					{
						return setBandPreference(Integer.parseInt(optVal));
					}catch (NumberFormatException e) {
						logError("Invalid value");
						return bRet;
					}
				}

			}
			else if(optName.equals("WLANPowerSave"))
			{      
				// This branch has no null check, and neither do the 802.11w, WanCountry,
				// FTOverTheDS, AggregatedFT, ScanAssist and CHD branches. Integer.parseInt(null)
				// throws NumberFormatException, so a null value is caught and gives false.
				logError("Option Name : "+ optName+"  "+"Option Value : "+ optVal);
				try
				{
					return setPowerSaveType(Integer.parseInt(optVal));
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet;  
				}

			}
			else if(optName.equals("WLANFactoryReset"))
			{ 	
				// Only the exact value 1 triggers the reset; anything else, including null,
				// returns false at once.
				if(optVal == null || !(optVal.equals("1")))
					return bRet;
				else
				{ 
					logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
					try
					{
						return wifiFactoryReset();
					}catch (Exception e) {
						logError("Invalid value");
						e.printStackTrace();
						return bRet;
					}  
				} 
			}
			else if(optName.equals("802.11w"))
			{
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					return set80211wState(Integer.parseInt(optVal));
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}
			}
			else if(optName.equals("WanCountry"))
			{
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					// 1 enables and 0 disables; any other number falls through to the false return
					// at the end. The FTOverTheDS, AggregatedFT, ScanAssist and CHD branches
					// follow the same rule.
					if(Integer.parseInt(optVal) == 1)
						return setWanCountry(true);
					else if(Integer.parseInt(optVal) == 0)
						return setWanCountry(false);
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}
			}
			else if(optName.equals("FTOverTheDS"))
			{ 
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					if(Integer.parseInt(optVal) == 1)
						return setFTOverTheDS(true);
					else if(Integer.parseInt(optVal) == 0)
						return setFTOverTheDS(false);
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}

			}
			else if(optName.equals("AggregatedFT"))
			{
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					if(Integer.parseInt(optVal) == 1)
						return setAggregatedFT(true);
					else if(Integer.parseInt(optVal) == 0)
						return setAggregatedFT(false);
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}
			}
			else if(optName.equals("ScanAssist"))
			{
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					if(Integer.parseInt(optVal) == 1)
						return setScanAssist(true);
					else if(Integer.parseInt(optVal) == 0)
						return setScanAssist(false);
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}
			}
			else if(optName.equals("CHD"))
			{
				logError("Option Name : "+ optName+"  "+"Option Value : "+optVal);
				try
				{
					if(Integer.parseInt(optVal) == 1)
						return setCHD(true);
					else if(Integer.parseInt(optVal) == 0)
						return setCHD(false);
				}catch (NumberFormatException e) {
					logError("Invalid value");
					return bRet; 
				}
			}
			else
			{
				// An unknown name is logged here and then also reaches the final not-supported
				// log.
				logError("Option/Value not supported");
			}
		}
		logError("setAdvancedOption(String,String) API not supported");
		return bRet;

	}

	/**
     * This method retrieves advanced options; The available options are as follows:
     * 
     * 1. UserType - integer
     * 2. ProfileRoaming - true/false
     * 3. Preauthentication - true /false
     * 4. AutoTimeConfig - true/false
     * 5. HFSR - true /false
     * 6. CCKM - true/false
     * 7. FT - true/false
     * 8. FTRIC - true/false
     * 9. OKC - true/false
     * 10. PMKID - true/false
     * 11. FIPS - true/false
     * 12. PowerSave - integer
     * 13. AdvancedLogging - true/false
     * 14. 802.11k - true/false
     * 15. BandPreference - integer
     * 16. WLANPowerSave - integer
     * 17. 802.11w - integer
     * 18. FTOverTheDS - integer
     * 19. AggregatedFT - integer
     * 20. ScanAssist - integer
     * 21. CHD - integer
     * 22. WANCOUNTRY - integer
     *
     * @param String -option name(refer above)
     *  
     * @return String containing value; null for unknown options.
     */
	public synchronized String getAdvancedOption(String optName)
	{
		// Values come back as text: boolean options as true or false, integer options in decimal.
		// Failures show as false or -1.
		String value = null;
		if(optName!= null)
		{
			// Names match setAdvancedOption except the WAN country key, which is WANCOUNTRY here
			// and WanCountry there. WLANFactoryReset has no read side.
			if(optName.equals("UserType"))
			{

				value =Integer.valueOf(getUserType()).toString();
			}
			else if(optName.equals("ProfileRoaming"))
			{
				value = Boolean.valueOf(isProfileRoamingEnabled()).toString();

			}
			else if(optName.equals("Preauthentication"))
			{
				value = Boolean.valueOf(isPreauthEnabled()).toString();
			}
			else if(optName.equals("AutoTimeConfig"))
			{
				value = Boolean.valueOf(isAutotimeEnabled()).toString();
			}
			else if(optName.equals("HFSR"))
			{
				value = Boolean.valueOf(isHFSREnabled()).toString();
			}
			else if(optName.equals("CCKM"))
			{
				value = Boolean.valueOf(isCCKMEnabled()).toString();
			}
			else if(optName.equals("FT"))
			{
				value = Boolean.valueOf(isFTEnabled()).toString();
			}

			else if(optName.equals("FTRIC"))
			{
				value = Boolean.valueOf(isFTRICEnabled()).toString();
			}

			else if(optName.equals("OKC"))
			{
				value = Boolean.valueOf(isOKCEnabled()).toString();
			}
			else if(optName.equals("PMKID"))
			{
				value = Boolean.valueOf(isPMKIDEnabled()).toString();
			}
			else if(optName.equals("FIPS"))
			{
				value = Boolean.valueOf(isFIPSEnabled()).toString();
			}
			else if(optName.equals("PowerSave"))
			{
				value = Integer.valueOf(getPowerSaveMode()).toString();
			}
			else if(optName.equals("AdvancedLogging"))
			{
				value = Boolean.valueOf(isAdvancedLoggingEnabled()).toString();
			}
			else if(optName.equals("802.11k"))
			{
				value = Boolean.valueOf(is80211kEnabled()).toString();

			}
			else if(optName.equals("BandPreference"))
			{
				value = Integer.valueOf(getBandPreference()).toString();

			}
			else if(optName.equals("WLANPowerSave"))
			{
				value = Integer.valueOf(getPowerSaveType()).toString();

			}
			else if(optName.equals("802.11w"))
			{
				value = Integer.valueOf(get80211wState()).toString();
			}
			else if(optName.equals("FTOverTheDS"))
			{
				value = Integer.valueOf(getFTOverTheDS()).toString();
			}
			else if(optName.equals("AggregatedFT"))
			{
				value = Integer.valueOf(getAggregatedFT()).toString();
			}
			else if(optName.equals("ScanAssist"))
			{
				value = Integer.valueOf(getScanAssist()).toString();
			}
			else if(optName.equals("CHD"))
			{
				value = Integer.valueOf(getCHD()).toString();
			}
			else if(optName.equals("WANCOUNTRY"))
			{
				value = Integer.valueOf(getWANCountryStatus()).toString();
			}
			else
			{
				// An unknown name leaves value null, and null is what the caller receives.
				logError("Invalid option");
			} 
		}
		else
			logError("getAdvancedOption() API not supported");

		return value;

	}

	/**
	 * Placeholder for retrieving the password of a Wi-Fi network profile.
	 * @param ssid    SSID of the profile 
	 * @return  Always a dummy string
	 */
	public String getProfilePassword(String ssid) 
	{
		// Returns the fixed text *** for any SSID, without reflection or a level check.
		return "***";
	}

	/**
	 * Retrieves the password of a Wi-Fi network profile.
	 * @param ssid    SSID of the profile 
	 * @param context context passed to the Fusion API
	 * @param file    key passed to the Fusion API
	 * @return  Profile password if available; null otherwise
	 */
	public String getProfilePassword(String ssid,Context context,String file) 
	{

		// On API 16+ the three arguments are passed unchanged to the loaded
		// getProfilePassword(String, Context, String). Every failure, and API 9 and 10, give null.
		Method fmMethod = null;
		String password = null;

		if( version == 9 || version ==10)
		{
			logError("getProfilePassword(String): API not supported");
			return password;
		}
		if( version >= 16)
		{
			try {

				fmMethod = mFusionManagerClass.getMethod("getProfilePassword", new Class[]{String.class, Context.class, String.class});

			} catch (SecurityException e) {

				logError(e);
				return password;
			} catch (NoSuchMethodException e) {
				logError(e);
				return password;
			}catch(NullPointerException e)
			{
				logError(e);
				return password;
			}
			catch (Exception e) {
				logError(e); 
				return password;
			}

			try {
				password = (String) fmMethod.invoke(mFusionManager,ssid,context,file);

			} catch (IllegalArgumentException e) {
				logError(e);
			} catch (IllegalAccessException e) {
				logError(e);
			} catch (InvocationTargetException e) {
				logError(e);
			}catch(NullPointerException e)
			{
				logError(e);
			}
			catch (Exception e) {
				logError(e);
			} 
		}
		else
			logError("getProfilePassword(String, Context, String): API not supported");

		return password;
	}

	/**
	 * Placeholder for retrieving the pre-shared key of a Wi-Fi network profile.
	 * @param ssid    SSID of the profile 
	 * @return  Always a dummy string
	 */
	public String getPreSharedKey(String ssid) 
	{
		// Like the one-argument getProfilePassword, this returns the fixed text for any SSID.
		return "***";
	}

	/**
	 * Retrieves the WPA/WPA2 pre-shared key of a Wi-Fi network profile.
	 * @param ssid    SSID of the profile 
	 * @param context context passed to the Fusion API
	 * @param file    key passed to the Fusion API
	 * @return  Pre-shared key if available; null otherwise
	 */
	public String getPreSharedKey(String ssid,Context context,String file) 
	{
		// Mirrors getProfilePassword with the loaded getPreSharedKey. At levels other than 9, 10
		// and 16 or more the message goes to Log.d under its own tag rather than through logError.
		Method fmMethod = null;
		String key = null;

		if( version == 9 || version ==10)
		{
			logError("getPreSharedKey(String): API not supported");
			return key;
		}

		if( version >= 16)
		{
			try {

				fmMethod = mFusionManagerClass.getMethod("getPreSharedKey", new Class[]{String.class, Context.class, String.class});

			} catch (SecurityException e) {

				logError(e);
				return key;
			} catch (NoSuchMethodException e) {
				logError(e);
				return key;
			}catch(NullPointerException e)
			{
				logError(e);
				return key;
			}
			catch (Exception e) {
				logError(e); 
				return key;
			}

			try {
				key = (String) fmMethod.invoke(mFusionManager,ssid,context,file);

			} catch (IllegalArgumentException e) {
				logError(e);
			} catch (IllegalAccessException e) {
				logError(e);
			} catch (InvocationTargetException e) {
				logError(e);
			}catch(NullPointerException e)
			{
				logError(e);
			}
			catch (Exception e) {
				logError(e);
			} 
		}
		else
			Log.d("PasswordCheck", "getPreSharedKey(String): API not supported");

		return key;
	}



	/**
	 * Placeholder for retrieving the WEP keys of a Wi-Fi network profile.
	 * 
	 * @param ssid    SSID of the profile 
	 * @return array of 4 entries; array[0] holds a dummy string, the rest are null
	 */

	public String[] getWepKeys(String ssid) 
	{

		// Always four slots; only the first holds the fixed text and the other three are null.
		String[] key = new String[4];
		key[0] = "***";
		key[3] = null;
		key[1] = null;
		key[2] = null;
		return key;
	}

	/**
	 * Retrieves the WEP keys of a Wi-Fi network profile.
	 * @param ssid    SSID of the profile 
	 * @param context context passed to the Fusion API
	 * @param file    key passed to the Fusion API
	 * @return  keys if available; null otherwise
	 */
	public String[] getWepKeys(String ssid,Context context,String file) 
	{
		// The array from the loaded getWepKeys is returned as is, so its length is whatever that
		// code produces. Failures and API 9 and 10 give null.
		String[] key = null;
		Method fmMethod = null;

		if( version == 9 || version ==10)
		{
			logError("getWepKeys(String): API not supported");
			return key;
		}

		if( version >= 16)
		{
			try {

				fmMethod = mFusionManagerClass.getMethod("getWepKeys", new Class[]{String.class, Context.class, String.class});

			} catch (SecurityException e) {

				logError(e);
				return key;
			} catch (NoSuchMethodException e) {
				logError(e);
				return key;
			}catch(NullPointerException e)
			{
				logError(e);
				return key;
			}
			catch (Exception e) {
				logError(e); 
				return key;
			}

			try {
				key = (String[]) fmMethod.invoke(mFusionManager,ssid,context,file);

			} catch (IllegalArgumentException e) {
				logError(e);
			} catch (IllegalAccessException e) {
				logError(e);
			} catch (InvocationTargetException e) {
				logError(e);
			}catch(NullPointerException e)
			{
				logError(e);
			}
			catch (Exception e) {
				logError(e);
			} 
		}
		else
			logError("getWepKeys(String): API not supported");

		return key;
	}

	/**
	 * Retrieves the path to the Fusion logs directory
	 * @return The path; null if path could not be determined
	 *  or a problem occurred.
	 */

	public String getFusionLogDirPath()
	{
		Method fmMethod = null;
		Class wifiManagerClass = null;
		String filePath = null;

		try {
			// Looks the method up on the platform WifiManager class, not on the loaded jar, and
			// invokes it on the shared WifiManager, which init() or the API 16+ constructor sets.
			wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			return filePath;
		}

		try {
			// getDeclaredMethod finds only methods declared on WifiManager itself; when the method
			// is missing, the trace is printed and null returned.
			fmMethod = wifiManagerClass.getDeclaredMethod("getFusionLogDirPath",new Class[]{});
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
			return filePath;
		}

		try{
			// Any invoke failure, including a null WifiManager, is printed and null is returned.
			filePath = (String) fmMethod.invoke(mWifiManager , (Object[]) null);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		return filePath;
	}  

	/**
	 * Kept for compatibility; no resources are released on any platform.
	 */

	public synchronized static void deinitWrapper()
	{
		// The body is empty at every level, so the shared instance and all loaded fields stay in
		// place after this call.
		if (version >=16)
		{ 
		} 
	}

}
