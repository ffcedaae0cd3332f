package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Walks an XML document and renders copies of it with selected values changed.
 *
 * Usage - Create an XmlEditor instance. Pass a document to its constructor.
 * Its methods let you edit the value of any element.
 */
public class XmlEditor {
    XmlDocument document;

    /** Builds a new instance against the supplied XML document. */
    public XmlEditor(XmlDocument doc) {
        try {
            // Assigning a field cannot throw, so the catch never runs; a null document is allowed
            // and makes later calls return null.
            document = doc;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Replaces the value of every child node whose name matches subject. */
    public XmlDocument setChildValue(String subject, String replacement) {
        XmlDocument res = null;
        String cmt;
        String body = "";
        try {
            if (document != null) {
                StringBuilder tempDoc = new StringBuilder();
                cmt = XmlDocument.documentStart();
                tempDoc.append(cmt);
                Node opNode = document.getFirstElement(null);
                while (opNode != null) {
                    XmlElement op = new XmlElement(this, opNode);
                    // The type comparison ignores case, so every root child whose type matches is
                    // given the replacement, not just the first.
                    String name = document.getCharacteristicType(opNode);
                    if (name.equalsIgnoreCase(subject))
                        op.setValue(replacement);
                    // Every root child is rendered with no subject, so only the value set above
                    // differs from the source.
                    String rendered = op.render(null, null);
                    if (rendered == null)
                        return null;
                    tempDoc.append(rendered);
                    opNode = document.getNextElement(opNode);
                }
                cmt = XmlDocument.documentEnd();
                tempDoc.append(cmt);
                body = tempDoc.toString();
                res = new XmlDocument(body);
            }
        } catch (Exception e) {}
        return res;
    }

    /** Walks the document and rebuilds it with the given overrides applied. */
    public String findAttributeValue(XmlDocument doc,
                                     String attributes,
                                     String value) {
        String res = null;
        try {
            String marked = XmlDocument.documentStart();
            Node operational = doc.getFirstElement(null);
            while (operational != null) {
                XmlElement char_ = new XmlElement(this, operational);
                String body = char_.render(attributes, value);
                // The subject is matched case-sensitively inside render, unlike the
                // case-insensitive lookups elsewhere in this class.
                if (body == null)
                    return null;
                marked += body;
                operational = doc.getNextElement(operational);
            }
            marked += XmlDocument.documentEnd();
            res = marked;
        } catch (Exception e) {}
        return res;
    }

    /** Rebuilds the document, applying the replacement only inside the named root child. */
    public String renderElementWith(XmlDocument doc,
                                    String subject,
                                    String arena,
                                    String vals,
                                    String vals2) {
        String res = null;
        try {
            String marked = XmlDocument.documentStart();
            Node operational = doc.getFirstElement(null);
            while (operational != null) {
                String body;
                // Only a root child whose type matches, ignoring case, is rendered with
                // renderFull; all others are rendered unchanged.
                if (doc.getCharacteristicType(operational).equalsIgnoreCase(subject)) {
                    XmlElement char_ = new XmlElement(this, operational);
                    body = char_.renderFull(arena, vals, vals2);
                } else {
                    XmlElement char_ = new XmlElement(this, operational);
                    body = char_.render(null, null);
                }
                if (body == null)
                    return null;
                marked += body;
                operational = doc.getNextElement(operational);
            }
            marked += XmlDocument.documentEnd();
            res = marked;
        } catch (Exception e) {}
        return res;
    }

    /** Replaces every match of each tag name with the positionally matched replacement. */
    public String replaceAllValues(String[] tags, String[] replacements) {
        String res = null;
        try {
            // Tags and replacements pair by position, so differing lengths give null instead of a
            // partial replacement.
            if (document == null || tags.length != replacements.length)
                return null;

            String op = document.toString();
            for (int i = 0; i < tags.length; i++) {
                String lifted = XmlDocument.parm(tags[i]);
                String values = XmlDocument.parm(tags[i], replacements[i]);
                // replace treats lifted and values as literal text, so characters such as '$',
                // '\\' or '.' in either are matched and inserted as they are.
                op = op.replace(lifted, values);
            }
            res = op;
        } catch (Exception e) {}
        return res;
    }

    /** Returns the names of every direct child node under the root. */
    public String[] listRootChildNames() {
        String[] res = null;
        try {
            ArrayList<String> list = new ArrayList<String>();
            if (document == null)
                return null;
            Node opNode = document.getFirstElement(null);
            // An empty root gives null rather than a zero-length array, and callers see the same
            // null as on failure.
            if (opNode == null)
                return null;
            while (opNode != null) {
                String name = document.getCharacteristicType(opNode);
                list.add(name);
                opNode = document.getNextElement(opNode);
            }
            String[] newNames = new String[list.size()];
            newNames = list.toArray(newNames);
            return newNames;
        } catch (Exception e) {}
        return res;
    }

    /** Locates a node by name and returns each of its child elements rendered as a document. */
    public String[] getCharacteristicValue(String characteristic) {
        String[] res = null;
        try {
            // Unlike the other lookups, there is no null check on document, so a null document
            // throws and ends up as a null result.
            Node opNode = document.getFirstElement(null);
            while (opNode != null) {
                String name = document.getCharacteristicType(opNode);
                if (name.equalsIgnoreCase(characteristic)) {
                    XmlElement op = new XmlElement(this, opNode);
                    String[] values = op.renderChildren(null, null);
                    return values;
                }
                opNode = document.getNextElement(opNode);
            }
        } catch (Exception e) {}
        return res;
    }

    /** Builds a new document using findAttributeValue with the supplied overrides. */
    public XmlDocument buildDocument(XmlDocument doc,
                                     String attributes,
                                     String value) {
        XmlDocument res = null;
        try {
            String op = findAttributeValue(doc, attributes, value);
            res = new XmlDocument(op);
        } catch (Exception e) {}
        return res;
    }

    /** Builds a new document with all tag values swapped. */
    public XmlDocument buildReplaced(String[] tags,
                                     String[] replacements) {
        XmlDocument res = null;
        try {
            if (document != null) {
                // A null result from replaceAllValues, such as on a length mismatch, is passed
                // straight to the XmlDocument constructor.
                String op = replaceAllValues(tags, replacements);
                res = new XmlDocument(op);
            }
        } catch (Exception e) {}
        return res;
    }

    /** Returns the value of the first direct child of the root whose name matches subject. */
    public String getChildTexts(String subject) {
        String res = null;
        try {
            Node opNode = document.getFirstElement(null);
            while (opNode != null) {
                String name = document.getCharacteristicType(opNode);
                if (name.equalsIgnoreCase(subject)) {
                    XmlElement op = new XmlElement(this, opNode);
                    // The stored value is returned even when empty; null is returned only when no
                    // root child type matches.
                    String position = op.getValue();
                    return position;
                }
                opNode = document.getNextElement(opNode);
            }
        } catch (Exception e) {}
        return res;
    }
}
