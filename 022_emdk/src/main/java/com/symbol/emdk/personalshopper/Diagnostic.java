package com.symbol.emdk.personalshopper;

import android.content.Context;
import android.util.Log;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.diagnostic.SvcDiagnosticConfig;
import com.symbol.emdk.emdkservice.diagnostic.SvcDiagnosticData;

/**
 * <p>
 * This class is used to conduct diagnostic operations.
 * 
 */
public class Diagnostic {

	private String TAG = Diagnostic.class.getSimpleName();
	private Context context = null;
	private EMDKServiceConnection emdkServiceConnection = null;
	private boolean isReleased = false;

	Diagnostic(Context context, EMDKServiceConnection emdkServiceConnection) {
		this.context = context;
		this.emdkServiceConnection = emdkServiceConnection;
	}
	
	/**
	 * Gets diagnostic data
	 * 
	 * @param paramId Parameter Identifier
	 * @param diagnosticconfig Diagnostic configuration
	 *
	 * @return Diagnostic Data
	 * @throws DiagnosticException DiagnosticException captures failures and informs the corresponding code to the caller.
	 *          <p> In the <b>DiagnosticException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link DiagnosticResults}:
	 *          <ul><li><b>FAILURE</b>: Indicates other failures.</li>
	 *          <li><b>INVALID_OBJECT</b>: Indicates an invalid object.</li>
	 *          <li><b>INVALID_VALUE</b>: Indicates that the paramId or DiagnosticConfig parameters value is invalid.</li></ul>
	 */
	public DiagnosticData getDiagnosticData(int paramId, DiagnosticConfig diagnosticconfig)  throws DiagnosticException {
        
		SvcDiagnosticData svcDiagnosticData = null;
		if (isReleased)
		{
			Log.e(TAG, "Diagnostic object already released");
		    throw new DiagnosticException(DiagnosticResults.INVALID_OBJECT);
		}
		
		// When the service is not connected, the argument checks are skipped and the null data
		// leads to INVALID_VALUE below.
		if (emdkServiceConnection.isServiceConnected()) {
			
			if (diagnosticconfig == null) {
				Log.e(TAG, "flashLed DiagnosticConfig is null");
			    throw new DiagnosticException(DiagnosticResults.INVALID_OBJECT);
			}
			
			// Parameter ids must be at least 1; zero and negatives are refused before the service
			// call.
			if (paramId <= 0) { 
				Log.e(TAG, "Param ID in Diagnostic is 0 or negative");
				throw new DiagnosticException(DiagnosticResults.INVALID_VALUE);	
			}
                                                
            SvcDiagnosticConfig svcDiagnosticConfig = new SvcDiagnosticConfig(diagnosticconfig.averageCurrent, diagnosticconfig.tripInMinutes);

			try {
				svcDiagnosticData = emdkServiceConnection.getService().diagGetDiagnosticData(paramId, svcDiagnosticConfig);
			} catch (Exception e) {
				e.printStackTrace();
				throw new DiagnosticException(DiagnosticResults.FAILURE);
			}
			
		}
		
		// A null reply, whether from the service or from no connection, is reported as
		// INVALID_VALUE.
		if (svcDiagnosticData == null) {
			throw new DiagnosticException(DiagnosticResults.INVALID_VALUE);
		}
		return new DiagnosticData(svcDiagnosticData);
	}
	
    /**
     * Marks this diagnostic object as released. Any later call to
     * getDiagnosticData throws INVALID_OBJECT.
     *
     * @throws DiagnosticException DiagnosticException captures failures and informs the corresponding code to the caller.
     *        <p> In the <b>DiagnosticException</b> the getMessage() method encapsulates the status notifications based on the values of the enum declared as {@link DiagnosticResults}:
     *        <ul><li><b>INVALID_OBJECT</b>: Indicates that the object is already released.</li></ul>
     */

	void release() throws DiagnosticException {

		// A second release throws INVALID_OBJECT; the flag is never reset.
		if (this.isReleased) 
		{
			Log.e(TAG, "Diagnostic object already released");
			throw new DiagnosticException(DiagnosticResults.INVALID_OBJECT);
		}
		this.isReleased = true;
	}

}
