package com.symbol.gll.xml;

import android.util.Log;

import com.symbol.gll.data.Feature;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper class for performing actions on main xml file.
 */
public class LicenseXmlWriter {
    public static final String TAG = "LicenseXmlWriter";
    private Document mDoc;
    private Element mMain;
    private Transformer mTransformer;
    private String mFilePath;

    public LicenseXmlWriter(String filePath) {
        this.mFilePath = filePath;
    }

    public void updateMainLicense(Feature feature) {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        try {
            docBuilder = docFactory.newDocumentBuilder();
            // get the existing main xml
            Document doc = docBuilder.parse(new File(mFilePath));

            // Get the root element
            Element rootElement = doc.getDocumentElement();

            // creating feature node with children
            Element element = createFeatureElement(feature, doc);

            // add feature element to root
            rootElement.appendChild(element);

            // write the content into xml file
            writeXml(doc);

        } catch (ParserConfigurationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (SAXException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void createMainLicense(Feature feature) {

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            // create new Document
            mDoc = docBuilder.newDocument();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // get transformer
            mTransformer = transformerFactory.newTransformer();
            // configure transformer to write content correctly
            mTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            mTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // root element
            mMain = mDoc.createElement("licensemain");
            // creating feature node with children
            Element element = createFeatureElement(feature, mDoc);
            // add feature element to root
            mMain.appendChild(element);
            // add root element to document
            mDoc.appendChild(mMain);

            // writing to content into xml file
            writeXml(mDoc);

        } catch (ParserConfigurationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (TransformerConfigurationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public boolean removeLicense(Feature feature) {
        boolean deleteFeature = false;

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            if (mFilePath != null) {
                Document doc = docBuilder.parse(new File(mFilePath));

                // Get the root element
                Node root = doc.getFirstChild();

                // The node name that we are going to remove
                String featureNodeName = "feature";
                NodeList nodeList = doc.getElementsByTagName(featureNodeName);

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);

                    if (node != null) {
                        String feature_name_value = node.getAttributes().getNamedItem("name").getNodeValue();
                        if (feature_name_value != null) {

                            if (feature_name_value.equals(feature.getFeatureName())) {

                                Log.d(TAG, "Found feature : " + feature_name_value);
                                // Node is removed when keyword is found
                                root.removeChild(node);
                                deleteFeature = true;
                            }
                        }
                    }
                }

                if (deleteFeature)
                    writeXml(doc);
                else
                    Log.e(TAG, "License not found to uninstall for feature : " + feature.getFeatureName());

            } else {
                // File path is not there
                Log.e(TAG, "Path to License file is inaccessible");
            }
        } catch (SAXException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (ParserConfigurationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return deleteFeature;
    }

    /**
     * Method to create feature Element
     * 
     * @param doc : instance of document to create element
     * @return returns Element
     */
    private Element createFeatureElement(Feature feature, Document doc) {
        Element element = doc.createElement("feature");
        // Add feature name attribute to feature
        Attr attrName = doc.createAttribute("name");
        attrName.setValue(feature.getFeatureName());
        element.setAttributeNode(attrName);

        // add multiple childs to feature
        // add device_id child
        Element element1 = doc.createElement("device_id");
        // add attribute type to device_id node
        Attr attrType = doc.createAttribute("type");
        attrType.setValue(feature.getDeviceIdType());
        element1.setAttributeNode(attrType);

        // add device_model node to device_id node
        Element child1 = doc.createElement("device_model");
        Attr attr = doc.createAttribute("name");
        attr.setValue(feature.getDeviceModelName());
        child1.setAttributeNode(attr);
        element1.appendChild(child1);
        // Add device_id child to feature
        element.appendChild(element1);

        // add company child
        Element element2 = doc.createElement("company");
        // add company attribute
        Attr companyAttr = doc.createAttribute("name");
        companyAttr.setValue(feature.getCompanyName());
        element2.setAttributeNode(companyAttr);
        // add company child to feature
        element.appendChild(element2);

        // add licensecode child
        Element element3 = doc.createElement("licensecode");
        // add license code attribute
        Attr licenseCodeAttr = doc.createAttribute("value");
        licenseCodeAttr.setValue(feature.getLicenseCode());
        element3.setAttributeNode(licenseCodeAttr);
        // add licensecode child to feature
        element.appendChild(element3);

        return element;
    }

    /**
     * Method to write the content of document into xml file.
     * 
     * @param doc : instance of Document which consists full updated xml.
     */
    private void writeXml(Document doc) {
        File mainFile = new File(mFilePath);
        try {
            mainFile.createNewFile();
            Runtime.getRuntime().exec(new String[] {"/system/bin/chmod", "775", mFilePath}).waitFor();
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(mainFile);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        try {
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (TransformerException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
