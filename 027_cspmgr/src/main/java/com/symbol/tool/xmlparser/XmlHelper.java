package com.symbol.tool.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 *  User interface class for XmlDoc and XmlParser Class in this package.
 */
public class XmlHelper {

	// Return string with proper char xml tags.
	private static String buildCharXml(String charType, String[] parmNames, String[] parmValues) {
		// Stays null only if an exception is thrown; a length mismatch returns "" instead.
		String charXmlStr = null;

		try {
			// Form xml for char type
			StringBuilder txBuf = new StringBuilder();

			// Parameter names and values should have a one-to-one relationship.
			if (parmNames.length == parmValues.length) {
				txBuf.append(XmlDoc.formCharOpen(charType));
				for (int i = 0; i < parmNames.length; i++) {
					txBuf.append(XmlDoc.formParm(parmNames[i], parmValues[i]));
				}
				txBuf.append(XmlDoc.formCharClose());
				charXmlStr = txBuf.toString();
			}
			else {
				charXmlStr = "";
			}
		} catch (Exception e) {
		}

		return charXmlStr;
	}

	// Return string with proper nested char xml tags.
	private static String buildNestedCharXml(String charType, String subCharType, String[] parmNames,
			String[] parmValues) {
		// Same contract as buildCharXml: "" on length mismatch, null only on an exception.
		String charXmlStr = null;

		try {
			// Form xml for char type
			StringBuilder txBuf = new StringBuilder();

			// Parameter names and values should have a one-to-one relationship.
			if (parmNames.length == parmValues.length) {
				// The sub characteristic is opened inside the outer one, and the two closes below
				// must come in reverse order to keep the nesting well formed.
				txBuf.append(XmlDoc.formCharOpen(charType));
				txBuf.append(XmlDoc.formCharOpen(subCharType));
				for (int i = 0; i < parmNames.length; i++) {
					txBuf.append(XmlDoc.formParm(parmNames[i], parmValues[i]));
				}
				txBuf.append(XmlDoc.formCharClose());
				txBuf.append(XmlDoc.formCharClose());
				charXmlStr = txBuf.toString();
			}
			else {
				charXmlStr = "";
			}
		} catch (Exception e) {
		}

		return charXmlStr;
	}

	// Return string with char error and parameter error (opt) xml tags.
	private static String buildCharXmlWithParmErrors(String charType, String charErrorStr, String[] parmNames,
			String[] parmValues, String[] parmErrors) {
		String charXmlStr = null;

		try {
			// Form xml for char type
			StringBuilder txBuf = new StringBuilder();

			// Parameter names and values should have a one-to-one relationship.
			if ((parmNames.length == parmValues.length) && (parmErrors.length == parmNames.length)
					&& (parmErrors.length == parmValues.length)) {
				// A non-null charErrorStr selects the error form of the characteristic tag; the
				// same test below picks the matching close tag, so the two checks must stay in
				// step.
				if (charErrorStr != null) {
					txBuf.append(XmlDoc.formCharErrorOpen(charType, null, charErrorStr));
				}
				else {
					txBuf.append(XmlDoc.formCharOpen(charType));
				}
				for (int i = 0; i < parmNames.length; i++) {
					// A null entry means that parameter has no error and is written as a plain
					// parm.
					if (parmErrors[i] == null) {
						txBuf.append(XmlDoc.formParm(parmNames[i], parmValues[i]));
					}
					else {
						txBuf.append(XmlDoc.formParmError(parmNames[i], parmValues[i], parmErrors[i]));
					}
				}
				if (charErrorStr != null) {
					txBuf.append(XmlDoc.formCharErrorClose());
				}
				else {
					txBuf.append(XmlDoc.formCharClose());
				}
				charXmlStr = txBuf.toString();
			}
			else {
				charXmlStr = "";
			}
		} catch (Exception e) {
		}

		return charXmlStr;
	}

    // Return string with proper char xml tags based on the error flags.
    private static String buildCharXmlWithErrorFlags(String charType, String genericError, String[] parmNames, String[] parmValues,
    		boolean[] errorFlags){
        String charXmlStr = null;
        
        try {
        	// Form xml for char type
        	StringBuilder txBuf = new StringBuilder();
        	
        	// Parameter names and values should have a one-to-one relationship.
			if (parmNames.length == parmValues.length) {
	        	// Set once any parameter is flagged, so the close tag matches the opening tag
	        	// chosen below.
	        	boolean differentError = false;
	        	txBuf.append(XmlDoc.formCharOpen(charType));
	        	// Marks where the plain opening tag ends, so that span can later be swapped for
	        	// the error opening tag.
	        	int charEndPos = txBuf.length();
	            for(int i = 0; i < parmNames.length; i++){
	            	// errorFlags is indexed with parmNames, so it must be at least as long as
	            	// parmNames.
	            	if(errorFlags[i] == false){
	            		txBuf.append(XmlDoc.formParm(parmNames[i], parmValues[i]));
	            	}
	            	else{
	            		txBuf.append(XmlDoc.formParmError(parmNames[i], parmValues[i], genericError));
		            	// The first flagged parameter rewrites the plain opening tag at the start of
		            	// the buffer as a characteristic error carrying genericError.
		            	if (differentError == false)
		            		txBuf.replace(0, charEndPos, XmlDoc.formCharErrorOpen(charType, null, genericError));
	            		differentError = true;
	            	}
	            }
	            if(differentError == false) {
	            	txBuf.append(XmlDoc.formCharClose());
	            }
	            else {
	            	txBuf.append(XmlDoc.formCharErrorClose());
	            }
				charXmlStr = txBuf.toString();
			}
			else {
				charXmlStr = "";
			}
        } catch (Exception e) {
        }
        
        return charXmlStr;
    }

    /**
     * Add or change DSD version in the input document and return it.
     * 
     * @param xmlDoc
     * @param parmName
     * @param newValue
     * @return XmlDoc
     */
	public static XmlDoc addOrChangeDSDVersion(XmlDoc xmlDoc, String parmName, String newValue) {
		XmlDoc outputDoc = null;

		try {
		// Returns null for a null or invalid input, without calling the parser.
		if(xmlDoc != null && xmlDoc.isValid()) {
			XmlParser parser = new XmlParser(xmlDoc);
			outputDoc = parser.addOrChangeDSDVersion(parmName, newValue);
		}
		} catch (Exception e) {
		}
		
		return outputDoc;
	}

	/**
	 * Add error for the input parameter.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @param parmName
	 * @param parmError
	 * @return String
	 */
	public static String addParmError(XmlDoc xmlDoc, String charType, String parmName, String parmError) {
		String outputStr = null;

		try {
		if(xmlDoc != null && xmlDoc.isValid()) {
			XmlParser parser = new XmlParser(xmlDoc);
			outputStr = parser.addParmError(charType, parmName, parmError);
		}
		} catch (Exception e) {
		}
		
		return outputStr;
	}

	/**
	 * Append string to the input XML document.
	 * 
	 * @param inputAppendString
	 * @param xmlDoc
	 * @return XmlDoc
	 */
	public static XmlDoc appendStringToXmlDoc(String inputAppendString, XmlDoc xmlDoc) {
		XmlDoc outputDoc = null;

		try {
		// The string is parsed first, so invalid append text returns null before xmlDoc is used.
		XmlDoc appendDoc = new XmlDoc(inputAppendString);
		if(appendDoc.isValid()&& xmlDoc.isValid()) {
			XmlParser parser = new XmlParser(xmlDoc);
			// The appended content is passed ahead of xmlDoc in the combined order.
			outputDoc = parser.combineXmlDocs(new XmlDoc[] { appendDoc, xmlDoc });
		}
		} catch (Exception e) {
		}
		
		return outputDoc;
	}

	/**
	 * Change the parameter value for the input parameter.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @param parmName
	 * @param newValue
	 * @return XmlDoc
	 */
	public static XmlDoc changeParmValue(XmlDoc xmlDoc, String charType, String parmName, String newValue) {
		XmlDoc outputXmlDoc = null;
		
		try {
		if(xmlDoc != null && xmlDoc.isValid()) {
			XmlParser parser = new XmlParser(xmlDoc);
			outputXmlDoc = parser.changeParmValue(charType, parmName, newValue);
		}
		} catch (Exception e) {
		}
		
		return outputXmlDoc;
	}

	/**
	 * Combine input XmlDoc objects together as one XmlDoc object.
	 * 
	 * @param inputXmlDocs
	 * @return XmlDoc
	 */
	public static XmlDoc combineXmlDocs(XmlDoc[] inputXmlDocs) {
		XmlDoc outputXmlDoc = null;

		try {
		// Null and invalid entries are skipped, so the combined result holds only the valid
		// inputs.
		ArrayList<XmlDoc> charDocList = new ArrayList<XmlDoc>();
		for(int i = 0; i < inputXmlDocs.length; i++) {
			if(inputXmlDocs[i] != null && inputXmlDocs[i].isValid()) {
				charDocList.add(inputXmlDocs[i]);
			}
		}
		XmlDoc[] charDocs = charDocList.toArray(new XmlDoc[charDocList.size()]);
		// The parser is built from the first array element, whatever its validity.
		XmlParser parser = new XmlParser(inputXmlDocs[0]);
		outputXmlDoc = parser.combineXmlDocs(charDocs);
		} catch (Exception e) {
		}

		return outputXmlDoc;
	}
	
	/**
	 * This method splits a char query path into characteristic types and inner
	 * characteristic types for the input characteristic type path.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputCharType: characteristic type for the query path
	 * charPrefixes: char prefixes
	 * charTypes: characteristic types for the query path
	 * @return String
	 */
	public static String convertCharQueryToInnerChar(XmlDoc inputXmlDoc, String inputCharType, String[] charPrefixes, String[] charTypes) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.convertCharQueryToInnerChar(inputCharType, charPrefixes, charTypes);
		}
		} catch (Exception e) {
		}

		return outputString;
	}
	
	/**
	 * This method reconstructs an array of parameter queries from
	 * an array of char paths.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputParmQueries: input parameter queries in char XML path form
	 * outputPaths: output char paths
	 * @return XmlDoc The XML doc object with the parameter queries in output search path form
	 */
	public static XmlDoc convertParmQueriesDoc(XmlDoc inputXmlDoc, String[] inputParmQueries, String[] outputPaths) {
		XmlDoc outputDoc = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputDoc = parser.convertParmQueriesDoc(inputParmQueries, outputPaths);
		}
		} catch (Exception e) {
		}

		return outputDoc;
	}

	/**
	 * This method reconstructs an array of parameter queries from
	 * an array of char paths.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputParmQueries: input parameter queries in char XML path form
	 * outputPaths: output char paths
	 * @return String The XML string with the parameter queries in output search path form
	 */
	public static String convertParmQueriesString(XmlDoc inputXmlDoc, String[] inputParmQueries, String[] outputPaths) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.convertParmQueriesString(inputParmQueries, outputPaths);
		}
		} catch (Exception e) {
		}

		return outputString;
	}
	
	/**
	 * This method converts a parameter query into a query with inner char query format.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputCharType: characteristic type of the query
	 * inputParmType: parameter type of the query
	 * inputParmValue: parameter value of the query
	 * charPrefixes: char prefixes
	 * charTypes: characteristic types for the query path
	 * @return String The reconstructed query
	 */
	public static String convertParmQueryWithInnerChar(XmlDoc inputXmlDoc,
			String inputCharType, String inputParmType, String inputParmValue,
			String[] charPrefixes, String[] charTypes) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.convertParmQueryWithInnerChar(inputCharType, inputParmType, inputParmValue, charPrefixes,
					charTypes);
		}
		} catch (Exception e) {
		}

		return outputString;
	}

	/**
	 * This method creates a characteristic error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * charType:
	 * errorMsg:
	 * @return XmlDoc
	 */
	public static XmlDoc createCharErrorDoc(XmlDoc inputXmlDoc, String charType,
			String errorMsg) {
		XmlDoc outputDoc = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputDoc = parser.createCharErrorDoc(inputXmlDoc, charType, errorMsg);
		}
		} catch (Exception e) {
		}

		return outputDoc;
	}

	/**
	 * This method creates a characteristic error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * charType:
	 * errorMsg:
	 * @return String
	 */
	public static String createCharErrorString(XmlDoc inputXmlDoc, String charType,
			String errorMsg) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.createCharErrorString(inputXmlDoc, charType, errorMsg);
		}
		} catch (Exception e) {
		}

		return outputString;
	}

	/**
	 * This method creates a parameter error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * charType: characteristic used to match the parameter
	 * parm: parameter to create error for
	 * parmValue: parameter value to create error for
	 * parmError: error to create
	 * @return XmlDoc
	 */
	public static XmlDoc createParmErrorDoc(XmlDoc inputXmlDoc, String charType,
			String parm, String parmValue, String parmError) {
		XmlDoc outputDoc = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputDoc = parser.createParmErrorDoc(inputXmlDoc, charType, parm, parmValue, parmError);
		}
		} catch (Exception e) {
		}

		return outputDoc;
	}

	/**
	 * This method creates a parameter error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * charType: characteristic used to match the parameter
	 * parm: parameter to create error for
	 * parmValue: parameter value to create error for
	 * parmError: error to create
	 * @return String
	 */
	public static String createParmErrorString(XmlDoc inputXmlDoc, String charType,
			String parm, String parmValue, String parmError) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.createParmErrorString(inputXmlDoc, charType, parm, parmValue, parmError);
		}
		} catch (Exception e) {
		}

		return outputString;
	}

	/**
	 * This method creates a parameter query error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * parm: parameter to create error for
	 * parmValue: parameter value to create error for
	 * parmError: error to create
	 * @return XmlDoc
	 */
	public static XmlDoc createParmQueryErrorDoc(XmlDoc inputXmlDoc, String parm, String parmValue, String parmError) {
		XmlDoc outputDoc = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			// Builds the error as text through the string variant and then parses it, so both
			// variants produce the same content.
			String queryError = createParmQueryErrorString(inputXmlDoc, parm, parmValue, parmError);
			outputDoc = new XmlDoc(queryError);
		}
		} catch (Exception e) {
		}

		return outputDoc;
	}

	/**
	 * This method creates a parameter query error with the input message.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * parm: parameter to create error for
	 * parmValue: parameter value to create error for
	 * parmError: error to create
	 * @return String
	 */
	public static String createParmQueryErrorString(XmlDoc inputXmlDoc, String parm, String parmValue, String parmError) {
		String outputString = null;

		try {
		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			XmlParser parser = new XmlParser(inputXmlDoc);
			outputString = parser.createParmQueryErrorString(inputXmlDoc, parm, parmValue, parmError);
		}
		} catch (Exception e) {
		}

		return outputString;
	}

	/**
	 * Decodes a Base64 parameter value (for example an embedded DSD) to text; null on failure.
	 */
	public static String decodeValue(String value) {
		String outStr = null;

		try {
			outStr = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
		}

		return outStr;
	}

	/**
	 * Decrypts parameter values in the input xml.
	 * 
	 * @param dsdXml
	 * @param xml
	 * @param parmNameList
	 * @param privKey
	 * @return String
	 */
	public static String decryptParms(String dsdXml, String xml, List<String> parmNameList, PrivateKey privKey) {
		String outStr = null;

		// Any failure in decryption, for example a wrong key, is swallowed and returns null.
		try {
			outStr = new XmlEncryption().decryptParms(dsdXml, xml, parmNameList, privKey);
		} catch (Exception e) {
		}

		return outStr;
	}

	/**
	 * Encrypts parameter values for the list of parameter names with the passed
	 * in public key.
	 * 
	 * @param dsdXml
	 * @param xml
	 * @param parmNameList
	 * @param pubKey
	 * @param encodingParmName
	 * @return String
	 */
	public static String encryptParms(String dsdXml, String xml, List<String> parmNameList, PublicKey pubKey,
			String encodingParmName) {
		String outStr = null;

		// Any failure in encryption is swallowed and returns null.
		try {
			outStr = new XmlEncryption().encryptParms(dsdXml, xml, parmNameList, pubKey, encodingParmName);
		} catch (Exception e) {
		}

		return outStr;
	}

	/**
	 * Appends a characteristic error to a copy of the base document, or to an empty document when
	 * dsdXmlDoc is null. An invalid base document gives null.
	 */
	public static String genCharErrorXMLString(XmlDoc dsdXmlDoc, String charName, String msg) {
		String outXml = null;

		try {
			if (dsdXmlDoc != null) {
				if(dsdXmlDoc.isValid()) {
					String baseXml = dsdXmlDoc.toXmlWholeDoc(false);
					String errMsgXml = XmlDoc.formCharError(charName, null, msg);
					// Cuts the text at the last "<", which drops the document's closing tag,
					// inserts the error characteristic and closes the document again. For
					// "<a><b/></a>" the cut keeps "<a><b/>".
					outXml = baseXml.substring(0, baseXml.lastIndexOf("<")) + errMsgXml + XmlDoc.formDocClose();
				}
			}
			else {
				String baseXml = XmlDoc.formDocOpen();
				String errMsgXml = XmlDoc.formCharError(charName, null, msg);
				outXml = baseXml + errMsgXml + XmlDoc.formDocClose();
			}

		} catch (Exception e) {
		}
		
		return outXml;
	}

	/**
	 * generate Intent instance with action/category
	 * 
	 * @param ctx
	 * @param intentAction
	 * @return
	 */
	public static Intent genNotifyIntent(Context ctx, String intentAction) {
		// Returns null if the intent cannot be built, for example when ctx is null.
		Intent intent = null;

		try {
			// The intent targets the caller's own class.
			intent = new Intent(ctx, ctx.getClass());

			intent.setAction(intentAction);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// FLAG_ACTIVITY_NEW_TASK lets an activity be started from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Extra read by the receiver; keep the key and value in step with it.
			intent.putExtra("IntentType", 2);
		} catch (Exception e) {
			intent = null;
		}

		return intent;
	}
	
	// Returns a parameter query in XML text form.
	public static String genParmQuery(String charName, String parmName) {
		String parmQueryXmlStr;
		
		parmQueryXmlStr = null;
		try {
			parmQueryXmlStr = XmlDoc.formDocOpen()
							  + XmlDoc.formCharOpen(charName)
							  + XmlDoc.formParmQuery(parmName)
							  + XmlDoc.formCharClose()
							  + XmlDoc.formDocClose();
		} catch (Exception e) {
		}
		
		return parmQueryXmlStr;
	}

	/**
	 * Builds the return document from genReturnXMLString and parses it. A null dsdXmlDoc is
	 * allowed; an invalid one, or output that does not parse as valid, gives null.
	 */
	public static XmlDoc genReturnXMLDoc(XmlDoc dsdXmlDoc, String charName, String genericErrMsg,
			String[] parmNames, String[] parmValues, String[] parmErrors) {
		XmlDoc returnDoc = null;
		try {
			if (dsdXmlDoc == null || dsdXmlDoc.isValid()) {
				String returnXml = genReturnXMLString(dsdXmlDoc, charName, genericErrMsg, parmNames, parmValues,
						parmErrors);
				XmlDoc tmpDoc = new XmlDoc(returnXml);
				// Only a document that parses as valid is returned.
				if(tmpDoc != null && tmpDoc.isValid()) {
					returnDoc = tmpDoc;
				}
			}
		} catch (Exception e) {
		}

		return returnDoc;
	}
	
	/**
	 * Inserts a characteristic, with an optional characteristic error and per-parameter errors,
	 * before the closing tag of the base document, or into an empty document when dsdXmlDoc is
	 * null.
	 */
	public static String genReturnXMLString(XmlDoc dsdXmlDoc, String charName, String genericErrMsg, String[] parmNames,
			String[] parmValues, String[] parmErrors) {
		String outXml = null;

		try {
			if (dsdXmlDoc != null) {
				if(dsdXmlDoc == null || dsdXmlDoc.isValid()) {
					String baseXml = dsdXmlDoc.toXmlWholeDoc(false);
					String errMsgXml = buildCharXmlWithParmErrors(charName, genericErrMsg, parmNames, parmValues,
							parmErrors);
					// Same cut as in genCharErrorXMLString: drop the closing tag after the last
					// "<", append and close again.
					outXml = baseXml.substring(0, baseXml.lastIndexOf("<")) + errMsgXml + XmlDoc.formDocClose();
				}
			}
			else {
				String baseXml = XmlDoc.formDocOpen();
				String errMsgXml = buildCharXmlWithParmErrors(charName, genericErrMsg, parmNames, parmValues,
						parmErrors);
				outXml = baseXml + errMsgXml + XmlDoc.formDocClose();
			}
		} catch (Exception e) {
		}

		return outXml;
	}

	/**
	 * Builds a whole document holding a single characteristic that sets one parameter value.
	 */
	public static String genSetParm(String charName, String parmName, String newValue) {
		String setParmStr = null;
		
		try {
		setParmStr = XmlDoc.formDocOpen()
					 + XmlDoc.formCharOpen(charName)
					 + XmlDoc.formParm(parmName, newValue)
					 + XmlDoc.formCharClose()
					 + XmlDoc.formDocClose();
		} catch (Exception e) {
		}

		return setParmStr;
	}
	
	/**
	 * Like genXMLDoc, but a true entry in errorFlags marks that parameter, and the characteristic
	 * itself, with charError.
	 */
	public static XmlDoc genXMLDoc(XmlDoc dsdXmlDoc, String charType, String charError, String[] parmNames,
                                   String[] parmValues, boolean[] errorFlags){
		XmlDoc returnDoc = null;
		String returnXml;
		
		try 
        {
			if (dsdXmlDoc != null)
			{
				if (dsdXmlDoc == null || dsdXmlDoc.isValid())
				{
	        		String dsdXml = dsdXmlDoc.toXmlWholeDoc(false);
	        		String charXml = buildCharXmlWithErrorFlags(charType, charError, parmNames, parmValues, errorFlags);
	        		// Text from the last "<" onward is the document's closing tag; it is replaced
	        		// so the new characteristic sits inside the document.
	        		returnXml = dsdXml.substring(0, dsdXml.lastIndexOf("<")) + charXml + XmlDoc.formDocClose();
	        		returnDoc = new XmlDoc(returnXml);
	            	// Output that does not parse as a valid document gives null, not a half-built
	            	// document.
	            	if(returnDoc != null && returnDoc.isValid() == false)
	            	{
	            		returnDoc = null;
	            	}
				}
			}
			else
			{
        		returnXml = 
    				XmlDoc.formDocOpen() + 
    				buildCharXmlWithErrorFlags(charType, charError, parmNames, parmValues, errorFlags) +
    				XmlDoc.formDocClose();
            	returnDoc = new XmlDoc(returnXml);
            	if(returnDoc != null && returnDoc.isValid() == false)
            	{
            		returnDoc = null;
            	}
			}
        } 
        catch (Exception e) 
        {
        	returnDoc = null;
        }
		
		return returnDoc;
	}

	/**
	 * Appends one characteristic with the given parameters to a copy of the base document, or to a
	 * new empty document when dsdXmlDoc is null.
	 */
	public static XmlDoc genXMLDoc(XmlDoc dsdXmlDoc, String charType, String[] parmNames, String[] parmValues) {
		XmlDoc returnDoc = null;
		try {
			if (dsdXmlDoc != null) {
				if (dsdXmlDoc == null || dsdXmlDoc.isValid()) {
					String dsdXml = dsdXmlDoc.toXmlWholeDoc(false);
					String charXml = buildCharXml(charType, parmNames, parmValues);
					// Removes the closing document tag, appends the characteristic and closes the
					// document again.
					String returnXml = dsdXml.substring(0, dsdXml.lastIndexOf("<")) + charXml + XmlDoc.formDocClose();
					returnDoc = new XmlDoc(returnXml);
					if (returnDoc == null || returnDoc.isValid() == false) {
						returnDoc = null;
					}
				}
			}
			else {
				// No base document. Build the XML with the char only.
				String returnXml = XmlDoc.formDocOpen() + buildCharXml(charType, parmNames, parmValues)
						+ XmlDoc.formDocClose();
				returnDoc = new XmlDoc(returnXml);
				if (returnDoc == null || returnDoc.isValid() == false) {
					returnDoc = null;
				}
			}
		} catch (Exception e) {
			returnDoc = null;
		}

		return returnDoc;
	}

	/**
	 * Like genXMLDoc, but the parameters are wrapped in subCharType inside charType.
	 */
	public static XmlDoc genXMLDocNested(XmlDoc dsdXmlDoc, String charType, String subCharType, String[] parmNames,
			String[] parmValues) {
		XmlDoc returnDoc = null;
		try {
			if (dsdXmlDoc != null) {
				if (dsdXmlDoc.isValid()) {
					String dsdXml = dsdXmlDoc.toXmlWholeDoc(false);
					String charXml = buildNestedCharXml(charType, subCharType, parmNames, parmValues);
					String returnXml = dsdXml.substring(0, dsdXml.lastIndexOf("<")) + charXml + XmlDoc.formDocClose();
					returnDoc = new XmlDoc(returnXml);
					if (returnDoc.isValid() == false) {
						returnDoc = null;
					}
				}
			}
			else {
				// No base document. Build the XML with the char only.
				String returnXml = XmlDoc.formDocOpen() + buildNestedCharXml(charType, subCharType, parmNames, parmValues)
						+ XmlDoc.formDocClose();
				returnDoc = new XmlDoc(returnXml);
				if (returnDoc.isValid() == false) {
					returnDoc = null;
				}
			}
		} catch (Exception e) {
			returnDoc = null;
		}

		return returnDoc;
	}

	// This method returns all the queries for the characteristic types and the parameter types,
	// formatted to search paths
	public static String[] getAllQueries(XmlDoc inputXmlDoc) {
		// Stays null for a null or invalid document. Otherwise it holds characteristic query types
		// first, then the parameter queries of each characteristic.
		String[] outputPaths = null;

		if (inputXmlDoc != null && inputXmlDoc.isValid()) {
			ArrayList<String> pathList = new ArrayList<String>();

			// find the characteristic queries
			String[] characteristicQueryTypes = getCharacteristicQueryTypes(inputXmlDoc);
			// getCharacteristicQueryTypes returns null rather than an empty array when there are
			// no queries.
			if (characteristicQueryTypes != null) {
				for (int n = 0; n < characteristicQueryTypes.length; n++) {
					String chrPath = characteristicQueryTypes[n];
					pathList.add(chrPath);
				}
			}

			// find the parameter queries of each characteristic type
			String[] charTypes = getCharacteristicTypes(inputXmlDoc);
			if (charTypes != null) {
				for (int i = 0; i < charTypes.length; i++) {
					String[] parmQueryTypes = getParmQueryTypes(inputXmlDoc, charTypes[i]);
					if (parmQueryTypes != null) {
						for (int j = 0; j < parmQueryTypes.length; j++) {
							pathList.add(parmQueryTypes[j]);
						}
					}
				}
			}

			outputPaths = pathList.toArray(new String[pathList.size()]);
		}

		return outputPaths;
	}

	public static String getCharErrorDesc(XmlDoc xmlDoc, String charType) {
		String errorDesc = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				errorDesc = parser.getCharErrorDesc(xmlDoc, charType);
			}
		} catch (Exception e) {
		}

		return errorDesc;
	}

	public static boolean getCharStatusError(XmlDoc xmlDoc, String charType) {
		boolean hasError = false;
		try {
			XmlParser parser = new XmlParser(xmlDoc);
			hasError = parser.getCharStatusError(xmlDoc, charType);
		} catch (Exception e) {
		}

		return hasError;
	}

	public static boolean getCharStatusQuery(XmlDoc xmlDoc, String charType) {
		boolean hasQuery = false;
		try {
			XmlParser parser = new XmlParser(xmlDoc);
			hasQuery = parser.getCharStatusQuery(xmlDoc, charType);
		} catch (Exception e) {
		}

		return hasQuery;
	}

	public static boolean getCharStatusQueryError(XmlDoc xmlDoc, String charType) {
		boolean hasQueryError = false;
		try {
			XmlParser parser = new XmlParser(xmlDoc);
			hasQueryError = parser.getCharStatusQueryError(xmlDoc, charType);
		} catch (Exception e) {
		}

		return hasQueryError;
	}

	public static String getCharactericticContents(XmlDoc inputXmlDoc, String charType) {
		String charContents = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				charContents = parser.getCharactericticContents(charType);
			}
		} catch (Exception e) {
		}

		return charContents;
	}

	// This method returns char error types from the input
	public static String[] getCharacteristicErrorTypes(XmlDoc inputXmlDoc) {
		// Null, not an empty array, when no characteristic-error element is found.
		String[] characteristicErrorTypes = null;

		try {
			ArrayList<String> errorTypeList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node characteristicToken = inputXmlDoc.getFirstCharacteristic(null);
				boolean isCharacteristicError = false;
				while (characteristicToken != null) {
					// The element name is compared ignoring case, so "Characteristic-Error"
					// matches too.
					if (characteristicToken.getLocalName().equalsIgnoreCase("characteristic-error")) {
						isCharacteristicError = true;
						String characteristicType = inputXmlDoc.getCharacteristicType(characteristicToken);
						errorTypeList.add(characteristicType);
					}

					characteristicToken = inputXmlDoc.getNextCharacteristic(characteristicToken);
				}

				// The flag turns an empty list into a null result.
				if (isCharacteristicError) {
					characteristicErrorTypes = errorTypeList.toArray(new String[errorTypeList.size()]);
				}
			}
		} catch (Exception e) {
		}

		return characteristicErrorTypes;
	}

	// This method returns char query error types from the input
	public static String[] getCharacteristicQueryErrorTypes(XmlDoc inputXmlDoc) {
		// Null, not an empty array, when no characteristic-query-error element is found.
		String[] characteristicQueryErrorTypes = null;

		try {
			ArrayList<String> queryErrorTypeList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node characteristicToken = inputXmlDoc.getFirstCharacteristic(null);
				boolean isCharacteristicQueryError = false;
				while (characteristicToken != null) {
					if (characteristicToken.getLocalName().equalsIgnoreCase("characteristic-query-error")) {
						isCharacteristicQueryError = true;
						String characteristicType = inputXmlDoc.getCharacteristicType(characteristicToken);
						queryErrorTypeList.add(characteristicType);
					}

					characteristicToken = inputXmlDoc.getNextCharacteristic(characteristicToken);
				}

				if (isCharacteristicQueryError) {
					characteristicQueryErrorTypes = queryErrorTypeList.toArray(new String[queryErrorTypeList.size()]);
				}
			}
		} catch (Exception e) {
		}

		return characteristicQueryErrorTypes;
	}

	// This method returns char query types from the input
	public static String[] getCharacteristicQueryTypes(XmlDoc inputXmlDoc) {
		// Null, not an empty array, when no characteristic-query element is found.
		String[] characteristicQueryTypes = null;

		try {
			ArrayList<String> queryTypeList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node characteristicToken = inputXmlDoc.getFirstCharacteristic(null);
				boolean isCharacteristicQuery = false;
				while (characteristicToken != null) {
					// Only elements named exactly "characteristic-query", ignoring case, count;
					// the error variant is a different name and is not included.
					if (characteristicToken.getLocalName().equalsIgnoreCase("characteristic-query")) {
						isCharacteristicQuery = true;
						String characteristicType = inputXmlDoc.getCharacteristicType(characteristicToken);
						queryTypeList.add(characteristicType);
					}

					characteristicToken = inputXmlDoc.getNextCharacteristic(characteristicToken);
				}

				if (isCharacteristicQuery) {
					characteristicQueryTypes = queryTypeList.toArray(new String[queryTypeList.size()]);
				}
			}
		} catch (Exception e) {
		}

		return characteristicQueryTypes;
	}

	/**
	 * Retrieve all the characteristic names in the XML.
	 * 
	 * @param inputXmlDoc
	 * @return characteristic names
	 */
	public static String[] getCharacteristicTypes(XmlDoc inputXmlDoc) {
		String[] characteristicTypes = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				characteristicTypes = parser.getCharacteristicTypes();
			}
		} catch (Exception e) {
		}

		return characteristicTypes;
	}

	/**
	 * Get the input parameter's value from the xmlDoc.
	 * 
	 * @param xmlDoc
	 * @param parmName
	 * @return String version for the requested parameter if found, else null.
	 */
	public static String getDSDVersion(XmlDoc xmlDoc, String parmName) {
		String newXml = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				newXml = parser.getDSDVersion(parmName);
			}
		} catch (Exception e) {
		}

		return newXml;
	}

	/**
	 * generate a string that contains names of parameters that should be
	 * encrypted as defined by dsdXml
	 * 
	 * @param dsdXml
	 * @return String
	 */
	public static String getEncryptParmsFromDsd(String dsdXml) {
		String parmNames = null;
		
		try {
			parmNames = new XmlEncryption().getEncryptParmsFromDsd(dsdXml);
		} catch (Exception e) {
		}

		return parmNames;
	}

	/**
	 * Find the first characteristic type in the given XML.
	 * 
	 * @param inputXmlDoc
	 * @return String
	 */
	public static String getFirstCharacteristicType(XmlDoc inputXmlDoc) {
		String characteristicType = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				characteristicType = parser.getFirstCharacteristicType();
			}
		} catch (Exception e) {
		}

		return characteristicType;
	}

	/**
	 * This method splits a char query path into characteristic types and inner char
	 * query paths for the input characteristic type path.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputCharType: characteristic type for the query path
	 * @return String[] inner char queries
	 */
	public static String[] getInnerCharQueries(XmlDoc inputXmlDoc, String inputCharType) {
		String[] innerCharQueries = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				innerCharQueries = parser.getInnerCharQueries(inputCharType);
			}
		} catch (Exception e) {
		}

		return innerCharQueries;
	}

	public static String[] getInnerCharQueryErrors(XmlDoc inputXmlDoc, String inputCharType) {
		String[] charQueryErrors = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				charQueryErrors = parser.getInnerCharQueryErrors(inputCharType);
			}
		} catch (Exception e) {
		}

		return charQueryErrors;
	}
	
	public static String[] getInnerCharTypesOneLvl(XmlDoc inputXmlDoc, String inputCharType) {
		String[] innerCharTypes = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				innerCharTypes = parser.getInnerCharTypesOneLvl(inputCharType);
			}
		} catch (Exception e) {
		}

		return innerCharTypes;
	}

	/**
	 * This method finds all the inner characteristics with the
	 * extracted root char for the input char type string.
	 * 
	 * inputXmlDoc: the reference XML doc object
	 * inputCharType: characteristic type for the query path
	 * @return String
	 */
	public static String getInnerCharacteristicTypes(XmlDoc inputXmlDoc, String inputCharType) {
		String outputCharTypeStr = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				outputCharTypeStr = parser.getInnerCharacteristicTypes(inputCharType);
			}
		} catch (Exception e) {
		}

		return outputCharTypeStr;
	}
	
	// Returns the inner parm values for the input inner char name.
	public static String[] getInnerParmValueList(XmlDoc dsdXmlDoc, String innerCharName) {
		String[] valueStr = null;

		try {
			if (dsdXmlDoc != null && dsdXmlDoc.isValid()) {
				XmlParser charParser = new XmlParser(dsdXmlDoc);
				valueStr = charParser.getInnerParmValueList(innerCharName);
			}
		} catch (Exception e) {
		}

		return valueStr;
	}

	// This method returns normal characteristic types from the input
	public static String[] getNormalCharacteristicTypes(XmlDoc inputXmlDoc) {
		// Null, not an empty array, when no plain characteristic element exists.
		String[] characteristicTypes = null;

		try {
			ArrayList<String> characteristicTypeList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node characteristicToken = inputXmlDoc.getFirstCharacteristic(null);
				boolean isNormalCharacteristic = false;
				while (characteristicToken != null) {
					// The match is on the whole name, so query and error characteristics are
					// excluded.
					if (characteristicToken.getLocalName().equalsIgnoreCase("characteristic")) {
						isNormalCharacteristic = true;
						String characteristicType = inputXmlDoc.getCharacteristicType(characteristicToken);
						characteristicTypeList.add(characteristicType);
					}

					characteristicToken = inputXmlDoc.getNextCharacteristic(characteristicToken);
				}

				if (isNormalCharacteristic) {
					characteristicTypes = characteristicTypeList.toArray(new String[characteristicTypeList.size()]);
				}
			}
		} catch (Exception e) {
		}

		return characteristicTypes;
	}

	/**
	 * Retrieve the list of normal parameters that belongs to the input char
	 * 
	 * @param inputXmlDoc
	 * @param charType
	 * @return String[]
	 */
	public static String[] getNormalParmNamesByCharacteristic(XmlDoc inputXmlDoc, String charType) {
		// Null when no characteristic matches charType. An empty array when it matches but has no
		// normal parameters.
		String[] normalParmNames = null;

		try {
			ArrayList<String> normalParmNameList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node charToken = inputXmlDoc.getFirstCharacteristic(null);
				while (charToken != null) {
					String parmCharType = inputXmlDoc.getCharacteristicType(charToken);

					// The characteristic type is compared ignoring case. Only the first matching
					// characteristic is read, because of the break below.
					if (parmCharType.equalsIgnoreCase(charType)) {
						Node parmToken = inputXmlDoc.getFirstSubNode(charToken);
						while (parmToken != null) {
							// Beyond isParm, the element must be named exactly "parm" (case
							// sensitive), which leaves out other parameter forms such as queries
							// and errors.
							if (inputXmlDoc.isParm(parmToken) && parmToken.getLocalName().equals("parm")) {
								String parmName = inputXmlDoc.getParmName(parmToken);
								normalParmNameList.add(parmName);
							}
							parmToken = inputXmlDoc.getNextSubNode(parmToken);
						}

						normalParmNames = normalParmNameList.toArray(new String[normalParmNameList.size()]);
						break;
					}
					charToken = inputXmlDoc.getNextCharacteristic(charToken);
				}
			}
		} catch (Exception e) {
		}

		return normalParmNames;
	}

	public static String getParmErrorDesc(XmlDoc xmlDoc, String charType, String parmName) {
		String parmError = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				parmError = parser.getParmErrorDesc(xmlDoc, charType, parmName);
			}
		} catch (Exception e) {
		}

		return parmError;
	}

	public static String[] getParmErrorTypes(XmlDoc xmlDoc, String charType) {
		String[] parmErrors = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				parmErrors = parser.getParmErrors(xmlDoc, charType);
			}
		} catch (Exception e) {
		}

		return parmErrors;
	}
	
	/**
	 * Retrieve the list of parameters that belongs to the input char
	 * 
	 * @param inputXmlDoc
	 * @param charType
	 * @return String[]
	 */
	public static String[] getParmNamesByCharacteristic(XmlDoc inputXmlDoc, String charType) {
		String[] parmNames = null;

		try {
			ArrayList<String> parmNameList = new ArrayList<String>();

			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node charToken = inputXmlDoc.getFirstCharacteristic(null);
				while (charToken != null) {
					String parmCharType = inputXmlDoc.getCharacteristicType(charToken);

					// Ignoring case, the first matching characteristic wins; later ones with the
					// same type are not read.
					if (parmCharType.equalsIgnoreCase(charType)) {
						Node parmToken = inputXmlDoc.getFirstSubNode(charToken);
						while (parmToken != null) {
							// Every node isParm accepts is included, unlike
							// getNormalParmNamesByCharacteristic, which also requires the "parm"
							// element name.
							if (inputXmlDoc.isParm(parmToken)) {
								String parmName = inputXmlDoc.getParmName(parmToken);
								parmNameList.add(parmName);
							}
							parmToken = inputXmlDoc.getNextSubNode(parmToken);
						}

						parmNames = parmNameList.toArray(new String[parmNameList.size()]);
						break;
					}
					charToken = inputXmlDoc.getNextCharacteristic(charToken);
				}
			}
		} catch (Exception e) {
		}

		return parmNames;
	}

	public static String[] getParmQueryErrorTypes(XmlDoc xmlDoc, String charType) {
		String[] parmQueryErrors = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				parmQueryErrors = parser.getParmQueryErrors(xmlDoc, charType);
			}
		} catch (Exception e) {
		}

		return parmQueryErrors;
	}
	
	public static String[] getParmQueryTypes(XmlDoc xmlDoc, String charType) {
		String[] parmQueries = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				parmQueries = parser.getParmQueries(xmlDoc, charType);
			}
		} catch (Exception e) {
		}

		return parmQueries;
	}

	/**
	 * False both when there is no error and when the parser throws, for example on a null
	 * document.
	 */
	public static boolean getParmStatusError(XmlDoc xmlDoc, String charType, String parmName) {
		boolean hasError = false;
		try {
			// There is no null or validity check here, so a bad document shows up only as a false
			// result.
			XmlParser parser = new XmlParser(xmlDoc);
			hasError = parser.getParmStatusError(xmlDoc, charType, parmName);
		} catch (Exception e) {
		}

		return hasError;
	}
	
	public static boolean getParmStatusQuery(XmlDoc xmlDoc, String charType, String parmName) {
		boolean hasQuery = false;
		try {
			XmlParser parser = new XmlParser(xmlDoc);
			hasQuery = parser.getParmStatusQuery(xmlDoc, charType, parmName);
		} catch (Exception e) {
		}

		return hasQuery;
	}
	
	public static boolean getParmStatusQueryError(XmlDoc xmlDoc, String charType, String parmName) {
		boolean hasQueryError = false;
		try {
			XmlParser parser = new XmlParser(xmlDoc);
			hasQueryError = parser.getParmStatusQueryError(xmlDoc, charType, parmName);
		} catch (Exception e) {
		}

		return hasQueryError;
	}

	/**
	 * Get the input parameter's value from the inputXmlDoc.
	 * 
	 * @param inputXmlDoc
	 * @param parmName
	 * @return String version for the requested parameter if found, else null.
	 */
	public static String getParmValue(XmlDoc inputXmlDoc, String parmName) {
		// Searches every characteristic and returns the value of the first parameter whose name
		// matches, ignoring case. Null if none matches.
		String parmValue = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				Node charToken = inputXmlDoc.getFirstCharacteristic(null);
				while (charToken != null) {
					Node subNodeToken = inputXmlDoc.getFirstSubNode(charToken);
					while (subNodeToken != null) {
						// The first match across all characteristics wins, so a parameter name
						// used in several characteristics returns the earliest one.
						if (inputXmlDoc.isParm(subNodeToken) && inputXmlDoc.getParmName(subNodeToken).equalsIgnoreCase(parmName)) {
							parmValue = inputXmlDoc.getParmValue(subNodeToken);
							return parmValue;
						}
						subNodeToken = inputXmlDoc.getNextSubNode(subNodeToken);
					}
					charToken = inputXmlDoc.getNextCharacteristic(charToken);
				}
			}
		} catch (Exception e) {
		}

		return parmValue;
	}

	/**
	 * Get the input parameter's value from the xmlDoc using the input char
	 * type.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @param parmName
	 * @return String version for the requested parameter if found, else null.
	 */
	public static String getParmValue(XmlDoc xmlDoc, String charType, String parmName) {
		String parmValue = null;
		
		try {
			if(xmlDoc != null && xmlDoc.isValid()) {
				XmlParser parser = new XmlParser(xmlDoc);
				parmValue = parser.getParmValue(xmlDoc, charType, parmName);
			}
		} catch (Exception e) {
		}
		
		return parmValue;
	}

	public static String[] getParmValueByCharacteristic(XmlDoc xmlDoc, String charType) {
		String[] parmValues = null;
		
		try {
			if(xmlDoc != null && xmlDoc.isValid()) {
		        XmlParser parser = new XmlParser(xmlDoc);
		        parmValues = parser.getParmValueByCharacteristic(charType);
			}
		} catch (Exception e) {
		}
		
		return parmValues;
	}

	/**
	 * Retrieve the parameter properties with the given char type.
	 * 
	 * @param inputXmlDoc
	 * @param charType
	 * @return String[] version for the requested parameter property if found,
	 *         else null.
	 */
	public static String[] getParmValueByCharacteristic(XmlDoc inputXmlDoc, String[] charType) {
		String[] parmProperties = null;
		
		try {
			if(inputXmlDoc != null && inputXmlDoc.isValid()) {
		        XmlParser parser = new XmlParser(inputXmlDoc);
		        parmProperties = parser.getParmValueByCharacteristic(charType);
			}
		} catch (Exception e) {
		}
		
		return parmProperties;
	}

	/**
	 * Returns the path of "query.xml" under external storage; the file need not exist.
	 */
	public static String getQueryFile(Context mContext) {
		String path = null;
		
		try {
			path = getXmlFile(mContext, "query");
		} catch (Exception e) {
		}
		
		return path;
	}

	// This method will return the last parameter's value from the query
	public static String getQueryRecursiveValue(XmlDoc inputXmlDoc, String query) {
		String outputValue = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				outputValue = parser.getQueryRecursiveValue(query);
			}
		} catch (Exception e) {
		}

		return outputValue;
	}

	public static String getRequestFile(Context mContext) {
		String path = null;
		
		try {
			path = getXmlFile(mContext, "request");
		} catch (Exception e) {
		}
		
		return path;
	}

	public static String getResponseFile(Context mContext) {
		String path = null;
		
		try {
			path = getXmlFile(mContext, "response");
		} catch (Exception e) {
		}
		
		return path;
	}

	public static String getResultFile(Context mContext) {
		String path = null;
		
		try {
			path = getXmlFile(mContext, "result");
		} catch (Exception e) {
		}
		
		return path;
	}

	/**
	 * Extract characteristics from the inputXmlDoc based on the given
	 * characteristic type. Return the remaining XML document as an array if the
	 * extracted characteristics is found. This method removes the extracted
	 * characteristics from the remaining document by the given characteristic's
	 * style type. characteristic type will be used in combined together to
	 * become one characteristic.
	 * 
	 * @param inputXmlDoc
	 * @param charType
	 */
	public static XmlDoc[] getXmlDocAndRemoveChar(XmlDoc inputXmlDoc, String charType) {
		XmlDoc[] BaseXmlCharArray = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				BaseXmlCharArray = parser.getXmlDocAndRemoveChar(charType);
			}
		} catch (Exception e) {
		}

		return BaseXmlCharArray;
	}

	/**
	 * Read the file from the input path name. Return with the XmlDoc.
	 * 
	 * @param inputFilePathName
	 * @return XmlDoc
	 */
	public static XmlDoc getXmlDocByFilepath(String inputFilePathName) {
		// Null when the file cannot be read or its content is not a valid document.
		try {
			String inputXmlString = getXmlStringByFilepath(inputFilePathName);
			XmlDoc inputXmlDoc = new XmlDoc(inputXmlString);
			if (inputXmlDoc.isValid()) {
				return inputXmlDoc;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Reads the input string and return XmlDoc object.
	 * 
	 * @param inputTxt
	 * @return XmlDoc
	 */
	public static XmlDoc getXmlDocByInputString(String inputTxt) {
		try {
			XmlDoc inputXmlDoc = new XmlDoc(inputTxt);
			if (inputXmlDoc.isValid()) {
				return inputXmlDoc;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Extract characteristics from the inputXmlDoc based on the given
	 * characteristic type. Return the remaining XML document if extracted
	 * characteristics found. This method removes the extracted characteristics
	 * from the remaining document by the characteristic style type.
	 * characteristic type will be used together to become one characteristic.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @return XmlDoc
	 */
	public static XmlDoc getXmlDocForCharacteristics(XmlDoc xmlDoc, String charType) {
		XmlDoc extractedDoc = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
			    XmlParser parser = new XmlParser(xmlDoc);
			    extractedDoc = parser.getXmlDocForCharacteristics(charType);
			}
		} catch (Exception e) {
		}
		
		return extractedDoc;
	}

	// This method will get the xml documents for the input characteristic types.
	public static XmlDoc[] getXmlDocForCharacteristics(XmlDoc inputXmlDoc, String[] inputCharType) {
		XmlDoc[] outputXmlDocs = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				outputXmlDocs = parser.getXmlDocForCharacteristics(inputCharType);
			}
		} catch (Exception e) {
		}

		return outputXmlDocs;
	}

	public static XmlDoc[] getXmlDocForInnerCharacteristics(XmlDoc xmlDoc, String charType) {
		XmlDoc[] extractedDocs = null;
		
		try {
			if(xmlDoc != null && xmlDoc.isValid()) {
		        XmlParser parser = new XmlParser(xmlDoc);
		        extractedDocs = parser.getXmlDocForInnerCharacteristics(charType);
			}
		} catch (Exception e) {
		}
		
		return extractedDocs;
	}

	// stem: the filename (without extension .xml) under the external storage directory
	public static String getXmlFile(Context mContext, String stem) {
		String path = null;
		
		try {
			File dir;
			String sdcardPath;
			dir = Environment.getExternalStorageDirectory();
			sdcardPath = dir.getPath();
			path = sdcardPath + File.separator + stem + ".xml";		
		} catch (Exception e) {
		}
		
		return path;
	}
	
	/**
	 * This method searches for a sub string (tag) that matches, then removes
	 * that particular tag in the xmlDoc and return that new XML string to the
	 * caller. This method also returns the extracted characteristic tag
	 * portion. The array's first field will be the remaining document, and the
	 * second field will be the XML multiple char characteristic results.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @return String[]
	 */
	public static String[] getXmlStringAndRemoveChar(XmlDoc xmlDoc, String charType) {
		String[] xmlStrings = null;
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser xmlParser = new XmlParser(xmlDoc);
				xmlStrings = xmlParser.getXmlStringAndRemoveChar(charType);
			}
		} catch (Exception e) {
		}

	  return xmlStrings;
	}

	/**
	 * This method checks the incoming filename and try to read the file. Return
	 * the content in string form if everything were ok. Return null on error.
	 * 
	 * @param inputFileNameAndPath
	 * @return String
	 */
	public static String getXmlStringByFilepath(String inputFileNameAndPath) {
		String xmlString = null;
		BufferedReader branchBReader = null;

		try {
			// The reader is closed on the success path, and in the catch when reading fails.
			branchBReader = new BufferedReader(new FileReader(new File(inputFileNameAndPath)));
			StringBuilder xmlStringBuilder = new StringBuilder();

			String lineString = null;
			while ((lineString = branchBReader.readLine()) != null) {
				// Each line is trimmed; a single space is kept only where a line break falls inside
				// a tag or text content.
				String trimmed = lineString.trim();
				if (trimmed.length() > 0 && xmlStringBuilder.length() > 0 && xmlStringBuilder.charAt(xmlStringBuilder.length() - 1) != '>' && trimmed.charAt(0) != '<')
					xmlStringBuilder.append(' ');
				xmlStringBuilder.append(trimmed);
			}

			branchBReader.close();
			xmlString = xmlStringBuilder.toString();
		} catch (Exception e) {
			try {
				if (branchBReader != null) branchBReader.close();
			} catch (Exception ex) {
			}
		}

		return xmlString;
	}

	/**
	 * This method searches for a sub string (tag) that matches, and returns in
	 * String form.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @return String
	 */
	public static String getXmlStringForCharacteristics(XmlDoc xmlDoc, String charType) {
		String xmlStrings = null;
		try {
			if(xmlDoc != null && xmlDoc.isValid()) {
		        XmlParser xmlParser = new XmlParser(xmlDoc);
		        xmlStrings = xmlParser.getXmlStringForCharacteristics(charType);
			}
		} catch (Exception e) {
		}
		
		return xmlStrings;
	}

	// This method will get the xml strings for the input characteristic types.
	public static String[] getXmlStringForCharacteristics(XmlDoc inputXmlDoc, String[] inputCharType) {
		String[] outputString = null;

		try {
			if (inputXmlDoc != null && inputXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(inputXmlDoc);
				outputString = parser.getXmlStringForCharacteristics(inputCharType);
			}
		} catch (Exception e) {
		}

		return outputString;
	}

	public static String[] getXmlStringForInnerCharacteristics(XmlDoc xmlDoc, String charType) {
		String[] xmlStrings = null;

		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
				XmlParser xmlParser = new XmlParser(xmlDoc);
				xmlStrings = xmlParser.getXmlStringForInnerCharacteristics(charType);
			}
		} catch (Exception e) {
		}

		return xmlStrings;
	}

	/**
	 * Merge the input char document into the input base document. The merged
	 * document will be returned. The inputCharDoc should only have the char
	 * type XML that needs to be replaced.
	 * 
	 * @param inputBaseDoc
	 * @param inputCharType
	 * @param inputCharDoc
	 * @return XmlDoc
	 */
	public static XmlDoc mergeCharIntoDoc(XmlDoc inputBaseDoc, String inputCharType, XmlDoc inputCharDoc) {
		XmlDoc outputDoc = null;
		
		try {
			if(inputBaseDoc != null && inputBaseDoc.isValid()) {
		        XmlParser parser = new XmlParser(inputBaseDoc);
		        outputDoc = parser.mergeCharIntoDoc(inputCharType, inputCharDoc);
			}
		} catch (Exception e) {
		}
		
		return outputDoc;
	}

	/**
	 * Find parameters to be removed from xmlDoc based on the given characteristic 
	 * name and parameter name.
	 * 
	 * @param xmlDoc
	 * @param charType
	 * @param parmName
	 */
	public static XmlDoc removeParm(XmlDoc xmlDoc, String charType, String parmName) {
		XmlDoc xmlDocWithParmRemoved = null;
		
		try {
			if (xmlDoc != null && xmlDoc.isValid()) {
		        XmlParser parser = new XmlParser(xmlDoc);
		        xmlDocWithParmRemoved = parser.removeParm(charType, parmName);
			}
		} catch (Exception e) {
		}
			
		return xmlDocWithParmRemoved;
	}
		
	/**
	 * This method prints the xmlDoc encoded string to the input file path and
	 * name.
	 * 
	 * @param inputFilename
	 * @param inputXmlDoc
	 */
	public static void writeXmlDocToFile(String inputFilename, XmlDoc inputXmlDoc) {
		// Nothing is written for an invalid document. Failures, including a null document, are
		// swallowed.
		try {
			if (inputXmlDoc.isValid()) {
				FileWriter fstream = new FileWriter(inputFilename);
				PrintWriter out = new PrintWriter(fstream);

				// The whole document is written, replacing any existing file.
				out.print(inputXmlDoc.toXmlWholeDoc(true));
				out.close();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public static String xmlDocToString(XmlDoc xmlDoc) {
		String xmlStr = null;
		try {
			// A null xmlDoc throws here and gives null through the catch.
			if(xmlDoc.isValid()) {
				xmlStr = xmlDoc.toString();
			}
		} catch (Exception e) {
		}
		
		return xmlStr;
	}
	
}
