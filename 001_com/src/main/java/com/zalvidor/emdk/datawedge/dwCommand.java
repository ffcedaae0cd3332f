/*
 * Parses a command given as XML. The code, async and type attributes of the root element go into
 * public fields, and a separate data string is kept alongside them. validateCommand accepts the
 * command only when the code attribute matches a dwCommandCode string. Empty or malformed XML
 * leaves the fields at their defaults instead of throwing, because getDocumentFromString returns
 * null when parsing fails.
 */
package com.zalvidor.emdk.datawedge;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class dwCommand
{
	public String mCommandID;
	public String mDataType;
	public boolean mAsync;
	public String mData;
	
	/**
	 * Each constant carries the string used in the code attribute. get_dwstatus maps to
	 * "get_status", so a constant's name and its value can differ, and matching must go through
	 * getValue or isMember.
	 */
	public enum dwCommandCode
	{
		enable_datawedge ("enable_datawedge"),
		disable_datawedge ("disable_datawedge"),
		get_dwstatus ("get_status");

		private final String mCommandCode;
		dwCommandCode(String val)
		{
			mCommandCode = val;
		}
		
		public static boolean isMember(String strCode)
		{
			boolean ret = false;
			for(dwCommandCode code : dwCommandCode.values())
			{
				if(code.mCommandCode.equals(strCode) == true)
				{
					ret = true;
					break;
				}
			}
			return ret;
		}
		
		public String getValue()
		{
			return mCommandCode;
		}
	};

	public enum dwCommandAttribs
	{
		code,
		type,
		async
	};

	/**
	 * mData is set after parsing, so the data string is stored unchanged whether or not the XML
	 * parsed.
	 */
	public dwCommand(String commandXML, String dataString)
	{
		mAsync = false;
		mData = null;
		initCommand(commandXML);
		mData = dataString;
	}
	
	private void initCommand(String commandXML)
	{
		Document xmlDoc = getDocumentFromString(commandXML);
		if(xmlDoc != null)
		{
	
			// The document's first child is taken as the command element. For example, <dwcmd
			// code="get_status" async="true"/> sets mCommandID to "get_status" and mAsync to true.
			Node root = xmlDoc.getFirstChild();
			NamedNodeMap attribs = root.getAttributes();
			if(attribs != null)
			{
				Node node = attribs.getNamedItem(dwCommandAttribs.code.name());
				if(node != null)
				{
					mCommandID = node.getNodeValue();
				}
				node = attribs.getNamedItem(dwCommandAttribs.async.name());
				if(node != null)
				{
					// parseBoolean gives true only for "true" in any letter case; any other value
					// leaves async false.
					mAsync = Boolean.parseBoolean(node.getNodeValue());
				}
				node = attribs.getNamedItem(dwCommandAttribs.type.name());
				if(node != null)
				{
					mDataType = node.getNodeValue();
				} 
			}
		}
	}
	
	public boolean validateCommand()
	{
		boolean ret = false;
		
		if((mCommandID != null) && (mCommandID.isEmpty() == false))
		{ 
			if(dwCommandCode.isMember(mCommandID) == true)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static Document getDocumentFromString(String strXml)
	{
		Document result = null;
		if(strXml != null && !strXml.isEmpty())
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try
			{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e0)
			{
				// Feature not supported by this parser
			}
			DocumentBuilder db = null;
			try
			{
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e1)
			{
				e1.printStackTrace();
			}
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(strXml));
			if(db != null)
			{
				try
				{
					result = db.parse(is);
				} catch (SAXException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}

		return result;
	}
}
