package com.symbol.tool.xmlparser;

import android.util.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The XmlEncryption class provides the encrypt engine.
 */
public class XmlEncryption {
    String encryptMarker;
    int encryptMarkerLength;

    public XmlEncryption() {
        encryptMarker = "&amp;#127";
        encryptMarkerLength = encryptMarker.length();
    }

    /**
     * Get Encrypted Parm Value and Name from DSD
     *
     * @param dsdXml Xml content
     * @return All encrypted Parm Name
     */

    public String getEncryptParmsFromDsd(String dsdXml) {
        String encryptParms = null;
        ArrayList<String> encryptNames = new ArrayList<String>();

        try {
            // Get All Parms
            String regExPattern = "(\\<parm.*?\\>)";
            List<String> tempParms = new ArrayList<String>();
            dsdXml = dsdXml.replaceAll("\\s+", "");

            Matcher matcher = Pattern.compile(regExPattern).matcher(dsdXml);
            while (matcher.find()) {
                tempParms.add(matcher.group());
            }

            for (int i = 0; i < tempParms.size(); i++) {

                if (tempParms.get(i).indexOf("encrypt=\"1\"") != -1) {
                    int matchBegin = tempParms.get(i).indexOf("name=\"");
                    String temp = tempParms.get(i).substring(matchBegin + 6);
                    matchBegin = temp.indexOf("\"");
                    encryptNames.add(temp.substring(0, matchBegin));
                }
            }

            String[] names = encryptNames.toArray(new String[encryptNames.size()]);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < names.length; i++) {
                sb.append(names[i]);
                if (i < names.length - 1) {
                    sb.append(",");
                }
            }

            encryptParms = sb.toString();


        } catch (Exception ex) {
            encryptParms = null;
        }


        return encryptParms;
    }

    /**
     * Extract Parm Name and Value
     *
     * @param xml
     * @param encryptParms
     * @return (String[x][2]) like [[Name0, Value0], [Name1, Value1],..., [NameN, ValueN]]
     */
    private static String[][] extractParmPairs(String xml, List<String> encryptParms) {
        String regPatternParmNode = "";
        List<String> matchParmNodes = new ArrayList<String>();
        List<String> parmNames = new ArrayList<String>();

        for (int i = 0; i < encryptParms.size(); i++) {

            regPatternParmNode = "(\\<parm name=\"" + Pattern.quote(encryptParms.get(i)) + "\".*?\\>)|(\\<parm-error name=\"" + Pattern.quote(encryptParms.get(i)) + "\".*?\\>)";
            Matcher matcher = Pattern.compile(regPatternParmNode).matcher(xml);

            while (matcher.find()) {
                matchParmNodes.add(matcher.group());
                parmNames.add(encryptParms.get(i));
            }
        }

        // Get all encrypted Parm's Name and Value pair
        String[][] NodeValuePairs = new String[matchParmNodes.size()][2];
        for (int i = 0; i < matchParmNodes.size(); i++) {
            String parmTag = matchParmNodes.get(i);

            if(parmTag.contains("desc=\"")) {
                parmTag = parmTag.substring(0, parmTag.indexOf("desc=\""));
            }
            int valBegin = parmTag.indexOf("value=\"");
            int valEnd = parmTag.lastIndexOf("\"");
            // Target node, be encrypted value. [NodeStartPos + 7. NodeEndPos - 1]
            String value = parmTag.substring(valBegin + 7, valEnd);
            NodeValuePairs[i][0] = parmNames.get(i);
            NodeValuePairs[i][1] = value;
        }
        return NodeValuePairs;

    }

    /**
     * Get Encrypted Value
     *
     * @param encryptMode Specify encrypting mode that is 0 or 1, 0 is simple encryption and 1 is complex encrypting,
     *                    simple encryptiing mode is for plain text encryption and complex encrypting mode is for long text encryption.
     *                    Simple encrypting mode will not generate key but complex encrypting mode will generate key and it is format as
     *                    1$encrypted-key$encrypted-data.
     * @param plainText   Plain text
     * @param publicKey   Public key
     * @return Simple Encryption mode: 0$encrypted-data ; Complex Encryption Mode: 1$encrypted-key$encrypted-data;
     */
    public String getEncryptValue(String encryptMode, String plainText, PublicKey publicKey) {
        String retEncrytedValue = null;
        String tempEncryptData = "";
        try {
            Cipher cpRSA = Cipher.getInstance("RSA/None/PKCS1Padding");
            cpRSA.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] toEncryptArray = plainText.getBytes("UTF-8");

            if (encryptMode.equals("0")) {
                // Simple Encryption Mode
                byte[] resultBytes = cpRSA.doFinal(toEncryptArray);
                String resultString = Base64.encodeToString(resultBytes, Base64.DEFAULT);
                tempEncryptData = encryptMarker + " 0 " + encryptMarker + resultString;

            }

            if (encryptMode.equals("1")) {
                // Complex Encryption Mode
                // 1: AES Advanced Encryption Standard as specified by NIST in FIPS 197.
                KeyGenerator keyGen = KeyGenerator.getInstance("AES");

                //2: Initialize the KeyGenerator
                keyGen.init(256);

                //3: Generate AES Key
                SecretKey aesKey = keyGen.generateKey();

                //4: Get cipher instance with AES algorithm
                Cipher cpAES = Cipher.getInstance("AES");

                //5: Initialize Cipher for ENCRYPT_MODE
                cpAES.init(Cipher.ENCRYPT_MODE, aesKey);

                byte[] encryptedData = cpAES.doFinal(toEncryptArray);
                String encryptString = Base64.encodeToString(encryptedData, Base64.DEFAULT);

                //6: Encrypt the AES key with the public key
                byte[] encryptedKey = cpRSA.doFinal(aesKey.getEncoded());
                String keyString = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
                tempEncryptData = encryptMarker + " 1 " + keyString + encryptMarker + encryptString;

            }

            tempEncryptData = tempEncryptData.replaceAll("[\r\n]+", "");
            tempEncryptData = tempEncryptData.replaceAll("[\n]+", "");
            retEncrytedValue = tempEncryptData;

        } catch (Exception e) {
            retEncrytedValue = null;
        }
        return retEncrytedValue;
    }

    /**
     * Get Decrypted Value
     *
     * @param encryptMode    Specify encrypting mode that is 0 or 1, 0 is simple encryption and 1 is complex encrypting,
     *                       simple encryptiing mode is for plain text encryption and complex encrypting mode is for long text encryption.
     *                       Simple decrypting mode will not decrypt key but complex encrypting mode will decrypt  and it is format as
     *                       1$encrypted-key$encrypted-data.
     * @param encryptedKey   Encrypted key, that for complex decryption mode only.
     * @param encryptData    Encrypted data
     * @param ServerKeyStore Server private key-store
     * @return Plain text
     */
    public String getDecryptValue(String encryptMode, String encryptedKey, String encryptData, PrivateKey ServerKeyStore) {
        String plainText = null;
        try {
            plainText = "";
            Cipher cpDecrypt = Cipher.getInstance("RSA/None/PKCS1Padding");
            cpDecrypt.init(Cipher.DECRYPT_MODE, ServerKeyStore);


            if (encryptMode.equals("0")) {
                // Simple Encryption Mode
                byte[] dedata = cpDecrypt.doFinal(Base64.decode(encryptData, Base64.DEFAULT));
                plainText = new String(dedata, "UTF-8");

            }

            if (encryptMode.equals("1")) {
                //1: Decrypt the AES key using the private key
                byte[] unecryptedKey = cpDecrypt.doFinal(Base64.decode(encryptedKey, Base64.DEFAULT));

                //2: Create AES key from bytes extracted
                SecretKey seckey = new SecretKeySpec(unecryptedKey, "AES");

                //3: Create AES Cipher Object for Decryption using a AES Key
                Cipher decryptCipher = Cipher.getInstance("AES");

                //4: Initialize Cipher for DECRYPT_MODE
                decryptCipher.init(Cipher.DECRYPT_MODE, seckey);

                byte[] decryptedData = decryptCipher.doFinal(Base64.decode(encryptData, Base64.DEFAULT));
                plainText = new String(decryptedData, "UTF-8");

            }

        } catch (Exception decryptEx) {
            plainText = null;
        }

        return plainText;
    }

    /**
     * @param xml          String, Xml Data
     * @param encryptParms The encrypted parm names
     * @param C2PublicKey  PublicKey
     */
    public String encryptParms(String encryptMode, String xml, List<String> encryptParms, PublicKey C2PublicKey, String xmlC) {
        String retXml = null;
        XmlDoc xmlDoc = new XmlDoc(xmlC);

        String encryptedParmName = null;
        String oldEncryptedValue = null;
        String newEncryptedValue = null;
        try {
            // Get Encrypted Pair
            String[][] encrpPairs = extractParmPairs(xml, encryptParms);

            if(XmlHelper.getCharacteristicQueryTypes(xmlDoc) != null) {
                /**
                 * Characteristics update parms smaller than 245 bytes are encrypted by simple mode, greater than 245 using complex mode.
                 */
                retXml = xml;
                for (int i = 0; i < encrpPairs.length; i++) {
                    if (encrpPairs[i][1] != null) {
                        if (encrpPairs[i][1].getBytes().length < 245) {
                            newEncryptedValue = getEncryptValue("0", encrpPairs[i][1], C2PublicKey);
                        } else {
                            newEncryptedValue = getEncryptValue("1", encrpPairs[i][1], C2PublicKey);
                        }
                        if (newEncryptedValue == null) {
                            throw new IllegalStateException("Parm value could not be encrypted");
                        }
                        String temp = XmlDoc.formParm(encrpPairs[i][0], encrpPairs[i][1]);
                        String tempParmError = "<parm-error name=\"" + encrpPairs[i][0] + "\" value=\"" + encrpPairs[i][1] + "\"";
                        if (retXml.contains(temp)) {
                            retXml = retXml.replace(temp, XmlDoc.formParm(encrpPairs[i][0], newEncryptedValue));
                        }
                        else if(retXml.contains(tempParmError)) {
                            retXml = retXml.replace(tempParmError, "<parm-error name=\"" + encrpPairs[i][0] + "\" value=\"" + newEncryptedValue + "\"");
                        }
                    }
                }
            }
            else {
                /**
                 * Qeury encrypted parms sequently based on the last submited parms.
                 */
                int index = 0;
                int indexC = 0;
                String[][] encrpPairsC = extractParmPairs(xmlC, encryptParms);
                retXml = xml;
                for (int i = 0; i < encrpPairs.length; i++) {
                    oldEncryptedValue = encrpPairs[i][1];
                    encryptedParmName = encrpPairs[i][0];

                    int found = indexC;
                    while (found < encrpPairsC.length && !(encryptedParmName.equals(encrpPairsC[found][0]))) {
                        found = found + 1;
                    }
                    // a parm the request lacks is left as it is
                    if (found == encrpPairsC.length) {
                        index = index + 1;
                        continue;
                    }
                    indexC = found;

                    if (oldEncryptedValue != null) {
                        encrpPairsC[indexC][1] = encrpPairsC[indexC][1].replaceAll("\\s+", "");
                        // Only for Encrypted value
                        if (encrpPairsC[indexC][1].startsWith(encryptMarker)) {

                            String temp = XmlDoc.formParm(encrpPairs[index][0], encrpPairs[index][1]);
                            String tempParmError = "<parm-error name=\"" + encrpPairs[index][0] + "\" value=\"" + encrpPairs[index][1] + "\"";

                            if (retXml.contains(temp)) {
                                retXml = retXml.replace(temp, XmlDoc.formParm(encrpPairs[index][0], encrpPairsC[indexC][1]));
                            }
                            else if(retXml.contains(tempParmError)) {
                                retXml = retXml.replace(tempParmError, "<parm-error name=\"" + encrpPairs[index][0] + "\" value=\"" + encrpPairsC[indexC][1] + "\"");
                            }
                        }
                    }
                    index = index + 1;
                    indexC = indexC + 1;
                }
            }

        } catch (Exception ex) {
            retXml = null;
        }
        return retXml;
    }


    /**
     * Replaces the encrypted values of the given parms in the xml with their plain text.
     */
    public String decryptParms(String encryptMode, String xml, List<String> encryptParms, PrivateKey ServerKeyStore) {
        String retXml = null;
        try {
            // Get Encrypted Pair
            String[][] encrpPairs = extractParmPairs(xml, encryptParms);

            retXml = xml;
            for (int i = 0; i < encrpPairs.length; i++) {

                String encryptData = encrpPairs[i][1].replaceAll("\\s+", "");
                String tempEncryptedMode = "";

                if(encryptData.length() >= encryptMarkerLength) {
                    tempEncryptedMode = encryptData.substring(0, encryptMarkerLength);
                }

                if (tempEncryptedMode.equals(encryptMarker)) {

                    encryptMode = encryptData.substring(encryptMarkerLength, encryptMarkerLength + 1);

                    int startPos = encryptData.lastIndexOf(encryptMarker);
                    // encrypted-key
                    String encryptedKey = encryptData.substring(encryptMarkerLength + 1, startPos);

                    // encrypted-data
                    String encryptedData = encryptData.substring(startPos + encryptMarkerLength, encryptData.length());

                    String plainText = getDecryptValue(encryptMode, encryptedKey, encryptedData, ServerKeyStore);
                    if (plainText == null) {
                        throw new IllegalStateException("Parm value could not be decrypted");
                    }

                    String temp = XmlDoc.formParm(encrpPairs[i][0], encrpPairs[i][1]);
                    String tempParmError = "<parm-error name=\"" + encrpPairs[i][0] + "\" value=\"" + encrpPairs[i][1] + "\"";

                    if (retXml.contains(temp)) {
                        retXml = retXml.replace(temp, XmlDoc.formParm(encrpPairs[i][0], plainText));
                    }
                    else if(retXml.contains(tempParmError)) {
                        retXml = retXml.replace(tempParmError, "<parm-error name=\"" + encrpPairs[i][0] + "\" value=\"" + plainText + "\"");
                    }
                }

            }

        } catch (Exception ex) {
            retXml = null;
        }
        return retXml;
    }
}
