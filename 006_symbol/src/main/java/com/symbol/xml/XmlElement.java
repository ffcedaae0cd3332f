package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * An XmlElement is a collection of parameter and child element items
 * within a single characteristic tag of a XmlDocument document.
 * 
 * Parameters and child elements share one running index that keeps their
 * original order when the element is rendered again.
 */
public class XmlElement 
{
	/**
	 * Every element reads node data through owner's document, so owner must wrap the same document
	 * the node came from.
	 */
	final XmlEditor owner;
	private String tagName;
	private String description;
	private String defaultValue;
	private boolean selfClosing;
	private String value;
	/**
	 * This is the position among the parent's parameters and children, shared across both lists.
	 * The render loops use it to restore the original mixed order.
	 */
	private int index;
	private int depth;
	private boolean descriptive;
	private boolean hasDescAttr;
	private boolean isBody;
	private ArrayList children;
	private ArrayList parameters;
	
	public XmlElement(XmlEditor owner, Node node)
	{
		index = 0;
		depth = 0;
		this.owner = owner;
		description = "";
		defaultValue = "";
		selfClosing = false;
		value = "";
		try
		{
			// For a non-element node, children and parameters stay null. countItems then throws in
			// every render, so those renders return null.
			if(owner.document.isElement(node))
			{
				tagName = owner.document.nodeName(node);
				descriptive = owner.document.isDescriptive(node);
				hasDescAttr = owner.document.hasDescAttr(node);
				if(descriptive || hasDescAttr)
					description = (node.getAttributes().getNamedItem("desc") != null) ? node.getAttributes().getNamedItem("desc").getNodeValue() : null;
				isBody = owner.document.isBody(node);
				defaultValue = owner.document.defaultValue(node);
				value = owner.document.value(node);
				String serialized = XmlDocument.serializeNode(node);
				// Self-closing is decided from the first ">" of the serialized node. For example,
				// in "<a x='1'/>" the character before it is '/'. A ">" inside an attribute value
				// ahead of the tag end would mislead this test.
				int endTag = serialized.indexOf(">");
				if(serialized.charAt(endTag-1) == '/') selfClosing = true;
				else selfClosing = false;
				Node child;
				children = new ArrayList();
				parameters = new ArrayList();
				// Children and parameters are numbered in document order by addParameter and
				// addChild, 0, 1, 2 and so on, across both lists.
				child = owner.document.firstChildOf(node);
				while(child != null)
				{
					if(owner.document.isParam(child))
					{
						XmlParameter param = new XmlParameter(owner,child);
						addParameter(param);
					}
					else if(owner.document.isElement(child))
					{
						XmlElement cXml = new XmlElement(owner,child);
						addChild(cXml);
					}
					child = owner.document.nextSiblingOf(child);
				}
			}
		}catch(Exception e){throw new RuntimeException(e);}
	}	
	
	private int countItems()
	{
		return parameters.size() + children.size();
	}
	
	/**
	 * Returns the tag name of this element
	 * @return
	 */
	public String getValue()
	{
		String ret = null;
		try
		{
			ret = tagName;
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Renders itself in an XML interpretable form and replaces the elements named
	 * renderName with the contents of replaceWith
	 * @param renderName
	 * @param replaceWith
	 * @return
	 */
	public String applyTransform(String renderName, XmlDocument replaceWith)
	{
		String ret = null;
		try
		{
			StringBuilder build = new StringBuilder();
			
			// The flag combination picks the opening form. The closing branches at the end of this
			// method must use the same combinations, or the output is not balanced.
			if(descriptive && !isBody && !hasDescAttr && !tagName.equals(renderName))
				build.append(XmlDocument.openTagWithAttr(tagName, value, description));
			else
			{
				if(isBody && !descriptive && !hasDescAttr && !tagName.equals(renderName) && selfClosing)
				{
					if(defaultValue == null) build.append(XmlDocument.openEmptyTag(tagName));
					else build.append(XmlDocument.closeValueTag(tagName, defaultValue));
					// A self-closing body tag is complete in one tag, so items and closing are
					// skipped.
					return build.toString();
				}
				if(isBody && !descriptive && !hasDescAttr && !tagName.equals(renderName) && !selfClosing)
				{
					if(defaultValue == null) build.append(XmlDocument.closeTagPlain(tagName));
					else build.append(XmlDocument.openValueTag(tagName, defaultValue));
				}
				else if(!isBody && !descriptive && hasDescAttr && !tagName.equals(renderName))
				{
					if(selfClosing)	build.append(XmlDocument.emptyTagWithDesc(tagName,description));
					else build.append(XmlDocument.descTag(tagName, description));
				}
				else if(!tagName.equals(renderName) && !hasDescAttr)
				{
					if(value == null) build.append(XmlDocument.openTag(tagName));
					else build.append(XmlDocument.openTagWithValue(tagName, value));	
				}
				else if(tagName.equals(renderName))
				{
					// the replacement is inserted without its own document start and end
					build.append(replaceWith.toString().replace(XmlDocument.docStart(), "").replace(XmlDocument.docEnd(), ""));
					return build.toString();
				}
			}
			// For each position a, a parameter is tried first, then a child; each position is used
			// by exactly one of them. This is O(n²) in the item count.
			int limit = countItems();
			for(int a = 0; a < limit; a++)
			{
				boolean param = false;
				for(int i = 0; i < parameters.size() && !param; i++)
				{
					if(((XmlParameter)parameters.get(i)).index == a)
					{
						if(((XmlParameter)parameters.get(i)).isInner() || ((XmlParameter)parameters.get(i)).isDescribed())
						{
							if(((XmlParameter)parameters.get(i)).isDescribed()) 
								build.append(((XmlParameter)parameters.get(i)).renderDescribed());
							else build.append(((XmlParameter)parameters.get(i)).renderInner());
						}
						else build.append(((XmlParameter)parameters.get(i)).render());
						param = true;
					}
				}
				if(!param)
				{
					for(int i = 0; i < children.size(); i++)
					{
						if(((XmlElement)children.get(i)).index == a)
						{
							String cApply = ((XmlElement)children.get(i)).applyTransform(renderName,replaceWith);
							if(cApply == null) return null;
							build.append(cApply);
							break;
						}
					}
				}
			}
			// If no closing branch applies, for example a self-closing element with a description,
			// nothing is appended because the opening tag already closed itself.
			if(!tagName.equals(renderName) && descriptive && !isBody && !hasDescAttr)
				build.append(XmlDocument.closeOpenTag());
			else if(!tagName.equals(renderName) && isBody && !descriptive && !selfClosing && !hasDescAttr)
				build.append(XmlDocument.closeSelfClosing());
			else if(!tagName.equals(renderName) && !hasDescAttr)
				build.append(XmlDocument.closeTag());
			else if(!tagName.equals(renderName) && hasDescAttr && !selfClosing)
				build.append(XmlDocument.closeDescTag());
			ret = build.toString();
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Renders itself and any children/leaf attributes, using value as the
	 * description of the elements named attrName.
	 * @param attrName
	 * @param value
	 * @return
	 */
	public String render(String attrName, String value)
	{
		String ret = null;
		try
		{
			StringBuilder build = new StringBuilder();
			// When the tag matches attrName, the given value replaces the stored description as
			// the desc attribute.
			if(tagName.equals(attrName) && !isBody)
			{
				build.append(XmlDocument.openTagWithAttr(tagName, this.value, value));		
			}
			else if(descriptive && !isBody && !hasDescAttr)
			{
				build.append(XmlDocument.openTagWithAttr(tagName, this.value,description));
			}
			else
			{
				if(tagName.equals(attrName) && isBody)
				{
					if(selfClosing) build.append(XmlDocument.emptyTagWithDesc(tagName,value));
					else build.append(XmlDocument.descTag(tagName, value));
				}
				else if(!descriptive && !isBody && hasDescAttr)
				{
					if(selfClosing)	build.append(XmlDocument.emptyTagWithDesc(tagName,description));
					else build.append(XmlDocument.descTag(tagName, description));
				}
				else if(isBody && !descriptive && !hasDescAttr && selfClosing)
				{
					if(defaultValue == null) build.append(XmlDocument.openEmptyTag(tagName));
					else build.append(XmlDocument.closeValueTag(tagName, defaultValue));
					return build.toString();
				}
				else if(isBody && !descriptive && !hasDescAttr && !selfClosing)
				{
					if(defaultValue == null) build.append(XmlDocument.closeTagPlain(tagName));
					else build.append(XmlDocument.openValueTag(tagName, defaultValue));
				}
				else if(this.value == null ) build.append(XmlDocument.openTag(tagName));
				else build.append(XmlDocument.openTagWithValue(tagName, this.value));	
			}
			int limit = countItems();
			for(int a = 0; a < limit; a++)
			{
				boolean param = false;
				for(int i = 0; i < parameters.size() && !param; i++)
				{
					if(((XmlParameter)parameters.get(i)).index == a)
					{
						if(((XmlParameter)parameters.get(i)).isInner() || ((XmlParameter)parameters.get(i)).isDescribed())
						{
							if(((XmlParameter)parameters.get(i)).isDescribed())
							{ 
								build.append(((XmlParameter)parameters.get(i)).renderDescribed());
							}
							else build.append(((XmlParameter)parameters.get(i)).renderInner());
						}
						else build.append(((XmlParameter)parameters.get(i)).render());
						param = true;
					}
				}
				if(!param)
				{
					for(int i = 0; i < children.size(); i++)
					{
						if(((XmlElement)children.get(i)).index == a)
						{
							String cRender = ((XmlElement)children.get(i)).render(attrName,value);
							if(cRender == null) return null;
							build.append(cRender);
							break;
						}
					}
				}
			}
			// These nested conditions mirror the opening branches above. Changing one side without
			// the other produces unbalanced tags.
			if((!tagName.equals(attrName) && !descriptive) || isBody || hasDescAttr)
			{
				if((!tagName.equals(attrName) && !hasDescAttr) || descriptive || selfClosing)
				{
					if(isBody && !descriptive && !selfClosing && !hasDescAttr) build.append(XmlDocument.closeSelfClosing());
					else 
					{
						// A self-closing body or described element gets no closing tag, since its
						// opening already ended it.
						if(!selfClosing || (!isBody && !hasDescAttr)) build.append(XmlDocument.closeTag());
					}
				}
				else build.append(XmlDocument.closeDescTag());
			}
			else build.append(XmlDocument.closeOpenTag());

			ret = build.toString();
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Renders itself and any children/leaf attributes, passing parmName, parmValue and desc
	 * to the plain parameters.
	 * @param parmName
	 * @param parmValue
	 * @param desc
	 * @return
	 */
	public String renderFull(String parmName, String parmValue, String desc)
	{
		String ret = null;
		try
		{
			StringBuilder build = new StringBuilder();
			if(descriptive && !isBody && !hasDescAttr)
				build.append(XmlDocument.openTagWithAttr(this.tagName, this.value, description));
			else if(!descriptive && !isBody && hasDescAttr)
			{
				if(selfClosing)	build.append(XmlDocument.emptyTagWithDesc(this.tagName,description));
				else build.append(XmlDocument.descTag(this.tagName, description));	
			}
			else if(isBody && !descriptive && !hasDescAttr && selfClosing)
			{
				if(defaultValue == null) build.append(XmlDocument.openEmptyTag(this.tagName));
				else build.append(XmlDocument.closeValueTag(this.tagName, defaultValue));
				return build.toString();
			}
			else if(isBody && !descriptive && !hasDescAttr && !selfClosing)
			{
				if(defaultValue == null) build.append(XmlDocument.closeTagPlain(this.tagName));
				else build.append(XmlDocument.openValueTag(this.tagName, defaultValue));
			}
			else if(!hasDescAttr)
			{
				if(value == null) build.append(XmlDocument.openTag(this.tagName));
				else build.append(XmlDocument.openTagWithValue(this.tagName, value));	
			}
			int limit = countItems();
			for(int a = 0; a < limit; a++)
			{
				boolean param = false;
				for(int i = 0; i < parameters.size() && !param; i++)
				{
					if(((XmlParameter)parameters.get(i)).index == a)
					{
						if(((XmlParameter)parameters.get(i)).isInner() || ((XmlParameter)parameters.get(i)).isDescribed())
						{
							if(((XmlParameter)parameters.get(i)).isDescribed()) 
								build.append(((XmlParameter)parameters.get(i)).renderDescribed());
							else build.append(((XmlParameter)parameters.get(i)).renderInner());
						}
						else build.append(((XmlParameter)parameters.get(i)).renderNamed(parmName, parmValue, desc));					
						param = true;
					}
				}	
				if(!param)
				{
					for(int i = 0; i < children.size(); i++)
					{
						if(((XmlElement)children.get(i)).index == a)
						{
							String cApply = ((XmlElement)children.get(i)).renderFull(parmName,parmValue,desc);
							if(cApply == null) return null;
							build.append(cApply);
							break;
						}
					}
				}
			}
			// A self-closing body or described element gets no closing tag, since its opening tag already ended it.
			if(!descriptive && !isBody && !hasDescAttr)
				build.append(XmlDocument.closeTag());
			else if(descriptive && !isBody && !hasDescAttr) 
				build.append(XmlDocument.closeOpenTag());
			else if(isBody && !descriptive && !hasDescAttr &&  !selfClosing) 
				build.append(XmlDocument.closeSelfClosing());
			else if(!isBody && !descriptive && hasDescAttr && !selfClosing) 
				build.append(XmlDocument.closeDescTag());

			ret = build.toString();
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Assigns the position of this XML tag among the items of its parent.
	 * @param i
	 */
	public void setIndex(int i)
	{
		try
		{
		index = i;
		}catch(Exception e){}
	}
	
	/**
	 * Adds the XmlElement child to the children of this current XmlElement
	 * @param child
	 */
	public void addChild(XmlElement child)
	{
		try
		{
			// The index is taken before adding, so the first item gets 0 and each later one gets
			// the previous count.
			int size = countItems();
			child.setIndex(size);
			children.add(child);	
		}catch(Exception e){e.getMessage();}
	}
	
	/**
	 * Adds the parameter to the list of params of this current XmlElement
	 * @param param
	 */
	public void addParameter(XmlParameter param)
	{
		try
		{
			int size = countItems();
			param.setIndex(size);
			parameters.add(param);
		}catch(Exception e){e.getMessage();}
	}
	
	/**
	 * Sets this current XmlElement's value
	 * @param val
	 */
	public void setValue(String val)
	{
		try
		{
			value = val;
		}catch(Exception e){}
	}
	
	/**
	 * Returns this current XmlElement's value
	 * @return
	 */
	public String childCount()
	{
		String ret = null;
		try
		{
			ret = value;
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Renders each child element as a document of its own, passing renderName and sub to its rendering
	 * @param renderName
	 * @param sub
	 * @return
	 */
	public String [] renderChildren(String renderName, String sub)
	{
		String [] ret = null;
		try
		{
			StringBuilder b = new StringBuilder();
			ArrayList <String> arr = new ArrayList <String>();
			for(int i = 0; i < children.size(); i++)
			{
				b.append(XmlDocument.docStart());
				b.append(((XmlElement)children.get(i)).render(renderName,sub));
				b.append(XmlDocument.docEnd());
				arr.add(b.toString());
				// The builder is reset so that each array entry holds exactly one child wrapped in
				// its own document start and end.
				b.setLength(0);
			}
			ret = arr.toArray(new String[arr.size()]);
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Returns the names of the queried parameters (parm-query) of this element
	 * @return
	 */
	public String [] count()
	{
		String [] ret = null;
		try
		{
			ArrayList <String> arr = new ArrayList <String>();
			for(int i = 0; i < parameters.size(); i++)
			{
				// Only the queried parameters (parm-query) are listed.
				if(((XmlParameter)parameters.get(i)).getLabel())
				arr.add(((XmlParameter)parameters.get(i)).name);			
			}
			ret = arr.toArray(new String[arr.size()]);
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Returns the tag names of all of the children of the current XML element
	 * @return
	 */
	public String [] getChildTags()
	{
		String [] ret = null;
		try
		{
			ArrayList <String> arr = new ArrayList <String>();
			for(int i = 0; i < children.size(); i++)
			{
				arr.add(((XmlElement)children.get(i)).getValue());			
			}
			ret = arr.toArray(new String[arr.size()]);
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * Returns a string representation of the current XmlElement object, listing out
	 * all its parameters and children
	 */
	@Override
	public String toString()
	{
		String ret = null;
		try
		{
			int j,i;
			j = 0;
			i = 0;
			StringBuilder b = new StringBuilder();
			String s = "Char: Type=" + tagName;
			b.append(s + "\n\n");
			for(i = 0; i < parameters.size(); i++)
			{
				b.append(s + "; " + parameters.get(i).toString());
				b.append("\n");
				b.append("\n");		
			}
			for(j = 0; j < children.size(); j++)
			{
				b.append(s + "; " + children.get(j).toString());
				
			}
			ret = b.toString();
		}catch(Exception e){}
		return ret;
	}
}
