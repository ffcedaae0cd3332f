package com.symbol.tool.xmlparser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;

/**
 * Instances carry state: combineXmlDocs overwrites doc, so a parser used after that call works on
 * the last document it combined, not on the one it was built with.
 */
public class XmlParser 
{
	/**
	 * Used only to build the path in the constructor, where it is joined to directory with nothing
	 * in between.
	 */
	private String fileName;
	/**
	 * Must end with a path separator, because the constructor concatenates it directly with
	 * fileName; for example "/sdcard/" and "p.xml" give "/sdcard/p.xml".
	 */
	private String directory;
	
	/**
	 * Package-private so CharacteristicObject and ParameterObject can reach it through their
	 * parser field; it stays null when construction fails, which is the case the many doc != null
	 * guards return null for.
	 */
	XmlDoc doc;
	
	public XmlParser (String fileName, String directory)
	{
		try
		{
			this.fileName = fileName;
			this.directory = directory;

			// No separator is added here, so "/sdcard" and "p.xml" would give "/sdcardp.xml".
			File file = new File(this.directory+this.fileName);
			
			// If XmlDoc cannot load the file the exception is swallowed and doc stays null, so
			// later calls return null, false or an empty value instead of throwing.
			doc = new XmlDoc(file);
		}
		catch(Exception e)
		{
			String msg = e.getMessage();
			
		}
	}
	
	/**
	 * Wraps an already parsed document; a null argument leaves the parser in the same state as a
	 * failed file load.
	 */
	public XmlParser (XmlDoc document)
	{
		try
		{
			 doc = document;
		}
		catch(Exception e)
		{
			String msg = e.getMessage();
			
		}
	}
	
	/**
	 * The path is the external storage root, File.separator, then profileName plus ".xml"; for
	 * profileName "wifi" it ends in "/wifi.xml". If the Environment call throws, the method
	 * returns null.
	 */
	public static String getXmlFile(Context c, String profileName)
	{
		String result = null;
		
		try
		{
			File f = Environment.getExternalStorageDirectory();
			result = f.getPath()+File.separator+profileName+".xml";
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Returns a new XmlDoc and leaves doc unchanged; null when doc is null or anything throws, for
	 * example when a characteristic cannot be rendered.
	 */
	public XmlDoc addOrChangeDSDVersion(String charType, String dsdVersion)
	{
		XmlDoc result = null;

		try
		{
			if (doc != null)
			{
				StringBuilder xml = new StringBuilder();
				
				xml.append(XmlDoc.formDocOpen());
				
				// A null argument starts the walk at the first top-level characteristic; only
				// top-level types are compared with charType, so nested characteristics keep their
				// version.
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					// Every characteristic is converted, matching or not, because the whole
					// document is rebuilt from these objects.
					CharacteristicObject co = new CharacteristicObject(this, ch);
					
					String ty = doc.getCharacteristicType(ch);
					if (ty.equalsIgnoreCase(charType))
					{
						// Only this in-memory copy gets the new version; every top-level
						// characteristic whose type matches ignoring case is changed, not just the
						// first.
						co.SetVersion(dsdVersion);
					}
					// Passing null as charMatch means no characteristic is forced into error form,
					// since type.equals(null) is always false inside ToXML.
					xml.append(co.ToXML(null, null));
					ch = doc.getNextCharacteristic(ch);
				}
				xml.append(XmlDoc.formDocClose());
				result = new XmlDoc(xml.toString());
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Returns text rather than an XmlDoc. A null doc throws on the first call and the method
	 * returns null.
	 */
	public String addParmError(String charType, String parmName, String parmError)
	{
		String result = null;
		
		try
		{
			String total = XmlDoc.formDocOpen();
			
			Node ch = doc.getFirstCharacteristic(null);
			while (ch != null)
			{
				String ty = doc.getCharacteristicType(ch);
				CharacteristicObject co = new CharacteristicObject(this, ch);
				// The characteristic is appended in full first; if it matches, its closing tag is
				// cut off again below.
				total += co.ToXML(null, null);
				if (ty.equalsIgnoreCase(charType))
				{
					String s = "";
					s = total;
					
					// Cuts at the last '<' of everything built so far, which drops the closing tag
					// of the characteristic just appended; for "...<parm .../></characteristic>"
					// the text "</characteristic>" goes, so the error parm becomes that
					// characteristic's last child.
					s = s.substring(0, s.lastIndexOf("<"));
					
					String t = "";
					t = XmlDoc.formParmError(parmName, parmError);
					t+=XmlDoc.formCharClose();
					
					// The error parm followed by a close tag is appended where the old closing tag
					// was.
					s+=t;
					
					total = s;
					
				}
				ch = doc.getNextCharacteristic(ch);
			}
			
			total += XmlDoc.formDocClose();
			result = total;
			
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Rebuilds the document with one parameter value changed inside every top-level characteristic
	 * whose type matches; returns null when doc is null or rendering throws.
	 */
	public XmlDoc changeParmValue(String charType, String parmName, String parmValue)
	{
		XmlDoc result = null;
		
		try
		{
			if (doc != null)
			{
				StringBuilder xml = new StringBuilder();
				
				xml.append(XmlDoc.formDocOpen());
				
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					String ty = doc.getCharacteristicType(ch);					
					CharacteristicObject co;
					
					// Types match ignoring case here, and toXMLChangeParm also matches parm names
					// ignoring case at every depth below the matching characteristic.
					if (ty.equalsIgnoreCase(charType))
					{
						co = new CharacteristicObject(this, ch);
						xml.append(co.toXMLChangeParm(parmName, parmValue));
					}
					else
					{
						co = new CharacteristicObject(this, ch);
						// Non-matching characteristics are written back unchanged.
						xml.append(co.ToXML(null, null));
					}
					ch = doc.getNextCharacteristic(ch);
				}
				
				xml.append(XmlDoc.formDocClose());
				result = new XmlDoc(xml.toString());
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Concatenates the characteristics of all input documents, in array order, into one new
	 * XmlDoc. A null array or a null element throws and yields null.
	 */
	public XmlDoc combineXmlDocs(XmlDoc[] xmlFiles)
	{
		XmlDoc result = null;
		
		try
		{
			boolean hasData = false;
			String total = XmlDoc.formDocOpen();
			for (int i=0;i<xmlFiles.length;i++)
			{
				// doc must point at the document being walked because CharacteristicObject
				// inspects nodes through parser.doc; when the method ends the field still holds
				// the last array element.
				doc = xmlFiles[i];
				
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					CharacteristicObject co = new CharacteristicObject(this, ch);
					String s = co.ToXML(null, null);
					total += s;
					hasData = true;	
					ch = doc.getNextCharacteristic(ch);
				}
				
			}
			
			// An empty array, or inputs that contain no characteristics, give null rather than an
			// empty document.
			if (hasData == false)
			{
				return result;
			}
			
			total += XmlDoc.formDocClose();
			result = new XmlDoc(total);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}

	/**
	 * Replaces the query form of the named characteristic with a real characteristic holding the
	 * given parms, and returns the new text. Null when doc is null or the query is not in the
	 * text.
	 */
	public String convertCharQueryToInnerChar(String charName, String[] parmName,String[] parmVal)
	{
		String result = null;
		
		try
		{
			if (doc != null)
			{
				String f = doc.toString();
				String t = XmlDoc.formCharQuery(charName);
				// The marker records where the query stood, so the text can be split there and the
				// new parms inserted.
				String q = XmlDoc.formCharOpen(charName) + "XMLPARSER-INSERTNEWCHARHERE";
				// replaceAll treats t as a regular expression pattern, while the other convert
				// methods use replace, which treats its argument as literal text.
				String s = f.replaceAll(t, q);
				
				// When the query is missing no marker is written, parts has a single element,
				// parts[1] throws and the method returns null.
				String parts[] = s.split("XMLPARSER-INSERTNEWCHARHERE");
				
				StringBuilder sb = new StringBuilder();
				sb.append(parts[0]);
				
				// parmVal needs at least as many entries as parmName, otherwise the index throws
				// and the result is null; pairs are written in array order.
				for (int i=0;i<parmName.length;i++)
				{
					sb.append(XmlDoc.formParm(parmName[i], parmVal[i]));
				}
				
				// Closes the new characteristic; parts[1] carries on with whatever followed the
				// query.
				sb.append(XmlDoc.formCharClose());
				sb.append(parts[1]);
				result = sb.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Turns each parm query into an ordinary parm of the same name; for example the query for
	 * "Volume" with replacement "5" becomes formParm("Volume", "5"). Replacements run one after
	 * another on the same text, each on all its occurrences. Null when doc is null or the arrays
	 * differ in length.
	 */
	public String convertParmQueriesString(String[] queries, String[] replacements)
	{
		String result = null;
		
		try
		{
			if ((doc != null) && (queries.length == replacements.length))
			{
				String s = doc.toString();
				for (int i=0;i<queries.length;i++)
				{
					String query = queries[i];
					query = XmlDoc.formParmQuery(query);
				
					String replacement = replacements[i];
					replacement = XmlDoc.formParm(queries[i], replacement);
					// The query and the replacement are taken as literal text.
					s = s.replace(query, replacement);
				}
				result = s;
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Replaces the parm query for query with a parm holding replace, then inserts a new
	 * characteristic named charName, filled with the given parms, directly after it as a sibling.
	 */
	public String convertParmQueryWithInnerChar(String query, String replace, String charName, String[] parmName,String[] parmVal)
	{
		String result = null;
		
		try
		{
			if (doc != null)
			{
				String f = doc.toString();
				String t = XmlDoc.formParmQuery(query);
				// The marker comes after the new parm, so the characteristic opened below lands
				// right behind it.
				String q = XmlDoc.formParm(query, replace) + "XMLPARSER-INSERTNEWCHARHERE";
				String s = f.replace(t, q);
				
				// If the parm query is absent the text has no marker, parts[1] throws and the
				// result is null.
				String parts[] = s.split("XMLPARSER-INSERTNEWCHARHERE");
				
				StringBuilder sb = new StringBuilder();
				sb.append(parts[0]);
				sb.append(XmlDoc.formCharOpen(charName));
				
				// parmVal needs at least as many entries as parmName or the method returns null.
				for (int i=0;i<parmName.length;i++)
				{
					sb.append(XmlDoc.formParm(parmName[i], parmVal[i]));
				}
				
				sb.append(XmlDoc.formCharClose());
				sb.append(parts[1]);
				result = sb.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Parses the text from convertParmQueriesString; the array length check lives in that method.
	 */
	public XmlDoc convertParmQueriesDoc(String[] queries, String[] replacements)
	{
		XmlDoc result = null;
		
		try
		{
			if (doc != null)
			{
				String xmlStr = convertParmQueriesString(queries, replacements);
				result = new XmlDoc(xmlStr);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Parses the text from createCharErrorString into a new XmlDoc; null if building or parsing
	 * throws.
	 */
	public XmlDoc createCharErrorDoc(XmlDoc source, String charType, String error)
	{
		XmlDoc result = null;
		
		try
		{
			String errString = createCharErrorString(source, charType, error);
			result = (new XmlDoc(errString));
		}
		catch (Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Every characteristic whose type equals charType exactly, case included and at any depth
	 * because ToXML passes charMatch down, is written in error form with the given text; the rest
	 * are written as they were.
	 */
	public String createCharErrorString(XmlDoc source, String charType, String error)
	{
		String result = null;
		
		try
		{
			String s = XmlDoc.formDocOpen();
		
			// The nodes come from source, but CharacteristicObject inspects them through this
			// parser's doc field, so that field must be set as well. A null source throws and
			// gives null.
			Node ch = source.getFirstCharacteristic(null);
			while (ch != null)
			{

				CharacteristicObject co = new CharacteristicObject(this, ch);
				String u = co.ToXML(charType, error);
				s+=u;

				ch = source.getNextCharacteristic(ch);
			}
			s+=XmlDoc.formDocClose();
			
			result = s;
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Parses the text from createParmErrorString; null if building or parsing throws.
	 */
	public XmlDoc createParmErrorDoc(XmlDoc source, String charType, String parmName, String parmValue, String error)
	{
		XmlDoc result = null;
		
		try
		{
			String errString = createParmErrorString(source, charType, parmName, parmValue, error);
			result = (new XmlDoc(errString));
		}
		catch (Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Rewrites source with parmName marked as an error carrying parmValue and error inside every
	 * top-level characteristic whose type matches charType ignoring case.
	 */
	public String createParmErrorString(XmlDoc source, String charType, String parmName, String parmValue, String error)
	{
		String result = null;
		
		try
		{
			String s = XmlDoc.formDocOpen();
		
			Node ch = source.getFirstCharacteristic(null);
			while (ch != null)
			{
				String type = source.getCharacteristicType(ch);
				
				// Inside a match ToXMLWithParmErrors passes the parm match down to every nested
				// characteristic, and parm names are compared there with exact case.
				if (type.equalsIgnoreCase(charType) == true)
				{
					CharacteristicObject co = new CharacteristicObject(this, ch);
					String u = co.ToXMLWithParmErrors(parmName, parmValue, error);
					s+=u;
				}
				else
				{
					CharacteristicObject co = new CharacteristicObject(this, ch);
					String u = co.ToXML(null, null);
					s+=u;
				}
				
				ch = source.getNextCharacteristic(ch);
			}
			
			s+=XmlDoc.formDocClose();
			result = s;
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Replaces every occurrence of the parm query text for parmQuery in source with its
	 * query-error form carrying parmValue; the match is purely textual.
	 */
	public String createParmQueryErrorString(XmlDoc source, String charType, String parmQuery, String parmValue)
	{
		String result = null;
		
		try
		{
			String s = source.toString();
			
			String query = XmlDoc.formParmQuery(parmQuery);
			String replacement = XmlDoc.formParmQueryError(parmQuery, parmValue);
			result = s.replace(query, replacement);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * The doc parameter hides the field, so the walk uses the argument. Returns the error
	 * description of the first top-level match, which is "" when that characteristic is not an
	 * error, or null when no type matches.
	 */
	public String getCharErrorDesc(XmlDoc doc, String charType)
	{
		String result = null;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					CharacteristicObject o = new CharacteristicObject(this, ch);
					return o.GetErrorDescription();
				}
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Uses the doc argument and stops at the first top-level match, returning its error flag;
	 * false when nothing matches or anything throws.
	 */
	public boolean getCharStatusError(XmlDoc doc, String charType)
	{
		boolean result = false;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					CharacteristicObject o = new CharacteristicObject(this, ch);
					return o.getCharStatusError(charType);
				}
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Reports whether the first top-level characteristic of the given type is a query; false when
	 * none matches.
	 */
	public boolean getCharStatusQuery(XmlDoc doc, String charType)
	{
		boolean result = false;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					CharacteristicObject o = new CharacteristicObject(this, ch);
					return o.GetQuery();
				}
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * True only when the first matching characteristic is both a query and an error.
	 */
	public boolean getCharStatusQueryError(XmlDoc doc, String charType)
	{
		boolean result = false;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					CharacteristicObject o = new CharacteristicObject(this, ch);
					return o.getCharStatusQueryError(charType);
				}
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Joins the toString text of every top-level characteristic whose type matches ignoring case.
	 * Null when doc is null, has no characteristics, or none match.
	 */
	public String getCharactericticContents(String characteristicType)
	{
		String result = null;
		boolean found = false;
		
		try
		{
			if (doc != null)
			{
				Node ch = doc.getFirstCharacteristic(null);
				if (ch != null)
				{
					String s = "";
					while (ch != null)
					{
						String t = doc.getCharacteristicType(ch);
						
						if (t.equalsIgnoreCase(characteristicType))
						{
							found = true;
							CharacteristicObject co = new CharacteristicObject(this, ch);
							// Matches are joined with nothing between them besides the blank lines
							// toString already writes.
							s += co.toString();
						}
						
						ch = doc.getNextCharacteristic(ch);
					}
					
					result = s;
					
					// Null rather than "" when nothing matched, so callers can tell a missing type
					// from an empty one.
					if (found == false)
					{
						result = null;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Lists the top-level types in document order, duplicates included; null when doc is null or
	 * holds no characteristics.
	 */
	public String[] getCharacteristicTypes()
	{
		String[] result = null;
		
		try
		{
			ArrayList<String> characteristics = new ArrayList<String>();
			if (doc == null) { return result; }
			
			Node ch = doc.getFirstCharacteristic(null);
			if (ch == null) { return result; }

			while (ch != null)
			{
				characteristics.add(doc.getCharacteristicType(ch));
				ch = doc.getNextCharacteristic(ch);
			}
			
			String[] rt = new String[characteristics.size()];
			result = characteristics.toArray(rt);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Returns the version of the first top-level match. A CharacteristicObject starts with "" and
	 * then takes getCharVersionValue, so the result may be "" or null; null also when nothing
	 * matches or doc is null.
	 */
	public String getDSDVersion(String charType)
	{
		String result = null;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				CharacteristicObject o;
				String u;
				
				if (type.equalsIgnoreCase(charType))
				{
					o = new CharacteristicObject(this, ch);
					u = o.GetVersion();
					return u;
				}
				
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Null when doc is null or holds no characteristics.
	 */
	public String getFirstCharacteristicType()
	{
		String result = null;
		
		try
		{
			if (doc != null) 
			{
				Node ch = doc.getFirstCharacteristic(null);
				if (ch != null)
				{
					result = doc.getCharacteristicType(ch);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * For the first top-level match, lists the types of its direct inner characteristics that are
	 * queries; deeper levels are not searched.
	 */
	public String[] getInnerCharQueries(String charType)
	{
		String[] result = null;
		
		try
		{
			if (doc != null)
			{
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					String s = doc.getCharacteristicType(ch);
					if (s.equalsIgnoreCase(charType))
					{
						CharacteristicObject co = new CharacteristicObject(this, ch);
						return co.GetInnerCharQueries();
					}
					ch = doc.getNextCharacteristic(ch);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * For the first top-level match, lists its direct inner characteristics that are both query
	 * and error.
	 */
	public String[] getInnerCharQueryErrors(String charType)
	{
		String[] result = null;
		
		try
		{
			if (doc != null)
			{
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					String s = doc.getCharacteristicType(ch);
					if (s.equalsIgnoreCase(charType))
					{
						CharacteristicObject co = new CharacteristicObject(this, ch);
						return co.GetInnerCharQueryErrors();
					}
					ch = doc.getNextCharacteristic(ch);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Types of the direct inner characteristics of the first top-level match, in document order.
	 */
	public String[] getInnerCharTypesOneLvl(String charType)
	{
		String[] result = null;
			
		try
		{
			if (doc != null)
			{
				Node ch = doc.getFirstCharacteristic(null);
				while (ch != null)
				{
					String s = doc.getCharacteristicType(ch);
					if (s.equalsIgnoreCase(charType))
					{
						CharacteristicObject co = new CharacteristicObject(this, ch);
						return co.GetInnerCharListOneLevel();
					}
					ch = doc.getNextCharacteristic(ch);
				}
			}
		}
		catch(Exception e)
		{
				
		}
		
		return result;
	}
	
	/**
	 * Unlike the one-level variant, every matching top-level characteristic contributes, and each
	 * adds its inner types depth-first with a newline after each type. Returns "" rather than null
	 * when nothing matches.
	 */
	public String getInnerCharacteristicTypes(String charType)
	{
		String result = null;
		
		try
		{
			if (doc != null)
			{
				Node ch = doc.getFirstCharacteristic(null);
				String tt = "";
				
				while (ch != null)
				{
					String s = doc.getCharacteristicType(ch);
					if (s.equalsIgnoreCase(charType))
					{
						CharacteristicObject co = new CharacteristicObject(this, ch);
						tt+=co.GetInnerCharList();
					}
					ch = doc.getNextCharacteristic(ch);
				}
				result = tt;
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Values of every parm under the first match at any depth: its own parms first, then each
	 * inner characteristic's in turn.
	 */
	public String[] getInnerParmValueList(String charType)
	{
		String[] result = null;
		
		try
		{
			if (doc != null)
			{
				Node node = doc.getFirstCharacteristic(null);
				while (node != null)
				{
					String s = doc.getCharacteristicType(node);
					if (s.equalsIgnoreCase(charType))
					{
						CharacteristicObject co = new CharacteristicObject(this, node);
						return co.getInnerParmValueList();
					}
					node = doc.getNextCharacteristic(node);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * The doc argument hides the field. Returns "" when no type matches, null when something
	 * throws, otherwise what getParmErrorDescription reports for the direct parms of the first
	 * match.
	 */
	public String getParmErrorDesc(XmlDoc doc, String charType, String parmName)
	{
		String result = "";
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					return co.getParmErrorDescription(parmName);
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Names of the direct parms in error under the first match; an empty list is turned into null,
	 * so null means either no match or no errors.
	 */
	public String[] getParmErrors(XmlDoc doc, String charType)
	{
		String[] result = null;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					result = co.getParmErrors();
					if (result != null)
					{
						// Collapses an empty array to null.
						if (result.length <= 0) { result = null; }
					}
					return result;
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Names of the direct parms of the first match that are queries.
	 */
	public String[] getParmQueries(XmlDoc doc, String charType)
	{
		String[] result = null;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					return co.getParmQueries();
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Names of the direct parms of the first match that are both queries and errors.
	 */
	public String[] getParmQueryErrors(XmlDoc doc, String charType)
	{
		String[] result = null;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					return co.getParmQueryErrors();
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Every matching top-level characteristic is asked in turn and the answer from the last one is
	 * kept, unlike the query methods above that stop at the first match.
	 */
	public boolean getParmStatusError(XmlDoc doc, String charType, String parmName)
	{
		boolean result = false;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					result = co.getParmStatusError(charType, parmName);
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * As with getParmStatusError, all top-level matches are visited and the last answer stands.
	 */
	public boolean getParmStatusQuery(XmlDoc doc, String charType, String parmName)
	{
		boolean result = false;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					result = co.getParmStatusQuery(charType, parmName);
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Visits every top-level match and keeps the last answer, true only when the parm is both
	 * query and error there.
	 */
	public boolean getParmStatusQueryError(XmlDoc doc, String charType, String parmName)
	{
		boolean result = false;
		
		try
		{
			Node node = doc.getFirstCharacteristic(null);
			while (node != null)
			{
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, node);
					result = co.getParmStatusQueryError(charType, parmName);
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Reads the first top-level match only. Among its direct parms the last one whose name matches
	 * ignoring case wins; "" when the characteristic exists without that parm, null when no
	 * characteristic matches.
	 */
	public String getParmValue(XmlDoc doc, String charType, String parmName)
	{
		String result = null;
		
		try
		{
			if (doc != null)
			{
				Node node = doc.getFirstCharacteristic(null);

				while (node != null)
				{
					String s = doc.getCharacteristicType(node);
					if (s.equalsIgnoreCase(charType))
					{ 
						// "" marks a found characteristic so callers can tell it apart from a
						// missing one, which stays null.
						result = "";
						
						Node subnode = doc.getFirstSubNode(node);
						while (subnode != null)
						{
							if (doc.isParm(subnode))
							{
								String name = doc.getParmName(subnode);
								if (name.equalsIgnoreCase(parmName))
								{
									result = doc.getParmValue(subnode);
								}
							}
							subnode = doc.getNextSubNode(subnode);
						}
						
						return result;
					}
					
					node = doc.getNextCharacteristic(node);
				}
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Same lookup as the overload above but on the doc field; null also when doc is null or empty.
	 */
	public String getParmValue(String charType, String parmName)
	{
		String result = null;
		
		try
		{
			if (doc != null)
			{
				Node node = doc.getFirstCharacteristic(null);
				if (node == null) { return result; }

				while (node != null)
				{
					String s = doc.getCharacteristicType(node);
					if (s.equalsIgnoreCase(charType))
					{ 
						result = "";
						
						Node subnode = doc.getFirstSubNode(node);
						while (subnode != null)
						{
							if (doc.isParm(subnode))
							{
								String name = doc.getParmName(subnode);
								if (name.equalsIgnoreCase(parmName))
								{
									result = doc.getParmValue(subnode);
								}
							}
							subnode = doc.getNextSubNode(subnode);
						}
						
						return result;
					}
					
					node = doc.getNextCharacteristic(node);
				}
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Values of the direct parms of the first match, in document order; an empty array when it has
	 * no parms, null when nothing matches or doc is null or empty.
	 */
	public String[] getParmValueByCharacteristic(String charType)
	{
		String[] result = null;
		
		try
		{
			ArrayList<String> parmValues = new ArrayList<String>();
			
			if (doc == null) { return result; }
			
			Node node = doc.getFirstCharacteristic(null);
			if (node == null) { return result; }

			while (node != null)
			{			
				String s = doc.getCharacteristicType(node);
				if (s.equalsIgnoreCase(charType))
				{
					Node subnode = doc.getFirstSubNode(node);
					while (subnode != null)
					{
						if (doc.isParm(subnode) == true)
						{
							String value = doc.getParmValue(subnode);
							parmValues.add(value);
						}
						subnode = doc.getNextSubNode(subnode);
					}

					// only the first matching characteristic is read
					String[] rt = new String[parmValues.size()];
					result = parmValues.toArray(rt);
					return result;
				}
				node = doc.getNextCharacteristic(node);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * node is reset for each of the charTypes, so every entry's pass walks the whole list.
	 */
	public String[] getParmValueByCharacteristic(String[] charTypes)
	{
		// Unlike the single-type overload, every matching characteristic contributes, and the
		// values follow the order of charTypes: ["B","A"] lists all B values before all A values,
		// and ["A","A"] lists every A value twice.
		String[] result = null;
		
		try
		{				
			ArrayList<String> parmValues = new ArrayList<String>();
			
			if (doc == null) { return result; }
			
			Node node = doc.getFirstCharacteristic(null);
			// A null or empty doc returns null, but a search that matches nothing still gives an
			// empty array.
			if (node == null) { return result; }

			for (int i=0;i<charTypes.length;i++)
			{
				node = doc.getFirstCharacteristic(null);
				while (node != null)
				{			
					String s = doc.getCharacteristicType(node);
					if (s.equalsIgnoreCase(charTypes[i]))
					{
						Node subnode = doc.getFirstSubNode(node);
						while (subnode != null)
						{
							if (doc.isParm(subnode) == true)
							{
								String value = doc.getParmValue(subnode);
								parmValues.add(value);
							}
							subnode = doc.getNextSubNode(subnode);
						}
					}
					node = doc.getNextCharacteristic(node);
				}
			}

			String[] rt = new String[parmValues.size()];
			result = parmValues.toArray(rt);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Returns the recursive value of the first characteristic that both matches the type and is a
	 * query; matching non-query characteristics are skipped.
	 */
	public String getQueryRecursiveValue(String charType)
	{
		String result = null;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					if (doc.isQuery(ch) == true)
					{
						CharacteristicObject co = new CharacteristicObject(this, ch);
						String s = co.GetRecursive();
						
						return s;
					}
				}
				ch = doc.getNextCharacteristic(ch);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Parses both strings from getXmlStringAndRemoveChar: index 0 is the document without the
	 * type, index 1 the removed characteristics.
	 */
	public XmlDoc[] getXmlDocAndRemoveChar(String charType)
	{
		XmlDoc[] result = null;
		
		try
		{
			ArrayList<XmlDoc> docs = new ArrayList<XmlDoc>();
			
			String[] s = getXmlStringAndRemoveChar(charType);
			
			for (int i=0;i<s.length;i++)
			{
				docs.add(new XmlDoc(s[i]));
			}
			
			XmlDoc[] r = new XmlDoc[docs.size()];
			result = docs.toArray(r);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Parses the text holding every characteristic of the given type.
	 */
	public XmlDoc getXmlDocForCharacteristics(String charType)
	{
		XmlDoc result = null;
		
		try
		{
			String xmlStr = getXmlStringForCharacteristics(charType);
			result = new XmlDoc(xmlStr);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * One document per requested type, in the order given, each holding the next match for that
	 * type.
	 */
	public XmlDoc[] getXmlDocForCharacteristics(String[] charTypes)
	{
		XmlDoc[] result = null;
		
		try
		{
			result = new XmlDoc[charTypes.length];
			// xmlStr is null when any type cannot be found in order, so xmlStr.length throws and
			// the catch returns null.
			String[] xmlStr = getXmlStringForCharacteristics(charTypes);
			
			for (int i=0;i<xmlStr.length;i++)
			{
				XmlDoc d = new XmlDoc(xmlStr[i]);
				result[i] = d;
			}
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * One parsed document per direct inner characteristic of the first match.
	 */
	public XmlDoc[] getXmlDocForInnerCharacteristics(String charType)
	{
		XmlDoc[] result = null;
		
		try
		{
			ArrayList<XmlDoc> docs = new ArrayList<XmlDoc>();
			
			String[] s = getXmlStringForInnerCharacteristics(charType);
			
			for (int i=0;i<s.length;i++)
			{
				docs.add(new XmlDoc(s[i]));
			}
			
			XmlDoc[] r = new XmlDoc[docs.size()];
			result = docs.toArray(r);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Splits the top-level characteristics into two documents by type, matching ignoring case,
	 * each keeping document order.
	 */
	public String[] getXmlStringAndRemoveChar(String characteristicType)
	{
		String[] result = null;
		
		try
		{
			// Slot 1 stays null when nothing matches. With several matches it holds all of them.
			result = new String[2]; //[0] = unmatched, [1] = matched;
			
			Node ch = doc.getFirstCharacteristic(null);
			
			String parsed = XmlDoc.formDocOpen();
			String removed = null;
			while (ch != null)
			{
				// A null doc throws here and the catch returns null for the whole array.
				String s = doc.getCharacteristicType(ch);
				if (s.equalsIgnoreCase(characteristicType) == true)
				{
					if (removed == null)
						removed = XmlDoc.formDocOpen();
					CharacteristicObject co = new CharacteristicObject(this, ch);
					removed += co.ToXML(null, null);
				}
				else
				{
					CharacteristicObject co = new CharacteristicObject(this, ch);
					String m = co.ToXML(null, null);
					parsed+=m;
				}
				
				ch = doc.getNextCharacteristic(ch);
			}
			
			parsed+=XmlDoc.formDocClose();
			result[0] = parsed;
			if (removed != null)
				result[1] = removed + XmlDoc.formDocClose();
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Collects every top-level characteristic of the type into one document; null when none
	 * matches.
	 */
	public String getXmlStringForCharacteristics(String charType)
	{
		String result = null;
		boolean found = false;
		
		try
		{
			String m = XmlDoc.formDocOpen();
			Node ch = doc.getFirstCharacteristic(null);
			while (ch != null)
			{
				String type = doc.getCharacteristicType(ch);
				if (type.equalsIgnoreCase(charType))
				{
					found = true;
					CharacteristicObject co = new CharacteristicObject(this, ch);
					m+=co.ToXML(null, null);
				}
				
				ch = doc.getNextCharacteristic(ch);
			}
			// Without a match the half-built text is dropped and null is returned.
			if (found == true)
			{
				m+=XmlDoc.formDocClose();
				result = m;
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * One shared cursor moves through the document across all types, so types must appear in
	 * document order. For characteristics [A,B,C], the request [A,C] gives two documents, while
	 * [C,A] finds C at the end, leaves the cursor null, and returns null because A is not found
	 * again.
	 */
	public String[] getXmlStringForCharacteristics(String[] charTypes)
	{
		String[] result = null;
		
		try
		{
			boolean found = false;
			result = new String[charTypes.length];
			
			Node ch = doc.getFirstCharacteristic(null);
			
			

			for (int i=0;i<charTypes.length;i++)
			{
				String m = XmlDoc.formDocOpen();
				found = false;
				// Stops at the first match for this type, so each entry holds exactly one
				// characteristic.
				while ((ch != null) && (found == false))
				{
					String type = doc.getCharacteristicType(ch);
					if (type.equalsIgnoreCase(charTypes[i]) == true)
					{
						found = true;
						CharacteristicObject co = new CharacteristicObject(this, ch);
						m+=co.ToXML(null, null);
					}
					
					ch = doc.getNextCharacteristic(ch);
				}
				
				if (found == true)
				{
					m+=XmlDoc.formDocClose();
					result[i] = m;
				}
				else
				{
					// A single missing type makes the whole result null.
					return null;
				}
			}
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * For the first top-level match, wraps each direct inner characteristic in its own document;
	 * an empty array when it has none, null when nothing matches.
	 */
	public String[] getXmlStringForInnerCharacteristics(String charType)
	{
		String[] result = null;
		
		try
		{
			Node ch = doc.getFirstCharacteristic(null);
			
			while (ch != null)
			{
				String s = doc.getCharacteristicType(ch);
				if (s.equalsIgnoreCase(charType))
				{
					CharacteristicObject co = new CharacteristicObject(this, ch);
					String[] m = co.ToXMLInnerChar(null, null);
					
					result = m;		
					return result;
				}
				
				ch = doc.getNextCharacteristic(ch);
			}	
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Rebuilds doc with each characteristic whose type equals characteristicType exactly, at any
	 * depth, replaced by the characteristics of sourceDoc. Null when doc is null.
	 */
	public XmlDoc mergeCharIntoDoc(String characteristicType, XmlDoc sourceDoc)
	{
		XmlDoc result = null;
		
		try
		{
			if (doc == null) { return result; }
			if (sourceDoc == null) 
			{
				// Without a source the parser's own document object is returned as is, not a copy.
				result = doc;
				return result; 
			}
			
			StringBuilder sb = new StringBuilder();
			
			String s = XmlDoc.formDocOpen();
			sb.append(s);
			
			Node ch = doc.getFirstCharacteristic(null);
			while (ch != null)
			{
				CharacteristicObject co = new CharacteristicObject(this, ch);
				// ToXMLMergeChar handles the swap itself, so this loop treats every top-level
				// characteristic the same way.
				sb.append(co.ToXMLMergeChar(characteristicType, sourceDoc));
				
				ch = doc.getNextCharacteristic(ch);
			}
			
			sb.append(XmlDoc.formDocClose());
			result = new XmlDoc(sb.toString());
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Unlike the other methods this one has no try block, so any exception from XmlDoc or toString
	 * reaches the caller.
	 */
	public XmlDoc removeParm(String parmName, String parmValue)
	{
		XmlDoc result = null;
		
		if (doc == null) { return result; }
		
		String xml = doc.toString();
		String parm = XmlDoc.formParm(parmName, parmValue);
		// Removes every occurrence of that exact parm text, in any characteristic and at any
		// depth; a parm with the same name but another value stays.
		String remaining = xml.replace(parm, "");
		
		result = new XmlDoc(remaining);
		
		return result;
	}

/**
 * Holds a parsed characteristic and its children, so a node can be queried and written back as
 * XML. Children live in two lists, and objectIndex records their place in the original mixed
 * order.
 */
public static class CharacteristicObject {
   private String type;
   private String recursiveValue;
   private String errorDescription;
   private String version;
   private boolean query;
   private boolean error;
   /**
    * True when the serialized node ends its opening tag with '/', meaning it has no body;
    * self-closing queries are written back as a single tag.
    */
   private boolean selfClosing;
   /**
    * Position among the siblings of the parent, shared across parms and characteristics, and used
    * by the ToXML methods to restore order.
    */
   private int objectIndex;
   /**
    * Set to 0 by the node constructor and changed only through SetListIndex.
    */
   private int listIndex;
   /**
    * Holds CharacteristicObject entries, one per direct inner characteristic.
    */
   private ArrayList characteristics;
   /**
    * Holds ParameterObject entries, one per direct parm.
    */
   private ArrayList parameters; //Parms
   /**
    * Gives access to parser.doc, which every node inspection below goes through.
    */
   final XmlParser parser;
   
   /**
    * Leaves type and both lists null, so childCount and the ToXML methods throw on such an object,
    * and those methods catch it.
    */
   public CharacteristicObject(XmlParser xmlParser) {
      this.parser = xmlParser;
      this.errorDescription = "";
      this.recursiveValue = "";
      this.selfClosing = false;
      this.version = "";
   }
   
   /**
    * Builds the object from a DOM node and recursively from every child it holds; the node must be
    * one that parser.doc recognises as a characteristic.
    */
   public CharacteristicObject(XmlParser xmlParser, Node node) {
      this.parser = xmlParser;
      this.errorDescription = "";
      this.recursiveValue = "";
      this.selfClosing = false;
      this.version = "";
      this.objectIndex = 0;
      this.listIndex = 0;
      try {
         // A node that is not a characteristic gives an object with null type and null lists.
         if(this.parser.doc.isCharacteristic(node)) {
            this.type = this.parser.doc.getCharacteristicType(node);
            this.error = this.parser.doc.isError(node);
            if(this.error) {
               // Only error nodes read desc; if that attribute is missing, getNamedItem returns
               // null, the call throws, and construction stops with the later fields at their
               // defaults and the lists null.
               this.errorDescription = node.getAttributes().getNamedItem("desc").getNodeValue();
            }
            this.query = this.parser.doc.isQuery(node);
            this.recursiveValue = this.parser.doc.getQueryRecursiveValue(node);
            this.version = this.parser.doc.getCharVersionValue(node);
            
            String nodeXml = XmlDoc.nodeToString(node);
            // The first '>' ends the opening tag; for "<characteristic type=\"X\"/>" the character
            // before it is '/', so the node counts as self-closing.
            int indexOfClosingTag = nodeXml.indexOf(">");
            char c = nodeXml.charAt(indexOfClosingTag - 1);
            
            if(c == '/') {
               this.selfClosing = true;
            }
            else {
               this.selfClosing = false;
            }
            
            //Create lists for inner characteristics and parameters
            this.characteristics = new ArrayList();
            this.parameters = new ArrayList();
            
            Node currentNode = this.parser.doc.getFirstSubNode(node);
            
            while(currentNode != null) {
               
               if(this.parser.doc.isParm(currentNode)) {
                  // Children are visited in document order, so the indices given by the add
                  // methods follow that order.
                  this.AddToParamList(new ParameterObject(this.parser, currentNode));
               }
               else if(this.parser.doc.isCharacteristic(currentNode)) {
                  // Recursion builds the whole subtree, each level through the same parser.doc.
                  this.AddToCharactersticList(new CharacteristicObject(this.parser, currentNode));
               }
               currentNode = this.parser.doc.getNextSubNode(currentNode);
            } 
         }
      }
      catch(Exception e) {
         // The message is fetched and dropped; the object keeps whatever fields were set before
         // the failure.
         e.getMessage();
      }  
   }
   
   /**
    * The combined size is the index the next added child receives.
    */
   private int childCount() {
      return this.parameters.size() + 
      this.characteristics.size();
   }
   
   public void AddToCharactersticList(CharacteristicObject charObject) {
      try {
         // The index is taken before the add, so children parm, characteristic, parm get 0, 1 and
         // 2 whichever list each goes into.
         charObject.SetObjectIndex(this.childCount());
         this.characteristics.add(charObject);
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
   
   public void AddToParamList(ParameterObject paramObject) {
      try {
         paramObject.SetObjectIndex(this.childCount());
         this.parameters.add(paramObject);
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
   
   public boolean GetError() {
      boolean result = false;
      try {
         result = this.error;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetErrorDescription() {
      String result = null;
      try {
         result = this.errorDescription;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Depth-first: for A holding B, which holds C, A's list is "B\nC\n"; each type is followed by a
    * newline, then by its own inner list.
    */
   public String GetInnerCharList() {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         for(int i = 0; i < this.characteristics.size(); i += 1) {
            builder.append(((CharacteristicObject)this.characteristics.get(i)).GetType());
            builder.append("\n");
            builder.append(((CharacteristicObject)this.characteristics.get(i)).GetInnerCharList());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Direct inner characteristics only, in document order.
    */
   public String[] GetInnerCharListOneLevel() {
      String[] result = null;
      try {
         ArrayList types = new ArrayList();
         for(int i = 0; i < this.characteristics.size(); i += 1) {
            types.add(((CharacteristicObject)this.characteristics.get(i)).GetType());
         }
         result = (String[])types.toArray(new String[types.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Direct inner characteristics that are queries, listed by type.
    */
   public String[] GetInnerCharQueries() {
      String[] result = null;
      try {
         ArrayList innerCharQueries = new ArrayList();
         for(int i = 0; i < this.characteristics.size(); i++) {
            if(((CharacteristicObject) characteristics.get(i)).GetQuery()) {
               innerCharQueries.add(((CharacteristicObject) characteristics.get(i)).GetType());
            }
         }
         result = (String []) innerCharQueries.toArray(new String[innerCharQueries.size()]);
      }
      catch (Exception e) {
         
      }
      return result;
   }
   
   public int GetListIndex() {
      int result = -1;
      try {
         result = this.listIndex;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public int GetObjectIndex() {
      int result = -1;
      try {
         result = this.objectIndex;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public boolean GetQuery() {
      boolean result = false;
      try {
         result = this.query;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Either "" as set by the constructor, or what getQueryRecursiveValue returned for the node.
    */
   public String GetRecursive() {
      String result = null;
      try {
         result = this.recursiveValue;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetType() {
      String result = null;
      try {
         result = this.type;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Starts as "" and takes getCharVersionValue, so it may be null, which makes the ToXML methods
    * write the opening tag without a version.
    */
   public String GetVersion() {
      String result = null;
      try {
         result = this.version;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public void SetListIndex(int index) {
      try {
         this.listIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   public void SetObjectIndex(int index) {
      try {
         this.objectIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   /**
    * Changes only this object; the DOM node keeps its version.
    */
   public void SetVersion(String version) {
      try {
         this.version = version;
      }
      catch(Exception e) {
         ;
      }
   }
   
   /**
    * Writes this characteristic and its subtree as XML. A characteristic whose type equals
    * charMatch exactly, at this or any nested level, is written as an error with errorDesc; the
    * other branches keep the node's own error, query or plain form.
    */
   public String ToXML(String charMatch, String errorDesc) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         // With charMatch null this test is always false, which is how callers ask for an
         // unchanged copy.
         if(this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, errorDesc));
         }
         else if(this.error && !this.query) {
            // A stored error that is not also a query keeps its own description.
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            result = builder.toString();
            // A self-closing query is a single tag: no children and no closing tag are written.
            return result;
         }
         else if(this.query && !this.error && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else {
            // The plain open tag carries the version only when one is set.
            if(this.version == null) {
              builder.append(XmlDoc.formCharOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharOpen(this.type, this.version));
            }
         }
         // Walks positions 0 to count-1 and writes whichever child holds each one; for indices
         // parm 0, characteristic 1, parm 2 the output is parm, characteristic, parm, as in the
         // source.
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.parameters.size(); j += 1) {
               // Parameters are checked first; indices are unique across both lists, so at most
               // one child matches a position.
               if(((ParameterObject)this.parameters.get(j)).objectIndex == index) {
                  if(!((ParameterObject)this.parameters.get(j)).GetError()) {
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXML());
                  }
                  else {
                     // A parm already in error keeps its error form and description.
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
               }
            } 
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((CharacteristicObject)this.characteristics.get(k)).objectIndex == index) { 
                  // charMatch and errorDesc pass down, so the forced error applies at every depth.
                  builder.append(((CharacteristicObject)this.characteristics.get(k)).ToXML(charMatch, errorDesc));
                  break;
                }
            }
         }
         // && binds tighter than ||, so this reads as a type match or an error that is not a
         // query, the same cases that opened with formCharErrorOpen.
         if(this.type.equals(charMatch) || this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(this.query && !this.error && ! this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         else {
            builder.append(XmlDoc.formCharClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Wraps each direct inner characteristic in its own document, in order; an empty array when
    * there are none.
    */
   public String[] ToXMLInnerChar(String charMatch, String errorDesc) {
      String[] result = null;
      try {
         StringBuilder builder = new StringBuilder();
         ArrayList docs = new ArrayList();
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            builder.append(XmlDoc.formDocOpen());
            builder.append(((CharacteristicObject)this.characteristics.get(i)).ToXML(charMatch, errorDesc));
            builder.append(XmlDoc.formDocClose());
            docs.add(builder.toString());
            // Clearing the builder keeps each document separate.
            builder.setLength(0);
         }
         result = (String[])docs.toArray(new String[docs.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Writes this subtree with any characteristic whose type equals charMatch exactly replaced by
    * the contents of doc, which here means the argument, not the parser's field.
    */
   public String ToXMLMergeChar(String charMatch, XmlDoc doc) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         // Each branch excludes the matched type, so a match always reaches the last branch.
         if(this.error && !this.query && !this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && !this.type.equals(charMatch) && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            result = builder.toString();
            return result;
         }
         else if(this.query && !this.error && !this.type.equals(charMatch) && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else if(!this.type.equals(charMatch)) {
            if(this.version == null) {
               builder.append(XmlDoc.formCharOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharOpen(this.type, this.version));
            }
         }
         else if(this.type.equals(charMatch)) {
            // The source text is inserted without its document wrapper, and this node's own
            // children are not written at all.
            builder.append(doc.toString().replace(XmlDoc.formDocOpen(), "").replace(XmlDoc.formDocClose(), ""));
            result = builder.toString();
            return result;
         }
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.parameters.size(); j += 1) { 
               if(((ParameterObject)this.parameters.get(j)).objectIndex == index) {
                  if(!((ParameterObject)this.parameters.get(j)).GetError()) {
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXML());
                  }
                  else {
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
                }
            } 
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  // The merge continues into nested characteristics, so matches at any depth are
                  // replaced.
                  builder.append(((CharacteristicObject)this.characteristics.get(k)).ToXMLMergeChar(charMatch, doc));
                  break;
                }
            }
         }
         // A matched node returned early, so these closes only ever apply to unmatched ones.
         if(!this.type.equals(charMatch) && this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(!this.type.equals(charMatch) && this.query && !this.error && !this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         else if(!this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Writes this subtree with the parm named parmMatchName, at every depth, turned into an error
    * carrying parmMatchValue and parmMatchError.
    */
   public String ToXMLWithParmErrors(String parmMatchName, String parmMatchValue, String parmMatchError) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         if(this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            result = builder.toString();
            return result;
         }
         else if(this.query && !this.error && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else if(this.version == null) {
            builder.append(XmlDoc.formCharOpen(this.type));
         }
         else {
            builder.append(XmlDoc.formCharOpen(this.type, this.version));
         }
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.parameters.size(); j += 1) {
               if(((ParameterObject)this.parameters.get(j)).objectIndex == index) {
                  if(!((ParameterObject)this.parameters.get(j)).GetError()) {
                     // Only parms not already in error check the match; parms already in error
                     // keep their own value and description.
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXML(parmMatchName, parmMatchValue, parmMatchError));
                  }
                  else {
                     builder.append(((ParameterObject)this.parameters.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
                }
            }
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  // The parm match is passed to nested characteristics as well.
                  builder.append(((CharacteristicObject)this.characteristics.get(k)).ToXMLWithParmErrors(parmMatchName, parmMatchValue, parmMatchError));
                  break;
                }
            }
         }
         // A characteristic with both error and query set gets an opening tag from the final
         // branch, so it is closed as a plain characteristic.
         if(!this.error && !this.query) {
            builder.append(XmlDoc.formCharClose());
         }      
         else if(this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(this.query && !this.error && !this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         else {
            builder.append(XmlDoc.formCharClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Returns this node's error flag when its type equals charName exactly; otherwise the question
    * is passed to the inner characteristics.
    */
   public boolean getCharStatusError(String charName) {
      boolean result;
      try {
         if(this.type.equals(charName)) {
            result = this.error;
            return result;
         }
         result = false;
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            result = ((CharacteristicObject)this.characteristics.get(i)).getCharStatusError(charName);
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   /**
    * Looks the type up through the subtree: the matching characteristic gives its description when
    * in error, "OK" when not.
    */
   public String getErrorDescriptionNested(String errorDesc) {
      String result;
      try {
         if(this.type.equals(errorDesc)) {
            if(this.error) {
               result = this.errorDescription;
            }
            else {
               result = "OK";
            }
            return result;
         }
         result = "";
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            result = ((CharacteristicObject)this.characteristics.get(i)).getErrorDescriptionNested(errorDesc);
         }
      }
      catch(Exception e) {
         result = null;
      }
      return result;
   }
   
   /**
    * Own parm names first, then each inner characteristic's list, recursively, so the order is
    * pre-order over the tree.
    */
   public String[] getInnerParmNameList() {
      String[] result = null;
      try {
         ArrayList names = new ArrayList();
         for (int i = 0; i < this.parameters.size(); i += 1) {
            names.add(((ParameterObject)this.parameters.get(i)).name);
         }
         for(int j = 0; j < this.characteristics.size(); j ++) {
            names.addAll(Arrays.asList(((CharacteristicObject)this.characteristics.get(j)).getInnerParmNameList()));
         }
         result = (String[])names.toArray(new String[names.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }  
   
   /**
    * Same order as getInnerParmNameList, with values instead of names.
    */
   public String[] getInnerParmValueList() {
      String[] result = null;
      try {
         ArrayList values = new ArrayList();
         for (int i = 0; i < this.parameters.size(); i += 1) {
            values.add(((ParameterObject)this.parameters.get(i)).value);
         }
         for(int j = 0; j < this.characteristics.size(); j += 1) {
            values.addAll(Arrays.asList(((CharacteristicObject)this.characteristics.get(j)).getInnerParmValueList()));
         }
         result = (String[])values.toArray(new String[values.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Looks only at direct parms and compares names with exact case: the first match gives its
    * description if in error, otherwise "OK"; no match gives "Parm not found".
    */
   public String getParmErrorDescription(String parmName) {
      String result = null;
      try {
         for (int i = 0; i < this.parameters.size(); i += 1) {
            if(((ParameterObject)this.parameters.get(i)).GetName().equals(parmName)) {
               if(((ParameterObject)this.parameters.get(i)).GetError()) {
                  return ((ParameterObject)this.parameters.get(i)).GetErrorDescription();
               }
               return "OK";
            }
         }
         result = "Parm not found";
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Searches the subtree for the characteristic of type charType and reports on its parm as
    * getParmErrorDescription does, but gives "" when the parm is absent.
    */
   public String getParmErrorDescriptionNested(String charType, String parmName) {
      String result;
      try {
         result = "";
         if(this.type.equals(charType)) {
            for (int i = 0; i < this.parameters.size(); i += 1) {
               if(((ParameterObject)this.parameters.get(i)).GetName().equals(parmName)) {
                  if(((ParameterObject) this.parameters.get(i)).GetError()) {
                     result = ((ParameterObject) this.parameters.get(i)).GetErrorDescription();
                  }
                  else {
                     result = "OK";
                  }
               }
            }
         }
         else {
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               result = ((CharacteristicObject)this.characteristics.get(j)).getParmErrorDescriptionNested(charType, parmName);
            }
         }
      }
      catch (Exception e) {
         result = null;
      }
      return result;
   }
   
   /**
    * Names of direct parms in error; an empty array when there are none.
    */
   public String[] getParmErrors() {
      String[] result = null;
      try {
         ArrayList parmErrors = new ArrayList();
         for (int i = 0; i < this.parameters.size(); i += 1) {
            if(((ParameterObject)this.parameters.get(i)).GetError()) {
               parmErrors.add(((ParameterObject)this.parameters.get(i)).name);
            }
         }
         result = (String[])parmErrors.toArray(new String[parmErrors.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Names of direct parms that are queries.
    */
   public String[] getParmQueries() {
      String[] result = null;
      try {
         ArrayList parmQueries = new ArrayList();
         for(int i = 0; i < this.parameters.size(); i++) {
            if(((ParameterObject) parameters.get(i)).GetQuery()) {
               parmQueries.add(((ParameterObject) parameters.get(i)).name);
            }
         }
         result = (String[]) parmQueries.toArray(new String[parmQueries.size()]);
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   /**
    * Within the matching characteristic the last parm with that name decides the result; false
    * when the parm is absent.
    */
   public boolean getParmStatusError(String charType, String parmName) {
      boolean result;
      try {
         if(this.type.equals(charType)) {
            result = false;
            for(int i = 0; i < this.parameters.size(); i += 1) {
               if(((ParameterObject)this.parameters.get(i)).GetName().equals(parmName)) {
                  result = ((ParameterObject)this.parameters.get(i)).GetError();
               }
            }
         }
         else {
            result = false;
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               result = ((CharacteristicObject)this.characteristics.get(j)).getParmStatusError(charType, parmName);
            }
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   /**
    * Same search as getParmStatusError, reporting the query flag instead.
    */
   public boolean getParmStatusQuery(String charType, String parmName) {
      boolean result;
      try {
         if(this.type.equals(charType)) {
            result = false;
            for(int i = 0; i < this.parameters.size(); i += 1) {
               if(((ParameterObject)this.parameters.get(i)).GetName().equals(parmName)) {
                  result = ((ParameterObject)this.parameters.get(i)).GetQuery();
               }
            }
         }
         else {
            result = false;
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               result = ((CharacteristicObject)this.characteristics.get(j)).getParmStatusQuery(charType, parmName);
            }
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   /** A query that came back as an error: characteristic-query-error. */
   public boolean getCharStatusQueryError(String charName) {
      // An exact type match answers at once with query and error both set; otherwise the inner
      // characteristics are asked.
      boolean result = false;
      try {
         if(this.type.equals(charName)) {
            return this.query && this.error;
         }
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            result = ((CharacteristicObject)this.characteristics.get(i)).getCharStatusQueryError(charName);
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   /**
    * No try block: a null characteristics list throws to the caller, which for
    * getInnerCharQueryErrors is caught there.
    */
   public String[] GetInnerCharQueryErrors() {
      ArrayList innerCharQueryErrors = new ArrayList();
      for(int i = 0; i < this.characteristics.size(); i++) {
         CharacteristicObject inner = (CharacteristicObject) characteristics.get(i);
         if(inner.query && inner.error) {
            innerCharQueryErrors.add(inner.type);
         }
      }
      return (String []) innerCharQueryErrors.toArray(new String[innerCharQueryErrors.size()]);
   }
   
   /**
    * No try block; lists direct parms that are both queries and errors.
    */
   public String[] getParmQueryErrors() {
      ArrayList parmQueryErrors = new ArrayList();
      for(int i = 0; i < this.parameters.size(); i++) {
         ParameterObject parm = (ParameterObject) parameters.get(i);
         if(parm.query && parm.error) {
            parmQueryErrors.add(parm.name);
         }
      }
      return (String[]) parmQueryErrors.toArray(new String[parmQueryErrors.size()]);
   }
   
   /** A parm query that came back as an error: parm-query-error. */
   public boolean getParmStatusQueryError(String charType, String parmName) {
      // Two separate walks of the subtree; both must report true for the same parm.
      return getParmStatusQuery(charType, parmName) && getParmStatusError(charType, parmName);
   }
   
   /**
    * Writes only the self-closing query form, with the recursive value when one is set.
    */
   public String queryToXML() {
      String result = null;
      try { 
         if(this.recursiveValue == null) {
            result = XmlDoc.formCharQuery(this.type);
         }
         else {
            result = XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue);
         }
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   /**
    * For type X with parm p=1 the text is "Char: Type=X\n\nChar: Type=X; Parm: name=p,
    * value=1\n\n"; each inner characteristic's own text follows after the same prefix.
    */
   @Override
   public String toString() {
      String result;
      try {
         StringBuilder builder = new StringBuilder();
         String prefix = "Char: Type=" + this.type;
         result = prefix + "\n\n";
         builder.append(result);
         for(int i = 0; i < this.parameters.size(); i += 1) {
            builder.append(prefix + "; " + ((ParameterObject)this.parameters.get(i)).toString());
            builder.append("\n");
            builder.append("\n");
         } 
         for(int j = 0; j < this.characteristics.size(); j += 1) {
            builder.append(prefix + "; " + ((CharacteristicObject)this.characteristics.get(j)).toString());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         result = null;
      }
      return result;
   }
   
   /**
    * Writes this subtree with every parm whose name matches parmName ignoring case set to
    * newValue, at every depth. There is no try block, so a failure reaches the caller, where
    * changeParmValue catches it.
    */
   public String toXMLChangeParm(String parmName, String newValue) {
      StringBuilder builder = new StringBuilder();
      if(this.error && !this.query) {
         builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
      }
      else if(this.query && !this.error && this.selfClosing) {
         if(this.recursiveValue == null) {
            builder.append(XmlDoc.formCharQuery(this.type));
         }
         else {
            builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
         }
         // A self-closing query is written as one tag and its children are skipped.
         return builder.toString();
      }
      else if(this.query && !this.error) {
         if(this.recursiveValue == null) {
            builder.append(XmlDoc.formCharQueryOpen(this.type));
         }
         else {
            builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
         }
      }
      else if(this.version == null) {
         builder.append(XmlDoc.formCharOpen(this.type));
      }
      else {
         builder.append(XmlDoc.formCharOpen(this.type, this.version));
      }
      int count = this.childCount();
      for(int index = 0; index < count; index += 1) {
         boolean found = false;
         for(int j = 0; j < this.parameters.size(); j += 1) {
            if(((ParameterObject)this.parameters.get(j)).objectIndex == index) {
               // The new value is stored in the ParameterObject itself before it is written.
               if(((ParameterObject)this.parameters.get(j)).name.equalsIgnoreCase(parmName)) {
                  ((ParameterObject)this.parameters.get(j)).setValue(newValue);
               }
               if(!((ParameterObject)this.parameters.get(j)).GetError()) {
                  builder.append(((ParameterObject)this.parameters.get(j)).ToXML());
               }
               else {
                  builder.append(((ParameterObject)this.parameters.get(j)).ToXMLWithParmErrors());
               }
               found = true;
               break;
            }
         }
         if(!found) {
            for(int k = 0; k < this.characteristics.size(); k += 1) {
               if(((CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  builder.append(((CharacteristicObject)this.characteristics.get(k)).toXMLChangeParm(parmName, newValue));
                  break;
               }
            }
         }
      }
      if(this.error && !this.query) {
         builder.append(XmlDoc.formCharErrorClose());
      }
      else if(this.query && !this.error) {
         builder.append(XmlDoc.formCharQueryClose());
      }
      else {
         builder.append(XmlDoc.formCharClose());
      }
      return builder.toString();
   }
   
}

/**
 * Holds one parm read from a node; CharacteristicObject reads name, value, query, error and
 * objectIndex directly.
 */
public static class ParameterObject {
   String name;
   String value;
   /**
    * Set by AddToParamList to the parm's place among all children of its characteristic.
    */
   int objectIndex;
   /**
    * Stays null for a parm node that is not an error, so GetErrorDescription can return null.
    */
   private String errorDescription;
   private boolean error;
   private boolean query;
   final XmlParser parser;
   
   /**
    * Reads the parm through parser.doc; a node that is not a parm gives an empty, non-error,
    * non-query object.
    */
   public ParameterObject(XmlParser xmlParser, Node node) {
      this.parser = xmlParser;
      this.objectIndex = 0;
      try {
         if (this.parser.doc.isParm(node)) {
            this.name = this.parser.doc.getParmName(node);
            this.value = this.parser.doc.getParmValue(node);
            this.error = this.parser.doc.isError(node);
            if(this.error) {
               // A missing desc attribute makes this throw, which is caught and leaves query at
               // false.
               this.errorDescription = node.getAttributes().getNamedItem("desc").getNodeValue();
            }
            this.query = this.parser.doc.isQuery(node);
         }
         else {
            this.name = "";
            this.value = "";
            this.error = false;
            this.errorDescription = "";
            this.query = false;
         }
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
   
   public boolean GetError() {
      boolean result = false;
      try {
         result = this.error;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetErrorDescription() {
      String result = null;
      try {
         result = this.errorDescription;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetName() {
      String result = null;
      try {
         result = this.name;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public int GetObjectIndex() {
      int result = -1;
      try {
         result = this.objectIndex;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public boolean GetQuery() {
      boolean result = false;
      try {
         result = this.query;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetValue() {
      String result = null;
      try {
         result = this.value;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public void SetObjectIndex(int index) {
      try {
         this.objectIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   /**
    * A query parm is written in query form, which carries no value.
    */
   public String ToXML() {
      String gString = null;
      try {
         if(this.query) {
            gString = XmlDoc.formParmQuery(this.name);
         }
         else {
            gString = XmlDoc.formParm(this.name, this.value);
         }
      }
      catch (Exception e) {
         ;
      }
      return gString;
   }
   
   //Change name and value and/or description
   public String ToXML(String parmMatchName, String parmMatchValue, String parmMatchError) {
      String result = null;
      try {
         if(this.name.equals(parmMatchName)) {
            result = XmlDoc.formParmError(parmMatchName, parmMatchValue, parmMatchError);
         }
         else if(this.query){
            result = XmlDoc.formParmQuery(this.name);
         }
         else {
            result = XmlDoc.formParm(this.name, this.value);   
         }
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Writes the parm's own error with its stored value and description.
    */
   public String ToXMLWithParmErrors() {
      String result = null;
      try {
         result = XmlDoc.formParmError(this.name, this.value, this.errorDescription);
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   /**
    * Changes only this object; the DOM node is left as it was.
    */
   public void setValue(String newValue) {
      try {
         this.value = newValue;
      }
      catch (Exception e) {
         ;
      }
   }
   
   @Override
   public String toString() {
      String result = null;
      try {
         // The format that CharacteristicObject.toString places after its "; " separator.
         result = "Parm: name=" + this.name + ", value=" + this.value;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
}
}
