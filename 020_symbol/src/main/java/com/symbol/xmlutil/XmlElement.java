/*
 * Builds an in-memory tree of one characteristic element from a DOM node, using the owning
 * editor's document, and renders it back to markup text under several edit modes. The constructor
 * records the element's flags, description, default value and label. It then walks the node's DOM
 * children, turning parms into CharacteristicNode attributes and nested characteristics into child
 * XmlElements, each stamped from one shared position counter. Each renderer writes an opening tag
 * chosen from the flags, emits whatever sits at positions 0 to n-1, recursing into children with
 * the same arguments, and then writes the matching close.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlElement {

    /**
     * The editor whose document answers every DOM query; nested elements are built with the same
     * owner.
     */
    final XmlEditor owner;

    private   String                   type;
    private   String                   label;
    private   String                   description;
    private   String                   defaultValue;
    /**
     * Together with hasDescription, hasSuffix and selfClosing, this picks which opening and
     * closing helper each renderer uses.
     */
    private   boolean                  empty;
    private   boolean                  hasDescription;
    private   boolean                  hasSuffix;
    private   boolean                  selfClosing;
    /**
     * Nested characteristic elements in document order; each one's index is its position among
     * attributes and children combined.
     */
    private   ArrayList                children;
    /**
     * CharacteristicNode parms; their positions share one counter with children, so the renderers
     * can interleave the two lists.
     */
    private   ArrayList                attributes;
    /**
     * Position of this element within its parent's combined sequence, set by the parent's
     * addChild.
     */
    private   int                      index;
    private   int                      counter;

    public XmlElement(XmlEditor owner, Node in) {
        this.owner       = owner;
        description = "";
        defaultValue = "";
        selfClosing = false;
        label        = "";
        index       = 0;
        counter     = 0;

        try {
      	    // A node that is not a characteristic keeps only the defaults above, and its type,
      	    // children and attributes stay null.
      	    if (!owner.document.isCharacteristic(in)) {
                return;
            }
            type = owner.document.getNodeName(in);
            hasDescription  = owner.document.hasDescription(in);
            hasSuffix = owner.document.hasSuffix(in);
            // The desc attribute is read only when one of the two flags is set; otherwise
            // description stays "".
            if ((hasDescription) || (hasSuffix)) {
                description = in.getAttributes().getNamedItem("desc").getNodeValue();
            }
            empty = owner.document.isEmpty(in);
            defaultValue = owner.document.getDefaultValue(in);
            label = owner.document.getLabel(in);
            // Self-closing is detected from the raw start tag by checking the character just
            // before its first '>'. For example, "<characteristic type=\"X\"/>" yields '/' and
            // true, while "<characteristic type=\"X\">" yields '"' and false.
            String isSelfClosing = XmlDocument.getStartTag(in);
            int posGt = isSelfClosing.indexOf(">");
            char test = isSelfClosing.charAt(posGt - 1);
            if (test == '/') {
                selfClosing = true;
            } else {
                selfClosing = false;
            }
            // Both lists exist only for characteristic nodes; childCount2 and every renderer read
            // them.
            children = new ArrayList();
            attributes = new ArrayList();

            // Direct DOM children are visited in sibling order, and nodes that are neither parm
            // nor characteristic are skipped and take no position.
            Node entry = owner.document.getFirstChild(in);
            while (entry != null) {
                if(owner.document.isParm(entry)) {
                    // addAttribute and addChild hand out the next position, so the sequence parm,
                    // characteristic, parm yields positions 0, 1 and 2.
                    CharacteristicNode d = new CharacteristicNode(owner, entry);
                    addAttribute(d);
                } else if (owner.document.isCharacteristic(entry)) {
                    addChild(new XmlElement(owner, entry));
                }
                entry = owner.document.getNextSibling(entry);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Returns the element's type; getAttributeNames collects these values from the direct
     * children.
     */
    public String getChildNames() {
        String retval = null;
        try {
            retval = type;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Renders the XML of a Characteristic Element; an element whose type is
    * "name" is replaced by the content of "location"
    */
    public String render(String name, XmlDocument location) {
        String retval = null;
        try {
            StringBuilder itemXml = new StringBuilder();
            // The else branch covers only an element that has a description, is non-empty, has no
            // suffix and is not the one being replaced. Every other flag combination is sorted
            // inside this branch.
            if ((!hasDescription) || (empty) || (hasSuffix) || (type.equals(name))) {
                // An empty plain self-closing element is complete on its own, so it returns at
                // once with no child loop or closing tag. A null defaultValue selects the unvalued
                // form.
                if((empty) && (!hasDescription) && (!hasSuffix) && (!type.equals(name)) && (selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.selfClosingElement(type));   // emit tag and value
                    } else {
                        itemXml.append(XmlDocument.selfClosingElementValued(type, defaultValue));
                    }
                    return itemXml.toString();
                } else if ((empty) && (!hasDescription) && (!hasSuffix) && (!type.equals(name)) && (!selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.elementContent(type));
                    } else {
                        itemXml.append(XmlDocument.elementValued(type, defaultValue));
                    }
                } else if ((!empty) && (!hasDescription) && (hasSuffix) && (!type.equals(name)) && (selfClosing)) {
                    itemXml.append(XmlDocument.selfClosingDescribed(type, description));
                } else if ((!empty) && (!hasDescription) && (hasSuffix) && (!type.equals(name)) && (!selfClosing)) {
                    itemXml.append(XmlDocument.describedBlock(type, description));
                } else if (!type.equals(name) && !hasSuffix) {   // Characteristic with 'label'
                    if (label == null) {
                        itemXml.append(XmlDocument.openElement(type));
                    } else {
                        itemXml.append(XmlDocument.openElementLabeled(type, label));
                    }
                } else if(type.equals(name)) {
                    // insert the replacement document's content in place of this element
                    String s = itemXml.append(location.toString().replace(XmlDocument.startMarker(), "").replace(XmlDocument.endMarker(), "")).toString();
                    // Returning here skips the child loop and the closing tag, so none of the
                    // matched element's own tags or content survive. A matching descendant is
                    // swapped the same way when its parent recurses.
                    return s;
                }
            } else {                                            // isCharacteristic has a desc attribute
                itemXml.append(XmlDocument.describedElement(type, label, description));
            }

            // Positions run over attributes and children together. At each position an attribute
            // whose slot matches wins; otherwise the child with that index is rendered, which
            // restores the original document order.
            int numChildren = childCount2();
            for (int i=0; i<numChildren; i++) {
                boolean render = true;
                for (int j=0; j<attributes.size(); j++) {
                    if (((CharacteristicNode) attributes.get(j)).slot == i) {
                        // Fixed attributes render as description only. Attributes reporting
                        // getParmNames render description with text. All other attributes render
                        // as plain text.
                        if ((((CharacteristicNode) attributes.get(j)).getParmNames() != false) || (((CharacteristicNode) attributes.get(j)).isFixed() != false)) {
                            if ((((CharacteristicNode) attributes.get(j)).isFixed() == true)) {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescOnly());
                            } else {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescText());
                            }
                        } else {
                            itemXml.append((((CharacteristicNode) attributes.get(j)).toText()));
                        }
                        render = false;
                        break;
                    }
                }
                if(render) {
                    for (int ii=0; ii<children.size(); ii++) {
                        if (((XmlElement) children.get(ii)).index == i) {
                            String childXml = ((XmlElement) children.get(ii)).render(name, location);
                            // A null child result makes this method throw into its own catch and
                            // return null, so one failed descendant turns each ancestor's render
                            // result into null in turn.
                            if (childXml == null) {
                                throw new IllegalStateException("child element could not be rendered");
                            }
                            itemXml.append(childXml);
                            break;
                        }
                    }
                }
            }

            // The close mirrors the opening chosen above. Self-closing elements get none, and the
            // replaced element has already returned.
            if(!type.equals(name) && hasDescription && !empty && !hasSuffix && !selfClosing) {
                itemXml.append(XmlDocument.describedClose());
            } else if (!type.equals(name) && empty && !hasDescription && !selfClosing && !hasSuffix) {
                itemXml.append(XmlDocument.closeValue());
            } else if (!type.equals(name) && !hasSuffix && !selfClosing) {
                itemXml.append(XmlDocument.closeElement());
            } else if (!type.equals(name) && hasSuffix && !selfClosing) {
                itemXml.append(XmlDocument.closeDescription());
            }
            retval = itemXml.toString();
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Renders the XML of a Characteristic Element, giving elements whose type
    * is "name" the description "desc"
    */
    public String renderWithDescription(String name, String desc) {
        String retval = null;
        try {
            StringBuilder itemXml = new StringBuilder();
            // Callers that pass name null, such as XmlEditor's plain re-renders, make
            // type.equals(name) false, so only the element's own flags decide the output.
            if ((type.equals(name)) && (!empty)) {
                itemXml.append(XmlDocument.describedElement(type, label, desc));
            } else if ((hasDescription) && (!empty) && (!hasSuffix)) {
                // A matching non-empty element takes the caller's desc, while a non-matching one
                // keeps its stored description.
                itemXml.append(XmlDocument.describedElement(type, label, description));
            } else if ((type.equals(name)) && (empty)) {
                if (selfClosing) {
                    itemXml.append(XmlDocument.selfClosingDescribed(type, desc));
                } else {
                    itemXml.append(XmlDocument.describedBlock(type, desc));
                }
            } else if ((!hasDescription) && (!empty) && (hasSuffix)) {
                if (selfClosing) {
                    itemXml.append(XmlDocument.selfClosingDescribed(type, description));
                } else {
                    itemXml.append(XmlDocument.describedBlock(type, description));
                }
            } else {
                // As in render, an empty plain self-closing element returns before any children or
                // closing tag are written.
                if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.selfClosingElement(type));
                    } else {
                        itemXml.append(XmlDocument.selfClosingElementValued(type, defaultValue));
                    }
                    return itemXml.toString();
                }
                if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.elementContent(type));
                    } else {
                        itemXml.append(XmlDocument.elementValued(type, defaultValue));
                    }
                } else if (label == null) {
                    itemXml.append(XmlDocument.openElement(type));
                } else {
                    itemXml.append(XmlDocument.openElementLabeled(type, label));
                }
            }

            int numChildren = childCount2();
            for (int i=0; i<numChildren; i++) {
                boolean render = true;
                for (int j=0; j<attributes.size(); j++) {
                    if (((CharacteristicNode) attributes.get(j)).slot == i) {
                        if ((((CharacteristicNode) attributes.get(j)).getParmNames() != false) || (((CharacteristicNode) attributes.get(j)).isFixed() != false)) {
                            if ((((CharacteristicNode) attributes.get(j)).isFixed() == true)) {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescOnly());
                            } else {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescText());
                            }
                        } else {
                            itemXml.append((((CharacteristicNode) attributes.get(j)).toText()));
                        }
                        render = false;
                        break;
                    }
                }
                if(render) {
                    for (int ii=0; ii<children.size(); ii++) {
                        if (((XmlElement) children.get(ii)).index == i) {
                            // Children are rendered with the same name and desc, so a matching
                            // element at any depth receives the new description.
                            itemXml.append(((XmlElement) children.get(ii)).renderWithDescription(name, desc));
                            break;
                        }
                    }
                }
            }

            // Worked case: a matching, empty, non-self-closing element with no description or
            // suffix opens with describedBlock. The outer test passes because the element is
            // empty. The inner test fails because the type matches and neither hasDescription nor
            // selfClosing is set. So closeDescription pairs with that opening.
            if (((!type.equals(name)) && (!hasDescription)) || (empty) || (hasSuffix)) {
                if (((!type.equals(name)) && (!hasSuffix)) || (hasDescription) || (selfClosing)) {
                    if ((empty) && (!hasDescription) && (!selfClosing) && (!hasSuffix)) {
                        itemXml.append(XmlDocument.closeValue());
                    } else if (!selfClosing) {
                        itemXml.append(XmlDocument.closeElement());
                    }
                } else {
                    itemXml.append(XmlDocument.closeDescription());
                }
            } else {
                // Reached for a non-empty element without suffix that either matches name or has
                // its own description; both cases opened with describedElement.
                itemXml.append(XmlDocument.describedClose());
            }
            retval = itemXml.toString();
        } catch (Exception ex) {};
        return retval;
    }

    /**
     * Follows the same walk as renderWithDescription but matches no types. The three strings go
     * unchanged to every plain parm's renderParam and to every nested element.
     */
    public String formatAll(String element, String tagSrc, String desc) {
        String retval = null;
        try {
            StringBuilder itemXml = new StringBuilder();
            if((hasDescription) && (!empty) && (!hasSuffix)) { 			// if isCharacteristic has a desc attribute
                itemXml.append(XmlDocument.describedElement(type, label, description));   // emit tag and value
            } else if ((!hasDescription) && (!empty) && (hasSuffix)) {
                if (selfClosing) {
                    itemXml.append(XmlDocument.selfClosingDescribed(type, description));
                } else {
                    itemXml.append(XmlDocument.describedBlock(type, description));
                }
            } else {
                if ((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.selfClosingElement(type));                   // emit tag and value
                    } else {
                        itemXml.append(XmlDocument.selfClosingElementValued(type, defaultValue));
                    }
                    return itemXml.toString();
                } else if ((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)) {
                    if (defaultValue == null) {
                        itemXml.append(XmlDocument.elementContent(type));                   // emit tag and value
                    } else {

                        itemXml.append(XmlDocument.elementValued(type, defaultValue));
                    }
                } else if (!hasSuffix) {
                    if (label == null) {
                        itemXml.append(XmlDocument.openElement(type));   // emit tag and value
                    } else {
                        itemXml.append(XmlDocument.openElementLabeled(type, label));
                    }
                }
            }
            int numChildren = childCount2();
            for (int i=0; i<numChildren; i++) {
                boolean render = true;
                for (int j=0; j<attributes.size(); j++) {
                    if (((CharacteristicNode) attributes.get(j)).slot == i) {
                        // Plain parms, those neither fixed nor reporting getParmNames, are
                        // formatted by renderParam with the caller's strings instead of toText.
                        if ((((CharacteristicNode) attributes.get(j)).getParmNames() != false) || (((CharacteristicNode) attributes.get(j)).isFixed() != false)) {
                            // render XML description for this parameter
                            if ((((CharacteristicNode) attributes.get(j)).isFixed() == true)) {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescOnly());
                            } else {
                                itemXml.append(((CharacteristicNode) attributes.get(j)).toDescText());
                            }
                        } else {
                            // render delimited parms
                          itemXml.append((((CharacteristicNode) attributes.get(j)).renderParam(element, tagSrc, desc)));
                        }
                        render = false;
                        break;
                    }
                }
                if (render) { 		// start a new Characteristic and recurse to render
                    for (int ii=0; ii<children.size(); ii++) {
                        if (((XmlElement) children.get(ii)).index == i) {
                            itemXml.append(((XmlElement) children.get(ii)).formatAll(element, tagSrc, desc));
                            break;
                        }
                    }
                }
            }

            // The closing branches follow the opening flags. Self-closing elements and any flag
            // combination not listed here get no closing tag.
            if ((!hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)) {
                itemXml.append(XmlDocument.closeElement());
            } else if  ((hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)) {
                itemXml.append(XmlDocument.describedClose());
            } else if ((empty) &&    (!hasDescription) && (!hasSuffix) && (!selfClosing)) {
                itemXml.append(XmlDocument.closeValue());
            } else if ((!empty) && (!hasDescription) && (hasSuffix) && (!selfClosing)) {
                itemXml.append(XmlDocument.closeDescription());
            }
            retval = itemXml.toString();
        } catch (Exception ex) {};
        return retval;
    }


    public void setIndex(int val) {
        try {
            index = val;
        } catch (Exception ex) {};
    }

    public void addChild(XmlElement c) {
        try {
            // The position is taken before the add, so it equals the number of entries already
            // held, and the first entry gets 0.
            c.setIndex(childCount2());
            children.add(c);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Uses the same counter as addChild, so each attribute and child added to one element gets a
     * distinct position.
     */
    public void addAttribute(CharacteristicNode a) {
        try {
            a.setIndex(childCount2());
            attributes.add(a);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Overwrites label, which later renders of this element emit through openElementLabeled or
     * describedElement. XmlEditor.setElementText calls this before rendering the matched node.
     */
    public void getCharacteristicValues(String text) {
        try {
            label = text;
        } catch (Exception ex) {};
        return;
    }

    /**
     * Returns the label; XmlEditor.getChildDocuments reports it for the matched top-level element.
     */
    public String getEmpty() {
        String retval = null;
        try {
            retval = label;
        } catch (Exception ex) {};
        return retval;
    }

    /**
     * Includes only nested elements, not parms, and wraps each one in its own start and end
     * markers.
     */
    public String[] renderChildren(String name, String location) {
        String retval[] = null;
        try {
            StringBuilder itemXml = new StringBuilder();
            ArrayList values = new ArrayList();
            for (int i = 0; i<children.size(); i++) {
                itemXml.append(XmlDocument.startMarker());
                itemXml.append(((XmlElement) children.get(i)).renderWithDescription(name, location));
                itemXml.append(XmlDocument.endMarker());
                values.add(itemXml.toString());
                // Resetting the builder keeps each array entry to exactly one child.
                itemXml.setLength(0);
            }
            retval = (String[]) values.toArray(new String[values.size()]);	}
        catch (Exception ex) {};
        return retval;
    }

    /*
     * Render this element, setting the value of its <parm name="name"> to 'location'
     *
     * @param name                  name of the <parm> to change
     * @param location              the new <parm> value
     * @return the rendered element
     */
    public String renderReplacing(String name, String location) {
        // Unlike the other renderers, this method has no try block, so an exception reaches the
        // caller; XmlEditor.replaceChildContent wraps it in a RuntimeException.
        StringBuilder itemXml = new StringBuilder();
        if((hasDescription) && (!empty)) { 			// if isCharacteristic has a desc attribute
            itemXml.append(XmlDocument.describedElement(type, label, description));   // emit tag and value
        } else {
            // An empty element without a description is written in self-closing form and returned,
            // whatever its selfClosing and hasSuffix flags say.
            if ((empty) && (!hasDescription)) {
                if (defaultValue == null) {
                    itemXml.append(XmlDocument.selfClosingElement(type));   // emit tag and value
                } else {
                    itemXml.append(XmlDocument.selfClosingElementValued(type, defaultValue));
                }
                return itemXml.toString();
            }
            if (label == null) {
                itemXml.append(XmlDocument.openElement(type));   // emit tag and value
            } else {
                itemXml.append(XmlDocument.openElementLabeled(type, label));
            }
        }

        int numChildren = childCount2();
        for (int i=0; i<numChildren; i++) {
            boolean render = true;
            for (int j=0; j<attributes.size(); j++) {
                if (((CharacteristicNode) attributes.get(j)).slot == i) {
                    // The parm's type is compared ignoring case, and setValue is applied before
                    // the attribute is rendered, so the output carries the new value.
                    if (((CharacteristicNode) attributes.get(j)).type.equalsIgnoreCase(name)) {
                        ((CharacteristicNode) attributes.get(j)).setValue(location);
                    }
                    if ((((CharacteristicNode) attributes.get(j)).getParmNames() != false) || (((CharacteristicNode) attributes.get(j)).isFixed() != false)) {
                        if ((((CharacteristicNode) attributes.get(j)).isFixed() == true)) {
                            itemXml.append(((CharacteristicNode) attributes.get(j)).toDescOnly());
                         } else {
                            itemXml.append(((CharacteristicNode) attributes.get(j)).toDescText());
                        }
                     } else {
                        itemXml.append((((CharacteristicNode) attributes.get(j)).toText()));
                    }
                    render = false;
                    break;
                }
            }
            if(render) {
                for (int ii=0; ii<children.size(); ii++) {
                    if(((XmlElement) children.get(ii)).index == i) {
                        // Recursing with the same name and value changes a parm of that name in
                        // any nested element too.
                        itemXml.append(((XmlElement) children.get(ii)).renderReplacing(name, location));
                        break;
                    }
                }
            }
        }
        // Only two closes are possible here, matching the two opening forms used above.
        if ((hasDescription) && (!empty)) {
           itemXml.append(XmlDocument.describedClose());
        } else {
           itemXml.append(XmlDocument.closeElement());
        }
        return itemXml.toString();
    }

    /**
     * Collects, in position order, the types of the attributes whose own childCount() is true;
     * XmlEditor.getAttributeNamesOf returns these as the selected parm names.
     */
    public String[] childCount() {
        String retval[] = null;
        try {
            ArrayList attrib = new ArrayList();
            for (int i = 0; i<attributes.size(); i++) {
                if(((CharacteristicNode) attributes.get(i)).childCount()) {
                    attrib.add(((CharacteristicNode) attributes.get(i)).type);
                }
            }
            retval = (String[]) attrib.toArray(new String[attrib.size()]);
        } catch (Exception ex) {};
        return retval;
    }

    /**
     * Total positions held; it stamps each new entry and bounds every render loop.
     */
    private int childCount2() {
        return (attributes.size() + children.size());
    }

    /**
     * Returns the types of direct nested elements only, in document order.
     */
    public String[] getAttributeNames() {
        String retval[] = null;
        try {
            ArrayList values = new ArrayList();
            for (int i = 0; i<children.size(); i++) {
                values.add(((XmlElement) children.get(i)).getChildNames());
            }
            retval = (String[]) values.toArray(new String[values.size()]);
        } catch (Exception ex) {};
        return retval;
    }

    @Override
    public String toString() {
        String retval = null;
        try {
            StringBuilder B = new StringBuilder();
            // This local label shadows the field. Its "Char: Type=" prefix plus the type is
            // repeated before each attribute and nested-element line.
            String label = "Char: Type=" + type;
            B.append(label + "\n\n");
            for (int i = 0; i<attributes.size(); i++) {
                B.append(label + "; " + ((CharacteristicNode) attributes.get(i)).toString());
                B.append("\n");
                B.append("\n");
            }
            for (int ii=0; ii<children.size(); ii++) {
                // Each nested element adds its own full listing, so deeper entries carry one
                // prefix per ancestor.
                B.append(label + "; " + ((XmlElement) children.get(ii)).toString());
            }
            retval = B.toString();
        } catch (Exception ex) {};
        return retval;
   }
}
