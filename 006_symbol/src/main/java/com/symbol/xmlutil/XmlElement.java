/*
 * Links CharacteristicNode and ParmNode to a document: those nodes reach the XmlDocument through
 * this object's owner field, so each node reads from whatever owner holds when it is built. The
 * methods walk a document's top-level characteristics, build CharacteristicNode trees for the ones
 * they need, and return rendered XML, names or one document per characteristic. mergeAll swaps
 * owner while it works and restores it afterwards. The other methods assume owner is the document
 * being read.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * This class provides convenience methods for XML parsing within the scope of a well-formed XML
 * document framework
 *
 *
 */
public class XmlElement
{
    /**
     * The document that nodes built with this element query; shared by every node in a tree.
     */
    XmlDocument	owner;

    public XmlElement (XmlDocument	owner)
    {
        try
        {
            this.owner = owner;
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    public XmlDocument mergeAll (XmlDocument[] docs)
    {
        // owner is pointed at each input document in turn, so nodes read from the document they
        // came from; the finally block restores the previous owner, even after an error.
        XmlDocument saved = owner;
        try
        {
                CharacteristicNode node;
                boolean hasChildAt = false;
                // Each top-level characteristic of each document is rendered with null arguments
                // and appended, in input order, inside one document wrapper.
                String charText = XmlDocument.documentStart();

                for (int x=0; x < docs.length; ++x)
                {
                    owner = docs[x];
                    for (Node c = owner.firstCharacteristic (null); c != null; c = owner.nextCharacteristic (c))
                    {
                        node = new CharacteristicNode (this, c);
                        charText += node.render (null, null);
                        hasChildAt = true;
                    }
                }
                // No characteristic in any of the documents gives a null result rather than an
                // empty document.
                if (!hasChildAt)
                {
                    return null;
                }

            return new XmlDocument (charText + XmlDocument.documentEnd());
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            owner = saved;
        }
    }

    /**
     * Nodes read their data through owner rather than xmlDoc, so xmlDoc is expected to be owner,
     * as XmlEditor.findParameter passes it.
     */
    public String serialize (XmlDocument xmlDoc, String childElement, String parmName)
    {
        try
        {
            String charText = XmlDocument.documentStart();

            for (Node c = xmlDoc.firstCharacteristic (null); c != null; c = xmlDoc.nextCharacteristic (c))
            {
                CharacteristicNode node = new CharacteristicNode (this, c);
                charText += node.render (childElement, parmName);
            }
            return charText + XmlDocument.documentEnd();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String[] getChildNames()
    {
        try
        {
            if (owner == null)
            {
                return null;
            }
            ArrayList<String> al = new ArrayList<String>();

            // Collects the type of every top-level characteristic in order, duplicates included;
            // the result is null when owner is null, there are none, or an error occurs.
            Node c = owner.firstCharacteristic (null);
            if (c != null)
            {
                while (c != null)
                {
                    al.add (owner.getCharacteristicType (c));
                    c = owner.nextCharacteristic (c);
                }
                return al.toArray (new String[al.size()]);
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public String[] getParmNames (XmlDocument xmlDoc, String charName)
    {
        try
        {
            for (Node c = xmlDoc.firstCharacteristic (null); c != null; c = xmlDoc.nextCharacteristic (c))
            {
                // Only the first characteristic whose type matches, ignoring case, is used; its
                // key parm names are returned, or null when it has none or no type matches.
                if (xmlDoc.getCharacteristicType (c).equalsIgnoreCase (charName))
                {
                    CharacteristicNode charNode = new CharacteristicNode (this, c);
                    String[] values = charNode.getParmNames();
                    return (values.length > 0) ? values : null;
                }
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public String[] getCharacteristicValues (String charType)
    {
        try
        {
            for (Node k = owner.firstCharacteristic (null); k != null; k = owner.nextCharacteristic (k))
            {
                // Only the first top-level characteristic whose type matches, ignoring case, is
                // used. Each of its direct child characteristics becomes one document, and an
                // empty array results when it has none.
                if (owner.getCharacteristicType (k).equalsIgnoreCase (charType))
                {
                    CharacteristicNode node = new CharacteristicNode (this, k);
                    return node.renderChildren (null, null);
                }
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }


    public String[] getNamedValues (String[] names)
    {
        try
        {
            CharacteristicNode currNode;
            String[] returnVal = new String[names.length];

            // node carries over from one name to the next, so each search starts just after the
            // previous match and repeated names pick successive occurrences.
            Node node = owner.firstCharacteristic (null);

            for (int i=0; i < names.length; i++)
            {
                boolean hasChildAt = false;
                boolean wrapped = false;
                String elementName = null;
                String charText = XmlDocument.documentStart();

                // The scan wraps to the first characteristic at most once per name. Example: for
                // types A, B, A and names A, A, the first A matches position 0 and the second
                // matches position 2; for names B, A, the A after B is found at position 2 without
                // wrapping.
                while (!hasChildAt && (node != null || !wrapped))
                {
                    if (node == null)
                    {
                        // a name not found after the previous one is looked for from the start
                        node = owner.firstCharacteristic (null);
                        wrapped = true;
                        continue;
                    }
                    elementName = owner.getCharacteristicType(node);

                    if (elementName.equalsIgnoreCase (names[i]))
                    {
                        currNode = new CharacteristicNode (this, node);
                        charText += currNode.render (null, null);
                        hasChildAt = true;
                    }
                    node = owner.nextCharacteristic (node);
                }

                // Any name with no matching characteristic makes the whole result null.
                if (!hasChildAt)
                {
                    return null;
                }
                // Each entry is a standalone document holding only the one matched characteristic.
                returnVal[i] = charText + XmlDocument.documentEnd();
            }
            return returnVal;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
