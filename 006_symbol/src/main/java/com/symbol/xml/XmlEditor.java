package com.symbol.xml;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

/**
 * XmlEditor facilitates the conversion of String objects (that should be Xml compliant) into
 * XmlDocument objects, and allows to inspect and alter specific XmlElement and XmlParameter objects
 * within an XmlDocument object.
 */
public class XmlEditor 
{
	XmlDocument document;
	
	/**
	 * Creates an editor for the given document
	 * @param doc
	 */
	public XmlEditor(XmlDocument doc)
	{
		// The editor keeps a reference to the caller's document; every edit below builds a new
		// document rather than changing this one.
		try
		{
			document = doc;
		}catch(Exception e){e.getMessage();}
	}
	
	/**
	 * Replaces the elements named childName with the contents of newChild.
	 * Returns the current document unchanged if newChild is null.
	 * @param childName
	 * @param newChild
	 * @return
	 */
	public XmlDocument replaceChild(String childName, XmlDocument newChild)
	{
		XmlDocument ret = null;
		try
		{
			if(document != null)
			{	
				if(newChild != null)
				{
					Node node;
					StringBuilder build = new StringBuilder();
					build.append(XmlDocument.docStart());
					node = document.firstChild(null);
					while(node != null)
					{
						// Each top-level node is rebuilt through XmlElement, whose applyTransform
						// splices in newChild wherever a tag name equals childName, at any depth.
						XmlElement cXml = new XmlElement(this,node);	
						String cApply = cXml.applyTransform(childName,newChild);
						build.append(cApply);
						node = document.nextSibling(node);
					}
					build.append(XmlDocument.docEnd());
					return new XmlDocument(build.toString());
				}
				else return document;
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Sets the value of the top-level elements named tagName to newValue.
	 * @param tagName
	 * @param newValue
	 * @return
	 */
	public XmlDocument setChildValue(String tagName, String newValue)
	{
		XmlDocument ret = null;
		try
		{
			if(document != null)
			{
				Node node;
				StringBuilder build = new StringBuilder();
				build.append(XmlDocument.docStart());
				node = document.firstChild(null);
				while(node != null)
				{
					XmlElement cXml = new XmlElement(this,node);	
					String cName = document.nodeName(node);
					// The tag name is matched without regard to case, and every top-level match
					// gets the new value, not only the first.
					if(cName.equalsIgnoreCase(tagName))
					{
						cXml.setValue(newValue);
					}
					// Every top-level element is re-rendered, matched or not, so elements other
					// than tagName pass through render unchanged.
					String cRender = cXml.render(null,null);
					build.append(cRender);
					node = document.nextSibling(node);
				}
				build.append(XmlDocument.docEnd());
				return new XmlDocument(build.toString());
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Returns the value of the last parameter named tagAttr of the first tag with the tagName name,
	 * an empty string if there is no such parameter, or null if there is no such tag.
	 * Ex: findAttributeValue(document, "char", scan_frame) where document = <char><parm scan_frame=4></char>
	 * 													the function would return 4
	 * @param doc
	 * @param tagName
	 * @param tagAttr
	 * @return
	 */
	public String findAttributeValue(XmlDocument doc, String tagName,String tagAttr)
	{
		String ret = null;
		try
		{
			if(doc != null)
			{
				Node node = doc.firstChild(null);
				while(node != null)
				{
					String cName = doc.nodeName(node);
					if(cName.equalsIgnoreCase(tagName))
					{
						Node child = doc.firstChildOf(node);
						// The value starts as "", so a matching tag with no matching parameter
						// gives "" while a missing tag gives null. Later matches overwrite earlier
						// ones, so the last matching parameter wins.
						String attrValue = "";
						while(child != null)
						{
							attrValue = (doc.isParam(child) && doc.paramName(child).equalsIgnoreCase(tagAttr))
												? doc.paramValue(child) : attrValue;
							child = doc.nextSiblingOf(child);
						}
						return attrValue;
					}
					node = doc.nextSibling(node);
				}
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Renders the document, passing parmName, parmValue and desc to the parameters of the
	 * elements named tagName.
	 * @param doc
	 * @param tagName
	 * @param parmName
	 * @param parmValue
	 * @param desc
	 * @return
	 */
	public String renderElementWith(XmlDocument doc, String tagName, String parmName, String parmValue, String desc)
	{
		String ret = null;
		try
		{
			Node node;
			String cRender = XmlDocument.docStart();
			// Unlike the other methods this uses the doc argument with no null check; a null doc
			// throws and yields null.
			node = doc.firstChild(null);
			while(node != null)
			{
				String cName = doc.nodeName(node);
				
				if(cName.equalsIgnoreCase(tagName))
				{
					XmlElement cXml = new XmlElement(this,node);	
					cRender = cRender + cXml.renderFull(parmName,parmValue,desc);
				}
				else
				{
					XmlElement cXml = new XmlElement(this,node);	
					cRender = cRender + cXml.render(null,null);	
				}
				node = doc.nextSibling(node);
			}
			cRender = cRender + XmlDocument.docEnd();
			return cRender;
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Creates a new document string with contents equal to the current document,
	 * but replacing the pattern of each oldParam with a parameter tag holding the new value.
	 * Returns null if the arrays differ in length.
	 * @param oldParam
	 * @param newParam
	 * @return
	 */
	public String replaceAllValues(String [] oldParam, String [] newParam)
	{
		String ret = null;
		try
		{
			if(document != null && oldParam.length == newParam.length)
			{
				// The replacement works on the serialized text, so a name that never occurs leaves
				// the text unchanged.
				String render = document.toString();
				for(int i = 0; i < oldParam.length; i++)
				{
					String oldPattern = XmlDocument.tokenPattern(oldParam[i]);
					String newReplace = XmlDocument.paramTag(oldParam[i], newParam[i]);
					// replaceAll treats the pattern as a regex; the replacement is quoted so a
					// "$" or "\" in a new value is copied literally.
					render = render.replaceAll(oldPattern,Matcher.quoteReplacement(newReplace));
				}
				return render;
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Returns the names of all top-level elements of the current document,
	 * or null if there are none.
	 * @return
	 */
	public String [] listRootChildNames()
	{
		String [] ret = null;
		try
		{
			ArrayList <String> arr = new ArrayList <String>();
			// Both a null document and a document with no top-level nodes give null.
			if(document == null) return null;
			Node node = document.firstChild(null);
			if(node != null)
			{
				while(node != null)
				{
					String nodeName = document.nodeName(node);
					arr.add(nodeName);
					node = document.nextSibling(node);
				}
				ret = arr.toArray(new String[arr.size()]);
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Finds the first occurrence of characteristic in doc and returns the names of its
	 * attribute parameters
	 * @param doc
	 * @param characteristic
	 * @return
	 */
	public String [] getChildValues(XmlDocument doc, String characteristic)
	{
		String [] ret = null;
		try
		{
			Node node;
			node = doc.firstChild(null);
			while(node != null)
			{
				String cName = doc.nodeName(node);
				if(cName.equalsIgnoreCase(characteristic))
				{
					XmlElement cXml = new XmlElement(this,node);	
					ret = cXml.count();
					return ret;
				}
				node = doc.nextSibling(node);
			}
		}catch(Exception e){}
		return ret;
	}
	
	
	/**
	 * Finds the first occurrence of tagName in the current document, and returns an array
	 * of the tag names of its child elements.
	 * @param tagName
	 * @return
	 */
	public String [] getCharacteristicValue(String tagName)
	{
		String [] ret = null;
		try
		{
			Node node;
			if(document != null)
			{
				node = document.firstChild(null);
				while(node != null)
				{
					String cName = document.nodeName(node);
					if(cName.equalsIgnoreCase(tagName))
					{
						XmlElement cXml = new XmlElement(this,node);	
						ret = cXml.getChildTags();
						return ret;
					}
					node = document.nextSibling(node);
				}
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Removes every occurrence of the parameter tag built from elementName and function from the document
	 * @param elementName
	 * @param function
	 * @return
	 */
	public XmlDocument removeElement(String elementName, String function)
	{
		XmlDocument ret;
		if(document == null) return null;
		else
		{
			// This is a literal text removal, so it only matches a parameter whose serialized form
			// equals paramTag output exactly; other attribute order or spacing is left in place.
			// It has no try block, so a failure in the new document's constructor propagates to
			// the caller.
			String doc = document.toString().replace(XmlDocument.paramTag(elementName, function),"");
			ret = new XmlDocument(doc);
		}
		return ret;
	}
	
	/**
	 * Renders doc, setting the description of the elements named attrName to value.
	 * @param doc
	 * @param attrName
	 * @param value
	 */
	public String buildDocument(XmlDocument doc, String attrName, String value)
	{
		String ret = null;
		try
		{
			Node node;
			String cRender = XmlDocument.docStart();
			node = doc.firstChild(null);
			while(node != null)
			{
				XmlElement cXml = new XmlElement(this,node);	
				cRender = cRender + cXml.render(attrName,value);
				node = doc.nextSibling(node);
			}
			cRender = cRender + XmlDocument.docEnd();
			return cRender;
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Finds the first occurrence of tagName and renders each of its child elements
	 * as a document of its own.
	 * @param tagName
	 * @return
	 */
	public String [] getChildTexts(String tagName)
	{
		String [] ret = null;
		try
		{
			Node node;
			// No null test on document here: a null field throws and yields null.
			node = document.firstChild(null);
			while(node != null)
			{
				String cName = document.nodeName(node);
				if(cName.equalsIgnoreCase(tagName))
				{
					XmlElement cXml = new XmlElement(this,node);	 	
					ret = cXml.renderChildren(null,null);
					return ret;
				}
				node = document.nextSibling(node);
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Same as buildDocument, but returns the result as a XmlDocument object.
	 * @param doc
	 * @param attrName
	 * @param value
	 */
	public XmlDocument buildDocument2(XmlDocument doc, String attrName, String value)
	{
		XmlDocument ret = null;
		String result = "";
		try
		{
			result = buildDocument(doc,attrName,value);
			ret = new XmlDocument(result);
		}catch(Exception e){}
		return ret;
	}
	
	/**Returns the value of the first tag with name fieldName
	 * in the current document.
	 * @param fieldName
	 * @return
	 */
	public String decodeBase64(String fieldName)
	{
		String ret = null;
		try
		{
			Node node;
			node = document.firstChild(null);
			while(node != null)
			{
				String cName = document.nodeName(node);
				if(cName.equalsIgnoreCase(fieldName))
				{
					XmlElement cXml = new XmlElement(this,node);	
					 	
					// childCount returns the element's value, not a count.
					ret = cXml.childCount();
					return ret;
				}
				node = document.nextSibling(node);
			}
		}catch(Exception e){}
		return ret;
	}
	
}
