package com.symbol.mxmf.csp.licensemgr;

import com.symbol.gll.GenericLicenseLayer;
import com.symbol.gll.data.QueryFeatureResponse;

/**
 * The licence jobs of LicenseMgr, done by the licence layer.
 */
public class ProcessLicense {
	private final GenericLicenseLayer gll = new GenericLicenseLayer();

	/** Checks the encoded licence against this device and installs its feature. */
	public boolean pApplyLicense(String encodedLicense) {
		return gll.applyLicense(encodedLicense);
	}

	public boolean pRemoveLicense(String featureName) {
		return gll.removeLicense(featureName);
	}

	/** The features of the installed licences, or null when there are none. */
	public QueryFeatureResponse pReadMainLicense() {
		return gll.queryFeatures();
	}

	public boolean pIsLicensed(String featureName) {
		return gll.isLicensed(featureName);
	}

	/** The features that an encoded licence holds, or null when it holds none; nothing is checked or installed. */
	public QueryFeatureResponse pRetrieveFeatures(String encodedLicense) {
		return gll.readLicense(encodedLicense);
	}
}
