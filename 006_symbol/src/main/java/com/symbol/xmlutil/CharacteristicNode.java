/*
 * Builds an in-memory tree from one characteristic element of the document held by the owning
 * XmlElement and renders that tree back to XML text. Every attribute and flag is read through that
 * XmlDocument's query methods. Parm children and characteristic children are kept in two lists but
 * share one sequence of index numbers, assigned as each child is added. render walks those numbers
 * to write the children in document order. The child lists are created only when the constructor
 * gets a characteristic node, and render, getParmNames, renderChildren and toString all read them.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class CharacteristicNode
{
	/**
	 * Child characteristics and parms; their index values together run from 0 to childCount()-1 in
	 * the order the children were added.
	 */
	private ArrayList		childElements;
	private ArrayList		childParms;
	private String			type;
	private String			description;
	private String			altValue;
	private boolean			hasDescAttr;
	private boolean			hasDescText;
	private boolean			isMarked;
	private boolean			selfClosing;
	private String			value;
	private int				slot;
	/**
	 * Position of this node among its parent's children, assigned by addChild; it stays 0 for a
	 * top-level node.
	 */
	private int				index;
	final XmlElement		owner;
	
	public CharacteristicNode (XmlElement owner, Node node)
	{
		this.owner = owner;
		description = "";
		altValue = "";
		selfClosing = false;
		value = "";
		index = 0;
		slot = 0;

		try
		{
			if (owner.owner.isCharacteristic (node))
			{
				type = owner.owner.getCharacteristicType (node);
				hasDescAttr = owner.owner.hasDescAttr (node);
				hasDescText = owner.owner.hasDescText (node);
	
				if (hasDescAttr || hasDescText)
				{
					// When a desc flag is set but the node has no desc attribute, description
					// becomes null instead of the empty default.
					description = (node.getAttributes().getNamedItem("desc") != null) ? node.getAttributes().getNamedItem("desc").getNodeValue() : null;
				}
				isMarked = owner.owner.isMarked (node);
				altValue = owner.owner.getAltValue (node);
				value = owner.owner.getValue (node);
	
				String temp = XmlDocument.nodeToString (node);
					
				// Checks the character just before the first '>' of the serialized node. For
				// <characteristic type="A"/> it is '/', so the element is self-closing; for
				// <characteristic type="A"> it is not.
				if ((temp.charAt (temp.indexOf (">") - 1)) == '/')
				{
					// this char is self-closing
					selfClosing = true;
				}
				else
				{
					// this char has a closing element
					selfClosing = false;
				}
				childElements = new ArrayList<CharacteristicNode>();
				childParms = new ArrayList<ParmNode>();
	
				// Children that are neither parms nor characteristics are skipped; each kept child
				// is built recursively and numbered by addParm or addChild in encounter order.
				for (Node childNode = owner.owner.firstChild (node); childNode != null; childNode = owner.owner.nextChild (childNode))
				{
					if (owner.owner.isParm (childNode))
					{
						addParm (new ParmNode (owner, childNode));
					}
					else if (owner.owner.isCharacteristic (childNode))
					{
						addChild (new CharacteristicNode (owner, childNode));
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failure leaves the node with whatever fields were set so far, including the
			// defaults above.
			e.getMessage();
		}
	}
	
	private int childCount()
	{
		// Total number of children, which is also the index the next added child receives.
		return childParms.size() + childElements.size();
	}


	/**
	 * The first matching branch chooses the start tag. When type equals childElement, parmName
	 * takes the place of the stored description. Callers passing null for childElement reach only
	 * the flag-based branches. Returns null if anything throws.
	 */
	public String render (String childElement, String parmName)
	{
		try
		{
			// open starts as the inverse of selfClosing and decides whether the fallback end tag
			// at the bottom is written.
			boolean one, two, open = !selfClosing;
			int childc = childCount();
			StringBuilder builder = new StringBuilder();
			
			if (type.equals (childElement) && !isMarked)
			{
				builder.append (XmlDocument.charStartWithDesc (type, value, parmName));
			}
			else if (hasDescAttr && !isMarked && !hasDescText)
			{
				builder.append (XmlDocument.charStartWithDesc (type, value, description));
			}
			else if (type.equals (childElement) && isMarked)
			{
				if (selfClosing)
				{
					builder.append (XmlDocument.charSelfClosingWithDescText (type, parmName));
				}
				else
				{
					builder.append (XmlDocument.charStartWithDescText (type, parmName));
				}
			}
			else if (!hasDescAttr && !isMarked && hasDescText)
			{
				if (selfClosing)
				{
					builder.append (XmlDocument.charSelfClosingWithDescText (type, description));
				}
				else
				{
					builder.append (XmlDocument.charStartWithDescText (type, description));
				}
			}
			else if (isMarked && !hasDescAttr && !hasDescText && selfClosing)
			{
				if (altValue == null)
				{
					builder.append (XmlDocument.markedCharSelfClosing (type));
				}
				else
				{
					builder.append (XmlDocument.markedCharSelfClosingWithValue(type, altValue));
				}
				// A marked self-closing node is complete here: no children and no end tag are
				// written.
				return builder.toString();
			}
			else if (isMarked && !hasDescAttr && !hasDescText && !selfClosing)
			{
				if (altValue == null)
				{
					builder.append (XmlDocument.markedCharStart (type));
				}
				else
				{
					builder.append (XmlDocument.markedCharStartWithValue (type, altValue));
				}
			}
			else
			{
				// The fallback start tag always gets a closing tag, even when the source element
				// was self-closing.
				open = true;
				if (value == null)
				{
					builder.append (XmlDocument.charStart(type));
				}
				else
				{
					builder.append (XmlDocument.charStartWithValue (type, value));
				}
			}

			// children are rendered in the order in which they were added
			for (int i=0; i < childc; i++)
			{
				one = false;
				two = false;
				int parmPos = 0;
					
				// For position i the parms are searched first, and the characteristic scan below
				// runs only if no parm has that index. Example: with a parm at index 0, a
				// characteristic at 1 and a parm at 2, the output is parm, characteristic, parm.
				for (int j=0; j < childParms.size(); j++)
				{
					if (((ParmNode) childParms.get (j)).index == i)
					{
						one = true;
						parmPos = j;
						break;
					}
				}
				for (int k=0; !one && k < childElements.size(); k++)
				{
					if (((CharacteristicNode) childElements.get (k)).index == i)
					{
						two = true;
						break;
					}
				}
	
				if (one)
				{
					// A parm with desc text is written desc-only; otherwise a key parm is written
					// with its desc; a parm with neither flag uses its own render.
					if (((ParmNode) childParms.get (parmPos)).isKey() || ((ParmNode) childParms.get (parmPos)).hasDesc())
					{
						if (((ParmNode) childParms.get (parmPos)).hasDesc())
						{
							builder.append (((ParmNode) childParms.get (parmPos)).renderDescOnly());
						}
						else
						{
							builder.append (((ParmNode) childParms.get (parmPos)).renderWithDesc());
						}
					}
					else
					{
						builder.append (((ParmNode) childParms.get (parmPos)).render());
					}
				}
				if (two)
				{
					for (int k=0; k < childElements.size(); k++)
					{
						if (((CharacteristicNode) childElements.get (k)).index == i)
						{
							// Nested characteristics get the same childElement and parmName, so a
							// matching type deeper in the tree is treated the same way.
							builder.append (((CharacteristicNode) childElements.get (k)).render(childElement, parmName));
							break;
						}
					}
				}
			}
				
			// The end-tag branches are tested in order and the first match wins. charEnd is
			// written only when none of the earlier branches match and open is true.
			if ((type.equals (childElement)  || hasDescAttr) && !isMarked && !hasDescText)
			{
				builder.append (XmlDocument.charEndWithDesc());
			}
			else if ((type.equals (childElement)  || hasDescText) && !hasDescAttr && !selfClosing)
			{
				builder.append (XmlDocument.charEndWithDescText());
			}
			else if (isMarked && !hasDescAttr && !selfClosing && !hasDescText)
			{
				builder.append (XmlDocument.markedCharEnd());
			}
			else if (open)
			{
				builder.append (XmlDocument.charEnd());
			}
			return builder.toString();
		}
		catch (Exception e)
		{
			return null;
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

	public void addChild (CharacteristicNode child)
	{
		try
		{
			// The child's index is the number of children before it, counting both parms and
			// characteristics.
			child.setIndex (childCount());
			childElements.add (child);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}

	public void addParm (ParmNode parm)
	{
		try
		{
			parm.setIndex (childCount());
			childParms.add (parm);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}

	public String[] getParmNames()
	{
		try
		{
			ArrayList<String> parmNames = new ArrayList<String>();
			for (int i=0; i < childParms.size(); i++)
			{
				// Only parms flagged by hasDescAttr contribute names, so the result is an empty
				// array when there are none.
				if (((ParmNode) childParms.get (i)).isKey())
				{
					parmNames.add (((ParmNode) childParms.get (i)).name);
				}
			}
			return parmNames.toArray (new String[parmNames.size()]);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Wraps each direct child characteristic in its own document start and end, passing KEY and
	 * ARG to render. This node's parms are not included, and the builder is cleared after each
	 * child.
	 */
	public String[] renderChildren (String KEY, String ARG)
	{
		try
		{
			StringBuilder child = new StringBuilder();
			ArrayList<String> returnedValue = new ArrayList<String>();

			for (int i = 0; i < childElements.size(); i++)
			{
				child.append (XmlDocument.documentStart());
				child.append (((CharacteristicNode) childElements.get (i)).render(KEY, ARG));
				child.append (XmlDocument.documentEnd());
				returnedValue.add (child.toString());
				child.setLength (0);
			}
			return returnedValue.toArray (new String[returnedValue.size()]);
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
			StringBuilder asXML = new StringBuilder();
			// Each parm line and each nested characteristic's text is prefixed with this node's
			// type; nested output is appended without a separating newline.
			String construct = "Char: Type=" + type;
			asXML.append (construct + "\n\n");
		
			for (int i=0; i < childParms.size(); i++)
			{
				asXML.append (construct + "; " + childParms.get (i).toString());
				asXML.append ("\n");
				asXML.append ("\n");
			}
			for (int i=0; i < childElements.size(); i++)
			{
				asXML.append (construct + "; " + childElements.get(i).toString());
			}
			return asXML.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
