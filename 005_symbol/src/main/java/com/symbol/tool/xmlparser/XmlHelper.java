package com.symbol.tool.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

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
 * Static wrappers around XmlDoc, XmlParser and XmlEncryption. Almost every method catches all
 * exceptions and reports failure as a null return (or false for the boolean getters), so callers
 * must check for null rather than expect an exception.
 */
public class XmlHelper
{
  /**
   * Construct the XML String of the nested characteristic with parms
   */
  private static String buildNestedCharXml(String charType,
      String innerCharType, String[] parmNames, String[] parmVals) 
  {
  	String status = null;
  	
    try
    {
      StringBuilder sbStatus = new StringBuilder();
  	
      // Names and values are parallel arrays, and a mismatch cannot be paired. It gives "" rather
      // than null, so callers can still concatenate the result.
      if (parmNames.length == parmVals.length) 
      {
        sbStatus.append(XmlDoc.formCharOpen(charType));
        sbStatus.append(XmlDoc.formCharOpen(innerCharType));
  	  	  
	  	for (int i = 0; i < parmNames.length; i++) 
	  	{
	  	  sbStatus.append(XmlDoc.formParm(parmNames[i], parmVals[i]));
	  	}
	  	  
	  	// Two closes, inner then outer, match the two opens above.
	  	sbStatus.append(XmlDoc.formCharClose());
	  	sbStatus.append(XmlDoc.formCharClose());
	  	status = sbStatus.toString();
      } 
      else 
      {
	  	status = "";
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Build the XML String of a characteristic with parameters
   **/	
  private static String buildCharXmlWithParmErrors(String charType, String charError,
      String[] parmNames, String[] parmVals, String[] parmErrors) 
  {
  	String status = null;
  	
    try
    {
      StringBuilder sbStatus = new StringBuilder();
  	
      if ((parmNames.length == parmVals.length) && 
          (parmErrors.length == parmNames.length) &&
          (parmErrors.length == parmVals.length)) 
      {
        if (charError != null) 
        {
          sbStatus.append(XmlDoc.formCharErrorOpen(charType, null, charError));
        } 
        else 
        {
          sbStatus.append(XmlDoc.formCharOpen(charType));
        }

        for (int i = 0; i < parmNames.length; i++) 
        {
          if (parmErrors[i] == null) 
          {
            sbStatus.append(XmlDoc.formParm(parmNames[i], parmVals[i]));
          } 
          else 
          {
            sbStatus.append(XmlDoc.formParmError(parmNames[i], parmVals[i],
                parmErrors[i]));			
          }
        }

        // The closing tag kind must follow the same charError test as the opening tag, or the
        // element would be mismatched.
        if (charError != null) 
        {
          sbStatus.append(XmlDoc.formCharErrorClose());
        } 
        else 
        {
          sbStatus.append(XmlDoc.formCharClose());
        }
        status = sbStatus.toString();
      } 
      else 
      {
        status = "";
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
    
  /**
   * Build XML String with error flags
   **/
  private static String buildCharXmlWithErrorFlags(String charType, String charError, 
		  								String[] parmNames, String[] parmVals, boolean[] parmErrors) 
  {
  	String status = null;
  	
    try
    {
      // Set true on the first flagged parm. It decides whether the element is closed as a plain or
      // an error characteristic, so the closing tag matches the opening tag.
      boolean tmpFlg = false;
      int startIdx;
      StringBuilder sbStatus = new StringBuilder();
  	
      if (parmNames.length == parmVals.length) 
      {
        sbStatus.append(XmlDoc.formCharOpen(charType));
        startIdx = sbStatus.length();

        for (int i = 0; i < parmNames.length; i++) 
        {
          // parmErrors is indexed with the same i as parmNames, so it needs at least
          // parmNames.length entries. A shorter array throws, and the catch below turns that into
          // null.
          if (!parmErrors[i]) 
          {
            sbStatus.append(XmlDoc.formParm(parmNames[i], parmVals[i]));
          } 
          else 
          {
            tmpFlg = true;
            // Every flagged parm gets the characteristic's charError text, since the flags carry
            // no message of their own.
            sbStatus.append(XmlDoc.formParmError(parmNames[i], parmVals[i], charError));
            // Once any parm carries an error, the opening characteristic tag at the front of the
            // buffer is swapped for an error-opening tag. startIdx is the length of the opening tag
            // currently at the front of the buffer. This is why the closing tag below
            // depends on tmpFlg.
            sbStatus.replace(0, startIdx, XmlDoc.formCharErrorOpen(charType, null, charError));
            startIdx = XmlDoc.formCharErrorOpen(charType, null, charError).length();
          }
        }

        if (!tmpFlg) 
        {
          sbStatus.append(XmlDoc.formCharClose());
        } 
        else 
        {
          sbStatus.append(XmlDoc.formCharErrorClose());
        }
        status = sbStatus.toString();
      } 
      else 
      {
        status = "";
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
    
  /**
   * Construct the XML String of characteristic with parms
   **/
  private static String buildCharXml(String charType, String[] parmNames, String[] parmVals) 
  {
  	String status = null;
  	
    try
    {
      StringBuilder sbStatus = new StringBuilder();

      if (parmNames.length == parmVals.length) 
      {
	  	sbStatus.append(XmlDoc.formCharOpen(charType));
	  	  
	  	for (int i = 0; i < parmNames.length; i++) 
	  	{
	  	  sbStatus.append(XmlDoc.formParm(parmNames[i], parmVals[i]));
	  	}
	  	  
	  	sbStatus.append(XmlDoc.formCharClose());
	  	status = sbStatus.toString();
      } 
      else 
      {
	  	status = "";
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
	
  /**
     Marshall the DSD version of an XML document.
   * @param xmlDoc document whose DSD version is added or changed
   * @param instXML
   * @param defVal
   * @return a new XmlDoc containing the new DSD version value or null on failure
   */
  public static XmlDoc addOrChangeDSDVersion(XmlDoc xmlDoc, String instXML, String defVal)
  {
	  XmlDoc status = null;

	  try
	  {
		  // The parser returns a new document holding the DSD version. The input xmlDoc is wrapped
		  // but is not the return value.
		  if ((xmlDoc != null) && xmlDoc.isValid())
		  {
			  XmlParser xmlParser = new XmlParser(xmlDoc);
			  status = xmlParser.addOrChangeDSDVersion(instXML, defVal);
		  }
	  }
	  catch (Exception e)
	  {
	  }

	  return status;
  }
  
  /**
   * Adds error string to given parm in given characteristic
   * @param xmlDoc
   * @param charType
   * @param parmType
   * @param parmError
   */
  public static String addParmError(XmlDoc xmlDoc, String charType, String parmType, String parmError) 
  {
  	String status = null;
  	
  	try
  	{
      if ((xmlDoc != null) && xmlDoc.isValid())
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
        // The result is XML text with the parm error added. It is not an XmlDoc.
        status = xmlParser.addParmError(charType, parmType, parmError);
      }
  	}
    catch (Exception e)
    {
      status = null;
    }

    return status;
  }
  
  /**
   * Appends XML string's contents to XmlDoc object
   */
  public static XmlDoc appendStringToXmlDoc(String xmlString, XmlDoc newXmlDoc) 
  {
    XmlDoc status = null;
	  
    try
    {
      // Only the parsed string is checked for null; a null newXmlDoc throws on isValid, and the
      // catch returns null.
      XmlDoc appendDoc = new XmlDoc(xmlString);
  	  
	  if (appendDoc.isValid() && newXmlDoc.isValid()) 
	  {
        XmlParser xmlParser = new XmlParser(newXmlDoc);
        // The appended document comes first in the array and the target second, so its
        // characteristics precede those of newXmlDoc in the combined result.
        status = xmlParser.combineXmlDocs(new XmlDoc[]{appendDoc, newXmlDoc});
	  }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }	
  
  /**
   * Change parameter value for selected parameter
   * @param xmlDoc
   * @param charType
   * @param parmType
   * @param newValue
   */
  public static XmlDoc changeParmValue(XmlDoc xmlDoc, String charType, String parmType, String newValue)
  {
	  XmlDoc status = null;

	  try
	  {
		  if ((xmlDoc != null) && xmlDoc.isValid()) 
		  {
			  XmlParser xmlParser = new XmlParser(xmlDoc);
			  // Returns a new document. Null means the document was invalid or the change failed.
			  status = xmlParser.changeParmValue(charType, parmType, newValue);
		  }
	  }
	  catch (Exception e) 
	  {
	  }

	  return status;
  }

  /**
   * Combine array of Xml Docs into a single XML Doc
   */
  public static XmlDoc combineXmlDocs(XmlDoc[] xmlDocs)
  {
    XmlDoc status = null;
    
    try
    {
      List<XmlDoc> tmpVector = new ArrayList<XmlDoc>();  	
  	
      // Null or invalid entries are dropped before combining. The parser is still built from the
      // first array element, whether or not it passed that filter.
      for (int i = 0; i < xmlDocs.length; i++) 
      {
        if ((xmlDocs[i] != null) && xmlDocs[i].isValid()) 
        {
          tmpVector.add(xmlDocs[i]);
        }
      }
  		
      // Only the filtered array goes to combineXmlDocs.
      XmlDoc[] xmlDocsClean = tmpVector.toArray(new XmlDoc[tmpVector.size()]);
      XmlParser xmlParser = new XmlParser(xmlDocs[0]);
      status = xmlParser.combineXmlDocs(xmlDocsClean);
    } 
    catch (Exception e) 
    {
    }
    
    return status;
  }

  /**
   * Converts char query to inner char
   * @param xmlDoc
   * @param queryTypeStr
   * @param innerCharTypes
   * @param innerCharVals
   * @return instance where query is converted to inner char
   */
  public static String convertCharQueryToInnerChar(XmlDoc xmlDoc, 
	          String queryTypeStr, String[] innerCharTypes, String[] innerCharVals)
  {
    String status = null;
  
    try
    {
    if ((xmlDoc != null) && xmlDoc.isValid())
    {
      XmlParser xmlParser = new XmlParser(xmlDoc);
      // The inner char types and values are parallel arrays passed through unchecked.
      status = xmlParser.convertCharQueryToInnerChar(queryTypeStr, innerCharTypes, innerCharVals);
    }
    }
    catch (Exception e)
    {
    }
    
    return status;
  }

	/**
 	* Gets one or more parms queried by an instance, then add parm values to it
 	* @param xmlDoc 
 	* @param parmTypes to query in parallel list with parmVals
 	* @param parmVals in parallel list to parmTypes
 	* @return instance containing queries and parameter values
 	*/
  public static XmlDoc convertParmQueriesDoc(XmlDoc xmlDoc, String[] parmTypes, String[] parmVals) 
  {
    XmlDoc status = null;
  	
    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid())
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
 	    // parmTypes and parmVals are parallel and are passed through unchecked.
 	    status = xmlParser.convertParmQueriesDoc(parmTypes, parmVals);
      }
    } 					
    catch (Exception e) 
    { 
      status = null;
    }
    
    return status;
  }
    
  /**
   * Gets one or more parms queried by an instance, then add parm values to it
   * @param xmlDoc
   * @param queryTypes
   * @param sendVals
   * @return instance where query is converted to char with param value
   */
  public static String convertParmQueriesString(XmlDoc xmlDoc, String[] queryTypes, String[] sendVals)
  {
    String status = null;
  	
    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
 	    // Same as convertParmQueriesDoc but returns XML text.
 	    status = xmlParser.convertParmQueriesString(queryTypes, sendVals);
      }
    } 					
    catch (Exception e) 
    { 
      status = null;
    }
    
    return status;
  }
  
   /** 
    * Gets one or more parms queried by an instance, then add parm values to it
    * @param xmlDoc
    * @param queryType
    * @param innerCharType
    * @param innerCharTypes
    * @param innerCharVals
    * @return instance where query is converted to char with param value
    */
   public static String convertParmQueryWithInnerChar(XmlDoc xmlDoc, String queryType, 
		   								String innerCharType, String[] innerCharTypes, String[] innerCharVals) 
  {
    String status = null;
  	
    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
        // The parallel inner arrays are passed through unchecked.
        status = xmlParser.convertParmQueryWithInnerChar(queryType, 
   	    		       				innerCharType, innerCharTypes, innerCharVals);
      }
    } 					
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Create characteristic error XML doc
   * @param xmlDoc
   * @param charType
   * @param charError
   */
  public static XmlDoc createCharErrorDoc(XmlDoc xmlDoc, String charType, String charError)
  {
    XmlDoc status = null;
  	
    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
  	    // xmlDoc is passed both to the constructor and to the call, as the parser's method
  	    // requires.
  	    status = xmlParser.createCharErrorDoc(xmlDoc, charType, charError);
      }
    } 					
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Create characteristic error XML string
   * @param xmlDoc
   * @param charType
   * @param charError
   */
  public static String createCharErrorString(XmlDoc xmlDoc, String charType, String charError) 
  {
  	String status = null;
  	
    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
        // String counterpart of createCharErrorDoc.
        status = xmlParser.createCharErrorString(xmlDoc, charType, charError);
      }
    } 					
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Create parameter error XML docs 
   * @param xmlDoc
   * @param charType
   * @param parmType
   * @param charError
   * @param parmError
   */
  public static XmlDoc createParmErrorDoc(XmlDoc xmlDoc, String charType, String parmType, 
	          String charError, String parmError)
  {
	  XmlDoc status = null;
  	
      try
      {
    	  if ((xmlDoc != null) && xmlDoc.isValid()) 
    	  {
    		  XmlParser xmlParser = new XmlParser(xmlDoc);
    		  // Both charError and parmError may be used. How null ones are handled is left to the
    		  // parser.
    		  status = xmlParser.createParmErrorDoc(xmlDoc, charType, parmType, charError, parmError);
    	  }
      } 					
      catch (Exception e) 
      {
    	  status = null;
      }
      
      return status;
  }

  /**
   * Create parameter error XML string
   */
  public static String createParmErrorString(XmlDoc xmlDoc, String charType, String parmType, 
        String charError, String parmError) 
  {
    String status = null;
    
    try
    {
        if ((xmlDoc != null) && xmlDoc.isValid()) 
        {
        XmlParser xmlParser = new XmlParser(xmlDoc);
        // String counterpart of createParmErrorDoc.
        status = xmlParser.createParmErrorString(xmlDoc, charType, parmType, charError, parmError);
        }
    }                   
    catch (Exception e) 
    {
        status = null;
    }
      
    return status;
  }

  /**
   * Decrypt encrypted parms
   * @param encryptCharacteristic
   * @param encryptParms
   * @param encryptDataList
   * @param privateKey
   */
  public static String decryptParms(String encryptCharacteristic, String encryptParms, List encryptDataList, PrivateKey privateKey) 
  {
    String status = null;
  	
    try
    {
      // A new XmlEncryption is made on every call. Any decryption failure, including a wrong key,
      // returns null.
      XmlEncryption xmlEncryption = new XmlEncryption();
 	    status = xmlEncryption.decryptParms(encryptCharacteristic, encryptParms, encryptDataList, privateKey);
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Encrypt specified parameters of specified characteristic
   */
  public static String encryptParms(String encryptCharacteristic, String encryptParms, List encryptDataList, PublicKey keyPublic, String encryptSize) 
  {
    String status = null;

   	try
   	{
   	  // encryptSize is passed through as it is. Any failure returns null.
   	  XmlEncryption xmlEncryption = new XmlEncryption();
   	  status = xmlEncryption.encryptParms(encryptCharacteristic, encryptParms, encryptDataList, keyPublic, encryptSize);
   	}
   	catch (Exception e)
   	{ 
   	  status = null;
   	}
   	
   	return status;
  }
  
  /**
   * Generate characteristic error XML
   **/
  public static String genCharErrorXMLString(XmlDoc xmlDoc, String charType, String charError) 
  {
    String status = null;
    
    try
    {
      // A null xmlDoc builds a fresh document holding only the error characteristic. A non-null
      // but invalid one returns null.
      if (xmlDoc != null) 
      {
        if (xmlDoc.isValid()) 
        {
          // The false argument is passed through to XmlDoc. writeXmlDocToFile passes true for the
          // text it saves.
          String origInstance = xmlDoc.toXmlWholeDoc(false);
          String charErrorXml = XmlDoc.formCharError(charType, null, charError);
          // Everything before the last '<' is kept, which drops the document's closing tag so the
          // new characteristic can go inside it. For "<d><c/></d>" this keeps "<d><c/>", appends
          // the error characteristic, then closes again with formDocClose.
          String insertIdx = origInstance.substring(0, origInstance.lastIndexOf("<"));
          String instanceClose = XmlDoc.formDocClose();
          StringBuilder xmlQuery = 
              new StringBuilder().append(insertIdx).append(charErrorXml).append(instanceClose);
          status = xmlQuery.toString();
        }
      } 
      else 
      {
        StringBuilder xmlQuery = new StringBuilder()
        .append(XmlDoc.formDocOpen())
        .append(XmlDoc.formCharError(charType, null, charError))
        .append(XmlDoc.formDocClose());
        status = xmlQuery.toString();
      }
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }
  
  /**
  * Generate notification intent for the given action
  **/
  public static Intent genNotifyIntent(Context appContext, String action) 
  {	
    Intent status = null;
  	
    try
    { 		           
      // The intent targets the class of the context passed in, so it is delivered back to that
      // same component.
      status = new Intent(appContext, appContext.getClass());
      status.setAction(action);
      status.addCategory(Intent.CATEGORY_DEFAULT); 
      // NEW_TASK is needed when the intent is started from a context that is not an activity.
      status.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // "IntentType" 2 is the value receivers check to tell this notification intent apart from
      // other intents.
      status.putExtra("IntentType", 2);
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Generates parameter query XML
   **/
  public static String genParmQuery(String charType, String parmQuery)
  {
  	String status = null;
  	
  	try
  	{
      // Builds a whole document holding one characteristic with one parm query, for example to ask
      // for a single value.
      StringBuilder xmlQuery = new StringBuilder()
      .append(XmlDoc.formDocOpen())
      .append(XmlDoc.formCharOpen(charType))
      .append(XmlDoc.formParmQuery(parmQuery))
      .append(XmlDoc.formCharClose())
      .append(XmlDoc.formDocClose());
      status = xmlQuery.toString();
  	}
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Generate XMLDoc object for complete return
   **/
  public static XmlDoc genReturnXMLDoc(XmlDoc xmlDoc, String charType,
                                       String charError, String[] parmTypes, String[] parmVals, String[] parmErrors) 
  {
  	XmlDoc status = null;
  	
    try
    {
      // A null xmlDoc is accepted and produces a new document. A non-null one must be valid. The
      // string is parsed back into an XmlDoc so the caller only ever receives a document that
      // passes isValid.
      if ((xmlDoc == null) || xmlDoc.isValid()) 
      {
        String instanceXML = genReturnXMLString(xmlDoc, charType, charError, parmTypes, 
   								parmVals, parmErrors);
        XmlDoc instanceXMLDoc = new XmlDoc(instanceXML);
  						
        // A result that does not parse as valid XML gives null.
        if ((instanceXMLDoc != null) && instanceXMLDoc.isValid()) 
        {
          status = instanceXMLDoc;
        }
      }
    } 
    catch (Exception e)
    {
      status = null;
    }
  	
    return status;
  }

  /**
   * Generate XML String data for complete return
   **/
  public static String genReturnXMLString(XmlDoc xmlDoc, String charType, String charError,
                             String[] parmTypes, String[] parmVals, String[] parmErrors) 
  {
    String status = null;
  	
    try
    {
      if (xmlDoc != null) 
      {
        if ((xmlDoc == null) || xmlDoc.isValid()) 
        {
          StringBuilder xmlQuery = new StringBuilder();
          String origInstance = xmlDoc.toXmlWholeDoc(false);
          // If the parallel arrays differ in length this is "", so the output is the original
          // document unchanged.
          String charXml = buildCharXmlWithParmErrors(charType, charError, parmTypes, parmVals, parmErrors);
          // Same splice as in genCharErrorXMLString: cut at the last '<' to remove the document
          // close, insert the characteristic, then re-close.
          String insertIdx = origInstance.substring(0, origInstance.lastIndexOf("<"));
          String instanceClose = XmlDoc.formDocClose();
          xmlQuery.append(insertIdx).append(charXml).append(instanceClose);
          status = xmlQuery.toString();
        }
      } 
      else 
      {
        StringBuilder xmlQuery = new StringBuilder()
        .append(XmlDoc.formDocOpen())
        .append(buildCharXmlWithParmErrors(charType, charError, parmTypes, parmVals, parmErrors))
        .append(XmlDoc.formDocClose());
        status = xmlQuery.toString();
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Generate parameter setting XML
   **/
  public static String genSetParm(String charType, String parmType, String parmVal) 
  {
  	String status = null;
  	
    try
    {
      // A whole document holding one characteristic that sets a single parm.
      StringBuilder xmlQuery = new StringBuilder()
      .append(XmlDoc.formDocOpen())
      .append(XmlDoc.formCharOpen(charType))
      .append(XmlDoc.formParm(parmType, parmVal))
      .append(XmlDoc.formCharClose())
      .append(XmlDoc.formDocClose());
      status = xmlQuery.toString();
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Generate XMLDoc object for complete return
   * @param xmlDoc
   * @param charType
   * @param charError
   * @param parmTypes
   * @param parmVals
   * @param parmErrors
   */
  public static XmlDoc genXMLDoc(XmlDoc xmlDoc, String charType, String charError,
                                 String[] parmTypes, String[] parmVals, boolean[] parmErrors) 
  {
  	XmlDoc status = null;
  	
    try
    {
      if (xmlDoc != null) 
      {
        if ((xmlDoc == null) || xmlDoc.isValid()) 
        {
          String origInstance = xmlDoc.toXmlWholeDoc(false);
          // parmErrors here are flags rather than messages. Every flagged parm gets charError as
          // its error text.
          String charXml = buildCharXmlWithErrorFlags(charType, charError, parmTypes, parmVals, parmErrors);
          String insertIdx = origInstance.substring(0, origInstance.lastIndexOf("<"));
          String instanceClose = XmlDoc.formDocClose();
          // The spliced text is re-parsed so a malformed characteristic surfaces as a null return.
          String xmlQuery = insertIdx + charXml + instanceClose;
          XmlDoc xmlParsed = new XmlDoc(xmlQuery);
  					
          if ((xmlParsed != null) && xmlParsed.isValid()) 
          {
            status = xmlParsed;
          }
        }
      } 
      else 
      {
        StringBuilder xmlQuery = new StringBuilder()
        .append(XmlDoc.formDocOpen())
        .append(buildCharXmlWithErrorFlags(charType, charError, parmTypes, parmVals, parmErrors))
        .append(XmlDoc.formDocClose());
  			
        XmlDoc xmlParsed = new XmlDoc(xmlQuery.toString());
  			
        if ((xmlParsed != null) && xmlParsed.isValid()) 
        {
          status = xmlParsed;
        }
      }
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Generate XMLDoc object for characteristic query
   */
  public static XmlDoc genXMLDoc(XmlDoc xmlDoc, String charType, String[] parmTypes, String[] parmVals) 
  {
  	XmlDoc status = null;
  	
    try
    {
      if (xmlDoc != null) 
      {
        if ((xmlDoc == null) || xmlDoc.isValid()) 
        {
          String origInstance = xmlDoc.toXmlWholeDoc(false);
          // On a name/value length mismatch charXml is "", and the result is the original document
          // re-parsed.
          String charXml = buildCharXml(charType, parmTypes, parmVals);
          String insertIdx = origInstance.substring(0, origInstance.lastIndexOf("<"));
          String instanceClose = XmlDoc.formDocClose();
          String xmlQuery = insertIdx + charXml + instanceClose;
          XmlDoc xmlParsed = new XmlDoc(xmlQuery);
  					
          if ((xmlParsed != null) && xmlParsed.isValid()) 
          {
            status = xmlParsed;
          }
        }
      } 
      else 
      {
        StringBuilder xmlQuery = new StringBuilder()
        .append(XmlDoc.formDocOpen())
        .append(buildCharXml(charType, parmTypes, parmVals))
        .append(XmlDoc.formDocClose());
  			
        XmlDoc xmlParsed = new XmlDoc(xmlQuery.toString());
  			
        if ((xmlParsed != null) && xmlParsed.isValid()) 
        {
          status = xmlParsed;
        }
      }
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Generate XMLDoc object for nested characteristic query
   **/
  public static XmlDoc genXMLDocNested(XmlDoc xmlDoc, String charType, 
                                       String innerCharType, String[] parmTypes, String[] parmVals) 
  {
  	XmlDoc status = null;
  	
    try
    {
      if (xmlDoc != null) 
      {
        // An invalid existing document returns null at once instead of being used as the base for
        // the splice.
        if (!xmlDoc.isValid()) 
        {
          return status;
        }
        
        String origInstance = xmlDoc.toXmlWholeDoc(false);
        String charXml = buildNestedCharXml(charType, innerCharType, parmTypes, parmVals);
        // Cut at the last '<' removes the document close, so the nested characteristic is inserted
        // as the last child of the document.
        String insertIdx = origInstance.substring(0, origInstance.lastIndexOf("<"));
        String instanceClose = XmlDoc.formDocClose();
        String xmlQuery = insertIdx + charXml + instanceClose;
        XmlDoc xmlParsed = new XmlDoc(xmlQuery);
  			
        if (xmlParsed.isValid()) 
        {
          status = xmlParsed;
        }
      } 
      else 
      {
        // With no existing document, a new document is wrapped around the nested characteristic
        // alone.
        StringBuilder xmlQuery = new StringBuilder()
        .append(XmlDoc.formDocOpen())
        .append(buildNestedCharXml(charType, innerCharType, parmTypes, parmVals))
        .append(XmlDoc.formDocClose());
        XmlDoc xmlParsed = new XmlDoc(xmlQuery.toString());
  			
        if (xmlParsed.isValid()) 
        {
          status = xmlParsed;
        }
      }
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get all characteristic and parameter queries
   **/
  public static String[] getAllQueries(XmlDoc xmlFile) 
  {
  	String[] status = null;
  	
    if ((xmlFile == null) || !xmlFile.isValid()) 
    {
      return status;
    }
    
    String[] charQueries = null;
    String[] parmQueries = null;
    List<String> allQueries = new ArrayList<String>();
  	
    // add characteristic queries to the list
    if ((charQueries = XmlHelper.getCharacteristicQueryTypes(xmlFile)) != null) 
    {
      for (int i = 0; i < charQueries.length; i++) 
      {
        allQueries.add(charQueries[i]);
      }
    }

    // get all the characteristics
    String[] allCharacteristics = XmlHelper.getCharacteristicTypes(xmlFile);
  	
    if (allCharacteristics != null) 
    {
      // loop through all the characteristics, get parm queries for each of them
      for (int i = 0; i < allCharacteristics.length; i++) 
      {
        // Every characteristic type is searched, including ones that are themselves queries.
        parmQueries = XmlHelper.getParmQueryTypes(xmlFile, allCharacteristics[i]);

        if (parmQueries != null) 
        {
          for (int j = 0; j < parmQueries.length; j++) 
          {
            allQueries.add(parmQueries[j]);
          }
        }
      }
    }

    // Order is all characteristic queries first, then each characteristic's parm queries in
    // document order. The result is an empty array, not null, when a valid document has no queries
    // at all.
    status = (allQueries.toArray(new String[allQueries.size()]));
    
    return status;
  }
  
  /**
   * Gets error description of characteristic in XmlDoc object
   * @param xmlInstance
   * @param charType
   * @return error description
   */
  public static String getCharErrorDesc(XmlDoc xmlInstance, String charType)
  {
	  String status = null;

	  try
	  {
		  if ((xmlInstance != null) && xmlInstance.isValid()) 
		  {
			  XmlParser xmlParser = new XmlParser(xmlInstance);
			  // The error text comes from the parser. Any exception gives null.
			  status = xmlParser.getCharErrorDesc(xmlInstance, charType);
		  }
	  } 
	  catch (Exception e)
	  {
	  }

	  return status;
  }

  /**
   * Gets error status of characteristic in XmlDoc object
   * @param xmlInstance
   * @param charType
   * @return characteristic error status
   */
  public static boolean getCharStatusError(XmlDoc xmlInstance, String charType)
  {
	  boolean status = false;

	  try
	  {
		  // No null or validity check here. A null xmlInstance is passed on, and any exception
		  // leaves the result false.
		  XmlParser xmlParser = new XmlParser(xmlInstance);
		  // An invalid document is handed to the parser without a check.
		  status = xmlParser.getCharStatusError(xmlInstance, charType);
	  } 
	  catch (Exception e)
	  {
	  }
  	
	  return status;
  }

  /**
   * Gets query status of characteristic in XmlDoc object
   * @param xmlInstance
   * @param charType
   * @return characteristic query status
   */
  public static boolean getCharStatusQuery(XmlDoc xmlInstance, String charType)
  {
	  boolean status = false;

	  try
	  {
		  // As with the error status, any failure reads as false, so false cannot be told apart
		  // from "not a query".
		  XmlParser xmlParser = new XmlParser(xmlInstance);
		  status = xmlParser.getCharStatusQuery(xmlInstance, charType);
	  } 
	  catch (Exception e)
	  {
	  }
  	
	  return status;
    }

  /**
   * Gets all xml characteristic contents
   */
  public static String getCharactericticContents(XmlDoc xmlFile, String charType) 
  {
  	String status = null;
  	
    try
    {
      if ((xmlFile != null) && xmlFile.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlFile);
        // The contents come back as text for the first matching characteristic, as the parser
        // decides.
        status = xmlParser.getCharactericticContents(charType);
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get type of Characteristic Errors
   * @param xmlFile
   * @return string array of error characteristic types
   */
  public static String[] getCharacteristicErrorTypes(XmlDoc xmlFile)
  {
  	String[] status = null;
  	
    try
    {
      List<String> strVec = new ArrayList<String>();
      
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }
      
      boolean flag = false;
      Node charNode = xmlFile.getFirstCharacteristic(null);

      while (charNode != null) 
      {
        // The element's local name tells the kinds apart: "characteristic", "characteristic-error"
        // or "characteristic-query". The match ignores case.
        String charType = charNode.getLocalName();

        if (charType.equalsIgnoreCase("characteristic-error")) 
        {
          flag = true;
          strVec.add(xmlFile.getCharacteristicType(charNode));
        }

        charNode = xmlFile.getNextCharacteristic(charNode);
      }

      // A valid document with no error characteristics gives null rather than an empty array, so
      // callers cannot tell that case from a failure.
      if (flag) 
      {
        status = strVec.toArray(new String[strVec.size()]);
      } 
      else 
      {
        status = null;
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get Characteristic Query Types
   */
  public static String[] getCharacteristicQueryTypes(XmlDoc xmlFile)
  {
  	String[] status = null;
  	
    try
    {
      List<String> strVec = new ArrayList<String>();
      
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }
      
      boolean flag = false;
      Node charNode = xmlFile.getFirstCharacteristic(null);

      while (charNode != null) 
      {
        String charType = charNode.getLocalName();

        if (charType.equalsIgnoreCase("characteristic-query")) 
        {
          flag = true;
          strVec.add(xmlFile.getCharacteristicType(charNode));
        }

        charNode = xmlFile.getNextCharacteristic(charNode);
      }

      // As with error types, no matches gives null, not an empty array.
      if (flag) 
      {
        status = strVec.toArray(new String[strVec.size()]);
      } 
      else 
      {
        status = null;
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Gets list of all characteristic types
   * @param xmlDoc
   * @return characteristic types list
   */
  public static String[] getCharacteristicTypes(XmlDoc xmlDoc) 
  {
    String[] status = null;

    try
    {
      if ((xmlDoc != null) && xmlDoc.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlDoc);
        // Unlike the filtered lists above, this returns all characteristic types, whatever the
        // element kind.
        status = xmlParser.getCharacteristicTypes();
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
     Unmarshall the DSD version value from an XML document.
   * @param xmlDoc specifies the document in which the DSD version is contained
   * @param dsdAttrib specifies the DSD version attribute name
   * @return The DSD version value as a String in xmlDoc or null on failure
   */
  public static String getDSDVersion(XmlDoc xmlDoc, String dsdAttrib)
  {
	  String status = null;

	  try
	  {
		  if ((xmlDoc != null) && xmlDoc.isValid())
		  {
			  XmlParser xmlParser = new XmlParser(xmlDoc);
			  // Null on any failure, including an absent attribute if the parser throws for it.
			  status = xmlParser.getDSDVersion(dsdAttrib);
		  }
	  }
	  catch (Exception e)
	  {
	  }

	  return status;
  }
  
  /**
   * Gets encrypted parms from DSD
   * @param strDsdXml DSD file content
   */
  public static String getEncryptParmsFromDsd(String strDsdXml) 
  {
    String status = null;
  	
    try
    {
      XmlEncryption xmlEncryption = new XmlEncryption();
 	  // A DSD that cannot be parsed gives null.
 	  status = xmlEncryption.getEncryptParmsFromDsd(strDsdXml);
    } 
    catch (Exception e)
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Gets first characteristic type of XmlDoc object
   * @param xmlFile XmlDoc object
   * @return first characteristic type
   */
  public static String getFirstCharacteristicType(XmlDoc xmlFile)
  {
  	String status = null;
  	
  	try
  	{
      if ((xmlFile != null) && xmlFile.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlFile);
        // Null for an empty, null or invalid document.
        status = xmlParser.getFirstCharacteristicType();
      }
  	} 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Get inner characteristic queries from Xml instance
   * @param xmlInstance
   * @param charType
   */
  public static String[] getInnerCharQueries(XmlDoc xmlInstance, String charType)
  {
    String[] status = null;
  	
    try
    {
      if ((xmlInstance != null) && xmlInstance.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlInstance);
 	    // Queries nested inside charType, as the parser finds them.
 	    status = xmlParser.getInnerCharQueries(charType);
      }
    } 					
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get inner characteristic types at one level below specified characteristic
   */
  public static String[] getInnerCharTypesOneLvl(XmlDoc xmlInstance, String charType)
  {
  	String[] status = null;
  	
    try
    {
      if ((xmlInstance != null) && xmlInstance.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlInstance);
        // Only the direct children of charType, not deeper levels.
        status = xmlParser.getInnerCharTypesOneLvl(charType);
      }
    } 					
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Get inner characteristics from specified characteristic
   * @param xmlFile XmlDoc object
   * @param charType characteristic type
   * @return String status 
   */
  public static String getInnerCharacteristicTypes(XmlDoc xmlFile, String charType)
  {
  	String status = null;
  	
    try
    {
      if ((xmlFile != null) && xmlFile.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlFile);
        // Returned as a single String, not an array, in whatever form the parser produces.
        status = xmlParser.getInnerCharacteristicTypes(charType);
      }
  	} 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
	 * Get inner parm values
	 */
	 public static String[] getInnerParmValueList(XmlDoc xmlInstance, String parmType)
	 {
		 String[] status = null;

		 try
		 {
		  if ((xmlInstance != null) && xmlInstance.isValid()) 
		  {
			XmlParser xmlParser = new XmlParser(xmlInstance);	
			// The lookup is by parmType alone and spans inner characteristics.
			status = xmlParser.getInnerParmValueList(parmType);
		  }
		 } 					
		 catch (Exception e) 
		 {
			status = null;
		 }

		 return status;
	 }

  /**
   * Gets all normal characteristics
   */
  public static String[] getNormalCharacteristicTypes(XmlDoc xmlFile) 
  {
  	String[] status = null;
  	
    try
    {
      List<String> strVec = new ArrayList<String>();
      
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }
      
      boolean flag = false;
      Node charNode = xmlFile.getFirstCharacteristic(null);

      while (charNode != null) 
      {
        String charType = charNode.getLocalName();

        if (charType.equalsIgnoreCase("characteristic")) 
        {
          flag = true;
          strVec.add(xmlFile.getCharacteristicType(charNode));
        }

        charNode = xmlFile.getNextCharacteristic(charNode);
      }

      // No plain characteristics gives null, not an empty array.
      if (flag) 
      {
        status = strVec.toArray(new String[strVec.size()]);
      } 
      else 
      {
        status = null;
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Gets normal parameter names by characteristic
   */
  public static String[] getNormalParmNamesByCharacteristic(XmlDoc xmlFile, String charType) 
  {
  	String[] status = null;
  	
    try
    {
      List<String> strVec = new ArrayList<String>();
      
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }
      
      Node charNode = xmlFile.getFirstCharacteristic(null);

      while (charNode != null) 
      {
        String type = xmlFile.getCharacteristicType(charNode);

        // Only the first characteristic whose type matches, ignoring case, is read. The break
        // below stops the search there. No match leaves null, and a match with no parms gives an
        // empty array.
        if (type.equalsIgnoreCase(charType)) 
        {
          Node subNode = xmlFile.getFirstSubNode(charNode);

          while (subNode != null) 
          {
            if (xmlFile.isParm(subNode)) 
            {
              // isParm may accept other parm kinds. Only elements named exactly "parm",
              // case-sensitive, count as normal here, which leaves out error and query parms.
              if (subNode.getLocalName().equals("parm")) 
              {
                strVec.add(xmlFile.getParmName(subNode));
              }
            }

            subNode = xmlFile.getNextSubNode(subNode);
          }

          status = strVec.toArray(new String[strVec.size()]);
          break;
        }

        charNode = xmlFile.getNextCharacteristic(charNode);
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Gets error description of parm in specified characteristic in Xml instance
   * @param xmlInstance XmlDoc object
   * @param charType characteristic type to get description from
   * @param parmType parameter type to get description from
   * @return error description string
   */
  public static String getParmErrorDesc(XmlDoc xmlInstance, String charType, String parmType)
  {
  	String status = null;
  	
    try
    {
      if ((xmlInstance != null) && xmlInstance.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlInstance);
	    // The document is passed both to the constructor and to the call.
	    status = xmlParser.getParmErrorDesc(xmlInstance, charType, parmType);
      }
    }                   
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Gets parameter error types in specified characteristic from Xml instance
   * @param xmlInstance XmlDoc object
   * @param charType characteristic type
   */
  public static String[] getParmErrorTypes(XmlDoc xmlInstance, String charType)
  {
  	String[] status = null;
  	
    try
    {
      if ((xmlInstance != null) && xmlInstance.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlInstance);
        // Returns the names of parms that carry errors within charType.
        status = xmlParser.getParmErrors(xmlInstance, charType);
      }
    }                   
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get parameter names specified by characteristic
   * @param xmlFile XmlDoc object
   * @return String array containing parameter names
   */
  public static String[] getParmNamesByCharacteristic(XmlDoc xmlFile, String charType) 
	{
		String[] status = null;
		
	    try
	    {
	      List<String> strVec = new ArrayList<String>();
	      
	      if ((xmlFile == null) || !xmlFile.isValid()) 
	      {
	        return status;
	      }
	      
	      Node charNode = xmlFile.getFirstCharacteristic(null);

	      while (charNode != null) 
	      {
	        String type = xmlFile.getCharacteristicType(charNode);

	        if (type.equalsIgnoreCase(charType)) 
	        {
	          Node subNode = xmlFile.getFirstSubNode(charNode);

	          while (subNode != null) 
	          {
	            // Unlike the normal-names variant, every node isParm accepts is included, whatever
	            // its element name.
	            if (xmlFile.isParm(subNode)) 
	            {
	              strVec.add(xmlFile.getParmName(subNode));
	            }

	            subNode = xmlFile.getNextSubNode(subNode);
	          }

	          status = strVec.toArray(new String[strVec.size()]);
	          break;
	        }

	        charNode = xmlFile.getNextCharacteristic(charNode);
	      }
	    } 
	    catch (Exception e) 
	    {
	      status = null;
	    }
	    
	    return status;
	}

	/**
   * Gets list of parameter query types
   * @param xmlFile XmlDoc object
   * @return String array containing parameter queries
   */
  public static String[] getParmQueryTypes(XmlDoc xmlFile, String charType) 
	{
	  String[] status = null;

	  try
	  {
      if ((xmlFile != null) && xmlFile.isValid()) 
      {
        XmlParser xmlParser = new XmlParser(xmlFile);	
        // Used by getAllQueries once per characteristic type.
        status = xmlParser.getParmQueries(xmlFile, charType);
      }
	  }                   
	  catch (Exception e) 
	  {
	    status = null;
	  }
	    
	  return status;
	}
	
	/**
   *Gets error status of parm
   * @param xmlInstance
   * @param charType
   * @param parmType
   * @return parm error status
   */
  public static boolean getParmStatusError(XmlDoc xmlInstance, String charType, String parmType)
  {
  	boolean status = false;
  	
    try
    {
      // Any exception becomes false, the same answer as "no error".
      XmlParser xmlParser = new XmlParser(xmlInstance);
      status = xmlParser.getParmStatusError(xmlInstance, charType, parmType);
    }
    catch (Exception e)
    {
    }
    return status;
  }

  /**
   * Gets query status of parm in specified characteristic in Xml instance
   * @param xmlInstance XmlDoc object
   * @param charType characteristic to get query status from
   * @param parmType parameter to get query status from
   */
   public static boolean getParmStatusQuery(XmlDoc xmlInstance, String charType, String parmType)
   {
      boolean status = false;
      
      try
      {
        // Failures read as false, the same answer as "not a query".
        XmlParser xmlParser = new XmlParser(xmlInstance);
        status = xmlParser.getParmStatusQuery(xmlInstance, charType, parmType);
      } 										
      catch (Exception e)
      {
      }
      return status;
   }

  /**
   * Gets parameter value
   * @param xmlFile
   * @param parmTag
   */
  public static String getParmValue(XmlDoc xmlFile, String parmTag)
  {
  	String status = null;
  	
    try
    {
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }
      
      Node charTag = xmlFile.getFirstCharacteristic(null);

      // Searches all characteristics in document order and returns the value of the first parm
      // whose name matches parmTag, ignoring case. With no match the result is null.
      while (charTag != null) 
      {
        Node parmNode = xmlFile.getFirstSubNode(charTag);

        while (parmNode != null) 
        {
          if (xmlFile.isParm(parmNode)) 
          {
            if (xmlFile.getParmName(parmNode).equalsIgnoreCase(parmTag)) 
            {
              status = xmlFile.getParmValue(parmNode);
              return status;
            }
          }

          parmNode = xmlFile.getNextSubNode(parmNode);
        }
        
        charTag = xmlFile.getNextCharacteristic(charTag);
      }
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }
  
  /**
   * Get String representing value of specified parameter in specified characteristic
   * @param xmlFile checked Xml instance
   * @param charType characteristic type
   * @param parmType parameter type
   * @return String status
   */
   public static String getParmValue(XmlDoc xmlFile, String charType, String parmType)
   {
  	 String status = null;
  	 
  	 try
  	 {
  	   if ((xmlFile == null) || !xmlFile.isValid()) 
  	   {
  	     return status;
  	   }

  	   XmlParser xmlParser = new XmlParser(xmlFile);
  	   // The document is passed both to the parser constructor and to the call, matching the
  	   // parser's signature.
  	   status = xmlParser.getParmValue(xmlFile, charType, parmType);
  	  } 
  	  catch (Exception e) 
  	  {
  		status = null;
  	  }
  	 
  	  return status;
   }
   
  /**
   * Get String representing value of specified characteristic
   * @param xmlFile checked Xml instance
   * @param charType characteristic type
   */
  public static String[] getParmValueByCharacteristic(XmlDoc xmlFile, String charType)
  {
  	String[] status = null;
  	
    try
    {
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }

      XmlParser xmlParser = new XmlParser(xmlFile);	
      // Unlike the single-parm lookup, this delegates the search for the characteristic to the
      // parser.
      status = xmlParser.getParmValueByCharacteristic(charType);
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get parameter value from checked Xml instance
   * @param xmlFile checked Xml instance
   * @return String status
   */
  public static String[] getParmValueByCharacteristic(XmlDoc xmlFile, String[] charTypes) 
  {
  	String[] status = null;
  	
    try
    {
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
          return status;
      }

      XmlParser xmlParser = new XmlParser(xmlFile);	
      status = xmlParser.getParmValueByCharacteristic(charTypes);
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get XML Query File
   */
  public static String getQueryFile(Context appContext)
  {
  	String filePath = null;
  		
  	try
  	{
  	  // Resolves to query.xml in the external storage root.
  	  filePath = XmlHelper.getXmlFile(appContext, "query");
  	} 
  	catch (Exception e) 
  	{
  	  filePath = null;
  	}
  	return filePath;
  }
  
  /**
   * Get query recursively
   */
  public static String getQueryRecursiveValue(XmlDoc xmlFile, String charType)
  {
  	String status = null;
  	
    try
    {
      if ((xmlFile == null) || !xmlFile.isValid()) 
      {
        return status;
      }

      XmlParser xmlParser = new XmlParser(xmlFile);	
      // The parser resolves charType recursively through nested characteristics.
      status = xmlParser.getQueryRecursiveValue(charType);
    } 
    catch (Exception e) 
    {
      status = null;
    }
    
    return status;
  }

  /**
   * Get XML Request File
   */
   public static String getRequestFile(Context appContext)
   {
     String filePath = null;
  	 
     try
     {
       // Resolves to request.xml in the external storage root.
       filePath = XmlHelper.getXmlFile(appContext, "request");
     } 
     catch (Exception e) 
     {
       filePath = null;
     }
     
     return filePath;
   }

  /**
   * Get XML Response File
   **/
  public static String getResponseFile(Context appContext) 
  {
  	String filePath = null;
  	
    try
    {
      // Resolves to response.xml in the external storage root.
      filePath = XmlHelper.getXmlFile(appContext, "response");
    } 
    catch (Exception e) 
    {
      filePath = null;
    }
  	
    return filePath;
  }
  
  /**
   * Get XML Result File
   **/
  public static String getResultFile(Context appContext) 
  {
  	String filePath = null;
  	
    try
    {
      // Resolves to result.xml in the external storage root.
      filePath = XmlHelper.getXmlFile(appContext, "result");
    } 
    catch (Exception e) 
    {
      filePath = null;
    }
  	
    return filePath;
  }

	/**
     * Gets XmlDoc objects for specified characteristic and the document without it
     * @param xmlFile checked Xml instance
     * @param charType characteristic type
     */
    public static XmlDoc[] getXmlDocAndRemoveChar(XmlDoc xmlFile, String charType)
    {
    	XmlDoc[] status = null;
    	
    	try
    	{
    	  if ((xmlFile == null) || !xmlFile.isValid()) 
    	  {
    		return status;
    	  }

    	  XmlParser xmlParser = new XmlParser(xmlFile);	
    	  // The returned array holds the extracted characteristic and the remaining document. The
    	  // order is set by the parser.
    	  status = xmlParser.getXmlDocAndRemoveChar(charType);
    	} 
    	catch (Exception e) 
    	{
    	  status = null;
    	}
    	
    	return status;
    }
    
    /**
    * Get XmlDoc by file path
    **/
    public static XmlDoc getXmlDocByFilepath(String filePath)
    {
  	  XmlDoc status = null;
  	  
      try
      {
        String xmlFileContents = getXmlStringByFilepath(filePath);
        // Unreadable files give null content, and the XmlDoc built from it is expected to be
        // invalid or to throw. Either way the result is null.
        status = new XmlDoc(xmlFileContents);
      
        if (!status.isValid()) 
        {
          status = null;
        }
      } 
      catch (Exception e) 
      {
        status = null;
      }
  	        
      return status;
    }   
    
    /**
    * Get XmlDoc object by XML String
    */
    public static XmlDoc getXmlDocByInputString(String xmlString) 
   {
	  XmlDoc status = null;
	  
      try
      {
      	// Invalid XML gives null, never an invalid XmlDoc.
      	status = new XmlDoc(xmlString);
      
      	if (!status.isValid()) 
      	{
      		status = null;
      	}
      } 
      catch (Exception e) 
      {
        status = null;
      }
  	        
      return status;
    }   	
  	
    /**
     * Create XMLDoc object for characteristic
     * @param xmlDoc existing XmlDoc object
     * @param charType characteristic type
     * @return 	 XmlDoc object
     */
     public static XmlDoc getXmlDocForCharacteristics(XmlDoc xmlDoc, String charType)
     {
    	 XmlDoc status = null;
  	 
    	 try
    	 {
    	   if ((xmlDoc != null) && xmlDoc.isValid()) 
    	   {
    		 XmlParser xmlParser = new XmlParser(xmlDoc);	
    		 // Returns a document holding only charType. Any failure is swallowed and gives null.
    		 status = xmlParser.getXmlDocForCharacteristics(charType);
    	   }
    	 } 
    	 catch (Exception e) 
    	 {
    	 }
        
    	 return status;
     }
     
     /**
      * Gets array of XmlDoc objects by specified array of characteristic types
      * @param xmlDoc existing XmlDoc instance
      * @param charTypes array of characteristic types
      */
      public static XmlDoc[] getXmlDocForCharacteristics(XmlDoc xmlDoc, String[] charTypes)
      {
    	XmlDoc[] status = null;
    	
    	try
    	{
    	   if ((xmlDoc != null) && xmlDoc.isValid()) 
    	   {
    		 XmlParser xmlParser = new XmlParser(xmlDoc);	
    		 // Array counterpart of the single-type call.
    		 status = xmlParser.getXmlDocForCharacteristics(charTypes);
    	   }
    	 } 
    	 catch (Exception e) 
    	 {
    	 }
  	 
    	 return status;
      }

     /**
      * Gets XMLDoc object array for a characteristic and all inner characteristics 
      */
      public static XmlDoc[] getXmlDocForInnerCharacteristics(XmlDoc xmlDoc, String charType) 
      {
    	  XmlDoc[] status = null;

    	  try
    	  {
    		  if ((xmlDoc != null) && xmlDoc.isValid()) 
    		  {
    			  XmlParser xmlParser = new XmlParser(xmlDoc);	
    			  // Returns charType together with every characteristic nested in it.
    			  status = xmlParser.getXmlDocForInnerCharacteristics(charType);
    		  }
    	  } 
    	  catch (Exception e) 
    	  {
    	  }

    	  return status;
      }
      
    /**
    * Get the full path name of the specified file stored on the SDCARD
    * @param appContext of the application
    * @param fileType to be read from SDCARD
    * @return full path name of the specified file on the SDCARD
    */
    public static String getXmlFile(Context appContext, String fileType)
    {
      StringBuilder fullPath;
      String fileFullPath = null;
      String sdCardPath = null;
      
      try
      {
        fullPath = new StringBuilder();
  		// The files sit directly in the root of external storage. For fileType "query" the result
  		// is "<external storage path>/query.xml". Any exception, such as storage being
  		// unavailable, returns null.
  		sdCardPath = Environment.getExternalStorageDirectory().getPath();
  		fullPath.append(sdCardPath);
  		fullPath.append(File.separator).append(fileType).append(".xml");
  		fileFullPath = fullPath.toString();
  	  }
      catch (Exception e)
      {
      }
  	    
      return fileFullPath;
    }
  	
  /**
     * Gets XML strings for specified characteristic and the document without it
     * @param xmlInstance to check existing of charType
     * @param charType characteristic type to extract
     */
     public static String[] getXmlStringAndRemoveChar(XmlDoc xmlInstance, String charType)
     {
    	 String[] status = null;
    	 
    	 try
    	 {
    	    if ((xmlInstance != null) && xmlInstance.isValid()) 
    	    {
    		  XmlParser xmlParser = new XmlParser(xmlInstance);	
     	 	  // The same split as getXmlDocAndRemoveChar, but returned as XML strings.
     	 	  status = xmlParser.getXmlStringAndRemoveChar(charType);
    	    }
    	 } 					
    	 catch (Exception e) 
    	 {
    	   status = null;
    	 }
    	 
    	 return status;
    }

    /**
     * Returns XML String of file specified by file path
     */
  	public static String getXmlStringByFilepath(String filePath) 
  	{
  		String status = null;
  		StringBuilder xmlString = new StringBuilder();
  		BufferedReader reader = null;
  		
        try
        {
          // The reader is closed on success, and also in the catch if readLine throws, which
          // returns null.
          reader = new BufferedReader(new FileReader(new File(filePath)));
          String line;

          while ((line = reader.readLine()) != null) 
          {
            // Each line is trimmed and the lines are joined without separators. Indentation goes,
            // but any text that spans lines is run together with no space between them.
            xmlString.append(line.trim());
        }

        reader.close();
  		status = xmlString.toString();
        } 
        catch (Exception e) 
        {
          status = null;
          if (reader != null)
          {
            try
            {
              reader.close();
            }
            catch (Exception closeEx)
            {
            }
          }
        }
  		
  		return status;
  	}
  	
  /** 
    Create XML String for characteristic
   * @return   XML String */
    public static String getXmlStringForCharacteristics(XmlDoc xmlInstance, String charType) 
    {
      String status = null;
  	 
      try
      {
        if ((xmlInstance != null) && xmlInstance.isValid()) 
        {
          XmlParser xmlParser = new XmlParser(xmlInstance);	
          // String counterpart of getXmlDocForCharacteristics.
          status = xmlParser.getXmlStringForCharacteristics(charType);
        }
      } 
      catch (Exception e) 
      {
      }
  	    
      return status;
    }
  	
    /**
     * Creates XML String array from passed XmlDoc instance 
     */
    public static String[] getXmlStringForCharacteristics(XmlDoc xmlInstance, String[] charTypes)
    {
      String[] status = null;
  	
      try
      {
        if ((xmlInstance != null) && xmlInstance.isValid()) 
        {
          XmlParser xmlParser = new XmlParser(xmlInstance);	
          // Array counterpart of the single-type string call.
          status = xmlParser.getXmlStringForCharacteristics(charTypes);
        }
      } 
      catch (Exception e) 
      {
        status = null;
      }
      
      return status;
    }

    /**
     * Get XML String for a characteristic and all inner characteristics
     */
    public static String[] getXmlStringForInnerCharacteristics(XmlDoc xmlDoc, String charType)
    {
  	  String[] status = null;

  	  try
  	  {
  	    if ((xmlDoc != null) && xmlDoc.isValid()) 
  	    {
  	      XmlParser xmlParser = new XmlParser(xmlDoc);
  	      // String counterpart of getXmlDocForInnerCharacteristics.
  	      status = xmlParser.getXmlStringForInnerCharacteristics(charType);
  	    }
  	  } 
  	  catch (Exception e) 
  	  {
  	  }

  	  return status;
    }
  	
    /**
      Merge all content of selected characteristic into passed existing instance
     * @param xmlDoc
     * @param mergeCharType
     * @param mergeDoc
     */
    public static XmlDoc mergeCharIntoDoc(XmlDoc xmlDoc, String mergeCharType, XmlDoc mergeDoc)
    {
      XmlDoc status = null;

      try
      {
        if ((xmlDoc != null) && xmlDoc.isValid()) 
        {
    	  XmlParser xmlParser = new XmlParser(xmlDoc);
     	  // Content of mergeCharType from mergeDoc is merged into a document built from xmlDoc.
     	  // mergeDoc itself is not validated here.
     	  status = xmlParser.mergeCharIntoDoc(mergeCharType, mergeDoc);
        }
      } 					
      catch (Exception e) 
      {
    	  status = null;
      }

      return status;
    }

    /**
     * Saves given XML document into the given file
     */
     public static void writeXmlDocToFile(String xmlResultFile, XmlDoc xmlDoc) 
     {
       try
       {
         // A null xmlDoc throws here and is swallowed, so nothing is written and the caller is not
         // told.
         if (xmlDoc.isValid()) 
         {
    	   FileWriter fileWrite = new FileWriter(xmlResultFile);
    	   PrintWriter destFile = new PrintWriter(fileWrite);
    	   // The true argument is passed through to XmlDoc, as opposed to the false used when
    	   // splicing documents above.
    	   String pXml = xmlDoc.toXmlWholeDoc(true);
    	   destFile.print(pXml);
    	   // Closing the PrintWriter also closes the FileWriter and flushes the output. If print
    	   // throws first, the file is left open and may be partly written.
    	   destFile.close();
         }
       } 
       catch (Exception e) 
       {
         e.getMessage();
       }
     }

    /**
     * XmlDoc object to String
     * @param xmlDoc
     */
     public static String xmlDocToString(XmlDoc xmlDoc)
     {
   	   String status = null;
   	   
       try
       {
         // This uses XmlDoc.toString, not toXmlWholeDoc, so the text may differ from what is
         // written to files.
         if (xmlDoc.isValid()) 
         {
           status = xmlDoc.toString();
         }
       } 
       catch (Exception e) 
       {
       }
   	 
       return status;
     }
}
