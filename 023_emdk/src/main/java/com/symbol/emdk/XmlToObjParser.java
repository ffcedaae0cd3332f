/*
 * Fills a ProfileConfig object from a wap-provisioningdoc XML string. The string is parsed into a
 * DOM, XPath finds the characteristic that holds the requested ProfileName parm, and that
 * characteristic's children are walked in document order. Each characteristic type (Barcode, MSR,
 * Keystroke or Intent) goes to its own parse method, and Barcode branches further into decoder,
 * reader, UPC/EAN and scan parameter sections. The parse methods write through the shared
 * profileData field, which parseXMLToObject sets before any of them runs, so they take only a DOM
 * node. Small value converters turn parm text into ProfileConfig enum constants and fall back to
 * the enum's DEFAULT constant when the text matches none of the expected values.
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

import com.symbol.emdk.ProfileConfig.ACTION_KEY_CHAR;
import com.symbol.emdk.ProfileConfig.BOOKLAND_FORMAT;
import com.symbol.emdk.ProfileConfig.CHECK_DIGIT;
import com.symbol.emdk.ProfileConfig.CHECK_DIGIT_SCHEME;
import com.symbol.emdk.ProfileConfig.CHECK_DIGIT_TYPE;
import com.symbol.emdk.ProfileConfig.CODE_ID_TYPE;
import com.symbol.emdk.ProfileConfig.COUPON_REPORT;
import com.symbol.emdk.ProfileConfig.DEVICETYPES;
import com.symbol.emdk.ProfileConfig.DataCapture;
import com.symbol.emdk.ProfileConfig.ENABLED_STATE;
import com.symbol.emdk.ProfileConfig.ILLUMINATION_MODE;
import com.symbol.emdk.ProfileConfig.INTENT_DELIVERY;
import com.symbol.emdk.ProfileConfig.INVERSE_1D_MODE;
import com.symbol.emdk.ProfileConfig.ISBT128_CONTACT_MODE;
import com.symbol.emdk.ProfileConfig.LCD_MODE;
import com.symbol.emdk.ProfileConfig.LINEAR_SECURITY_LEVEL;
import com.symbol.emdk.ProfileConfig.PICK_LIST;
import com.symbol.emdk.ProfileConfig.POWER_MODE;
import com.symbol.emdk.ProfileConfig.PREAMBLE;
import com.symbol.emdk.ProfileConfig.SECURITY_LEVEL;
import com.symbol.emdk.ProfileConfig.SUPPLEMENTAL_MODE;
import com.symbol.emdk.ProfileConfig.UCC_LINK_MODE;
import com.symbol.emdk.ProfileConfig.VERIFY_CHECK_DIGIT;
import com.symbol.emdk.ProfileConfig.VIEWFINDER_MODE;
import com.symbol.emdk.ProfileConfig.VOLUME_SLIDER_TYPE;

/**
 * Holds two pieces of working state between calls: the DOM of the last parsed string and the
 * ProfileConfig being filled. parseXMLToObject sets both, and the parse helpers read profileData
 * instead of taking it as a parameter. Both fields keep their values after a call returns, so the
 * next call starts from whatever the previous one left behind.
 */
class XmlToObjParser {
    /**
     * Set from getDocumentFromString on each parseXMLToObject call that gets past the null-profile
     * check. It is null after a string that could not be parsed.
     */
    private Document document = null;
    /**
     * The target the parse helpers assign into. It is the caller's own instance, held by
     * reference, so values show up in the caller's object as soon as they are written. That
     * includes the partial results of a call that later returns false.
     */
    ProfileConfig profileData = null;
    /**
     * Values of the characteristic type attribute that parseXMLToObject dispatches on. They are
     * compared with equalsIgnoreCase, so "barcode" or "BARCODE" also match. Characteristics of any
     * other type are skipped without error.
     */
    private static final String FEATURE_BARCODE = "Barcode";
    private static final String FEATURE_MSR = "MSR";
    private static final String FEATURE_KEYSTROKE = "Keystroke";
    private static final String FEATURE_INTENT = "Intent";

    /**
     * Fills the caller's ProfileConfig in place from a wap-provisioningdoc XML string for the
     * named profile, and returns true once the profile's children have been walked. It returns
     * false when profile is null, the XML cannot be parsed, no profile with that exact name
     * exists, or a Barcode length, retry count or scan timer parm is not a number. Fields whose
     * parm is absent keep whatever value profile already held.
     */
    protected boolean parseXMLToObject(String profileName, String profileXML, ProfileConfig profile)
            throws XPathExpressionException {

        // Starts false. Only the final return sets it to true, so every early return reports
        // failure.
        boolean parseStatus = false;

        // A null target is rejected before any XML work is done. In that case profileData keeps
        // whatever the previous call stored in it.
        if (profile == null) {
            return parseStatus;
        } else {
            profileData = profile;
        }

        // The parsed DOM is kept in the document field. Null here means the factory, the builder
        // or the parse failed, and getDocumentFromString has already printed the cause.
        document = getDocumentFromString(profileXML);
        if (document == null) {
            return parseStatus;
        } else {

            // from profile name, get the relevant parm, characteristic node
            Node profileNode = getProfileNode(profileName, document);
            // getProfileNode returns the characteristic element whose ProfileName parm equals
            // profileName exactly. A name that differs only in letter case therefore ends the call
            // here with false.
            if(profileNode == null){
                return parseStatus;
            }

            // Only the direct children of the profile characteristic are walked. Whitespace text
            // nodes between elements are also in this list, but they are skipped because their
            // node name is "#text", which matches neither "parm" nor "characteristic".
            NodeList characteristicNodes = profileNode.getChildNodes();
            for(int i=0; i < characteristicNodes.getLength(); i++){

                // parse profile data
                if(characteristicNodes.item(i).getNodeName().equalsIgnoreCase("parm")){
                    // At this level only ProfileName and ModifiedDate are copied, both as raw
                    // strings. Any other parm name here is read and then dropped.
                    String attrName = characteristicNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                    String attrValue = characteristicNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                    if(attrName.equalsIgnoreCase("ProfileName")){
                        profileData.profileName = attrValue;
                    } else if (attrName.equalsIgnoreCase("ModifiedDate")){
                        profileData.modifiedDate = attrValue;
                    }

                } else if(characteristicNodes.item(i).getNodeName().equalsIgnoreCase("characteristic")){

                    // The type attribute selects the handler. The four constants differ from each
                    // other, so at most one branch runs for each child, and an unknown type falls
                    // through all of them.
                    String attrValue_Type = characteristicNodes.item(i).getAttributes().getNamedItem("type").getNodeValue();

                    if(attrValue_Type.equalsIgnoreCase(FEATURE_BARCODE)){
                        // Only the Barcode branch is wrapped, because it is the only handler whose
                        // sub-parsers call Integer.parseInt without a local catch. Returning from
                        // inside the loop stops the walk, so any Keystroke, Intent or MSR
                        // characteristic that comes after the failing Barcode block is never
                        // applied.
                        try{
                            parseBarcodeNode(characteristicNodes.item(i));
                        }catch(NumberFormatException ex){
                            ex.printStackTrace();
                            return parseStatus;
                        }
                    } else if(attrValue_Type.equalsIgnoreCase(FEATURE_MSR)){
                        parseMSRNode(characteristicNodes.item(i));
                    } else if (attrValue_Type.equalsIgnoreCase(FEATURE_KEYSTROKE)){
                        parseKeystrokeNode(characteristicNodes.item(i));
                    } else if (attrValue_Type.equalsIgnoreCase(FEATURE_INTENT)){
                        parseIntentNode(characteristicNodes.item(i));
                    }
                }
            }

        }
        // Reached once every child has been visited. A true result does not mean any field
        // changed: an empty profile characteristic, or one whose children all have unknown types,
        // also ends here.
        return parseStatus= true;
    }

    /**
     * Routes each child of the Barcode characteristic. The two parms scanner_input_enabled and
     * ScannerSelection are handled directly, and each sub-characteristic goes to a parser chosen
     * by its type. Children with other names or types are ignored. A sub-parser receives the whole
     * characteristic node and walks its children itself.
     */
    private void parseBarcodeNode(Node node){

        // variables defined to store information about the node
        String attrName;

        // Children are visited in document order. If a parm or group appears twice, the later one
        // overwrites the fields set by the earlier one.
        NodeList parmNode = node.getChildNodes();
        for(int i=0 ;i< parmNode.getLength(); i++){

            if(parmNode.item(i).getNodeName().equalsIgnoreCase("parm")){
                attrName = parmNode.item(i).getAttributes().getNamedItem("name").getNodeValue();

                if(attrName.equalsIgnoreCase("scanner_input_enabled")){
                    parseScanner_input_enabled(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("ScannerSelection")){
                    parseScannerSelection(parmNode.item(i));
                }

            } else if (parmNode.item(i).getNodeName().equalsIgnoreCase("characteristic")){

                // In this branch attrName holds the sub-characteristic's type attribute. The same
                // variable holds the parm name in the branch above.
                attrName = parmNode.item(i).getAttributes().getNamedItem("type").getNodeValue();
                if(attrName.equalsIgnoreCase("ActivitySelection")){
                    parseActivitySelection(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("Decoders")){
                    parseDecoders(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("DecoderParams")){
                    parseDecoderParams(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("ReaderParams")){
                    parseReaderParams(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("UpcEanParams")){
                    parseUpcEanParams(parmNode.item(i));
                } else if(attrName.equalsIgnoreCase("ScanParams")){
                    parseScanParams(parmNode.item(i));
                }
            }
        }
    }

    /**
     * Maps the preamble text "0", "1" and "2" to NONE, SYS_CHAR and COUNTRY_AND_SYS_CHAR. The text
     * must match exactly, so "00" or " 1" gives DEFAULT. It is shared by the UPC-A, UPC-E0 and
     * UPC-E1 preamble parms in parseDecoderParams.
     */
    private PREAMBLE getPreamble(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return PREAMBLE.NONE;
        } else if (str.equalsIgnoreCase("1")){
            return PREAMBLE.SYS_CHAR;
        } else if (str.equalsIgnoreCase("2")){
            return PREAMBLE.COUNTRY_AND_SYS_CHAR;
        } else {
            return PREAMBLE.DEFAULT;
        }
    }

    /**
     * Text "0" gives NEVER, "1" gives ALWAYS, "2" gives AUTO, and anything else gives DEFAULT. It
     * is used only for decoder_code128_enable_isbt128_concat_mode.
     */
    private ISBT128_CONTACT_MODE getIsbtContactMode(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return ISBT128_CONTACT_MODE.NEVER;
        }  else if (str.equalsIgnoreCase("1")){
            return ISBT128_CONTACT_MODE.ALWAYS;
        } else if (str.equalsIgnoreCase("2")){
            return ISBT128_CONTACT_MODE.AUTO;
        } else {
            return ISBT128_CONTACT_MODE.DEFAULT;
        }
    }

    /**
     * Maps the text "0" to "3" onto LEVEL_0 through LEVEL_3 for the Code 128 and I2of5 security
     * level parms. parseUpcEanParams fills the same enum through its own integer switch instead.
     * So "+3" gives LEVEL_3 there, because Integer.parseInt accepts a leading plus, but gives
     * DEFAULT here, because this is a text comparison.
     */
    private SECURITY_LEVEL getSecurityLevel(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return SECURITY_LEVEL.LEVEL_0;
        }   else if (str.equalsIgnoreCase("1")){
            return SECURITY_LEVEL.LEVEL_1;
        } else if (str.equalsIgnoreCase("2")){
            return SECURITY_LEVEL.LEVEL_2;
        } else if (str.equalsIgnoreCase("3")){
            return SECURITY_LEVEL.LEVEL_3;
        } else {
            return SECURITY_LEVEL.DEFAULT;
        }
    }

    /**
     * "0" gives NO, "1" gives USS and "2" gives OPCC; any other text gives DEFAULT. It is used for
     * decoder_i2of5_check_digit.
     */
    private CHECK_DIGIT_TYPE getCheckDigitType(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return CHECK_DIGIT_TYPE.NO;
        }   else if (str.equalsIgnoreCase("1")){
            return CHECK_DIGIT_TYPE.USS;
        } else if (str.equalsIgnoreCase("2")){
            return CHECK_DIGIT_TYPE.OPCC;
        } else {
            return CHECK_DIGIT_TYPE.DEFAULT;
        }
    }

    /**
     * The text is an index, not the digit count: "0" yields ONE and "1" yields TWO. Any other
     * text, including "2", gives DEFAULT. It is used only for decoder_msi_check_digit.
     */
    private CHECK_DIGIT getCheckDigit(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return CHECK_DIGIT.ONE;
        }   else if (str.equalsIgnoreCase("1")){
            return CHECK_DIGIT.TWO;
        } else {
            return CHECK_DIGIT.DEFAULT;
        }
    }

    /**
     * "0" gives MOD_11_10, "1" gives MOD_10_10, and any other text gives DEFAULT. It is used only
     * for decoder_msi_check_digit_scheme.
     */
    private CHECK_DIGIT_SCHEME getCheckDigitScheme(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return CHECK_DIGIT_SCHEME.MOD_11_10;
        }   else if (str.equalsIgnoreCase("1")){
            return CHECK_DIGIT_SCHEME.MOD_10_10;
        } else {
            return CHECK_DIGIT_SCHEME.DEFAULT;
        }
    }

    /**
     * "0" gives LINK_FLAG_IGNORED, "1" gives ALWAYS_LINKED, "2" gives AUTO_DISCRIMINATE, and
     * anything else gives DEFAULT. It is used only for the composite AB link mode.
     */
    private UCC_LINK_MODE getUccLinkMode(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return UCC_LINK_MODE.LINK_FLAG_IGNORED;
        }   else if (str.equalsIgnoreCase("1")){
            return UCC_LINK_MODE.ALWAYS_LINKED;
        } else if (str.equalsIgnoreCase("2")){
            return UCC_LINK_MODE.AUTO_DISCRIMINATE;
        } else {
            return UCC_LINK_MODE.DEFAULT;
        }
    }

    /**
     * Unlike getCheckDigit, the digit here matches the constant: "1" gives ONE, "2" gives TWO and
     * "0" gives NO. It is used only for Code 11. The Matrix 2of5 verify parm goes through
     * getEnableState instead.
     */
    private VERIFY_CHECK_DIGIT getVerifyCheckDigit(String str)
    {
        if(str.equalsIgnoreCase("0")){
            return VERIFY_CHECK_DIGIT.NO;
        }   else if (str.equalsIgnoreCase("1")){
            return VERIFY_CHECK_DIGIT.ONE;
        } else if (str.equalsIgnoreCase("2")){
            return VERIFY_CHECK_DIGIT.TWO;
        } else {
            return VERIFY_CHECK_DIGIT.DEFAULT;
        }
    }

    /**
     * The most widely used converter. It accepts digits or words in any letter case: "0" or
     * "false" gives FALSE, and "1" or "TRUE" gives TRUE. Anything else, such as "yes" or "2",
     * gives DEFAULT. Most callers store the result directly, so DEFAULT overwrites an earlier
     * value. parseDecoders is the one caller that skips DEFAULT.
     */
    private ENABLED_STATE getEnableState(String stateStr)
    {
        if(stateStr.equalsIgnoreCase("0") || stateStr.equalsIgnoreCase("FALSE")){
            return ENABLED_STATE.FALSE;
        } else if(stateStr.equalsIgnoreCase("1") || stateStr.equalsIgnoreCase("TRUE")){
            return ENABLED_STATE.TRUE;
        } else {
            return ENABLED_STATE.DEFAULT;
        }
    }

    /**
     * Maps "0" to "3" onto LOW, OPTIMIZED, HIGH and ALWAYS_ON as text. The integer that
     * parseReaderParams parses from the same value is not used for this field.
     */
    private POWER_MODE getPower_Mode(String stateStr)
    {
        if(stateStr.equalsIgnoreCase("0")){
            return POWER_MODE.LOW;
        } else if(stateStr.equalsIgnoreCase("1")){
            return POWER_MODE.OPTIMIZED;
        } else if(stateStr.equalsIgnoreCase("2")){
            return POWER_MODE.HIGH;
        } else if(stateStr.equalsIgnoreCase("3")){
            return POWER_MODE.ALWAYS_ON;
        } else {
            return POWER_MODE.DEFAULT;
        }
    }

    /**
     * Unlike the other reader converters, this one expects words: "off" gives OFF and "torch"
     * gives ON, in any letter case. A numeric value such as "0" or "1" matches neither and gives
     * DEFAULT.
     */
    private ILLUMINATION_MODE getIllumination_Mode(String stateStr)
    {
        if(stateStr.equalsIgnoreCase("off")){
            return ILLUMINATION_MODE.OFF;
        } else if(stateStr.equalsIgnoreCase("torch")){
            return ILLUMINATION_MODE.ON;
        } else {
            return ILLUMINATION_MODE.DEFAULT;
        }
    }

    /**
     * "0" gives DISABLED, "1" gives ENABLED, and any other text gives DEFAULT. It is used only for
     * the reader's lcd_mode.
     */
    private LCD_MODE getLCD_Mode(String stateStr)
    {
        if(stateStr.equalsIgnoreCase("0")){
            return LCD_MODE.DISABLED;
        } else if(stateStr.equalsIgnoreCase("1")){
            return LCD_MODE.ENABLED;
        } else {
            return LCD_MODE.DEFAULT;
        }
    }

    /**
     * "0", "1" and "2" give DISABLED, ENABLED and AUTO; anything else gives DEFAULT. Like
     * getPower_Mode, it compares text rather than the integer parsed in parseReaderParams.
     */
    private INVERSE_1D_MODE getInverse_1D_Mode(String stateStr)
    {
        if(stateStr.equalsIgnoreCase("0")){
            return INVERSE_1D_MODE.DISABLED;
        } else if(stateStr.equalsIgnoreCase("1")){
            return INVERSE_1D_MODE.ENABLED;
        } else if(stateStr.equalsIgnoreCase("2")){
            return INVERSE_1D_MODE.AUTO;
        } else {
            return INVERSE_1D_MODE.DEFAULT;
        }
    }

    /**
     * The attribute read sits inside a catch-all. A missing value attribute prints a stack trace
     * and leaves the initial value in place, and that value matches none of getEnableState's
     * accepted strings, so DEFAULT is stored. The field is assigned on every call either way.
     */
    private void parseScanner_input_enabled(Node node){

        String attrValue_string = "";

        try{
            attrValue_string = node.getAttributes().getNamedItem("value").getNodeValue();
        } catch(Exception ex){
            ex.printStackTrace();
        }

        profileData.dataCapture.barcode.scanner_input_enabled = getEnableState(attrValue_string);
    }

    /**
     * Compares the value, ignoring case, with the toString() text of three DEVICETYPES constants.
     * Any other text, or any exception while reading the attribute, stores AUTO. So once a
     * ScannerSelection parm is present, the field is always written.
     */
    private void parseScannerSelection(Node node){
        try{
            String attrValue_string = node.getAttributes().getNamedItem("value").getNodeValue();

            if(attrValue_string.equalsIgnoreCase(DEVICETYPES.INTERNAL_CAMERA1.toString())){
                profileData.dataCapture.barcode.scannerSelection = DEVICETYPES.INTERNAL_CAMERA1;
            } else if(attrValue_string.equalsIgnoreCase(DEVICETYPES.INTERNAL_IMAGER1.toString())){
                profileData.dataCapture.barcode.scannerSelection = DEVICETYPES.INTERNAL_IMAGER1;
            } else if(attrValue_string.equalsIgnoreCase(DEVICETYPES.INTERNAL_LASER1.toString())){
                profileData.dataCapture.barcode.scannerSelection = DEVICETYPES.INTERNAL_LASER1;
            } else {
                profileData.dataCapture.barcode.scannerSelection = DEVICETYPES.AUTO;
            }
        }catch(Exception ex){
            profileData.dataCapture.barcode.scannerSelection = DEVICETYPES.AUTO;
        }
    }

    /**
     * It is called for the ActivitySelection characteristic but reads nothing from it, so parms
     * under that group leave profileData unchanged.
     */
    private void parseActivitySelection(Node node){
        /* Do not support Activity Selection for now */
    }

    /**
     * Each parm child names one decoder, such as decoder_code128, and its value is reduced to an
     * ENABLED_STATE. Unknown names are ignored. If a name appears twice, the later parm wins,
     * because the fields are simply overwritten in document order.
     */
    private void parseDecoders(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        ENABLED_STATE enbState;
        String attrName_string;

        // Only the parm children are examined. Any nested characteristic under Decoders is
        // skipped.
        NodeList decodersNode = node.getChildNodes();
        for(int i=0; i< decodersNode.getLength(); i++){

            // check nodeName
            if(decodersNode.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = decodersNode.item(i).getAttributes().getNamedItem("name").getNodeValue();

                attrValue_string = decodersNode.item(i).getAttributes().getNamedItem("value").getNodeValue();
                enbState = getEnableState(attrValue_string);

                // Unlike the other sections, a value that converts to DEFAULT is not stored here,
                // so the decoder keeps whatever state profileData already had. For example, "2" on
                // decoder_ean8 leaves ean8 unchanged, while "1" sets it to TRUE and "false" sets
                // it to FALSE.
                if(enbState != ENABLED_STATE.DEFAULT){

                    if(attrName_string.equalsIgnoreCase("decoder_australian_postal")){
                        profileData.dataCapture.barcode.decoders.australian_postal = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_aztec")){
                        profileData.dataCapture.barcode.decoders.aztec = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_canadian_postal")){
                        profileData.dataCapture.barcode.decoders.canadian_postal = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_chinese_2of5")){
                        profileData.dataCapture.barcode.decoders.chinese_2of5 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_codabar")){
                        profileData.dataCapture.barcode.decoders.codabar = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_code11")){
                        profileData.dataCapture.barcode.decoders.code11 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_code128")){
                        profileData.dataCapture.barcode.decoders.code128 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_code39")){
                        profileData.dataCapture.barcode.decoders.code39 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_code93")){
                        profileData.dataCapture.barcode.decoders.code93 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_composite_ab")){
                        profileData.dataCapture.barcode.decoders.composite_ab = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_composite_c")){
                        profileData.dataCapture.barcode.decoders.composite_c = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_d2of5")){
                        profileData.dataCapture.barcode.decoders.d2of5 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_datamatrix")){
                        profileData.dataCapture.barcode.decoders.datamatrix = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_dutch_postal")){
                        profileData.dataCapture.barcode.decoders.dutch_postal = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_ean13")){
                        profileData.dataCapture.barcode.decoders.ean13 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_ean8")){
                        profileData.dataCapture.barcode.decoders.ean8 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_gs1_databar")){
                        profileData.dataCapture.barcode.decoders.gs1_databar = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_gs1_databar_exp")){
                        profileData.dataCapture.barcode.decoders.gs1_databar_exp = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_gs1_databar_lim")){
                        profileData.dataCapture.barcode.decoders.gs1_databar_lim = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_i2of5")){
                        profileData.dataCapture.barcode.decoders.i2of5 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_japanese_postal")){
                        profileData.dataCapture.barcode.decoders.japanese_postal = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_korean_3of5")){
                        profileData.dataCapture.barcode.decoders.korean_3of5 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5")){
                        profileData.dataCapture.barcode.decoders.matrix_2of5 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_maxicode")){
                        profileData.dataCapture.barcode.decoders.maxicode = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_micropdf")){
                        profileData.dataCapture.barcode.decoders.micropdf = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_microqr")){
                        profileData.dataCapture.barcode.decoders.microqr = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_msi")){
                        profileData.dataCapture.barcode.decoders.msi = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_pdf417")){
                        profileData.dataCapture.barcode.decoders.pdf417 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_qrcode")){
                        profileData.dataCapture.barcode.decoders.qrcode = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_signature")){
                        profileData.dataCapture.barcode.decoders.signature = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_tlc39")){
                        profileData.dataCapture.barcode.decoders.tlc39 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_trioptic39")){
                        profileData.dataCapture.barcode.decoders.trioptic39 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_uk_postal")){
                        profileData.dataCapture.barcode.decoders.uk_postal = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_upca")){
                        profileData.dataCapture.barcode.decoders.upca = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_upce0")){
                        profileData.dataCapture.barcode.decoders.upce0 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_upce1")){
                        profileData.dataCapture.barcode.decoders.upce1 = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_us4state")){
                        profileData.dataCapture.barcode.decoders.us4state = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_us4state_fics")){
                        profileData.dataCapture.barcode.decoders.us4state_fics = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_usplanet")){
                        profileData.dataCapture.barcode.decoders.usplanet = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_uspostnet")){
                        profileData.dataCapture.barcode.decoders.uspostnet = enbState;
                    } else if(attrName_string.equalsIgnoreCase("decoder_webcode")){
                        profileData.dataCapture.barcode.decoders.webcode = enbState;
                    }
                }
            }
        }
    }

    /**
     * Walks two levels: each characteristic child of DecoderParams, then that characteristic's
     * parm children. The inner characteristic's type attribute is never read, so a parm is routed
     * by its name alone. For example, decoder_msi_length1 sets msi.length1 whichever
     * sub-characteristic holds it. Parms placed directly under DecoderParams, outside any
     * sub-characteristic, are not visited.
     */
    private void parseDecoderParams(Node node){

        // variables defined to store information about the node
        String attrName_string;
        String attrValue_string;

        NodeList childNodes_DecoderCategory = node.getChildNodes();
        for(int i=0; i< childNodes_DecoderCategory.getLength(); i++){

            // Check for Characteristic Nodes
            if(childNodes_DecoderCategory.item(i).getNodeName().equalsIgnoreCase("characteristic")){

                // The inner loop uses its own index j over the grandchildren. Whitespace text
                // nodes at this depth are skipped by the "parm" name test below.
                NodeList childNodes_DecoderParams = childNodes_DecoderCategory.item(i).getChildNodes();
                for(int j=0; j< childNodes_DecoderParams.getLength(); j++){

                    if(childNodes_DecoderParams.item(j).getNodeName().equalsIgnoreCase("parm")){

                        attrName_string = childNodes_DecoderParams.item(j).getAttributes().getNamedItem("name").getNodeValue();
                        attrValue_string = childNodes_DecoderParams.item(j).getAttributes().getNamedItem("value").getNodeValue();

                        /* Now check for the attribute Name and set it to profile */

                        if(attrName_string.equalsIgnoreCase("decoder_upca_preamble")){
                            // The chain tests each known name in turn; the first match assigns and
                            // the rest are skipped. A name that matches nothing, such as a
                            // misspelled one, is ignored and changes no field.
                            profileData.dataCapture.barcode.decoderParams.upca.preamble = getPreamble(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upca_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.upca.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce0_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.upce0.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce0_preamble")){
                            profileData.dataCapture.barcode.decoderParams.upce0.preamble = getPreamble(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce0_convert_to_upca")){
                            profileData.dataCapture.barcode.decoderParams.upce0.convert_to_upca = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_ean8_convert_to_ean13")) {
                            profileData.dataCapture.barcode.decoderParams.ean8.convert_to_ean13 = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_length1")){
                            // Length fields use a bare Integer.parseInt with no catch, so a
                            // non-numeric value throws NumberFormatException, making
                            // parseXMLToObject return false with profileData partly filled. The same holds
                            // for the other length1/length2 entries below and for retry_count and
                            // the ScanParams timers.
                            profileData.dataCapture.barcode.decoderParams.code128.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_length2")){
                            profileData.dataCapture.barcode.decoderParams.code128.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.code128.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_enable_plain")){
                            profileData.dataCapture.barcode.decoderParams.code128.enable_plain = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_enable_ean128")){
                            profileData.dataCapture.barcode.decoderParams.code128.enable_ean128 = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_enable_isbt128")){
                            profileData.dataCapture.barcode.decoderParams.code128.enable_isbt128 = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_enable_isbt128_concat_mode")){
                            profileData.dataCapture.barcode.decoderParams.code128.isbt128_concat_mode = getIsbtContactMode(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_check_isbt_table")){
                            profileData.dataCapture.barcode.decoderParams.code128.check_isbt_table = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code128_security_level")){
                            profileData.dataCapture.barcode.decoderParams.code128.security_level = getSecurityLevel(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_length1")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_length2")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.check_digit = getCheckDigitType(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_itf14_convert_to_ean13")){
                            // This parm's name does not carry the decoder_i2of5 prefix, yet it
                            // fills a field of interleaved_2of5.
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.convert_itf14_to_ean13 = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_i2of5_security_level")){
                            profileData.dataCapture.barcode.decoderParams.interleaved_2of5.security_level = getSecurityLevel(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_composite_ab_ucc_link_mode")){
                            profileData.dataCapture.barcode.decoderParams.composite_AB.ucc_link_mode = getUccLinkMode(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_uspostnet_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.usPostnet.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_usplanet_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.usPlanet.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_uk_postal_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.uk_Postal.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_codabar_length1")){
                            profileData.dataCapture.barcode.decoderParams.codabar.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_codabar_length2")){
                            profileData.dataCapture.barcode.decoderParams.codabar.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_codabar_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.codabar.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_codabar_clsi_editing")){
                            profileData.dataCapture.barcode.decoderParams.codabar.clsi_editing = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_codabar_notis_editing")){
                            profileData.dataCapture.barcode.decoderParams.codabar.notis_editing = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_length1")){
                            profileData.dataCapture.barcode.decoderParams.msi.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_length2")){
                            profileData.dataCapture.barcode.decoderParams.msi.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.msi.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_check_digit")){
                            // Through getCheckDigit's offset, the value "1" stores TWO, and the
                            // value "2" stores DEFAULT.
                            profileData.dataCapture.barcode.decoderParams.msi.check_digit = getCheckDigit(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_check_digit_scheme")){
                            profileData.dataCapture.barcode.decoderParams.msi.check_digit_scheme = getCheckDigitScheme(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_msi_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.msi.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code93_length1")){
                            profileData.dataCapture.barcode.decoderParams.code93.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code93_length2")){
                            profileData.dataCapture.barcode.decoderParams.code93.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code93_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.code93.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_trioptic39_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.trioptic39.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_d2of5_length1")){
                            profileData.dataCapture.barcode.decoderParams.discrete_2of5.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_d2of5_length2")){
                            profileData.dataCapture.barcode.decoderParams.discrete_2of5.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_d2of5_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.discrete_2of5.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code11_length1")){
                            profileData.dataCapture.barcode.decoderParams.code11.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code11_length2")){
                            profileData.dataCapture.barcode.decoderParams.code11.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code11_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.code11.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code11_verify_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.code11.verify_check_digit = getVerifyCheckDigit(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_code11_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.code11.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5_length1")){
                            profileData.dataCapture.barcode.decoderParams.matrix_2of5.length1 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5_length2")){
                            profileData.dataCapture.barcode.decoderParams.matrix_2of5.length2 = Integer.parseInt(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5_redundancy")){
                            profileData.dataCapture.barcode.decoderParams.matrix_2of5.redundancy = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.matrix_2of5.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_matrix_2of5_verify_check_digit")){
                            // This verify parm is stored as an ENABLED_STATE, while the Code 11
                            // verify parm above uses VERIFY_CHECK_DIGIT. So "2" stores DEFAULT
                            // here, where it would store TWO for Code 11.
                            profileData.dataCapture.barcode.decoderParams.matrix_2of5.verify_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce1_report_check_digit")){
                            profileData.dataCapture.barcode.decoderParams.upce1.report_check_digit = getEnableState(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce1_preamble")){
                            profileData.dataCapture.barcode.decoderParams.upce1.preamble = getPreamble(attrValue_string);

                        } else if(attrName_string.equalsIgnoreCase("decoder_upce1_convert_to_upca")){
                            profileData.dataCapture.barcode.decoderParams.upce1.convert_to_upca = getEnableState(attrValue_string);

                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the flat parm children of ReaderParams. Each value is first tried as an integer.
     * That integer drives the three plain number fields and the linear_security_level, picklist
     * and viewfinder_mode switches. power_mode, illumination_mode, lcd_mode and inverse_1d_mode
     * are converted from the original text instead.
     */
    private void parseReaderParams(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        int attrValue_int;
        String attrName_string;

        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                // Both attributes are read before the name is checked, so every parm in this
                // section is read even when its name matches no branch.
                attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                // Integer.MAX_VALUE marks an unparseable number so the switches below fall to
                // their DEFAULT case. beam_timer, low_power_timeout and illumination_brightness
                // keep their earlier value for a bad input such as "abc".
                attrValue_int = Integer.MAX_VALUE;

                try{
                    // The parse runs for every parm, including text-valued ones such as
                    // illumination_mode "torch". For those the failure only prints a stack trace,
                    // and their branches use the string, not the integer. A value written as
                    // 2147483647 equals the marker and is handled as unparseable.
                    attrValue_int = Integer.parseInt(attrValue_string);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                if(attrName_string.equalsIgnoreCase("beam_timer")){
                    if(attrValue_int != Integer.MAX_VALUE)
                        profileData.dataCapture.barcode.readerParams.beam_timer = attrValue_int;

                } else if(attrName_string.equalsIgnoreCase("linear_security_level")){

                    // Example: "2" gives LONG_AND_SHORT. "4", "-1" and any non-number reach the
                    // default case and store DEFAULT, replacing any previous level.
                    switch(attrValue_int)
                    {
                        case 0:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = LINEAR_SECURITY_LEVEL.SHORT_OR_CODABAR;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = LINEAR_SECURITY_LEVEL.ALL_TWICE;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = LINEAR_SECURITY_LEVEL.LONG_AND_SHORT;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = LINEAR_SECURITY_LEVEL.ALL_THRICE;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.linear_security_level = LINEAR_SECURITY_LEVEL.DEFAULT;
                    }

                } else if(attrName_string.equalsIgnoreCase("picklist")){

                    // 0, 1 and 2 map to DISABLED, ENABLED and CENTERED. Because the integer is
                    // parsed, "+1" also gives ENABLED, which a text comparison would not allow.
                    switch(attrValue_int)
                    {
                        case 0:
                            profileData.dataCapture.barcode.readerParams.picklist = PICK_LIST.DISABLED;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.picklist = PICK_LIST.ENABLED;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.picklist = PICK_LIST.CENTERED;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.picklist = PICK_LIST.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("power_mode")){
                    profileData.dataCapture.barcode.readerParams.power_mode = getPower_Mode(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("illumination_mode")){
                    profileData.dataCapture.barcode.readerParams.illumination_mode = getIllumination_Mode(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("lcd_mode")){
                    profileData.dataCapture.barcode.readerParams.lcd_mode = getLCD_Mode(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("low_power_timeout")){
                    if(attrValue_int != Integer.MAX_VALUE)
                        profileData.dataCapture.barcode.readerParams.low_power_timeout = attrValue_int;

                } else if(attrName_string.equalsIgnoreCase("illumination_brightness")){
                    if(attrValue_int != Integer.MAX_VALUE)
                        profileData.dataCapture.barcode.readerParams.illumination_brightness = attrValue_int;

                } else if (attrName_string.equalsIgnoreCase("inverse_1d_mode")){
                    profileData.dataCapture.barcode.readerParams.inverse_1d_mode = getInverse_1D_Mode(attrValue_string);

                } else if (attrName_string.equalsIgnoreCase("viewfinder_mode")){

                    // Same pattern as picklist: 2 gives STATIC_RECTICLE. A negative number such as
                    // "-1" parses but reaches the default case and stores DEFAULT.
                    switch(attrValue_int)
                    {
                        case 0:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = VIEWFINDER_MODE.DISABLED;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = VIEWFINDER_MODE.ENABLED;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = VIEWFINDER_MODE.STATIC_RECTICLE;
                            break;
                        default:
                            profileData.dataCapture.barcode.readerParams.viewfinder_mode = VIEWFINDER_MODE.DEFAULT;
                    }
                }
            }
        }
    }

    /**
     * Unlike parseReaderParams, the integer parse happens inside each enum-valued branch. The
     * marker is reset for each such parm, and text-only parms are never parsed. upcean_retry_count
     * is the one number stored with no fallback.
     */
    private void parseUpcEanParams(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        int attrValue_int;
        String attrName_string;

        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                if(attrName_string.equalsIgnoreCase("upcean_security_level")){

                    // Reset before the parse so a failed parse lands in the default case, not in a
                    // value left over from an earlier parm.
                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int  = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // Example: "3" gives LEVEL_3, while "4" or "high" gives DEFAULT and overwrites
                    // any earlier level.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.security_level = SECURITY_LEVEL.LEVEL_0;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.security_level = SECURITY_LEVEL.LEVEL_1;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.security_level = SECURITY_LEVEL.LEVEL_2;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.upcEanParams.security_level = SECURITY_LEVEL.LEVEL_3;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.security_level = SECURITY_LEVEL.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("upcean_supplemental2")){
                    profileData.dataCapture.barcode.upcEanParams.supplemental2 = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_supplemental5")){
                    profileData.dataCapture.barcode.upcEanParams.supplemental5 = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_supplemental_mode")){

                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // Eight codes, 0 to 7, each naming a supplemental mode. Example: "5" gives
                    // S_978_979. "8" and any non-number give DEFAULT.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.NO;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.ALWAYS;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.AUTO;
                            break;
                        case 3:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.SMART;
                            break;
                        case 4:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.S_378_379;
                            break;
                        case 5:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.S_978_979;
                            break;
                        case 6:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.S_414_419_434_439;
                            break;
                        case 7:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.S_977;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.supplemental_mode = SUPPLEMENTAL_MODE.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("upcean_retry_count")){
                    profileData.dataCapture.barcode.upcEanParams.retry_count = Integer.parseInt(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_random_weight_check_digit")){
                    profileData.dataCapture.barcode.upcEanParams.random_weight_check_digit = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_linear_decode")){
                    profileData.dataCapture.barcode.upcEanParams.linear_decode = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_bookland")){
                    profileData.dataCapture.barcode.upcEanParams.bookland = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_coupon")){
                    profileData.dataCapture.barcode.upcEanParams.coupon = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_ean_zero_extend")){
                    profileData.dataCapture.barcode.upcEanParams.ean_zero_extend = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("upcean_coupon_report")){

                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // 0 gives OLD, 1 gives NEW and 2 gives BOTH. Other integers and non-numbers
                    // store DEFAULT.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = COUPON_REPORT.OLD;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = COUPON_REPORT.NEW;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = COUPON_REPORT.BOTH;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.coupon_report = COUPON_REPORT.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("upcean_bookland_format")){

                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // The code is an index, not the ISBN length. "0" gives ISBN_10 and "1" gives
                    // ISBN_13, while "13" reaches the default case and stores DEFAULT.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = BOOKLAND_FORMAT.ISBN_10;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = BOOKLAND_FORMAT.ISBN_13;
                            break;
                        default:
                            profileData.dataCapture.barcode.upcEanParams.bookland_format = BOOKLAND_FORMAT.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("databar_to_upc_ean")){
                    profileData.dataCapture.barcode.upcEanParams.databar_to_upc_ean = getEnableState(attrValue_string);
                }
            }
        }
    }

    /**
     * Handles the flat parm children of ScanParams. Two enum fields go through an integer switch
     * that uses the MAX_VALUE marker. The audio feedback URI is kept as raw text. Four number
     * fields use bare Integer.parseInt, and the remaining four flags use getEnableState.
     */
    private void parseScanParams(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        int attrValue_int;
        String attrName_string;

        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                if(attrName_string.equalsIgnoreCase("code_id_type")){

                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // 0 gives NONE, 1 gives AIM and 2 gives SYMBOL. Any other integer, or an
                    // unparseable value, stores DEFAULT.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.scanParams.code_id_type = CODE_ID_TYPE.NONE;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.scanParams.code_id_type = CODE_ID_TYPE.AIM;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.scanParams.code_id_type = CODE_ID_TYPE.SYMBOL;
                            break;
                        default:
                            profileData.dataCapture.barcode.scanParams.code_id_type = CODE_ID_TYPE.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("volume_slider_type")){

                    attrValue_int = Integer.MAX_VALUE;

                    try{
                        attrValue_int = Integer.parseInt(attrValue_string);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // 0, 1 and 2 select the ringer-and-notifications, music-and-media and alarm
                    // sliders. Anything else stores DEFAULT.
                    switch(attrValue_int){
                        case 0:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = VOLUME_SLIDER_TYPE.RINGER_AND_NOTIFICATIONS;
                            break;
                        case 1:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = VOLUME_SLIDER_TYPE.MUSIC_AND_MEDIA;
                            break;
                        case 2:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = VOLUME_SLIDER_TYPE.ALARM;
                            break;
                        default:
                            profileData.dataCapture.barcode.scanParams.volume_slider_type = VOLUME_SLIDER_TYPE.DEFAULT;
                    }
                } else if(attrName_string.equalsIgnoreCase("decode_audio_feedback_uri")){
                    // Stored verbatim. Nothing checks that the text forms a usable URI.
                    profileData.dataCapture.barcode.scanParams.decode_audio_feedback_uri = attrValue_string;

                } else if(attrName_string.equalsIgnoreCase("decode_haptic_feedback")){
                    profileData.dataCapture.barcode.scanParams.decode_haptic_feedback = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("good_decode_led_timer")){
                    profileData.dataCapture.barcode.scanParams.good_decode_led_timer = Integer.parseInt(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("decoding_led_feedback")){
                    profileData.dataCapture.barcode.scanParams.decoding_led_feedback = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("bt_disconnect_on_exit")){
                    profileData.dataCapture.barcode.scanParams.bt_disconnect_on_exit = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("connection_idle_time")){
                    profileData.dataCapture.barcode.scanParams.connection_idle_time = Integer.parseInt(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("display_bt_address_barcode")){
                    profileData.dataCapture.barcode.scanParams.display_bt_address_barcode = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("establish_connection_time")){
                    profileData.dataCapture.barcode.scanParams.establish_connection_time = Integer.parseInt(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("datacapture_led_id")){
                    profileData.dataCapture.barcode.scanParams.datacapture_led_id = Integer.parseInt(attrValue_string);
                }
            }
        }
    }

    /**
     * Handles the Keystroke characteristic. Two parms are read directly, and a BasicDataFormatting
     * sub-characteristic goes to parseBasicDataFormatting together with the keystroke's own
     * formatting object. Unlike most sections, the value attribute is read only inside the
     * branches for known names, so other parms here are never read for their value.
     */
    private void parseKeystrokeNode(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        String attrName_string;

        // Parm and characteristic children are handled in one pass, so their order in the document
        // does not matter.
        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();

                if(attrName_string.equalsIgnoreCase("ime_output_enabled")){
                    attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
                    profileData.dataCapture.dataDelivery.keystroke.ime_output_enabled = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("keystroke_action_char")){
                    attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                    // The action character is matched as text against four codes, not parsed. So
                    // "09" or "9 " gives DEFAULT even though it reads as nine, and "-1" is the
                    // code for NONE.
                    if(attrValue_string.equalsIgnoreCase("-1")){
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ACTION_KEY_CHAR.NONE;
                    } else if(attrValue_string.equalsIgnoreCase("9")){
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ACTION_KEY_CHAR.TAB;
                    } else if(attrValue_string.equalsIgnoreCase("10")){
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ACTION_KEY_CHAR.LINEFEED;
                    } else if(attrValue_string.equalsIgnoreCase("13")){
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ACTION_KEY_CHAR.CARRIAGERETURN;
                    } else {
                        profileData.dataCapture.dataDelivery.keystroke.keystroke_action_char = ACTION_KEY_CHAR.DEFAULT;
                    }
                }
            } else if (childNodes.item(i).getNodeName().equalsIgnoreCase("characteristic")) {
                // Only a BasicDataFormatting sub-characteristic is handled. Other types are
                // ignored, and the type comparison ignores letter case like the rest.
                if (childNodes.item(i).getAttributes().getNamedItem("type").getNodeValue().equalsIgnoreCase("BasicDataFormatting")) {
                    parseBasicDataFormatting(childNodes.item(i), profileData.dataCapture.dataDelivery.keystroke.basicDataFormatting);
                }
            }
        }
    }

    /**
     * Writes into the object passed in rather than into a fixed path under profileData, so
     * Keystroke and Intent can share one parser and still fill separate fields. The prefix and
     * suffix are copied as raw strings. The five flags go through getEnableState, so an
     * unrecognized flag value stores DEFAULT.
     */
    private void parseBasicDataFormatting(Node node, DataCapture.DataDelivery.BasicDataFormatting bdfObj){
        String attrValue_string;
        String attrName_string;

        // Only the direct parm children are read. A characteristic nested inside
        // BasicDataFormatting is skipped.
        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                if(attrName_string.equalsIgnoreCase("bdf_enabled")){
                    bdfObj.bdf_enabled = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("bdf_suffix")){
                    bdfObj.bdf_suffix = attrValue_string;

                } else if(attrName_string.equalsIgnoreCase("bdf_prefix")){
                    bdfObj.bdf_prefix = attrValue_string;

                } else if(attrName_string.equalsIgnoreCase("bdf_send_data")){
                    bdfObj.bdf_send_data = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("bdf_send_enter")){
                    bdfObj.bdf_send_enter = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("bdf_send_hex")){
                    bdfObj.bdf_send_hex = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("bdf_send_tab")){
                    bdfObj.bdf_send_tab = getEnableState(attrValue_string);
                }
            }
        }
    }

    /**
     * Works like parseKeystrokeNode for the Intent characteristic. It handles the output flag, the
     * category and action strings, the delivery mode, and an optional BasicDataFormatting
     * sub-characteristic bound to the intent's formatting field. Category and action are stored
     * exactly as written, with no check of their format.
     */
    private void parseIntentNode(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        String attrName_string;

        NodeList childNodes = node.getChildNodes();
        // Both attributes are read as soon as a parm is found, before its name is matched.
        for(int i=0; i< childNodes.getLength(); i++){
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();

                if(attrName_string.equalsIgnoreCase("intent_output_enabled")){
                    profileData.dataCapture.dataDelivery.intent.output_enabled = getEnableState(attrValue_string);

                } else if(attrName_string.equalsIgnoreCase("intent_category")){
                    profileData.dataCapture.dataDelivery.intent.category = attrValue_string;

                } else if(attrName_string.equalsIgnoreCase("intent_action")){
                    profileData.dataCapture.dataDelivery.intent.action = attrValue_string;

                } else if(attrName_string.equalsIgnoreCase("intent_delivery")){
                    // Delivery is matched as text: "0" gives SEND_VIA_STARTACTIVITY, "1" gives
                    // SEND_VIA_STARTSERVICE and "2" gives BROADCAST_INTENT. Anything else,
                    // including "00", stores DEFAULT.
                    if(attrValue_string.equalsIgnoreCase("0")){
                        profileData.dataCapture.dataDelivery.intent.delivery = INTENT_DELIVERY.SEND_VIA_STARTACTIVITY;
                    } else if(attrValue_string.equalsIgnoreCase("1")){
                        profileData.dataCapture.dataDelivery.intent.delivery = INTENT_DELIVERY.SEND_VIA_STARTSERVICE;
                    } else if(attrValue_string.equalsIgnoreCase("2")){
                        profileData.dataCapture.dataDelivery.intent.delivery = INTENT_DELIVERY.BROADCAST_INTENT;
                    } else {
                        profileData.dataCapture.dataDelivery.intent.delivery = INTENT_DELIVERY.DEFAULT;
                    }
                }
            } else if (childNodes.item(i).getNodeName().equalsIgnoreCase("characteristic")) {
                if (childNodes.item(i).getAttributes().getNamedItem("type").getNodeValue().equalsIgnoreCase("BasicDataFormatting")) {
                    // The same shared parser as for Keystroke, but given
                    // dataDelivery.intent.basicDataFormatting rather than the keystroke's field.
                    parseBasicDataFormatting(childNodes.item(i), profileData.dataCapture.dataDelivery.intent.basicDataFormatting);
                }
            }
        }
    }

    /**
     * Reads only msr_input_enabled from the MSR characteristic. Other parms and any
     * sub-characteristics are ignored, and the value is read only when that name matches.
     */
    private void parseMSRNode(Node node){

        // variables defined to store information about the node
        String attrValue_string;
        String attrName_string;

        NodeList childNodes = node.getChildNodes();
        for(int i=0; i< childNodes.getLength(); i++){

            // check nodeName
            if(childNodes.item(i).getNodeName().equalsIgnoreCase("parm")){

                attrName_string = childNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                if(attrName_string.equalsIgnoreCase("msr_input_enabled")){

                    attrValue_string = childNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
                    profileData.dataCapture.msr.msr_input_enabled = getEnableState(attrValue_string);
                }
            }
        }
    }

    /**
     * Builds a DOM from the string with a freshly created DocumentBuilderFactory. Every failure is
     * caught and printed rather than thrown. A rejected feature lets parsing go on, a builder that
     * cannot be created skips parsing, and malformed XML is caught. The last two end in a null
     * return, which parseXMLToObject treats as failure.
     */
    private Document getDocumentFromString(String xmlString){

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;

        // keep external entities from being resolved where the parser supports it
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        try {
            // If builder creation fails, db stays null and the parse below is skipped, so the
            // method returns null without attempting the XML.
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        Document tdoc = null;
        InputSource inputSource = new InputSource();
        // The string is given as a character stream, so the parser reads its characters as they
        // are instead of decoding bytes by an encoding declaration.
        inputSource.setCharacterStream(new StringReader(xmlString));

        if(db != null){
            try{
                tdoc = db.parse(inputSource);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tdoc;
    }

    /**
     * Selects every parm named ProfileName that sits directly under a characteristic under the
     * wap-provisioningdoc root. It then returns the parent characteristic of the first one whose
     * value matches. The XPath path is absolute and its element and attribute names are
     * case-sensitive, unlike the equalsIgnoreCase checks used later when the nodes are walked.
     */
    private Node getProfileNode(String profileName, Document doc){

        Node node = null;

        try {
            String XPATH_GET_ALL_NAME_NODES = "/wap-provisioningdoc/characteristic/parm[@name='ProfileName']";
            XPath xPath = XPathFactory.newInstance().newXPath();
            XPathExpression exprProfName = xPath.compile(XPATH_GET_ALL_NAME_NODES);
            // The result is a node set in document order, so when several profiles match, the
            // earliest one in the document is chosen.
            NodeList nodes = (NodeList) exprProfName.evaluate(doc, XPathConstants.NODESET);

            for(int i=0; i< nodes.getLength(); i++){
                // The value comparison uses equals, so it is exact and case-sensitive. With
                // profiles "Scan" and "scan" in one document, a request for "scan" picks only the
                // second. A null profileName never matches, so the method returns null.
                if(nodes.item(i).getAttributes().getNamedItem("value").getNodeValue().equals(profileName)){
                    return nodes.item(i).getParentNode();
                }
            }
        } catch (Exception ex) {
            // A failure to compile or evaluate the expression ends here, as does a matched parm
            // with no value attribute. Either way the method returns null and parseXMLToObject
            // reports false.
            ex.printStackTrace();
            return node;
        }
        return node;
    }
}
