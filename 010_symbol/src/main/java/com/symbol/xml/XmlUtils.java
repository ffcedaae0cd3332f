package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Each helper returns null instead of throwing: an invalid or null document and any exception
 * inside both end in a null result, so callers must check for null.
 */
public class XmlUtils {
 /**
  * Replaces the root element named rootItem with the given replacement document.
  * @param doc Existing document
  * @param rootItem Name of the root element to replace
  * @param replacement Document used as the replacement
  * @return The modified document, or null if doc is null or invalid
  */
 public static XmlDocument replaceChild(
  XmlDocument doc,
  String rootItem,
  XmlDocument replacement) {
  XmlDocument returnDoc = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    returnDoc = editor.replaceChild(rootItem, replacement);
   }
  } catch (Exception e) {
  }
  return returnDoc;
 }
 /**
  * Returns the value of the parm named attribName below the element named rootItem.
  * @param doc Existing document
  * @param rootItem Name of the element to search
  * @param attribName Name of the parm
  * @return The parm value, "" if the element has no such parm, or null
  */
 public static String getAttributeValue(
  XmlDocument doc,
  String rootItem,
  String attribName) {
  String value = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    value = editor.findAttributeValue(doc, rootItem, attribName);
   }
  } catch (Exception e) {
  }
  return value;
 }
 /**
  * Renders the whole document, rendering the element named traversedItem
  * with the given key, value and attribute name.
  * @param doc Existing document
  * @param traversedItem Name of the element to render with the given data
  * @param key Parm name
  * @param value Parm value
  * @param attribName Additional attribute text
  * @return String representation of the rendered document, or null
  */
 public static String renderElement(
  XmlDocument doc,
  String traversedItem,
  String key,
  String value,
  String attribName) {
  String result = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    result = editor.renderElementWith(doc, traversedItem, key, value, attribName);
   }
  } catch (Exception e) {
  }
  return result;
 }
 /**
  * Appends a characteristic built from the given parm arrays to an existing
  * document, or wraps it in a new document when doc is null.
  * @param doc Existing document, may be null
  * @param rootItem Name of the new characteristic
  * @param key Optional key of the new characteristic
  * @param attribName Source array of new parm name attributes
  * @param value Source array of new parm value attributes
  * @param defaultValue Optional detail text for each parm
  * @return String representation of the XML document including the inserted data,
  * or null on failure
  */
 public static String buildCharacteristic(
  XmlDocument doc,
  String rootItem,
  String key,
  String[] attribName,
  String[] value,
  String[] defaultValue) {
  String newDoc = null;
  try {
   // With no document, the characteristic is wrapped in a new header and footer; a document that
   // is present but not valid gives null here.
   if (doc != null) {
    // This repeats the null test of the enclosing branch, so only the validity check has an
    // effect.
    if (doc != null && doc.isValid()) {
     String modifiedDoc = doc.serialize(false);
     String newCharacter =
      buildElementString(
       rootItem,
       key,
       attribName,
       value,
       defaultValue);
     // The text after the last "<" is dropped, which assumes the serialized document ends with the
     // closing root tag; the new characteristic goes in just before a fresh footer.
     newDoc =
      modifiedDoc.substring(
       0,
       modifiedDoc.lastIndexOf("<"))
       + newCharacter
       + XmlDocument.footer();
    }
   } else {
    newDoc =
     XmlDocument.header()
      + buildElementString(
       rootItem,
       key,
       attribName,
       value,
       defaultValue)
      + XmlDocument.footer();
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /**
  * Replaces the parms named in rootItem with the corresponding entries of value.
  * @param doc Existing document
  * @param rootItem Array of parm names
  * @param value Array of new parm values
  * @return String representation of XML document with the modified data
  */
 public static String replaceValues(
  XmlDocument doc,
  String[] rootItem,
  String[] value) {
  String newDoc = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    newDoc =
     editor.replaceAllValues(rootItem, value);
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /**
  * @param rootItem
  * Name of the characteristic that is formed
  * @param key
  * Optional key of the characteristic
  * @param attribName
  * Source array of new parm name attributes
  * @param value
  * Source array of new parm value attributes
  * @param defaultValue
  * Optional detail text for each parm
  * @return String of the formed entity, "" if the array lengths differ.
  */
 private static String buildElementString(
  String rootItem,
  String key,
  String[] attribName,
  String[] value,
  String[] defaultValue) {
  String newDoc = null;
  try {
   StringBuilder charBuf = new StringBuilder();
   // All three arrays must have the same length; otherwise an empty string is returned and the
   // caller still wraps it, giving a characteristic-free document.
   if ((attribName.length == value.length) &&
    (defaultValue.length == attribName.length) &&
    (defaultValue.length == value.length))
   {
    // The opening and closing tags must both be keyed or both be plain, so the same null test on
    // key chooses each of them.
    if (key != null) {
     charBuf.append(XmlDocument.openKeyedCharacteristic(
      rootItem,
      null,
      key));
    } else {
     charBuf.append(XmlDocument.openCharacteristic(rootItem));
    }
    for (int i = 0; i < attribName.length; i++) {
     // A null detail entry selects the plain parm form; any non-null entry, even an empty one,
     // adds detail text.
     if (defaultValue[i] == null) {
      charBuf.append(XmlDocument.parmElement(
       attribName[i],
       value[i]));
     } else {
      charBuf.append(XmlDocument.parmElementWithDetail(
       attribName[i],
       value[i],
       defaultValue[i]));
     }
    }
    if (key != null) {
     charBuf.append(XmlDocument.closeKeyedCharacteristic());
    } else {
     charBuf.append(XmlDocument.closeCharacteristic());
    }
    newDoc = charBuf.toString();
   } else {
    newDoc = "";
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /** Get a list of the names of all root child elements
  * @param doc Existing document
  * @return String array containing the element names
  */
 public static String[] listCharacteristics(XmlDocument doc) {
  String[] charNames = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    charNames = editor.listRootChildNames();
   }
  } catch (Exception e) {
  }
  return charNames;
 }
 /**
  * Returns the child tags of the element named rootItem.
  * @param doc Existing document to be traversed
  * @param rootItem Name of the element
  * @return String array of child tags, or null
  */
 public static String[] getValues(XmlDocument doc, String rootItem) {
  String[] charNames = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    charNames = editor.getChildValues(doc, rootItem);
   }
  } catch (Exception e) {
  }
  return charNames;
 }
 /**
  * Creates a copy of the given document in which every root element is
  * rendered with the given value name and value.
  * @param doc Existing document
  * @param rootItemName Value name
  * @param rootItem Value
  * @return The new document, or null
  */
 public static XmlDocument renderChildren(XmlDocument doc, String rootItemName, String rootItem) {
  XmlDocument newDoc = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    newDoc = editor.buildDocument2(doc, rootItemName, rootItem);
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /**
  * Builds a document containing a characteristic formed from the given
  * parm arrays, appended to doc if it is given.
  * @param doc Existing document, may be null
  * @param rootItem Name of the new characteristic
  * @param key Optional key of the new characteristic
  * @param attribName Source array of new parm name attributes
  * @param value Source array of new parm value attributes
  * @param defaultValue Optional detail text for each parm
  * @return The new document if it is valid, otherwise null
  */
 public static XmlDocument createDocument(
  XmlDocument doc,
  String rootItem,
  String key,
  String[] attribName,
  String[] value,
  String[] defaultValue) {
  XmlDocument newDoc = null;
  String newCharacter = null;
  try {
   // Unlike the other helpers, a null doc is accepted here, and buildCharacteristic then builds a
   // document from scratch.
   if (doc == null || doc.isValid()) {
    newCharacter =
     buildCharacteristic(
      doc,
      rootItem,
      key,
      attribName,
      value,
      defaultValue);
    XmlDocument tempDoc =
     new XmlDocument(newCharacter);
    // The result is returned only if the rebuilt text parses as a valid document, so a failed or
    // empty build gives null.
    if (tempDoc != null && tempDoc.isValid())
     newDoc = tempDoc;
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /**
  * Returns the names of the parm elements directly below the first element
  * named rootItemName, in document order.
  * @param doc Existing document
  * @param rootItemName Name of the element
  * @return String array containing the parm names, or null
  */
 public static String[] findValue(XmlDocument doc, String rootItemName) {
  String[] retValue = null;
  try {
   Node rootItem;
   ArrayList attribList = new ArrayList();
   if (doc == null || !doc.isValid())
    retValue = null;
   else {
    for (Node n = doc.firstNode(null); n != null; n = doc.nextNode(n)) {
     // Names are matched without regard to case and only the first match is used; the break stops
     // the scan even if that element has no parm children.
     if (doc.nodeName(n).equalsIgnoreCase(rootItemName)) {
      rootItem = n;
      if (rootItem != null) {
       for (Node n1 = doc.firstChildOf(rootItem); n1 != null; n1 = doc.nextSiblingOf(n1))
       {
        // Only direct children that are elements with local name "parm" are counted; text and
        // other elements are skipped.
        if (doc.isElement(n1) && (n1.getLocalName().equals("parm")))
         attribList.add(doc.paramName(n1));
       }
       retValue = (String[]) attribList.toArray(new String[attribList.size()]);
      } break;
     }
    }
   }
  } catch (Exception e) {
  }
  return retValue;
 }
 /** Sets the given value on the root element named rootItem.
  * @param doc Existing document to be modified
  * @param rootItem Name of the element
  * @param rootItemValue Value to set
  * @return The modified document, or null
  */
 public static XmlDocument addChild(XmlDocument doc, String rootItem, String rootItemValue) {
  XmlDocument newDoc = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    newDoc = editor.setChildValue(rootItem, rootItemValue);
   }
  } catch (Exception e) {
  }
  return newDoc;
 }
 /**
  * Returns the names of the children of the element named rootItem.
  * @param doc Existing document to be traversed
  * @param rootItem Name of the element
  * @return String array of child names, or null
  */
 public static String[] getChildNames(XmlDocument doc, String rootItem) {
  String[] charNames = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    charNames = editor.getCharacteristicValue(rootItem);
   }
  } catch (Exception e) {
  }
  return charNames;
 }
 /** Returns the rendered children of the element named rootItem.
  * @param doc Existing document to be traversed
  * @param rootItem Name of the element
  * @return String array of rendered children, or null
  */
 public static String[] getChildTexts(XmlDocument doc, String rootItem) {
  String[] charTexts = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    charTexts = editor.getChildTexts(rootItem);
   }
  } catch (Exception e) {
  }
  return charTexts;
 }
 /**
  * Returns the text of the element named rootItem.
  * Returns null if there is no element with that name.
  * @param doc Existing document to be traversed
  * @param rootItem Name of the element
  * @return The element text, or null
  */
 public static String getElementText(XmlDocument doc, String rootItem) {
  String value = null;
  try {
   if (doc != null && doc.isValid()) {
    XmlEditor editor = new XmlEditor(doc);
    value = editor.decodeBase64(rootItem);
   }
  } catch (Exception e) {
  }
  return value;
 }
}
