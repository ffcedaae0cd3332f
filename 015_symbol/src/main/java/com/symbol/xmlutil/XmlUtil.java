/*
 * Static helpers over XmlDocument. Most of them wrap a valid document in a new XmlEditor and
 * return its result, and they return null for a null or invalid document or when anything throws.
 * getParameters and getAttributeValue walk the characteristics directly. buildElement and
 * createElement assemble a characteristic with parm children from parallel arrays and add it to an
 * existing document or to a new one.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlUtil {
   public XmlUtil() {
   }

   /**
    * Returns the document produced by XmlEditor.replaceChildContent, or null on failure.
    */
   public static XmlDocument queryNode(XmlDocument doc, String type, String name, String value) {
      XmlDocument result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).replaceChildContent(type, name, value);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Callers that trim the result must allow for null, which comes back for a null or invalid
    * document or when the editor throws.
    */
   public static String getAttribute(XmlDocument doc, String type, String name) {
      String result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).findParameter(doc, type, name);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Passes the document to the editor's renderChild as well as to its constructor.
    */
   public static String formatElement(XmlDocument doc, String type, String name, String value, String error) {
      String result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).renderChild(doc, type, name, value, error);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Given a document, keeps its XML up to the last '<' and appends the new element and
    * documentEnd(). For example, "<r><a/></r>" is cut to "<r><a/>", so the element lands before
    * the final tag. Without a document, it starts from documentStart().
    */
   public static String buildElement(XmlDocument doc, String type, String error, String[] names, String[] values, String[] errors) {
      Object result = null;

      try {
         String head;
         String element;
         if(doc != null) {
            if(doc != null && !doc.isValid()) {
               return null;
            }

            head = doc.toXml(false);
            element = buildElementString(type, error, names, values, errors);
            // If the XML contains no '<', lastIndexOf returns -1 and substring throws, and the
            // catch makes the result null.
            result = head.substring(0, head.lastIndexOf("<")) + element + XmlDocument.documentEnd();
         } else {
            head = XmlDocument.documentStart();
            element = buildElementString(type, error, names, values, errors);
            result = head + element + XmlDocument.documentEnd();
         }
      } catch (Exception e) {
         ;
      }

      return (String)result;
   }

   /**
    * The service passes index-aligned query names and their status strings here.
    */
   public static String replaceTokens(XmlDocument doc, String[] names, String[] values) {
      String result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).replaceTokens(names, values);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Returns an empty string unless names, values and errors all have the same length. A non-null
    * error switches both the opening and closing wrappers to the error form, and each parm takes
    * the error form only where its errors entry is non-null.
    */
   private static String buildElementString(String type, String error, String[] names, String[] values, String[] errors) {
      String result = null;

      try {
         StringBuilder builder = new StringBuilder();
         if(names.length == values.length && errors.length == names.length && errors.length == values.length) {
            if(error != null) {
               builder.append(XmlDocument.characteristicErrorStart(type, (String)null, error));
            } else {
               builder.append(XmlDocument.characteristicStart(type));
            }

            for(int i = 0; i < names.length; ++i) {
               if(errors[i] == null) {
                  builder.append(XmlDocument.parmElement(names[i], values[i]));
               } else {
                  builder.append(XmlDocument.parmErrorElement(names[i], values[i], errors[i]));
               }
            }

            if(error != null) {
               builder.append(XmlDocument.characteristicErrorEnd());
            } else {
               builder.append(XmlDocument.characteristicEnd());
            }

            return builder.toString();
         } else {
            return "";
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * The service treats element 0 of this array as the characteristic type.
    */
   public static String[] getAllNames(XmlDocument doc) {
      String[] result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).getAllNames();
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   public static String[] getAttributeNames(XmlDocument doc, String type) {
      String[] result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).getAttributeNamesOf(doc, type);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Returns the document produced by XmlEditor.renderDocument for the name and value, or null on
    * failure.
    */
   public static XmlDocument applyReplacement(XmlDocument doc, String name, String value) {
      XmlDocument result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).renderDocument(doc, name, value);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Returns null for an invalid non-null document, or when the XML from buildElement does not
    * parse into a valid document.
    */
   public static XmlDocument createElement(XmlDocument doc, String type, String error, String[] names, String[] values, String[] errors) {
      Object result = null;

      try {
         if(doc != null && !doc.isValid()) {
            return null;
         }

         String xml = buildElement(doc, type, error, names, values, errors);
         XmlDocument created = new XmlDocument(xml);
         if(created != null && created.isValid()) {
            result = created;
         }
      } catch (Exception e) {
         ;
      }

      return (XmlDocument)result;
   }

   /**
    * Scans characteristics in order and stops at the first whose type matches, ignoring case. Only
    * its direct element children whose local name is exactly "parm" are listed, by name. The
    * result is null when no characteristic matches, and an empty array when the match has no parm.
    */
   public static String[] getParameters(XmlDocument doc, String type) {
      String[] result = null;

      try {
         ArrayList list = new ArrayList();
         if(doc != null && doc.isValid()) {
            Node node;
            for(node = doc.firstCharacteristic((Node)null); node != null; node = doc.nextCharacteristic((Node)node)) {
               if(doc.getType((Node)node).equalsIgnoreCase(type)) {
                  Node child;
                  for(child = doc.firstChild((Node)node); child != null; child = doc.nextChild((Node)child)) {
                     if(doc.isElement((Node)child)) {
                        String localName = child.getLocalName();
                        if(localName.equals("parm")) {
                           list.add(doc.getName((Node)child));
                        }
                     }
                  }

                  result = (String[])list.toArray(new String[list.size()]);
                  break;
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Sets element text through XmlEditor.setElementText and returns the resulting document.
    */
   public static XmlDocument findChildNode(XmlDocument doc, String name, String value) {
      XmlDocument result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).setElementText(name, value);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Searches the direct element children of every characteristic in order and returns the value
    * of the first whose name matches, ignoring case. It returns null when nothing matches. The
    * service uses it to read DsdFile.
    */
   public static String getAttributeValue(XmlDocument doc, String name) {
      String result = null;

      try {
         if(doc != null && doc.isValid()) {
            for(Node node = doc.firstCharacteristic(null); node != null; node = doc.nextCharacteristic(node)) {
               for(Node child = doc.firstChild(node); child != null; child = doc.nextChild(child)) {
                  if(doc.isElement(child)) {
                     String childName = doc.getName(child);
                     if(childName.equalsIgnoreCase(name)) {
                        return doc.getValue(child);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Returns the editor's child names for the given name, or null on failure.
    */
   public static String[] getChildNames(XmlDocument doc, String name) {
      String[] result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).getChildNames(name);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Returns the editor's getChildValues result as one string, or null on failure.
    */
   public static String getChildText(XmlDocument doc, String name) {
      String result = null;

      try {
         if(doc != null && doc.isValid()) {
            result = (new XmlEditor(doc)).getChildValues(name);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }
}
