/*
 * Static helpers that build, read, query and edit characteristic/parm XML held in XmlDoc objects,
 * plus external-storage file paths, an Android intent and pass-through encryption calls. Most
 * query and edit methods share one pattern: check that the document is non-null and valid, wrap it
 * in a fresh XmlParser, delegate, and turn any exception into null (or false for the status
 * checks). So null can mean invalid input or a failure as well as whatever the delegate itself
 * returns. The generator methods assemble XML text from XmlDoc's form* fragment builders and
 * splice a new characteristic in just before the final closing tag of an existing document; the
 * Doc-returning ones then re-parse the text to check it. The only shared state is a constant file
 * suffix, so calls are independent and need no set-up order.
 */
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
 * All members are static and no instance state is kept. Methods that need a parser build a new
 * XmlParser per call, so one call never sees another's parser.
 */
public class XmlHelper {
	/**
	 * Suffix appended by getXmlFile to the bare name, so "query" becomes "query.xml".
	 */
	private static final String FILE_PATTERN = ".xml";
	
	/* get file name */
	public static String getXmlFile(Context context, String aFileName){
		String fileAndPath;
		
		try {
			// The path is the external storage root, the platform separator, the name and the
			// suffix; e.g. the name "result" gives root + "/result.xml" on a device whose
			// separator is '/'. The path is only computed; the file need not exist.
			fileAndPath = Environment.getExternalStorageDirectory().getPath() +
					File.separator + aFileName + FILE_PATTERN;
			return fileAndPath;
		} catch(Exception e) {
			fileAndPath = null;
		}
		return fileAndPath;
	}
	
	/**
	 * Resolves the fixed name "request" through getXmlFile. The returned path can be handed to
	 * getXmlDocByFilepath to read it or to writeXmlDocToFile to create it.
	 */
	public static String getRequestFile(Context context){
		String fileAndPath;
		
		try {
			fileAndPath = getXmlFile(context,"request");
			return fileAndPath;
		} catch(Exception e) {
			fileAndPath = null;
		}
		return fileAndPath;
	}
	
	
	/**
	 * Same construction with the name "query", giving query.xml under the external storage root.
	 */
	public static String getQueryFile(Context context){
		String fileAndPath;
		
		try {
			fileAndPath = getXmlFile(context,"query");
			return fileAndPath;
		} catch(Exception e) {
			fileAndPath = null;
		}
		return fileAndPath;
	}
	
	/**
	 * Same construction with the name "response", giving response.xml under the external storage
	 * root.
	 */
	public static String getResponseFile(Context context){
		String fileAndPath;
		
		try {
			fileAndPath = getXmlFile(context,"response");
			return fileAndPath;
		} catch(Exception e) {
			fileAndPath = null;
		}
		return fileAndPath;
	}
	
	/**
	 * Same construction with the name "result", giving result.xml under the external storage root.
	 */
	public static String getResultFile(Context context){
		String fileAndPath;
		
		try {
			fileAndPath = getXmlFile(context,"result");
			return fileAndPath;
		} catch(Exception e) {
			fileAndPath = null;
		}
		return fileAndPath;
	}
	
	/* get xml document and string based on the type/name */
	/*******
	 * @param aInputString - xml string
	 * @return - xml document OR null if error
	 */
	public static XmlDoc getXmlDocByInputString(String aInputString) {
		// Parses the text into an XmlDoc and hands it back only if XmlDoc reports it valid. A
		// parse exception and an invalid result both give null, so callers can't tell the two
		// apart.
		XmlDoc xmlDoc;
		
		try {
			xmlDoc = new XmlDoc(aInputString);
			if(xmlDoc.isValid())
				return xmlDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Gives the valid document to a new XmlParser and returns the parser's converted document. The
	 * two arrays are passed through unchecked, so any length rule between them belongs to the
	 * parser. A null or invalid input returns null without calling the parser.
	 */
	public static XmlDoc convertParmQueriesDoc(XmlDoc aXmlDoc, final String[] aCharType, final String[] aParmName) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlDoc = parser.convertParmQueriesDoc(aCharType, aParmName);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * String-returning twin of convertParmQueriesDoc, with the same guard and the same arguments
	 * given to the parser.
	 */
	public static String convertParmQueriesString(XmlDoc aXmlDoc, final String[] aCharType, final String[] aParmName) {
		String retString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				retString = parser.convertParmQueriesString(aCharType, aParmName);
				return retString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads the file through getXmlStringByFilepath and parses the text. A missing or unreadable
	 * file makes that reader return null, and the result here is null unless the parsed document
	 * comes out valid.
	 */
	public static XmlDoc getXmlDocByFilepath(final String aFileAndPath) {
		XmlDoc xmlDoc;
		String inputXml;
		
		try {
			inputXml = getXmlStringByFilepath(aFileAndPath);
			xmlDoc = new XmlDoc(inputXml);
			if(xmlDoc.isValid())
				return xmlDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Joins the file's lines into one string with no line breaks, so the XML reaches XmlDoc as a
	 * single line.
	 */
	public static String getXmlStringByFilepath(final String aFileAndPath) {
		String line;
		String inputXml;
		BufferedReader br;
		StringBuilder text;
		
		try {
			text = new StringBuilder();
			
			// FileReader decodes with the platform default charset, so the file's bytes are read
			// in whatever encoding the device uses by default.
			br = new BufferedReader(new FileReader(new File(aFileAndPath)));
			while ((line = br.readLine()) != null) {
				// Each line is trimmed. This drops the indentation between tags; a single space is
				// kept only where a line break falls inside a tag or text content, so "a\n b"
				// becomes "a b". Any failure, including a missing file, returns null.
				String trimmed = line.trim();
				// For the lines "<p>" and "abc" no space is added, because the text so far ends
				// with '>'; a line that starts with '<' also gets no space. Blank lines add
				// nothing, since their trimmed length is zero.
				if(trimmed.length() > 0 && text.length() > 0 && text.charAt(text.length() - 1) != '>' && trimmed.charAt(0) != '<')
					text.append(' ');
				text.append(trimmed);
			}
			br.close();
			
			// An empty file gives an empty string, not null.
			inputXml = text.toString();
			return inputXml;
		} catch(Exception e) {
			return null;
		}
	}

	/*****
	 * @param aFileAndPath
	 * @param aXmlDoc - xml document (save to XML file)
	 */
	public static void writeXmlDocToFile(final String aFileAndPath, XmlDoc aXmlDoc) {
		// Writes only when the document is valid. FileWriter without an append flag truncates an
		// existing file, so a successful write leaves just this document in it. toXmlWholeDoc is
		// called with true here, while the generator methods call it with false.
		FileWriter writer;
		PrintWriter out = null;
		try {
			if(aXmlDoc.isValid()){
				writer = new FileWriter(aFileAndPath);
				out = new PrintWriter(writer);
				out.print(aXmlDoc.toXmlWholeDoc(true));
				out.close();
			}
		} catch(Exception e) {
			// The message is read and discarded. A null document, an unwritable path and a write
			// error all end here, and the method returns normally with no signal to the caller.
			e.getMessage();
		} finally {
			// Closing a second time is harmless because PrintWriter.close has no effect once the
			// writer is closed. This close covers the path where print threw before the first
			// close ran.
			if(out != null)
				out.close();
		}
	}
	
	/**
	 * Uses XmlDoc.toString rather than toXmlWholeDoc, so the text is whatever that override
	 * produces. A null document throws inside the try and gives null.
	 */
	public static String xmlDocToString(XmlDoc aXmlDoc) {
		String xmlString;
		
		try {
			if(aXmlDoc.isValid()) {
				xmlString = aXmlDoc.toString();
				return xmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/* returning string or xml document or combined... */
	/*****
	 * @param aXmlDoc - array of xml documents (null or invalid ones are skipped, the parser is built on the 1st document)
	 * @return - combined xml doc
	 */
	public static XmlDoc combineXmlDocs(final XmlDoc[] aXmlDoc) {
		// Keeps the input order while dropping null and invalid entries; e.g. {a, null, b} becomes
		// {a, b} before combining. A null array, or an empty one where element 0 is read, throws
		// and the method returns null.
		XmlDoc compositeXmlDoc;
		XmlDoc xmlDoc[];
		ArrayList<XmlDoc> xmlDocList;
		
		try {
			xmlDocList = new ArrayList<XmlDoc>();
			for(int i = 0; i < aXmlDoc.length; i++) {
				if(aXmlDoc[i] != null && aXmlDoc[i].isValid())
					xmlDocList.add(aXmlDoc[i]);
			}
			xmlDoc = new XmlDoc[xmlDocList.size()];
			xmlDoc = xmlDocList.toArray(xmlDoc);

			XmlParser parser = new XmlParser(aXmlDoc[0]);
			compositeXmlDoc = parser.combineXmlDocs(xmlDoc);
			return compositeXmlDoc;
		} catch(Exception e) {
			return null;
		}
	}
	
	/******
	 * @param aApnXmlString - xml string to be combined with aXmlDoc
	 * @param aXmlDoc - xml document
	 * @return - xml doc after combining with aXmlDoc
	 */
	public static XmlDoc appendStringToXmlDoc(final String aApnXmlString, final XmlDoc aXmlDoc) {
		// Parses the string first, then requires both documents to be valid. A null aXmlDoc throws
		// on isValid and gives null.
		XmlDoc compositeXmlDoc;
		XmlDoc appxmlDoc;
		XmlDoc xmlDoc[] = new XmlDoc[2];
		
		try {
			appxmlDoc = new XmlDoc(aApnXmlString);
			if(appxmlDoc.isValid() && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				
				// The parsed string goes at index 0, ahead of the existing document, in the array
				// handed to combineXmlDocs. The parser itself is built on the existing document.
				xmlDoc[0] = appxmlDoc;
				xmlDoc[1] = aXmlDoc;				
				compositeXmlDoc = parser.combineXmlDocs(xmlDoc);
				return compositeXmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Guarded delegate; the array comes back from the parser as returned, including null.
	 */
	public static XmlDoc[] getXmlDocAndRemoveChar(final XmlDoc aOldXmlDoc, final String aInnerChar) {
		XmlDoc[] outXmlDoc;
		try {
			if(aOldXmlDoc != null && aOldXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aOldXmlDoc);
				outXmlDoc = parser.getXmlDocAndRemoveChar(aInnerChar);
				return outXmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * String[] counterpart of getXmlDocAndRemoveChar with the same guard.
	 */
	public static String[] getXmlStringAndRemoveChar(final XmlDoc aOldXmlDoc, final String aRmvChar) {
		String[] outString;
		try {
			if(aOldXmlDoc != null && aOldXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aOldXmlDoc);
				outString = parser.getXmlStringAndRemoveChar(aRmvChar);
				return outString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Only the main document is checked. aInsertDoc goes to the parser as given, so a null or
	 * invalid insert document is left for the parser to handle.
	 */
	public static XmlDoc mergeCharIntoDoc(final XmlDoc aMainDoc, final String aInnerChar, final XmlDoc aInsertDoc) {
		XmlDoc mergedDoc;
		
		try {
			if(aMainDoc != null && aMainDoc.isValid()) {
				XmlParser parser = new XmlParser(aMainDoc);
				mergedDoc = parser.mergeCharIntoDoc(aInnerChar, aInsertDoc);
				return mergedDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Guarded delegate; the characteristic type and version string are passed through without
	 * checks.
	 */
	public static XmlDoc addOrChangeDSDVersion(final XmlDoc aXmlDoc, final String aCharType, final String aDSDVersion) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlDoc = parser.addOrChangeDSDVersion(aCharType, aDSDVersion);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Guarded delegate; the type, name and new value go to the parser unchanged, and its result,
	 * null included, is passed on.
	 */
	public static XmlDoc changeParmValue(final XmlDoc aXmlDoc, final String aCharType, final String aParmName, final String aParmValue) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()){
				XmlParser parser = new XmlParser(aXmlDoc);				
				xmlDoc = parser.changeParmValue(aCharType, aParmName, aParmValue);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/****
	 * 
	 * @param aXmlDoc
	 * @param aCharType
	 * @param aParmName
	 * @param aParmValue
	 * @return - retString : xml document
	 */
	public static String addParmError(final XmlDoc aXmlDoc, final String aCharType, final String aParmName, final String aParmValue) {
		// Returns the parser's text rather than a document. getXmlDocByInputString can turn that
		// text back into an XmlDoc.
		String retString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);				
				retString = parser.addParmError(aCharType, aParmName, aParmValue);
				return retString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The document is both the parser's source and an argument again, as the parser's method takes
	 * it explicitly.
	 */
	public static XmlDoc createCharErrorDoc(final XmlDoc aXmlDoc, final String aCharType, final String aDescription) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlDoc = parser.createCharErrorDoc(aXmlDoc, aCharType, aDescription);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Text-returning twin of createCharErrorDoc with the same guard.
	 */
	public static String createCharErrorString(final XmlDoc aXmlDoc, final String aCharType, final String aDescription) {
		String retString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				retString = parser.createCharErrorString(aXmlDoc, aCharType, aDescription);
				return retString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Parm-level error document; the characteristic type, parm name, parm value and description
	 * all go to the parser unchanged.
	 */
	public static XmlDoc createParmErrorDoc(final XmlDoc aXmlDoc, final String aCharType, final String aParmName, final String aParmValue, final String aDescription) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlDoc = parser.createParmErrorDoc(aXmlDoc, aCharType, aParmName, aParmValue, aDescription);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Text-returning twin of createParmErrorDoc with the same guard.
	 */
	public static String createParmErrorString(final XmlDoc aXmlDoc, final String aCharType, final String aParmName, final String aParmValue, final String aDescription) {
		String retString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				retString = parser.createParmErrorString(aXmlDoc, aCharType, aParmName, aParmValue, aDescription);
				return retString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/***********
	 * 
	 * @param aReturnXMLDoc - document the characteristic is appended to (null to start a new document)
	 * @param aResultStatus - type of the generated characteristic
	 * @param aCharType - characteristic error description (null for a normal characteristic)
	 * @param aParmName - parm names
	 * @param aParmValue - parm values
	 * @param aDescription - parm error descriptions (null entries give normal parms)
	 * @return xml document OR null if error
	 */
	public static XmlDoc genReturnXMLDoc(final XmlDoc aReturnXMLDoc, final String aResultStatus, final String aCharType, final String[] aParmName, final String[] aParmValue, final String[] aDescription) {
		// An existing but invalid base is rejected early, while a null base is allowed and starts
		// a new document. The text from genReturnXMLString is re-parsed, and the document is
		// returned only if that parse is valid, so a bad fragment shows up as null.
		XmlDoc xmlDoc;
		String retString;
		
		try {
			if(aReturnXMLDoc != null && !aReturnXMLDoc.isValid())
				return null;
			
			// Arguments are forwarded in the same order. genReturnXMLString then hands
			// aResultStatus to the builder's type slot and aCharType to its description slot.
			retString = genReturnXMLString(aReturnXMLDoc, aResultStatus, aCharType, aParmName, aParmValue, aDescription);
			xmlDoc = new XmlDoc(retString);
			
			if(xmlDoc != null && xmlDoc.isValid())
				return xmlDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Produces a whole document as text. It is either the existing document with one more
	 * characteristic spliced in before its closing tag, or a fresh document holding just that
	 * characteristic.
	 */
	public static String genReturnXMLString(XmlDoc aReturnXMLDoc, final String aResultStatus, final String aCharType, final String[] aParmName, final String[] aParmValue, final String[] aDescription) {
		String retString;
		String returnDocXML;
		String charDocXML;
		
		try {
			if(aReturnXMLDoc != null) {
				if(aReturnXMLDoc != null && !aReturnXMLDoc.isValid())
					return null;
			}
			
			if(aReturnXMLDoc != null) {
				// lastIndexOf("<") finds the start of the document's closing tag, so the cut keeps
				// everything before it; e.g. "<d><c/></d>" is cut to "<d><c/>", and the new
				// characteristic plus formDocClose are appended. This needs the serialized text to
				// end with the root's closing tag. Text with no '<' makes substring throw, and the
				// method returns null.
				returnDocXML = aReturnXMLDoc.toXmlWholeDoc(false);
				// If the three arrays differ in length the builder returns "", so the output is
				// the base document re-closed with nothing added.
				charDocXML = buildCharXmlWithParmErrors(aResultStatus, aCharType, aParmName, aParmValue, aDescription);
				retString = returnDocXML.substring(0, returnDocXML.lastIndexOf("<")) +
						charDocXML + XmlDoc.formDocClose();
			} else {
				retString = XmlDoc.formDocOpen() + buildCharXmlWithParmErrors(aResultStatus, aCharType, aParmName, aParmValue, aDescription) +
						XmlDoc.formDocClose();
			}
			return retString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the same splice-or-new scheme as genReturnXMLString, but the characteristic comes from
	 * buildCharXml, so it holds only plain parms and no error markup. The text is re-parsed and
	 * returned only if it is valid.
	 */
	public static XmlDoc genXMLDoc(final XmlDoc aReturnXMLDoc, final String aCharType, final String[] aParmName, final String[] aParmValue) {
		XmlDoc returnXMLDoc;
		String returnXMLString;
		String returnDocXML;
		String charDocXML;
		
		try {
			if(aReturnXMLDoc != null) {
				if(aReturnXMLDoc != null && !aReturnXMLDoc.isValid())
					return null;
			}
			
			if(aReturnXMLDoc != null) {
				returnDocXML = aReturnXMLDoc.toXmlWholeDoc(false);
				charDocXML = buildCharXml(aCharType, aParmName, aParmValue);
				// Parm names and values pair up by index. Unequal lengths give an empty fragment,
				// so the result is the base document with nothing added, or an empty document when
				// there is no base, and that empty document is returned only if XmlDoc accepts it
				// as valid.
				returnXMLString = returnDocXML.substring(0, returnDocXML.lastIndexOf("<")) + 
					charDocXML + XmlDoc.formDocClose();
			} else
				returnXMLString = XmlDoc.formDocOpen() + buildCharXml(aCharType, aParmName, aParmValue) + XmlDoc.formDocClose();
			
			returnXMLDoc = new XmlDoc(returnXMLString);
			
			if(returnXMLDoc != null && returnXMLDoc.isValid())
				return returnXMLDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the same scheme with a two-level fragment: an outer characteristic of aCharType wraps
	 * an inner one of aInnerCharType that holds the parms.
	 */
	public static XmlDoc genXMLDocNested(final XmlDoc aReturnXMLDoc, final String aCharType, final String aInnerCharType, final String[] aParmName, final String[] aParmValue) {
		XmlDoc returnXMLDoc;
		String returnXMLString;
		String returnDocXML;
		String charDocXML;
		
		try {
			if(aReturnXMLDoc != null) {
				if(!aReturnXMLDoc.isValid())
					return null;
			}
			
			if(aReturnXMLDoc != null) {
				returnDocXML = aReturnXMLDoc.toXmlWholeDoc(false);
				charDocXML = buildNestedCharXml(aCharType, aInnerCharType, aParmName, aParmValue);
				returnXMLString = returnDocXML.substring(0, returnDocXML.lastIndexOf("<")) + 
					charDocXML + XmlDoc.formDocClose();
			} else
				returnXMLString = XmlDoc.formDocOpen() + buildNestedCharXml(aCharType, aInnerCharType, aParmName, aParmValue) + XmlDoc.formDocClose();
			
			// Here the new document is checked without a null test, since a constructor result is
			// never null.
			returnXMLDoc = new XmlDoc(returnXMLString);
			
			if(returnXMLDoc.isValid())
				return returnXMLDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds a fresh single-characteristic document around one parm query; e.g. type T and parm P
	 * give formDocOpen + formCharOpen(T) + formParmQuery(P) + formCharClose + formDocClose. The
	 * text is returned without being parsed or validated.
	 */
	public static String genParmQuery(final String aCharType, final String aParm) {
		String xmlString;
		
		try {
			xmlString = XmlDoc.formDocOpen() + 
					XmlDoc.formCharOpen(aCharType) + 
					XmlDoc.formParmQuery(aParm) + 
					XmlDoc.formCharClose() + XmlDoc.formDocClose();
			return xmlString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Same five-part shape as genParmQuery, with formParm(P, V) in place of the parm query; this
	 * text is also returned unparsed.
	 */
	public static String genSetParm(final String aCharType, final String aParm, final String aParmValue) {
		String xmlString;
		
		try {
			xmlString = XmlDoc.formDocOpen() + 
					XmlDoc.formCharOpen(aCharType) + 
					XmlDoc.formParm(aParm, aParmValue) + 
					XmlDoc.formCharClose() + XmlDoc.formDocClose();
			return xmlString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/*********
	 * @param aReturnXMLDoc
	 * @param aCharType
	 * @param aInnerCharType - error description used for parms flagged as errors
	 * @param aParmName
	 * @param aParmValue
	 * @param aParmDescription - array of error flags, one per parm
	 * @return
	 */
	public static XmlDoc genXMLDoc(final XmlDoc aReturnXMLDoc, final String aCharType, final String aInnerCharType, final String[] aParmName, final String[] aParmValue, final boolean[] aParmDescription) {
		// A parm whose flag is true is written as a parm error, and the first such parm turns the
		// whole characteristic into a characteristic error. With every flag false the result
		// matches the plain genXMLDoc overload.
		XmlDoc returnXMLDoc;
		String returnXMLString;
		String returnDocXML;
		String charDocXML;
		
		try {
			if(aReturnXMLDoc != null) {
				if(aReturnXMLDoc != null && !aReturnXMLDoc.isValid())
					return null;
			}
			
			if(aReturnXMLDoc != null) {
				returnDocXML = aReturnXMLDoc.toXmlWholeDoc(false);
				// The flags array is not length-checked against the names. A shorter one throws
				// inside the builder, which then returns null.
				charDocXML = buildCharXmlWithErrorFlags(aCharType, aInnerCharType, aParmName, aParmValue, aParmDescription);
				returnXMLString = returnDocXML.substring(0, returnDocXML.lastIndexOf("<")) +
						charDocXML + XmlDoc.formDocClose();
			} else
				returnXMLString = XmlDoc.formDocOpen() + 
					buildCharXmlWithErrorFlags(aCharType, aInnerCharType, aParmName, aParmValue, aParmDescription) + 
					XmlDoc.formDocClose();
			
			returnXMLDoc = new XmlDoc(returnXMLString);
			
			if(returnXMLDoc != null && returnXMLDoc.isValid())
				return returnXMLDoc;
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/*************
	 * @param aXmlDoc - document the characteristic error is appended to (null to start a new document)
	 * @param aCharType
	 * @param aDescription
	 * @return
	 */
	public static String genCharErrorXMLString(XmlDoc aXmlDoc, final String aCharType, final String aDescription) {
		// Splices in a characteristic error that has no parms, built by formCharError with a null
		// second argument, before the closing tag. Unlike the genXMLDoc methods, the text is
		// returned unparsed.
		String returnXMLString;
		String returnDocXML;
		String charErrorDocXML;
		
		try {
			if(aXmlDoc != null) {
				if(aXmlDoc != null && !aXmlDoc.isValid())
					return null;
			}
			
			if(aXmlDoc != null) {
				returnDocXML = aXmlDoc.toXmlWholeDoc(false);
				charErrorDocXML = XmlDoc.formCharError(aCharType, null, aDescription);
				returnXMLString = returnDocXML.substring(0, returnDocXML.lastIndexOf("<")) +
						charErrorDocXML + XmlDoc.formDocClose();
			} else
				returnXMLString = XmlDoc.formDocOpen() + 
					XmlDoc.formCharError(aCharType, null, aDescription) + 
					XmlDoc.formDocClose();
			
			return returnXMLString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/* intent addressed to the calling component's own class */
	public static Intent genNotifyIntent(Context context, final String aAction) {
		Intent intent;
		
		try {
			// context.getClass() is the runtime class of the component passed in, so an Activity
			// or Service names itself as the target.
			intent = new Intent(context, context.getClass());
			intent.setAction(aAction);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// FLAG_ACTIVITY_NEW_TASK lets the intent be used to start an activity from a context
			// that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The receiver finds the fixed integer 2 under the key "IntentType".
			intent.putExtra("IntentType", 2);
			return intent;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes one parm per index between formCharOpen and formCharClose; e.g. names {a, b} and
	 * values {1, 2} give open, parm(a,1), parm(b,2), close. Unequal lengths return an empty string
	 * rather than null, and a null array throws and returns null.
	 */
	private static String buildCharXml(final String aCharType, final String[] aParmName, final String[] aParmValue) {
		StringBuilder strBuilder;
		String charString;
		
		try {
			if(aParmName.length == aParmValue.length) {
				strBuilder = new StringBuilder();
				
				strBuilder.append(XmlDoc.formCharOpen(aCharType));
				for(int i = 0; i < aParmName.length; i++) {
					strBuilder.append(XmlDoc.formParm(aParmName[i], aParmValue[i]));
				}
				strBuilder.append(XmlDoc.formCharClose());
				
				charString = strBuilder.toString();
			} else
				charString = "";
			return charString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The flags decide the kind of characteristic. All false gives a normal characteristic; any
	 * true gives a characteristic error whose description is aInnerCharType, with the flagged
	 * parms written as parm errors.
	 */
	private static String buildCharXmlWithErrorFlags(final String aCharType, final String aInnerCharType, final String[] aParmName, final String[] aParmValue, final boolean[] aParmDescription) {
		StringBuilder strBuilder;
		String charString;
		boolean paramHasError;
		int startCharacteristic;
		
		try {
			if(aParmName.length == aParmValue.length) {
				paramHasError = false;
				strBuilder = new StringBuilder();

				strBuilder.append(XmlDoc.formCharOpen(aCharType));
				// Remembers where the opening tag ends, so the tag can later be swapped without
				// touching the parms appended after it.
				startCharacteristic = strBuilder.length();

				for(int i = 0; i < aParmName.length; i++) {
					if(!aParmDescription[i]) {
						strBuilder.append(XmlDoc.formParm(aParmName[i], aParmValue[i]));
					} else {
						// Trace for the flags {false, true, true}: parm 0 is plain; parm 1 is a
						// parm error and, being the first, replaces the characters before
						// startCharacteristic with formCharErrorOpen; parm 2 is a parm error with
						// no further swap; the close is then formCharErrorClose.
						strBuilder.append(XmlDoc.formParmError(aParmName[i], aParmValue[i], aInnerCharType));

						// swap the opening tag for a characteristic-error one
						if(!paramHasError)
							strBuilder = strBuilder.replace(
								0, startCharacteristic,
								XmlDoc.formCharErrorOpen(aCharType, null, aInnerCharType));
						// Set after the swap so the opening tag is replaced at most once. The same
						// flag picks the close tag below, so the open and close tags are of one
						// kind.
						paramHasError = true;
					}
				}
				if(!paramHasError)
					strBuilder.append(XmlDoc.formCharClose());
				else
					strBuilder.append(XmlDoc.formCharErrorClose());

				charString = strBuilder.toString();
			} else
				charString = "";
			return charString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aCharType
	 * @param aDescription - characteristic error description (null for a normal characteristic)
	 * @param aParmName
	 * @param aParmValue
	 * @param aParmDescription
	 * - pass NULL entries if you don't want any description in your value
	 * @return
	 */
	private static String buildCharXmlWithParmErrors(final String aCharType, final String aDescription, final String[] aParmName, final String[] aParmValue, final String[] aParmDescription) {
		// All three arrays must have one entry per parm, and any mismatch returns an empty string.
		// A non-null aDescription alone makes the whole characteristic a characteristic error,
		// whatever the per-parm entries are; in the flag variant it is the parm errors that decide
		// this.
		StringBuilder strBuilder;
		String charString;
		
		try {
			if(aParmName.length != aParmValue.length || aParmDescription.length != aParmName.length || 
					aParmDescription.length != aParmValue.length)
				return "";
			
			strBuilder = new StringBuilder();
			if(aDescription != null) {
				strBuilder.append(XmlDoc.formCharErrorOpen(aCharType, null, aDescription));
			} else
				strBuilder.append(XmlDoc.formCharOpen(aCharType));
			
			for(int i = 0; i < aParmName.length; i++) {
				// A null entry writes a plain parm, and a non-null entry writes a parm error whose
				// description is that entry; e.g. {null, "bad"} gives one plain parm and one parm
				// error.
				if(aParmDescription[i] == null) {
					strBuilder.append(XmlDoc.formParm(aParmName[i], aParmValue[i]));
				} else {
					strBuilder.append(XmlDoc.formParmError(aParmName[i], aParmValue[i], aParmDescription[i]));
				}
			}
			// The close tag uses the same test as the open tag, so the two always match.
			if(aDescription != null)
				strBuilder.append(XmlDoc.formCharErrorClose());
			else
				strBuilder.append(XmlDoc.formCharClose());
			charString = strBuilder.toString();
			return charString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Opens the outer and then the inner characteristic, writes the parms into the inner one, and
	 * closes twice. Both closes come from formCharClose, so the nesting depends only on the order
	 * of appends. Unequal name and value lengths return an empty string.
	 */
	private static String buildNestedCharXml(final String aCharType, final String aInnerCharType, final String[] aParmName, final String[] aParmValue) {
		StringBuilder strBuilder;
		String charString;
		
		try {
			if(aParmName.length == aParmValue.length) {
				strBuilder = new StringBuilder();
				
				strBuilder.append(XmlDoc.formCharOpen(aCharType));
				strBuilder.append(XmlDoc.formCharOpen(aInnerCharType));
				for(int i = 0; i < aParmName.length; i++) {
					strBuilder.append(XmlDoc.formParm(aParmName[i], aParmValue[i]));
				}
				strBuilder.append(XmlDoc.formCharClose());
				strBuilder.append(XmlDoc.formCharClose());
				
				charString = strBuilder.toString();
			} else
				charString = "";
			return charString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**************************************** Getter  **************************************/
	/***********
	 * @param aXmlDoc
	 * @return retValue (type of the first characteristic)
	 */
	public static String getFirstCharacteristicType(XmlDoc aXmlDoc) {
		// Guarded delegate that returns the parser's type for the document's first characteristic.
		String retValue;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				retValue = parser.getFirstCharacteristicType();
				return retValue;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Delegates to the parser without filtering by element name. The three scanners that follow
	 * each keep just one element name.
	 */
	public static String[] getCharacteristicTypes(XmlDoc aXmlDoc) {
		String[] charTypes;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				charTypes = parser.getCharacteristicTypes();
				return charTypes;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/***********
	 * @param aXmlDoc
	 * @return retValue (returning characteristic type list - query char only)
	 */
	public static String[] getCharacteristicQueryTypes(XmlDoc aXmlDoc) {
		// Walks the characteristic nodes in document order with getFirstCharacteristic(null) and
		// getNextCharacteristic. It keeps the type of each node whose local name is
		// characteristic-query, compared without regard to case.
		String[] retValue;
		String id;
		Node characteristicNode;
		ArrayList<String> tmpString = null;
		
		try {
			tmpString = new ArrayList<String>();
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				boolean nodeFound = false;
				while(characteristicNode != null) {
					id = characteristicNode.getLocalName();
					if(id.equalsIgnoreCase("characteristic-query")) {
						nodeFound = true;
						tmpString.add(aXmlDoc.getCharacteristicType(characteristicNode));
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
				// When nothing matches, the method returns null rather than an empty array, so
				// callers such as getAllQueries must null-check.
				if(nodeFound) {
					retValue = new String[tmpString.size()];
					retValue = tmpString.toArray(retValue);
				} else
					retValue = null;
			} else
				return null;
			return retValue;
		} catch(Exception e) {
			return null;
		}
	}
	
	/***********
	 * @param aXmlDoc
	 * @return retValue (returning characteristic type list - error char only)
	 */
	public static String[] getCharacteristicErrorTypes(XmlDoc aXmlDoc) {
		// Same walk as getCharacteristicQueryTypes, keeping characteristic-error nodes, and null
		// when there are none.
		String[] retValue;
		String id;
		Node characteristicNode;
		ArrayList<String> tmpString = null;
		
		try {
			tmpString = new ArrayList<String>();
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				boolean nodeFound = false;
				while(characteristicNode != null) {
					id = characteristicNode.getLocalName();
					if(id.equalsIgnoreCase("characteristic-error")) {
						nodeFound = true;
						tmpString.add(aXmlDoc.getCharacteristicType(characteristicNode));
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
				if(nodeFound) {
					retValue = new String[tmpString.size()];
					retValue = tmpString.toArray(retValue);
				} else
					retValue = null;
			} else
				return null;
			return retValue;
		} catch(Exception e) {
			return null;
		}
	}
	
	/***********
	 * @param aXmlDoc
	 * @return retValue (returning characteristic type list - normal char only)
	 */
	public static String[] getNormalCharacteristicTypes(XmlDoc aXmlDoc) {
		// Same walk, keeping nodes named characteristic in any case. The comparison is
		// whole-string, so characteristic-query and characteristic-error nodes are excluded.
		String[] retValue;
		String id;
		Node characteristicNode;
		ArrayList<String> tmpString = null;
		
		try {
			tmpString = new ArrayList<String>();
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				boolean nodeFound = false;
				while(characteristicNode != null) {
					id = characteristicNode.getLocalName();
					if(id.equalsIgnoreCase("characteristic")) {
						nodeFound = true;
						tmpString.add(aXmlDoc.getCharacteristicType(characteristicNode));
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
				if(nodeFound) {
					retValue = new String[tmpString.size()];
					retValue = tmpString.toArray(retValue);
				} else
					retValue = null;
			} else
				return null;
			return retValue;
		} catch(Exception e) {
			return null;
		}
	}
	
	/***********
	 * @param aXmlDoc
	 * @param aKey
	 * @return retValue (returning inner characteristic type list)
	 */
	public static String[] getInnerCharTypesOneLvl(final XmlDoc aXmlDoc, final String aKey) {
		String[] compositeXmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				compositeXmlDoc = parser.getInnerCharTypesOneLvl(aKey);
				return compositeXmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	public static XmlDoc[] getXmlDocForInnerCharacteristics(final XmlDoc aXmlDoc, final String aKey) {
		XmlDoc[] compositeXmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				compositeXmlDoc = parser.getXmlDocForInnerCharacteristics(aKey);
				return compositeXmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns a single string from the parser, whereas getInnerCharTypesOneLvl returns an array.
	 */
	public static String getInnerCharacteristicTypes(final XmlDoc aXmlDoc, final String aKey) {
		String strBuilder;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				strBuilder = parser.getInnerCharacteristicTypes(aKey);
				return strBuilder;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aKey - key
	 * @return xml strings for the inner characteristics
	 */
	public static String[] getXmlStringForInnerCharacteristics(final XmlDoc aXmlDoc, final String aKey) {
		String[] xmlString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlString = parser.getXmlStringForInnerCharacteristics(aKey);
				return xmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aKey - characteristic type
	 * @return xml string for the characteristic
	 */
	public static String getXmlStringForCharacteristics(final XmlDoc aXmlDoc, final String aKey) {
		String xmlString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlString = parser.getXmlStringForCharacteristics(aKey);
				return xmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aKey - characteristic types
	 * @return xml strings for the characteristics
	 */
	public static String[] getXmlStringForCharacteristics(final XmlDoc aXmlDoc, final String[] aKey) {
		String[] xmlString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlString = parser.getXmlStringForCharacteristics(aKey);
				return xmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	public static XmlDoc getXmlDocForCharacteristics(final XmlDoc aXmlDoc, final String aKey) {
		XmlDoc xmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlDoc = parser.getXmlDocForCharacteristics(aKey);
				return xmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aType - characteristic type
	 * @return
	 */
	public static String getCharactericticContents(final XmlDoc aXmlDoc, final String aType) {
		String xmlString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				xmlString = parser.getCharactericticContents(aType);
				return xmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}

	/***********
	 * @param aXmlDoc - xml document
	 * @param aKey - characteristic types
	 * @return list of documents for the characteristics
	 */
	public static XmlDoc[] getXmlDocForCharacteristics(final XmlDoc aXmlDoc, final String[] aKey) {
		XmlDoc[] compositeXmlDoc;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				compositeXmlDoc = parser.getXmlDocForCharacteristics(aKey);
				return compositeXmlDoc;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/*******
	 * @see #getXmlDocForInnerCharacteristics(XmlDoc, String)
	 */
	public static String[] getInnerParmValueList(final XmlDoc aXmlDoc, final String aKey) {
		String[] compositeXmlString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				compositeXmlString = parser.getInnerParmValueList(aKey);
				return compositeXmlString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc
	 * @param aParmNameKey - characteristic type
	 * @return parm names of the first matching characteristic, or null if none matches
	 */
	public static String[] getNormalParmNamesByCharacteristic(final XmlDoc aXmlDoc, final String aParmNameKey) {
		// Finds the first characteristic whose type equals aParmNameKey, ignoring case. It
		// collects names only from sub-nodes that isParm accepts and whose local name is exactly
		// "parm", case-sensitive, so other node names that pass isParm are skipped.
		String[] parmTypeString;
		String id;
		Node characteristicNode;
		Node subNode;
		ArrayList<String> tmpString = null;
		
		try {
			tmpString = new ArrayList<String>();
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				while(characteristicNode != null) {
					id = aXmlDoc.getCharacteristicType(characteristicNode);
					if(id.equalsIgnoreCase(aParmNameKey)) {
						subNode = aXmlDoc.getFirstSubNode(characteristicNode);
						while(subNode != null) {
							if(aXmlDoc.isParm(subNode)) {
								id = subNode.getLocalName();
								if(id.equals("parm")) {
									tmpString.add(aXmlDoc.getParmName(subNode));
								}
							}
							subNode = aXmlDoc.getNextSubNode(subNode);
						}
						
						// Returns on the first match, so later characteristics of the same type
						// are never read. A match with no parms gives an empty array, while no
						// match gives null below.
						parmTypeString = new String[tmpString.size()];
						parmTypeString = tmpString.toArray(parmTypeString);
						return parmTypeString;
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
				return null;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc
	 * @param aParmNameKey - characteristic type
	 * @return parm names of the first matching characteristic, or null if none matches
	 */
	public static String[] getParmNamesByCharacteristic(final XmlDoc aXmlDoc, final String aParmNameKey) {
		// Same search as getNormalParmNamesByCharacteristic, but it keeps every sub-node isParm
		// accepts, whatever its local name.
		String[] parmTypeString;
		String id;
		Node characteristicNode;
		Node subNode;
		ArrayList<String> tmpString = null;
		
		try {
			tmpString = new ArrayList<String>();
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				while(characteristicNode != null) {
					id = aXmlDoc.getCharacteristicType(characteristicNode);
					if(id.equalsIgnoreCase(aParmNameKey)) {
						subNode = aXmlDoc.getFirstSubNode(characteristicNode);
						while(subNode != null) {
							if(aXmlDoc.isParm(subNode)) {
								tmpString.add(aXmlDoc.getParmName(subNode));
							}
							subNode = aXmlDoc.getNextSubNode(subNode);
						}
						
						parmTypeString = new String[tmpString.size()];
						parmTypeString = tmpString.toArray(parmTypeString);
						return parmTypeString;
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
				return null;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc
	 * @param aParmValueKey - characteristic type
	 * @return
	 */
	public static String[] getParmValueByCharacteristic(final XmlDoc aXmlDoc, final String aParmValueKey) {
		String[] parmTypeString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				parmTypeString = parser.getParmValueByCharacteristic(aParmValueKey);
				return parmTypeString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc
	 * @param aParmValueKey - characteristic types
	 * @return
	 */
	public static String[] getParmValueByCharacteristic(final XmlDoc aXmlDoc, final String[] aParmValueKey) {
		String[] parmTypeString;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				parmTypeString = parser.getParmValueByCharacteristic(aParmValueKey);
				return parmTypeString;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aParmValueKey - parm name searched in all characteristics
	 * @return value - value of the first parm with that name
	 */
	public static String getParmValue(final XmlDoc aXmlDoc, final String aParmValueKey) {
		// Scans every characteristic in order and, inside each one, the sub-nodes reached by
		// getFirstSubNode and getNextSubNode. The first parm whose name matches aParmValueKey,
		// ignoring case, wins, so a name present in two characteristics yields the earlier one's
		// value. No match, or an invalid document, gives null.
		String value;
		Node characteristicNode;
		Node subNode;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				characteristicNode = aXmlDoc.getFirstCharacteristic(null);
				while(characteristicNode != null) {
					subNode = aXmlDoc.getFirstSubNode(characteristicNode);
					while (subNode != null){
						if(aXmlDoc.isParm(subNode)) {
							if(aXmlDoc.getParmName(subNode).equalsIgnoreCase(aParmValueKey)) {
								value = aXmlDoc.getParmValue(subNode);
								return value;
							}
						}
						subNode = aXmlDoc.getNextSubNode(subNode);
					}
					characteristicNode = aXmlDoc.getNextCharacteristic(characteristicNode);
				}
			}
			return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Characteristic-scoped variant, delegated to the parser, which also receives the document
	 * again.
	 */
	public static String getParmValue(final XmlDoc aXmlDoc, final String aCharKey, final String aParmValueKey) {
		String value;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				value = parser.getParmValue(aXmlDoc, aCharKey, aParmValueKey);
				return value;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/********
	 * @param aXmlDoc - xml document
	 * @param aRecursiveKey - key to be searched
	 * @return value
	 */
	public static String getQueryRecursiveValue(final XmlDoc aXmlDoc, final String aRecursiveKey) {
		String queryValue;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()){
				XmlParser parser = new XmlParser(aXmlDoc);
				queryValue = parser.getQueryRecursiveValue(aRecursiveKey);
				return queryValue;
			} else {
				return null;
			}
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Guarded delegate; aCharKey is the only argument given to the parser's getDSDVersion.
	 */
	public static String getDSDVersion(final XmlDoc aXmlDoc, final String aCharKey) {
		String dsdVersion;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);
				dsdVersion = parser.getDSDVersion(aCharKey);
				return dsdVersion;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The parm name and then the type go to the parser in that order, after the document.
	 */
	public static String getParmErrorDesc(final XmlDoc aXmlDoc, final String aParmName, final String aParmType) {
		String value;
		XmlParser parser;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				parser = new XmlParser(aXmlDoc);
				value = parser.getParmErrorDesc(aXmlDoc, aParmName, aParmType);
				return value;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	public static String getCharErrorDesc(final XmlDoc aXmlDoc, final String aCharKey) {
		String value;
		XmlParser parser;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()){
				parser = new XmlParser(aXmlDoc);
				value = parser.getCharErrorDesc(aXmlDoc, aCharKey);
				return value;
			} else {
				return null;
			}
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Calls the parser's getParmErrors and passes its array through as returned.
	 */
	public static String[] getParmErrorTypes(final XmlDoc aXmlDoc, final String aParmName) {
		String[] value;
		XmlParser parser;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				parser = new XmlParser(aXmlDoc);
				value = parser.getParmErrors(aXmlDoc, aParmName);
				return value;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Unlike the guarded delegates, this one builds the parser with no null or validity check. Any
	 * exception, including one caused by a null document, is reported as false, so false covers
	 * both "not set" and failure.
	 */
	public static boolean getParmStatusQuery(final XmlDoc aXmlDoc, final String aCharKey, final String aParmKey) {
		XmlParser parser;
		
		try {
			parser = new XmlParser(aXmlDoc);
			return parser.getParmStatusQuery(aXmlDoc, aCharKey, aParmKey);
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Same unguarded pattern as getParmStatusQuery: false is returned on any exception.
	 */
	public static boolean getParmStatusError(final XmlDoc aXmlDoc, final String aCharKey, final String aParmKey) {
		XmlParser parser;
		
		try {
			parser = new XmlParser(aXmlDoc);
			return parser.getParmStatusError(aXmlDoc, aCharKey, aParmKey);
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Characteristic-level version of the same unguarded check, again false on any exception.
	 */
	public static boolean getCharStatusQuery(final XmlDoc aXmlDoc, final String aCharKey) {
		XmlParser parser;
		
		try {
			parser = new XmlParser(aXmlDoc);
			return parser.getCharStatusQuery(aXmlDoc, aCharKey);
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Same unguarded pattern for the characteristic error status.
	 */
	public static boolean getCharStatusError(final XmlDoc aXmlDoc, final String aCharKey) {
		XmlParser parser;
		
		try {
			parser = new XmlParser(aXmlDoc);
			return parser.getCharStatusError(aXmlDoc, aCharKey);
		} catch(Exception e) {
			return false;
		}
	}
	
	/****
	 * 
	 * @param aXmlDoc - document that has parm queries
	 * @param aCharKey - characteristic type
	 * @return String[] - queried parm types of the characteristic
	 */
	public static String[] getParmQueryTypes(final XmlDoc aXmlDoc, final String aCharKey) {
		// Guarded delegate to the parser's getParmQueries for one characteristic type.
		String[] retValue;
		
		try {
			if(aXmlDoc != null && aXmlDoc.isValid()) {
				XmlParser parser = new XmlParser(aXmlDoc);	
				retValue = parser.getParmQueries(aXmlDoc, aCharKey);
				return retValue;
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/*****
	 * @param aXmlDoc - document that has characteristic queries
	 * @return String[] - queried characteristic types followed by the queried parm types
	 */
	public static String[] getAllQueries(final XmlDoc aXmlDoc) {
		// Collects the characteristic-query types first, then, for each type from
		// getCharacteristicTypes, that characteristic's queried parm types, all in one flat list;
		// e.g. query characteristic {A} and parm query {p} under B give {A, p}. Duplicates are
		// kept, and nothing marks which entries are types and which are parms.
		String[] retValue;
		String[] firstRetValue;
		ArrayList<String> tmpString;
		
		// There is no try block here. Each helper called below catches its own exceptions and
		// returns null, and every null is skipped.
		if(aXmlDoc != null && aXmlDoc.isValid()) {
			tmpString = new ArrayList<String>();
			firstRetValue = XmlHelper.getCharacteristicQueryTypes(aXmlDoc);

			if(firstRetValue != null)
				for(int i = 0; i < firstRetValue.length; i++) {
					tmpString.add(firstRetValue[i]);
				}
			firstRetValue = XmlHelper.getCharacteristicTypes(aXmlDoc);
			if(firstRetValue != null)
				for(int i = 0; i < firstRetValue.length; i++) {
					retValue = XmlHelper.getParmQueryTypes(aXmlDoc, firstRetValue[i]);
					if(retValue != null)
						for(int ii = 0; ii < retValue.length; ii++) {
							tmpString.add(retValue[ii]);
						}
				}
			// A valid document with no queries gives an empty array, not null, unlike
			// getCharacteristicQueryTypes.
			retValue = new String[tmpString.size()];
			retValue = tmpString.toArray(retValue);
		} else
			return null;
		return retValue;
	}
	
	/**
	 * Same null and validity guard, written as an early return.
	 */
	public static String[] getInnerCharQueries(final XmlDoc aXmlDoc, final String aInnerChar) {
		String[] retString;
		
		try {
			if(aXmlDoc == null || !aXmlDoc.isValid())
				return null;
			
			XmlParser parser = new XmlParser(aXmlDoc);
			retString = parser.getInnerCharQueries(aInnerChar);
			return retString;
		} catch(Exception e){
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//--------------------     ENCRYPTION FUNCTIONS     ---------------------//
	//////////////////////////////////////////////////////////////////////////
	
	public static String getEncryptParmsFromDsd(final String aXmlFile) {
		// Each encryption helper builds a new XmlEncryption per call and returns its string, or
		// null if anything throws.
		String retString;
		
		try {
			XmlEncryption encryptObj;
			
			encryptObj = new XmlEncryption();
			retString = encryptObj.getEncryptParmsFromDsd(aXmlFile);
			
			return retString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The key text, cipher type, parm list and public key are passed through unchanged, along with
	 * the XML file argument.
	 */
	public static String encryptParms(final String aCertKey, final String aCypherType, final List<String> aEncryptParmsList, final PublicKey aPubKey, final String aXmlFile) {
		String retString;
		
		try {
			XmlEncryption encryptObj;
			
			encryptObj = new XmlEncryption();
			retString = encryptObj.encryptParms(aCertKey, aCypherType, aEncryptParmsList, aPubKey, aXmlFile);
					
			return retString;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Decryption takes no file argument; the private key and the parm list go straight to
	 * XmlEncryption.
	 */
	public static String decryptParms(final String aCertKey, final String aCypherType, final List<String> aEncryptParmsList, final PrivateKey aPrivateKey) {
		String retString;
		
		try {
			XmlEncryption encryptObj;
			
			encryptObj = new XmlEncryption();
			retString = encryptObj.decryptParms(aCertKey, aCypherType, aEncryptParmsList, aPrivateKey);
					
			return retString;
		} catch(Exception e) {
			return null;
		}
	}
	
}
