/*
 * Builds a tree from a DOM element. Each element node becomes an XmlParameter, its parameter-type
 * children become XmlParm leaves, and its other element children become nested XmlParameter nodes.
 * The three render methods walk that tree depth-first and emit markup through XmlDocument helpers.
 * They choose start and end tags from the value, inner, method and described flags read from the
 * node. Children from both lists are merged back into document order by a shared index assigned
 * when each is added. The owner element's owner performs every node test and attribute read.
 */
package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlParameter {

    /**
     * desc, defaultValue and label start empty and are filled from the node; the render methods
     * pick a different start tag when defaultValue or label is null.
     */
    private String name, label, desc, defaultValue;
    /**
     * described is true when the serialized element is self-closing; value, isMethod and isInner
     * select which start and end tags the render methods use.
     */
    private boolean isInner, isMethod, value, described;
    /**
     * Created only for element nodes; children holds nested elements and parameters holds leaf
     * parameters.
     */
    private ArrayList<XmlParameter> children;
    private ArrayList<XmlParm> parameters;
    /**
     * index is this node's position among its parent's combined children, set by the parent's
     * addChild.
     */
    private int index, depth;
    final XmlElement owner;

    public XmlParameter(XmlElement owner, Node node) {
        this.owner = owner;
        desc = "";
        defaultValue = "";
        described = false;
        label = "";
        index = 0;
        depth = 0;

        try {
            if(owner.owner.isElementNode(node)) {
                name = owner.owner.getNodeName(node);
                value = owner.owner.hasValueFlag(node);
                isMethod = owner.owner.hasMethodFlag(node);
                // Only the desc assignment is governed by this condition; the lines below run for
                // every element node regardless of indentation.
                if( (value || isMethod) && node.getAttributes().getNamedItem("desc") != null )
                    desc = node.getAttributes().getNamedItem("desc").getNodeValue();
                    isInner = owner.owner.isInnerNode(node);
                    defaultValue = owner.owner.getDefaultValue(node);
                    label = owner.owner.getLabelValue(node);
                    // The node is serialized to text so its start tag can be checked for the
                    // self-closing form.
                    String next = XmlDocument.serializeNode(node);
                    // a tag written as <name ... /> has no closing tag
                    if(next.charAt(next.indexOf(">") - 1) == '/' ) {
                        described = true;
                    }
                    else {
                        described = false;
                    }

                    children = new ArrayList<XmlParameter>();
                    parameters = new ArrayList<XmlParm>();
                    // Walks direct children in sibling order. The parameter test runs first, so a
                    // node passing both tests becomes an XmlParm, and nodes passing neither, such
                    // as text, are skipped.
                    Node next2 = owner.owner.firstChild(node);
                    while(next2 != null) {
                        if(owner.owner.isParameterNode(next2)) {
                            addParameter(new XmlParm(owner, next2));
                        }
                        else if(owner.owner.isElementNode(next2)) {
                            // The recursive constructor builds the child's whole subtree before it
                            // is added, so its index counts only earlier siblings.
                            addChild(new XmlParameter(owner, next2));
                        }
                        next2 = owner.owner.nextSibling(next2);
                    }
            }
        }
        catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * The total of both lists serves as the next index to assign and as the bound when rendering.
     */
    private int childCount() { return parameters.size() + children.size(); }

    /**
     * Renders this subtree but stops at the node named end, replacing that node's tags and
     * children with the buffer's text stripped of XmlDocument's open and close markers. This lets
     * entries made by renderChildren be spliced back in. Returns null if any step throws.
     */
    public String render(String end, XmlDocument buffer) {
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            if(value == true && isInner == false && isMethod == false && !name.equals(end) )
                builder.append(XmlDocument.startDescribed(name, label, desc));
            else if(isInner == true && value == false && isMethod == false && !name.equals(end) && described == true) {
                // A described inner node is self-closing, so it returns right after its start tag,
                // with no children or end tag.
                if(defaultValue == null)
                    builder.append(XmlDocument.startDefault(name));
                else builder.append(XmlDocument.startWithValue(name, defaultValue));
                return builder.toString();
            }
            else if(isInner == true && value == false && isMethod == false && !name.equals(end) && described == false) {
                if(defaultValue == null)
                    builder.append(XmlDocument.startPlain(name));
                else builder.append(XmlDocument.startWithDefault(name, defaultValue));
            }
            else if(isInner == false && value == false && isMethod == true && !name.equals(end) ) {
                if(described) {
                    builder.append(XmlDocument.startWithDesc(name, desc));
                }
                else builder.append(XmlDocument.startOpenWithDesc(name, desc));
            }
            else if(!name.equals(end) && isMethod == false) {
                if(label == null)
                    builder.append(XmlDocument.startName(name));
                else builder.append(XmlDocument.startNamed(name, label));
            }
            else if(name.equals(end) ) {
                return builder.append(buffer.toString().
                        replace(XmlDocument.open(), "").replace(XmlDocument.close(), "")).toString();
            }
            // Restores document order: for each index from 0 to count-1 it looks in parameters
            // first, then in children. Example: an element whose children are param, element,
            // param gets indices 0, 1, 2; indices 0 and 2 come from parameters and 1 from
            // children.
            int count = childCount();
            for(int index=0;index<count;index++) {
                int i = 0;
                boolean f = false;
                for(i=0;i<parameters.size();i++) {
                    if(parameters.get(i).index == index) {
                        f = true;
                        // A leaf that is neither primitive nor array uses renderName, an array
                        // uses its descriptor, and a primitive uses its value triple. Array is
                        // checked before primitive, so a leaf flagged as both renders as a
                        // descriptor.
                        if(!parameters.get(i).isPrimitive() && !parameters.get(i).isArray())
                            builder.append(parameters.get(i).renderName());
                        else
                            if(parameters.get(i).isArray())
                                builder.append(parameters.get(i).renderDescriptor());
                            else builder.append(parameters.get(i).renderValue());
                        break;
                    }
                }
                if(f == false)
                    for(i=0;i<children.size();i++) {
                        if(children.get(i).index == index) {
                            String part = children.get(i).render(end, buffer);
                            // A child that failed to render returns null; skipping it keeps
                            // StringBuilder from appending the text "null".
                            if(part != null)
                                builder.append(part);
                            break;
                        }
                }
            }
            // End tags mirror the start branches. Self-closing (described) nodes get none, and the
            // end node has already returned, so it never reaches here.
            if(!name.equals(end) && value == true && isInner == false && isMethod == false && described == false)
                builder.append(XmlDocument.endDescribed());
            else if(!name.equals(end) && isInner == true && value == false && described == false && isMethod == false)
                builder.append(XmlDocument.endInner());
            else if(!name.equals(end) && isMethod == false && described == false)
                builder.append(XmlDocument.endPlain());
            else if(!name.equals(end) && isMethod == true && described == false)
                builder.append(XmlDocument.endMethod());
            result = builder.toString();
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Like render, but the node named end is not replaced. It gets a start tag carrying the
     * caller's desc instead of its own, and that desc is passed down to every child; other nodes
     * use their own desc.
     */
    public String renderNamed(String end, String desc) {
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Branch order matters: a non-inner node named end takes the described start tag even
            // if it is a method node.
            if(name.equals(end) && isInner == false)
                builder.append(XmlDocument.startDescribed(name, label, desc));
            else if(value == true && isInner == false && isMethod == false)
                builder.append(XmlDocument.startDescribed(name, label, this.desc));
            else if(name.equals(end) && isInner == true) {
                if(described) {
                    builder.append(XmlDocument.startWithDesc(name, desc));
                }
                else builder.append(XmlDocument.startOpenWithDesc(name, desc));
            }
            else if(value == false && isInner == false && isMethod == true) {
                if(described) {
                    builder.append(XmlDocument.startWithDesc(name, this.desc));
                }
                else builder.append(XmlDocument.startOpenWithDesc(name, this.desc));
            }
            else if(isInner == true && value == false && isMethod == false && described == true) {
                if(defaultValue == null)
                    builder.append(XmlDocument.startDefault(name));
                else builder.append(XmlDocument.startWithValue(name, defaultValue));
                return builder.toString();
            }
            else if(isInner == true && value == false && isMethod == false && described == false) {
                if(defaultValue == null)
                    builder.append(XmlDocument.startPlain(name));
                else builder.append(XmlDocument.startWithDefault(name, defaultValue));
            }
            else if(label == null)
                builder.append(XmlDocument.startName(name));
            else builder.append(XmlDocument.startNamed(name, label));
            int count = childCount();
            for(int index=0;index<count;index++) {
                int i = 0;boolean f = false;
                for(i=0;i<parameters.size();i++) {
                    if(parameters.get(i).index == index) {
                        f = true;
                        if(!parameters.get(i).isPrimitive() && !parameters.get(i).isArray())
                            builder.append(parameters.get(i).renderName());
                        else
                            if(parameters.get(i).isArray())
                                builder.append(parameters.get(i).renderDescriptor());
                            else builder.append(parameters.get(i).renderValue());
                        break;
                    }
                }
                if(f == false)
                    for(i=0;i<children.size();i++) {
                        if(children.get(i).index == index) {
                            builder.append(children.get(i).renderNamed(end, desc));
                            break;
                    }
                }
            }
            // Java binds && tighter than ||, so this reads (not end and not value) or inner or
            // method, and the nested test groups the same way. Example: a value node named end
            // fails all three and gets endDescribed. A method node that is not described falls to
            // endMethod, and a described method node gets no end tag.
            if(!name.equals(end) && value == false || isInner == true || isMethod == true) {
                if(!name.equals(end) && isMethod == false || value == true || described == true) {
                    if(isInner == true && value == false && described == false && isMethod == false)
                        builder.append(XmlDocument.endInner());
                    else if(described == false)
                        builder.append(XmlDocument.endPlain());
                }
                else builder.append(XmlDocument.endMethod());
            }
            else builder.append(XmlDocument.endDescribed());
            result = builder.toString();
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Renders the whole subtree with no stopping node and hands the arguments unchanged to every
     * leaf and child; the parameters shadow the fields, hence the this. prefixes.
     */
    public String render(String name, String desc, String namespace) {
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            if(value == true && isInner == false && isMethod == false)
                builder.append(XmlDocument.startDescribed(this.name, this.label, this.desc));
            else if(value == false && isInner == false && isMethod == true) {
                if(described) {
                    builder.append(XmlDocument.startWithDesc(this.name, this.desc));
                }
                else builder.append(XmlDocument.startOpenWithDesc(this.name, this.desc));
            }
            else if(isInner == true && value == false && isMethod == false && described == true) {
                if(defaultValue == null)
                    builder.append(XmlDocument.startDefault(this.name));
                else builder.append(XmlDocument.startWithValue(this.name, defaultValue));
                return builder.toString();
            }
            else if(isInner == true && value == false && isMethod == false && described == false) {
                if(defaultValue == null)
                    builder.append(XmlDocument.startPlain(this.name));
                else builder.append(XmlDocument.startWithDefault(this.name, defaultValue));
            }
            else if(isMethod == false) {
                if(label == null)
                    builder.append(XmlDocument.startName(this.name));
                else builder.append(XmlDocument.startNamed(this.name, label));
            }
            int count = childCount();
            for(int index=0;index<count;index++) {
                int i = 0;
                boolean f = false;
                for(i=0;i<parameters.size();i++) {
                    if(parameters.get(i).index == index) {
                        f = true;
                        // XmlParm.render receives name, desc and namespace in its name, value and
                        // desc slots, so a leaf whose own name equals name is rendered with these
                        // caller values.
                        if(!parameters.get(i).isPrimitive() && !parameters.get(i).isArray())
                            builder.append(parameters.get(i).render(name, desc, namespace));
                        else
                            if(parameters.get(i).isArray())
                                builder.append(parameters.get(i).renderDescriptor());
                            else builder.append(parameters.get(i).renderValue());
                        break;
                    }
                }
                if(f == false)
                    for(i=0;i<children.size();i++) {
                        if(children.get(i).index == index) {
                            builder.append(children.get(i).render(name, desc, namespace));
                            break;
                    }
                }
            }
            // Same rules as the start branches: a described node, or one with mixed flags, gets no
            // end tag.
            if(value == true && isInner == false && isMethod == false && described == false)
                builder.append(XmlDocument.endDescribed());
            else if(value == false && isInner == true && isMethod == false && described == false)
                builder.append(XmlDocument.endInner());
            else if(value == false && isInner == false && isMethod == false && described == false)
                builder.append(XmlDocument.endPlain());
            else if(isInner == false && value == false && isMethod == true && described == false)
                builder.append(XmlDocument.endMethod());
            result = builder.toString();
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public void setIndex(int index) {
        try { this.index = index; }
            catch(Exception e) { e.getMessage(); }
    }

    /**
     * The index is taken before the add, so siblings are numbered 0, 1, 2 in arrival order;
     * addParameter shares the same counter.
     */
    public void addChild(XmlParameter child) {
        try {
            child.setIndex(childCount());
            children.add(child);
        }
        catch(Exception e) { e.getMessage(); }
    }

    public void addParameter(XmlParm parameter) {
        try {
            parameter.setIndex(childCount());
            parameters.add(parameter);
        }
        catch(Exception e) { e.getMessage(); }
    }

    public void setLabel(String label) {
        try { this.label = label; }
        catch(Exception e) { e.getMessage(); }
    }

    public boolean isInner() {
        boolean result = false;
        try { result = isInner; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    public String getLabel() {
        String result = null;
        try { result = label; }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Returns one string per nested element child, each rendered by renderNamed with the given end
     * name and value (used as desc) and wrapped in XmlDocument's open and close markers. Parameter
     * leaves are not included, and render(end, buffer) strips these markers when it splices the
     * text back.
     */
    public String[] renderChildren(String name, String value) {
        String[] result = null;
        try {
            int index=0;
            StringBuilder builder = new StringBuilder();
            ArrayList<String> collection = new ArrayList<String>();
            for(index=0;index<children.size();index++) {
                builder.append(XmlDocument.open());
                builder.append(children.get(index).renderNamed(name, value));
                builder.append(XmlDocument.close());
                collection.add(builder.toString());
                // Resetting the builder keeps each entry separate instead of accumulating earlier
                // children.
                builder.setLength(0);
            }
            result = collection.toArray(new String[collection.size()]);
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Collects the names of parameter leaves whose output flag is set, in insertion order; nested
     * children are not searched.
     */
    public String[] getMarkedNames() {
        String[] result = null;
        try {
            int index=0;
            ArrayList<String> collection = new ArrayList<String>();
            for(index=0;index<parameters.size();index++) {
                if(parameters.get(index).isOutput())
                    collection.add(parameters.get(index).name);
            }
            result = collection.toArray(new String[collection.size()]);
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }

    /**
     * Debug dump: a header line, then each parameter and each child's own dump, each prefixed with
     * this node's name; child dumps get no blank lines after them.
     */
    @Override
    public String toString() {
        String result = null;
        try {
            int index=0;
            StringBuilder builder = new StringBuilder();
            String temp = "Char: Type=" + name;
            builder.append(temp + "\n\n");
            for(index=0;index<parameters.size();index++) {
                builder.append(temp + "; " +parameters.get(index).toString());
                builder.append("\n");
                builder.append("\n");
            }
            for(index=0;index<children.size();index++) {
                builder.append(temp + "; " +children.get(index).toString());
            }
            result = builder.toString();
        }
        catch(Exception e) { e.getMessage(); }
        return result;
    }
}
