/*
 * Static entry points that take a document, check it is non-null and isValid, build a fresh
 * XmlEditor around it and delegate to one editor method. Two characteristic lookups skip the
 * editor and walk the DOM directly. Every method catches exceptions and returns null (false for
 * getChildText) on failure, invalid input or no match, so null is the only error signal a caller
 * gets.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlUtil {

	/**
	 *	Replaces every element named by <code>upper</code> with the contents of <code>upper2</code>.
	 */

	public static XmlDocument replaceElement (XmlDocument xmlf, String upper, XmlDocument upper2)
	{
		XmlDocument docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					// When upper2 is null the editor returns the input document itself rather than
					// a copy.
					docl 		 = xe.replaceElement (upper, upper2);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 *	Sets the value of the characteristic <code>hierarchy</code> inside the top-level element <code>abstr</code>.
	 */

	public static XmlDocument queryNode (XmlDocument xmlf, String abstr, String hierarchy, String upper)
	{
		// abstr is matched case-insensitively against top-level types only; hierarchy is matched
		// at every depth inside that element.
		XmlDocument docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.replaceChildContent (abstr, hierarchy, upper);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * Renders the document with ppl2 as the description, or suffix text when empty, of every
	 * element whose type equals ppl1 exactly; returns markup, not an attribute value.
	 */
	public static String getAttribute (XmlDocument xml, String ppl1, String ppl2)
	{
		String docv = null;
		try
		{
			if (xml != null)
			{
				if (xml.isValid())
				{
					XmlEditor xe = new XmlEditor (xml);
					docv 		 = xe.findParameter (xml, ppl1, ppl2);
				}
			}
		}
		catch (Exception ex)
		{

		}
		return docv;
	}

	/**
	 * Returns the markup of xml with renderParam(factor1, factor2, op) applied to the ordinary
	 * characteristics of top-level elements typed abs.
	 */
	public static String formatElement (XmlDocument xml, String abs, String factor1, String factor2, String op)
	{
		String docv = null;
		try
		{
			if (xml != null)
			{
				if (xml.isValid())
				{
					XmlEditor xe = new XmlEditor (xml);
					docv 		 = xe.renderChild (xml, abs, factor1, factor2, op);
				}
			}
		}
		catch (Exception ex)
		{

		}
		return docv;
	}

	/**
	 * variables and operators are paired by index; a length mismatch returns null.
	 */
	public static String replaceTokens (XmlDocument xml, String [] variables, String [] operators)
	{
		String docv = null;
		try
		{
			if (xml != null)
			{
				if (xml.isValid())
				{
					XmlEditor xe = new XmlEditor (xml);
					docv 	     = xe.replaceTokens (variables, operators);
				}
			}
		}
		catch (Exception ex)
		{

		}
		return docv;
	}

	/**
	 * Names of the characteristics with description text in the first top-level element typed
	 * abstractr.
	 */
	public static String [] getAllNames (XmlDocument xmlf, String abstractr)
	{
		String [] upper = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					upper 		 = xe.getAttributeNames (xmlf, abstractr);
				}
			}
		}
		catch (Exception ex)
		{

		}
		return upper;
	}

	/**
	 * Same rendering as getAttribute, parsed back into a document.
	 */
	public static XmlDocument applyReplacement (XmlDocument xmlf, String abstract1, String adhoc)
	{
		XmlDocument docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.applyReplacement (xmlf, abstract1, adhoc);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * Same rendering as formatElement, parsed back into a document.
	 */
	public static XmlDocument replaceElementValue (XmlDocument xmlf, String abstract1s, String string1, String string2, String operation)
	{
		XmlDocument docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.transformElementAsDocument (xmlf, abstract1s, string1, string2, operation);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 *	Returns the names of the "parm" characteristics of the top-level element <code>string</code>,
	 *	or null when no such element exists.
	 */

	public static String [] getParameters (XmlDocument xmlf, String string)
	{
		String [] docl = null;
		try
		{
			ArrayList<String> parms = new ArrayList<String>();
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					Node n = xmlf.getFirstElement(null);
					while (n!=null)
					{
					  // Only the first matching top-level element is read; a match without parm
					  // characteristics returns an empty array.
					  if (xmlf.getType(n).equalsIgnoreCase(string))
					  {
						  // Only direct children are examined, so parm characteristics of nested
						  // elements are not collected.
						  Node parmNode = xmlf.getFirstChild(n);
					      while (parmNode != null)
					      {
					        if (xmlf.isCharacteristic(parmNode))
					          if (parmNode.getLocalName().equals("parm"))
					        	  parms.add (xmlf.getCharacteristicName(parmNode));
					        parmNode = xmlf.getNextChild(parmNode);
					      }
					      return parms.toArray(new String[parms.size()]);
					  }
					  n = xmlf.getNextElement(n);
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
		return docl;
	}

	/**
	 * Sets string as the label of every top-level element typed abstract1s and returns the
	 * re-rendered document.
	 */
	public static XmlDocument findChildNode (XmlDocument xmlf, String abstract1s, String string)
	{
		XmlDocument docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.setElementText (abstract1s, string);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 *	Returns the value of the first characteristic named <code>data</code> found in any top-level element.
	 */

	public static String getAttributeValue (XmlDocument xmlf, String data)
	{
		String string = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					Node n = xmlf.getFirstElement(null);
					while (n!=null)
					{
					  // Searches only the direct children of each top-level element, in document
					  // order; the name comparison ignores case.
					  Node parmNode = xmlf.getFirstChild(n);
					  while (parmNode != null)
					  {
					    if (xmlf.isCharacteristic(parmNode))
					      if (xmlf.getCharacteristicName(parmNode).equalsIgnoreCase(data))
					      {
					        string = xmlf.getCharacteristicValue(parmNode);
					        return string;
					      }
						    parmNode = xmlf.getNextChild(parmNode);
					  }
					  n = xmlf.getNextElement(n);
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
		return string;
	}

	/**
	 * Types of the empty direct children of the first top-level element typed string.
	 */
	public static String [] getChildNames (XmlDocument xmlf, String string)
	{
		String [] docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.getChildNames (string);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * Returns whether the first top-level element typed string is empty. This wrapper skips the
	 * null and isValid checks; a null document makes the editor's walk throw, which it turns into
	 * false.
	 */
	public static boolean getChildText (XmlDocument xmlf, String string)
	{
		boolean docl = false;
		try
		{
			XmlEditor xe = new XmlEditor (xmlf);
			docl 		 = xe.getAttributeNamesOf (xmlf, string);
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * One standalone document string per direct child of the first matching top-level element.
	 */
	public static String [] getChildXml (XmlDocument xmlf, String abstract1s)
	{
		String [] docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.getChildValues (abstract1s);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * Same as getChildXml, with each string parsed into an XmlDocument.
	 */
	public static XmlDocument [] getChildDocuments (XmlDocument xmlf, String abstract1s)
	{
		XmlDocument [] docl = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					docl 		 = xe.getChildDocuments (abstract1s);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return docl;
	}

	/**
	 * Returns the label of the first top-level element typed hierarchy.
	 */
	public static String getText (XmlDocument xmlf, String hierarchy)
	{
		String doc = null;
		try
		{
			if (xmlf != null)
			{
				if (xmlf.isValid())
				{
					XmlEditor xe = new XmlEditor (xmlf);
					doc 		 = xe.getElementText (hierarchy);
				}
			}
		}
		catch (Exception ex)
		{

		}

		return doc;
	}
}
