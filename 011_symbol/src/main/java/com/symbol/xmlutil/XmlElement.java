package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * XmlElement - This class stores the values for an individual XML element or Characteristic. Each XmlElement stores a 
 * reference to the instance of the XmlEditor which it belongs to.<br>
 * <br>
 * The primary methods for an XmlElement instance are: <br>
 * XmlElement.formatAll() - Renders the characteristic element as xml text.<br>
 * XmlElement.getChildNames() - Retrieves the label of the characteristic element.<br>
 * 
 */
public class XmlElement {
	
	private String description = "";
	private String defaultValue = "";
	private boolean selfClosing = false;
	private String label = "";
	private int index = 0;
	private String type;
	private boolean hasDescription;
	private boolean hasSuffix;
	private boolean empty;
	private int counter = 0;

	private ArrayList<XmlElement> children;
	private ArrayList<CharacteristicNode> attributes;
	final XmlEditor owner;
	// constructor
	public XmlElement(XmlEditor onOff, Node N){
		// The owner is set before the try, so it is always assigned even when parsing throws and
		// the element stays half built.
		owner = onOff;
		try {
			// If the specified node is not a valid element node, skip it.
			if (onOff.document.isElement(N)) {
				// Get the type of characteristic element.
				type = onOff.document.getType(N);
				hasDescription = onOff.document.hasDescription(N);
				hasSuffix = onOff.document.hasSuffix(N);
				// Only elements with a description or a suffix read "desc"; the rest keep the
				// empty string set on the field.
				if (hasDescription || (hasSuffix)) {
					// Get the description for the characteristic element.
					description = N.getAttributes().getNamedItem("desc").getNodeValue();
				} 
				empty = onOff.document.isEmpty(N);
				defaultValue = onOff.document.getDefaultValue(N);
				label = onOff.document.getLabel(N);
				String text = XmlDocument.toNodeString(N);
				// Self-closing is judged from the serialized text: the character just before the
				// first '>' is '/'. For "<a x='1'/>" this is true, and for "<a>" it is false.
				if (text.charAt(text.indexOf(">") - 1) == '/') {
					selfClosing = true;
				} else {
					selfClosing = false;
				}
				// The lists are created only for element nodes. For any other node they stay null,
				// so every later method that uses them throws and returns null from its catch.
				children = new ArrayList<XmlElement>();
				attributes = new ArrayList<CharacteristicNode>();
				Node T = onOff.document.getFirstChild(N);
				// Siblings are walked in document order, so positions assigned by addAttribute and
				// addChild follow that order.
				while (true) {
					if (T == null) {
						break;
					}
					// Determine if the child node is an attribute or an element.
					if (onOff.document.isAttribute(T)) {
						// If an attribute, go ahead and add it to the characteristic.
						addAttribute(new CharacteristicNode(onOff,T));
					} else {
						if (onOff.document.isElement(T)){
							XmlElement child = new XmlElement(onOff,T);
							// A child whose parsing did not complete has no lists and is not added.
							if (child.children != null) {
								addChild(child);
							}
						}
					}
					T = onOff.document.getNextSibling(T);
				}
			}
		} catch(Exception e) {e.getMessage();}
	}

	// Returns the total number of child elements or attributes for the specified characteristic element.
	private int childCount(){
	return (attributes.size() + children.size());
	}
	
	
	/**
	 * Returns the label of this characteristic element.
	 * @return	<code>String</code>: The label of the characteristic element.
	 */
	public String getChildNames() {
		String text = null;
		try {
			text = label;
		} catch (Exception e) {
		}
		return text;
	}
	/**
	 * Renders the characteristic element as xml text. Where the element type matches
	 * <code>param</code>, <code>value</code> is inserted into the element.
	 * 
	 * 
	 * @param	param	<code>String</code> name of the editable parameter. Used to insert text into the element.
	 * @param	value	<code>String</code> value of the element parameter. Used to insert text into the element.
	 * @return	<code>String</code> containing the XmlElement rendered as a line of xml text.
	 */
	public String render(String param, String value) {
		String text = null;
		try {
			int i;
			StringBuilder sb = new StringBuilder();
			// When the type matches param, the passed value replaces the stored description or
			// default. This branch is checked before the description branch, so a matching type
			// takes precedence.
			if ((type.equals(param)) && (!empty)) {
				sb.append(XmlDocument.attributeTag( type, label, value));
			} else if ((hasDescription) && (!empty) && (!hasSuffix)) {
				sb.append(XmlDocument.attributeTag( type, label, description));
			} else if ((type.equals(param)) && (empty) ) {
				if (selfClosing) {
					sb.append(XmlDocument.selfCloseTag(type, value));
				} else {
					sb.append(XmlDocument.openCloseTag(type, value));
				}
			} else if ((!hasDescription) && (!empty) && (hasSuffix)) {
				if (selfClosing) {
					sb.append(XmlDocument.selfCloseTag(type, description));
				} else {
					sb.append(XmlDocument.openCloseTag(type, description));
				}
			} else if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing)) {
				if (defaultValue == null) {
					sb.append(XmlDocument.emptyTag( type));
				} else {
					sb.append(XmlDocument.valueTag( type, defaultValue));
				}
				// A self-closing empty element has no body, so it returns here and skips both the
				// child loop and the closing tag.
				text = sb.toString();
				return text;
			} else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)){
				if (defaultValue == null) {
					sb.append(XmlDocument.openTag(type));
				} else {
					sb.append(XmlDocument.defaultTag( type, defaultValue));
				}
			} else {
				if (label == null) {
				sb.append(XmlDocument.startTag(type));
				} else {
				sb.append(XmlDocument.startTagWithLabel(type, label));
				}
			}	
			boolean found;
			int count = childCount();
			// Slots run from 0 to childCount()-1. Each slot is filled either by the attribute
			// whose position equals it or, failing that, by the child whose index equals it, so
			// the output follows the order in which entries were added.
			for (int index = 0 ; index < count ; index ++) {
				found = false;
				// Go through the attributes and render those first (if any).
				for (i = 0 ; i < attributes.size() ; i ++) {
					// The attribute search runs first. If an attribute and a child ever share a
					// slot number, only the attribute is rendered for that slot.
					if (((CharacteristicNode)attributes.get(i)).position == index) {
						// Get the xml text for the attribute and conditionally append it.
						if ((((CharacteristicNode)attributes.get(i)).getParmNames()) || (((CharacteristicNode)attributes.get(i)).isFixed())) {
							if (((CharacteristicNode)attributes.get(i)).isFixed()) {
								sb.append(((CharacteristicNode)attributes.get(i)).toDescOnly());
							} else {
								sb.append(((CharacteristicNode)attributes.get(i)).toDescText());
							}
						} else {
							sb.append(((CharacteristicNode)attributes.get(i)).toText());
						}
						found = true;
						break;
					}
				}
				// If no attributes found at the specified array index, spin through
				// the XmlElement child nodes.
				if (!found) {
					for (i = 0 ; i < children.size() ; i ++) {
					if (((XmlElement)children.get(i)).index == index) {
						//Recursively go after the rest
						sb.append(((XmlElement)children.get(i)).render(param, value));
						break;
						}
					}
				}
			}	
			// The closing branch is chosen by the same flags as the opening branch, so a change to
			// one must be matched in the other to keep tags balanced.
			if (((type.equals(param)) || (hasDescription)) && (!empty) && (!hasSuffix)) {
				sb.append(XmlDocument.closeValueTag());
			} else if (((type.equals(param)) || (hasSuffix)) && (!hasDescription) && (!selfClosing)){
				sb.append(XmlDocument.closeSuffix());
			} else if ((empty) && (!hasDescription) && (!selfClosing) && (!hasSuffix)) {
				sb.append(XmlDocument.closeEmptyTag());
			} else if (!selfClosing) {
				sb.append(XmlDocument.closeTag());
			}
			text = sb.toString();
		} catch (Exception e) {
		}
		return text;
	}
	/**
	 * Formats the characteristic element as xml text. Editable attributes are rendered
	 * with the given parameter values; other attributes are rendered with their stored text.
	 * 
	 * 
	 * @param	param	<code>String</code> name of the editable parameter. Used to insert text into the element.
	 * @param	value	<code>String</code> value of the element parameter. Used to insert text into the element.
	 * @param	parameter	<code>String</code> passed on to each editable attribute when it is rendered.
	 * @return	<code>String</code> containing the XmlElement rendered as a line of xml text.
	 */
	public String formatAll(String param, String value, String parameter) {
		String text = null;
		try {
			int index;
			StringBuilder sb = new StringBuilder();
			// Unlike render, this method has no branch for a type match on the element itself.
			// Param and value are used only by attributes through renderParam and are passed down
			// to children.
			if ((hasDescription) && (!empty) && !(hasSuffix)) {
				sb.append(XmlDocument.attributeTag( type, label, description));
			} else if ((!hasDescription) && (!empty) && (hasSuffix)) {
				if (selfClosing) {
					sb.append(XmlDocument.selfCloseTag(type, description));
				} else {
					sb.append(XmlDocument.openCloseTag(type, description));
				}
			} else if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing))  {
				if (defaultValue == null) {
					sb.append(XmlDocument.emptyTag( type));
				} else {
					sb.append(XmlDocument.valueTag( type, defaultValue));
				}
				text = sb.toString();
				return text;
			} else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing))  {
				if (defaultValue == null) {
					sb.append(XmlDocument.openTag( type));
				} else {
					sb.append(XmlDocument.defaultTag( type, defaultValue));
				}
			} else if (!hasSuffix){
					if (label == null) {
						sb.append(XmlDocument.startTag(type));
					} else {
						sb.append(XmlDocument.startTagWithLabel(type, label));
					}
			}
			boolean found;
			int count = childCount();
			for (index = 0 ; index < count ; index ++) {
				found = false;
				// Go through the attributes and render those first (if any).
				for (int i = 0 ; i < attributes.size() ; i ++) {
					if (((CharacteristicNode)attributes.get(i)).position == index) {
						// Get the xml text for the attribute and conditionally append it.
						if ((((CharacteristicNode)attributes.get(i)).getParmNames()) || (((CharacteristicNode)attributes.get(i)).isFixed())) {
							if (((CharacteristicNode)attributes.get(i)).isFixed()) {
								sb.append(((CharacteristicNode)attributes.get(i)).toDescOnly());
							} else {
								sb.append(((CharacteristicNode)attributes.get(i)).toDescText());
							}
						} else {
							sb.append(((CharacteristicNode)attributes.get(i)).renderParam(param, value, parameter));
						}
						found = true;
								break;
							}
						}
						if (!found) {
							for (int i = 0; i < children.size(); i++) {
								if (((XmlElement) children.get(i)).index == index) {
									// Recursively go after the rest
									sb.append(((XmlElement) children.get(i)).formatAll(param, value, parameter));
									break;
								}
							}
						}
					}
			// None of these closings is written when selfClosing is true.
			if ((hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)) {
				sb.append(XmlDocument.closeValueTag());
			} else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)) {
				sb.append(XmlDocument.closeEmptyTag());
			} else	if ((!empty) && (!hasDescription) && (hasSuffix) && (!selfClosing)) {
				sb.append(XmlDocument.closeSuffix());
			} else if ((!hasSuffix) && (!selfClosing)){
				sb.append(XmlDocument.closeTag());
			}
			text = sb.toString();
		} catch(Exception e) {}
		return text;
    	}
	/**
 	 * Used to place the attribute or child element at the index in the child or attribute arrays
 	 * @param index integer specifying where this attribute or child is in it's parents attribute or child array
 	 */
	public void setIndex(int index){
		try {
			this.index = index;
		} catch(Exception e) {}
	}
	/**
 	 * Stores a reference to a child of this node
 	 * @param child   an XmlElement instance that is a child of this node
 	 */
	public void addChild(XmlElement child){
		try {
			// The index is taken before the add, so the first entry gets 0. Attributes and
			// children draw from the same count: an attribute, then a child, then an attribute get
			// 0, 1 and 2.
			child.setIndex(childCount());
			children.add(child);
		} catch(Exception e) {
			e.getMessage();
		}
	}
	/**
 	 * Stores a reference to a attribute of this node
 	 * @param   C a CharacteristicNode instance that is an attribute of this node
 	 */
	public void addAttribute(CharacteristicNode C){
		try {
			C.setIndex(childCount());
			attributes.add(C);
		} catch(Exception e) {
			e.getMessage();
		}

	}
	// Sets the label of this characteristic element.
	public void getCharacteristicValues(String type) {
		try {
			label = type;
		} catch (Exception e) {
		}
	}
	// Returns the types of the attributes whose childCount() check is true.
	public String[] getEmpty() {
		String[] ary = null;
		try {
			ArrayList<String> emptyChars = new ArrayList<String>();
			for (int i = 0; i < attributes.size(); i++) {
				// The check is made through CharacteristicNode.childCount(), which returns a
				// boolean there and is not the private counter in this class.
				if (((CharacteristicNode) attributes.get(i)).childCount()) {
					emptyChars.add(((CharacteristicNode) attributes.get(i)).type);
				}
			}
			ary = emptyChars.toArray(new String[emptyChars.size()]);
		} catch (Exception e) {
		}
		return ary;
	}
	/**
	 * Returns one string per direct child, each wrapped in listStart and listEnd. The builder is
	 * reset after each child so the strings do not run together.
	 */
	public String[] renderChildren(String param, String value) {
		String[] ary = null;
		try {
			StringBuilder sb = new StringBuilder();
			ArrayList<String> childList = new ArrayList<String>();
			for (int i = 0; i < children.size(); i++) {
				sb.append(XmlDocument.listStart());
				sb.append(((XmlElement)children.get(i)).render(param, value));
				sb.append(XmlDocument.listEnd());
				childList.add(sb.toString());
				sb.setLength(0);
			}
			ary = childList.toArray(new String[childList.size()]);
		} catch (Exception e) {
		}
		return ary;
	}
	
	/**
	 * Unlike render, this method changes state: any attribute whose type matches param, ignoring
	 * case, keeps the new value after the call. There is no try here, so exceptions reach the
	 * caller.
	 */
	public String renderReplacing(String param, String value) {
		StringBuilder sb = new StringBuilder();
		boolean found;
		int i;
		if (hasDescription && !empty ) {
			sb.append(XmlDocument.attributeTag(type, label, description));
		} else if (empty && !hasDescription) {
			if (defaultValue == null) {
				sb.append(XmlDocument.emptyTag(type));
			} else {
				sb.append(XmlDocument.valueTag(type, defaultValue));
			}
			return sb.toString();
		} else {
			if (label == null) {
				sb.append(XmlDocument.startTag(type));
			} else {
				sb.append(XmlDocument.startTagWithLabel(type, label));
			}
		}	
		int count = childCount();
		for (int index = 0 ; index < count ; index ++) {
			found = false;
			// Go through the attributes and render those first (if any).
			for (i = 0 ; i < attributes.size() ; i ++) {
				if (((CharacteristicNode)attributes.get(i)).position == index) {
					//First set the correct value then the text
					if (((CharacteristicNode)attributes.get(i)).type.equalsIgnoreCase(param)) {
						((CharacteristicNode)attributes.get(i)).setValue(value);
					}
					// Get the xml text for the attribute and conditionally append it.
					if ((((CharacteristicNode)attributes.get(i)).getParmNames()) || (((CharacteristicNode)attributes.get(i)).isFixed())) {
						if (((CharacteristicNode)attributes.get(i)).isFixed()) {
							sb.append(((CharacteristicNode)attributes.get(i)).toDescOnly());
						} else {
							sb.append(((CharacteristicNode)attributes.get(i)).toDescText());
						}
					} else {
						sb.append(((CharacteristicNode)attributes.get(i)).toText());
					}
					found = true;
					break;
				}
			}
			// If no attributes found at the specified array index, spin through
			// the XmlElement child nodes.
			if (!found) {
				for (i = 0 ; i < children.size() ; i ++) {
					if (((XmlElement)children.get(i)).index == index) {
						// Recursively go after the rest
						sb.append(((XmlElement)children.get(i)).renderReplacing(param, value));
						break;
					}
				}
			}
		}	
		// A non-empty element with a description closes with a value tag. Every other element that
		// reaches here closes with closeTag.
		if (hasDescription && !empty) {
			sb.append(XmlDocument.closeValueTag());
		} else {
			sb.append(XmlDocument.closeTag());
		}
		return sb.toString();
	}
	@Override
	public String toString() {
		String text = null;
		try {
			int i;
			StringBuilder sb = new StringBuilder();
			String msg = "Char: Type=" +  type;
			sb.append(msg + "\n\n");
			for (i = 0 ; i < attributes.size() ; i ++) {
				sb.append(msg + "; " + ((CharacteristicNode)attributes.get(i)).toString());
				sb.append("\n");
				sb.append("\n");
			}
			for (i = 0 ; i < children.size() ; i ++) {
				sb.append(msg + "; " + ((XmlElement)children.get(i)).toString());
			}
			text = sb.toString();
		} catch(Exception e) {}
		return text;
	}
}
