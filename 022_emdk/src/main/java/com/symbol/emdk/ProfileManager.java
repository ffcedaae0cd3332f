package com.symbol.emdk;

import android.content.Context;

import javax.xml.xpath.XPathExpressionException;

/**
 * Profile feature of the EMDK: reads a named profile of a provisioning XML into a {@link ProfileConfig}.
 */
public class ProfileManager extends EMDKBase {

    private Context context;
    private EMDKServiceConnection emdkServiceConnection;

    ProfileManager(Context context, EMDKServiceConnection emdkServiceConnection) {
        this.context = context;
        this.emdkServiceConnection = emdkServiceConnection;
    }

    /**
     * Fills profileConfig from the profile named profileName in profileXml.
     * @return SUCCESS when the profile was found and read, FAILURE otherwise.
     */
    public EMDKResults getProfileConfig(String profileName, String profileXml, ProfileConfig profileConfig) {
        EMDKResults.STATUS_CODE status = EMDKResults.STATUS_CODE.FAILURE;
        EMDKResults.EXTENDED_STATUS_CODE exStatus = EMDKResults.EXTENDED_STATUS_CODE.NONE;
        String message = "";
        try {
            if (new XmlToObjParser().parseXMLToObject(profileName, profileXml, profileConfig)) {
                status = EMDKResults.STATUS_CODE.SUCCESS;
            }
        } catch (XPathExpressionException ex) {
            exStatus = EMDKResults.EXTENDED_STATUS_CODE.GENERAL_EXCEPTION_OCCURED;
            message = ex.getMessage();
        }
        return new EMDKResults(status, exStatus, message);
    }

    void release() {
        context = null;
        emdkServiceConnection = null;
    }
}
