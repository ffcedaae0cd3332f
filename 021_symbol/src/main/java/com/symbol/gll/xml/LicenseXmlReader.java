/*
 * Turns a parsed license XML document into a QueryFeatureResponse that holds one Feature per
 * feature element. The inherited parse() builds the Document and calls fillData, which walks every
 * licensemain element and the feature elements beneath it. Each Feature takes its name and action
 * attributes, the device_id type, the device_model name, the company name and the licensecode
 * value. getLicenseInput exposes the response built by the most recent fillData call.
 */
package com.symbol.gll.xml;

import com.symbol.gll.data.Feature;
import com.symbol.gll.data.QueryFeatureResponse;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LicenseXmlReader extends XmlReader {

	public static final String TAG = "LicenseXmlReader";
	private static final String ELEMENT_MAIN = "licensemain";
	private static final String ELEMENT_FEATURE = "feature";
	private static final String ELEMENT_DEVICE_ID = "device_id";
	private static final String ELEMENT_MODEL_NAME = "device_model";
	private static final String ELEMENT_COMPANY = "company";
	private static final String ELEMENT_LICENSE_CODE = "licensecode";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_ACTION = "action";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_VALUE = "value";

	private QueryFeatureResponse mQueryFeatureResponse;

	public LicenseXmlReader(String filePath) {
		super(filePath);

	}

	public LicenseXmlReader(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public boolean fillData(Document document) {
		// A new response is created on every call, so features from an earlier parse are discarded
		// rather than merged.
		mQueryFeatureResponse = new QueryFeatureResponse();

		NodeList nodeList = document.getElementsByTagName(ELEMENT_MAIN);
		// Initializing element node
		Element element;

		for (int lnCount = 0; lnCount < nodeList.getLength(); lnCount++) {
			element = (Element) nodeList.item(lnCount);

			if (element.hasChildNodes()) {
				// getElementsByTagName searches all descendants, not just direct children, so
				// feature elements nested at any depth are collected.
				NodeList ssFeatureList = element.getElementsByTagName(ELEMENT_FEATURE);

				for (int m = 0; m < ssFeatureList.getLength(); m++) {
					Feature lsFeatureData = new Feature();
					// The shared element variable is overwritten here, but the outer loop
					// reassigns it from nodeList before reading it again.
					element = (Element) ssFeatureList.item(m);

					if (element.hasAttributes()) {
						if (element.getAttribute(ATTR_NAME) != null)

							lsFeatureData.setFeatureName(element.getAttribute(ATTR_NAME));

						if (element.getAttribute(ATTR_ACTION) != null)
							lsFeatureData.setAction(element.getAttribute(ATTR_ACTION));
					}

					if (element.hasChildNodes()) {

						NodeList featurePropertyList = element.getChildNodes();
						String nodeNam = "";

						// Only direct children are scanned, and text nodes such as whitespace
						// match none of the tags; tag matching ignores case.
						for (int iCount = 0; iCount < featurePropertyList.getLength(); iCount++) {
							nodeNam = featurePropertyList.item(iCount).getNodeName();

							if (nodeNam.equalsIgnoreCase(ELEMENT_DEVICE_ID)) {
								Element device_id_property = (Element) featurePropertyList.item(iCount);
								lsFeatureData.setDeviceIdType(device_id_property.getAttribute(ATTR_TYPE));

								if (device_id_property.hasChildNodes()) {
									NodeList DeviceIdList = device_id_property.getChildNodes();

									for (int jCount = 0; jCount < DeviceIdList.getLength(); jCount++) {

										nodeNam = DeviceIdList.item(jCount).getNodeName();
										// If several device_model children exist, the last one
										// read overwrites the model name.
										if (nodeNam.equalsIgnoreCase(ELEMENT_MODEL_NAME)) {
											Element device_model = (Element) DeviceIdList.item(jCount);
											lsFeatureData.setDeviceModelName((device_model.getAttribute(ATTR_NAME)));
										}
									}
								}
							} else if (nodeNam.equalsIgnoreCase(ELEMENT_COMPANY)) {
								Element company_name = (Element) featurePropertyList.item(iCount);
								lsFeatureData.setCompanyName(company_name.getAttribute(ATTR_NAME));
							} else if (nodeNam.equalsIgnoreCase(ELEMENT_LICENSE_CODE)) {
								Element license_code = (Element) featurePropertyList.item(iCount);
								lsFeatureData.setLicenseCode(license_code.getAttribute(ATTR_VALUE));
							}

						}
					}

					// A feature element with no attributes or children is still added, with its
					// fields left unset.
					mQueryFeatureResponse.getListFeature().add(lsFeatureData);
				}
			}
		}

		return mQueryFeatureResponse.isLicenseExists();
	}

	/**
	 * Returns null until fillData has run.
	 */
	public QueryFeatureResponse getLicenseInput() {
		return mQueryFeatureResponse;
	}

}
