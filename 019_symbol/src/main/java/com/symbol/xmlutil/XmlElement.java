/*
 * Models one element of the document as a tree: the constructor reads the node's flags,
 * description, default value and label through the owning editor's XmlDocument, then wraps each
 * parameter child in a CharacteristicNode and each element child in a nested XmlElement.
 * Attributes and children live in two lists but share one index sequence, so the three renderers,
 * render, formatAll and renderChildren, replay them in document order while recursing into
 * children. Each renderer picks an opening string from the flag mix, emits the members, then
 * appends the matching closing string.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlElement {
    private String description;
    private String defaultValue;
    /**
     * Set from xml.isEmpty; together with hasDescription, hasSuffix and selfClosing it decides
     * which opening and closing strings are written.
     */
    private boolean empty;
    private boolean hasDescription;
    private boolean hasSuffix;
    private String label;
    final XmlEditor owner;
    private boolean selfClosing;
    private String type;
    /**
     * Position among the parent's attributes and children, assigned by the parent's addChild;
     * top-level elements keep 0.
     */
    private int index;
    private int counter;
    /**
     * Raw lists holding CharacteristicNode and XmlElement items respectively; both are created
     * only when the node is an element, so other nodes leave them null.
     */
    private ArrayList attributes;
    private ArrayList children;

    public XmlElement(XmlEditor owner, Node node) {
        this.owner = owner;

        this.description = "";
        this.defaultValue = "";
        this.selfClosing = false;
        this.label = "";
        this.index = 0;
        this.counter = 0;
        try {
            if (owner.xml.isElement(node)) {
                this.type = owner.xml.getNodeName(node);
                this.hasDescription = owner.xml.hasDescAttr(node);
                this.hasSuffix = owner.xml.hasSuffix(node);
                // The desc attribute is read when either flag is set; description stays the empty
                // string otherwise.
                if (this.hasDescription || this.hasSuffix) {
                    this.description = node.getAttributes().getNamedItem("desc").getNodeValue();
                }
                this.empty = owner.xml.isEmpty(node);
                this.defaultValue = owner.xml.defaultValue(node);
                this.label = owner.xml.label(node);
                // the element is self-closing when its start tag ends with "/>"
                String xmlOf = XmlDocument.serializeNode(node);
                // With no '>' in the serialized text, indexOf gives -1, charAt throws and the
                // constructor stops before the lists are created.
                this.selfClosing = xmlOf.charAt(xmlOf.indexOf(">") - 1) == '/';
                this.children = new ArrayList();
                this.attributes = new ArrayList();
                
                // Only direct children that are parameters or elements are kept; other node kinds
                // are skipped, and each kept child's index is the count of kept children before
                // it.
                Node child = owner.xml.firstChild(node);
                while (child != null) {
                    if (owner.xml.isParm(child)) {
                        addAttribute(new CharacteristicNode(owner, child));
                    }
                    else if (owner.xml.isElement(child)) {
                        addChild(new XmlElement(owner, child));
                    }
                    child = owner.xml.nextSibling(child);
                }
            }
        }
        catch (Exception e) {
            // Exceptions are swallowed, leaving a partly filled element.
            e.getMessage();       
        }
    }

    /**
     * Also used as the next index by addChild and addAttribute; requires both lists to exist.
     */
    private int childCount() {
        return this.attributes.size() + this.children.size();
    }

    public String getChildNames() {
        String str = null;

        try
        {
            return this.label;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Rebuilds the element's markup, giving newValue to every element in the subtree whose type
     * equals current exactly; returns null if any part throws or a child returns null.
     */
    public String render(String current, String newValue) {
        String str = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Opening cases are tried in order: a matching non-empty element gets its label with
            // newValue, a description element its own description, a matching empty element a
            // value-bearing opening, a suffix element its description, and anything else an empty,
            // labelled or plain opening.
            if (this.type.equals(current) && !this.empty) {
                sb.append(XmlDocument.elementWithLabelValue(this.type, this.label, newValue));
            }
            
            else if (this.hasDescription && !this.empty && !this.hasSuffix) {
                sb.append(XmlDocument.elementWithLabelValue(this.type, this.label, this.description));
            }
            
            else if (this.type.equals(current) && this.empty) {
                if (this.selfClosing) {
                    sb.append(XmlDocument.selfClosingElementWithValue(this.type, newValue));
                } else {
                    sb.append(XmlDocument.openElementValue(this.type, newValue));
                }
            }
            
            else if (!this.hasDescription && !this.empty && this.hasSuffix) {
                if (this.selfClosing) {
                    sb.append(XmlDocument.selfClosingElementWithValue(this.type, this.description));
                } else {
                    sb.append(XmlDocument.openElementValue(this.type, this.description));
                }
            } 
            
            else {
                // An empty self-closing element without description or suffix is written whole and
                // returned at once, so its attributes, children and closing are skipped.
                if (this.empty && !this.hasDescription && !this.hasSuffix && this.selfClosing) {
                    if (this.defaultValue == null) {
                        sb.append(XmlDocument.emptyElement(this.type));
                    } else {
                        sb.append(XmlDocument.emptyElementWithDefault(this.type, this.defaultValue));
                    }
                    str = sb.toString();
                    return str;
                }
                if (this.empty && !this.hasDescription && !this.hasSuffix && !this.selfClosing) {
                    if (this.defaultValue == null) {
                        sb.append(XmlDocument.openEmptyElement(this.type));
                    } else {
                        sb.append(XmlDocument.elementWithDefault(this.type, this.defaultValue));
                    }
                } 
                else if (this.label == null) {
                    sb.append(XmlDocument.openElement(this.type));
                } 
                else {
                    sb.append(XmlDocument.openElementWithLabel(this.type, this.label));
                }
            }
            
            // emit attributes and child elements in their original document order
            int iCount = childCount();
            // For each position i the attributes are checked first, then the children; the indexes
            // given by addAttribute and addChild are distinct, so at most one member matches.
            // Example: element a, parameter p, element b read in that order get indexes 0, 1, 2
            // and are written a, p, b.
            for (int i = 0; i < iCount; i++) {
                boolean found = false;
                int x = 0;
                
                while (true) {
                    if (x >= this.attributes.size()) {
                        break;
                    }
                    if (((CharacteristicNode) this.attributes.get(x)).index == i) {
                        found = true;

                        // Parameters with neither getParmNames nor isFixed set use toText; isFixed
                        // ones use toDescOnly even when getParmNames is also set; the rest use
                        // toDescText.
                        if (!((CharacteristicNode) this.attributes.get(x)).getParmNames() && !((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                            sb.append(((CharacteristicNode) this.attributes.get(x)).toText());
                        } 
                        else if (((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                            sb.append(((CharacteristicNode) this.attributes.get(x)).toDescOnly());
                        } 
                        else {
                            sb.append(((CharacteristicNode) this.attributes.get(x)).toDescText());
                        }
                        break;
                    } 
                    else {
                        x++;
                    }
                }
                
                if (!found) {
                    int y = 0;
                    while (true) {
                        if (y >= this.children.size()) {
                            break;
                        }
                        if (((XmlElement) this.children.get(y)).index == i) {
                            String part = ((XmlElement) this.children.get(y)).render(current, newValue);
                            if (part == null) {
                                // A null from any child discards the whole rendering of this
                                // element.
                                return null;
                            }
                            sb.append(part);
                            break;
                        }
                        y++;
                    }
                }
            }
            // The closing mirrors the opening chosen above. Example for an element matching
            // current that is empty and not self-closing: the first test holds through empty, the
            // second fails because the type matches and no other term holds, so closeSuffix pairs
            // with openElementValue. A non-empty, non-matching element with a description and no
            // suffix gets closeBody, and a self-closing suffix element gets nothing.
            if (!this.type.equals(current) && !this.hasDescription || this.empty || this.hasSuffix) {
                if (!this.type.equals(current) && !this.hasSuffix || this.hasDescription || this.selfClosing) {
                    if (!this.empty || this.hasDescription || this.selfClosing || this.hasSuffix) {
                        if (!this.selfClosing) {
                            sb.append(XmlDocument.closeElement());
                        }
                    } else {
                        sb.append(XmlDocument.closeDefaultElement());
                    }
                } else {
                    sb.append(XmlDocument.closeSuffix());
                }
            } else {
                sb.append(XmlDocument.closeBody());
            }
            str = sb.toString();
        } 
        catch (Exception e) 
        {
        }
        return str;
    }
    
    public String formatAll(String elementName, String elementName2, String name) {
        String str = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Unlike render, no element is matched by name here; the three arguments are passed
            // unchanged to child elements and used only by renderParam, where elementName is
            // compared with each parameter name, elementName2 serves as its description and name
            // as its new value.
            if (this.hasDescription && !this.empty && !this.hasSuffix) {
                sb.append(XmlDocument.elementWithLabelValue(this.type, this.label, this.description));
            }
            else if (!this.hasDescription && !this.empty && this.hasSuffix) {
                if (this.selfClosing) {
                    sb.append(XmlDocument.selfClosingElementWithValue(this.type, this.description));
                } 
                else {
                    sb.append(XmlDocument.openElementValue(this.type, this.description));
                }
            }
            else {
                if (this.empty && !this.hasDescription && !this.hasSuffix && this.selfClosing) {
                    if (this.defaultValue == null) {
                        sb.append(XmlDocument.emptyElement(this.type));
                    } 
                    else {
                        sb.append(XmlDocument.emptyElementWithDefault(this.type, this.defaultValue));
                    }
                    str = sb.toString();
                    return str;
                }
                if (this.empty && !this.hasDescription && !this.hasSuffix && !this.selfClosing) {
                    if (this.defaultValue == null) {
                        sb.append(XmlDocument.openEmptyElement(this.type));
                    } 
                    else {
                        sb.append(XmlDocument.elementWithDefault(this.type, this.defaultValue));
                    }
                }
                else if (!this.hasSuffix) {
                    if (this.label == null) {
                        sb.append(XmlDocument.openElement(this.type));
                    } 
                    else {
                        sb.append(XmlDocument.openElementWithLabel(this.type, this.label));
                    }
                }
            }
            
            // emit attributes and child elements in their original document order
            int iCount = childCount();
            for (int i = 0; i < iCount; i++) {
                boolean found = false;
                int x = 0;
                while (true) {
                    if (x >= this.attributes.size()) {
                        break;
                    }
                    
                    if (((CharacteristicNode) this.attributes.get(x)).index == i) {
                        found = true;

                        if (!((CharacteristicNode) this.attributes.get(x)).getParmNames() && !((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                            // Only parameters with neither flag set are offered the replacement;
                            // the others render from their own description as in render.
                            sb.append(((CharacteristicNode) this.attributes.get(x)).renderParam(elementName, elementName2, name));
                        }
                        else if (((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                            sb.append(((CharacteristicNode) this.attributes.get(x)).toDescOnly());
                        }
                        else {
                            sb.append(((CharacteristicNode) this.attributes.get(x)).toDescText());
                        }
                        break;
                    }
                    else {
                        x++;
                    }
                }
                if (!found) {
                    for (int y = 0; y < this.children.size(); y++) {
                        if (((XmlElement) this.children.get(y)).index == i) {
                            String part = ((XmlElement) this.children.get(y)).formatAll(elementName, elementName2, name);
                            if (part == null) {
                                // As in render, a null child result makes the whole element null.
                                return null;
                            }
                            sb.append(part);
                            break;
                        }
                    }
                }
            }

            // Each closing case names the full flag mix it pairs with; a self-closing element
            // matches none and gets no closing.
            if (!this.hasDescription && !this.empty && !this.hasSuffix && !this.selfClosing) {
                sb.append(XmlDocument.closeElement());
            } 
            else if (this.hasDescription && !this.empty && !this.hasSuffix && !this.selfClosing) {
                sb.append(XmlDocument.closeBody());
            } 
            else if (this.empty && !this.hasDescription && !this.hasSuffix && !this.selfClosing) {
                sb.append(XmlDocument.closeDefaultElement());
            } 
            else if (!this.empty && !this.hasDescription && this.hasSuffix && !this.selfClosing) {
                sb.append(XmlDocument.closeSuffix());
            }
            else if (this.empty && this.hasDescription && !this.hasSuffix && !this.selfClosing) {
                sb.append(XmlDocument.closeElement());
            }
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    public void setIndex(int i) {
        try {
            this.index = i;
        } catch (Exception e) {
        }
    }

    public void addChild(XmlElement child) {
        try {
            child.setIndex(childCount());
            this.children.add(child);
        } 
        catch (Exception e) {
            e.getMessage();
        }
    }

    public void addAttribute(CharacteristicNode attribute) {
        try {
            attribute.setIndex(childCount());
            // The index is taken before the add, so the first member gets 0.
            this.attributes.add(attribute);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void getCharacteristicValues(String query) {
        try {
            // Replaces the label, which render and renderChildren use when they write a labelled
            // opening; XmlEditor.setElementText calls this before rendering.
            this.label = query;
        } catch (Exception e) {
        }
    }

    public String renderChildren(String childName, String query) 
    {
        // Has no try block, so exceptions reach the caller; XmlEditor.replaceChildContent catches
        // them and returns null.
        StringBuilder sb = new StringBuilder();
        // Opening order: a non-empty description element gets its label and description, an empty
        // element without description is opened empty or with its default value, and anything else
        // gets a labelled or plain opening; hasSuffix is not consulted here.
        if (this.hasDescription && !this.empty) 
        {
            sb.append(XmlDocument.elementWithLabelValue(this.type, this.label, this.description));
	    } 
	    else if (this.empty && !this.hasDescription && !this.selfClosing) {
	        if (this.defaultValue == null) {
	            sb.append(XmlDocument.openEmptyElement(this.type));
	        } else {
	            sb.append(XmlDocument.elementWithDefault(this.type, this.defaultValue));
	        }
	    }
	    else if (this.empty && !this.hasDescription) {
	        if (this.defaultValue == null) {
	            sb.append(XmlDocument.emptyElement(this.type));
	        } else {
            	sb.append(XmlDocument.emptyElementWithDefault(this.type, this.defaultValue));
            }
            return sb.toString();
        }
        else if (this.label == null) {
            sb.append(XmlDocument.openElement(this.type));
        }
        else {
            sb.append(XmlDocument.openElementWithLabel(this.type, this.label));
        }
	    
        // emit attributes and child elements in their original document order
        int iCount = childCount();
        for (int i = 0; i < iCount; i++) {
            boolean found = false;
            int x = 0;
            while (true) {
                if (x >= this.attributes.size()) {
                    break;
                }
                if (((CharacteristicNode) this.attributes.get(x)).index == i) {
                    found = true;

                    // setValue changes the CharacteristicNode itself, so the new value stays in
                    // this tree; the name match ignores case, and the parameter is then rendered
                    // from its updated state.
                    if (((CharacteristicNode) this.attributes.get(x)).type.equalsIgnoreCase(childName)) {
                        ((CharacteristicNode) this.attributes.get(x)).setValue(query);
                    }
                    
                    if (!((CharacteristicNode) this.attributes.get(x)).getParmNames() && !((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                        sb.append(((CharacteristicNode) this.attributes.get(x)).toText());
                    }
                    else if (((CharacteristicNode) this.attributes.get(x)).isFixed()) {
                        sb.append(((CharacteristicNode) this.attributes.get(x)).toDescOnly());
                    }
                    else {
                        sb.append(((CharacteristicNode) this.attributes.get(x)).toDescText());
                    }
                    break;
                }
                else {
                    x++;
                }
            }
	            
            if (!found) {
                for (int y = 0; y < this.children.size(); y++) {
                    if (((XmlElement) this.children.get(y)).index == i) {
                        // Children receive the same name and value, so matching parameters at any
                        // depth are updated.
                        sb.append(((XmlElement) this.children.get(y)).renderChildren(childName, query));
                        break;
                    }
                }
            }
        }

        // A description-style opening is closed with closeBody, an empty opening with
        // closeDefaultElement, and any other opening that is not self-closing gets a plain closing tag.
        if (this.hasDescription && !this.empty) {
            sb.append(XmlDocument.closeBody());
        } else if (this.empty && !this.hasDescription) {
            sb.append(XmlDocument.closeDefaultElement());
        } else if (!this.selfClosing) {
            sb.append(XmlDocument.closeElement());
        }
        
        return sb.toString();
    }

    public String[] getEmpty() {
        String[] strArr = null;
        try {
            String[] strArr2;
            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < this.attributes.size(); i++) {
                // childCount on a CharacteristicNode returns the flag stored from xml.isEmpty, so
                // this lists the names of parameters whose node had that flag, in attribute-list
                // order.
                if (((CharacteristicNode) this.attributes.get(i)).childCount()) {
                    list.add(((CharacteristicNode) this.attributes.get(i)).type);
                }
            }
            strArr2 = list.toArray(new String[list.size()]);
            strArr = strArr2;
            return strArr;
        } catch (Exception e) {
            return strArr;
        }
    }

    @Override
    public String toString() {
        String str = null;
        try {
            StringBuilder sb = new StringBuilder();
            String str2 = "Char: Type=" + this.type;
            // Debug text: each parameter line repeats the element's type prefix and is followed by
            // a blank line, while child element texts are appended directly after.
            sb.append(str2 + "\n\n");
            int i = 0;
            while (true) {
                if (i >= this.attributes.size()) {
                    break;
                }
                sb.append((str2 + "; ") + ((CharacteristicNode) this.attributes.get(i)).toString());
                sb.append("\n");
                sb.append("\n");
                i++;
            }
            int i2 = 0;
            while (i2 < this.children.size()) {
                sb.append((str2 + "; ") + ((XmlElement) this.children.get(i2)).toString());
                i2++;
            }
            str = sb.toString();
        } 
        catch (Exception e) {
        }
        return str;
    }
}
