package com.symbol.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents a parm node in an XML document.
 */
public class XmlParameter {
	final XmlEditor owner;

    // Index is the position of an element or parameter
    // within the node in the document.
    // An object with an index of zero is in the first position
    // under its parent node.
    int index;
    private String name;
    private String value;
    private boolean isLiteral;
    private boolean described;
    private String description;
    private boolean isMethod;

    /** Builds a new XmlParameter.
     *
     * Called with a DOM node.
     * If the node represents a parm, store its name and value.
     * Otherwise store blank values.
     */    
    public XmlParameter(XmlEditor editor,
                        Node node) {
        // The index stays 0 until the owning element sets the position through setIndex.
        owner = editor;
        index = 0;
        try {
            if (editor.document.isParm(node)) {
                name = editor.document.getParmName(node);
                value = editor.document.getParmValue(node);
                isLiteral = editor.document.isDescriptive(node);
                described = editor.document.hasDescAttribute(node);
                if (isLiteral || described) {
                    NamedNodeMap attributes =
                        node.getAttributes();
                    Node namedItem =
                        attributes.getNamedItem("desc");
                    // A node with no desc attribute makes getNamedItem return null, and the
                    // description is then left blank.
                    description = namedItem != null ? namedItem.getNodeValue() : "";
                }
                isMethod = editor.document.isBodyNode(node);
            } else {
                // Blank values let a node that is not a parm render without null names or values.
                name = "";
                value = "";
                isLiteral = false;
                description = "";
                isMethod = false;
                described = false;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Renders this parameter.
     *
     * If the parameter name is not that of the tag to be replaced,
     * render it unchanged.
     * If the parameter represents the tag to be replaced, render
     * it with the replaced value.
     */
    public String render(String name,
                         String value,
                         String desc) {
        String res = null;
        String op = "";
        try {
            // The name is compared case-sensitively, unlike the case-insensitive lookups in
            // XmlEditor.
            if (this.name.equals(name)) {
                // A matched parm without a desc attribute gets the new value and the new
                // description; one with a desc attribute keeps only its name and the new
                // description.
                if (!described)
                    op = XmlDocument.descriptiveParm(name, value, desc);
                else
                    op = XmlDocument.descParm(name, desc);
            } else if (isMethod) {
                // A body parm renders by name only, so its value is dropped.
                op = XmlDocument.parm(this.name);
            } else {
                op = XmlDocument.parm(this.name,
                                                        this.value);
            }
            res = op;
        } catch (Exception e) {}
        return res;
    }

    /** Store the parameter at its position within the containing node. */
    public void setIndex(int ndx) {
        try {
            index = ndx;
        } catch (Exception e) {}    
    }

	/** Tells whether the parameter is a descriptive tag. */
	public boolean isInner() {
		boolean res = false;
		try {
			res = isLiteral;
		} catch (Exception e) {}
		return res;
	}

    /** Tells whether the parameter carries a desc attribute. */
    public boolean getLabel() {
        boolean res = false;
        try {
            res = described;
        } catch (Exception e) {}
        return res;
    }

    /** Renders this parameter unchanged,
     * using its description when it has one.
     */ 
    public String getMarkedNames() {
        String res = null;
        try {
            // A described parm, body or not, renders with its description.
            if (isMethod && !described) {
                res = XmlDocument.parm(name);
            } else if (described) {
                res = XmlDocument.descParm(name, description);
            } else {
                res = XmlDocument.parm(name, value);
            }
        } catch (Exception e) {}
        return res;
    } 

    /** Renders this parameter with its name,
     * value and description.
     */
    public String renderDescriptive() {
        String res = null;
        try {
            res = XmlDocument.descriptiveParm(name,
                                                     value,
                                                     description);
        } catch (Exception e) {}
        return res;
    }

    /** A parameter holding a desc attribute
     * renders with its name and description.
     */
    public String getDefault() {
        String res = null;
        try {
            // When described is false, description may be null, so this form is meant only for
            // parms where getLabel is true.
            res = XmlDocument.descParm(this.name, description);
        } catch (Exception e) {}
        return res;
    }

    /** For debugging and testing.
     * Produces a display
     * string displaying key parameter values.
     */
    @Override
    public String toString() {
        String res = null;
        try {
            res = "Parm: name=" + name +
                          ", value=" + value;
        } catch (Exception e) {}
        return res;
    } 
}
