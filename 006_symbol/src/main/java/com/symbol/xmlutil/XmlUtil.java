package com.symbol.xmlutil;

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

import com.symbol.xml.XmlUtils;

/**
 * Provides parameter-specific utility functionality for XmlDocument:
 * encryption and decryption of parm values.
 * An encrypted value consists of the marker, the encryption type,
 * the encrypted key (type "1" only), the marker again and the encrypted data.
 *
 * @see com.symbol.xmlutil.XmlDocument
 */
public class XmlUtil
{
	String marker = "&amp;#127";
	int prefixLength = marker.length();

	
	/** Extract values corresponding to given parameters from an XML document
	 * 
	 * @param xml input xml document
	 * @param parmNames list of parameter names
	 * @return an array containing name-value pairs
	 */
	private static String[][] extractParms (String xml, List<String> parmNames)
	{
		List<String> patternModel = new ArrayList<String>();
		List<String> paramNames = new ArrayList<String>();
		for (int i = 0; i < parmNames.size(); ++i)
		{
			Pattern p = Pattern.compile("(\\<parm name=\"" + parmNames.get(i) + "\".*?\\>)" + 
					"|(\\<parm-error name=\"" + parmNames.get(i) + "\".*?\\>)");
			Matcher matcher = p.matcher(xml);
			
			while (matcher.find())
			{
				patternModel.add(matcher.group());
				paramNames.add(parmNames.get(i));
			}
		}
		
		// Cut off the desc attribute and take the content of the value attribute
		String[][] parms = new String[patternModel.size()][2];
		int j = 0;
		for (int i=0; i < patternModel.size(); ++i)
		{
			String parmDescValue = "";
			String tempParm = patternModel.get(i);
			
			if (tempParm.contains("desc=\""))
			{
				parmDescValue = tempParm.substring(0, tempParm.indexOf("desc=\""));
				tempParm = parmDescValue;
			}
			
			int start = tempParm.indexOf("value=\"") + "value=\"".length();
			int end = tempParm.lastIndexOf("\"");
			String value = tempParm.substring(start, end);
			
			parms[j][0] = paramNames.get(i);
			parms[j][1] = value;
			j++;
		}
		
		return parms;
	}
	
	/** Decrypt one parameter value
	 * 
	 * @param encryptionType "0" for RSA only, "1" for AES data with an RSA-encrypted key
	 * @param key RSA-encrypted AES key, base64-encoded
	 * @param data data base64-encoded
	 * @param privateKey private RSA key
	 * @return decrypted data or null in case of error
	 */
	public String decrypt (String encryptionType, String key, String data, PrivateKey privateKey)
	{
		try
		{	
			Cipher cipher = Cipher.getInstance ("RSA/None/PKCS1Padding");

			cipher.init (Cipher.DECRYPT_MODE, privateKey);
			
			String decryptedData = "";
			if (encryptionType.equals("0"))
			{
				byte[] dataEnc = Base64.decode (data, Base64.DEFAULT);
				byte[] dataClr = cipher.doFinal(dataEnc);
				decryptedData = new String (dataClr, "UTF-8");
			}
			else if (encryptionType.equals("1"))
			{
				byte[] keyEnc = Base64.decode (key, Base64.DEFAULT);
				byte[] keyClr = cipher.doFinal(keyEnc);

				SecretKeySpec cryptoKey = new SecretKeySpec(keyClr, "AES");
				cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, cryptoKey);

				byte[] dataClr = cipher.doFinal (Base64.decode (data, Base64.DEFAULT));
				decryptedData = new String (dataClr, "UTF-8");
			}
			
			return decryptedData;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/** Replaces the encrypted values of the given parms by their decrypted values
	 *
	 * @return the resulting xml or null in case of error
	 */
	public String decryptParms (String tlc, String xml, List parmNames, PrivateKey privateKey)
	{
		String resultXml;
		
		try
		{
			String[][] parms = extractParms (xml, parmNames);
			resultXml = xml;
			
			for (int i = 0; i < parms.length; i++)
			{
				String value = parms[i][1].replaceAll("\\s+", "");
				
				String prefix = "";
				if (value.length() >= prefixLength)
				{
					prefix = value.substring(0, prefixLength);
				}
				
				if (prefix.equals(marker))
				{
					String encryptionFlag = value.substring(prefixLength, prefixLength + 1);
					
					int endOfEncryptedKey = value.lastIndexOf(marker);
					String encryptedKey = value.substring(prefixLength + 1, endOfEncryptedKey);
					String encryptedData = value.substring((endOfEncryptedKey + prefixLength), value.length());
					String decryptedParm = decrypt(encryptionFlag, encryptedKey, encryptedData, privateKey);
					if (decryptedParm == null)
					{
						return null;
					}
					
					if (resultXml.contains(XmlDocument.parm(parms[i][0], parms[i][1])))
					{
						resultXml = resultXml.replace(XmlDocument.parm(parms[i][0], parms[i][1]), XmlDocument.parm(parms[i][0], decryptedParm)).toString();
					}
					else if (resultXml.contains("<parm-error name=\"" + parms[i][0] + "\" value=\"" + parms[i][1] + "\""))
					{
						resultXml = resultXml.replace("<parm-error name=\"" + parms[i][0] + "\" value=\"" + parms[i][1] + "\"", 
							"<parm-error name=\"" + parms[i][0] + "\" value=\"" + decryptedParm + "\"").toString();
					}
				}
				
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return resultXml;
	}

	public String encrypt (String encryptionType, String data, PublicKey publicKey)
	{
		String encryptedData = null;

		try
		{
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");

			byte[] clr = data.getBytes("UTF-8");

			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			
			String result;
			SecretKey cryptoKey;
			
			if (encryptionType.equals("0"))
			{
				byte[] dataEnc = cipher.doFinal (clr);
				String dataBase64 = Base64.encodeToString(dataEnc, Base64.DEFAULT);
				
				// surround the type with the marker so that the value is recognised as encrypted later
				result = marker + " 0 " + marker + dataBase64;
			}
			else if (encryptionType.equals("1"))
			{
				KeyGenerator keyGen = KeyGenerator.getInstance("AES");
				keyGen.init(256);
				cryptoKey = keyGen.generateKey();

				Cipher cipher2 = Cipher.getInstance("AES");
				cipher2.init(Cipher.ENCRYPT_MODE, cryptoKey);
				
				byte[] dataEnc = cipher2.doFinal(clr);
				String dataBase64 = Base64.encodeToString(dataEnc, Base64.DEFAULT);
				
				byte[] encryptedKey = cipher.doFinal(cryptoKey.getEncoded());
				String keyBase64 = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
				
				result = marker + " 1 " + keyBase64 + marker + dataBase64;
			}
			else
			{
				result = "";
			}
			
			encryptedData = result.replaceAll("[\r\n]+", "").replaceAll("[\n]+", "");
		}
		catch (Exception e)
		{
			return null;
		}
		return encryptedData;
	}
		
	public String encryptParms (String tlc, String xml, List parmNames, PublicKey publicKey, String initialXml)
	{
		XmlDocument initialXmlDoc = new XmlDocument(initialXml);
		String resultXml;
		
		try
		{
			String[][] currentXmlParms = extractParms (xml, parmNames);

			if ((XmlEditor.getQueries(initialXmlDoc)) != null)
			{
				resultXml = xml;
				String encryptedValue;
				
				for (int i = 0; i < currentXmlParms.length; ++i)
				{
					if (currentXmlParms[i][1] != null)
					{
						String currentValue = currentXmlParms[i][1];

						if (currentValue.getBytes().length < 245)
						{
							encryptedValue = encrypt("0", currentXmlParms[i][1], publicKey);
						}
						else
						{
							encryptedValue = encrypt("1", currentXmlParms[i][1], publicKey);
						}
						if (encryptedValue == null)
						{
							return null;
						}
						
						if (resultXml.contains(XmlDocument.parm(currentXmlParms[i][0], currentXmlParms[i][1])))
						{
							resultXml = resultXml.replace(XmlDocument.parm(currentXmlParms[i][0], currentXmlParms[i][1]), XmlDocument.parm(currentXmlParms[i][0], encryptedValue));
						}
						else if (resultXml.contains("<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + currentXmlParms[i][1] + "\""))
						{
							resultXml = resultXml.replace("<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + currentXmlParms[i][1] + "\"",
								"<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + encryptedValue + "\"");
						}
					}
				}
				return resultXml;
			}
			else
			{
				String[][] initialXmlParms = extractParms (initialXml, parmNames);
				
				int parmIndex = 0;
				resultXml = xml;
				
				for (int i = 0; i < currentXmlParms.length; i++)
				{
					// Compare parm names in initial and current queries; include only initial values that are present in current query
					String currentName = currentXmlParms[i][0];
					String initialName = initialXmlParms[parmIndex][0];
					
					while (!currentName.equals(initialName))
					{
						parmIndex++;
						initialName = initialXmlParms[parmIndex][0];
					}
					
					if (currentXmlParms[i][1] != null)
					{
						initialXmlParms[parmIndex][1] = initialXmlParms[parmIndex][1].replaceAll("\\s+", "");
						
						if (initialXmlParms[parmIndex][1].length() > prefixLength)
						{
							String parmPrefix =  initialXmlParms[parmIndex][1].substring(0, prefixLength);

							if (parmPrefix.equals(marker))
							{
								if (resultXml.contains(XmlDocument.parm(currentXmlParms[i][0], currentXmlParms[i][1])))
								{
									resultXml = resultXml.replace(XmlDocument.parm(currentXmlParms[i][0], currentXmlParms[i][1]), 
											XmlDocument.parm(currentXmlParms[i][0], initialXmlParms[parmIndex][1]));
								}
								else if (resultXml.contains("<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + currentXmlParms[i][1] + "\""))
								{
									resultXml = resultXml.replace("<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + currentXmlParms[i][1] + "\"",
										"<parm-error name=\"" + currentXmlParms[i][0] + "\" value=\"" + initialXmlParms[parmIndex][1] + "\"");
								}
							}
						}
					}
					parmIndex++;
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return resultXml;
	}

	/*
	 * The CSPs' names for the document rules of com.symbol.xml.XmlUtils, on an XmlDocument.
	 */
	private static com.symbol.xml.XmlDocument xmlDocument (XmlDocument doc)
	{
		return (doc == null) ? null : new com.symbol.xml.XmlDocument(doc.toString());
	}

	private static XmlDocument document (Object doc)
	{
		return (doc == null) ? null : new XmlDocument(doc.toString());
	}

	public static XmlDocument replaceElement (XmlDocument doc, String type, XmlDocument replacement)
	{
		return document(XmlUtils.replaceChild(xmlDocument(doc), type, xmlDocument(replacement)));
	}

	/** Sets the value of the parms named name in the top-level characteristics of the given type */
	public static XmlDocument queryNode (XmlDocument doc, String type, String name, String value)
	{
		String[] types = getAllNames(doc);
		String[] parts = (types == null) ? null : new XmlElement(doc).getNamedValues(types);
		XmlDocument[] docs = new XmlDocument[(parts == null) ? 0 : parts.length];
		for (int i = 0; i < docs.length; i++)
		{
			docs[i] = new XmlDocument(types[i].equalsIgnoreCase(type) ? replaceTokens(new XmlDocument(parts[i]), new String[] {name}, new String[] {value}) : parts[i]);
		}
		return (docs.length == 0) ? null : XmlEditor.mergeDocuments(docs);
	}

	public static String getAttribute (XmlDocument doc, String type, String name)
	{
		return XmlUtils.getAttributeValue(xmlDocument(doc), type, name);
	}

	/** The document with the parm named name of characteristic type answered as a parm-error */
	public static String formatElement (XmlDocument doc, String type, String name, String value, String desc)
	{
		return XmlUtils.renderElement(xmlDocument(doc), type, name, value, desc);
	}

	public static XmlDocument replaceElementValue (XmlDocument doc, String type, String name, String value, String desc)
	{
		return document(formatElement(doc, type, name, value, desc));
	}

	public static String replaceTokens (XmlDocument doc, String[] names, String[] values)
	{
		return XmlUtils.replaceValues(xmlDocument(doc), names, values);
	}

	public static String[] getAllNames (XmlDocument doc)
	{
		return XmlUtils.listCharacteristics(xmlDocument(doc));
	}

	/** Names of the parm-queries of characteristic type */
	public static String[] getAttributeNames (XmlDocument doc, String type)
	{
		return XmlUtils.getValues(xmlDocument(doc), type);
	}

	/** The document with characteristic type answered as a characteristic-error */
	public static XmlDocument applyReplacement (XmlDocument doc, String type, String desc)
	{
		return document(XmlUtils.addChild(xmlDocument(doc), type, desc));
	}

	/** The document with the version of characteristic type set */
	public static XmlDocument findChildNode (XmlDocument doc, String type, String version)
	{
		return document(XmlUtils.setElementValue(xmlDocument(doc), type, version));
	}

	public static String[] getCharacteristicQueries (XmlDocument doc)
	{
		return XmlUtils.getAllValues(xmlDocument(doc));
	}

	/** Types of the characteristic-query children of characteristic type; null if there are none */
	public static String[] getCharacteristicQueries (XmlDocument doc, String type)
	{
		List<String> types = new ArrayList<String>();
		for (XmlDocument child : getChildDocuments(doc, type))
		{
			String[] queries = getCharacteristicQueries(child);
			for (int i = 0; queries != null && i < queries.length; i++)
			{
				types.add(queries[i]);
			}
		}
		return types.isEmpty() ? null : types.toArray(new String[types.size()]);
	}

	public static String[] getParameters (XmlDocument doc, String type)
	{
		return XmlUtils.findValue(xmlDocument(doc), type);
	}

	/** Value of the first parm with the given name */
	public static String getAttributeValue (XmlDocument doc, String name)
	{
		return XmlEditor.getAttributeNames(doc, name);
	}

	public static XmlDocument setElementText (XmlDocument doc, String type, String version)
	{
		return findChildNode(doc, type, version);
	}

	public static String buildElement (XmlDocument doc, String type, String desc, String[] names, String[] values, String[] descs)
	{
		return XmlUtils.buildCharacteristic(xmlDocument(doc), type, desc, names, values, descs);
	}

	public static XmlDocument createElement (XmlDocument doc, String type, String desc, String[] names, String[] values, String[] descs)
	{
		return document(XmlUtils.createDocument(xmlDocument(doc), type, desc, names, values, descs));
	}

	/** Types of the child characteristics of characteristic type */
	public static String[] getChildNames (XmlDocument doc, String type)
	{
		return XmlUtils.getChildNames(xmlDocument(doc), type);
	}

	/** The child characteristics of characteristic type, each as a document */
	public static String[] getChildXml (XmlDocument doc, String type)
	{
		return XmlUtils.getChildTexts(xmlDocument(doc), type);
	}

	public static XmlDocument[] getChildDocuments (XmlDocument doc, String type)
	{
		String[] xml = getChildXml(doc, type);
		XmlDocument[] docs = new XmlDocument[(xml == null) ? 0 : xml.length];
		for (int i = 0; i < docs.length; i++)
		{
			docs[i] = new XmlDocument(xml[i]);
		}
		return docs;
	}

	/** The version of characteristic type */
	public static String getText (XmlDocument doc, String type)
	{
		return XmlUtils.getElementText(xmlDocument(doc), type);
	}
}
