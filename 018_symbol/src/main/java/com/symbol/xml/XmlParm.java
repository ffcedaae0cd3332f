/*
 * Holds one parameter leaf read from a DOM node and renders it as markup through XmlDocument
 * helpers. The reader's owner supplies the node tests and values, and the flag tests XmlParameter
 * uses are reused here with other meanings: the value flag marks a primitive, the method flag an
 * array, and the inner test an output. XmlParameter sets index to order this leaf among its
 * siblings and chooses which render method to call.
 */
package com.symbol.xml;

import org.w3c.dom.Node;

public class XmlParm {

    String name;
    private String value;
    private boolean isPrimitive, isOutput, isArray;
    /**
     * Position among the parent's combined children; XmlParameter reads it directly when restoring
     * order.
     */
    int index;
    final XmlElement reader;
    /**
     * Read from the desc attribute only for primitive or array leaves; for other parameter nodes
     * it stays null.
     */
    private String desc;

    public XmlParm(XmlElement reader, Node item) {
        this.reader = reader;
        index = 0;
        try {
            if(reader.owner.isParameterNode(item)) {
                name = reader.owner.getName(item);
                value = reader.owner.getValue(item);
                isPrimitive = reader.owner.hasValueFlag(item);
                isArray = reader.owner.hasMethodFlag(item);
                if( isPrimitive || isArray ) {
                    Node descNode = item.getAttributes().getNamedItem("desc");
                    desc = (descNode != null) ? descNode.getNodeValue() : "";
                }
                isOutput = reader.owner.isInnerNode(item);
            }
            else {
                name = "";
                this.value = "";
                isPrimitive = false;
                desc = "";
                isOutput = false;
                isArray = false;
            }
        }
        catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Uses the caller's values when this leaf's name matches name. Otherwise an output leaf
     * renders by name only, and any other leaf renders with its own stored value.
     */
    public String render(String name, String value, String desc) {
        String result = null;
        try {
            if(this.name.equals(name)) {
                if(isArray == false)
                    result = XmlDocument.renderTriple(name, value, desc);
                else {
                    result = XmlDocument.renderDescribed(name, desc);
                }
            }
            else if(isOutput) {
                result = XmlDocument.renderOutput(this.name);
            }
            else {
                result = XmlDocument.renderNamed(this.name, this.value);
            }
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public void setIndex(int index) {
        try { this.index = index; }
        catch(Exception e) { e.getMessage(); }
    }

    public boolean isPrimitive() {
        boolean result = false;
        try { result = isPrimitive; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public boolean isOutput() {
        boolean result = false;
        try { result = isOutput; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public boolean isArray() {
        boolean result = false;
        try { result = isArray; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Array is tested only when output is false, so a leaf that is both output and array, or
     * neither, falls to renderNamed with its stored value.
     */
    public String renderName() {
        String result = null;
        try {
            if(isOutput && !isArray)
                result = XmlDocument.renderOutput(this.name);
            else
                if(isOutput == false && isArray == true)
                    result = XmlDocument.renderDescribed(name, desc);
                else
                result = XmlDocument.renderNamed(this.name, this.value);
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public String renderValue() {
        String result = null;
        try { result = XmlDocument.renderTriple(name, value, desc); }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public String renderDescriptor() {
        String result = null;
        try { result = XmlDocument.renderDescribed(name, desc); }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    @Override
    public String toString() {
        String result = null;
        try { result = "Parm: name=" + name + ", value=" + value; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }
}
