package com.symbol.xml;

import org.w3c.dom.Node;

/** Convenience entry points for XML work. */
public class XmlUtils {
    /** Builds a new document with the named parms set to the given values. */
    public static XmlDocument replaceValues(XmlDocument doc,
                                            String[] tags,
                                            String[] replacements) {
        XmlDocument res = null;
        try {
            // Every wrapper here swallows any exception and returns null, so a null result can
            // mean an invalid document, a length mismatch or a failure deep in rendering.
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).buildReplaced(tags, replacements);
        } catch (Exception e) {}
        return res;
    }

    /** Returns the value of the first parm whose name matches the given name. */
    public static String getValues(XmlDocument doc, String name) {
        String res = null;
        try {
            if (doc != null && doc.isValid()) {
                // Passing null starts from the first element under the root; the search then scans
                // the parm children of each root child in document order.
                Node operational = doc.getFirstElement(null);
                while (operational != null) {
                    Node outer = doc.getFirstChild(operational);
                    while (outer != null) {
                        if (doc.isParm(outer)) {
                            // Matching ignores case, and only the first match is returned; later
                            // parms with the same name are never reached.
                            if (doc.getParmName(outer).equalsIgnoreCase(name))
                                return doc.getParmValue(outer);
                        }
                        outer = doc.getNextChild(outer);
                    }
                    operational = doc.getNextElement(operational);
                }
            }
        } catch (Exception e) {}
        // Reached only when no parm matched, so the result is null for a missing name as well as
        // for an invalid document.
        return res;
    }

    /** Returns the serialized document with the matching values replaced. */
    public static String getAttributeValue(XmlDocument doc,
                                           String attributes,
                                           String value) {
        String res = null;
        try {
            // The editor is built on doc and also handed doc again, so both refer to the same
            // document.
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).findAttributeValue(doc, attributes, value);
        } catch (Exception e) {}
        return res;
    }

    /** Renders the document, applying the replacement only inside the named element. */
    public static String renderElement(XmlDocument doc,
                                       String tag,
                                       String attributes,
                                       String value,
                                       String vals) {
        String res = null;
        try {
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).renderElementWith(doc, tag, attributes, value, vals);
        } catch (Exception e) {}
        return res;
    }

    /** Returns the names of every direct child node under the root. */
    public static String[] listCharacteristics(XmlDocument doc) {
        String[] res = null;
        try {
            // A document whose root has no children gives null here, not an empty array.
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).listRootChildNames();
        } catch (Exception e) {}
        return res;
    }

    /** Returns a new document with the matching values replaced. */
    public static XmlDocument renderChildren(XmlDocument doc,
                                             String attributes,
                                             String value) {
        XmlDocument res = null;
        try {
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).buildDocument(doc, attributes, value);
        } catch (Exception e) {}
        return res;
    }

    /** Returns each child element of the named node, rendered as its own document. */
    public static String[] findValue(XmlDocument doc, String att) {
        String[] res = null;
        try {
            // Only the first root child whose type matches att is expanded; an unmatched name
            // gives null.
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).getCharacteristicValue(att);
        } catch (Exception e) {}
        return res;
    }

    /** Replaces the value of every subject node with the supplied value. */
    public static XmlDocument addChild(XmlDocument doc,
                                       String subj,
                                       String val) {
        XmlDocument res = null;
        try {
            // A new document is returned; the input document is left unchanged because rendering
            // works from copies of its values.
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).setChildValue(subj, val);
        } catch (Exception e) {}
        return res;
    }

    /** Returns the value of the first direct child of the root whose name matches. */
    public static String getChildNames(XmlDocument doc, String value) {
        String res = null;
        try {
            if (doc != null && doc.isValid())
                res = new XmlEditor(doc).getChildTexts(value);
        } catch (Exception e) {}
        return res;
    }
}
