/*
 * Fixed set of shared style constants; getStyle maps an attribute string to one of them so callers
 * can compare results with ==.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

/**
 * Style of a SOAP binding or operation (document | rpc), the "style" attribute of
 * &lt;soap:binding&gt; and &lt;soap:operation&gt;. NONE stands for an absent attribute.
 * This is an enumerated (typesafe) type; subclasses may create custom styles.
 */
public class WsSoapStyle {
    public static final WsSoapStyle NONE = new WsSoapStyle("");
    public static final WsSoapStyle DOCUMENT = new WsSoapStyle("document");
    public static final WsSoapStyle RPC = new WsSoapStyle("rpc");

    private final String name;

    /**
     * Protected constructor. Creates a style with the given name.
     */
    protected WsSoapStyle(String style) { this.name = style; }

    /**
     * Returns the style for the given attribute value: NONE for null or "", null when unknown.
     */
    public static WsSoapStyle getStyle(String style) {
        // Matches against the constants' own names, so renaming a constant's string also changes
        // which attribute values it accepts.
        if (style == null || style.equals("")) {
            return NONE;
        } else if (style.equals(DOCUMENT.toString())) {
            return DOCUMENT;
        } else if (style.equals(RPC.toString())) {
            return RPC;
        }
        // Styles made by subclasses are never returned here; an unknown value such as "Document"
        // gives null.
        return null;
    }

    public String toString() { return name; }
}
