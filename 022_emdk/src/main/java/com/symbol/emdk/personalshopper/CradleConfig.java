package com.symbol.emdk.personalshopper;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.cradle.SvcCradleLocation;
import com.symbol.emdk.emdkservice.cradle.SvcCradleResults;

/**
 * Thin wrapper over the cradle configuration calls; a released config reports FAILURE rather than
 * INVALID_OBJECT.
 */
public class CradleConfig {

	EMDKServiceConnection emdkServiceConnection = null;
	boolean isReleased = false;

	public class CradleLocation {

		/**
		 * A value of -1 in all three fields is the unset location; getLocation turns that case
		 * into FAILURE.
		 */
		public int wall = -1;
		public int row = -1;
		public int column = -1;

		public CradleLocation(int wall, int row, int column) {
			this.wall = wall;
			this.row = row;
			this.column = column;
		}
	}

	CradleConfig(EMDKServiceConnection  emdkServiceConnection) {
		this.emdkServiceConnection = emdkServiceConnection;
	}
	/**
	 * Returns cradle location configured by user. 
	 * 
	 * @return <code>CradleLocation</code> object containing information of cradle location.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>NOT_ENABLED</b>:Indicates that the action was attempted while cradle is not enabled.</li></ul>			
	 */
	public CradleLocation getLocation() throws CradleException {

		SvcCradleLocation svcCradleLocation = null;
		CradleLocation location = null;

		if(isReleased)
		{
			throw new CradleException(CradleResults.FAILURE);
		}

		if (emdkServiceConnection.isServiceConnected()) {
			try {
				svcCradleLocation = emdkServiceConnection.getService().crdConfigGetCradleLocation();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		// A null location, including the case where the service is not connected, is reported as
		// NOT_ENABLED.
		if (svcCradleLocation == null) {
			throw new CradleException(CradleResults.NOT_ENABLED);
		}

		// Only all three fields at -1 count as unset; a location with some fields at -1 is still
		// returned.
		if (svcCradleLocation.wall == -1 && svcCradleLocation.row == -1 && svcCradleLocation.column == -1) {
			throw new CradleException(CradleResults.FAILURE);
		}

		try {
			location = new CradleLocation(svcCradleLocation.wall, svcCradleLocation.row, svcCradleLocation.column);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Sets cradle location. 
	 * 
	 * @param cradleLocation <code>CradleLocation</code> object containing information of cradle location.
	 * @return <code>SvcCradleResults.getValue()</code>:	 	 
     * 				 SUCCESS - Location set.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b>
	 *          the getMessage() method encapsulates the status notifications based on the values of
	 *          the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_VALUE</b>: Indicates that the CradleLocation is invalid</li>
	 *          <li><b>NOT_ENABLED</b>:Indicates that the action was attempted while cradle is not enabled.</li></ul>			
	 */
	public int setLocation(CradleLocation cradleLocation) throws CradleException {
		int retval;
		SvcCradleLocation svcCradleLocation = new SvcCradleLocation();
		retval = SvcCradleResults.FAILURE.getValue();

		if(isReleased)
		{
			throw new CradleException(CradleResults.FAILURE);
		}

		// A null argument is rejected before any service call, so it never reaches the service.
		if (cradleLocation == null) {
			throw new CradleException(CradleResults.INVALID_VALUE);
		}

		if (svcCradleLocation != null) {
			svcCradleLocation.column = cradleLocation.column;
			svcCradleLocation.row = cradleLocation.row;
			svcCradleLocation.wall = cradleLocation.wall;
		}

		// When not connected, retval stays FAILURE and the method throws FAILURE.
		if (emdkServiceConnection.isServiceConnected()) {
			try {
				retval = emdkServiceConnection.getService().crdConfigSetLocation(svcCradleLocation);
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		// The return value is always the SUCCESS code; every other code ends in an exception.
		if (SvcCradleResults.SUCCESS.getValue() != retval) {
			if (retval == SvcCradleResults.NOT_ENABLED.getValue()) {
				throw new CradleException(CradleResults.NOT_ENABLED);
			} else {
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		return retval;
	}
	
	/**
	 * Configures cradle fast charging State.
	 * @param isFastChargingState state of fast charging. True if fast charging to be set, false otherwise.
	 * @return <code>SvcCradleResults.getValue()</code>:	 	 
     * 				 SUCCESS - Fast charging state set.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>NOT_ENABLED</b>:Indicates that the action was attempted while cradle is not enabled.</li></ul>			
	 */
	public int setFastChargingState(boolean isFastChargingState) throws CradleException {
		int retval;
		retval = SvcCradleResults.FAILURE.getValue();

		if(isReleased)
		{
			throw new CradleException(CradleResults.FAILURE);
		}

		// Same disconnected handling as setLocation: no call is made and FAILURE is thrown.
		if (emdkServiceConnection.isServiceConnected()) {
			try {
				retval = emdkServiceConnection.getService().crdConfigSetFCState(isFastChargingState);
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		if (SvcCradleResults.SUCCESS.getValue() != retval) {
			if (retval == SvcCradleResults.NOT_ENABLED.getValue()) {
				throw new CradleException(CradleResults.NOT_ENABLED);
			} else {
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		return retval;
	}

	/**
	 * Returns cradle fast charging state configured by user.
	 * 
	 * @return <code>true</code> if fast charging is enabled, <code>false</code> otherwise or when the service is not connected.
	 * @throws CradleException CradleException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>CradleException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link CradleResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li></ul>			
	 */
	public boolean getFastChargingState() throws CradleException {
		boolean fcState = false;

		if(isReleased)
		{
			throw new CradleException(CradleResults.FAILURE);
		}

		// When not connected, false is returned with no exception, which a caller cannot tell
		// apart from fast charging being off.
		if (emdkServiceConnection.isServiceConnected()) {
			try {
				fcState = emdkServiceConnection.getService().crdConfigGetFCState();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CradleException(CradleResults.FAILURE);
			}
		}
		return fcState;
	}
}
