package com.symbol.gll.xml;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class XmlReader {
    public static final String TAG = "XmlReader";
    private String mFilePath;
    private InputStream mInputStream;

    public XmlReader(String filePath) {
        this.mFilePath = filePath;
    }

    public XmlReader(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    /**
     * Method to perform actual parsing in xml
     * 
     * @return true if parsing data success else false
     */
    public boolean parse() {
        boolean isLicenseParsed = false;
        Document document = null;

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            if (mFilePath != null)
                document = dBuilder.parse(new File(mFilePath));
            else if (mInputStream != null)
                document = dBuilder.parse(mInputStream);

            if (document != null) {
                // merge adjacent text nodes before reading the tree
                document.getDocumentElement().normalize();

                isLicenseParsed = fillData(document);
            }
        } catch (SAXException e) {
            Log.e(TAG, "No license found. SAXException");
        } catch (IOException e) {
            Log.e(TAG, "No license found. IOException");
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "No license found. ParserConfigurationException");
        } catch (Exception e) {
            Log.e(TAG, "No license found. Unknown Exception");
        }

        return isLicenseParsed;
    }

    /**
     * Method to retrieve data from document object
     * 
     * @param document : instance of Document
     * @return true if operation success else false
     */
    public abstract boolean fillData(Document document);

    /**
     * Method to get the node details corresponding to the element tag under the parent node
     * 
     * @param parentNode : Parent node
     * @param nodeName : nodeName
     * @return value of node
     */
    protected String getNodeValue(Element parentNode, String nodeName) {
        return getTextNodeValue(parentNode.getElementsByTagName(nodeName).item(0));
    }

    /**
     * Method to get the Text node values
     * 
     * @param node if Node
     * @return value of Node
     */
    private String getTextNodeValue(Node node) {
        Node child;
        String textNodeVal = "";
        if (node != null) {
            if (node.hasChildNodes()) {
                child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        textNodeVal = child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return textNodeVal;
    }
}
