/*
 * Holds one parm element of the owning XmlElement's document, read through that XmlDocument's
 * query methods, and renders it in one of several parm forms; CharacteristicNode sets its index
 * and reads name and index directly.
 */
package com.symbol.xmlutil;

import org.w3c.dom.Node;

public class ParmNode
{
	/**
	 * Position among the parent characteristic's children, set through setIndex.
	 */
	int index;
	String name;
	private String value;
	private boolean keyFlag;
	private boolean descFlag;
	private String descValue;
	private boolean emptyFlag;
	final XmlElement owner;
	
	public ParmNode (XmlElement owner, Node node)
	{
		this.owner = owner;
		index = 0;
		try
		{
			if (owner.owner.isParm (node))
			{
				name = owner.owner.getParmName (node);
				value = owner.owner.getParmValue (node);
				// keyFlag follows hasDescAttr and descFlag follows hasDescText; either one makes
				// the constructor read the desc attribute.
				keyFlag = owner.owner.hasDescAttr (node);
				descFlag = owner.owner.hasDescText (node);
				
				if (keyFlag || descFlag)
				{
					descValue = node.getAttributes().getNamedItem("desc").getNodeValue();
				}
				emptyFlag = owner.owner.isMarked (node);
			}
			else
			{
				name = "";
				value = "";
				keyFlag = false;
				descValue = "";
				emptyFlag = false;
				descFlag = false;
			}
		}
		catch (Exception e)
		{
			// If reading fails, for example when a flag is set but no desc attribute exists, name
			// and value fall back to empty strings while descValue may stay null.
			e.printStackTrace();
			if (name == null) name = "";
			if (value == null) value = "";
		}
	}
	
	public void setIndex (int index)
	{
		try
		{
			this.index = index;
		}
		catch (Exception e)
		{
		}
	}

	public boolean isKey()
	{
		try
		{
			return keyFlag;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean hasDesc()
	{
		try
		{
			return descFlag;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public String render()
	{
		try
		{
			// A marked parm without desc text renders as markedParm, an unmarked one with desc
			// text as parmDescOnly, and every other combination as a plain parm with its value.
			return (emptyFlag && !descFlag) ? XmlDocument.markedParm (name) : (!emptyFlag && descFlag) ? XmlDocument.parmDescOnly (name, descValue) : XmlDocument.parm (name, value);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String renderWithDesc()
	{
		try
		{
			return XmlDocument.parmWithDesc (name, value, descValue);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String renderDescOnly()
	{
		try
		{
			return XmlDocument.parmDescOnly (name, descValue);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public String toString()
	{
		try
		{
			return "Parm: name=" + name + ", value=" + value;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
