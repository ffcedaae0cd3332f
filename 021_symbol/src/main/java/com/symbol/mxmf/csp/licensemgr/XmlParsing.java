package com.symbol.mxmf.csp.licensemgr;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

/**
 * The LicenseMgr parms of a request. A parm that the request does not give reads as "null".
 */
public class XmlParsing {
	private final XmlDoc doc;

	public XmlParsing(String xml) {
		doc = new XmlDoc(xml);
	}

	private String parm(String name) {
		return String.valueOf(XmlHelper.getParmValue(doc, name));
	}

	private static String first(String[] types) {
		return types == null || types.length == 0 ? "null" : types[0];
	}

	/** "apply" or "remove" */
	public String licenseAction() { return parm("LicenseAction"); }

	/** "embed" (LicenseBlob) or "reference" (LicensePathAndFileName) */
	public String licenseMethod() { return parm("LicenseMethod"); }

	public String licenseBlob() { return parm("LicenseBlob"); }

	public String licensePathAndFileName() { return parm("LicensePathAndFileName"); }

	/** "1" or "2": the licence's feature must have the names below */
	public String verifyMethod() { return parm("VerifyMethod"); }

	public String verifyStandardFeatureName() { return parm("VerifyStandardFeatureName"); }

	public String customFeatureName() { return parm("VerifyCustomFeatureName"); }

	/** the feature to remove or to look up */
	public String selectStandardFeatureName() { return parm("SelectStandardFeatureName"); }

	public String selectCustomFeatureName() { return parm("SelectCustomFeatureName"); }

	/** "LicenseMgr" for <characteristic-query type="LicenseMgr"/>: the installed licences */
	public String queryLicenseMgr() { return first(XmlHelper.getCharacteristicQueryTypes(doc)); }

	/** "ExistingLicense" for a characteristic-query of that type in LicenseMgr: is the selected feature licensed */
	public String queryExistingLicense() { return first(XmlHelper.getInnerCharQueries(doc, LicenseMgrService.DISPLAY_MGR_TLC)); }
}
