package com.symbol.xmlutil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Provides editing capabilities for XmlDocument
 *
 * @see com.symbol.xmlutil.XmlDocument
 */
public class XmlEditor
{
    /** Merges the characteristics of all valid documents into one document
     *
     * @return the merged document. Null if there is nothing to merge or in case of error
     *
     */
    public static XmlDocument mergeDocuments (XmlDocument[] docs)
    {
        try
        {
            ArrayList<XmlDocument>	dl = new ArrayList<XmlDocument>();

            for (int i = 0; i < docs.length; i++)
            {
                if (docs[i] != null && docs[i].isValid())
                {
                    dl.add (docs[i]);
                }
            }
            XmlDocument[] validDocs = dl.toArray (new XmlDocument[dl.size()]);

            XmlElement e = new XmlElement (validDocs[0]);
            return e.mergeAll (validDocs);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /** Serializes a valid document again, passing the given characteristic name and value
     * to the rendering of each characteristic.
     *
     * @param xmlDoc reference
     * @param charPath name of the characteristic
     * @param parmName value to put into that characteristic
     * @return the serialized document; null if the document is not valid or in case of error
     *
     */
    public static String findParameter (XmlDocument xmlDoc, String charPath, String parmName)
    {
        try
        {
            String serialized = null;

            if (xmlDoc != null && xmlDoc.isValid())
            {
                    XmlElement e = new XmlElement(xmlDoc);
                    serialized = e.serialize (xmlDoc, charPath, parmName);
            }
            else
            {
                    serialized = null;
            }

            return serialized;

        }
        catch (Exception e)
        {
            return null;
        }
    }


/**
 * Composes characteristics and paramaters specified as arguments into well-formed XML
 * document and returns valid document.
 *
 * @param xmlDoc Incoming XML document to take initial model from (optional)
 * @param element Characteristic element name
 * @param modifier Value to put in characteristic's DESC parameter (optional)
 * @param key array of parameters' keys
 * @param value array of parameters' values
 * @param action array of parameters' actions (optional)
 * @return an XML document in form of String; null in case of error
 */
    public static String buildDocument (XmlDocument xmlDoc, String element, String modifier, String[] key, String[] value, String[] action)
    {
        try
        {
            String document = null;

            if (xmlDoc != null)
            {
                if (xmlDoc == null || xmlDoc.isValid())
                {
                    String header = xmlDoc.toXml(false);
                    String body = buildBody (element, modifier, key, value, action);
                    int l = header.lastIndexOf ("<");
                    String sub = header.substring (0, l);
                    document = sub + body + XmlDocument.documentEnd();
                }
            }
            else
            {
                StringBuilder compiledDoc = new StringBuilder();
                compiledDoc.append (XmlDocument.documentStart());
                compiledDoc.append (buildBody (element, modifier, key, value, action));
                compiledDoc.append (XmlDocument.documentEnd());
                document = compiledDoc.toString();
            }

            return document;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String decryptParms(String tlc, String xml, List parmNames, PrivateKey privateKey)
    {
        try
        {
            XmlUtil xmlUtil = new XmlUtil();
            return xmlUtil.decryptParms(tlc, xml, parmNames, privateKey);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String encryptParms (String tlc, String xml, List parmNames, PublicKey publicKey, String initialXml)
    {
        try
        {
            XmlUtil xmlUtil = new XmlUtil();
            return xmlUtil.encryptParms(tlc, xml, parmNames, publicKey, initialXml);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static String buildBody (String element, String modifier, String[] key, String[] value, String[] action)
    {
        try
        {
            StringBuilder body = new StringBuilder();
            if (key.length != value.length || (action != null && (action.length != key.length || action.length != value.length)))
            {
                return "";
            }
            else
            {
                if (modifier != null)
                {
                    body.append (XmlDocument.charStartWithDesc (element, null, modifier));
                }
                else
                {
                    body.append (XmlDocument.charStart (element));
                }

                for (int i=0; i < key.length; i++)
                {
                    if (action == null || action[i] == null)
                    {
                        body.append (XmlDocument.parm (key[i], value[i]));
                    }
                    else
                    {
                        body.append (XmlDocument.parmWithDesc (key[i], value[i], action[i]));
                    }
                }

                if (modifier != null)
                {
                    body.append (XmlDocument.charEndWithDesc());
                }
                else
                {
                    body.append (XmlDocument.charEnd());
                }
            }
            return body.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Returns the types of the characteristic-query elements of a document
     *
     * @param xmlDoc reference
     * @return array containing the types; null if there are none or in case of error
     *
     */
    public static String[] getQueries (XmlDocument xmlDoc)
    {
        try
        {
            ArrayList<String> vl = new ArrayList<String>();
            String[] values = null;

            if (xmlDoc == null || !xmlDoc.isValid())
            {
                values = null;
            }
            else
            {
                boolean appended = false;

                for (Node c = xmlDoc.firstCharacteristic (null); c != null; c = xmlDoc.nextCharacteristic (c))
                {
                    if (c.getLocalName().equalsIgnoreCase ("characteristic-query"))
                    {
                        appended = true;
                        vl.add (xmlDoc.getCharacteristicType (c));
                    }
                }

                if (appended)
                {
                    values = vl.toArray (new String[vl.size()]);
                }
                else
                {
                    values = null;
                }
            }
            return values;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Extracts list of parm names for a given characteristic name.
     *
     * @param xmlDoc reference
     * @param childElement desired characteristic
     * @return array containing parameter names; null in case of error
     *
     */
    public static String[] getAttributeNamesOf (XmlDocument xmlDoc, String childElement)
    {
        try
        {
            String [] values = null;

            if (xmlDoc != null && xmlDoc.isValid())
            {
                XmlElement e = new XmlElement (xmlDoc);
                values = e.getParmNames (xmlDoc, childElement);
            }
            return values;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Returns the value of the first parm with the given name
     *
     * @param xmlDoc reference
     * @param argName name of the parm
     * @return value of the parm; null if not found or in case of error
     *
     */
    public static String getAttributeNames (XmlDocument xmlDoc, String argName)
    {
        try
        {
            String values = null;

            if (xmlDoc == null || !xmlDoc.isValid())
            {
                values = null;
            }
            else
            {
                parmNameSearch:
                for (Node c = xmlDoc.firstCharacteristic (null); c != null; c = xmlDoc.nextCharacteristic (c))
                {
                    for (Node p = xmlDoc.firstChild (c); p != null; p = xmlDoc.nextChild (p))
                    {
                        if (xmlDoc.isParm (p))
                        {
                            if (xmlDoc.getParmName (p).equalsIgnoreCase (argName))
                            {
                                values = xmlDoc.getParmValue (p);
                                break parmNameSearch;
                            }
                        }
                    }
                }
            }
            return values;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Get one or more error messages from a result document
     *
     * @param xmlDoc reference
     * @return an array containing the type of each characteristic-error; null if there are none or in case of error
     *
     */
    public static String[] getErrors (XmlDocument xmlDoc)
    {
        try
        {
            ArrayList<String> messages = new ArrayList<String>();
            String [] values = null;

            if (xmlDoc == null || !xmlDoc.isValid())
            {
                values = null;
            }
            else
            {
                boolean appended = false;

                for (Node c = xmlDoc.firstCharacteristic (null); c != null; c = xmlDoc.nextCharacteristic (c))
                {
                    if (c.getLocalName().equalsIgnoreCase ("characteristic-error"))
                    {
                        appended = true;
                        messages.add (xmlDoc.getCharacteristicType(c));
                    }
                }

                if (appended)
                {
                    values = messages.toArray (new String[messages.size()]);
                }
                else
                {
                    values = null;
                }
            }
            return values;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Get the child characteristics of a certain characteristic, each as a document of its own.
     *
     * @param xmlDoc reference
     * @param childElement desired characteristic
     * @return an array containing one document per child characteristic; null in case of error
     *
     */
    public static String[] getValues (XmlDocument xmlDoc, String childElement)
    {
        try
        {
            String [] values = null;

            if (xmlDoc != null && xmlDoc.isValid())
            {
                XmlElement e = new XmlElement (xmlDoc);
                values = e.getCharacteristicValues (childElement);
            }
            return values;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
