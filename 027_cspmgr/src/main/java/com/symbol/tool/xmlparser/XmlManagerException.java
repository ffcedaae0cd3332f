/*
 * Checked exception that carries only a message; callers must supply one.
 */
package com.symbol.tool.xmlparser;

public class XmlManagerException extends Exception {
    /**
     * Constructor
     *
     * @param msg Message
     */
    public XmlManagerException(String msg) {
        super(msg);
    }
}
