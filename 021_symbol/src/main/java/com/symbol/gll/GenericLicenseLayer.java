/*
 * Checks, stores and queries feature licenses held as XML in a private license file on the device.
 * applyLicense takes Base64 text, decodes it, parses it with LicenseXmlReader, and checks the
 * first feature's company name and license code against a key built from the device model and
 * serial number. Only if that check passes is the feature added through LicenseXmlWriter, and a
 * feature name that is already stored is not written again. queryFeatures, isLicensed and
 * removeLicense each re-read the license file on every call, so no parsed state is kept between
 * calls. applyLicense and removeLicense first require read and write access to the license
 * directory.
 */
package com.symbol.gll;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.symbol.gll.data.Feature;
import com.symbol.gll.data.QueryFeatureResponse;
import com.symbol.gll.xml.LicenseXmlReader;
import com.symbol.gll.xml.LicenseXmlWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * APIs class
 *
 */
public class GenericLicenseLayer {

    private static final String TAG = "GLL";
    private static final String VERSION = "1.0";
    private static final String LICENSE_PREFIX = "SIMULDC";
    /**
     * Read once when the class loads; the path must end with a separator, because the file name is
     * appended to it directly.
     */
    private static final String PRIVATE_LICENSE_DIR = System.getProperty("gll.license.dir", "/enterprise/device/settings/license/private/");
    private static final String PRIVATE_LICENSE_LOCATION = PRIVATE_LICENSE_DIR + "license.xml";


    /**
     * Gets the version of the GLL
     *
     * @return version of the GLL
     */
    public String getVersion() {
        return VERSION;
    }

    /**
     * Apply the licence
     *
     * @param encodedData the encoded license data
     * @return true if successfully applied and false otherwise
     */
    public boolean applyLicense(String encodedData) {

        boolean success = false;

        if (checkPermission()) {

            QueryFeatureResponse qryFeatureResponse = readLicense(encodedData);
            String[] results = null;
            if (qryFeatureResponse != null) {
                // Only the first parsed feature is checked and stored; any further features in the
                // same data are ignored.
                Feature feature = qryFeatureResponse.getListFeature().get(0);

                if (feature != null) {
                    try {
                        // Only InvalidParameterException is caught, so a failed check leaves
                        // results null and nothing is written.
                        results = checkLicense(feature.getCompanyName(), feature.getLicenseCode());
                    } catch (InvalidParameterException ex) {
                        Log.e(TAG, "Invalid license param");
                    }
                }

                if (results != null) {
                    success = setLicense(feature);
                }

                if (!success) {
                    Log.d(TAG, "License probably already exists or invalid file supplied");
                }
            }

        }
        return success;
    }

    /**
     * Query the licence and return a list of features granted for the current device
     *
     * @return A proper object that contains all features of valid licence
     */
    public QueryFeatureResponse queryFeatures() {
        return readMainLicense();
    }

    /**
     * Query the given feature and check if it is licenced for the current device
     *
     * @param featureName Feature name to be checked
     * @return true if the feature is licensed and false otherwise
     */
    public boolean isLicensed(String featureName) {
        boolean isLicensed = false;
        QueryFeatureResponse featureList = readMainLicense();
        if (featureList != null) {
            for (int i = 0; i < featureList.getListFeature().size(); i++) {
                // The match is exact and case-sensitive, while setLicense ignores case when it
                // looks for duplicates.
                if (featureList.getListFeature().get(i).getFeatureName().equals(featureName)) {
                    isLicensed = true;
                }
            }
        }
        return isLicensed;
    }

    /**
     * Remove the feature by its feature name
     *
     * @param featureName Feature name to be checked
     * @return true if successfully removed and false otherwise
     */
    public boolean removeLicense(String featureName) {
        boolean isRemoved = false;
        LicenseXmlWriter licenseXmlMain;
        if (checkPermission()) {
            QueryFeatureResponse featureList = readMainLicense();
            if (featureList!=null) {
                // Every feature with a matching name is removed, each through its own writer; the
                // result is true if at least one matched.
                for(int i=0; i<featureList.getListFeature().size(); i++){
                    if (featureList.getListFeature().get(i).getFeatureName().equals(featureName)) {
                        licenseXmlMain = new LicenseXmlWriter(PRIVATE_LICENSE_LOCATION);
                        licenseXmlMain.removeLicense(featureList.getListFeature().get(i));
                        isRemoved = true;
                    }
                }
            }
        }
        return isRemoved;
    }

    public boolean isDemoLicense(Context context) {
        boolean isDemo = false;
        // Decides only by the calling package name and never reads the license file.
        if((context.getPackageName().equals("com.symbol.simulscan.demo")) ||
                (context.getPackageName().equals("com.symbol.simulscan.eng")) ||
                (context.getPackageName().equals("com.symbol.sscameratest")) ||
                (context.getPackageName().equals("com.symbol.simulscantest")) ) {
            isDemo = true;
        }
        return isDemo;
    }

    public QueryFeatureResponse readLicense(String licenseXml) {

        QueryFeatureResponse queryFeatureResponse = null;

        // Returns null on bad Base64, which in turn makes this method return null.
        String decodedString = decodeLicense(licenseXml);

        if (decodedString!=null) {
            InputStream is = new ByteArrayInputStream(decodedString.getBytes(StandardCharsets.UTF_8));
            LicenseXmlReader xmlInput = new LicenseXmlReader(is);

            if (xmlInput.parse()) {
                queryFeatureResponse = xmlInput.getLicenseInput();
            }
        }

        return queryFeatureResponse;
    }

    /**
     * Returns null if the file is missing or cannot be parsed, which callers treat as having no
     * licenses.
     */
    private QueryFeatureResponse readMainLicense() {
        QueryFeatureResponse queryFeatureResponse = null;
        LicenseXmlReader xmlInput = new LicenseXmlReader(PRIVATE_LICENSE_LOCATION);
        if (xmlInput.parse()) {
            queryFeatureResponse = xmlInput.getLicenseInput();
        }
        return queryFeatureResponse;
    }

    private boolean setLicense(Feature feature) {
        boolean isSet = false;
        File mainLicenseFile = new File(PRIVATE_LICENSE_LOCATION);
        LicenseXmlWriter licenseXmlMain = new LicenseXmlWriter(PRIVATE_LICENSE_LOCATION);

        if (mainLicenseFile.exists()) {
            QueryFeatureResponse qryFeatureResponse = readMainLicense();
            Feature tempFeature = feature;
            if (qryFeatureResponse != null) {
                for (int i = 0; i < qryFeatureResponse.getListFeature().size(); i++) {
                    // A stored feature whose name differs only in case counts as a duplicate, so
                    // the new feature is not written and false is returned.
                    if (qryFeatureResponse.getListFeature().get(i).getFeatureName().equalsIgnoreCase(feature.getFeatureName())) {
                        tempFeature = null;
                        break;
                    } else {
                        tempFeature = feature;
                    }
                }
            }

            if (tempFeature != null) {
                licenseXmlMain.updateMainLicense(feature);
                isSet = true;
            }

        } else {
            // With no license file yet, the file is created around this feature without any
            // duplicate check.
            licenseXmlMain.createMainLicense(feature);
            isSet = true;
        }

        return isSet;
    }



    /**
     * Builds the device key from the model and serial, then runs the static check with it.
     */
    private String[] checkLicense(String sscompany, String regCode) throws InvalidParameterException
    {
        String	hexSN = getHexSerial();
        String	din = getDin(hexSN);
        String[] result = checkLicense(sscompany, regCode, din);
        return result;
    }


    private static String[] checkLicense(String sscompany, String registrationCode, String dinString) throws InvalidParameterException
    {
        int		asciiCompNameTotal = 0;
        // The company name is reduced to the sum of its character codes; for example "AB" gives 65
        // + 66 = 131 = 0x83, formatted as "083:".
        for (char chara : sscompany.toCharArray()) {
            asciiCompNameTotal += (int) chara;
        }

        String	licenkeyComparisonParsed = String.format("%03X:", asciiCompNameTotal);

        if (dinString == null)
        {
            throw new InvalidParameterException("SIMULDC license_error_match");
        }

        String submittedLicenseC = "";
        int		sscameramajor = 1;
        int		sscameraminor = 0;
        int		sscameramicro = 0;

        String[] result;
        try {
            // The first attempt decrypts the code with the device key, so a license issued for one
            // device fails this prefix match on another.
            result = decryptDinAndDecodeLicense(registrationCode, dinString); //Throws NumberFormatException
        } catch (NumberFormatException e) {
            throw new InvalidParameterException("SIMULDC_license_ex_invalid_chars_reg");
        }

        submittedLicenseC = result[0];

        // Needed before the substring calls below, which would otherwise throw on a result shorter
        // than four characters.
        if (submittedLicenseC.length() < 4)
        {
            throw new InvalidParameterException("SIMULDC_license_error_match");
        }


        if (licenkeyComparisonParsed.equals(submittedLicenseC.substring(0, 4)) == false)
        {
            // When the device key gives no match, the code is decrypted again with this fixed key,
            // which does not depend on the device.
            dinString = "CORPERATELICENSE";
            try {
                result = decryptDinAndDecodeLicense(registrationCode, dinString); //Throws NumberFormatException
            } catch (NumberFormatException e) {
                throw new InvalidParameterException("SIMULDC_license_ex_invalid_chars_reg");
            }
            submittedLicenseC = result[0];
            if (licenkeyComparisonParsed.equals(submittedLicenseC.substring(0, 4)) == false)
            {
                throw new InvalidParameterException("SIMULDC_license_error_match");
            }
            else
            {
                // With the major, minor and micro numbers above this builds "SIMULDC1_0_0", which
                // must equal everything after the four-character prefix.
                String versionCheck = LICENSE_PREFIX +sscameramajor+'_'+sscameraminor+'_'+sscameramicro;
                String versionCheckScanner = submittedLicenseC.substring(4);
                if (versionCheckScanner.equals(versionCheck) == false)
                {
                    throw new InvalidParameterException("SIMULDC_license_error_match");
                }
            }
        }
        else
        {
            String versionCheck = LICENSE_PREFIX +sscameramajor+'_'+sscameraminor+'_'+sscameramicro;
            String versionCheckScanner = submittedLicenseC.substring(4);

            if (versionCheckScanner.equals(versionCheck) == false)
            {
                throw new InvalidParameterException("SIMULDC_license_error_match");
            }
        }
        // The second element is the hex-decoded code before the XOR step, as returned by
        // decryptDinAndDecodeLicense.
        String[] returnStrings = new String[]{sscompany, result[1]};

        return returnStrings;

    }



    private static String[] decryptDinAndDecodeLicense(String encodedString, String dinInput) throws NumberFormatException
    {
        int         i = 0;
        int         x = 0;
        long        parsedStringLong = 0;
        char[]      encodedArray = encodedString.toCharArray();
        // Each pair of hex digits becomes one character, written back into the same array from the
        // front; a trailing odd digit is skipped.
        for (i = 0; i < encodedArray.length-1; i += 2)
        {
            parsedStringLong = Long.parseLong(new StringBuilder().append(encodedArray[i+0]).append(encodedArray[i+1]).toString(), 16);

            encodedArray[x++] = (char) parsedStringLong;

        }
        // The whole array is used, so characters past index x keep their original hex digits; for
        // example "4142" gives "AB42".
        String decodedString = new String(encodedArray);

        StringBuffer out = new StringBuffer();
        int dinLen = dinInput.length();
        for (i = 0; i < x; i++)
        {
            // For a key longer than one character the adjustment term is always zero, so the key
            // repeats with index i % dinLen.
            char special = dinInput.charAt((i%dinLen)-((1%dinLen)+i == 0 ? dinLen : 0));
            char decryptedChar = (char) (decodedString.charAt(i) ^ special);
            out.append(decryptedChar);
        }

        String[] returnArray = new String[]{out.toString(), decodedString};
        return returnArray;
    }


    private static String getDin(String hexSerialNumber) throws InvalidParameterException
    {
        int[]			hexOut;

        try {
            String		flipplen = null;
            StringBuffer buffRev = new StringBuffer();
            // Reverses the string two characters at a time; for example "414243" becomes "434241",
            // and with an odd length the first character is never copied.
            for (int i = hexSerialNumber.length() - 2; i >= 0; i -= 2) {
                buffRev.append(hexSerialNumber.substring(i, i + 2));
            }
            flipplen = buffRev.toString();
            char[] fliparray = flipplen.toCharArray();
            hexOut = hexStringToIntArray(fliparray); //Can throw NumberFormatException
        } catch (NumberFormatException ne) {
            throw new InvalidParameterException("SIMULDC_license_log_serial_not_hex");
        }

        //these are base 16 numbers

        int[] hex1 = Arrays.copyOfRange(hexOut, 0, 10);
        // Digits 0 to 9 and 10 to 19 are encoded as two separate groups; Arrays.copyOfRange fills
        // positions past the end with zeros.
        int[] hex2 = Arrays.copyOfRange(hexOut, 10, 20);

        //convert to base 64 next
        String b64_1 = hexToBase64(hex1);
        String b64_2 = hexToBase64(hex2);

        // Each 11-character group loses its first three characters, which come only from the zero
        // padding, so the key is 8 + 8 = 16 characters.
        String maskedKey = b64_1.substring(3) + b64_2.substring(3);
        return maskedKey;
    }


    /**
     * One int per hex character; parseInt accepts both upper- and lower-case digits and throws
     * NumberFormatException on anything else.
     */
    private static int[] hexStringToIntArray(char[] hexLine) throws NumberFormatException
    {
        int y=0;
        int[] intArray = new int[hexLine.length];
        for (char character:hexLine)
        {
            Integer number = Integer.parseInt(character+"",16); //Can throw NumberFormatException
            intArray[y]=number.intValue();
            y++;
        }
        return intArray;
    }


    private static String hexToBase64(int[] intArray)
    {
        char[]  b64 = new char[] {'@','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H','I','J','K','L','M','N','$','P','Q','R','S','T','U','V','W','X','Y','Z','-',
                'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','*'};

        // Slots not filled by the input stay zero, so a 10-digit input fills slots 6 to 15 and
        // leaves slots 0 to 5 as padding.
        int[] sixtyFourSorted = new int[16];
        Arrays.fill(sixtyFourSorted, 0);
        StringBuffer out = null;
        int shiftedTemp = 0;
        int shiftedTemp2 = 0;
        int value2 = 0;

        // right-align the input digits in the 16-digit buffer
        for (int i = intArray.length - 1, s = 15; i >= 0; i--, s--)
        {
            sixtyFourSorted[s] = intArray[i];

        }
        // Slot 0 is mapped on its own, and the remaining 15 slots are taken as five groups of
        // three, giving 1 + 10 = 11 output characters.
        out = new StringBuffer(""+b64[sixtyFourSorted[0]]);

        for (int i = 1; i < sixtyFourSorted.length; i=i+3)
        {
            shiftedTemp = sixtyFourSorted[i] << 8;
            shiftedTemp2 = sixtyFourSorted[i+1] << 4;
            // Three hex digits form a 12-bit value that is split into two table indexes; for
            // example 0xABC = 2748 gives 2748 >> 6 = 42 and 2748 - (42 << 6) = 60.
            value2 = shiftedTemp + shiftedTemp2 + sixtyFourSorted[i+2];
            int binaryValue0 = value2 >> 6;
            // subtract the high part to keep the low six bits
            int binaryValue1 = binaryValue0 << 6;
            int binaryValue2 = value2 - binaryValue1;
            out.append(""+b64[binaryValue0]+b64[binaryValue2]);
        }
        return out.toString();
    }


    private String getHexSerial()
    {
        // The model and serial are joined with an underscore, and each character becomes its code
        // in lower-case hex.
        String	deviceSerialNumber = new StringBuilder().append(Build.MODEL).append("_").append(Build.SERIAL).toString();
        char[]	serialArray = deviceSerialNumber.toCharArray();
        int[] decimalArray = new int[serialArray.length];
        StringBuffer hexSN = new StringBuffer();
        for (int i = 0; i < serialArray.length; i++) {
            decimalArray[i] = (int) serialArray[i];
            // toHexString does not pad, so a character code below 0x10 adds one digit and a code
            // above 0xFF adds three or four digits.
            hexSN.append(Integer.toHexString(decimalArray[i]));
        }
        return hexSN.toString();
    }


    /**
     * Check permission for the directory of {@link #PRIVATE_LICENSE_LOCATION}
     *
     * @return {@code True} in case of valid permissions and {@code False} otherwise
     */
    private boolean checkPermission() {
        boolean isPermitted = false;
        // Access is checked on the directory, not on license.xml itself, so this also passes
        // before the file exists.
        File licenseFile = new File(PRIVATE_LICENSE_DIR) ;
        if (licenseFile.canRead() && licenseFile.canWrite()) {
            isPermitted = true;
        } else {
            Log.e(TAG, "No access to the Enterprise folder");
        }
        return isPermitted;
    }

    /**
     * Decode license XML data
     *
     * @param base64CipherText Base64 encoded XML data
     * @return plain text XML data
     */
    private String decodeLicense(String base64CipherText) {
        String str = null;
        try {
            // An invalid Base64 input is logged and gives null.
            byte[] strEncoded = Base64.decode(base64CipherText.getBytes(), Base64.DEFAULT);
            // The bytes are decoded with the platform default charset, and readLicense re-encodes
            // the string as UTF-8 before parsing.
            str = new String(strEncoded);
        } catch (IllegalArgumentException ie) {
            Log.e(TAG, "Illegal Argument Exception");
        }
        return str;
    }
}
