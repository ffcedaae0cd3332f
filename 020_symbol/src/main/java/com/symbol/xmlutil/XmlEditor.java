package com.symbol.xmlutil;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

/**
 * Wraps one XmlDocument and rebuilds it as text, one top-level element at a time. Each edit
 * returns a new XmlDocument or String, so the wrapped document is left as it was.
 */
public class XmlEditor {

    XmlDocument     document;

    /**
     * The assignment cannot throw. A null doc is kept and checked by each method.
     */
    public XmlEditor(XmlDocument doc) {
        try {
            document = doc;
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public XmlDocument replaceElement(String tagName, XmlDocument replaceWithDoc) {
        XmlDocument retval = null;
        try {
            if (document == null) {
                return null;
            }
            // A null replacement leaves the document untouched and returns the same instance.
            if (replaceWithDoc == null) {
                return document;
            }
            StringBuilder resultDocString = new StringBuilder();
            // The output is wrapped in the start and end markers, so the text can be parsed back
            // into an XmlDocument.
            resultDocString.append(XmlDocument.startMarker());
            Node entry = document.getFirstNode(null);

            while(entry != null) {
                XmlElement child = new XmlElement(this, entry);
                // The match against tagName is done inside render(), case-sensitively with
                // equals(), and at every depth. Top-level matching elsewhere in this class ignores
                // case.
                resultDocString.append(child.render(tagName, replaceWithDoc));
                entry = document.getNextNode(entry);
            }
            resultDocString.append(XmlDocument.endMarker());
            retval = new XmlDocument(resultDocString.toString())  ;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return retval;
    }

    /*
     * Sets the label of the top-level element "tagName" and renders the document
     *
     * @param tagName               type of the top-level element
     * @param replaceWithText       the new label
     * @return the rendered document
     */
    public XmlDocument setElementText(String tagName, String replaceWithText) {
        XmlDocument retval = null;
        try {
            if (document == null) {
                return null;
            }
            StringBuilder resultDocString = new StringBuilder();
            resultDocString.append(XmlDocument.startMarker());
            Node entry = document.getFirstNode(null);

            while(entry != null) {
                XmlElement child = new XmlElement(this, entry);

                // The label is set on the XmlElement copy only. The source document is not
                // changed.
                if (document.getNodeName(entry).equalsIgnoreCase(tagName)) {
                    child.getCharacteristicValues(replaceWithText);
                }
                // Null name and description mean no element gets a new description. This call only
                // re-renders.
                resultDocString.append(child.renderWithDescription(null, null));
                entry = document.getNextNode(entry);
            }
            resultDocString.append(XmlDocument.endMarker());
            retval = new XmlDocument(resultDocString.toString()) ;
        } catch (Exception ex) {};
        return retval;
    }

    /*
    * Renders the document with the <parm> named "tagParmName" of the top-level
    * element "nodeValue" set to "tagParmValue".
    *
    * @param nodeValue             type of the top-level element to change
    * @param tagParmName           name of the <parm> to change
    * @param tagParmValue          the new <parm> value
    * @return the rendered document
    */
    public XmlDocument replaceChildContent(String nodeValue, String tagParmName, String tagParmValue) {
        XmlDocument retval = null;
        try {
            if (document == null) {
                return null;
            }
            StringBuilder resultDocString = new StringBuilder();
            resultDocString.append(XmlDocument.startMarker());

            Node entry = document.getFirstNode(null);
            while(entry != null) {
                XmlElement child = new XmlElement(this, entry);

                // Every top-level element whose type matches is changed, not just the first one.
                if (document.getNodeName(entry).equalsIgnoreCase(nodeValue)) {
                    resultDocString.append(child.renderReplacing(tagParmName, tagParmValue));
                } else {
                    resultDocString.append(child.renderWithDescription(null, null));
                }
                entry = document.getNextNode(entry);
            }
            resultDocString.append(XmlDocument.endMarker());
            retval = new XmlDocument(resultDocString.toString())  ;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return retval;
    }

  	/**
  	 * Builds with string concatenation, so each element costs a copy of the output so far.
  	 */
  	public String renderChild(XmlDocument doc, String name, String tag, String desc, String implemented) {
        String retval = null;
        try {
            String output = XmlDocument.startMarker();
            for(Node entry = doc.getFirstNode(null);
                (entry != null);  entry = doc.getNextNode(entry))
            {
                if(doc.getNodeName(entry).equalsIgnoreCase(name)) {
                    XmlElement item = new XmlElement(this, entry);   // look for location in this document
                    // The five-argument call from XmlUtil is narrowed to three here, so "name" is
                    // never passed to formatAll.
                    output += item.formatAll(tag, desc, implemented);
                } else {
                    XmlElement item = new XmlElement(this, entry);
                    String childString = item.renderWithDescription(null, null);
                    output += childString;
                }
            }
            output += XmlDocument.endMarker();
            retval = output;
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
    *  </char>
    *
    * Given a set of metadata names and data Strings, such as:
    *
    *   replacements[1] = "%PROXYPORT%"
    *   replacements_data[1] = "3437"
    *
    * @param replacements          Array containing String tokens to be replaced
    * @param replacements_data     Array containing String metadata content
    *
    * @return                      formatted XML in String form with tokens
    *                              replaced by metadata
    */
	public String replaceTokens(String replacements[], String replacements_data[]) {
      	int i = 0;
        String retval = null;
      	try {
            // Mismatched array lengths give null, so no token is applied when the arrays are out
            // of step.
            if ((document == null) || (replacements.length != replacements_data.length)) {
                return null;
            }
            String result = document.toString();
        	while (i < replacements.length) {
                // Tokens are applied in array order, and each pass runs on the previous result. A
                // replacement value that contains a later token gets replaced again. Example:
                // "%A%" becomes "%B%", and a later "%B%" becomes "3437".
                String newString = result.replaceAll(XmlDocument.tokenPattern(replacements[i]), Matcher.quoteReplacement(XmlDocument.tokenReplacement(replacements[i], replacements_data[i])));
                result = newString;
                i++;
        	}
            retval = result;
      	} catch (Exception ex) {};
        return retval;
   	}

    /*
     * Returns the types of all top-level elements of the document
     */
    public String[] getChildNames() {
        String[] retval = null;
        try {
            ArrayList location = new ArrayList();
            if (document == null) {
                return null;
            }
            Node entry = document.getFirstNode(null);
            // An empty document gives null instead of an empty array.
            if (entry != null) {
                while (entry != null) {
                    location.add(document.getNodeName(entry));
                    entry = document.getNextNode(entry);
                }
                retval = (String[]) location.toArray(new String[location.size()]);
            }
        } catch (Exception ex) {};
        return retval;
  	}

	/*
	 *  Returns the names of the selected <parm>s of the top-level element <location> within document "doc"
	 */
	public String[] getAttributeNamesOf(XmlDocument doc, String location) {
        String retval[] = null;
        try {
            Node entry = doc.getFirstNode(null);
	        while(entry != null) {
	          if(doc.getNodeName(entry).equalsIgnoreCase(location)) {
      			XmlElement item = new XmlElement(this, entry);   // look for "location" in this document
                // childCount() returns the names of the parms it selects, not a number.
                retval = item.childCount();
                break;
   		      }
      		  entry = doc.getNextNode(entry);
	        }
		} catch (Exception ex) {};
        return retval;
  	}

    /*
    * Returns the types of the child elements of "location"
    * @param location              type of the top-level element
    *
    * @return                      String[] containing the children of "location"
    */
    public String[] getChildNames(String location) {
        String retval[] = null;
        try {
            if (document != null) {
                Node entry = document.getFirstNode(null);
                while(entry != null) {
                    if(document.getNodeName(entry).equalsIgnoreCase(location)) {
                        XmlElement item = new XmlElement(this, entry);   // look for "location" in this document
                        // getAttributeNames() returns the types of the child elements, not
                        // attribute names.
                        String result[] = item.getAttributeNames();
                        retval = result;
                        break;
       		        }
                    entry = document.getNextNode(entry);
                }
            }
        } catch (Exception ex) {};
        return retval;
    }

	/*
	 * Returns the parm value specified by parm parameter in the top-level Element named element,
	 * or "" when the element has no such parm.
	 */
	public String findParameter(XmlDocument doc, String element, String parameter) {
        String retval = null;
        try {
            if (doc == null) {
                return null;
  	        }
            Node entry = doc.getFirstNode(null);
	        while(entry != null) {
       	    	if(doc.getNodeName(entry).equalsIgnoreCase(element)) {
	   	           	Node item = doc.getFirstChild(entry);
    			    // Every matching parm is scanned, so the last match wins. If there is no match
    			    // the result stays "", while an element that does not exist gives null.
    			    String value = "";
   		           	while (item != null) {
                        value = ((doc.isParm(item)) && doc.getParmName(item).equalsIgnoreCase(parameter)) ? doc.getParmValue(item) : value;
                        item = doc.getNextSibling(item);
		  	       	}
                    retval = value;
                    break;
	  	    	}
       	    	entry = doc.getNextNode(entry);
            }
        } catch (Exception ex) {};
        return retval;
	}

    /*
     * Returns each child element of the top-level element [node] rendered
     * as a document of its own
     *
     */
    public String[] getChildValues(String node) {
        String[] retval = null;
        try {
            // No null check on document: a null throws and is turned into a null result.
            Node entry  = document.getFirstNode(null);
            while(entry != null) {
		   	    if(document.getNodeName(entry).equalsIgnoreCase(node)) {
                    XmlElement item = new XmlElement(this, entry);   // entry refers to 'location' element in top level document
                    // Each child element becomes its own marker-wrapped string, so it can be
                    // parsed as a separate document.
                    String result[] = item.renderChildren(null, null);
                    retval = result;
                    break;
	   	        }
  			    entry = document.getNextNode(entry);
            }
        } catch (Exception ex) {};
        return retval;
	}

    /*
    * Renders "doc", giving the elements of type "param" the description "data"
    *
    * param   - type of the elements whose description is to be replaced
    * data    - the new description
    *
    * @return                  String with replacements
    *
    */
    public String applyReplacement(XmlDocument doc, String param, String data) {
        String retval;
        retval = null;
        try {
            String resultString = XmlDocument.startMarker();
            Node entry = doc.getFirstNode(null);

            while(entry != null) {
                XmlElement child = new XmlElement(this, entry);
                // The description is replaced at every depth where the type matches with equals(),
                // so case matters.
                resultString += child.renderWithDescription(param, data);
                entry = doc.getNextNode(entry);
            }
            resultString += XmlDocument.endMarker();
            retval = resultString;
        } catch (Exception ex) {};
        return retval;
    }

    /*
     * Same as applyReplacement(), returned as a document
     *
     * @param doc                   the XML Document
     * @param tagParamName          type of the elements whose description is replaced
     * @param tagParmValue          the new description
     * @return the rendered document
     */
    public XmlDocument renderDocument(XmlDocument doc, String tagParamName, String tagParmValue) {
        XmlDocument retval = null;
        try {
            // A null result from applyReplacement makes the constructor fail or throw, which gives
            // null.
            String result = applyReplacement(doc, tagParamName, tagParmValue);
            retval = new XmlDocument(result);
        } catch (Exception ex) {};
        return retval;
  	}

    /*
    * Returns the label of the top-level element "childName"
    */
    public String getChildDocuments(String childName) {
        String retval = null;
        try {
            Node entry = document.getFirstNode(null);
	        while(entry != null) {
		       	if(document.getNodeName(entry).equalsIgnoreCase(childName)) {
       				XmlElement item = new XmlElement(this, entry);   // look for location in this document
                    String child = item.getEmpty();
                    retval = child;
      	            break;
      	        }
	    	    entry = document.getNextNode(entry);
	        }
       	} catch (Exception ex) {};
        return retval;
    }
}
