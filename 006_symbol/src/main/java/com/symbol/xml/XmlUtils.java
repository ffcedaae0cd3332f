package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * XmlUtils wraps an XmlEditor class instance, but has static functions that prevent requiring an
 * instance of an XmlEditor class when using the library
 * 
 * Most of the functions require an XmlDocument object and will return null if the XmlDocument object is invalid
 * 
 * The functions are actually wrapper calls to real functions in XmlEditor.
 */
public class XmlUtils
{
	
	/**
	 * Swaps the XML child named with the new child XmlDocument object and returns a new
	 * XmlDocument document with the swapped child
	 * @param currentDocument
	 * @param elementName
	 * @param newChild
	 * @return
	 */
	public static XmlDocument replaceChild(XmlDocument currentDocument, String elementName, XmlDocument newChild)
	{
		// Every wrapper here returns null when the document is null or not valid, and also when
		// anything inside throws, because each catch discards the exception.
		XmlDocument ret = null;
		try
		{
			// Validity is checked before an editor is built, so the editor methods can assume a
			// parsed document.
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				ret = editor.replaceChild(elementName, newChild);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Retrieves the attribute value of the child element named.
	 * Note: since an Xml element can have multiple parameter elements, this function will
	 * return the value of the last parameter matching attrName
	 * @param currentDocument
	 * @param childName
	 * @param attrName
	 * @return
	 */
	public static String getAttributeValue(XmlDocument currentDocument, String childName, String attrName)
	{
		String ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// The document is passed both to the editor constructor and as an argument; the
				// lookup walks the argument, not the editor's field.
				ret = editor.findAttributeValue(currentDocument,childName,attrName);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
			
	}
	
	/**
	 * Renders currentDocument, passing parmName, parmValue and desc to the
	 * parameters of the element named childName.
	 * @param currentDocument
	 * @param childName
	 * @param parmName
	 * @param parmValue
	 * @param desc
	 * @return
	 */
	public static String renderElement(XmlDocument currentDocument, String childName, String parmName, String parmValue, String desc)
	{
		String ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// Only the top-level elements named childName get renderFull; every other element
				// is rendered unchanged through render(null, null).
				ret = editor.renderElementWith(currentDocument,childName,parmName,parmValue,desc);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
			
	}
	
	/**
	 * Inserts the new characteristic before the currentDocument's last tag, together with the parameters of that characteristic XmlElement.
	 * If currentDocument is null, this function creates a new XmlDocument.
	 * @param currentDocument
	 * @param charName
	 * @param attr
	 * @param attrNames
	 * @param attrValues
	 * @param defaultValues
	 * @return
	 */
	public static String buildCharacteristic(XmlDocument currentDocument, String charName, String attr, String [] attrNames, String [] attrValues, String [] defaultValues)
	{
		String ret = null;
		try
		{
			// A null document is not an error here: the else branch builds a fresh document
			// holding only the new characteristic.
			if(currentDocument != null)
			{
				// The repeated null test is redundant, so only isValid() decides. An invalid
				// non-null document yields null rather than a new document.
				if(currentDocument != null && currentDocument.isValid())
				{
					// The characteristic is spliced in as text. Everything before the last "<" is
					// kept, which drops the final closing tag of the document, and docEnd() is
					// appended after the new element to close it again.
					String doc = currentDocument.toXmlString(false);
					String buildChar = buildElementString(charName, attr,attrNames,attrValues,defaultValues);
					// If the rendered document holds no "<", lastIndexOf gives -1 and substring
					// throws, so the method returns null.
					int endInd = doc.lastIndexOf("<");
					String firstPart = doc.substring(0,endInd);
					ret = firstPart + buildChar + XmlDocument.docEnd();
				}
			}
			else ret = XmlDocument.docStart() + 
								buildElementString(charName, attr,attrNames,attrValues,defaultValues) + 
									XmlDocument.docEnd();
					
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Replaces all instances of the paramNames with the corresponding paramValues
	 * in the current XmlDocument object document.
	 * Note: There may be problems with this function since the params may not exist in the document,
	 * but this function will still attempt to replace the nonexistent tags with values.
	 * @param currentDocument
	 * @param paramNames
	 * @param paramValues
	 * @return
	 */
	public static String replaceValues(XmlDocument currentDocument, String [] paramNames, String [] paramValues)
	{
		String ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// The name and value arrays must have equal length, otherwise replaceAllValues
				// returns null.
				ret = editor.replaceAllValues(paramNames,paramValues);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	
	
	/**
	 * Converts the given name, value, paramNames, paramValues, and defaultValues into a string.
	 * 
	 * The size of all the parameter arrays must be equal, otherwise an empty string is returned.
	 * 
	 * @param name
	 * @param attr
	 * @param paramNames
	 * @param paramValues
	 * @param defaultValues
	 * @return
	 */
	private static String buildElementString(String name, String attr, String [] paramNames, String [] paramValues, String [] defaultValues)
	{
		String ret = null;
		try
		{
			StringBuilder b = new StringBuilder();
			// All three arrays must match in length, so a missing default has to be passed as a
			// null entry, not a shorter array. A null array throws here and the method returns
			// null instead of "".
			if(paramNames.length != paramValues.length || defaultValues.length != paramNames.length || defaultValues.length != paramValues.length)
				return "";
			// When attr is given, the element opens with it as an attribute and must close with
			// closeOpenTag. The plain form pairs openTag with closeTag, so the two branches below
			// must stay matched.
			if(attr != null) b.append(XmlDocument.openTagWithAttr(name,null,attr));
			else b.append(XmlDocument.openTag(name));
			for(int i = 0; i < paramNames.length; i++)
			{
				// A null default yields a plain parameter tag. A non-null default is written as
				// that parameter's description.
				if(defaultValues[i] == null) b.append(XmlDocument.paramTag(paramNames[i],paramValues[i]));
				else b.append(XmlDocument.paramTagWithDesc(paramNames[i],paramValues[i],defaultValues[i]));
			}
			if(attr != null) b.append(XmlDocument.closeOpenTag());
			else b.append(XmlDocument.closeTag());
				
			ret = b.toString();
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Retrieves the names of all characteristic in the document
	 * @param currentDocument
	 * @return
	 */
	public static String[] listCharacteristics(XmlDocument currentDocument)
	{
		String[] ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// An empty document gives null, not an empty array, because listRootChildNames
				// returns null when there is no first child.
				return editor.listRootChildNames();
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Finds the characteristic child named in currentDocument, and placing its children (attr names)
	 * in an String array, returning the array.
	 * @param currentDocument
	 * @param name
	 * @return
	 */
	public static String[] getValues(XmlDocument currentDocument, String name)
	{
		String[] ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				ret = editor.getChildValues(currentDocument, name);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Returns a new XmlDocument document with a characteristic named elementName, a desc attribute describing
	 * what this document tracks, and child parameter elements with parameterNames and the 
	 * corresponding values from parameterValues. The defaultValues array will also be placed in
	 * the desc attributes for the parameter sub elements
	 * 
	 * If currentDoc is null, a new XmlDocument document and its elements is created, else,
	 * the characteristic is added to the contents of currentDoc. Returns null if the result is not valid.
	 * @param currentDoc
	 * @param elementName
	 * @param desc
	 * @param parameterNames
	 * @param parameterValues
	 * @param defaultValues
	 * @return
	 */
	public static XmlDocument createDocument(XmlDocument currentDoc, String elementName, String desc, String [] parameterNames, String [] parameterValues, String [] defaultValues)
	{
		XmlDocument ret = null;
		try
		{
			// Unlike the other wrappers this accepts a null document, which buildCharacteristic
			// turns into a new one. A non-null invalid document skips the block and returns null.
			if(currentDoc == null || currentDoc.isValid())
			{
				String doc = buildCharacteristic(currentDoc,elementName,desc,parameterNames,parameterValues,defaultValues);
				
				// If buildCharacteristic returned null or "", this construction is expected to
				// produce an invalid document, which the next line turns into null.
				currentDoc = new XmlDocument(doc);
				return (currentDoc != null && currentDoc.isValid()) ? currentDoc : null;
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	
	
	/**
	 * Renders the given doc XmlDocument object, setting the description of the
	 * element named attName to value.
	 * @param doc
	 * @param attName
	 * @param value
	 * @return
	 */
	public static String renderChildren(XmlDocument doc, String attName, String value)
	{
		String ret = null;
		try
		{
			if(doc != null && doc.isValid())
			{
				XmlEditor editor = new XmlEditor(doc);
				ret = editor.buildDocument(doc,attName,value);	
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	
	/**
	 * Returns the names of all "characteristic-query" elements within the doc XmlDocument object,
	 * or null if there are none
	 * @param doc
	 * @return
	 */
	public static String[] getAllValues(XmlDocument doc)
	{
		String [] ret = null;
		try
		{
			// The flag found makes the result null, rather than an empty array, when no
			// characteristic-query element is found.
			ArrayList <String> arr = new ArrayList <String>();
			boolean found = false;
			if(doc != null && doc.isValid())
			{
				Node node = doc.firstChild(null);
				while(node != null)
				{
					// The match uses the DOM local name, but the collected value comes from
					// doc.nodeName, so the two may differ.
					String nodeName = node.getLocalName();
					if(nodeName.equalsIgnoreCase("characteristic-query"))
					{
						String childName = doc.nodeName(node);
						found = true;
						arr.add(childName);
					}
					node = doc.nextSibling(node);
				}
				if(found) ret = arr.toArray(new String[arr.size()]);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Returns the names of the "parm" parameters of the first element with the given tag name within the doc XmlDocument object.
	 * If no such tag exists, returns null.
	 * @param doc
	 * @param tagName
	 * @return
	 */
	public static String [] findValue(XmlDocument doc, String tagName)
	{
		String [] ret = null;
		try
		{
			ArrayList <String> arr = new ArrayList <String>();
			if(doc != null && doc.isValid())
			{
				Node node = doc.firstChild(null);
				while(node != null)
				{
					String nodeName = doc.nodeName(node);
					// Only the first top-level element matching tagName, ignoring case, is
					// searched. A match with no "parm" children returns an empty array rather than
					// null.
					if(nodeName.equalsIgnoreCase(tagName))
					{
						Node child = doc.firstChildOf(node);
						while(child != null)
						{
							if(doc.isParam(child))
							{
								String childName = child.getLocalName();
								// The tag "parm" is matched case-sensitively here, unlike the
								// case-insensitive tag match above.
								if(childName.equals("parm"))
								{
									String val = doc.paramName(child);
									arr.add(val);
								}
							}
							child = doc.nextSiblingOf(child);
						}
						ret = arr.toArray(new String[arr.size()]);
						break;
					}
					node = doc.nextSibling(node);
					
				}
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Renders currentDocument with the description of the element named childName set to desc
	 * and returns it as a new XmlDocument. If currentDocument is null or not valid, returns null.
	 * @param currentDocument
	 * @param childName
	 * @param desc
	 * @return
	 */
	public static XmlDocument addChild(XmlDocument currentDocument, String childName, String desc)
	{
		XmlDocument ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				ret = editor.buildDocument2(currentDocument,childName,desc);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	
	/**
	 * Returns the tag names for the children of the element named in currentDocument or
	 * null when currentDocument is null or not valid, or if the element is not found.
	 * @param currentDocument
	 * @param childName
	 * @return
	 */
	public static String[] getChildNames(XmlDocument currentDocument, String childName)
	{
		String [] values = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// The editor looks up childName in its own document and returns the tag names of
				// that element's child elements, not of its parameters.
				values = editor.getCharacteristicValue(childName);
			}
		}catch(Exception e){e.getMessage();}
		return values;
	}
	
	/**
	 * Renders each child element of the element named childName in currentDocument as a document of its own.
	 * Returns null when currentDocument is null or not valid, or if the element is not found.
	 * @param currentDocument
	 * @param childName
	 * @return
	 */
	public static String[] getChildTexts(XmlDocument currentDocument, String childName)
	{
		String [] texts = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				texts = editor.getChildTexts(childName);
			}
		}catch(Exception e){e.getMessage();}
		return texts;
	}
	
	/**
	 * Changes the value of the element named in currentDocument and returns a new
	 * XmlDocument object with the modified element value.
	 * Returns null if currentDocument is null or not valid, or if the new element cannot be created.
	 * @param currentDocument
	 * @param fieldName
	 * @param newValue
	 * @return
	 */
	public static XmlDocument setElementValue(XmlDocument currentDocument, String fieldName, String newValue)
	{
		XmlDocument ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				ret = editor.setChildValue(fieldName,newValue);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Deletes the parameter tag built from fieldName and attrName from currentDocument and returns a new XmlDocument
	 * object without it. Returns null if currentDocument is null or not valid
	 * @param currentDocument
	 * @param fieldName
	 * @param attrName
	 * @return
	 */
	public static XmlDocument removeAttribute(XmlDocument currentDocument, String fieldName, String attrName)
	{
		XmlDocument ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				ret = editor.removeElement(fieldName,attrName);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Finds the fieldName element of currentDocument and returns its value.
	 * Returns null if currentDocument is null or not valid, if fieldName does not exist, or
	 * an error occurs.
	 * @param currentDocument
	 * @param fieldName
	 * @return
	 */
	public static String getElementText(XmlDocument currentDocument, String fieldName)
	{
		String ret = null;
		try
		{
			if(currentDocument != null && currentDocument.isValid())
			{
				XmlEditor editor = new XmlEditor(currentDocument);
				// Despite its name, decodeBase64 only returns the element's stored value; nothing
				// is decoded on this path.
				ret = editor.decodeBase64(fieldName);
			}
		}catch(Exception e){e.getMessage();}
		return ret;
	}
	
	/**
	 * Returns the value of the first parm named name in currentDocument, or null if there is none.
	 * @param currentDocument
	 * @param name
	 * @return
	 */
	public static String getParmValue(XmlDocument currentDocument, String name)
	{
		return (currentDocument == null) ? null : com.symbol.xmlutil.XmlEditor.getAttributeNames(new com.symbol.xmlutil.XmlDocument(currentDocument.toString()), name);
	}
}
