package com.symbol.emdk.personalshopper;

import android.content.Context;
import android.util.Log;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.cradle.SvcCradleInfo;
import com.symbol.emdk.emdkservice.cradle.SvcCradleLedFlashInfo;
import com.symbol.emdk.emdkservice.cradle.SvcCradleResults;

/**
 * 
 * <p>
 * This class is used to conduct cradle related operations.
 * 
 */
public class Cradle {

	private String TAG = Cradle.class.getSimpleName();
	private Context context = null;
	private EMDKServiceConnection emdkServiceConnection = null;
	private boolean isReleased = false;
	public  CradleConfig config;

	/**
	 * A config helper is built on the same service connection, so cradle and config share one
	 * connection state.
	 */
	Cradle(Context context, EMDKServiceConnection emdkServiceConnection) {
		this.context = context;
		this.emdkServiceConnection = emdkServiceConnection;
		isReleased = false;
		config = new CradleConfig(emdkServiceConnection);
	}

    /**
     * 
     * Enables cradle functionalities such as unlocking, charging.
     * 
     *  @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
     *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
     *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
     *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
     *          <li><b>ALREADY_ENABLED</b>: Indicates that the enable action was attempted twice, while Cradle is already enabled.</li></ul>
     *          
     */
	public void enable() throws CradleException {

		int retValue = SvcCradleResults.FAILURE.getValue();

		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}

		// Unlike disable and isEnabled, enable throws at once when the service is not connected.
		if (!emdkServiceConnection.isServiceConnected()) {
			Log.e(TAG, "Failure in service connection");
			throw new CradleException(CradleResults.FAILURE);
		} else {
			try {
				// Any exception from the service call is reported as FAILURE; only a returned code
				// can yield ALREADY_ENABLED.
				retValue = emdkServiceConnection.getService().crdEnable();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}

			if (SvcCradleResults.SUCCESS.getValue() == retValue) {
				return;
			} else {
				Log.e(TAG, "Failure in Enable");
				if (retValue == SvcCradleResults.ALREADY_ENABLED.getValue()) {
					throw new CradleException(CradleResults.ALREADY_ENABLED);
				} else {
					throw new CradleException(CradleResults.FAILURE);
				}
			}
		}
	}
	/**
	 * Disables functionality such as unlocking, charging for cradle. 
	 * 
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b>
	 *          the getMessage() method encapsulates the status notifications based on the values of
	 *          the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
	 *          <li><b>NOT_ENABLED</b>: Indicates that the action was attempted while Cradle is not enabled.</li>
	 *          <li><b>ALREADY_DISABLED</b>:Indicates that the disable action was attempted twice, while cradle is already disabled.</li></ul>			
	 */
	public void disable() throws CradleException {

		int retValue = SvcCradleResults.FAILURE.getValue();

		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}

		// When the service is not connected, retValue stays FAILURE and the call ends in a FAILURE
		// exception.
		if (emdkServiceConnection.isServiceConnected()) {
			try {
				retValue = emdkServiceConnection.getService().crdDisable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (SvcCradleResults.SUCCESS.getValue() == retValue) {
			return;
		} else {
			Log.e(TAG, "Failure in Disable");
			if (retValue == SvcCradleResults.ALREADY_DISABLED.getValue()) { 
				throw new CradleException(CradleResults.ALREADY_DISABLED);
			} else if (retValue == SvcCradleResults.NOT_ENABLED.getValue()) {
				throw new CradleException(CradleResults.NOT_ENABLED);
			} else {
				throw new CradleException(CradleResults.FAILURE);
			}
		}
	}

	/**
	 *  Checks if underlying service is enabled or not.
	 *  
	 * @return <code>true</code> if service is enabled.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li></ul>
	 */
	public boolean isEnabled() throws CradleException {

		boolean isEnabled = false;

		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}

		// Returns false, not an exception, when the service is not connected or the call throws.
		if (emdkServiceConnection.isServiceConnected()) {
			try {
				isEnabled = emdkServiceConnection.getService().crdIsEnabled();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isEnabled;

	}

	/**
	 * Gets cradle information such as Battery backup, Serial number, Power status, Charging state.
	 * 
	 * @return cradle information
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
	 *          <li><b>NOT_ENABLED</b>: Indicates that the action was attempted while Cradle is not enabled.</li></ul>
	 * 
	 */
	public CradleInfo getCradleInfo() throws CradleException {

		SvcCradleInfo svcCradleInfo;

		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}

		// The connection state is not checked here, so a disconnected service surfaces through the
		// exception path as FAILURE.
		try {
			svcCradleInfo = emdkServiceConnection.getService().crdGetCradleInfo();
		} catch (Exception e) {
			Log.d(TAG, "Caught exception : " + e.getMessage());
			throw new CradleException(CradleResults.FAILURE);
		}

		// A null reply from the service is treated as the cradle not being enabled.
		if (svcCradleInfo == null) {
			throw new CradleException(CradleResults.NOT_ENABLED);
		}

		return new CradleInfo(svcCradleInfo);

	}
	

	/**
	 * Unlocks device from cradle manually.
	 * 
	 * @param unlockDuration Time in milliseconds indicating the duration device should be un-locked.
	 * @param ledFlashInfo CradleLedFlashInfo objects which contains the desired lock/unlock indication LED pattern options.
	 * @return CradleResults {@link CradleResults}</code>
     * 			SUCCESS-Unlock successful.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
	 *          <li><b>NOT_ENABLED</b>: Indicates that the action was attempted while Cradle is not enabled.</li>
	 *          <li><b>INVALID_VALUE</b>: Indicates that the CradleLedFlashInfo parameters or unlockDuration param value is invalid.</li>
	 *          <li><b>ALREADY_UNLOCKED</b>:Indicates that the device is already unlocked.</li></ul>			
	 * 
	 */
	public CradleResults unlock(int unlockDuration, CradleLedFlashInfo ledFlashInfo) throws CradleException {

		int retValue = SvcCradleResults.FAILURE.getValue();

		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}

		// When the service is not connected, validation and the call are skipped and FAILURE is
		// thrown.
		if (emdkServiceConnection.isServiceConnected()) {

			// A null LED pattern is reported as INVALID_OBJECT, not INVALID_VALUE.
			if (ledFlashInfo == null) {
				Log.e(TAG, "unlock CradleLedFlashInfo is null");
				throw new CradleException(CradleResults.INVALID_OBJECT);
			}

			// Zero is accepted for the durations; only negative values are rejected.
			if (ledFlashInfo.onDuration < 0 || ledFlashInfo.offDuration < 0 || unlockDuration < 0) {
				Log.e(TAG, "unlock CradleLedFlashInfo has negative on/off time or unlock duration");
				throw new CradleException(CradleResults.INVALID_VALUE);
			}

			SvcCradleLedFlashInfo cradleLedFlashInfo = new SvcCradleLedFlashInfo();
			cradleLedFlashInfo.isSmoothEffectEnabled = ledFlashInfo.smoothEffect;
			cradleLedFlashInfo.onDuration = ledFlashInfo.onDuration;
			cradleLedFlashInfo.offDuration = ledFlashInfo.offDuration;

			try {
				retValue = emdkServiceConnection.getService().crdUnlock (unlockDuration, cradleLedFlashInfo);
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}
			
			if (SvcCradleResults.SUCCESS.getValue() == retValue) {
				return CradleResults.SUCCESS;
			} else {
				Log.e(TAG, "Failure in unlock");
				if (retValue == SvcCradleResults.NOT_ENABLED.getValue()) {
					throw new CradleException(CradleResults.NOT_ENABLED);
				} else if (retValue == SvcCradleResults.INVALID_VALUE.getValue()) {
					throw new CradleException(CradleResults.INVALID_VALUE);
				} else if (retValue == SvcCradleResults.ALREADY_UNLOCKED.getValue()) {
					throw new CradleException(CradleResults.ALREADY_UNLOCKED);
				} else {
					throw new CradleException(CradleResults.FAILURE);
				}
			}
		}
		Log.e(TAG, "Failure in service connection");
		throw new CradleException(CradleResults.FAILURE);
	}

	/**
	 * Causes cradle LEDs to flash for set number of times. This can be invoked manually from user application.
	 * 
	 * @param ledFlashCount <code>int</code> that indicates the number of times cradle LEDs should flash. 
	 * @param ledFlashInfo CradleLedFlashInfo objects which contains the desired lock/unlock indication LED pattern options.
	 * @return CradleResults {@link CradleResults}</code>
     * 			SUCCESS-Flash successful.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b>
	 *          the getMessage() method encapsulates the status notifications based on the values of
	 *          the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
	 *          <li><b>INVALID_VALUE</b>: Indicates that the CradleLedFlashInfo parameters or ledFlashCount value is invalid.</li>
	 *          <li><b>NOT_ENABLED</b>: Indicates that the action was attempted while Cradle is not enabled.</li></ul>			
	 * 
	 */
	public CradleResults flashLed(int ledFlashCount, CradleLedFlashInfo ledFlashInfo) throws CradleException {

		int retValue = SvcCradleResults.FAILURE.getValue();
		
		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}
		// Same disconnected behaviour as unlock: the checks are skipped and FAILURE is thrown.
		if (emdkServiceConnection.isServiceConnected()) {
			if (ledFlashInfo == null) {
				Log.e(TAG, "flashLed CradleLedFlashInfo is null");
				throw new CradleException(CradleResults.INVALID_OBJECT);
			}

			// A flash count of zero passes this check; only negative counts are refused.
			if (ledFlashInfo.onDuration < 0 || ledFlashInfo.offDuration < 0 || ledFlashCount < 0) {
				Log.e(TAG, "flashLed CradleLedFlashInfo has negative on/off time or ledFlashcount");
				throw new CradleException(CradleResults.INVALID_VALUE);
			}
			SvcCradleLedFlashInfo cradleLedFlashInfo = new SvcCradleLedFlashInfo();
			cradleLedFlashInfo.isSmoothEffectEnabled = ledFlashInfo.smoothEffect;
			cradleLedFlashInfo.onDuration = ledFlashInfo.onDuration;
			cradleLedFlashInfo.offDuration = ledFlashInfo.offDuration;

			try {
				retValue = emdkServiceConnection.getService().crdFlashLeds (ledFlashCount, cradleLedFlashInfo);
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}

			if (SvcCradleResults.SUCCESS.getValue() == retValue) {
				return CradleResults.SUCCESS;
			} else {
				Log.e(TAG, "Failure in cradle led flash");
				if (retValue == SvcCradleResults.NOT_ENABLED.getValue()) {
					throw new CradleException(CradleResults.NOT_ENABLED);
				} else {
					throw new CradleException(CradleResults.FAILURE);
				}
			}
	     }
		Log.e(TAG, "Failure in service connection");
		throw new CradleException(CradleResults.FAILURE);
	}

	/**
	 * Marks this cradle object as released. Any later operation on it throws
	 * INVALID_OBJECT.
	 * 
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>INVALID_OBJECT</b>: Indicates that the object is already released.</li></ul>
	 */ 
	void release() throws CradleException {

		// Releasing twice throws INVALID_OBJECT; after the first call every public method throws
		// INVALID_OBJECT.
		if (isReleased) {
			Log.e(TAG, "Cradle object already released");
			throw new CradleException(CradleResults.INVALID_OBJECT);
		}
		isReleased = true;
	}
}
