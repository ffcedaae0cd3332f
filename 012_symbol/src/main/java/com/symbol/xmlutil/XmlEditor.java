/*
 * Builds edited copies of a document and answers lookups on it by walking its top-level elements
 * with getFirstElement and getNextElement. Each edit wraps every top-level element in an
 * XmlElement tree and renders it with one of that class's renderers. The pieces are joined between
 * XmlDocument's header and footer and parsed back into a new XmlDocument. Each lookup stops at the
 * first top-level element whose type matches case-insensitively and reads one value from its
 * XmlElement. The editor is passed to each XmlElement as its owner, and XmlElement reads the
 * document field through that reference while building its tree.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

public class XmlEditor
{
	/**
	 * The wrapped document; XmlElement reads it through its owner reference during construction,
	 * so it must be set before any XmlElement is built with this editor.
	 */
	XmlDocument document;

  public XmlEditor(XmlDocument doc)
  {
  	try
  	{
  		document = doc;
  	}
  	catch (Exception ex)
  	{
  		ex.getMessage();
  	}
  }

  /**
   * Renders through the XmlDocument overload of render, which splices in the body of contents
   * wherever an element's type equals abstract1 exactly (case-sensitive). With a null document or
   * contents the wrapped document itself is returned, not a copy; any exception yields null.
   */
  public XmlDocument replaceElement(String abstract1, XmlDocument contents)
  {
	  XmlDocument newDoc = null;
	try
	{
		if (document != null && contents != null)
		{
			StringBuilder sb = new StringBuilder();
			// Header and footer are added here because each element renders only its own markup,
			// and the joined string must parse as a complete document.
			sb.append(XmlDocument.getHeader());
			Node node = document.getFirstElement(null);
			  while (node!=null)
			  {
			    sb.append(new XmlElement(this, node).render(abstract1, contents));
			    node = document.getNextElement(node);
			  }
			  sb.append(XmlDocument.getFooter());
			  newDoc = new XmlDocument(sb.toString());
		}
		else
		{
			newDoc = document;
		}
		
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
	
		return newDoc;
  }

  /**
   * Stores string as the label of each top-level element whose type matches abstract1
   * case-insensitively, via getCharacteristicValues, then re-renders every element; the new label
   * reaches the output through openDescribedTag or openLabeledTag.
   */
  public XmlDocument setElementText(String abstract1, String string)
  {
	  XmlDocument newDoc = null;	// A copy
	  try
	  {
		  if (document != null)
		  {
			  StringBuilder sb = new StringBuilder();
			  sb.append(XmlDocument.getHeader());
			  Node node = document.getFirstElement(null);
			  while (node != null)
			  {
				  XmlElement element = new XmlElement(this, node);
				  if (document.getType(node).equalsIgnoreCase(abstract1)) {
					  element.getCharacteristicValues(string);
				  }
				  // The (String) cast selects the String overload of render; with a null name no
				  // type can match, so the element is reproduced from its own fields.
				  sb.append(element.render(null, (String)null));
				  node = document.getNextElement(node);
			  }
			  sb.append(XmlDocument.getFooter());
			  newDoc = new XmlDocument(sb.toString());
		  }
		  
	  }
	  catch (Exception ex)
	  {
		  ex.printStackTrace();
	  }

	 return newDoc;
  }

  /**
   * Matching top-level elements go through renderReplacing, which sets every characteristic named
   * hierarchy, at any depth below that element, to contents; the others are re-rendered as they
   * are.
   */
  public XmlDocument replaceChildContent(String abstract1, String hierarchy, String contents)
  {
	  XmlDocument newDoc = null;	// A copy
	  try
	  {
		  if (document != null)
		  {
			  StringBuilder sb = new StringBuilder();
			  sb.append(XmlDocument.getHeader());
			  Node node = document.getFirstElement(null);
			  while (node != null)
			  {
				  XmlElement element = new XmlElement(this, node);
				  if (document.getType(node).equalsIgnoreCase(abstract1))
					  sb.append(element.renderReplacing(hierarchy, contents));
				  else
					  sb.append(element.render(null, (String)null));
				  node = document.getNextElement(node);
			  }
			  sb.append(XmlDocument.getFooter());
			  newDoc = new XmlDocument(sb.toString());
		  }
	  }
	  catch (Exception ex)
	  {
		  ex.printStackTrace();
	  }
	  
	  	return newDoc;
  }

  /**
   * Renders xmlf rather than the wrapped document, through the String overload of render: elements
   * whose type equals abstract1 exactly get contents as their description, or as suffix text when
   * empty. Returns markup, or null on any exception.
   */
  public String findParameter (XmlDocument xmlf, String abstract1, String contents)
  {
	  String string = null;
	  try
	  {
		  String rendered = XmlDocument.getHeader();
		  Node node = xmlf.getFirstElement(null);
		  XmlElement element = null;
		  while (node != null)
		  {
			  element = new XmlElement (this, node);
			  rendered = rendered + element.render (abstract1, contents);
			  node    = xmlf.getNextElement(node);
		  }
		  string = rendered + XmlDocument.getFooter();
	  }
	  catch (Exception ex)
	  {
		  ex.printStackTrace();
	  }
	  return string;
  }

  /**
   * Top-level elements matching string case-insensitively go through formatAll, which hands
   * search, replace and via to renderParam for every ordinary characteristic in their subtree; the
   * others are copied unchanged.
   */
  public String renderChild (XmlDocument xml, String string, String search, String replace, String via)
  {
	  String rendered = null;
	  try
	  {
		  String result = XmlDocument.getHeader();
	      Node n = xml.getFirstElement(null);
	      while (n!=null)
	      {
	    	  if (xml.getType(n).equalsIgnoreCase(string))
	    	  {
		    	  XmlElement element = new XmlElement(this, n);
			      result += element.formatAll(search, replace, via);
	    	  }
	    	  else 
	    	  {
		    	  XmlElement element = new XmlElement(this, n);
	    		  result += element.render (null, (String)null);
	    	  }
	          
	          n = xml.getNextElement(n);
	      }
	      rendered = result + XmlDocument.getFooter();
	  }
	  catch (Exception ex)
	  {
		  ex.printStackTrace();
	  }
	  return rendered;
  }
  
  /**
   * Works on the serialized text of the wrapped document, not on the DOM. Returns null when there
   * is no document, when the arrays differ in length, or when any step throws.
   */
  public String replaceTokens (String [] search, String [] replace) // search and replace are paired by index
  {
	  String rendered = null;
	  try
	  {
		  if (document != null && (search.length == replace.length))
		  {
			  String result = document.toString();
			  for (int i = 0; i < search.length; i++)
				  result = result.replaceAll(XmlDocument.tokenPattern(search[i]), Matcher.quoteReplacement(XmlDocument.tokenReplacement(search[i], replace[i])));
			  rendered = result;
		  }
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return rendered;
  }

  /**
   * Returns the empty flag of the first top-level element of xmlf whose type matches abstract1;
   * false when none matches or on error.
   */
  public boolean getAttributeNamesOf(XmlDocument xmlf, String abstract1)
  {
	  boolean b = false;
	  try
	  {
		  Node n = xmlf.getFirstElement(null);
		  while (n!=null)
		  {
			  if (xmlf.getType(n).equalsIgnoreCase(abstract1))
			  {
				  XmlElement element = new XmlElement (this, n);
				  b = element.getEmpty ();
				  return b;
			  }
			  n = xmlf.getNextElement(n);
		  }
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return b;
  }
  
  /**
   * Returns the types of the empty direct children of the first matching top-level element
   * (childCount2); null when nothing matches.
   */
  public String [] getChildNames (String abstract1)
  {
	  String [] ayr = null;
	  try
	  {
		  if (document != null)
		  {
			  Node n = document.getFirstElement(null);
			  while (n != null)
			  {
				  if (document.getType(n).equalsIgnoreCase(abstract1))
				  {
					  XmlElement element = new XmlElement (this, n);
					  ayr = element.childCount2 ();
					  return ayr;
				  }
				  n = document.getNextElement(n);
			  }
		  }
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return ayr;
  }
  
  /**
   * Parses the markup from findParameter back into a document; null if rendering or parsing fails.
   */
  public XmlDocument applyReplacement (XmlDocument xmlf, String abstract1, String contents)
  {
	  XmlDocument newDoc = null;
	  try
	  {
		  String string = findParameter (xmlf, abstract1, contents);
		  newDoc = new XmlDocument(string);
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return newDoc;
  }
  
  /**
   * Parses the markup from renderChild back into a document; null if either step fails.
   */
  public XmlDocument transformElementAsDocument (XmlDocument xml, String string, String search, String replace, String via)
  {
	  XmlDocument rendered = null;
	  try
	  {
		  String string1 =renderChild (xml, string, search, replace, via);
		  rendered = new XmlDocument(string1);
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return rendered;
  }
  
  /**
   * Names of the characteristics that report hasDescText in the first matching top-level element
   * of xmlf; null when nothing matches.
   */
  public String [] getAttributeNames (XmlDocument xmlf, String abstract1)
  {
	  String [] strings = null;
	  try
	  {
		  Node n = xmlf.getFirstElement(null);
		  while (n!=null)
		  {
			  if (xmlf.getType(n).equalsIgnoreCase(abstract1))
			  {
				  XmlElement e = new XmlElement( this, n);
				  strings = e.getAttributeNames ();
				  return strings;
			  }
			  n = xmlf.getNextElement(n);
		  }
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return strings;
  }

  // Each child element of the matching element, wrapped as a document of its own
  public String [] getChildValues (String abstract1)
  {
	  String [] ayr = null;
	  try
	  {
		  Node n = document.getFirstElement(null);
		  while (n!=null)
		  {
			  if (document.getType(n).equalsIgnoreCase(abstract1))
			  {
				  XmlElement element = new XmlElement( this, n);
				  ayr = element.renderChildren (null, (String)null);
				  return ayr;
			  }
			  n = document.getNextElement(n);
		  }
		  
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return ayr;
  }
  
  /**
   * When no element matches, getChildValues returns null, reading its length throws, and the catch
   * returns null; a match without children yields an empty array.
   */
  public XmlDocument [] getChildDocuments (String abstract1)
  {
	  XmlDocument [] ayr = null;
	  try
	  {
		  ArrayList<XmlDocument> xmlfs = new ArrayList<XmlDocument> ();
		  String [] lay = getChildValues (abstract1);
		  for (int i = 0; i < lay.length; i++)
		  {
			  XmlDocument xml = new XmlDocument (lay[i]);
			  xmlfs.add (xml);
		  }
		  
		  return xmlfs.toArray( new XmlDocument[xmlfs.size()]);
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return ayr;
  }
  
  /**
   * Returns the label of the first top-level element whose type matches hierarchy (childCount
   * returns the label); null when none matches.
   */
  public String getElementText (String hierarchy)
  {
	  String string = null;
	  try
	  {
		  Node n = document.getFirstElement(null);
		  while (n!=null)
		  {
			  if (document.getType(n).equalsIgnoreCase(hierarchy))
			  {
				  XmlElement e = new XmlElement( this, n);
				  string = e.childCount ();
				  return string;
			  }
			  n = document.getNextElement(n);
		  }
	  }
	  catch (Exception ex)
	  {

	  }
	  
	  return string;
  }
}
