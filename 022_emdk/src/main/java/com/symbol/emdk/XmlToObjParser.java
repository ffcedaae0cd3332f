/*
 * Reads an EMDK wap-provisioningdoc XML string and copies the settings of one named profile into a
 * ProfileConfig that the caller supplies. parseXMLToObject is the entry point. It parses the
 * string into a DOM with getDocumentFromString, finds the profile's characteristic with an XPath
 * query in getProfileNode, then walks that characteristic's children and hands each Barcode, MSR,
 * Keystroke or Intent characteristic to its own parse method. Those methods descend into nested
 * characteristics and turn each parm's string value into a field value. Most values pass through
 * small mapper methods that return their enum's DEFAULT constant for any string they do not
 * recognize. Apart from parseBasicDataFormatting, which receives its target object, the parse
 * helpers write through the profileData field that each call assigns first, so they only work once
 * parseXMLToObject has set it.
 */
package com.symbol.emdk;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses EMDK supported XML
 *
 */
class XmlToObjParser {

    /**
     * Holds the DOM from the most recent call. Every call that gets past the null profileData
     * check replaces it, and it becomes null when the string cannot be parsed.
     */
    private Document document = null;
    /**
     * The target of every feature parser. parseXMLToObject assigns it before the XML is parsed,
     * and it keeps pointing at the last caller's object after the call returns. It is
     * package-private, so other classes in com.symbol.emdk can read it.
     */
    ProfileConfig profileData = null;

    /**
     * parseXMLToObject compares these values with equalsIgnoreCase against the type attribute of
     * each top-level characteristic, so "barcode" or "BARCODE" takes the same branch as "Barcode".
     * A characteristic whose type matches none of the four is skipped.
     */
    private final static String FEATURE_MSR = "MSR";
    private final static String FEATURE_KEYSTROKE = "Keystroke";
    private final static String FEATURE_BARCODE = "Barcode";
    private final static String FEATURE_INTENT = "Intent";


    /**
     * Fills the passed ProfileConfig in place from the profile in profileXML whose ProfileName
     * equals profileName. Returns true only when the profile node was found and walked; a null
     * profileData, unparsable XML or unknown profile gives false, as does a Barcode length, retry
     * count or scan timer parm that is not a number. A parm or characteristic missing
     * a name, value or type attribute throws NullPointerException out of this method, and fields
     * already set stay set.
     */
    protected boolean parseXMLToObject(String profileName, String profileXML, ProfileConfig profileData) throws XPathExpressionException {

        // This stays false on every early exit. Only a completed walk sets it to true, and the
        // Barcode catch returns it while it is still false.
        boolean result = false;
        // A null target returns false before either field or the XML is touched, so document keeps
        // whatever the previous call left in it.
        if (profileData != null) {
            // Stored before parsing because the feature parsers take only a Node and reach the
            // target through this field.
            this.profileData = profileData;
            // getDocumentFromString returns null instead of throwing when the parser rejects the
            // XML, and the next check turns that null into a false result.
            this.document = getDocumentFromString(profileXML);
            if (this.document != null) {
                // Null here means that no top-level characteristic has a ProfileName parm whose
                // value equals profileName exactly. The match is case-sensitive, so "Default" does
                // not find a profile named "default".
                Node node = getProfileNode(profileName, this.document);
                if (node != null) {
                    // Children are visited in document order, and each recognized parm or
                    // characteristic overwrites its fields. When the same setting appears twice,
                    // the later occurrence wins.
                    NodeList childNodes = node.getChildNodes();
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        // Whitespace between elements appears as #text child nodes, which match
                        // neither "parm" nor "characteristic" and fall through both branches
                        // untouched. Element names are compared ignoring case, so a "PARM" element
                        // is handled too.
                        if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")) {
                            // Both attributes are read before the name is checked. Any parm at
                            // this level that lacks a name or value attribute therefore throws
                            // NullPointerException from getNamedItem(...).getNodeValue(), even a
                            // parm the code would otherwise ignore.
                            String name = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                            String value = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                            // Only ProfileName and ModifiedDate are copied from profile-level
                            // parms, each as the raw string; parms with any other name are
                            // dropped.
                            if(name.equalsIgnoreCase("ProfileName"))
                                profileData.profileName = value;
                            else if(name.equalsIgnoreCase("ModifiedDate"))
                                profileData.modifiedDate = value;
                        }
                        else if(childNodes.item(i).getNodeName().equalsIgnoreCase("characteristic")) {
                            // Every characteristic here must carry a type attribute. Without one,
                            // getNamedItem returns null and the chained getNodeValue throws out of
                            // this method.
                            String type = childNodes.item(i).getAttributes().getNamedItem("type").getNodeValue();
                            if(type.equalsIgnoreCase(FEATURE_BARCODE)) {
                                // Only the Barcode branch catches NumberFormatException, because
                                // only its subtree calls Integer.parseInt without a local catch:
                                // the DecoderParams lengths, upcean_retry_count and four
                                // ScanParams values. MSR, Keystroke and Intent parsing never
                                // parses numbers.
                                try {
                                    parseBarcodeNode(childNodes.item(i));
                                } catch (NumberFormatException ex) {
                                    // Returning here stops the walk, so siblings after the failing
                                    // Barcode characteristic are never parsed. For example, a
                                    // Keystroke characteristic placed after a Barcode that has
                                    // decoder_code128_length1="abc" is left unread.
                                    ex.printStackTrace();
                                    return result;
                                }
                            }
                            else if(type.equalsIgnoreCase(FEATURE_MSR))
                                parseMSRNode(childNodes.item(i));
                            else if(type.equalsIgnoreCase(FEATURE_KEYSTROKE))
                                parseKeystrokeNode(childNodes.item(i));
                            else if(type.equalsIgnoreCase(FEATURE_INTENT))
                                parseIntentNode(childNodes.item(i));
                        }
                    }
                    // Reached whether or not any characteristic was recognized. A profile node
                    // with no Barcode, MSR, Keystroke or Intent child still yields true, with at
                    // most profileName and modifiedDate set.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Dispatches the direct children of the Barcode characteristic. Two parms are handled by name
     * and six characteristic types go to their own parsers; everything else, including #text
     * nodes, is skipped. NumberFormatException from the nested parsers is not caught here and
     * reaches parseXMLToObject.
     */
    private void parseBarcodeNode(Node barcodeNode) {
        NodeList childNodes = barcodeNode.getChildNodes();
        for(int j =0; j< childNodes.getLength();j++) {
            if(childNodes.item(j).getNodeName().equalsIgnoreCase("parm")) {
                // Only the name is read at this level. A scanner_input_enabled or ScannerSelection
                // parm without a value attribute still reaches its helper, which handles that
                // case, but a parm missing its name throws here.
                String  nameValue = childNodes.item(j).getAttributes().getNamedItem("name").getNodeValue();
                if (nameValue.equalsIgnoreCase("scanner_input_enabled"))
                    parseScanner_input_enabled(childNodes.item(j));
                else if (nameValue.equalsIgnoreCase("ScannerSelection"))
                    parseScannerSelection(childNodes.item(j));

            }
            else if(childNodes.item(j).getNodeName().equalsIgnoreCase("characteristic")) {
                // As at the top level, a nested characteristic with no type attribute throws
                // NullPointerException.
                String  typeValue = childNodes.item(j).getAttributes().getNamedItem("type").getNodeValue();
                if(typeValue.equalsIgnoreCase("ActivitySelection"))
                    parseActivitySelection(childNodes.item(j));
                else if(typeValue.equalsIgnoreCase("Decoders"))
                    parseDecoders(childNodes.item(j));
                else if(typeValue.equalsIgnoreCase("DecoderParams"))
                    parseDecoderParams(childNodes.item(j));
                else if(typeValue.equalsIgnoreCase("ReaderParams"))
                    parseReaderParams(childNodes.item(j));
                else if(typeValue.equalsIgnoreCase("UpcEanParams"))
                    parseUpcEanParams(childNodes.item(j));
                else if(typeValue.equalsIgnoreCase("ScanParams"))
                    parseScanParams(childNodes.item(j));
            }
        }
    }

    /**
     * Maps the preamble codes "0", "1" and "2" to NONE, SYS_CHAR and COUNTRY_AND_SYS_CHAR. The
     * comparison is on the string, not the number, so "02" or " 1" match nothing and give DEFAULT.
     * Every get* mapper below follows the same pattern and returns DEFAULT for any unlisted
     * string.
     */
    private ProfileConfig.PREAMBLE getPreamble(String preambleStr) {
        if(preambleStr.equalsIgnoreCase("0"))
            return ProfileConfig.PREAMBLE.NONE;
        else if(preambleStr.equalsIgnoreCase("1"))
            return ProfileConfig.PREAMBLE.SYS_CHAR;
        else if(preambleStr.equalsIgnoreCase("2"))
            return ProfileConfig.PREAMBLE.COUNTRY_AND_SYS_CHAR;
        return ProfileConfig.PREAMBLE.DEFAULT;
    }

    /**
     * Codes "0", "1" and "2" give NEVER, ALWAYS and AUTO. Only
     * decoder_code128_enable_isbt128_concat_mode uses this mapper.
     */
    private ProfileConfig.ISBT128_CONTACT_MODE getIsbtConcatMode(String isbtConcatModeStr) {
        if(isbtConcatModeStr.equalsIgnoreCase("0"))
            return ProfileConfig.ISBT128_CONTACT_MODE.NEVER;
        else if(isbtConcatModeStr.equalsIgnoreCase("1"))
            return ProfileConfig.ISBT128_CONTACT_MODE.ALWAYS;
        else if(isbtConcatModeStr.equalsIgnoreCase("2"))
            return ProfileConfig.ISBT128_CONTACT_MODE.AUTO;
        return ProfileConfig.ISBT128_CONTACT_MODE.DEFAULT;
    }

    /**
     * Accepts "0" to "3" as LEVEL_0 to LEVEL_3 for the Code 128 and Interleaved 2 of 5 security
     * levels. parseUpcEanParams maps its security level with a numeric switch instead, so there
     * "02" parses to 2 and gives LEVEL_2, while this mapper would return DEFAULT for the same
     * text.
     */
    private ProfileConfig.SECURITY_LEVEL getSecurityLevel(String securityLevelStr) {
        if(securityLevelStr.equalsIgnoreCase("0"))
            return ProfileConfig.SECURITY_LEVEL.LEVEL_0;
        else if(securityLevelStr.equalsIgnoreCase("1"))
            return ProfileConfig.SECURITY_LEVEL.LEVEL_1;
        else if(securityLevelStr.equalsIgnoreCase("2"))
            return ProfileConfig.SECURITY_LEVEL.LEVEL_2;
        else if(securityLevelStr.equalsIgnoreCase("3"))
            return ProfileConfig.SECURITY_LEVEL.LEVEL_3;
        return ProfileConfig.SECURITY_LEVEL.DEFAULT;
    }

    /**
     * Check digit type codes "0", "1" and "2" become NO, USS and OPCC. Only the Interleaved 2 of 5
     * check_digit field uses this mapper.
     */
    private ProfileConfig.CHECK_DIGIT_TYPE getCheckDigitType(String check_digit_typeStr) {
        if(check_digit_typeStr.equalsIgnoreCase("0"))
            return ProfileConfig.CHECK_DIGIT_TYPE.NO;
        else if(check_digit_typeStr.equalsIgnoreCase("1"))
            return ProfileConfig.CHECK_DIGIT_TYPE.USS;
        else if(check_digit_typeStr.equalsIgnoreCase("2"))
            return ProfileConfig.CHECK_DIGIT_TYPE.OPCC;
        return ProfileConfig.CHECK_DIGIT_TYPE.DEFAULT;
    }

    /**
     * Note the offset: "0" maps to ONE and "1" maps to TWO. Any other string, "2" included, gives
     * DEFAULT. Used for the MSI check_digit field.
     */
    private ProfileConfig.CHECK_DIGIT getCheckDigit(String check_digitStr) {
        if(check_digitStr.equalsIgnoreCase("0"))
            return ProfileConfig.CHECK_DIGIT.ONE;
        else if(check_digitStr.equalsIgnoreCase("1"))
            return ProfileConfig.CHECK_DIGIT.TWO;
        return ProfileConfig.CHECK_DIGIT.DEFAULT;
    }

    /**
     * "0" selects MOD_11_10 and "1" selects MOD_10_10 for the MSI check digit scheme; anything
     * else gives DEFAULT.
     */
    private ProfileConfig.CHECK_DIGIT_SCHEME getCheckDigitScheme(String check_digit_schemeStr) {
        if(check_digit_schemeStr.equalsIgnoreCase("0"))
            return ProfileConfig.CHECK_DIGIT_SCHEME.MOD_11_10;
        else if(check_digit_schemeStr.equalsIgnoreCase("1"))
            return ProfileConfig.CHECK_DIGIT_SCHEME.MOD_10_10;
        return ProfileConfig.CHECK_DIGIT_SCHEME.DEFAULT;
    }

    /**
     * Link mode codes "0", "1" and "2" give LINK_FLAG_IGNORED, ALWAYS_LINKED and AUTO_DISCRIMINATE
     * for the composite AB decoder.
     */
    private ProfileConfig.UCC_LINK_MODE getUccLinkMode(String ucc_link_modeStr) {
        if(ucc_link_modeStr.equalsIgnoreCase("0"))
            return ProfileConfig.UCC_LINK_MODE.LINK_FLAG_IGNORED;
        else if(ucc_link_modeStr.equalsIgnoreCase("1"))
            return ProfileConfig.UCC_LINK_MODE.ALWAYS_LINKED;
        else if(ucc_link_modeStr.equalsIgnoreCase("2"))
            return ProfileConfig.UCC_LINK_MODE.AUTO_DISCRIMINATE;
        return ProfileConfig.UCC_LINK_MODE.DEFAULT;
    }

    /**
     * "0", "1" and "2" give NO, ONE and TWO. Only Code 11 verify_check_digit uses this mapper;
     * Matrix 2 of 5 verify_check_digit goes through getEnableState instead.
     */
    private ProfileConfig.VERIFY_CHECK_DIGIT getVerifyCheckDigit(String verify_check_digitStr) {
        if(verify_check_digitStr.equalsIgnoreCase("0"))
            return ProfileConfig.VERIFY_CHECK_DIGIT.NO;
        else if(verify_check_digitStr.equalsIgnoreCase("1"))
            return ProfileConfig.VERIFY_CHECK_DIGIT.ONE;
        else if(verify_check_digitStr.equalsIgnoreCase("2"))
            return ProfileConfig.VERIFY_CHECK_DIGIT.TWO;
        return ProfileConfig.VERIFY_CHECK_DIGIT.DEFAULT;
    }

    /**
     * Accepts either digits or words: "0" or "false" in any case gives FALSE, and "1" or "TRUE"
     * gives TRUE. Anything else, such as "yes" or "2", gives DEFAULT. parseDecoders treats DEFAULT
     * as "leave the field alone", while every other caller stores it.
     */
    private ProfileConfig.ENABLED_STATE getEnableState(String enable_stateStr) {
        if(enable_stateStr.equalsIgnoreCase("0") || enable_stateStr.equalsIgnoreCase("FALSE"))
            return ProfileConfig.ENABLED_STATE.FALSE;
        else if(enable_stateStr.equalsIgnoreCase("1") || enable_stateStr.equalsIgnoreCase("TRUE"))
            return ProfileConfig.ENABLED_STATE.TRUE;
        return ProfileConfig.ENABLED_STATE.DEFAULT;
    }

    /**
     * Power codes "0" to "3" give LOW, OPTIMIZED, HIGH and ALWAYS_ON in that order; "4" gives
     * DEFAULT.
     */
    private ProfileConfig.POWER_MODE getPower_Mode(String char_valStr) {
        if(char_valStr.equalsIgnoreCase("0"))
            return ProfileConfig.POWER_MODE.LOW;
        else if(char_valStr.equalsIgnoreCase("1"))
            return ProfileConfig.POWER_MODE.OPTIMIZED;
        else if(char_valStr.equalsIgnoreCase("2"))
            return ProfileConfig.POWER_MODE.HIGH;
        else if(char_valStr.equalsIgnoreCase("3"))
            return ProfileConfig.POWER_MODE.ALWAYS_ON;
        return ProfileConfig.POWER_MODE.DEFAULT;
    }

    /**
     * Unlike the numeric mappers, this one takes words. "off" gives OFF and "torch" gives ON,
     * ignoring case, so "TORCH" also gives ON while "1" gives DEFAULT.
     */
    private ProfileConfig.ILLUMINATION_MODE getIllumination_Mode(String char_valStr) {
        if(char_valStr.equalsIgnoreCase("off"))
            return ProfileConfig.ILLUMINATION_MODE.OFF;
        else if(char_valStr.equalsIgnoreCase("torch"))
            return ProfileConfig.ILLUMINATION_MODE.ON;
        return ProfileConfig.ILLUMINATION_MODE.DEFAULT;
    }

    /**
     * "0" gives DISABLED and "1" gives ENABLED; any other string gives DEFAULT.
     */
    private ProfileConfig.LCD_MODE getLCD_Mode(String char_valStr) {
        if(char_valStr.equalsIgnoreCase("0"))
            return ProfileConfig.LCD_MODE.DISABLED;
        else if(char_valStr.equalsIgnoreCase("1"))
            return ProfileConfig.LCD_MODE.ENABLED;
        return ProfileConfig.LCD_MODE.DEFAULT;
    }

    /**
     * "0", "1" and "2" give DISABLED, ENABLED and AUTO for inverse 1D decoding.
     */
    private ProfileConfig.INVERSE_1D_MODE getInverse_1D_Mode(String char_valStr) {
        if(char_valStr.equalsIgnoreCase("0"))
            return ProfileConfig.INVERSE_1D_MODE.DISABLED;
        else if(char_valStr.equalsIgnoreCase("1"))
            return ProfileConfig.INVERSE_1D_MODE.ENABLED;
        else if(char_valStr.equalsIgnoreCase("2"))
            return ProfileConfig.INVERSE_1D_MODE.AUTO;
        return ProfileConfig.INVERSE_1D_MODE.DEFAULT;
    }

    /**
     * The lookup is wrapped because a missing value attribute makes getNamedItem return null. The
     * exception is printed, enabled_state keeps its initial value, and getEnableState maps that to
     * DEFAULT. The field is therefore written on every call.
     */
    private void parseScanner_input_enabled(Node parm) {
        String enabled_state = "";
        try {
            enabled_state = parm.getAttributes().getNamedItem("value").getNodeValue();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        profileData.dataCapture.barcode.scanner_input_enabled = getEnableState(enabled_state);
    }

    /**
     * Compares the value, ignoring case, with the toString() of three DEVICETYPES constants. It
     * falls back to AUTO both for an unmatched value and for any exception, such as a missing
     * value attribute, so scannerSelection is written on every call.
     */
    private void parseScannerSelection(Node parm) {
        try {
            String value = parm.getAttributes().getNamedItem("value").getNodeValue();
            if(value.equalsIgnoreCase(ProfileConfig.DEVICETYPES.INTERNAL_CAMERA1.toString()))
                profileData.dataCapture.barcode.scannerSelection = ProfileConfig.DEVICETYPES.INTERNAL_CAMERA1;
            else if(value.equalsIgnoreCase(ProfileConfig.DEVICETYPES.INTERNAL_IMAGER1.toString()))
                profileData.dataCapture.barcode.scannerSelection = ProfileConfig.DEVICETYPES.INTERNAL_IMAGER1;
            else if(value.equalsIgnoreCase(ProfileConfig.DEVICETYPES.INTERNAL_LASER1.toString()))
                profileData.dataCapture.barcode.scannerSelection = ProfileConfig.DEVICETYPES.INTERNAL_LASER1;
            else
                profileData.dataCapture.barcode.scannerSelection = ProfileConfig.DEVICETYPES.AUTO;
        }
        catch (Exception e){
            profileData.dataCapture.barcode.scannerSelection = ProfileConfig.DEVICETYPES.AUTO;
        }
    }

    private void parseActivitySelection(Node characteristic) {
    }

    /**
     * Sets the enable state of each named decoder. A value that getEnableState cannot map gives
     * DEFAULT, and the continue skips the assignment, so the decoder keeps its earlier setting:
     * "yes" for decoder_qrcode leaves qrcode as it was. Names are matched whole, so
     * decoder_gs1_databar never catches decoder_gs1_databar_exp. Unknown decoder names are
     * ignored.
     */
    private void parseDecoders(Node characteristic) {
        NodeList childNodes = characteristic.getChildNodes();
        for(int k =0; k<childNodes.getLength(); k++) {
            if(childNodes.item(k).getNodeName().equalsIgnoreCase("parm")) {
                // Name and value are both read before any check, so a parm here that lacks either
                // attribute throws NullPointerException.
                String name = childNodes.item(k).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(k).getAttributes().getNamedItem("value").getNodeValue();
                ProfileConfig.ENABLED_STATE enable_state = getEnableState(value);

                if (enable_state == ProfileConfig.ENABLED_STATE.DEFAULT)
                    continue;

                if (name.equalsIgnoreCase("decoder_australian_postal"))
                    profileData.dataCapture.barcode.decoders.australian_postal = enable_state;
                else if (name.equalsIgnoreCase("decoder_aztec"))
                    profileData.dataCapture.barcode.decoders.aztec = enable_state;
                else if (name.equalsIgnoreCase("decoder_canadian_postal"))
                    profileData.dataCapture.barcode.decoders.canadian_postal = enable_state;
                else if (name.equalsIgnoreCase("decoder_chinese_2of5"))
                    profileData.dataCapture.barcode.decoders.chinese_2of5 = enable_state;
                else if (name.equalsIgnoreCase("decoder_codabar"))
                    profileData.dataCapture.barcode.decoders.codabar = enable_state;
                else if (name.equalsIgnoreCase("decoder_code11"))
                    profileData.dataCapture.barcode.decoders.code11 = enable_state;
                else if (name.equalsIgnoreCase("decoder_code128"))
                    profileData.dataCapture.barcode.decoders.code128 = enable_state;
                else if (name.equalsIgnoreCase("decoder_code39"))
                    profileData.dataCapture.barcode.decoders.code39 = enable_state;
                else if (name.equalsIgnoreCase("decoder_code93"))
                    profileData.dataCapture.barcode.decoders.code93 = enable_state;
                else if (name.equalsIgnoreCase("decoder_composite_ab"))
                    profileData.dataCapture.barcode.decoders.composite_ab = enable_state;
                else if (name.equalsIgnoreCase("decoder_composite_c"))
                    profileData.dataCapture.barcode.decoders.composite_c = enable_state;
                else if (name.equalsIgnoreCase("decoder_d2of5"))
                    profileData.dataCapture.barcode.decoders.d2of5 = enable_state;
                else if (name.equalsIgnoreCase("decoder_datamatrix"))
                    profileData.dataCapture.barcode.decoders.datamatrix = enable_state;
                else if (name.equalsIgnoreCase("decoder_dutch_postal"))
                    profileData.dataCapture.barcode.decoders.dutch_postal = enable_state;
                else if (name.equalsIgnoreCase("decoder_ean13"))
                    profileData.dataCapture.barcode.decoders.ean13 = enable_state;
                else if (name.equalsIgnoreCase("decoder_ean8"))
                    profileData.dataCapture.barcode.decoders.ean8 = enable_state;
                else if (name.equalsIgnoreCase("decoder_gs1_databar"))
                    profileData.dataCapture.barcode.decoders.gs1_databar = enable_state;
                else if (name.equalsIgnoreCase("decoder_gs1_databar_exp"))
                    profileData.dataCapture.barcode.decoders.gs1_databar_exp = enable_state;
                else if (name.equalsIgnoreCase("decoder_gs1_databar_lim"))
                    profileData.dataCapture.barcode.decoders.gs1_databar_lim = enable_state;
                else if (name.equalsIgnoreCase("decoder_i2of5"))
                    profileData.dataCapture.barcode.decoders.i2of5 = enable_state;
                else if (name.equalsIgnoreCase("decoder_japanese_postal"))
                    profileData.dataCapture.barcode.decoders.japanese_postal = enable_state;
                else if (name.equalsIgnoreCase("decoder_korean_3of5"))
                    profileData.dataCapture.barcode.decoders.korean_3of5 = enable_state;
                else if (name.equalsIgnoreCase("decoder_matrix_2of5"))
                    profileData.dataCapture.barcode.decoders.matrix_2of5 = enable_state;
                else if (name.equalsIgnoreCase("decoder_maxicode"))
                    profileData.dataCapture.barcode.decoders.maxicode = enable_state;
                else if (name.equalsIgnoreCase("decoder_micropdf"))
                    profileData.dataCapture.barcode.decoders.micropdf = enable_state;
                else if (name.equalsIgnoreCase("decoder_microqr"))
                    profileData.dataCapture.barcode.decoders.microqr = enable_state;
                else if (name.equalsIgnoreCase("decoder_msi"))
                    profileData.dataCapture.barcode.decoders.msi = enable_state;
                else if (name.equalsIgnoreCase("decoder_pdf417"))
                    profileData.dataCapture.barcode.decoders.pdf417 = enable_state;
                else if (name.equalsIgnoreCase("decoder_qrcode"))
                    profileData.dataCapture.barcode.decoders.qrcode = enable_state;
                else if (name.equalsIgnoreCase("decoder_signature"))
                    profileData.dataCapture.barcode.decoders.signature = enable_state;
                else if (name.equalsIgnoreCase("decoder_tlc39"))
                    profileData.dataCapture.barcode.decoders.tlc39 = enable_state;
                else if (name.equalsIgnoreCase("decoder_trioptic39"))
                    profileData.dataCapture.barcode.decoders.trioptic39 = enable_state;
                else if (name.equalsIgnoreCase("decoder_uk_postal"))
                    profileData.dataCapture.barcode.decoders.uk_postal = enable_state;
                else if (name.equalsIgnoreCase("decoder_upca"))
                    profileData.dataCapture.barcode.decoders.upca = enable_state;
                else if (name.equalsIgnoreCase("decoder_upce0"))
                    profileData.dataCapture.barcode.decoders.upce0 = enable_state;
                else if (name.equalsIgnoreCase("decoder_upce1"))
                    profileData.dataCapture.barcode.decoders.upce1 = enable_state;
                else if (name.equalsIgnoreCase("decoder_us4state"))
                    profileData.dataCapture.barcode.decoders.us4state = enable_state;
                else if (name.equalsIgnoreCase("decoder_us4state_fics"))
                    profileData.dataCapture.barcode.decoders.us4state_fics = enable_state;
                else if (name.equalsIgnoreCase("decoder_usplanet"))
                    profileData.dataCapture.barcode.decoders.usplanet = enable_state;
                else if (name.equalsIgnoreCase("decoder_uspostnet"))
                    profileData.dataCapture.barcode.decoders.uspostnet = enable_state;
                else if (name.equalsIgnoreCase("decoder_webcode"))
                    profileData.dataCapture.barcode.decoders.webcode = enable_state;
            }
        }
    }

    /**
     * DecoderParams holds nested characteristics; the outer loop looks only at those, and the
     * inner loop looks at their parms, so parms placed directly under DecoderParams are skipped.
     * The nested characteristic's type is never read, and the full parm name alone picks the
     * target field: a decoder_code128_length1 parm under any category still sets code128.length1.
     */
    private void parseDecoderParams(Node characteristic) {
        NodeList decoderParamCategories = characteristic.getChildNodes();
        for(int k =0; k<decoderParamCategories.getLength(); k++) {
            if(decoderParamCategories.item(k).getNodeName().equalsIgnoreCase("characteristic")) {
                NodeList decoderParams= decoderParamCategories.item(k).getChildNodes();
                // The length parms are parsed with Integer.parseInt and have no local catch. "20"
                // becomes 20, while "abc" throws NumberFormatException, which ends
                // parseXMLToObject with false after the earlier fields have been written.
                for (int n = 0; n < decoderParams.getLength(); n++) {
                    // Reset for every child. Non-parm children, such as #text or comment nodes,
                    // reach the continue before any comparison, so only real parms are matched.
                    String name = "";
                    String value = "";
                    if(decoderParams.item(n).getNodeName().equalsIgnoreCase("parm")) {
                        // A nested parm that lacks a name or value attribute throws
                        // NullPointerException here, and parseXMLToObject does not catch it.
                        name = decoderParams.item(n).getAttributes().getNamedItem("name").getNodeValue();
                        value = decoderParams.item(n).getAttributes().getNamedItem("value").getNodeValue();
                    }
                    else {
                        continue;
                    }
                    //  UPCA params
                    if (name.equalsIgnoreCase("decoder_upca_preamble"))
                        profileData.dataCapture.barcode.decoderParams.upca.preamble = getPreamble(value);
                    else if (name.equalsIgnoreCase("decoder_upca_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.upca.report_check_digit = getEnableState(value);
                        //  UPCE0 params
                    else if (name.equalsIgnoreCase("decoder_upce0_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.upce0.report_check_digit = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_upce0_preamble"))
                        profileData.dataCapture.barcode.decoderParams.upce0.preamble = getPreamble(value);
                    else if (name.equalsIgnoreCase("decoder_upce0_convert_to_upca"))
                        profileData.dataCapture.barcode.decoderParams.upce0.convert_to_upca = getEnableState(value);
                        //  EAN8 params
                    else if (name.equalsIgnoreCase("decoder_ean8_convert_to_ean13"))
                        profileData.dataCapture.barcode.decoderParams.ean8.convert_to_ean13 = getEnableState(value);
                        // Code 128 params
                    else if (name.equalsIgnoreCase("decoder_code128_length1"))
                        profileData.dataCapture.barcode.decoderParams.code128.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code128_length2"))
                        profileData.dataCapture.barcode.decoderParams.code128.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code128_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.code128.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code128_enable_plain"))
                        profileData.dataCapture.barcode.decoderParams.code128.enable_plain = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code128_enable_ean128"))
                        profileData.dataCapture.barcode.decoderParams.code128.enable_ean128 = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code128_enable_isbt128"))
                        profileData.dataCapture.barcode.decoderParams.code128.enable_isbt128 = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code128_enable_isbt128_concat_mode"))
                        profileData.dataCapture.barcode.decoderParams.code128.isbt128_concat_mode = getIsbtConcatMode(value);
                    else if (name.equalsIgnoreCase("decoder_code128_check_isbt_table"))
                        profileData.dataCapture.barcode.decoderParams.code128.check_isbt_table = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code128_security_level"))
                        profileData.dataCapture.barcode.decoderParams.code128.security_level = getSecurityLevel(value);
                        // Interleaved 2 of 5 parameters
                    else if (name.equalsIgnoreCase("decoder_i2of5_length1"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_i2of5_length2"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_i2of5_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_i2of5_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.check_digit = getCheckDigitType(value);
                    else if (name.equalsIgnoreCase("decoder_i2of5_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.report_check_digit = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_itf14_convert_to_ean13"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.convert_itf14_to_ean13 = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_i2of5_security_level"))
                        profileData.dataCapture.barcode.decoderParams.interleaved_2of5.security_level = getSecurityLevel(value);
                        // Composite param
                    else if (name.equalsIgnoreCase("decoder_composite_ab_ucc_link_mode"))
                        profileData.dataCapture.barcode.decoderParams.composite_AB.ucc_link_mode = getUccLinkMode(value);
                        // UsPostNet
                    else if (name.equalsIgnoreCase("decoder_uspostnet_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.usPostnet.report_check_digit = getEnableState(value);
                        // UsPlanet
                    else if (name.equalsIgnoreCase("decoder_usplanet_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.usPlanet.report_check_digit = getEnableState(value);
                        // UK Postal
                    else if (name.equalsIgnoreCase("decoder_uk_postal_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.uk_Postal.report_check_digit = getEnableState(value);
                        // CodaBar Params
                    else if (name.equalsIgnoreCase("decoder_codabar_length1"))
                        profileData.dataCapture.barcode.decoderParams.codabar.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_codabar_length2"))
                        profileData.dataCapture.barcode.decoderParams.codabar.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_codabar_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.codabar.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_codabar_clsi_editing"))
                        profileData.dataCapture.barcode.decoderParams.codabar.clsi_editing = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_codabar_notis_editing"))
                        profileData.dataCapture.barcode.decoderParams.codabar.notis_editing = getEnableState(value);
                        // MSI PARAM
                    else if (name.equalsIgnoreCase("decoder_msi_length1"))
                        profileData.dataCapture.barcode.decoderParams.msi.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_msi_length2"))
                        profileData.dataCapture.barcode.decoderParams.msi.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_msi_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.msi.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_msi_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.msi.check_digit = getCheckDigit(value);
                    else if (name.equalsIgnoreCase("decoder_msi_check_digit_scheme"))
                        profileData.dataCapture.barcode.decoderParams.msi.check_digit_scheme = getCheckDigitScheme(value);
                    else if (name.equalsIgnoreCase("decoder_msi_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.msi.report_check_digit = getEnableState(value);
                        // Code93 Params
                    else if (name.equalsIgnoreCase("decoder_code93_length1"))
                        profileData.dataCapture.barcode.decoderParams.code93.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code93_length2"))
                        profileData.dataCapture.barcode.decoderParams.code93.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code93_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.code93.redundancy = getEnableState(value);
                        // Trioptic39 Params
                    else if (name.equalsIgnoreCase("decoder_trioptic39_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.trioptic39.redundancy = getEnableState(value);
                        // Discrete 2 of 5 Params
                    else if (name.equalsIgnoreCase("decoder_d2of5_length1"))
                        profileData.dataCapture.barcode.decoderParams.discrete_2of5.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_d2of5_length2"))
                        profileData.dataCapture.barcode.decoderParams.discrete_2of5.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_d2of5_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.discrete_2of5.redundancy = getEnableState(value);
                        // Code 11 PARAMS
                    else if (name.equalsIgnoreCase("decoder_code11_length1"))
                        profileData.dataCapture.barcode.decoderParams.code11.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code11_length2"))
                        profileData.dataCapture.barcode.decoderParams.code11.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_code11_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.code11.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_code11_verify_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.code11.verify_check_digit = getVerifyCheckDigit(value);
                    else if (name.equalsIgnoreCase("decoder_code11_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.code11.report_check_digit = getEnableState(value);
                        // Matrix 2 of 5 Params
                    else if (name.equalsIgnoreCase("decoder_matrix_2of5_length1"))
                        profileData.dataCapture.barcode.decoderParams.matrix_2of5.length1 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_matrix_2of5_length2"))
                        profileData.dataCapture.barcode.decoderParams.matrix_2of5.length2 = Integer.parseInt(value);
                    else if (name.equalsIgnoreCase("decoder_matrix_2of5_redundancy"))
                        profileData.dataCapture.barcode.decoderParams.matrix_2of5.redundancy = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_matrix_2of5_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.matrix_2of5.report_check_digit = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_matrix_2of5_verify_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.matrix_2of5.verify_check_digit = getEnableState(value);
                        // UPCE1
                    else if (name.equalsIgnoreCase("decoder_upce1_report_check_digit"))
                        profileData.dataCapture.barcode.decoderParams.upce1.report_check_digit = getEnableState(value);
                    else if (name.equalsIgnoreCase("decoder_upce1_preamble"))
                        profileData.dataCapture.barcode.decoderParams.upce1.preamble = getPreamble(value);
                    else if (name.equalsIgnoreCase("decoder_upce1_convert_to_upca"))
                        profileData.dataCapture.barcode.decoderParams.upce1.convert_to_upca = getEnableState(value);
                }
            }
        }
    }

    /**
     * Every parm's value is parsed as an integer up front, even for power_mode, illumination_mode,
     * lcd_mode and inverse_1d_mode, which are mapped from the raw string instead. An
     * illumination_mode of "torch" therefore prints a NumberFormatException trace but still sets
     * ON.
     */
    private void parseReaderParams(Node characteristic) {
        NodeList childNodes = characteristic.getChildNodes();
        for(int k =0; k<childNodes.getLength(); k++) {
            if(childNodes.item(k).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(k).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(k).getAttributes().getNamedItem("value").getNodeValue();
                // MAX_VALUE marks an unparsable number. It falls to the default branch of each
                // switch below, and the plain integer fields such as beam_timer keep their earlier
                // value. For example, a beam_timer of "abc" leaves beam_timer unchanged.
                int char_val = Integer.MAX_VALUE;
                try {
                    char_val = Integer.parseInt(value);
                } catch (Exception ex) {
                    // The failure is only printed. This method has no other parseInt call, so no
                    // reader parm can end parseXMLToObject early.
                    ex.printStackTrace();
                }

                // When the guard fails, the else-if chain moves on to the other names, none of
                // which equals beam_timer, so the parm is dropped without any write.
                // low_power_timeout and illumination_brightness further down behave the same way.
                if (name.equalsIgnoreCase("beam_timer") && char_val != Integer.MAX_VALUE)
                    profileData.dataCapture.barcode.readerParams.beam_timer = char_val;
                else if (name.equalsIgnoreCase("same_barcode_timeout") && char_val != Integer.MAX_VALUE)
                    profileData.dataCapture.barcode.readerParams.same_barcode_timeout = char_val;
                else if (name.equalsIgnoreCase("different_barcode_timeout") && char_val != Integer.MAX_VALUE)
                    profileData.dataCapture.barcode.readerParams.different_barcode_timeout = char_val;
                else if (name.equalsIgnoreCase("linear_security_level"))
                    switch (char_val) {
                        // The enumerated reader settings, unlike the plain integers, are written
                        // for every matching parm: an out-of-range value also reaches the default
                        // case and overwrites any earlier choice with DEFAULT. For example, "3"
                        // gives ALL_THRICE and "4" gives DEFAULT.
                        case 0:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = ProfileConfig.LINEAR_SECURITY_LEVEL.SHORT_OR_CODABAR;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = ProfileConfig.LINEAR_SECURITY_LEVEL.ALL_TWICE;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = ProfileConfig.LINEAR_SECURITY_LEVEL.LONG_AND_SHORT;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = ProfileConfig.LINEAR_SECURITY_LEVEL.ALL_THRICE;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = ProfileConfig.LINEAR_SECURITY_LEVEL.DEFAULT;
                            break;
                    }
                else if (name.equalsIgnoreCase("picklist"))
                    switch(char_val) {
                        // Picklist codes 0, 1 and 2 give DISABLED, ENABLED and CENTERED; "-1"
                        // parses but matches no case, so it gives DEFAULT.
                        case 0:
                            profileData.dataCapture.barcode.readerParams.picklist = ProfileConfig.PICK_LIST.DISABLED;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.picklist = ProfileConfig.PICK_LIST.ENABLED;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.picklist = ProfileConfig.PICK_LIST.CENTERED;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.picklist = ProfileConfig.PICK_LIST.DEFAULT;
                            break;
                    }
                else if (name.equalsIgnoreCase("power_mode"))
                    profileData.dataCapture.barcode.readerParams.power_mode = getPower_Mode(value);
                else if (name.equalsIgnoreCase("illumination_mode"))
                    profileData.dataCapture.barcode.readerParams.illumination_mode = getIllumination_Mode(value);
                else if (name.equalsIgnoreCase("lcd_mode"))
                    profileData.dataCapture.barcode.readerParams.lcd_mode = getLCD_Mode(value);
                else if (name.equalsIgnoreCase("low_power_timeout") && char_val != Integer.MAX_VALUE)
                    profileData.dataCapture.barcode.readerParams.low_power_timeout = char_val;
                else if (name.equalsIgnoreCase("illumination_brightness") && char_val != Integer.MAX_VALUE)
                    profileData.dataCapture.barcode.readerParams.illumination_brightness = char_val;
                else if (name.equalsIgnoreCase("inverse_1d_mode"))
                    profileData.dataCapture.barcode.readerParams.inverse_1d_mode = getInverse_1D_Mode(value);
                else if (name.equalsIgnoreCase("viewfinder_mode")) {
                    // 0 and 1 turn the viewfinder off and on, 2 selects STATIC_RECTICLE, and 3 or
                    // more gives DEFAULT.
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = ProfileConfig.VIEWFINDER_MODE.DISABLED;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = ProfileConfig.VIEWFINDER_MODE.ENABLED;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = ProfileConfig.VIEWFINDER_MODE.STATIC_RECTICLE;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = ProfileConfig.VIEWFINDER_MODE.DEFAULT;
                            break;
                    }
                }
                else if (name.equalsIgnoreCase("aim_type")) {
                    // Only 0 and 5 are recognized. The codes between them, 1 to 4, and every other
                    // value map to DEFAULT.
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.readerParams.aim_type = ProfileConfig.AIM_TYPE.TRIGGER;
                            break;
                        case 5:
                            profileData.dataCapture.barcode.readerParams.aim_type = ProfileConfig.AIM_TYPE.CONTINUOUS_READ;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.aim_type = ProfileConfig.AIM_TYPE.DEFAULT;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Unlike parseReaderParams, this method parses integers only inside the branches that need
     * them, each with its own catch so that a bad value gives DEFAULT. upcean_retry_count is the
     * exception: it is parsed without a catch, so a non-numeric retry count throws
     * NumberFormatException up to parseXMLToObject.
     */
    private void parseUpcEanParams(Node characteristic) {
        NodeList childNodes = characteristic.getChildNodes();
        for(int k =0; k < childNodes.getLength(); k++) {
            if(childNodes.item(k).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(k).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(k).getAttributes().getNamedItem("value").getNodeValue();

                if (name.equalsIgnoreCase("upcean_security_level"))
                {
                    // MAX_VALUE lies outside every case, so a failed parse lands in default and
                    // stores SECURITY_LEVEL.DEFAULT. "2" gives LEVEL_2.
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.security_level = ProfileConfig.SECURITY_LEVEL.LEVEL_0;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.security_level = ProfileConfig.SECURITY_LEVEL.LEVEL_1;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.security_level = ProfileConfig.SECURITY_LEVEL.LEVEL_2;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.upcEanParams.security_level = ProfileConfig.SECURITY_LEVEL.LEVEL_3;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.security_level = ProfileConfig.SECURITY_LEVEL.DEFAULT;
                            break;
                    }
                }
                else if (name.equalsIgnoreCase("upcean_supplemental2"))
                    profileData.dataCapture.barcode.upcEanParams.supplemental2 = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_supplemental5"))
                    profileData.dataCapture.barcode.upcEanParams.supplemental5 = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_supplemental_mode")) {
                    // Codes 0 to 7 cover the eight named supplemental modes, with 4 to 7 selecting
                    // the S_ prefixed ones. 8, a negative number or a non-number gives DEFAULT.
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.NO;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.ALWAYS;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.AUTO;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.SMART;
                            break;
                        case 4:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.S_378_379;
                            break;
                        case 5:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.S_978_979;
                            break;
                        case 6:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.S_414_419_434_439;
                            break;
                        case 7:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.S_977;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = ProfileConfig.SUPPLEMENTAL_MODE.DEFAULT;
                            break;
                    }
                }
                else if (name.equalsIgnoreCase("upcean_retry_count"))
                    profileData.dataCapture.barcode.upcEanParams.retry_count = Integer.parseInt(value);
                else if (name.equalsIgnoreCase("upcean_random_weight_check_digit"))
                    profileData.dataCapture.barcode.upcEanParams.random_weight_check_digit = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_linear_decode"))
                    profileData.dataCapture.barcode.upcEanParams.linear_decode = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_bookland"))
                    profileData.dataCapture.barcode.upcEanParams.bookland = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_coupon"))
                    profileData.dataCapture.barcode.upcEanParams.coupon = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_ean_zero_extend"))
                    profileData.dataCapture.barcode.upcEanParams.ean_zero_extend = getEnableState(value);
                else if (name.equalsIgnoreCase("upcean_coupon_report"))
                {
                    // Coupon report codes 0, 1 and 2 give OLD, NEW and BOTH; anything else gives
                    // DEFAULT.
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = ProfileConfig.COUPON_REPORT.OLD;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = ProfileConfig.COUPON_REPORT.NEW;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = ProfileConfig.COUPON_REPORT.BOTH;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = ProfileConfig.COUPON_REPORT.DEFAULT;
                            break;
                    }
                }
                else if(name.equalsIgnoreCase("upcean_bookland_format"))
                {
                    // 0 selects ISBN_10 and 1 selects ISBN_13. "2" or an unparsable value gives
                    // DEFAULT.
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = ProfileConfig.BOOKLAND_FORMAT.ISBN_10;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = ProfileConfig.BOOKLAND_FORMAT.ISBN_13;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = ProfileConfig.BOOKLAND_FORMAT.DEFAULT;
                            break;
                    }
                }
                else if(name.equalsIgnoreCase("databar_to_upc_ean"))
                    profileData.dataCapture.barcode.upcEanParams.databar_to_upc_ean = getEnableState(value);
            }
        }
    }

    /**
     * code_id_type and volume_slider_type parse inside a local catch and fall back to DEFAULT.
     * good_decode_led_timer, connection_idle_time, establish_connection_time and
     * datacapture_led_id call Integer.parseInt without one, so "abc" for any of them throws
     * NumberFormatException out to parseXMLToObject. decode_audio_feedback_uri is stored as the
     * raw string.
     */
    private void parseScanParams(Node characteristic) {
        NodeList childNodes = characteristic.getChildNodes();
        for(int k =0; k < childNodes.getLength(); k++) {
            if(childNodes.item(k).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(k).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(k).getAttributes().getNamedItem("value").getNodeValue();

                if (name.equalsIgnoreCase("code_id_type")) {
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Codes 0, 1 and 2 give NONE, AIM and SYMBOL; an unparsable value reaches
                    // default as MAX_VALUE.
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.scanParams.code_id_type = ProfileConfig.CODE_ID_TYPE.NONE;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.scanParams.code_id_type = ProfileConfig.CODE_ID_TYPE.AIM;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.scanParams.code_id_type = ProfileConfig.CODE_ID_TYPE.SYMBOL;
                            break;
                        default:
                            profileData.dataCapture.barcode.scanParams.code_id_type = ProfileConfig.CODE_ID_TYPE.DEFAULT;
                            break;
                    }
                } else if (name.equalsIgnoreCase("volume_slider_type")) {
                    int char_val = Integer.MAX_VALUE;
                    try {
                        char_val = Integer.parseInt(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Codes 0, 1 and 2 select the ringer-and-notifications, music-and-media and
                    // alarm sliders; other values give DEFAULT.
                    switch (char_val) {
                        case 0:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = ProfileConfig.VOLUME_SLIDER_TYPE.RINGER_AND_NOTIFICATIONS;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = ProfileConfig.VOLUME_SLIDER_TYPE.MUSIC_AND_MEDIA;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = ProfileConfig.VOLUME_SLIDER_TYPE.ALARM;
                            break;
                        default:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = ProfileConfig.VOLUME_SLIDER_TYPE.DEFAULT;
                            break;
                    }
                } else if (name.equalsIgnoreCase("decode_audio_feedback_uri"))
                    profileData.dataCapture.barcode.scanParams.decode_audio_feedback_uri = value;
                else if (name.equalsIgnoreCase("decode_haptic_feedback"))
                    profileData.dataCapture.barcode.scanParams.decode_haptic_feedback = getEnableState(value);
                else if (name.equalsIgnoreCase("good_decode_led_timer"))
                    profileData.dataCapture.barcode.scanParams.good_decode_led_timer = Integer.parseInt(value);
                else if (name.equalsIgnoreCase("decoding_led_feedback"))
                    profileData.dataCapture.barcode.scanParams.decoding_led_feedback = getEnableState(value);
                else if (name.equalsIgnoreCase("bt_disconnect_on_exit"))
                    profileData.dataCapture.barcode.scanParams.bt_disconnect_on_exit = getEnableState(value);
                else if (name.equalsIgnoreCase("connection_idle_time"))
                    profileData.dataCapture.barcode.scanParams.connection_idle_time = Integer.parseInt(value);
                else if (name.equalsIgnoreCase("display_bt_address_barcode"))
                    profileData.dataCapture.barcode.scanParams.display_bt_address_barcode = getEnableState(value);
                else if (name.equalsIgnoreCase("establish_connection_time"))
                    profileData.dataCapture.barcode.scanParams.establish_connection_time = Integer.parseInt(value);
                else if (name.equalsIgnoreCase("datacapture_led_id"))
                    profileData.dataCapture.barcode.scanParams.datacapture_led_id = Integer.parseInt(value);
            }
        }
    }

    /**
     * Unlike the Barcode parsers, this method reads the value attribute only inside the branch of
     * a recognized name, so keystroke parms with other names may omit value without error. A
     * nested characteristic is handed on only when its type is BasicDataFormatting. The && keeps
     * the type lookup from running on #text nodes, whose getAttributes returns null.
     */
    private void parseKeystrokeNode(Node keystrokeNode) {
        NodeList childNodes = keystrokeNode.getChildNodes();
        for(int j =0; j< childNodes.getLength();j++) {
            if(childNodes.item(j).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(j).getAttributes().getNamedItem("name").getNodeValue();
                if (name.equalsIgnoreCase("ime_output_enabled")) {
                    String value = childNodes.item(j).getAttributes().getNamedItem("value").getNodeValue();
                    profileData.dataCapture.dataDelivery.keystroke.ime_output_enabled = getEnableState(value);
                } else if (name.equalsIgnoreCase("keystroke_action_char")) {
                    String value = childNodes.item(j).getAttributes().getNamedItem("value").getNodeValue();
                    // The action character is matched as text. "-1", "9", "10" and "13" map to
                    // NONE, TAB, LINEFEED and CARRIAGERETURN, and any other string, "09" included,
                    // gives DEFAULT.
                    if (value.equalsIgnoreCase("-1"))
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ProfileConfig.ACTION_KEY_CHAR.NONE;
                    else if (value.equalsIgnoreCase("9"))
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ProfileConfig.ACTION_KEY_CHAR.TAB;
                    else if (value.equalsIgnoreCase("10"))
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ProfileConfig.ACTION_KEY_CHAR.LINEFEED;
                    else if (value.equalsIgnoreCase("13"))
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ProfileConfig.ACTION_KEY_CHAR.CARRIAGERETURN;
                    else
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ProfileConfig.ACTION_KEY_CHAR.DEFAULT;
                }
            }
            else if(childNodes.item(j).getNodeName().equalsIgnoreCase("characteristic") &&
                    childNodes.item(j).getAttributes().getNamedItem("type").getNodeValue().equalsIgnoreCase("BasicDataFormatting")){
                // Keystroke output gets its own BasicDataFormatting object, and parseIntentNode
                // passes the intent object. The two outputs are therefore filled independently
                // even though one method parses both.
                parseBasicDataFormatting(childNodes.item(j), profileData.dataCapture.dataDelivery.keystroke.basicDataFormatting);
            }
        }
    }

    /**
     * Fills the object it is given rather than profileData, which lets keystroke and intent
     * delivery share this code. Prefix and suffix are kept as the raw attribute strings, and the
     * five flag parms go through getEnableState, so "true" and "1" both give TRUE. Both attributes
     * are read up front, so a parm here that lacks either throws NullPointerException.
     */
    private void parseBasicDataFormatting(Node bdFormatting, ProfileConfig.DataCapture.DataDelivery.BasicDataFormatting bdfObj) {
        NodeList childNodes = bdFormatting.getChildNodes();
        for(int j =0; j< childNodes.getLength();j++) {
            if (childNodes.item(j).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(j).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(j).getAttributes().getNamedItem("value").getNodeValue();

                if (name.equalsIgnoreCase("bdf_enabled"))
                    bdfObj.bdf_enabled = getEnableState(value);
                else if (name.equalsIgnoreCase("bdf_suffix"))
                    bdfObj.bdf_suffix = value;
                else if (name.equalsIgnoreCase("bdf_prefix"))
                    bdfObj.bdf_prefix = value;
                else if (name.equalsIgnoreCase("bdf_send_data"))
                    bdfObj.bdf_send_data = getEnableState(value);
                else if (name.equalsIgnoreCase("bdf_send_enter"))
                    bdfObj.bdf_send_enter = getEnableState(value);
                else if (name.equalsIgnoreCase("bdf_send_hex"))
                    bdfObj.bdf_send_hex = getEnableState(value);
                else if (name.equalsIgnoreCase("bdf_send_tab"))
                    bdfObj.bdf_send_tab = getEnableState(value);
            }
        }
    }

    /**
     * Copies category and action as raw strings and maps the intent_delivery code. Name and value
     * are read before dispatch, so every parm here, even one with an unknown name, needs both
     * attributes. A BasicDataFormatting characteristic goes to the intent's own formatting object.
     */
    private void parseIntentNode(Node intentNode) {
        NodeList childNodes = intentNode.getChildNodes();

        for(int j =0; j< childNodes.getLength();j++) {
            if (childNodes.item(j).getNodeName().equalsIgnoreCase("parm")) {
                String name = childNodes.item(j).getAttributes().getNamedItem("name").getNodeValue();
                String value = childNodes.item(j).getAttributes().getNamedItem("value").getNodeValue();
                if (name.equalsIgnoreCase("intent_output_enabled")) {
                    profileData.dataCapture.dataDelivery.intent.output_enabled = getEnableState(value);
                } else if (name.equalsIgnoreCase("intent_category")) {
                    profileData.dataCapture.dataDelivery.intent.category = value;
                } else if (name.equalsIgnoreCase("intent_action")) {
                    profileData.dataCapture.dataDelivery.intent.action = value;
                } else if (name.equalsIgnoreCase("intent_delivery")) {
                    // "0", "1" and "2" select delivery by start activity, start service and
                    // broadcast; any other code, such as "3", gives DEFAULT.
                    if (value.equalsIgnoreCase("0"))
                        profileData.dataCapture.dataDelivery.intent.delivery = ProfileConfig.INTENT_DELIVERY.SEND_VIA_STARTACTIVITY;
                    else if (value.equalsIgnoreCase("1"))
                        profileData.dataCapture.dataDelivery.intent.delivery = ProfileConfig.INTENT_DELIVERY.SEND_VIA_STARTSERVICE;
                    else if (value.equalsIgnoreCase("2"))
                        profileData.dataCapture.dataDelivery.intent.delivery = ProfileConfig.INTENT_DELIVERY.BROADCAST_INTENT;
                    else
                        profileData.dataCapture.dataDelivery.intent.delivery = ProfileConfig.INTENT_DELIVERY.DEFAULT;
                }
            }
            else if(childNodes.item(j).getNodeName().equalsIgnoreCase("characteristic") &&
                    childNodes.item(j).getAttributes().getNamedItem("type").getNodeValue().equalsIgnoreCase("BasicDataFormatting")){
                parseBasicDataFormatting(childNodes.item(j), profileData.dataCapture.dataDelivery.intent.basicDataFormatting);
            }
        }
    }

    /**
     * Only msr_input_enabled is read, and its value is looked up inside that branch, so other MSR
     * parms need only a name. Nested characteristics are ignored.
     */
    private void parseMSRNode(Node msrNode) {
        NodeList childNodes = msrNode.getChildNodes();
        for(int j =0; j< childNodes.getLength();j++) {
            if(childNodes.item(j).getNodeName().equalsIgnoreCase("parm")){
                String name = childNodes.item(j).getAttributes().getNamedItem("name").getNodeValue();
                if(name.equalsIgnoreCase("msr_input_enabled")) {
                    String value = childNodes.item(j).getAttributes().getNamedItem("value").getNodeValue();
                    profileData.dataCapture.msr.msr_input_enabled = getEnableState(value);
                }

            }
        }
    }

    /**
     * Returns null instead of throwing when no builder can be created or the string is not
     * well-formed XML; each failure is printed.
     */
    private Document getDocumentFromString(String xmlString) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed profile; parsers that don't know these features skip them
        try {
            // Both features sit in one try. If the first is rejected, the second is never
            // attempted, and parsing goes on with the factory's defaults for it.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // Entity references are left in the tree as reference nodes instead of being replaced by
        // their text.
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = null;
        try {
            // A failure leaves db null, and the check before parsing turns that into a null
            // result.
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        Document tdoc = null;
        // The XML is read from a character stream, so the parser works on the already-decoded Java
        // string and ignores any encoding declaration in the text.
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xmlString));

        if (db != null) {
            try {
                // A SAXException for malformed input, or an IOException, is printed and leaves
                // tdoc null.
                tdoc = db.parse(is);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tdoc;
    }

    private Node getProfileNode(String profileName, Document doc) {
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            // The path is absolute: the root element must be wap-provisioningdoc, the profile
            // characteristic must be its direct child, and ProfileName must be a direct parm of
            // that characteristic. XPath matches element and attribute names case-sensitively,
            // unlike the equalsIgnoreCase checks used during the walk.
            XPathExpression exprProfName = xPath.compile("/wap-provisioningdoc/characteristic/parm[@name='ProfileName']");
            NodeList nodes = (NodeList) exprProfName.evaluate(doc,XPathConstants.NODESET);
            // Only the first node in the list whose value equals profileName is used, so a second
            // profile with the same name is never returned.
            for(int i =0; i< nodes.getLength(); i++) {
                // A ProfileName parm without a value attribute throws NullPointerException. The
                // catch below turns that into a null result and ends the search, even if a later
                // profile would have matched.
                if (nodes.item(i).getAttributes().getNamedItem("value").getNodeValue().equals(profileName))
                    return nodes.item(i).getParentNode();
            }
        } catch(Exception  ex) { ex.printStackTrace(); }

        // Null covers both "no match" and any XPath or DOM failure; parseXMLToObject treats either
        // one as an unknown profile and returns false.
        return null;
    }
}
