package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One element in an XML document.
 * Each element contains a mirror list of the
 * structure of the node in the document's DOM
 * tree that it represents.
 */
public class XmlElement {
	final XmlEditor owner;
    private int index;
    private int depth;
    private String tagName;
    private String description;
    private boolean descriptive;
    private boolean hasDescAttr;
    private boolean isBody;
    private boolean selfClosing;
    private String defaultValue;
    private ArrayList parameters;
    private ArrayList children;
    private String value;

    /**
     * Index is the position of an element or parameter
     * within the node in the document.
     */
    public XmlElement(XmlEditor editor,
                           Node node) {
        // Defaults are set before the try so a node that is not a characteristic still yields a
        // usable but empty element.
        owner = editor;
        description = "";
        defaultValue = "";
        selfClosing = false;
        value = "";
        index = 0;
        depth = 0;
        children = new ArrayList();
        parameters = new ArrayList();
        try {
            if (!editor.document.isCharacteristic(node))
                return;
            tagName = editor.document.getCharacteristicType(node);
            descriptive = editor.document.isDescriptive(node);
            hasDescAttr = editor.document.hasDescAttribute(node);
            if (descriptive || hasDescAttr) {
                NamedNodeMap attributes =
                    node.getAttributes();
                Node namedItem = attributes.getNamedItem("desc");
                // getNamedItem returns null when the node has no desc attribute; the empty
                // description is then kept.
                description = namedItem != null ? namedItem.getNodeValue() : "";
            }
            isBody = editor.document.isBodyNode(node);
            defaultValue = editor.document.getDefaultValue(node);
            value = editor.document.getElementValue(node);

            // The tag is self-closing when its first '>' is preceded by '/'.
            String mem = XmlDocument.nodeToString(node);
            int charI = mem.indexOf(">");
            // A tag such as <a/> has '/' right before the first '>'. When no '>' is found, indexOf
            // returns -1 and charAt(-2) throws.
            if (mem.charAt(charI - 1) == '/')
            	selfClosing = true;
            else
            	selfClosing = false;
            // Create lists to hold objects for all the node's children.
            children = new ArrayList();
            // The lists are created again here; a failure above leaves the empty lists
            // set before the try.
            parameters = new ArrayList(); 
            // Walk the node's children; only parm and
            // element nodes are kept.
            Node child = editor.document.getFirstChild(node);
            while (child != null) {
                if (editor.document.isParm(child)) {
                    // if the current node is a parm node, create
                    // a parameter for it and add that parameter
                    // to the Parameters list.
                    XmlParameter parm =
                        new XmlParameter(editor, child);
                    // Parameters and child elements share one running index, so each gets its
                    // position among all kept children, such as 0 for a parm and 1 for the element
                    // after it.
                    addParameter(parm); 
                } else if (editor.document.isCharacteristic(child)) {
                    // else it's an element.  Create an element from it and add
                    // that element to the Elements list.
                    XmlElement char_ =
                        new XmlElement(editor, child);
                    addChild(char_);
                }
                child = editor.document.getNextChild(child);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /** Returns the number of parameters and elements directly contained in this element. */
    private int childCount() {
        // The sum is the next free position: after two parms and one element it is 3.
        return parameters.size() + children.size();
    }

    /** Returns the value of the node for this element. */
    public String getValue() {
        String res = null;
        try {
            return value;
        } catch (Exception e) {}
        return res;
    }

    /** Renders the node and all child nodes contained by this element. */
    public String render(String subject,
                         String replacement) {
        String res = null;
        try {
            StringBuilder marked = new StringBuilder();
            // The subject is compared case-sensitively, so a match here needs the exact tag name.
            if (tagName.equals(subject) && !isBody) {
                String body = XmlDocument.openDescriptiveTag(tagName,
                                                        value,
                                                        replacement);
                marked.append(body);
            } else if (descriptive && !isBody && !hasDescAttr) {
                // For this element, the descriptive tag
                // is restored with the original description.
                String body = XmlDocument.openDescriptiveTag(tagName,
                                                        value,
                                                        description);
                marked.append(body);
            } else if (tagName.equals(subject) && isBody) {
                if (selfClosing) {
                    String vals =
                        XmlDocument.selfClosingDescTag(tagName,
                                                          replacement);
                    marked.append(vals);
                } else {
                    String values =
                        XmlDocument.openDescTag(tagName,
                                                          replacement);
                    marked.append(values);
                }
            } else if (!descriptive && !isBody &&
                       hasDescAttr) {
                // For this element, the descriptive tag
                // is restored with the original description.
                if (selfClosing) {
                    String values =
                        XmlDocument.selfClosingDescTag(tagName,
                                                          description);
                    marked.append(values);
                } else {
                    String values =
                        XmlDocument.openDescTag(tagName,
                                                          description);
                    marked.append(values);
                }
            } else if (isBody && !descriptive && !hasDescAttr &&
                       selfClosing) {
            	// The value from getDefaultValue may be null, and that chooses the overload
            	// without a default.
            	if (defaultValue == null)
            		marked.append(XmlDocument.selfClosingBodyTag(tagName));
            	else
            		marked.append(XmlDocument.selfClosingBodyTag(tagName,
            		                                                 defaultValue));
                // A self-closing body tag has no children and no closing tag, so rendering stops
                // here.
                return marked.toString();
            } else if (isBody && !descriptive && !hasDescAttr &&
                       !selfClosing) {
            	if (defaultValue == null)
            		marked.append(XmlDocument.openBodyTag(tagName));
            	else
            		marked.append(XmlDocument.openBodyTag(tagName,
            		                                               defaultValue));
            } else {
            	if (value == null)
            		marked.append(XmlDocument.openTag(tagName));
            	else
            		marked.append(XmlDocument.openTag(tagName,
                                                             value));
            }

            int children_count = childCount();
            // Each position from 0 to count-1 is looked up first among parameters and then among
            // elements, so output follows document order. The cost is quadratic in the number of
            // children.
            for (int i = 0; i < children_count; i++) {
                // The element stores Elements and Parameters
                // in its lists with the index of their position in the document.
                // In order to serialize the parent element and its contents
                // in a way that will preserve that order, this logic
                // calls each contained node's render method in turn.
                int d;
                boolean continueFlag = false;
                for (d = 0; d < parameters.size(); d++) {
                    if (((XmlParameter)parameters.get(d)).index ==
                        i) {
                        XmlParameter op =
                            (XmlParameter)parameters.get(d);
                        // A Parameter might represent
                        // a descriptive tag with an inner text.
                        if (!op.isInner() && !op.getLabel())
                            marked.append(((XmlParameter)parameters.get(d)).getMarkedNames());
                        else if (op.getLabel())
                            marked.append(op.getDefault());
                        else
                            marked.append(op.renderDescriptive());
                        // A position taken by a parameter is never also searched among elements.
                        continueFlag = true;
                        break;
                    }
                }
                if (!continueFlag) {
                    for (d = 0; d < children.size(); d++) {
                        if (((XmlElement)children.get(d)).index == i) {
                            XmlElement char_ =
                                (XmlElement)children.get(d);
                            // The same subject and replacement are passed down, so a matching tag
                            // at any depth is replaced.
                            String rendered = char_.render(subject, replacement);
                            if (rendered == null)
                                return null;
                            marked.append(rendered);
                            break;
                        }
                    }
                }
            }
            // close the tag
            if ((tagName.equals(subject) || descriptive) && !isBody &&
                !hasDescAttr)
                marked.append(XmlDocument.closeDescriptiveTag());
            else if ((tagName.equals(subject) || hasDescAttr) &&
                     !descriptive && !selfClosing)
                marked.append(XmlDocument.closeDescTag());
            else if (isBody && !descriptive && !selfClosing
                       && !hasDescAttr)
                marked.append(XmlDocument.closeBodyTag());
            else if (!selfClosing || (!descriptive && !isBody && !hasDescAttr))
                marked.append(XmlDocument.closeTag());
            res = marked.toString();
        } catch (Exception e) {}
        return res;
    }

    /** Renders the element and its contents,
     * replacing the value of the parms whose name matches subject.
     * Descriptions are used when present.
     */
    public String renderFull(String subject,
                             String replacement,
                             String ultra) {
        String res = null;
        try {
            StringBuilder marked = new StringBuilder();
            if (descriptive && !isBody && !hasDescAttr) {
                // For this element, the descriptive tag
                // is restored with the original description.
                String body = XmlDocument.openDescriptiveTag(tagName,
                                                        value,
                                                        description);
                marked.append(body);
            } else if (!descriptive && !isBody &&
                       hasDescAttr) {
                // For this element, the descriptive tag
                // is restored with the original description.
                if (selfClosing) {
                    String values =
                        XmlDocument.selfClosingDescTag(tagName,
                                                          description);
                    marked.append(values);
                } else {
                    String values =
                        XmlDocument.openDescTag(tagName,
                                                          description);
                    marked.append(values);
                }
            } else if (isBody && !descriptive && !hasDescAttr &&
                       selfClosing) {
            	if (defaultValue == null)
            		marked.append(XmlDocument.selfClosingBodyTag(tagName));
            	else
            		marked.append(XmlDocument.selfClosingBodyTag(tagName,
            		                                                 defaultValue));
                // As in render, the self-closing body tag is complete once opened.
                return marked.toString();
            } else if (isBody && !descriptive && !hasDescAttr &&
                       !selfClosing) {
            	if (defaultValue == null)
            		marked.append(XmlDocument.openBodyTag(tagName));
            	else
            		marked.append(XmlDocument.openBodyTag(tagName,
            		                                               defaultValue));
            } else if (!hasDescAttr) {
                // Normal behavior.  No special cases.
                // Render opening tag with name and value.
            	if (value == null)
            		marked.append(XmlDocument.openTag(tagName));
            	else
            		marked.append(XmlDocument.openTag(tagName,
                                                             value));
            }

            int children_count = childCount();
            for (int i = 0; i < children_count; i++) {
                // Lists hold parameters and elements with the index of
                // their position within the node.
                int d;
                boolean continueFlag = false;
                for (d = 0; d < parameters.size(); d++) {
                    if (((XmlParameter)parameters.get(d)).index ==
                        i) {
                        XmlParameter op =
                            (XmlParameter)parameters.get(d);
                        // A Parameter might represent
                        // a descriptive tag with an inner text.
                        if (!op.isInner() && !op.getLabel())
                            marked.append(op.render(subject, replacement,
                                                      ultra));
                        else if (op.getLabel())
                            marked.append(op.getDefault());
                        else
                            marked.append(op.renderDescriptive());
                        continueFlag = true;
                        break;
                    }
                }
                if (!continueFlag) {
                    for (d = 0; d < children.size(); d++) {
                        if (((XmlElement)children.get(d)).index == i) {
                            XmlElement char_ =
                                (XmlElement)children.get(d);
                            String rendered = char_.renderFull(subject, replacement,
                                                       ultra);
                            if (rendered == null)
                                return null;
                            marked.append(rendered);
                            break;
                        }
                    }
                }
            }
            // Unlike render, combinations outside these four cases get no closing tag.
            if (descriptive == isBody && !hasDescAttr)
                marked.append(XmlDocument.closeTag());
            else if (descriptive && !isBody && !hasDescAttr && !selfClosing)
                marked.append(XmlDocument.closeDescriptiveTag());
            else if (isBody && !descriptive && !hasDescAttr && !selfClosing)
                marked.append(XmlDocument.closeBodyTag());
            else if (!isBody && !descriptive && hasDescAttr && !selfClosing)
                marked.append(XmlDocument.closeDescTag());

            res = marked.toString();
        } catch (Exception e) {}
        return res;
    }

    /** Sets the element's index.
     */ 
    public void setIndex(int index) {
        try {
            this.index = index;
        } catch (Exception e) {}
    }

    /** Adds a Char to this element's list 
     * of contained elements.
     */
    public void addChild(XmlElement child) {
        try {
            // The index must be read before adding, so the new child takes the next free position.
            int i = childCount();
            child.setIndex(i);
            children.add(child);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Adds a Parameter to this node's list.
     */
    public void addParameter(XmlParameter parameter) {
        try {
            int i = childCount();
            parameter.setIndex(i);
            parameters.add(parameter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Sets a new value for this element.
     */
    public void setValue(String value) {
        try {
            this.value = value;
        } catch (Exception e) {}
    }

    /** Renders each contained element as its own document.
     */ 
    public String[] renderChildren(String subject,
                                   String replacement) {
        String[] res = null;
        try {
            StringBuilder marked = new StringBuilder();
            ArrayList values = new ArrayList();
            String opt;
            String[] value;
            // renders each child member in the Elements list

            for (int i = 0; i < children.size(); i++) {
                // Each element gets its own document wrapper; parameters of this element are left
                // out.
                marked.append(XmlDocument.documentStart());
                opt = ((XmlElement)children.get(i)).render(subject,
                                                               replacement);
                if (opt == null)
                    return null;
                marked.append(opt);
                marked.append(XmlDocument.documentEnd());
                opt = marked.toString();
                values.add(opt);
                // The builder is cleared so each entry holds only one child.
                marked.setLength(0);
            }

            value = new String[values.size()];
            value = (String[])values.toArray(value);
            res = value;
        } catch (Exception e) {}
        return res;
    } 
    /** For debugging and testing.
     * Describes the element and its contents.
     */ 
    @Override
    public String toString() {
        String res = null;
        try {
            StringBuilder marked = new StringBuilder();
            String operational =
                "Char: Type=" + tagName;
            marked.append(operational +
                                "\n\n");
            for (int i = 0; i < parameters.size(); i++) {
                marked.append(operational + "; " +
                                    ((XmlParameter)parameters.get(i)).toString());
                marked.append("\n");
                marked.append("\n");
            }
            for (int i = 0; i < children.size(); i++) {
                marked.append(operational + "; " +
                                    ((XmlElement)children.get(i)).toString());
            }
            res = marked.toString();
        } catch (Exception e) {}
        return res;
    }
}
