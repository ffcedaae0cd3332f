/* Stand-in for the maker's SimulScan engine library: a form template read from its XML file; its name is the root's name attribute. */
package com.symbol.emdk.simulscan.template;

import java.io.File;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;

public class MainTemplate {
    private final String mName;

    public MainTemplate(String name) { mName = name; }

    public static MainTemplate fromXML(URI uri) throws Exception {
        File f = new File(uri);
        return new MainTemplate(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getAttribute("name"));
    }

    public String getName() { return mName; }
}
