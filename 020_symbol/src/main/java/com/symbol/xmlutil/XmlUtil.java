package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

/*
* XmlUtil - XML document editing helpers.
*
* Every helper returns null when the document is null or not valid, or when
* the underlying operation fails.
*/
public class XmlUtil {

    /*
    * Replaces every element whose type is "childName" in document "doc"
    * with the content of "replaceWithDoc".
    *
    * Example: given a document containing
    *
    *         <characteristic type="JAVAPROV">
    *          <parm name="URL" value="..."/>
    *          <parm name="SERVER_ID" value="..."/>
    *         </characteristic>
    *
    * XmlUtil.replaceElement(doc, "JAVAPROV", replacement) returns the document with
    * that element replaced by the elements held in "replacement".
    *
    * @param doc                    the XML Document
    * @param childName              type of the element to replace
    * @param replaceWithDoc         the replacement document
    *
    * @return                       doc with the 'childName' XML Node replaced with
    *                               "replaceWithDoc", or doc itself when
    *                               "replaceWithDoc" is null
    */
    public static XmlDocument replaceElement(XmlDocument doc, String childName, XmlDocument replaceWithDoc) {
        XmlDocument retval = null;
        try {
            if ((doc != null) && (doc.isValid())) {
                // A failure inside the editor is not told apart from a missing or invalid doc.
                // Every path ends in null.
                retval = new XmlEditor(doc).replaceElement(childName, replaceWithDoc);
            }
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Sets the value of the <parm> named "tagType" inside the top-level element
    * "location" to "value".
    *
    * Example: XmlUtil.queryNode(doc, "JAVAPROV", "PASSWORD", "newvalue") returns doc
    * with the JAVAPROV element's parm PASSWORD set to "newvalue".
    *
    * @param doc                  the XML Document
    * @param location             type of the top-level element to change
    * @param tagType              name of the <parm> to change
    * @param value                the new <parm> value
    *
    * @return                     doc XML with replacement result written
    */
    public static XmlDocument queryNode(XmlDocument doc, String location, String tagType, String value) {
        XmlDocument retval = null;
        try {
            if ((doc != null) && (doc.isValid())) {
                // Only a top-level element whose type matches "location" (case-insensitively) is
                // changed. The rest are re-rendered as they are.
                retval = new XmlEditor(doc).replaceChildContent(location, tagType, value);
            }
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the value of the specified <tagParm> in the specified "location".
    * "location" indicates which <characteristic> tag whose "tagParm" is to be found
    */
    public static String getAttribute(XmlDocument doc, String location, String tagParm) {
        String retval = null;
        try {
            if ((doc != null) && (doc.isValid())) {
       	        // The editor is built from doc and is also passed doc, so both lookups read the
       	        // same document.
       	        retval = new XmlEditor(doc).findParameter(doc, location, tagParm);
            }
        } catch (Exception ex) {};
        return retval;
    }

    /**
    *  Returns the document as XML, with the <parm>s of the top-level element
    *  "location" rendered using the given format Strings
    *
    * @param doc                   the XML Document
    * @param location              type of the top-level element whose <parm>'s
    *                              are to be formatted
    * @param tagSrc                String to replace format descriptor with
    * @param desc                  String to replace "desc" descriptor with
    * @param implemented           String to replace "implemented" descriptor with
    *
    * @return                      formatted XML in String form
    */
    public static String formatElement(XmlDocument doc, String location, String tagSrc, String desc, String implemented) {
        String retval = null;
        try {
            // A null result can mean no valid doc, a failed render or a thrown exception. The
            // caller cannot tell which.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).renderChild(doc, location, tagSrc, desc, implemented) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /**
    *  Replaces multiple tokens with corresponding metadata Strings
    *
    *  An example of what the input may look like is XML Profile with embedded
    *  XML tokens. For example:
    *
    *  <char type="BROWSER">
    *      <parm name="PROXY" value="%PROXY%" />
    *      <parm name="PROXY PORT" value="%PROXYPORT%" />
    *      <parm name="HOMEPAGE" value="%HOMEPAGE%" />
    *      <parm name="VOLUME" value="%VOLUME%" />
    *  </char>
    *
    * Given a set of metadata names and data Strings, such as:
    *
    *   replacements[1] = "%PROXYPORT%"
    *   replacements_data[1] = "3437"
    *
    * @param doc                   the XML Document
    * @param replacements          Array containing String tokens to be replaced
    * @param replacements_data     Array containing String metadata content
    *
    * @return                      formatted XML in String form with tokens
    *                              replaced by metadata, or null when the arrays
    *                              differ in length
    */
    public static String replaceTokens(XmlDocument doc, String replacements[], String replacements_data[]) {
        String retval = null;
        try {
            // Null also comes back when the two arrays differ in length, or when either array is
            // null, since reading its length throws.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).replaceTokens(replacements, replacements_data) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /**
    *  Returns the types of the top-level elements contained in 'doc'
    *
    *  For example, given a document whose top-level elements are
    *
    *     <char type="HOMEURL"> ... </char>
    *     <char type="RESOURCES"> ... </char>
    *
    *  the result is: HOMEURL, RESOURCES
    *
    * @param doc                   the XML Document
    *
    * @return                      String[] containing the "type" identifiers
    */
    public static String[] getAllNames(XmlDocument doc) {
        String[] retval = null;
        try {
         // Null, not an empty array, is returned when doc has no top-level elements.
         retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).getChildNames() : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the names of the selected <parm>s of the top-level element "name"
    * @see  getAllNames()
    */
    public static String[] getAttributeNames(XmlDocument doc, String name) {
        String[] retval = null;
        try {
            // Only the first top-level element matching "name" is read. Null is returned when none
            // matches.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).getAttributeNamesOf(doc, name) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Re-renders the document, giving the elements of type "param" the description "data"
    *
    * param   - type of the elements whose description is to be replaced
    * data    - the new description
    *
    */
    public static XmlDocument applyReplacement(XmlDocument doc, String param, String data) {
        XmlDocument retval = null;
        try {
            // The result is parsed again as a new XmlDocument, so rendered text that does not
            // parse leads to null.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).renderDocument(doc, param, data) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the XML parm labels of <characteristic type="location"> child of "doc" as a String[],
    * or null when there is no such child
    */
    public static String[] getParameters(XmlDocument doc, String location) {
        String[] retval = null;
        try {
            ArrayList params = new ArrayList();
            if ((doc != null) && (doc.isValid())) {
            	// Top-level elements are matched case-insensitively on their type, and only the
            	// first match is read.
            	Node entry = doc.getFirstNode(null);
    	        while(entry != null)
    	        {
    		       if(doc.getNodeName(entry).equalsIgnoreCase(location))
    		       {
   					   Node item = doc.getFirstChild(entry);
    			       while (item != null)
	    		       {
                           // The parm check and the local-name check must both pass.
                           // getLocalName() can be null for a node built without namespaces, which
                           // throws and gives null.
                           if(doc.isParm(item) && item.getLocalName().equals("parm"))
                    	   {
    		                  params.add(doc.getParmName(item));
                           }
                           item = doc.getNextSibling(item);
		  	           }
    			       // The return happens inside the loop, so later elements of the same type
    			       // are never read. An element with no parms gives an empty array, not null.
    			       return (String[])params.toArray(new String[params.size()]);
  	    		   }
       	    	   entry = doc.getNextNode(entry);
		        }
            }
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the value of the first <parm> named "name" found in any top-level element of "doc"
    */
    public static String getAttributeValue(XmlDocument doc, String name) {
        String retval = null;
        try {
            if ((doc != null) && (doc.isValid())) {
                // The search covers every top-level element in document order, and the first parm
                // found wins. A parm name match ignores case.
                for(Node entry = doc.getFirstNode(null);
                    (entry != null); entry = doc.getNextNode(entry))
                {
     	           for(Node item = doc.getFirstChild(entry);
                         (item != null); item = doc.getNextSibling(item))
                   {
                       // A parm whose name is null throws here, and the whole call then returns
                       // null.
                       if((doc.isParm(item)) && doc.getParmName(item).equalsIgnoreCase(name))
                       {
                           return doc.getParmValue(item);
                       }
                   }
               }
           }
       } catch (Exception ex) {};
       return retval;
   }

    /**
    *  Sets the label of the top-level element "parentNode" and returns the re-rendered document
    *
    * @param doc                   the XML Document
    * @param parentNode            type of the top-level element
    * @param replacement           the new label
    * @return                      result XML Document
    */
    public static XmlDocument findChildNode(XmlDocument doc, String parentNode, String replacement ) {
        XmlDocument retval = null;
        try {
            // Only the label is replaced. Every element, matched or not, is re-rendered without a
            // new description.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).setElementText(parentNode,replacement) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the types of the child elements of "location"
    * @see  getAllNames()
    */
    public static String[] getChildNames(XmlDocument doc, String location) {
        String retval[] = null;
        try {
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).getChildNames(location) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns each child element of "node" rendered as a document of its own
    * @see  getAllNames()
    */
    public static String[] getChildText(XmlDocument doc, String node) {
        String retval[] = null;
        try {
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).getChildValues(node) : null;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Returns the label of the top-level element "child"
    */
    public static String getChildXml(XmlDocument doc, String child) {
        String retval = null;
        try {
            // This returns the element's label, not its XML, despite the method name.
            retval = ((doc != null) && (doc.isValid())) ? new XmlEditor(doc).getChildDocuments(child) : null;
       	} catch (Exception ex) {};
        return retval;
    }
}
