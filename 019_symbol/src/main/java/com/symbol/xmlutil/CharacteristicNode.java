/*
 * Holds one parameter child node read through the owning XmlEditor's XmlDocument and turns it back
 * into markup text. The constructor captures the node's name, value and flags once. XmlElement
 * then assigns the index, may overwrite the value with setValue, and picks toText, toDescText,
 * toDescOnly or renderParam based on getParmNames and isFixed. Each rendering method returns null
 * if an XmlDocument helper throws.
 */
package com.symbol.xmlutil;

import org.w3c.dom.Node;

public class CharacteristicNode {
    /**
     * Set from xml.hasDescAttr on the node and reported by getParmNames.
     */
    private boolean fixedFlag;
    private boolean hasDescText;
    /**
     * Holds the parameter value read with getParmValue; setValue replaces it and toString prints
     * it as the value.
     */
    private String hasDescAttr;
    /**
     * Set from xml.hasSuffix on the node and reported by isFixed.
     */
    private boolean selfClosing;
    private String description;
    /**
     * Position among the parent element's attributes and children, assigned by
     * XmlElement.addAttribute; stays 0 until then.
     */
    int index;
    final XmlEditor owner;
    String type;

    public CharacteristicNode(XmlEditor owner, Node node) {
        this.owner = owner;

        this.index = 0;
        try {
            if (owner.xml.isParm(node)) {
                this.type = owner.xml.getParmName(node);
                this.hasDescAttr = owner.xml.getParmValue(node);
                this.fixedFlag = owner.xml.hasDescAttr(node);
                this.selfClosing = owner.xml.hasSuffix(node);
                // The desc attribute is read only when one of the two flags is set; otherwise
                // description keeps its default of null for parameter nodes.
                if (this.fixedFlag || this.selfClosing) {
                    this.description = node.getAttributes().getNamedItem("desc").getNodeValue();
                }
                this.hasDescText = owner.xml.isEmpty(node);
                return;
            }
            // Non-parameter nodes get empty strings and false flags, so the rendering methods find
            // empty values rather than null.
            this.type = "";
            this.hasDescAttr = "";
            this.fixedFlag = false;
            this.description = "";
            this.hasDescText = false;
            this.selfClosing = false;
        }
        catch (Exception e) {
            // Any exception is swallowed; fields assigned before it keep their values.
            e.getMessage();
        }
    }

    public String renderParam(String current, String descValue, String newValue) {
        String str = null;
        try {
            // The name match is case-sensitive; only the matching parameter takes the caller's
            // description and new value, and every other parameter renders from its own state as
            // in the plain branches of toText.
            if (this.type.equals(current)) {
                return !this.selfClosing ? XmlDocument.attributeWithDesc(current, descValue, newValue) : XmlDocument.descriptionAttribute(current, newValue);
            }
            
            if (this.hasDescText) {
                str = XmlDocument.attributeName(this.type);
            } 
            else {
                str = XmlDocument.attribute(this.type, this.hasDescAttr);
            }
        } 
        catch (Exception e) {
        }
        return str;
    }

    public void setIndex(int i) {
        try {
            this.index = i;
        } catch (Exception e) {
        }
    }

    public void setValue(String value) {
        try {
            this.hasDescAttr = value;
        }
        catch (Exception e) {
        }
    }

    public boolean getParmNames() {
        boolean b = false;
        try {
            return this.fixedFlag;
        } 
        catch (Exception e) {
            return b;
        }
    }

    public boolean childCount() {
        boolean b = false;
        try {
            return this.hasDescText;
        } 
        catch (Exception e) {
            return b;
        }
    }

    public boolean isFixed() {
        boolean b = false;
        try {
            return this.selfClosing;
        } 
        catch (Exception e) {
            return b;
        }
    }

    public String toText() {
        String str = null;
        try {
            // Example: with the isEmpty flag set and hasSuffix clear only the name is written;
            // with hasSuffix set and isEmpty clear, the name and description; every other mix
            // writes name and value.
            if (this.hasDescText && !this.selfClosing) {
                str = XmlDocument.attributeName(this.type);
            } 
            else if (!this.hasDescText && this.selfClosing) {
                str = XmlDocument.descriptionAttribute(this.type, this.description);
            } 
            else {
                str = XmlDocument.attribute(this.type, this.hasDescAttr);
            }
        }
        catch (Exception e) {
        }
        return str;
    }

    public String toDescText() {
        String str = null;
        try {
            str = XmlDocument.attributeWithDesc(this.type, this.hasDescAttr, this.description);
        } catch (Exception e) {
        }
        return str;
    }

    public String toDescOnly() {
        String str = null;
        try {
            str = XmlDocument.descriptionAttribute(this.type, this.description);
        } 
        catch (Exception e) {
        }
        return str;
    }

    @Override
    public String toString() {
        String str = null;
        try {
            str = "Parm: name=" + this.type + ", value=" + this.hasDescAttr;
        }
        catch (Exception e) {
        }
        return str;
    }
}
