package com.symbol.gll.data;

/**
 * Feature data model that holds information of the feature such as Feature Name,
 * Device Id and their Type and Model, Company Name and Licence Code
 *
 */
public class Feature {

    private String mFeatureName;
    private String mDeviceIdType;
    private String mDeviceModelName;
    private String mCompanyName;
    private String mLicenseCode;
    private String mAction;

    /**
     * Gets the feature name
     *
     * @return feature name of the Feature
     */
    public String getFeatureName() {
        return mFeatureName;
    }

    /**
     * Set feature name
     *
     * @param featureName feature name of the Feature
     */
    public void setFeatureName(String featureName) {
        mFeatureName = featureName;
    }

    /**
     * Get device Id type
     *
     * @return device id type
     */
    public String getDeviceIdType() {
        return mDeviceIdType;
    }

    /**
     * Sets Device Id Type
     *
     * @param deviceIdType Type of device id
     */
    public void setDeviceIdType(String deviceIdType) {
        mDeviceIdType = deviceIdType;
    }

    /**
     * Get device model name
     *
     * @return Model name as string
     */
    public String getDeviceModelName() {
        return mDeviceModelName;
    }

    /**
     * Sets device model name
     *
     * @param modelName model name
     */
    public void setDeviceModelName(String modelName) {
        mDeviceModelName = modelName;
    }

    /**
     * Get company name
     *
     * @return company name as string
     */
    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * Sets company name
     *
     * @param companyName company name as string
     */
    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    /**
     * Get license code
     *
     * @return license code as string
     */
    public String getLicenseCode() {
        return mLicenseCode;
    }

    /**
     * Sets license code
     *
     * @param licenseCode license code as string
     */
    public void setLicenseCode(String licenseCode) {
        mLicenseCode = licenseCode;
    }


    /**
     * Get action
     *
     * @return action as string
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Sets action
     *
     * @param action action as string
     */
    public void setAction(String action) {
        mAction = action;
    }

    /**
     * Check if the feature has a name set
     *
     * @return {@code true} if feature exists and {@code false} otherwise
     */
    public boolean isFeatureExists() {
        boolean isFeatureExists = false;
        if (mFeatureName!=null) {
            isFeatureExists = true;
        }
        return isFeatureExists;
    }
}
