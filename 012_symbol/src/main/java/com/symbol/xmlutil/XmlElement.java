/*
 * Mirrors one DOM element as a tree: child elements become nested XmlElement objects and
 * characteristic nodes become CharacteristicNode attributes. The constructor builds this tree
 * recursively from the owner editor's document, and the renderers turn it back into markup through
 * XmlDocument's tag builders. Each child and attribute gets an index equal to the number of nodes
 * already added, so the renderers walk indices 0..n-1 and interleave both lists in document order.
 * Every renderer picks an opening tag from the hasDescription, hasSuffix, empty and selfClosing
 * flags, emits the indexed nodes, then picks a closing tag; they differ only in what they
 * substitute. The other methods read types, flags and names for XmlEditor's lookups.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlElement {
	final XmlEditor owner;
	
	/**
	 * Taken from the serialized tag text in the constructor, not from the DOM.
	 */
	private boolean selfClosing;
	/**
	 * Position of this node within its parent's attributes and children taken together, assigned
	 * by the parent's addChild.
	 */
	private int		index;
	private int		counter;
	private String	type;
	private String 	description;
	private String	label;
	private boolean	hasDescription;
	private boolean hasSuffix;
	private boolean	empty;
	private String	defaultValue;
	/**
	 * Children and attributes share one index sequence; the render loops find nodes by that index,
	 * not by list position.
	 */
	private ArrayList<XmlElement> children;
	private ArrayList<CharacteristicNode> attributes;
	
	public XmlElement(XmlEditor owner, Node n) {
		this.owner = owner;
		description = "";
		defaultValue = "";
		selfClosing  = false;
		label  = "";
		index  = 0;
		counter = 0;
	    try
	    {
	      // For a node that is not an element, type and both lists stay unset and only the
	      // defaults above apply.
	      if (owner.document.isElement(n))
	      {
	        type = owner.document.getType(n);
	        hasDescription = owner.document.hasDescription(n);
	        hasSuffix = owner.document.hasSuffix(n);
	          if ((hasDescription) || (hasSuffix))
	          {
	            NamedNodeMap namedNodeMap = n.getAttributes();
	            Node descNode = namedNodeMap.getNamedItem("desc");
	            // Both the description and suffix flags take their text from the "desc" attribute;
	            // a missing attribute leaves the description empty.
	            if (descNode != null)
	            	description = descNode.getNodeValue();
	          }
	          empty = owner.document.isEmpty(n);
	          defaultValue = owner.document.getDefault(n);
	          label = owner.document.getLabel(n);
	          // Example: for <x a="1"/> the character before the first '>' is '/', so selfClosing
	          // is true; for <x a="1"> it is '"', and the element is given a closing tag when
	          // rendered.
	          String prop = XmlDocument.nodeToString(n);
	          
	          // A tag whose first '>' follows a '/' is self-closing
	          if (prop.charAt(prop.indexOf(">")-1)=='/')
	        	  selfClosing = true;
	          else
	        	  selfClosing = false;
	          
	        this.children = new ArrayList<XmlElement> ();
	        this.attributes = new ArrayList<CharacteristicNode> ();
	          
	        // Characteristic children become attributes and element children are built
	        // recursively; other node kinds, such as text, are skipped. Because the add methods
	        // number nodes in this loop's order, indices follow document order.
	        Node childNode = owner.document.getFirstChild(n);
	        while (childNode != null)
	        {
	          if (owner.document.isCharacteristic(childNode))
	        	  addAttribute(new CharacteristicNode(owner, childNode));
	          else if (owner.document.isElement(childNode))
	        	  addChild(new XmlElement(owner, childNode));
	          childNode = owner.document.getNextChild(childNode);
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	    	// If construction throws partway, the lists are still created so countNodes and the
	    	// render loops see empty or partial lists rather than null.
	    	ex.getMessage();
	    	if (this.children == null)
	    		this.children = new ArrayList<XmlElement> ();
	    	if (this.attributes == null)
	    		this.attributes = new ArrayList<CharacteristicNode> ();
	    }
	  }
	
	  /**
	   * Number of nodes added so far; addChild and addAttribute use it as the next index, and the
	   * renderers use it as the loop bound.
	   */
	  private int countNodes()
	  {
		  return this.attributes.size() + this.children.size();
	  }

	/**
	 * Returns this element's type.
	 */
	public String getChildNames ()
	{
		String childName = null;
		try {
			childName = type;
		}
		catch (Exception ex) {
			
		}
		return childName;
	}
	
	// An element whose type equals name is replaced by the body of contents
	public String render(String name, XmlDocument contents)
	 {
		String string = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Each opening branch also requires that the type differ from name (case-sensitive),
			// so a matching element skips them all and reaches the last branch, which splices in
			// contents.
			if ((hasDescription) && (!empty) && (!hasSuffix) && (!type.equals(name)))
			{
				sb.append(XmlDocument.openDescribedTag(this.type, this.label, this.description));
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (!this.type.equals(name)) && selfClosing)
			{
				// A self-closing empty element has no nodes or closing tag, so it returns here; a
				// null defaultValue gives a bare tag, otherwise the default is written into it.
				if (defaultValue == null)
					sb.append(XmlDocument.selfClosingTag(this.type));
				else
					sb.append(XmlDocument.selfClosingDefaultTag(this.type, this.defaultValue));
				return sb.toString();
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (!this.type.equals(name)) && !selfClosing)
			{
				if (defaultValue == null)
					sb.append(XmlDocument.openEmptyTag(this.type));
				else
					sb.append(XmlDocument.openDefaultTag(this.type, this.defaultValue));
			}
			else if ((hasSuffix) && (!this.type.equals(name)))
			{
				if (selfClosing)
					sb.append(XmlDocument.selfClosingSuffixTag(this.type, this.description));
				else
					sb.append(XmlDocument.openSuffixTag(this.type, this.description));
			}
			else if ((!this.type.equals(name)) && (!hasSuffix))
			{
				if (this.label == null)
					sb.append(XmlDocument.openTag(this.type));
				else 
					sb.append(XmlDocument.openLabeledTag(this.type, this.label));
			}
			else if (this.type.equals(name))
			{
				// The body of contents replaces this element entirely: header and footer text are
				// stripped so the markup fits inside the parent, and the early return skips this
				// element's own nodes and closing tag. A null contents throws here and the method
				// returns null.
				string = contents.toString();
				string = string.replace(XmlDocument.getHeader(), "");
				string = string.replace(XmlDocument.getFooter(), "");
				sb.append(string);
				return sb.toString();
			}
			// Example: with attribute A at index 0, child C at 1 and attribute B at 2, the loop
			// emits A, then C rendered recursively with the same name and contents, then B. Each
			// index is tried against the attributes first, then the children.
			int counter = countNodes();
			for (int i = 0; i < counter; i++)
			{
				boolean foundAttribute = false;
				for (int k = 0; k < this.attributes.size(); k++)
				{
					if (this.attributes.get(k).index == i)
					{
						// Fixed characteristics print only their description, parm characteristics
						// print description and text, and all others print toText.
						if ((this.attributes.get(k).getParmNames()==true) || (this.attributes.get(k).isFixed()==true))
						{
							if (this.attributes.get(k).isFixed()==true)
								sb.append(this.attributes.get(k).toDescOnly());
							else
								sb.append(this.attributes.get(k).toDescText());
						}
						else
						{
							sb.append(this.attributes.get(k).toText());
						}
						foundAttribute = true;
						break;
					}
				}
				if (!(foundAttribute))
				{
					for (int j = 0; j < this.children.size(); j++)
					{
						if (this.children.get(j).index == i)
						{
							sb.append(this.children.get(j).render(name, contents));
							break;
						}
					}
				}
			} 
			// The closing branch pairs with the opening flags; a matched element has already
			// returned, and self-closing elements append no closing tag here.
			if ((!this.type.equals(name)) && (hasDescription) && (!empty) && (!hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeDescribedTag());
			}
			else if ((!this.type.equals(name)) && (empty) && (!hasDescription ) && !(selfClosing) && !(hasSuffix) )
			{
				sb.append(XmlDocument.closeEmptyTag());
			}
			else if ((!this.type.equals(name)) && !(hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeTag());
			}
			else if ((!this.type.equals(name)) && (hasSuffix)  && !(selfClosing))
			{
				sb.append(XmlDocument.closeSuffixTag());
			}
			string = sb.toString();
		}
		catch (Exception ex)
		{
			
		}
		// Null when any step throws, such as a null type.
		return string;
	}
	 
	// An element whose type equals name is rendered with value in place of its description
	public String render(String name, String value)
	{
		String string = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Unlike the XmlDocument overload, a matching element keeps its own subtree: a
			// non-empty match opens as a described tag with value as its description, and an empty
			// match opens as a suffix tag carrying value. With a null name nothing matches.
			if ((this.type.equals(name)) && (!empty))
			{
				sb.append(XmlDocument.openDescribedTag(this.type, this.label, value));
			}
			else if ((hasDescription) && (!empty) && (!hasSuffix))
			{
				sb.append(XmlDocument.openDescribedTag(this.type, this.label, this.description));
			}
			else if ((this.type.equals(name)) && (empty))
			{
				if (selfClosing)
					sb.append(XmlDocument.selfClosingSuffixTag(this.type, value));
				else
					sb.append(XmlDocument.openSuffixTag(this.type, value));
			}
			else if ((!hasDescription) && (hasSuffix))
			{
				if (selfClosing)
					sb.append(XmlDocument.selfClosingSuffixTag(this.type, this.description));
				else
					sb.append(XmlDocument.openSuffixTag(this.type, this.description));
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing))
			{
				if (defaultValue == null)
					sb.append(XmlDocument.selfClosingTag(this.type));
				else
					sb.append(XmlDocument.selfClosingDefaultTag(this.type, this.defaultValue));
				return sb.toString();
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing))
			{
				if (defaultValue == null)
					sb.append(XmlDocument.openEmptyTag(this.type));
				else
					sb.append(XmlDocument.openDefaultTag(this.type, this.defaultValue));
			}
			else if (this.label == null)
				sb.append(XmlDocument.openTag(this.type));
			else 
				sb.append(XmlDocument.openLabeledTag(this.type, this.label));
			int counter = countNodes();
			for (int i = 0; i < counter; i++)
			{
				boolean foundAttribute = false;
				for (int k = 0; k < this.attributes.size(); k++)
				{
					if (this.attributes.get(k).index == i)
					{
						if ((this.attributes.get(k).getParmNames()==true) || (this.attributes.get(k).isFixed()==true))
						{
							if (this.attributes.get(k).isFixed()==true)
							{
								sb.append(this.attributes.get(k).toDescOnly());
							}
							else
								sb.append(this.attributes.get(k).toDescText());
						}
						else
						{
							sb.append(this.attributes.get(k).toText());
						}
						foundAttribute = true;
						break;
					}
				}
				if (!(foundAttribute))
				{
					for (int j = 0; j < this.children.size(); j++)
					{
						if (this.children.get(j).index == i)
						{
							// Children get the same name and value, so every matching element in
							// the subtree is substituted.
							sb.append(this.children.get(j).render(name, value));
							break;
						}
					}
				}
			} 
			// Traces: a matched non-empty element without suffix fails the outer test and closes
			// with closeDescribedTag, pairing with its opening; a matched empty, non-self-closing
			// element without description or suffix reaches the inner else and closes with
			// closeSuffixTag; a self-closing element that reaches the inner test appends nothing.
			if (((!this.type.equals(name)) && (!hasDescription)) || (empty) || (hasSuffix))
			{
				if (((!this.type.equals(name)) && (!hasSuffix)) || (hasDescription) || (selfClosing))
				{
					if ((empty) && (!hasDescription) && !(selfClosing) && !(hasSuffix))
					{
						sb.append(XmlDocument.closeEmptyTag());
					}
					else if (!selfClosing)
					{
						sb.append(XmlDocument.closeTag());
					}
				}
				else
				{
					sb.append(XmlDocument.closeSuffixTag());
				}
			}
			else
			{
				sb.append(XmlDocument.closeDescribedTag());
			}
			string = sb.toString();
		}
		catch (Exception ex)
		{
			
		}
		return string;
	}
	
	/**
	 * Reproduces this element and its whole subtree, passing search, replace and via to
	 * renderParam for each characteristic that is neither parm nor fixed; choosing which top-level
	 * element to format is left to XmlEditor.renderChild.
	 */
	public String formatAll(String search, String replace, String via)
	{
		String string = null;
		try {
			StringBuilder sb = new StringBuilder();
			if ((hasDescription) && (!empty) && !(hasSuffix))
			{
				sb.append(XmlDocument.openDescribedTag(this.type, this.label, this.description));
			}
			else if ((!hasDescription) && (!empty) && (hasSuffix))
			{
				if (selfClosing)
					sb.append(XmlDocument.selfClosingSuffixTag(this.type, this.description));
				else
					sb.append(XmlDocument.openSuffixTag(this.type, this.description));
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing))
			{
				if (defaultValue == null)
					sb.append(XmlDocument.selfClosingTag(this.type));
				else
					sb.append(XmlDocument.selfClosingDefaultTag(this.type, this.defaultValue));
				return sb.toString();
			}
			else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing))
			{
				if (defaultValue == null)
					sb.append(XmlDocument.openEmptyTag(this.type));
				else
					sb.append(XmlDocument.openDefaultTag(this.type, this.defaultValue));
			}
			else if (!(hasSuffix))
			{
				if (this.label == null)
					sb.append(XmlDocument.openTag(this.type));
				else 
					sb.append(XmlDocument.openLabeledTag(this.type, this.label));
			}

			int counter = countNodes();
			for (int i = 0; i < counter; i++)
			{
				boolean foundAttribute = false;
				for (int k = 0; k < this.attributes.size(); k++)
				{
					if (this.attributes.get(k).index == i)
					{
						if ((this.attributes.get(k).getParmNames()==true) || (this.attributes.get(k).isFixed()==true))
						{
							if (this.attributes.get(k).isFixed()==true)
								sb.append(this.attributes.get(k).toDescOnly());
							else
								sb.append(this.attributes.get(k).toDescText());
						}
						else
						{
							sb.append(this.attributes.get(k).renderParam(search, replace, via));
						}
						foundAttribute = true;
						break;
					}
				}
				if (!(foundAttribute))
				{
					for (int j = 0; j < this.children.size(); j++)
					{
						if (this.children.get(j).index == i)
						{
							// The same arguments are applied at every depth.
							sb.append(this.children.get(j).formatAll(search, replace, via));
							break;
						}
					}
				}
			}
			// Each closing branch pairs with the opening branch for the same flags; self-closing
			// elements append none.
			if ((!hasDescription) && (!empty) && !(hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeTag());
			}
			else if ((hasDescription) && (!empty) && !(hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeDescribedTag());
			}
			else if ((empty) && (!hasDescription) && !(hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeEmptyTag());
			}
			else if ((!empty) && (!hasDescription) && (hasSuffix) && !(selfClosing))
			{
				sb.append(XmlDocument.closeSuffixTag());
			}
			string = sb.toString();
		}
		catch (Exception ex)
		{
			
		}
		return string;
	}

	public void setIndex(int index) {
		try
		{
			this.index = index;
		}
		catch (Exception ex)
		{
		
		}
	}
  
	/**
	 * The index is read before the add, so the first node gets 0 and each later node the current
	 * count; attributes draw from the same sequence.
	 */
	public void addChild(XmlElement child)
	  {
		try
		{
			child.setIndex(countNodes());
			this.children.add(child);
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
	  }
	  
	/**
	 * Shares its index sequence with addChild, so the two lists together hold indices
	 * 0..countNodes()-1.
	 */
	public void addAttribute(CharacteristicNode attribute)
	{
		try
		{
			attribute.setIndex(countNodes());
			this.attributes.add(attribute);
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
	}
	
	/**
	 * Overwrites the label with hierarchy; XmlEditor.setElementText relies on this, and the next
	 * render emits the new label.
	 */
	public void getCharacteristicValues (String hierarchy)
	{
		try
		{
			this.label = hierarchy;
		}
		catch (Exception ex)
		{
			
		}
	}
	
	public boolean getEmpty ()
	{
		boolean b = false;
		try
		{
			b = this.empty;
		}
		catch (Exception ex)
		{
			
		}
		return b;
	}
	
	/**
	 * Renders each direct child element (attributes excluded) through the String overload of
	 * render and wraps it in header and footer, giving one standalone document string per child;
	 * no children gives an empty array.
	 */
	public String[] renderChildren(String abstractor, String adhoc)
	{
		String [] ayr = null;
		try
		{
			StringBuilder sb = new StringBuilder();
			ArrayList<String> lay = new ArrayList<String> ();
			for (int i = 0; i < children.size(); i++)
			{
				sb.append(XmlDocument.getHeader());
				sb.append(children.get(i).render(abstractor, adhoc));
				sb.append(XmlDocument.getFooter());
				lay.add(sb.toString());
				// Clearing the builder lets it be reused for the next child without carrying over
				// earlier markup.
				sb.setLength(0);
			}
			return lay.toArray( new String[lay.size()] );
		}
		catch (Exception ex)
		{
			
		}
		
		return ayr;
	}
	
	/**
	 * Returns the element's label.
	 */
	public String childCount()
	{
		String doc = null;
		try
		{
			doc = this.label;
		}
		catch (Exception ex)
		{
			
		}
		return doc;
	}

	/**
	 * Rebuilds the markup while setting to contents each characteristic whose type matches
	 * hierarchy case-insensitively, here and in every descendant. setValue changes the
	 * CharacteristicNode itself, so the new value stays in this tree after rendering.
	 */
	public String renderReplacing(String hierarchy, String contents)
	 {
		StringBuilder sb = new StringBuilder();
		if ((hasDescription) && (!empty))
			sb.append(XmlDocument.openDescribedTag(this.type, this.label, this.description));
		else if ((empty) && (!hasDescription))
		{
			if (defaultValue == null)
				sb.append(XmlDocument.selfClosingTag(this.type));
			else
				sb.append(XmlDocument.selfClosingDefaultTag(this.type, this.defaultValue));
			return sb.toString();
		}
		else
		{
			if (this.label == null)
				sb.append(XmlDocument.openTag(this.type));
			else 
				sb.append(XmlDocument.openLabeledTag(this.type, this.label));
		}
		int counter = countNodes();
		for (int i = 0; i < counter; i++)
		{
			boolean foundAttribute = false;
			for (int k = 0; k < this.attributes.size(); k++)
			{
				if (this.attributes.get(k).index == i)
				{
					// The value is set before the attribute is printed, so the output already
					// carries contents.
					if (this.attributes.get(k).type.equalsIgnoreCase(hierarchy))
					{
						this.attributes.get(k).setValue(contents);
					}
					if ((this.attributes.get(k).getParmNames()==true) || (this.attributes.get(k).isFixed()==true))
					{
						if (this.attributes.get(k).isFixed()==true)
							sb.append(this.attributes.get(k).toDescOnly());
						else
							sb.append(this.attributes.get(k).toDescText());
					}
					else
					{
						sb.append(this.attributes.get(k).toText());
					}
					foundAttribute = true;
					break;
				}
			}
			if (!(foundAttribute))
			{
				for (int j = 0; j < this.children.size(); j++)
				{
					if (this.children.get(j).index == i)
					{
						sb.append(this.children.get(j).renderReplacing (hierarchy, contents));
						break;
					}
				}
			}
		}
		// Only non-empty described elements close with closeDescribedTag, matching the opening
		// branch.
		if ((this.hasDescription) && (!empty))
			sb.append(XmlDocument.closeDescribedTag());
		else
			sb.append(XmlDocument.closeTag());
		return sb.toString();
	}

	/**
	 * Types of the attributes that report hasDescText, in list order; an empty array when none do.
	 */
	public String[] getAttributeNames ()
	{
		String [] ayr = null;
		try
		{
			ArrayList<String> lay = new ArrayList<String> ();
			for (int i = 0; i < this.attributes.size(); i++)
			{
				if (this.attributes.get(i).hasDescText())
					lay.add(this.attributes.get(i).type);
			}
			return lay.toArray( new String[lay.size()] );
		}
		catch (Exception ex)
		{
			
		}
		return ayr;
	}

	// Types of the child elements that are empty
	public String[] childCount2 ()
	{
		String [] ayr = null;
		try
		{
			// Order follows the children list; an empty array when no child is empty.
			ArrayList<String> lay = new ArrayList<String> ();
			for (int i = 0; i < this.children.size(); i++)
			{
				if (this.children.get(i).getEmpty())
					lay.add(this.children.get(i).getChildNames());
			}
			return lay.toArray( new String[lay.size()] );
		}
		catch (Exception ex)
		{
			
		}
		return ayr;
	}

	/**
	 * Text dump for inspection: a type header line, then each attribute and each child dump
	 * prefixed with this element's type marker.
	 */
	@Override
	public String toString()
	{
		String string = null;
		try {
			StringBuilder result = new StringBuilder();
			String mark = "Char: Type=" + this.type;
			result.append(mark + "\n\n");
			for (int k = 0; k < this.attributes.size(); k++)
			{
				result.append(mark + "; " + this.attributes.get(k).toString());
				result.append("\n");
				result.append("\n");
			}
			for (int i = 0; i < this.children.size(); i++)
			{
				result.append(mark  + "; " + this.children.get(i).toString());
			}
			string = result.toString();
		}
		catch (Exception ex)
		{
			
		}
		return string;
	}
}
