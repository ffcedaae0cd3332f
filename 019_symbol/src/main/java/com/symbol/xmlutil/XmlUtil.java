/*
 * Static entry points over XmlDocument. Most check that the document is non-null and passes
 * isValid, build an XmlEditor around it and delegate, returning null when the check fails or
 * anything throws. buildElement and createElement assemble a new element from parallel arrays and
 * append it to a document or start a new one, and getParameters walks the document itself.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlUtil {
    public static XmlDocument queryNode(XmlDocument xml, String childName, String childValue, String query) {
        XmlDocument xmlDocument = null;
        try {
            if (xml != null && xml.isValid()) {
                // childName selects the elements, childValue is the parameter name matched
                // ignoring case, and query becomes that parameter's new value.
                xmlDocument = new XmlEditor(xml).replaceChildContent(childName, childValue, query);
            }
        } catch (Exception e) {
        }
        return xmlDocument;
    }

    public static String getAttribute(XmlDocument xml, String childName, String characteristicName) {
        String str = null;
        try {
            if (xml != null && xml.isValid()) {
                // Gives the last matching parameter value of the first element named childName,
                // the empty string when it has no such parameter, and null when no element
                // matches.
                str = new XmlEditor(xml).findParameter(xml, childName, characteristicName);
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String formatElement(XmlDocument xml, String parmName, String value, String description, String suffix) {
        String str = null;
        try {
            // The arguments shift through renderChild and formatAll: parmName selects the
            // elements, value is compared with parameter names, description becomes the
            // description and suffix the new value.
            str = xml != null && xml.isValid() ? new XmlEditor(xml).renderChild(xml, parmName, value, description, suffix) : null;
        } catch (Exception e) {
        }
        return str;
    }

    public static String buildElement(XmlDocument xml, String elementName, String suffix, String[] parmName, String[] description, String[] value) {
        String str = null;
        try {
            // An invalid document yields null; a null one starts a fresh document around the
            // element instead.
            if (xml != null) {
                if (xml.isValid()) {
                    String innerXml = xml.toXml(false);
                    String element = buildElementString(elementName, suffix, parmName, description, value);
                    // insert the new element just before the closing tag of the document
                    str = innerXml.substring(0, innerXml.lastIndexOf("<")) + element + XmlDocument.documentEnd();
                }
            } else {
                str = XmlDocument.documentStart() + buildElementString(elementName, suffix, parmName, description, value) + XmlDocument.documentEnd();
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String replaceTokens(XmlDocument xml, String[] name, String[] value) {
        String str = null;
        try {
            if (xml != null && xml.isValid()) {
                // Null when the two arrays differ in length.
                str = new XmlEditor(xml).replaceTokens(name, value);
            }
        } catch (Exception e) {
        }
        return str;
    }

    private static String buildElementString(String elementName, String suffix, String[] parmName, String[] description, String[] value) {
        String str = null;
        try {
            StringBuilder str3 = new StringBuilder();
            // All three arrays must have the same length, otherwise the empty string is returned
            // and no element is added; null arrays throw and give null.
            if (parmName.length != description.length || value.length != parmName.length || value.length != description.length) {
                str = "";
            }
            else {
                // A non-null suffix opens with elementWithLabelValue and a null label and is
                // closed with closeBody; otherwise a plain opening and closeElement are used.
                if (suffix != null) {
                    str3.append(XmlDocument.elementWithLabelValue(elementName, null, suffix));
                } else {
                    str3.append(XmlDocument.openElement(elementName));
                }
                for (int i = 0; i < parmName.length; i++) {
                    // A null value entry gives a plain attribute of name and description, any
                    // other a three-part attribute.
                    if (value[i] == null) {
                        str3.append(XmlDocument.attribute(parmName[i], description[i]));
                    } else {
                        str3.append(XmlDocument.attributeWithDesc(parmName[i], description[i], value[i]));
                    }
                }
                if (suffix != null) {
                    str3.append(XmlDocument.closeBody());
                } else {
                    str3.append(XmlDocument.closeElement());
                }
                str = str3.toString();
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String[] getAllNames(XmlDocument xml) {
        String[] strArr = null;
        try {
            if (xml != null && xml.isValid()) {
                strArr = new XmlEditor(xml).getChildNames();
            }
        } catch (Exception e) {
        }
        return strArr;
    }

    public static String[] getAttributeNames(XmlDocument xml, String suffix) {
        String[] strArr = null;
        try {
            if (xml != null && xml.isValid()) {
                // suffix is used as the name of the element to look up.
                strArr = new XmlEditor(xml).getAttributeNamesOf(xml, suffix);
            }
        } catch (Exception e) {
        }
        return strArr;
    }

    public static XmlDocument applyReplacement(XmlDocument xml, String characteristicValue, String value) {
        XmlDocument xmlDocument = null;
        try {
            if (xml != null && xml.isValid()) {
                // Every element whose type equals characteristicValue exactly gets value, at any
                // depth.
                xmlDocument = new XmlEditor(xml).renderDocument(xml, characteristicValue, value);
            }
        } catch (Exception e) {
        }
        return xmlDocument;
    }

    public static XmlDocument createElement(XmlDocument xml, String elementName, String label, String[] characteristicName, String[] characteristicValue, String[] description) {
        XmlDocument xmlDocument = null;
        try {
            // Unlike the other entry points a null document is accepted, and buildElement then
            // starts a new one. characteristicValue lands in buildElement's description array and
            // description in its value array, so a null description entry yields a plain
            // attribute.
            if (xml == null || xml.isValid()) {
                String elementXml = buildElement(xml, elementName, label, characteristicName, characteristicValue, description);
                XmlDocument templateXml = new XmlDocument(elementXml);
                // The built text is parsed again and returned only if it passes isValid.
                if (templateXml != null && templateXml.isValid()) {
                    xmlDocument = templateXml;
                }
            }
        } catch (Exception e) {
        }
        return xmlDocument;
    }

    public static String[] getParameters(XmlDocument xml, String childName) {
        String[] copy = null;
        try {
            ArrayList<String> list = new ArrayList<String>();
            if (xml != null && xml.isValid()) {
                Node node = xml.firstNode(null);
                while (node != null) {
                    if (xml.getNodeName(node).equalsIgnoreCase(childName)) {
                        Node fc = xml.firstChild(node);
                        while (fc != null) {
                            // A child counts only if isParm holds and its local name is exactly
                            // parm.
                            if (xml.isParm(fc) && fc.getLocalName().equals("parm")) {
                                list.add(xml.getParmName(fc));
                            }
                            fc = xml.nextSibling(fc);
                        }
                        // Only the first element named childName is read; it yields an empty array
                        // when it has no such children, while a document without the element
                        // yields null.
                        return list.toArray(new String[list.size()]);
                    }
                    node = xml.nextNode(node);
                }
                return null;
            }
        } catch (Exception e) {
        }
        return copy;
    }

    public static XmlDocument findChildNode(XmlDocument xml, String childName, String query) {
        XmlDocument xmlDocument = null;
        try {
            if (xml != null && xml.isValid()) {
                // Every top-level element named childName gets query as its label before the
                // document is rebuilt.
                xmlDocument = new XmlEditor(xml).setElementText(childName, query);
            }
        } catch (Exception e) {
        }
        return xmlDocument;
    }

    public static String getAttributeValue(XmlDocument xml, String characteristicName) {
        String str = null;
        try {
            if (xml != null && xml.isValid()) {
                // Returns the label of the first top-level element named characteristicName.
                str = new XmlEditor(xml).getChildNames(characteristicName);
            }
        } catch (Exception e) {
        }
        return str;
    }
}
