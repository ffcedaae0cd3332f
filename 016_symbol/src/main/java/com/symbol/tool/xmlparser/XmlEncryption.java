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

public class XmlEncryption {

	String encryptMarker = "&amp;#127";
	int encryptMarkerLength = encryptMarker.length();

	public String encryptParms(String dsd, String doc, List parmsToEncrypt, PublicKey key, String command) {
		XmlDoc doc1 = new XmlDoc(command);
		String docClone = doc;

		try {
			// find all parms, and parm-errors in the parms to encrypt list
			String[][] parmPairs = extractParmPairs(docClone, parmsToEncrypt);
			String[] characteristicQueryTypesElement = XmlHelper.getCharacteristicQueryTypes(doc1);
			
			if(characteristicQueryTypesElement == null){
				// list of parms/parm-errors from the request document (command)
				String[][] parmPairsRequest = extractParmPairs(command, parmsToEncrypt);
				// for all parm and parm-error, take over the values that are already encrypted in the request
				int j = 0;
				for( int i = 0; i < parmPairs.length; i++) {
					
					// if parm name does not match between document and request, increment the index in request list
					int k = j;
					String requestAction = k < parmPairsRequest.length ? parmPairsRequest[k][0] : null;
					String action = parmPairs[i][0];
					while (requestAction != null && !action.equals(requestAction)) {
						k++;
						requestAction = k < parmPairsRequest.length ? parmPairsRequest[k][0] : null;
					}
					// a parm the request lacks is left as it is
					if (requestAction == null) {
						continue;
					}
					j = k;
					String clearText = parmPairs[i][1];
					// clearText should not be null
					if( clearText != null ) {
						parmPairsRequest[j][1] = parmPairsRequest[j][1].replaceAll("\\s+",""); 
						String getEncryVal = "";
						if(parmPairsRequest[j][1].length() >= encryptMarkerLength)
							getEncryVal = parmPairsRequest[j][1].substring(0,encryptMarkerLength);
					
						if(getEncryVal.equals(encryptMarker)) { 
							String findThis = XmlDoc.formParm(parmPairs[i][0], parmPairs[i][1]);
							String findThisError = "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + parmPairs[i][1] + "\"";
							
							if(docClone.contains(findThis)) {
								String convertToThis = XmlDoc.formParm(parmPairs[i][0], parmPairsRequest[j][1]);
								docClone = docClone.replace(findThis, convertToThis);
							} else {
								if(docClone.contains(findThisError)) {
									docClone = docClone.replace(findThisError, "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + parmPairsRequest[j][1] + "\""); 
								}
							}
						}
					}
					j++;
				}
			}
			else {
				
				// for all parm and parm-error, encrypt their values
				for( int i = 0; i < parmPairs.length; i++) {
					String encrParmValue = "";
					String clearText = parmPairs[i][1];
					// clearText should not be null
					if( clearText != null ) {
						if( clearText.getBytes().length < 245 )
							// encrypt the value using RSA mode "0" (public key encryption), encrParmValue is a String
							encrParmValue = getEncryptValue( "0", parmPairs[i][1], key );
						else
							// encrypt the value using RSA mode "1" (AES with a secret key generated with a random number)
							encrParmValue = getEncryptValue( "1", parmPairs[i][1], key );
						if( encrParmValue == null )
							throw new IllegalStateException("Parm value could not be encrypted");
						

						String findThis = XmlDoc.formParm(parmPairs[i][0], parmPairs[i][1]);
						String findThisError = "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + parmPairs[i][1] + "\"";
						
						if(docClone.contains(findThis)) {
							String convertToThis = XmlDoc.formParm(parmPairs[i][0], encrParmValue);
							docClone = docClone.replace(findThis, convertToThis);
						} else {
							if(docClone.contains(findThisError)) {
								docClone = docClone.replace(findThisError, "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + encrParmValue + "\""); 
							}
						}
					}
				}
			}
		} catch (Exception e) {
			docClone = null;
		}
		
		return docClone;
	}

	public String decryptParms(String dsd, String doc, List parmsToEncrypt, PrivateKey key) {
		String docClone = doc;
		
		try {
			// find all parms, and parm-errors in the parms to encrypt list
			String[][] parmPairs = extractParmPairs(docClone, parmsToEncrypt);

			// for all parm and parm-error, replace their values with the decrypted value in document clone
			for( int i = 0; i < parmPairs.length; i++) {
				String decrParmValue;
				String parmValue = parmPairs[i][1].replaceAll("\\s+","");
				String enc = "";
				if(parmValue.length() >= encryptMarkerLength)
				{
					enc = parmValue.substring(0,encryptMarkerLength);
				}
				if(enc.equals(encryptMarker)) {	
					String operation = parmValue.substring(encryptMarkerLength,encryptMarkerLength + 1);
					int cursor = parmValue.lastIndexOf(encryptMarker);
					String encryptedKey = parmValue.substring(encryptMarkerLength + 1,cursor);
					String encryptedMsg = parmValue.substring(cursor + encryptMarkerLength,parmValue.length());
					// decrParmValue is a String
					decrParmValue = getDecryptValue( operation, encryptedKey, encryptedMsg, key );
					if( decrParmValue == null )
						throw new IllegalStateException("Parm value could not be decrypted");
					
					String findThis = XmlDoc.formParm(parmPairs[i][0], parmPairs[i][1]);
					String findThisError = "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + parmPairs[i][1] + "\"";
					
					if(docClone.contains(findThis)) {
						String convertToThis = XmlDoc.formParm(parmPairs[i][0], decrParmValue);
						docClone = docClone.replace(findThis, convertToThis);
					} else {
						if(docClone.contains(findThisError)) {
							docClone = docClone.replace(findThisError, "<parm-error name=\"" + parmPairs[i][0] + "\" " + "value=\"" + decrParmValue + "\""); 
						}
					}
				}
			}
			
		} catch (Exception e) {
			docClone = null;
		}
		return docClone;
	}

	private static String[][] extractParmPairs(String dsd, List parmsToEncrypt) {
		// extract parms as pairs (name, value)
		List parmStrings = new ArrayList();
		List parmNames = new ArrayList();
		String matchPattern;

		// extract parms from parmsToEncrypt list
		for( int i = 0; i < parmsToEncrypt.size(); i++) {

			matchPattern = "(\\<parm name=\"" + parmsToEncrypt.get(i) + "\".*?\\>)";
			matchPattern += "|(\\<parm-error name=\"" + parmsToEncrypt.get(i) + "\".*?\\>)";
			Pattern pattern = Pattern.compile(matchPattern);
			Matcher matcher = pattern.matcher(dsd);

			// find all parms that match they pattern in the dsd
			while (matcher.find()) {
				parmStrings.add(matcher.group());
				parmNames.add(parmsToEncrypt.get(i));
			}
		}

		// lets extract the parm values for each parm
		String[][] parmPairs = new String[parmStrings.size()][2];
		for (int i = 0; i < parmStrings.size(); i++) {
			String parmString = (String) parmStrings.get(i);

			// mask <parm> element to get the value attribute of the parm string,
			// make sure to use correct attribute
			if(parmString.contains("desc=\"")){
				parmString = parmString.substring(0, parmString.indexOf("desc=\""));
			}
			String parmVal = parmString.substring(parmString.indexOf("value=\"") + "value=\"".length(), parmString.lastIndexOf("\""));

			parmPairs[i][0] = (String) parmNames.get(i);
			parmPairs[i][1] = parmVal;
		}

		return parmPairs;
	}

	public String getEncryptParmsFromDsd(String dsd){
		ArrayList encryParmNames = new ArrayList();
		String[] result = null;
		try
		{
			String dsdClear = dsd.replaceAll("\\s+","");
			List parmStrings = new ArrayList();
			// get parm-names and create pattern
			String parmPattern = "(\\<parm.*?\\>)";
			Pattern pattern = Pattern.compile(parmPattern);
			Matcher matcher = pattern.matcher(dsdClear);

			// find all parms that match the pattern in the dsd
			while (matcher.find()) {
				parmStrings.add(matcher.group());
			}

			for( int i = 0; i < parmStrings.size(); i++)
			{
				if(((String) parmStrings.get(i)).indexOf("encrypt=\"1\"") != -1)
				{
					int indexName = ((String) parmStrings.get(i)).indexOf("name=\"");
					String temp = ((String) parmStrings.get(i)).substring(indexName + 6);
					temp = temp.substring(0,temp.indexOf("\""));
					encryParmNames.add(temp);
				}

			}

			result = (String[]) encryParmNames.toArray(new String[encryParmNames.size()]);
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < result.length ; i++)
			{
				builder.append(result[i]);
				if(i < result.length - 1)
					builder.append(",");
			}
			return builder.toString();
		}catch(Exception e){}

		return null;
	}


	public String getEncryptValue(String operation, String clearValue, PublicKey key) {

		String encryptedValue = null;
		String finalResult = "";
		try {
			// Get RSA cipher object
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// Get clear text as bytes
			byte[] clearBytes = clearValue.getBytes("UTF-8");

			if( operation.equals("0") ) {
				// Encrypt the clear text bytes and return base64 encoding
				byte[] encryptedBytes = cipher.doFinal(clearBytes);
				encryptedValue = Base64.encodeToString(encryptedBytes, 0);

				// prepend the encrypted value with the encryption marker and the operation, the marker also precedes the value
				finalResult = encryptMarker + " " + operation + " " + encryptMarker + encryptedValue;
			}
			else if( operation.equals("1"))
			{
				SecretKey secret;
				KeyGenerator keyGen = KeyGenerator.getInstance("AES");
				keyGen.init(256);
				secret = keyGen.generateKey();

	           	Cipher cipher2 = Cipher.getInstance("AES");
				cipher2.init(Cipher.ENCRYPT_MODE, secret);

				// Encrypt the message
				byte[] encryptedBytes = cipher2.doFinal(clearBytes);
				encryptedValue = Base64.encodeToString(encryptedBytes, 0);
				
				// encode key using RSA, encrKey is a byte[], convert to a String representation
				byte[] encryptedKeyBytes = (cipher.doFinal( secret.getEncoded() ));
				String encryptedKey = Base64.encodeToString(encryptedKeyBytes, 0);

				// prepend the encrypted value with the encryption marker, the operation and the encrypted key, the marker separates key and value
				finalResult = encryptMarker + " " + operation + " " + encryptedKey + encryptMarker + encryptedValue;
			}

			finalResult = finalResult.replaceAll("[\r\n]+", "");
			finalResult = finalResult.replaceAll("[\n]+", "");
		}catch(Exception e) {
			finalResult = null;
		}
		
		return finalResult;
	}

	public String getDecryptValue(String operation, String encryptedKey, String encryptedMsg, PrivateKey key) {
		String decryptedStr = "";
		try{
			// Get private key
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, key);

			// Decrypt
			if( operation.equals("0") ) {
				byte[] clearTextBytes = cipher.doFinal(Base64.decode(encryptedMsg, 0));
				decryptedStr = new String(clearTextBytes, "UTF-8");
			}
			else if( operation.equals("1"))
			{
				byte[] decryptedKey = cipher.doFinal(Base64.decode(encryptedKey, 0));
				SecretKey origKey = new SecretKeySpec(decryptedKey, "AES");

				Cipher cipher2 = Cipher.getInstance("AES");
				cipher2.init(Cipher.DECRYPT_MODE, origKey);

				byte[] plainText = cipher2.doFinal(Base64.decode(encryptedMsg, 0));

				decryptedStr = new String(plainText, "UTF-8");
			}

		}catch(Exception e){
			decryptedStr = null;
		}
		
		return decryptedStr;
	}
}
