package com.symbol.mxmf.csp.licensemgr;

import com.symbol.tool.xmlparser.XmlDoc;

import java.util.Collections;
import java.util.List;

/**
 * The answers to LicenseMgr's characteristic queries.
 */
public class WriteXml {

	/** One ExistingLicense characteristic (FeatureName, CompanyName, LicenseType) per installed feature. */
	public String wLicenseInstalled(List<String> companyName, List<String> licensetype, List<String> feature) {
		StringBuilder sb = new StringBuilder(XmlDoc.formDocOpen() + XmlDoc.formCharOpen(LicenseMgrService.DISPLAY_MGR_TLC));
		for (int i = 0; i < feature.size(); i++) {
			sb.append(XmlDoc.formCharOpen("ExistingLicense")).append(XmlDoc.formParm("FeatureName", feature.get(i)))
					.append(XmlDoc.formParm("CompanyName", companyName.get(i))).append(XmlDoc.formParm("LicenseType", licensetype.get(i)))
					.append(XmlDoc.formCharClose());
		}
		return sb.append(XmlDoc.formCharClose()).append(XmlDoc.formDocClose()).toString();
	}

	public String wFeatureLicensed(String companyName, String licensetype, String featurename) {
		return wLicenseInstalled(Collections.singletonList(companyName), Collections.singletonList(licensetype), Collections.singletonList(featurename));
	}

	public String wFeatureNotLicensed() {
		return XmlDoc.formDocOpen() + XmlDoc.formCharOpen(LicenseMgrService.DISPLAY_MGR_TLC) + XmlDoc.formParm("LicenseStatus", "Not Licensed")
				+ XmlDoc.formCharClose() + XmlDoc.formDocClose();
	}
}
